/*
 * Download callbacks, invoked on the thread running FileDownloader; maxValue may be -1.
 */
package com.dorridex.playgame.coin.listenter;

public interface PlayGCIDownloadFileListener {
	public void onDownloadFileProcess(int process, int maxValue);
	public void onDownloadFileSuccess(String filePath);
	public void onDownloadFileFailed(String filePath);

}
