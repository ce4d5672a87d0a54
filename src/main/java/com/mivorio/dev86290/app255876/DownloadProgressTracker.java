/*
 * Progress listener for one named download: addBytes accumulates a byte count, and each isFinished
 * poll reports that count and the caller's total to the downloader until the finished flag is set.
 */
package com.mivorio.dev86290.app255876;

final class DownloadProgressTracker implements ProgressListener {
    final FileDownloader downloader;
    private String fileName;
    private long bytesWritten;
    boolean finished;

    DownloadProgressTracker(FileDownloader downloader, String fileName) {
        this.downloader = downloader;
        this.fileName = fileName;
    }

    @Override
    public boolean isFinished(long totalWritten) {
        // Once finished is true, polls stop broadcasting and just return true.
        if (!finished) {
            downloader.broadcastProgress(fileName, totalWritten, bytesWritten);
        }
        return finished;
    }

    @Override
    public void addBytes(long bytes) {
        bytesWritten += bytes;
    }
}
