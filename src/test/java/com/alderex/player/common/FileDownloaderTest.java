/*
 * Tests how FileDownloader resumes a download. Each test first writes the opening three bytes of
 * the expected content to the target file. It then calls startDownload into that file's own folder
 * with a Result recorder, and checks both the reported path and the bytes on disk. The assertions
 * read the Result as soon as startDownload returns, so they rely on the callbacks having run by
 * then. One test uses the stub backend. The other starts a local HttpServer that honours ranges
 * and downloads the same file twice.
 */
package com.alderex.player.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alderex.player.Backend;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Downloads a URL to a file, resuming from the bytes already on disk. */
@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {

    /**
     * Gives each test a fresh directory that is deleted afterwards, so partial files never carry
     * over from one test to the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** What a download reported. */
    private static class Result implements IDownloadCallback {
        /**
         * Set from the success key, which the tests expect to be the file's absolute path; it
         * stays null when no success is reported.
         */
        String path;
        /**
         * Stays false unless onFailure runs; the second download in the range test must leave it
         * false.
         */
        boolean failed;

        @Override
        public void onPreExecute() {
        }

        @Override
        public void onSuccess(String key, Object data) {
            path = key;
        }

        @Override
        public void onFailure(Object data) {
            failed = true;
        }

        @Override
        public void showProgress(EntityDownloadProgress entityDownloadProgress) {
        }
    }

    /**
     * Passes the target as its name and parent directory, the shape startDownload takes, with null
     * as the last argument.
     */
    private Result download(String url, File file) {
        Result result = new Result();
        new FileDownloader().startDownload(result, file.getName(), url, file.getParent(), null);
        return result;
    }

    @Test
    public void aPartFromAServerThatSendsTheWholeFileIsReplaced() throws Exception {
        byte[] whole = getClass().getResourceAsStream("/avatar/alice.png").readAllBytes();
        File file = new File(folder.getRoot(), "alice.png");
        // Only three bytes are on disk, so the downloader resumes from offset 3 rather than
        // starting over.
        Files.write(file.toPath(), new byte[] {whole[0], whole[1], whole[2]});

        // the stub backend answers a range with the whole file
        Result result = download(Backend.server().baseUrl() + "avatar/alice.png", file);

        assertEquals(file.getAbsolutePath(), result.path);
        // Had the whole-file reply been appended after the three existing bytes, the file would be
        // three bytes too long and this comparison would fail.
        assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void aFileAlreadyWholeIsReportedDone() throws Exception {
        byte[] whole = "the whole clip".getBytes(StandardCharsets.UTF_8);
        // a server that answers ranges, and refuses one past the end with 416 and the full size
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/clip", exchange -> {
            // Strips every non-digit from the Range header, so "bytes=3-" gives 3; this only works
            // for open-ended ranges that carry a single number.
            int from = Integer.parseInt(exchange.getRequestHeaders().getFirst("Range").replaceAll("\\D", ""));
            if (from >= whole.length) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + whole.length);
                exchange.sendResponseHeaders(416, -1);
            } else {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (whole.length - 1) + "/" + whole.length);
                // On the first download from is 3, giving "bytes 3-13/14" and an 11-byte body.
                exchange.sendResponseHeaders(206, whole.length - from);
                exchange.getResponseBody().write(whole, from, whole.length - from);
            }
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/clip";
            File file = new File(folder.getRoot(), "clip.mp4");
            Files.write(file.toPath(), new byte[] {whole[0], whole[1], whole[2]});
            // Completes the file, so it holds all 14 bytes before the second download.
            assertEquals(file.getAbsolutePath(), download(url, file).path);

            // This request starts at 14 and gets 416; the downloader has to treat that as finished
            // rather than failed.
            Result again = download(url, file);

            assertFalse(again.failed);
            assertEquals(file.getAbsolutePath(), again.path);
            assertArrayEquals(whole, Files.readAllBytes(file.toPath()));
        } finally {
            // Runs in finally, so the server shuts down even when an assertion fails; 0 means no
            // grace period.
            server.stop(0);
        }
    }
}
