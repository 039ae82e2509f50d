/*
 * Performs one blocking HTTP GET on its own thread against the URL given at construction, using
 * Apache's DefaultHttpClient. The response body is read into a string only when the response
 * carries an entity. Protocol and I/O failures are printed to the stack trace and then fall
 * through to the log line.
 */
package com.quavalio.powerapp.fourevamall;

import com.quavalio.powerapp.fourevamall.util.AppUtils;
import com.quavalio.powerapp.fourevamall.util.LogLevel;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

class HttpFetchThread extends Thread {
    final GCMIntentService service;
    private String url;

    public HttpFetchThread(GCMIntentService service, String url) {
        super();
        this.service = service;
        this.url = url;
    }

    @Override
    public void run() {
        String result = null;
        DefaultHttpClient defaulthttpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse httpresponse = defaulthttpclient.execute(httpget);
            HttpEntity httpentity = httpresponse.getEntity();
            if (httpentity != null)
                result = EntityUtils.toString(httpentity);

        } catch (ClientProtocolException clientprotocolexception) {
            clientprotocolexception.printStackTrace();

        } catch (IOException ioexception) {
            ioexception.printStackTrace();

        }
        // Logged at warn level even after a failure, in which case result is still null.
        AppUtils.logMessage(LogLevel.WARN, "Success :" + result);


    }
}
