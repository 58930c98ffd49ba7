package com.welvevio.sszlib;

import java.io.IOException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.nio.charset.StandardCharsets;

/**
 * The phone's URL handling for http: Android's HttpURLConnection sends a path with characters
 * outside ASCII (a city name, a keyword) percent-encoded as UTF-8, while the desktop JVM's sends them
 * raw. Installed once per JVM by {@link Phone}, so that the app's requests leave as on a phone.
 */
final class PhoneUrls {

    private PhoneUrls() {
    }

    static void install() {
        try {
            // Made before the factory is set, so it keeps the JVM's own http handler.
            final URL plain = new URL("http://127.0.0.1/");
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
                @Override
                public URLStreamHandler createURLStreamHandler(String protocol) {
                    if (!"http".equals(protocol)) {
                        return null;
                    }
                    return new URLStreamHandler() {
                        @Override
                        protected URLConnection openConnection(URL u) throws IOException {
                            return new URL(plain, encode(u.toExternalForm())).openConnection();
                        }

                        @Override
                        protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                            return new URL(plain, encode(u.toExternalForm())).openConnection(p);
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // another sandbox of this JVM installed it
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static String encode(String url) {
        StringBuilder sb = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c > 0x7e || c == ' ') {
                sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
                        .append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
            } else {
                sb.append((char) c);
            }
        }
        return sb.toString();
    }
}
