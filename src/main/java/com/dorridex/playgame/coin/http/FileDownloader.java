/*
 * Downloads one URL to directory/fileName on whichever thread runs it, copying in 1 KB chunks and
 * reporting progress, then success or failure with the target path, to an optional listener. The
 * constructor creates the directory up front. run does the transfer and picks which listener
 * callback fires from the boolean that downloadFile returns.
 */
package com.dorridex.playgame.coin.http;

import com.dorridex.playgame.coin.listenter.PlayGCIDownloadFileListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class FileDownloader implements Runnable {  
	private PlayGCIDownloadFileListener listener = null;
	private String url;
	private String directory;
	private String fileName;

	/**
	 * 文件下载构造器.
	 * 
	 * @param url 文件所在网络路径.
	 * @param directory 保存文件的目录.
	 * @param fileName 保存文件的文件名称.
	 * @param listener 文件下载的监听器.
	 */
	public FileDownloader(String url, String directory, String fileName, PlayGCIDownloadFileListener listener) {
		this.url = url;
		this.listener = listener;
		this.directory = directory;
		this.fileName = fileName;
	    // ensure the directory exists
	    File file = new File(this.directory);
	    // mkdirs also creates missing parents; if it fails, opening the output stream later throws
	    // and run reports failure.
	    if (!file.exists()) {
	        file.mkdirs();
	    }
	}
	  /**
	   * 启动文件下载线程.
	   *
	   */
	  @Override
	  public final void run() {
		  if (downloadFile(this.url)) {
			  if (listener != null)  listener.onDownloadFileSuccess(new File(directory, this.fileName).getPath());  
		  } else {
			  if (listener != null)  listener.onDownloadFileFailed(new File(directory, this.fileName).getPath());
		  }
	  }
	
	  /**
	   * 通过网络请求下载文件.
	   *
	   * @param urlStr 文件所在网络路径.
	   * @return 下载是否成功.
	   */
	  private boolean downloadFile(String urlStr) {
		  boolean result = false;
		  FileOutputStream fos = null;
		  InputStream is = null;
		  try {
			  URL url = new URL(urlStr);
			  HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			  conn.setRequestMethod("GET");
			  conn.setConnectTimeout(1000 * 30);
			  conn.setReadTimeout(1000 * 30);
			  conn.connect();
			  File file = new File(directory, this.fileName);
			  if (file.exists()) {
				  file.delete();
			  }
			  fos = new FileOutputStream(file);
			  is = conn.getInputStream();
			  // getContentLength is -1 when the server sends no length, and in that case listeners
			  // receive -1 as maxValue.
			  int fileSize = conn.getContentLength();
			  int process = 0;
			  byte[] buffer = new byte[1024];
			  int len = 0;
			  while ((len = is.read(buffer)) > 0) {
				  fos.write(buffer, 0, len);
				  // process is the running total: for example, a 2500-byte body read in full
				  // chunks reports 1024, 2048 and then 2500, each against fileSize 2500.
				  process += len;
				  if (listener != null)	listener.onDownloadFileProcess(process, fileSize);
			  }
			  fos.flush();
			  result = true;
		  } catch (IOException e) {
			  e.printStackTrace();
		  } finally {
			  try {
                if(fos != null)    fos.close();
                if(is != null)		is.close();
			  } catch (Exception e) {
			  }
		  }
		  return result;
	  }
}
