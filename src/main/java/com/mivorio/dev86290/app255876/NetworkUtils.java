package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class NetworkUtils {
	static boolean checked;
	static boolean available;
	
	public static String resolveUrl(String path, String baseUrl) {
		String url = "";
		if(path==null) {
		}
		else if((path.length()>4 && "http:".equalsIgnoreCase(path.substring(0, 5)))
			|| (path.length()>5 && "https:".equalsIgnoreCase(path.substring(0, 6)))
			|| (path.length()>4 && "rtsp:".equalsIgnoreCase(path.substring(0, 5)))
		) {
			// <== The url is valid as is
			url = path;
		}
		else {
			try {
				URI resolved = new URI(baseUrl).resolve(new URI(path));
				if(resolved!=null) {
					url = resolved.toString();
					if(!URLUtil.isValidUrl(url)) {
						url = "";
					}
				}
			}
			catch (URISyntaxException use) {
				use.printStackTrace();
			}
		}
		return url;
	}
	
	/**
	 * True only when connected and the active network is not a non-roaming Wi-Fi or Ethernet link.
	 * Roaming Wi-Fi counts as cellular here, and no active network gives false.
	 */
	public static boolean isCellularOnly(final Context context) {
		boolean pureCellular = false;
		
		// Neither a non-roaming Wi-Fi nor Ethernet network; then it must still be connected
		NetworkInfo activeNetworkInfo = activeNetworkInfo(context);
		pureCellular = ((activeNetworkInfo!=null && !activeNetworkInfo.isRoaming())
			&& (activeNetworkInfo.getType()==ConnectivityManager.TYPE_ETHERNET 
				|| activeNetworkInfo.getType()==ConnectivityManager.TYPE_WIFI
			)) ? false : true;
		// Only a true result is narrowed by isConnected; false stays false.
		pureCellular = !pureCellular ? pureCellular : isConnected(context);
		return pureCellular;
	}

	/**
	 * @return True if the specified permission is available to the application.
	 */
	public static boolean hasPermission(final Context context, final String permission) {
		return (context.checkCallingOrSelfPermission(permission)==PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Send a HEAD request and check whether it returns a HTTP 200.
	 * 
	 * @param url The server URL
	 * @return true if the server answered with HTTP 200
	 */
	public static boolean isUrlReachable(String url) {
		// Only exactly 200 counts; other codes such as 204 give false. Parse and I/O failures are
		// logged and give false. This blocks on the network, so Android forbids calling it on the
		// main thread.
		boolean reachable = false;
		if(url!=null && url.length()>0) {
			HttpURLConnection connection;
			URL serverUrl;
			try {
				serverUrl = new URI(url).toURL();
				connection = (HttpURLConnection) serverUrl.openConnection();
				try {
					connection.setRequestMethod("HEAD");
					if(connection.getResponseCode()==HttpURLConnection.HTTP_OK) {
						reachable = true;
					}
				}
				finally {
					// In finally so the connection is released even when getResponseCode throws.
					connection.disconnect();
				}
			}
			catch (URISyntaxException e) {
				e.printStackTrace();
			}
			catch (MalformedURLException e) {
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) {
				// toURL refuses a URI that is not absolute.
				e.printStackTrace();
			}
			catch (IOException e) {
				e.printStackTrace();
			}
		}
		return reachable;
	}
	
	/**
	 * Checks whether the network is currently connected
	 * @param context Application context
	 * @return Is network connected
	 */
	public static boolean isConnected(final Context context) {
		boolean connected = false;
		NetworkInfo activeNetworkInfo = activeNetworkInfo(context);
		// No active network counts as not connected.
		if(activeNetworkInfo!=null) {
			connected = activeNetworkInfo.isConnected();
		}
		return connected;
	}
	
	/**
	 * Get the current active network info
	 * @param context The application context
	 * @return Active network
	 */
	private static NetworkInfo activeNetworkInfo(final Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getActiveNetworkInfo();
	}
}
