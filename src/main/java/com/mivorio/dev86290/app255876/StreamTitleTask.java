/*
 * Background task that opens a radio stream with ICY metadata requested and reads the current
 * stream title and station name. The metadata interval comes from the icy-metaint response header
 * or, failing that, from header lines at the start of the body. The task then skips that many
 * audio bytes, reads the length-prefixed metadata block and parses StreamTitle from it.
 * onPostExecute hands the result to the listener unless the task was cancelled or the listener
 * cleared.
 */
package com.mivorio.dev86290.app255876;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamTitleTask extends AsyncTask implements Cancellable {
    /**
     * Set when the content type is rejected, the body headers time out, or no metadata interval is
     * found.
     */
    private boolean aborted = false;
    private StreamInfoListener listener;
    /**
     * Time the metadata read began; reset to 0 on cancellation.
     */
    private long metaStartTime;
    private String url;
    private long startTime;
    /**
     * Limit in milliseconds on reading body headers, checked about every 32 KB.
     */
    private long timeoutMillis;

    public StreamTitleTask(StreamInfoListener listener, long timeoutMillis) {
        this.listener = listener;
        this.timeoutMillis = timeoutMillis;
    }

    private StreamInfo fetchStreamInfo(String... streamUrls) {
        StreamInfo streamInfo = new StreamInfo();

        String streamTitle;
        InputStream inputStream = null;
        try {
            // Only the first URL is used.
            url = streamUrls[0];
            startTime = System.currentTimeMillis();
            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();
            // Icy-MetaData: 1 asks the server to interleave metadata blocks with the audio and
            // announce their spacing in icy-metaint.
            urlConnection.setRequestProperty("Icy-MetaData", "1");
            urlConnection.setRequestProperty("Connection", "close");
            urlConnection.setRequestProperty("Accept", "*/*");
            urlConnection.connect();
            Map<String, List<String>> headers = urlConnection.getHeaderFields();
            inputStream = new BufferedInputStream(urlConnection.getInputStream());
            int metaInt;
            // Only the first value of each header is used.
            if (headers.containsKey("icy-name")) {
                streamInfo.stationName = headers.get("icy-name").get(0);
            }
            if (headers.containsKey("icy-metaint")) {
                streamTitle = headers.get("icy-metaint").get(0);
                // A non-numeric value raises NumberFormatException, which the catch clauses below
                // do not handle.
                metaInt = Integer.parseInt(streamTitle);
            } else {
                // Known content types of the four playlist formats are gathered for HttpHelper; if
                // it reports the type unacceptable, the task stops with empty fields.
                List<String> knownHeaders = new ArrayList(M3uPlaylist.CONTENT_TYPES.size()
                        + PlsPlaylist.CONTENT_TYPES.size() + AsxPlaylist.CONTENT_TYPES.size()
                        + XspfPlaylist.CONTENT_TYPES.size());
                knownHeaders.addAll(M3uPlaylist.CONTENT_TYPES);
                knownHeaders.addAll(PlsPlaylist.CONTENT_TYPES);
                knownHeaders.addAll(AsxPlaylist.CONTENT_TYPES);
                knownHeaders.addAll(XspfPlaylist.CONTENT_TYPES);
                if (HttpHelper.hasUnacceptableContentType(urlConnection, knownHeaders)) {
                    aborted = true;
                    return streamInfo;
                }
                // The body is read byte by byte up to a blank line, CRLF CRLF, so header lines
                // sent at its start can be searched for icy-metaint.
                HeaderBuffer hb = new HeaderBuffer(4096);
                int c;
                int i = 0;
                long mils = System.currentTimeMillis();
                while ((c = inputStream.read()) != -1) {
                    hb.append((char) c);
                    if (hb.endsWith("\r\n\r\n")) {
                        break;
                    }
                    // Cancellation is checked per byte and returns whatever fields are already
                    // set.
                    if (isCancelled()) {
                        return streamInfo;
                    }
                    // The clock is read once every 32770 bytes; a negative difference, from the
                    // clock moving back, also aborts.
                    if (i++ > 32768) {
                        i = 0;
                        long diff = System.currentTimeMillis() - mils;
                        if (diff < 0 || diff >= timeoutMillis) {
                            aborted = true;
                            return streamInfo;
                        }
                    }
                }
                streamTitle = hb.toString();
                // Requires a CRLF before the icy-metaint line, so it cannot match on the first
                // line; group 2 runs to the line end, since a dot does not match CR.
                Pattern metaRegex = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher matcher = metaRegex.matcher(streamTitle);
                if (matcher.find()) {
                    metaInt = Integer.parseInt(matcher.group(2));
                } else {
                    metaInt = -1;
                }
            }
            // -1 means no interval was found, so there is no metadata to read.
            if (metaInt == -1) {
                aborted = true;
                return streamInfo;
            }
            metaStartTime = System.currentTimeMillis();
            // 4080 is the largest block a length byte can announce, 255 times 16; it is replaced
            // once the length byte is read.
            int metaDataLength = 4080;
            int bytesCount = 0;
            streamTitle = "";
            StringBuilder metadata = new StringBuilder(metaDataLength);
            int b;
            while ((b = inputStream.read()) != -1) {
                bytesCount++;
                int metaDataByte = b;
                // Byte metaInt+1 is the length byte, and the block is 16 times its value. Example:
                // metaInt 16000 and length byte 2 make bytes 16002 to 16033 metadata, and the loop
                // stops at 16033.
                if (bytesCount == metaInt + 1) {
                    metaDataLength = metaDataByte * 16;
                }
                boolean inData = bytesCount > (metaInt + 1) && bytesCount <= (metaInt + 1 + metaDataLength);
                if (inData) {
                    // Zero bytes pad the block to a multiple of 16 and are dropped.
                    if (metaDataByte != 0) {
                        metadata.append((char) metaDataByte);
                    }
                }
                // A length byte of 0 ends the loop at once with no metadata, leaving the title
                // empty.
                if (bytesCount >= (metaInt + 1 + metaDataLength) || isCancelled()) {
                    break;
                }
            }
            Map<String, String> fields = parseMetadata(metadata.toString());
            if (fields.containsKey("StreamTitle")) {
                streamTitle = fields.get("StreamTitle");
                streamTitle = streamTitle.trim();
                streamInfo.title = streamTitle;
            }
            return streamInfo;
        } catch (MalformedURLException e) {
        } catch (IOException e) {
        } finally {
            // Runs on every exit, including the early returns.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached only after a caught MalformedURLException or IOException; fields set before the
        // failure, such as the station name, are kept.
        return streamInfo;
    }

    /**
     * Splits on semicolons and keeps parts shaped key='value' with a letters-only key. Example:
     * "StreamTitle='A - B';StreamUrl='';" gives StreamTitle "A - B" and StreamUrl "".
     */
    private static Map<String, String> parseMetadata(String metaString) {
        Map<String, String> metadata = new HashMap<String, String>();
        String[] metaParts = metaString.split(";");
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        for (int i = 0; i < metaParts.length; i++) {
            Matcher m = p.matcher(metaParts[i]);
            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }
        return metadata;
    }

    /**
     * Stops delivery of a result still to come without cancelling the work.
     */
    public final void clearListener() {
        listener = null;
    }

    public String getUrl() {
        // Empty until fetching starts and after cancellation.
        return url != null ? url : "";
    }

    protected Object doInBackground(Object[] objects) {
        // Runs on the background thread; only the first parameter is used, as the stream URL.
        return fetchStreamInfo((String) objects[0]);
    }

    /**
     * Clears the listener and URL so a cancelled task reports nothing.
     */
    protected void onCancelled() {
        listener = null;
        url = "";
        metaStartTime = 0;
    }

    protected void onPostExecute(Object result) {
        StreamInfo streamInfo = (StreamInfo) result;
        // A null result is reported as two empty strings.
        if (!isCancelled() && listener != null) {
            if (streamInfo != null) {
                listener.onStreamInfo(streamInfo.title, streamInfo.stationName);
            } else {
                listener.onStreamInfo("", "");
            }
        }
    }
}
