/*
 * Reflects the file downloader's broadcasts for the shown episode: byte progress in the status
 * text and the download progress bar, and the final state on cancel or error. Each branch drops
 * broadcasts whose FROM_URI is empty or differs from getCurrentUrl(), hides the bar where the
 * transfer has ended, and finishes by recomputing the download menu items.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;

public class Podcast4736_Episode$FileDownloaderReceiver extends BroadcastReceiver
{
	final Podcast4736_Episode episode;
	
	public Podcast4736_Episode$FileDownloaderReceiver(Podcast4736_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.PROGRESS".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (uri.equals(episode.getCurrentUrl()))
				{
					long progress = intent.getLongExtra("com.mivorio.dev86290.app255876.extra.PROGRESS_BYTES", 0);
					long total = intent.getLongExtra("com.mivorio.dev86290.app255876.extra.TOTAL_BYTES", 0);
					
					// A total of 0, which is also the default when the extra is missing, means the
					// size is unknown; then only the byte count is shown and the bar is left
					// untouched.
					if (total > 0)
					{
						episode.setStatusMessage(TimeFormat.formatByteProgress(context, progress, total, context.getString(R.string.downloading_x_of_y_bytesize)));

						if (episode.downloadProgress == null)
						{
							episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
						}
						
						if (episode.downloadProgress != null)
						{
							// setMax and setProgress take an int, so both long byte counts go
							// through TimeFormat.scaleBytes before reaching the bar.
							episode.downloadProgress.setMax(TimeFormat.scaleBytes(total));
							episode.downloadProgress.setProgress(TimeFormat.scaleBytes(progress));
							// Visibility is judged on the scaled values, so the bar hides as soon
							// as the scaled progress reaches the scaled total.
							episode.downloadProgress.setVisibility(TimeFormat.scaleBytes(progress) < TimeFormat.scaleBytes(total) ? View.VISIBLE : View.GONE);
						}
					}
					else
					{
						episode.setStatusMessage(TimeFormat.formatBytes(context, progress, context.getString(R.string.downloading_x_bytesize)));
					}

					episode.updateDownloadMenu();
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.CANCELLED".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (uri.equals(episode.getCurrentUrl()))
				{
					// A cancelled download ends the transfer, so the bar is hidden as on error.
					episode.setStatusText(DownloadStatus.CANCELLED);

					if (episode.downloadProgress == null)
					{
						episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
					}

					if (episode.downloadProgress != null)
					{
						episode.downloadProgress.setVisibility(View.GONE);
					}

    				episode.updateDownloadMenu();
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.ERROR".equals(action))
		{
			String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (uri != null && uri.length() > 0)
			{
				if (uri.equals(episode.getCurrentUrl()))
				{
					String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE");
					if (errorMessage != null && errorMessage.length() > 0)
					{
						// A non-empty message from the downloader replaces the generic ERROR
						// status text.
						episode.setStatusMessage(context.getString(R.string.error_message, errorMessage));
					}
					else
					{
						episode.setStatusText(DownloadStatus.ERROR);
					}

					if (episode.downloadProgress == null)
					{
						episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
					}

					if (episode.downloadProgress != null)
					{
						episode.downloadProgress.setVisibility(View.GONE);
					}

					episode.updateDownloadMenu();
				}
			}			
		}
	}	
}
