/*
 * Runs the file download screen end to end against a local MockWebServer. Each test opens
 * FileDownLoadActivity through RRNFileDownload.openFileDownloadView as JS would, clicks its
 * buttons, then polls with await, draining the main looper, until the progress bar hides. Results
 * are checked in three places: the views and toasts, the file written under the app's external
 * files directory, and the Attachment record read back by URL through AttachmentBox. setUp starts
 * the server and MainActivity before every test, and tearDown shuts the server down.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.rn.filedownload.R;
import com.quanovex.devframework.rn.filedownload.nativemodule.FileDownloadModule;
import com.quanovex.devframework.rn.filedownload.objectbox.data.Attachment;
import com.quanovex.devframework.rn.filedownload.objectbox.data.AttachmentBox;
import com.quanovex.devframework.rn.filedownload.ui.activity.FileDownLoadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import okio.Buffer;

/**
 * Issue 5: RRNFileDownload.openFileDownloadView and FileDownLoadActivity, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class FileDownloadTest {

    /**
     * The two storage permissions the download asks for, always granted or denied together.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 64 KiB is large enough that a throttled response arrives in several chunks, so the bar shows
     * values between 0 and 100.
     */
    private static final int SIZE = 64 * 1024;

    private final MockWebServer server = new MockWebServer();
    private String url;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, so url changes on every run and the expected
        // file name has to be computed from it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        url = "http://127.0.0.1:" + server.getPort() + "/files/report.pdf";
        JsHost.startMain();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void openFileDownloadViewOpensScreenAndRejectsBlankUrl() {
        FileDownloadModule module = JsHost.module("RRNFileDownload");
        JsHost.Answer answer = JsHost.call(p -> module.openFileDownloadView(JavaOnlyMap.of("url", url, "name", "报告"), p));
        // done with no rejection means the promise resolved.
        assertTrue(answer.done);
        assertNull(answer.rejected);
        Intent started = shadowOf(JsHost.app()).getNextStartedActivity();
        assertEquals(FileDownLoadActivity.class.getName(), started.getComponent().getClassName());

        // A blank url is rejected with a message, and no screen is started.
        JsHost.Answer blank = JsHost.call(p -> module.openFileDownloadView(JavaOnlyMap.of("url", " ", "name", "报告"), p));
        assertEquals("url不能为空", ((ReadableMap) blank.rejected).getString("message"));
        assertNull(shadowOf(JsHost.app()).getNextStartedActivity());
    }

    @Test
    public void screenShowsNameAndSize() {
        // size arrives as a double, as a JS number does, and the screen shows it through
        // Formatter.formatFileSize.
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url, "name", "报告", "size", 2048.0));
        assertEquals("报告", text(a, R.id.name));
        assertEquals("大小:" + Formatter.formatFileSize(a, 2048), text(a, R.id.size));
        assertEquals("下载", text(a, R.id.downLoad));
        assertEquals(View.GONE, a.findViewById(R.id.open).getVisibility());

        // Without a name or size, the screen shows a placeholder name and hides the size line.
        FileDownLoadActivity unnamed = open(JavaOnlyMap.of("url", url));
        assertEquals("未知文件", text(unnamed, R.id.name));
        assertEquals(View.GONE, unnamed.findViewById(R.id.size).getVisibility());
    }

    @Test
    public void downloadAsksPermissionThenSavesRecordsAndShowsOpen() throws Exception {
        // The body arrives in 8192-byte chunks every 100 ms: eight chunks for 65536 bytes, about
        // 0.8 s in all, so progress can be sampled mid-way.
        server.enqueue(new MockResponse().setBody(body(SIZE)).throttleBody(8192, 100, TimeUnit.MILLISECONDS));
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url, "name", "报告"));

        // The first click requests both storage permissions; answering -1, -1 (denied) leaves a
        // dialog open and sends nothing to the server.
        a.findViewById(R.id.downLoad).performClick();
        assertArrayEquals(PERMS, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.onRequestPermissionsResult(101, PERMS, new int[]{-1, -1});
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(0, server.getRequestCount());

        // Lets the denial settle before the second attempt.
        JsHost.idle();
        a.findViewById(R.id.downLoad).performClick();
        // The permissions are granted in the shadow before the result arrives, so the screen finds
        // them held when it checks.
        shadowOf(JsHost.app()).grantPermissions(PERMS);
        a.onRequestPermissionsResult(101, PERMS, new int[]{0, 0});
        ProgressBar bar = a.findViewById(R.id.progress);
        List<Integer> progress = new ArrayList<>();
        // progress.add always returns true, so the loop waits only for the bar to hide, recording
        // the bar's value on every poll.
        await(() -> progress.add(bar.getProgress()) && !downloading(a));

        // At least one sample lies strictly between 0 and 100, so progress was reported during the
        // transfer and not only at its end.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, bar.getProgress());
        File file = expectedFile();
        assertEquals(SIZE, file.length());
        // The record found by url holds the absolute path and the byte size of the file that was
        // written.
        Attachment stored = AttachmentBox.getAttachment(url);
        assertEquals(file.getAbsolutePath(), stored.getLocalPath());
        assertEquals(SIZE, stored.getSize());
        // After success the download button gives way to the open button.
        assertEquals(View.VISIBLE, a.findViewById(R.id.open).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.downLoad).getVisibility());
        assertEquals("下载成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openButtonStartsActionView() throws Exception {
        // downloaded leaves a finished download for this url.
        FileDownLoadActivity a = downloaded();
        a.findViewById(R.id.open).performClick();
        Intent view = shadowOf(JsHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is shared through the app's FileProvider authority instead of a file URI, and
        // the receiving app is granted read access.
        assertEquals(FileProvider.getUriForFile(a, "com.quanovex.ztkt.unityworkbench.fileprovider", expectedFile()), view.getData());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertEquals("application/*", view.getType());
    }

    @Test
    public void reopeningDownloadedUrlShowsOpenButtonAndStoredSize() throws Exception {
        // A new screen for the same url finds the stored record: it offers open, not download, and
        // takes the size from the record because no size argument is passed.
        downloaded();
        FileDownLoadActivity again = open(JavaOnlyMap.of("url", url));
        assertEquals(View.VISIBLE, again.findViewById(R.id.open).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.downLoad).getVisibility());
        assertEquals("大小:" + Formatter.formatFileSize(again, SIZE), text(again, R.id.size));
    }

    @Test
    public void storedAttachmentWhoseFileIsGoneIsDroppedAndDownloadShows() throws Exception {
        downloaded();
        // With the file deleted, opening the screen drops the stale record and offers download
        // again.
        assertTrue(expectedFile().delete());
        FileDownLoadActivity again = open(JavaOnlyMap.of("url", url));
        assertEquals(View.VISIBLE, again.findViewById(R.id.downLoad).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.open).getVisibility());
        assertNull(AttachmentBox.getAttachment(url));
    }

    @Test
    public void backDuringDownloadAsksAndCancels() throws Exception {
        // 1024-byte chunks every 100 ms spread 65536 bytes over about 6.4 s, leaving time to press
        // back mid-download.
        server.enqueue(new MockResponse().setBody(body(SIZE)).throttleBody(1024, 100, TimeUnit.MILLISECONDS));
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url));
        startDownload(a);
        ProgressBar bar = a.findViewById(R.id.progress);
        await(() -> bar.getProgress() > 0);

        // onKeyDown returns true: back is consumed, and the screen stays open while a dialog asks
        // for confirmation.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(a.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming cancels the download, and the screen finishes on its own once the
        // cancellation is reported.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a::isFinishing);

        assertEquals("下载被取消", ShadowToast.getTextOfLatestToast());
        // A cancelled download leaves neither a partial file nor a record.
        assertFalse(expectedFile().exists());
        assertNull(AttachmentBox.getAttachment(url));
    }

    @Test
    public void cutOffDownloadIsDeletedAndDownloadedAgain() throws Exception {
        // The first response disconnects partway through its body; the second serves the whole
        // body for the retry.
        server.enqueue(new MockResponse().setBody(body(SIZE)).throttleBody(8192, 20, TimeUnit.MILLISECONDS)
                .setSocketPolicy(SocketPolicy.DISCONNECT_DURING_RESPONSE_BODY));
        server.enqueue(new MockResponse().setBody(body(SIZE)));
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url));
        startDownload(a);
        await(() -> !downloading(a));
        // A cut-off transfer shows the failure toast, removes the partial file and any record, and
        // restores the download button.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertFalse(expectedFile().exists());
        assertNull(AttachmentBox.getAttachment(url));
        assertEquals("下载", text(a, R.id.downLoad));

        // The retry consumes the second queued response.
        startDownload(a);
        await(() -> !downloading(a));
        assertEquals(SIZE, expectedFile().length());
        assertEquals(SIZE, AttachmentBox.getAttachment(url).getSize());
        assertEquals(View.VISIBLE, a.findViewById(R.id.open).getVisibility());
    }

    @Test
    public void serverErrorLeavesNothingAndReportsFailure() throws Exception {
        // A 500 response is refused before any file is written.
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url));
        startDownload(a);
        await(() -> !downloading(a));
        assertEquals("服务器未返回200状态码", ShadowToast.getTextOfLatestToast());
        assertFalse(expectedFile().exists());
        assertNull(AttachmentBox.getAttachment(url));
        assertEquals("下载", text(a, R.id.downLoad));
        assertEquals(View.GONE, a.findViewById(R.id.open).getVisibility());
    }

    /** Calls the module as JS does and builds the screen it asked Android to start. */
    private FileDownLoadActivity open(JavaOnlyMap args) {
        // openFileDownloadView only starts an activity. The intent it produced is taken from the
        // shadow and used to build the real screen through its full setup lifecycle.
        FileDownloadModule module = JsHost.module("RRNFileDownload");
        JsHost.call(p -> module.openFileDownloadView(args, p));
        Intent intent = shadowOf(JsHost.app()).getNextStartedActivity();
        return Robolectric.buildActivity(FileDownLoadActivity.class, intent).setup().get();
    }

    private FileDownLoadActivity downloaded() throws Exception {
        // Queues one complete response and runs a download to the end.
        server.enqueue(new MockResponse().setBody(body(SIZE)));
        FileDownLoadActivity a = open(JavaOnlyMap.of("url", url, "name", "报告"));
        startDownload(a);
        await(() -> !downloading(a));
        return a;
    }

    private static void startDownload(FileDownLoadActivity a) {
        // Granting first lets the click go on without a permission prompt.
        shadowOf(JsHost.app()).grantPermissions(PERMS);
        a.findViewById(R.id.downLoad).performClick();
    }

    private static boolean downloading(FileDownLoadActivity a) {
        // The progress bar is visible only while a download runs, so its visibility serves as the
        // downloading state.
        return a.findViewById(R.id.progress).getVisibility() == View.VISIBLE;
    }

    private static String text(FileDownLoadActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static Buffer body(int size) {
        // All-zero bytes are enough: only the length of the body matters.
        return new Buffer().write(new byte[size]);
    }

    /** filedownload/yyyy/MM/md5(url).pdf in the app's storage dir. */
    private File expectedFile() throws Exception {
        // MD5 of the url as lowercase hex, zero-padded to 32 digits so leading zero bytes are
        // kept.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8))));
        // The year/month folder comes from today's date.
        String month = new SimpleDateFormat("yyyy/MM").format(new Date());
        return new File(JsHost.app().getExternalFilesDir(""), "filedownload/" + month + "/" + md5 + ".pdf");
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round drains the main looper so posted callbacks reach the views, then sleeps
            // 10 ms so the download thread can move on.
            JsHost.idle();
            Thread.sleep(10);
        }
    }
}
