package pl.evdedex.wo.net;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.inject.Inject;
import javax.inject.Singleton;

import pl.evdedex.wo.debug.log.DpsLog;
import pl.evdedex.wo.debug.log.DpsLogCategory;

@Singleton
public class HttpUrlConnectionFactory {

    @Inject
    public HttpUrlConnectionFactory() {
    }

    /**
     * @return an unconnected connection to the URL, or null when the URL can't be opened over HTTP
     */
    public HttpURLConnection createConnection(String url) {
        try {
            return (HttpURLConnection) new URL(url).openConnection();
        } catch (IOException | ClassCastException e) {
            DpsLog.e(DpsLogCategory.NETWORK, e, "Cannot open %s", url);
            return null;
        }
    }
}
