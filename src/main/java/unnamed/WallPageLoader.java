/*
 * Fetches an HTML page from the wall server and shows it in a WebView. getPageUrl joins the static
 * serverUrl with a page name, and LoadTask, executed with that URL, reads the body on an AsyncTask
 * worker and loads it on the UI thread. serverUrl is one mutable static shared by all callers, so
 * setting it changes every later fetch.
 */
package unnamed;

import android.os.AsyncTask;
import android.webkit.WebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a wall page from the wall server into a WebView.
 */
public class WallPageLoader {

    /**
     * Base address of the wall server. By default it is the stand-in served on this machine (see
     * README).
     */
    public static String serverUrl = "http://localhost:8080/";

    public static String getPageUrl(String name) {
        return serverUrl + name;
    }

    /**
     * Fetches the page's text off the UI thread, then loads it into the WebView. When the fetch
     * fails the WebView is left as it is.
     */
    public static class LoadTask extends AsyncTask<String, Void, String> {

        private final WebView webView;
        private String pageUrl;

        public LoadTask(WebView webView) {
            this.webView = webView;
        }

        @Override
        protected String doInBackground(String... urls) {
            pageUrl = urls[0];
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                    StringBuilder page = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Every line gets a trailing newline, so a body of "<p>x</p>" comes back
                        // as "<p>x</p>\n".
                        page.append(line).append('\n');
                    }
                    reader.close();
                    return page.toString();
                } finally {
                    connection.disconnect();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String page) {
            if (page != null) {
                // The page URL is used as the base, so relative links in the page resolve against
                // the wall server.
                webView.loadDataWithBaseURL(pageUrl, page, "text/html", "UTF-8", null);
            }
        }
    }
}
