package com.brivofen.loreley.im;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.net.ssl.SSLSocketFactory;

/**
 * 创建ImClient: wss://使用设置的SSLSocketFactory, ws://使用普通Socket
 */
public class ImClientBuilder {
    private SSLSocketFactory socketFactory;
    private int connectTimeout;
    private int readTimeout;

    public ImClientBuilder() {
    }

    public ImClientBuilder setSocketFactory(SSLSocketFactory factory) {
        this.socketFactory = factory;
        return this;
    }

    public ImClientBuilder setConnectTimeout(int millis) {
        this.connectTimeout = millis;
        return this;
    }

    public ImClientBuilder setReadTimeout(int millis) {
        this.readTimeout = millis;
        return this;
    }

    public ImClientBuilder build() {
        return this;
    }

    public ImClient createClient(String url) throws IOException, URISyntaxException {
        URI uri = new URI(url);
        String scheme = uri.getScheme();
        boolean secure;
        if ("wss".equalsIgnoreCase(scheme)) {
            secure = true;
        } else if ("ws".equalsIgnoreCase(scheme)) {
            secure = false;
        } else {
            throw new IOException("Bad websocket url: " + url);
        }
        if (uri.getHost() == null) {
            throw new IOException("Bad websocket url: " + url);
        }
        return new ImClient(uri, secure, secure ? (socketFactory != null ? socketFactory
                : (SSLSocketFactory) SSLSocketFactory.getDefault()) : null, connectTimeout, readTimeout);
    }
}
