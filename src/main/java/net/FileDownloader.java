/*
 * Downloads one URL on a new background thread into VersionCache's temp path, then notifies every
 * observer on that thread with "result|name". The result is OK for a 200 response, the numeric
 * status for any other response, and ERROR when the request or the write throws. Every download
 * writes to the same temp path, so an observer must take the file before the next download starts.
 */
package net;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Observable;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

import app.pay.HttpClientProvider;
import app.pay.VersionCache;

/**
 * ~ 下载文件到临时文件，结果以 "OK|文件名" 或 "错误|文件名" 通知观察者
 */
public final class FileDownloader extends Observable {
    private static FileDownloader instance = null;

    public static FileDownloader getInstance() {
        if (instance == null) {
            instance = new FileDownloader();
        }
        return instance;
    }

    /**
     * urlAndName[0] is the URL to fetch, and urlAndName[1] is only passed back in the
     * notification; for example, {url, "a.png"} answered with 404 gives "404|a.png".
     */
    public final void download(final String[] urlAndName) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    HttpResponse response = HttpClientProvider.getInstance()
                            .createClient().execute(new HttpGet(urlAndName[0]));
                    int status = response.getStatusLine().getStatusCode();
                    if (status == 200) {
                        OutputStream out = new FileOutputStream(
                                VersionCache.getInstance().getTempPath());
                        response.getEntity().writeTo(out);
                        out.close();
                        result = "OK";
                    } else {
                        result = String.valueOf(status);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = "ERROR";
                }
                // setChanged must come first, because Observable.notifyObservers does nothing
                // unless the changed flag is set.
                setChanged();
                notifyObservers(result + "|" + urlAndName[1]);
            }
        }).start();
    }
}
