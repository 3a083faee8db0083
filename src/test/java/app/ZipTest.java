/*
 * Tests unzipping, first through a type 17 call where d1 is the archive and d2 the destination.
 * Progress reaches the game as v5 scripts carrying a state number. From the asserts, state 2 comes
 * first, state 3 is also sent, 0 ends a success and 1 an error. ZipExtractor is also called
 * directly with a password, without going through the bridge.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Test;

import app.bridge.ZipExtractor;

public class ZipTest extends AppTestCase {
    /**
     * JUnit builds a new instance per test, so each test gets its own fresh directory.
     */
    private final File dir = Files.createTempDirectory("zip").toFile();

    /**
     * Exists only to declare the checked exception that createTempDirectory in the field
     * initializer throws.
     */
    public ZipTest() throws Exception {
    }

    /**
     * Waits until any v5 script so far contains "state":N; scripts with other states before it do
     * not end the wait.
     */
    private void awaitState(int state) {
        await(() -> gameCalls("v5").stream().anyMatch(script -> script.contains("\"state\":" + state)));
    }

    @Test
    public void unzipsWithProgressAndSkipsEntriesOutsideDestination() throws Exception {
        File zip = new File(dir, "assets.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("res/level.json"));
            out.write("{\"level\":1}".getBytes(StandardCharsets.UTF_8));
            // Unpacked as written, this entry would land in dir beside out; the test asserts it is
            // skipped.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write(1);
        }
        File dest = new File(dir, "out");
        call("{\"type\":17,\"d1\":\"" + zip + "\",\"d2\":\"" + dest + "\"}");
        awaitState(0);
        // The first v5 script must be state 2, before any other progress.
        assertTrue(gameCalls("v5").get(0).contains("\"state\":2"));
        assertTrue(gameCalls("v5").stream().anyMatch(script -> script.contains("\"state\":3")));
        assertEquals("{\"level\":1}", new String(Files.readAllBytes(new File(dest, "res/level.json").toPath())));
        assertFalse(new File(dir, "escaped.txt").exists());
    }

    @Test
    public void missingArchiveReportsError() {
        // none.zip is never created, so the unzip fails and the game gets state 1.
        call("{\"type\":17,\"d1\":\"" + new File(dir, "none.zip") + "\",\"d2\":\"" + dir + "\"}");
        awaitState(1);
    }

    @Test
    public void unzipsEncryptedArchiveWithPassword() throws Exception {
        File content = new File(dir, "secret.txt");
        Files.write(content.toPath(), "hidden".getBytes(StandardCharsets.UTF_8));
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(EncryptionMethod.AES);
        File zip = new File(dir, "secret.zip");
        // zip4j writes secret.txt AES-encrypted under the password pass, so unzip needs that same
        // password to read it.
        new ZipFile(zip, "pass".toCharArray()).addFile(content, parameters);

        File dest = new File(dir, "out");
        CountDownLatch done = new CountDownLatch(1);
        // Only onSuccess counts down, so an error or a wrong password shows as the latch timing
        // out after 5 s.
        new ZipExtractor().unzip(zip, dest, "pass", new ZipExtractor.OnZipListener() {
            public void onSuccess() {
                done.countDown();
            }

            public void onError(String errMsg) {
            }

            public void onEntry(int entry, int total) {
            }

            public void onBytes(int bytes, int total) {
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("hidden", new String(Files.readAllBytes(new File(dest, "secret.txt").toPath())));
    }
}
