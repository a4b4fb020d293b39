/*
 * Runs a local HTTPS MockWebServer on port 8443 that answers each request from the zips map, keyed
 * by encoded path. The constructor replaces the JVM-wide default HttpsURLConnection socket factory
 * with one that trusts a freshly generated localhost certificate, so close must run afterwards to
 * restore that factory and free the port. Static helpers build image zips and let tests wait on
 * background work.
 */
package com.drarorex.christmas.photo.frame;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;
import okio.Buffer;

/**
 * The download server of the string setting server_url (https://localhost:8443/), serving zips
 * by path with a certificate that the JVM is made to trust; 404 for any other path.
 */
class ZipServer implements AutoCloseable {
    /**
     * Keys are encoded request paths with a leading slash, such as "/frames.zip". The dispatcher
     * reads the map on every request, so entries can be added after the server has started.
     */
    final Map<String, byte[]> zips = new HashMap<>();
    final MockWebServer web = new MockWebServer();
    /**
     * This is read before the constructor replaces it, so close can put back the factory that
     * other tests expect.
     */
    private final SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();

    ZipServer() throws IOException {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        // The client side trusts only this certificate, so HTTPS connections to any other host
        // fail while the server is open.
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(localhost.certificate()).build().sslSocketFactory());
        web.useHttps(server.sslSocketFactory());
        web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // A path that has no zip gets a 404 rather than an empty 200 body.
                byte[] zip = zips.get(request.getUrl().encodedPath());
                return zip == null ? new MockResponse.Builder().code(404).build()
                        : new MockResponse.Builder().code(200).body(new Buffer().write(zip)).build();
            }
        });
        // The port is fixed, so only one ZipServer can be open at a time, and a second start fails
        // with an IOException while the port is held.
        web.start(8443);
    }

    @Override
    public void close() throws IOException {
        web.close();
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
    }

    /**
     * A zip of solid PNGs under the given names, the n-th one (n + 1) * 10 pixels wide.
     */
    static byte[] zipOfImages(String... names) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                zip.putNextEntry(new ZipEntry(names[i]));
                // For names a, b and c the images are 10, 20 and 30 pixels wide, all 8 high, so
                // tests can tell the entries apart by width.
                Bitmap image = Bitmap.createBitmap((i + 1) * 10, 8, Bitmap.Config.ARGB_8888);
                image.eraseColor(Color.GREEN);
                image.compress(Bitmap.CompressFormat.PNG, 100, zip);
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds, while the app's AsyncTasks work.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // There is a ten-second wall-clock limit. The condition is checked before the first idle,
        // so one that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Runs tasks posted to the main looper, such as AsyncTask completions, and the sleep
            // gives worker threads time to progress.
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }
}
