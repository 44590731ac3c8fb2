package com.valrerel.kainattravels;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the booking server replacement (stubs/booking-server) as its own process once for the
 * whole test run, stops it when the JVM ends, and lets the tests wait for the app's requests.
 */
final class BookingServerProcess {

    private static Process process;

    private BookingServerProcess() {
    }

    static synchronized void start() throws Exception {
        if (process != null) {
            return;
        }
        if (listening()) {
            throw new IllegalStateException("port 8888 is taken: stop the booking server that is running");
        }
        String java = new File(System.getProperty("java.home"), "bin/java").getPath();
        process = new ProcessBuilder(java, "stubs/booking-server/BookingServer.java", "stubs/booking-server/data.txt",
                System.getProperty("booking.server.dir", "target/booking-server"))
                .redirectErrorStream(true)
                .redirectOutput(new File("target/booking-server.log"))
                .start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
        long end = System.currentTimeMillis() + 60_000;
        while (!listening()) {
            if (!process.isAlive() || System.currentTimeMillis() > end) {
                throw new IllegalStateException("the booking server did not start: see target/booking-server.log");
            }
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try (Socket ignored = new Socket("127.0.0.1", 8888)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Posts straight to the server, as another client of it would; returns the body. */
    static String post(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Runs the main looper, moving its clock on, until the condition holds or 20 s pass. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }
}
