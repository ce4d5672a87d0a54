/*
 * Downloads one feed per intent on the IntentService worker thread, parses it into the content
 * provider through a FeedSink, and broadcasts when it starts and when it finishes. Each intent
 * records a pre-refresh timestamp for its channel. It then fetches the URL with redirects off and
 * gzip unwrapped. The Flickr case uses a single media-enabled RSS parser; otherwise up to 1024
 * leading bytes are sniffed to choose RDF, RSS and Atom parsers. Failures are posted to the main
 * thread as toasts, and after a complete parse, items not updated since the timestamp may be
 * deleted.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.feed.sax.FeedLoader;
import com.feed.sax.FeedParseException;
import com.feed.sax.handlers.ContentParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

public class RssService extends IntentService {
	private long channelId = -1;
	private String url = "";
	
	/**
	 * Created in onCreate on the main thread, so messages posted through it run there even though
	 * onHandleIntent runs on the worker thread.
	 */
	private Handler handler = null;
	private FeedSink feedSink = null;
	private FeedParsers parsers = new FeedParsers();

	/**
	 * Static so onDestroy can cancel a parse that is still running; it is set just before parsing
	 * and cleared at the end of onHandleIntent.
	 */
	private static FeedLoader<FeedSink> sLoader = null;
	
	/**
	 * Raised before the fetch and lowered after it; the finished broadcast is sent only when it is
	 * back at zero.
	 */
	private static int activeServiceCount = 0;

	public RssService() {
		super("RssService");
	}

	@Override
	public void onCreate()
	{
		super.onCreate();		
		handler = new Handler();
	}

	@Override
	public void onDestroy() {
		if (sLoader != null)
		{
			sLoader.cancel();
			sLoader = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the error as a toast on the main thread.
	 */
	private void showError(String errMsg) {
		if (handler != null)
			handler.post(new ToastRunnable(errMsg, this));
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		// Reset so a previous intent's URL is not reused; with no extras nothing at all is done,
		// not even a broadcast.
		url = "";
		if (extras != null)
		{
			channelId = extras.getLong("CHANNEL_ID");
			url = extras.getString("URL");
			boolean bMediaSupport = extras.getBoolean("MEDIA_SUPPORT");
			boolean bFlickr = extras.getBoolean("FLICKR_ACTIVITY", false);
			boolean bYouTube = extras.getBoolean("YOU_TUBE_FEED", false);
			// Media support is turned off for the parsers of a YouTube feed, but the sink in the
			// non-Flickr branch still gets media support through bSupportsMedia.
			if (bYouTube)
				bMediaSupport = false;
			
			Intent intentStart = new Intent();
			intentStart.setAction("com.mivorio.dev86290.app255876.intent.action.FEED_STARTING");
			intentStart.addCategory(Intent.CATEGORY_DEFAULT);
			intentStart.putExtra("URL", url);
			intentStart.putExtra("STARTING", true);
			sendBroadcast(intentStart);			

			++activeServiceCount;
			// The stale-item delete below compares against this value, so it must be taken before
			// the download starts.
			String strDateBeforeRefresh = DateParser.getCurrentDate();
			String strChannelId = String.valueOf(channelId); 
			
			// Stores the refresh start time per channel, keyed by the channel id as a string,
			// whether or not the fetch that follows succeeds.
			SharedPreferences settings = getSharedPreferences("com.mivorio.dev86290.app255876.RssRefreshDates", Context.MODE_PRIVATE);   
			if (settings != null)
			{
				SharedPreferences.Editor editor = settings.edit();
				if (editor != null)
				{
					editor.putString(strChannelId, strDateBeforeRefresh);
					editor.commit();
				}
			}
					
			// Set once the whole feed has been parsed; only then do stale items go.
			boolean fetched = false;
			
			if (bFlickr)
			{
				ContentResolver contentResolver = getContentResolver();
				
				feedSink = new FeedSink(contentResolver, channelId, true, false); 
				
		        // Process-wide property; each branch sets its own value just before building its
		        // client.
		        System.setProperty("httpclient.useragent", "com.mivorio.dev86290.app255876");
		        
		        // Create an HTTP client
		        HttpClient client = new DefaultHttpClient();
		        HttpParams params = client.getParams();
		        try {
			        HttpGet request = new HttpGet(url);
 
			        // Set the timeout to 10 seconds
			        params.setParameter("http.socket.timeout", new Integer(10000));
			        // Redirects are not followed, so only the response from this exact URL is
			        // parsed.
			        HttpClientParams.setRedirecting(params, false);

			        // Execute the request
			        HttpResponse response = client.execute(request);
				
					// Get the response
					InputStream data = response.getEntity().getContent();
					PushbackInputStream pushbackData = null;
					Header contentEncoding = response.getFirstHeader("Content-Encoding");
					// Only a gzip Content-Encoding is unwrapped; any other encoding is handed to
					// the parser as received.
					if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					   data = new GZIPInputStream(data);
					}

					try {
						// The Flickr branch skips the filter stream and the root-element sniffing
						// and always uses one RSS parser with media support on.
						pushbackData = new PushbackInputStream(data, 1024);
						
						ArrayList<ContentParser> arr = new ArrayList<ContentParser>();
						parsers.addParser(arr, new RssFeedParser(true), true, false, false);
						ContentParser[] parsersArr = arr.toArray(new ContentParser[arr.size()]);
						
						sLoader = new FeedLoader<FeedSink>(parsersArr);
						sLoader.parse(pushbackData, feedSink);
						// Reached only if parse returns without throwing, which is what later
						// allows stale items to be deleted.
						fetched = true;
                    } catch (FeedParseException e) {
                        showError(getString(R.string.error_parsing_xml));
                    } catch (Exception e) {
                        showError(getString(R.string.error_parsing_xml));
                    } finally {
                    	if (pushbackData != null)
                    		pushbackData.close();
                    	// Runs even when the parser throws, so the response stream is closed on
                    	// both outcomes.
                    	data.close();
                    }

				} catch (UnknownHostException e) {
					showError(getString(R.string.unable_to_resolve_host));
				}
				catch (IOException ex) {
					showError(ex.getMessage());
				}
				catch (IllegalArgumentException ex)
				{
					showError(ex.getMessage());
				}
				catch (IllegalStateException ise) {
					showError(getString(R.string.invalid_url_unable_to_process_data));
				}
			}
			else
			{
				ContentResolver contentResolver = getContentResolver();
				boolean bSupportsMedia = bMediaSupport || bYouTube;
				// A URL containing the checked host string makes the sink truncate; null or empty
				// URLs never do.
				boolean bTruncate = (url != null &&	!url.equals("")	&& url.contains("www.pinterest.com")); 
				feedSink = new FeedSink(contentResolver, channelId, bSupportsMedia, bTruncate); 
				
		        System.setProperty("httpclient.useragent", "Mozilla/5.0 (com.mivorio.dev86290.app255876)");
		        
				HttpClient client = new DefaultHttpClient();
		        HttpParams params = client.getParams();
		        try {
		                // Make an HTTP request
		                HttpGet request = new HttpGet(url);

		                // Set the timeout to 10 seconds
		                params.setParameter("http.socket.timeout", new Integer(10000));
		                params.setParameter("http.useragent", "Mozilla/5.0 (com.mivorio.dev86290.app255876)");
		                HttpClientParams.setRedirecting(params, false);

		                // Execute the request
		                HttpResponse response = client.execute(request);
		
			            // Get the response
						InputStream data = response.getEntity().getContent();
						PushbackInputStream pushbackData = null;
						Header contentEncoding = response.getFirstHeader("Content-Encoding");
						if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						   data = new GZIPInputStream(data);
						}
		                try {
		                	// The filter sits under the pushback stream, so both the sniffed bytes
		                	// and the parser see filtered data.
		                	FeedFilterInputStream filteredData = new FeedFilterInputStream(data);
		                	pushbackData = new PushbackInputStream(filteredData, 1024);
		        			byte bytes[] = new byte[1024];
		        			// One read may return fewer than 1024 bytes or -1; the string is still
		        			// built from the whole buffer, whose unfilled tail stays zero bytes.
		        			int amountRead = pushbackData.read(bytes);
		        			String firstBit = new String(bytes);
		                	// Example: a body with an XML declaration followed by a root element
		                	// named rss sets only bRSS, so only the RSS parser is added; an
		                	// rdf:RDF root adds both RDF parsers instead.
		                	boolean bRDF = firstBit.contains("<rdf:RDF");
		                	boolean bAtom = firstBit.contains("<feed");
		                	boolean bRSS = firstBit.contains("<rss"); 
		                	
		                	// Unread the bytes for the XML parser
		                	if (amountRead > 0)
		                		pushbackData.unread(bytes, 0, amountRead);
		                	
		                	// No known root element found: try both RSS and Atom
		                	if (!bRDF && !bAtom && !bRSS)
		                	{
		                		bRSS = true;
		                		bAtom = true;
		                	}
		                	
		                	ArrayList<ContentParser> arr = new ArrayList<ContentParser>();

		                	// Parsers are added in RDF, RSS, Atom order, and several groups are
		                	// added when the sniffed text matches several markers.
		                	if (bRDF)
		                	{
		                		parsers.addParser(arr, new RdfFeedParser(), bMediaSupport, bYouTube, true);
		                		parsers.addParser(arr, new SecondaryRdfParser(), bMediaSupport, bYouTube, true);
		                	}
		                	if (bRSS)
		                	{
		                		parsers.addParser(arr, new RssFeedParser(bMediaSupport), bMediaSupport, bYouTube, true);
		                	}
		                	if (bAtom)
		                	{
		                		parsers.addParser(arr, new AtomFeedParser(), bMediaSupport, bYouTube, true);
		                	}
		                	
		                	ContentParser[] parsersArrExp = arr.toArray(new ContentParser[arr.size()]);
		                	
		                	// Create and use the loader
		                	FeedLoader<FeedSink> loader = new FeedLoader<FeedSink>(parsersArrExp);
		                	// Published to the static field before parsing so onDestroy can cancel
		                	// it mid-parse.
		                	sLoader = loader;
		                	loader.parse(pushbackData, feedSink);
		                	fetched = true;
		                	
		                } catch (FeedParseException e) {
		                    showError(getString(R.string.error_parsing_xml));
		                } catch (Exception e) {
		                    showError(getString(R.string.error_parsing_xml));
		                } finally {
		                	if (pushbackData != null)
		                		pushbackData.close();
		                    data.close();
		                }	                
			
		        } catch (UnknownHostException e) {
					// An unresolvable host gets its own message; other I/O and argument errors
					// show the exception's own message.
					showError(getString(R.string.unable_to_resolve_host));
		        } catch (IOException ex) {
		        	showError(ex.getMessage());
		        } catch (IllegalArgumentException ex)
				{
		        	showError(ex.getMessage());
				} catch (IllegalStateException ise) {
	                showError(getString(R.string.invalid_url_unable_to_process_data));
	            }
			}
			
			--activeServiceCount;
			
			// Deletes this channel's items whose last_update is older than the refresh start,
			// meaning items the feed no longer contains. The comparison is made on the stored
			// strings. A fetch that failed may have missed items, so it deletes nothing.
			boolean removeNotInFeed = extras.getBoolean("REMOVE_ITEMS_NOT_IN_FEED", false);
			if (removeNotInFeed && fetched)
			{
		    	getContentResolver().delete(
		    			DataContentProvider.CONTENT_URI_RSS_ITEM, "channel_id= ? AND last_update < ?",
		    			new String[] {String.valueOf(channelId), strDateBeforeRefresh});
			}

			// Sent only when no fetch is counted as active; the URL extra names the feed handled
			// by this intent.
			if (activeServiceCount == 0)
			{
				Intent intentFinished = new Intent();
				intentFinished.setAction("com.mivorio.dev86290.app255876.intent.action.FEED_PROCESSED");
				intentFinished.addCategory(Intent.CATEGORY_DEFAULT);
				intentFinished.putExtra("URL", url);
				intentFinished.putExtra("STARTING", false);
				sendBroadcast(intentFinished);
			}

			// Cleared so onDestroy has nothing to cancel once this intent is done.
			if (sLoader != null)
				sLoader = null;
		}
	}
}
