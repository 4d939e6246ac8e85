/*
 * Downloads a URL into a file on the calling thread, resuming from the bytes already on disk.
 * startDownload requests the range that starts at the file's current length, appends the body or
 * rewrites the file when the server ignores the range, and reports progress after each read. It
 * calls onPreExecute first and ends with onSuccess when the file reaches the expected size,
 * otherwise with onFailure.
 */
package com.alderex.player.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class FileDownloader {
	
	public void startDownload(final IDownloadCallback callback, 
			final String fileName, 
			final String downloadURL, 
			final String filePath, 
			final Object tag)
	{
		callback.onPreExecute();
		URLConnection con = null;
		InputStream is = null;
		OutputStream os = null;
		File file = null;
		  
		try
		{
			// 创建文件
		    file = new File(filePath); 
		    // Creates the whole directory chain; the result is not checked, so an existing
		    // directory is fine.
		    file.mkdirs();
		    file = new File(file, fileName);
			
            long downloadBytes = 0;

		    if(!file.exists())
		    {
			    file.createNewFile();
			    downloadBytes = 0;
		    }
		    else
		    {
		    	// Resumes from the length on disk; a 4000-byte file requests bytes=4000-.
		    	downloadBytes = file.length();
		    }

            URL url = new URL(downloadURL);
            con = url.openConnection();
            con.setRequestProperty("Range", "bytes=" + downloadBytes + "-");
            // Non-HTTP connections give 0, so the 416 branch, and its cast, are reached only for
            // an HttpURLConnection.
            int status = con instanceof HttpURLConnection ? ((HttpURLConnection) con).getResponseCode() : 0;
            // A server that ignores the range sends the whole file (200), which replaces the bytes
            // on disk.
            if (status == HttpURLConnection.HTTP_OK)
            {
                downloadBytes = 0;
            }
            // A file already whole asks for the range past its end, which the server refuses (416)
            // naming the full size, "bytes */10000".
            if (status == 416 && ("bytes */" + downloadBytes).equals(con.getHeaderField("Content-Range")))
            {
                ((HttpURLConnection) con).disconnect();
                callback.onSuccess(file.getAbsolutePath(), tag);
                return;
            }
            // With 4000 bytes on disk and a 6000-byte partial body this gives 10000; after a 200
            // it is the whole length.
            long fileSize = con.getContentLength() + downloadBytes;
            // The stream is opened in append mode when resuming, so new bytes follow the existing
            // ones.
            os = new FileOutputStream(file, downloadBytes > 0);
            is = con.getInputStream();

            byte[] buffer = new byte[1024];

            int readLength = 0;
            while ((readLength = is.read(buffer)) != -1) 
            {
            	downloadBytes += readLength;
                // Multiplies in long before dividing: 5024 of 10000 bytes gives 50.
                int progress = (int) ((downloadBytes * 100) / fileSize);
                
                EntityDownloadProgress downloadProgress = new EntityDownloadProgress();
                downloadProgress.setProgress(progress);
                downloadProgress.setDownloadedSize(downloadBytes);
                downloadProgress.setFileSize(fileSize);
                callback.showProgress(downloadProgress);
                os.write(buffer, 0, readLength);
            }
            
            os.close();
            if(con instanceof HttpsURLConnection)
    		{
    			((HttpsURLConnection)con).disconnect();
    		}
    		else if(con instanceof HttpURLConnection)
    		{
    			((HttpURLConnection)con).disconnect();
    		}
            is.close();

            // A short file reports failure but stays on disk, so the next call resumes from its
            // length.
            if(fileSize == file.length())
            {
            	callback.onSuccess(file.getAbsolutePath(), tag);
            }
            else
            {
            	callback.onFailure(tag);
            }
        }
        catch (Exception e) 
        {
            e.printStackTrace();
            // Also reached when a refused range carries another Content-Range, since reading that
            // error response throws.
            callback.onFailure(tag);
        } 
	}
}
