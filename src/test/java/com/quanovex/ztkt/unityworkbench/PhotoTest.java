/*
 * Drives the photo native module the way JS would and checks the screens it starts. setUp writes
 * four PNG files and registers MediaRows as the MediaStore provider, so the album lists exactly
 * those images. Each test calls a module method with a JsHost.Answer promise, takes the intent
 * recorded on main, builds the target activity from it, clicks through the UI, and hands the
 * result back to main with receiveResult before reading the promise. openAlbum stores the album's
 * intent in albumIntent and confirm reads it, so confirm must follow openAlbum for the same album.
 * waitFor advances the main looper and also lets real time pass for background loading threads.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.rn.core.R;
import com.quanovex.devframework.rn.core.nativemodule.PhotoModule;
import com.quanovex.devframework.rn.core.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.rn.core.ui.activity.PhotoAlbumActivity;
import com.quanovex.devframework.rn.core.ui.widget.photoview.PhotoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Issue 4: RRNPhoto's camera, album (PhotoAlbumActivity) and gallery (ImageGalleryActivity) jobs. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {

    /**
     * The activity the module starts camera, album and gallery screens from; its shadow records
     * those starts and takes their results.
     */
    private MainActivity main;
    private PhotoModule photo;
    /**
     * Absolute paths of the four images in creation order. Index 3 has the highest date_added
     * (1003), so it is the first cell in the album.
     */
    private final List<String> files = new ArrayList<>();
    /**
     * Written by openAlbum and read by confirm, so the album's result goes back to the request
     * that started it.
     */
    private Intent albumIntent;

    @Before
    public void setUp() throws Exception {
        main = JsHost.startMain().get();
        // The module is looked up by the name JS uses for it.
        photo = JsHost.module("RRNPhoto");
        // the device's images, oldest first: three in "Camera", the newest in "Screenshots"
        MediaRows.ROWS.clear();
        for (int i = 0; i < 4; i++) {
            File f = new File(main.getExternalFilesDir("media"), "img" + i + ".png");
            // The width grows with i (40x30, 41x30, ...), so each file's bytes differ.
            Files.write(f.toPath(), png(40 + i, 30));
            files.add(f.getAbsolutePath());
            // Values follow MediaRows.COLUMNS: ids 1 to 4, the path, bucket id "c" or "s", the
            // bucket name, and date_added 1000 to 1003.
            MediaRows.ROWS.add(new Object[]{i + 1, f.getAbsolutePath(), i < 3 ? "c" : "s", i < 3 ? "Camera" : "Screenshots", 1000 + i});
        }
        // Registering under MediaStore's authority sends the album's image queries to MediaRows.
        Robolectric.setupContentProvider(MediaRows.class, MediaStore.AUTHORITY);
    }

    @Test
    public void openCamera() throws Exception {
        shadowOf(JsHost.app()).grantPermissions(Manifest.permission.CAMERA);
        // Runs twice: once the camera writes an image (code 0 with a file), once nothing is
        // written (code -1 with the storage error message).
        for (boolean written : new boolean[]{true, false}) {
            JsHost.Answer answer = new JsHost.Answer();
            photo.openCamera(answer.promise);
            // The capture intent started for result carries the output URI the module created.
            Intent capture = shadowOf(main).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // the camera app writes through the content URI it is given
            Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            assertEquals("content", output.getScheme());
            if (written) {
                // Writes an 8x8 PNG through the URI, as the camera app would.
                try (OutputStream os = main.getContentResolver().openOutputStream(output)) {
                    os.write(png(8, 8));
                }
            }
            // The result intent is null, so the module has to read the photo from the URI it
            // handed out.
            shadowOf(main).receiveResult(capture, Activity.RESULT_OK, null);
            Map<String, Object> result = ((ReadableMap) answer.await().resolved).toHashMap();
            assertEquals(written ? 0 : -1, ((Number) result.get("code")).intValue());
            if (written) {
                File out = new File(((List<?>) result.get("data")).get(0).toString().substring("file://".length()));
                // The photo is stored under DCIM/yyyy/MM inside the app's external files
                // directory.
                assertEquals(new File(main.getExternalFilesDir(""), Environment.DIRECTORY_DCIM + "/" + month()), out.getParentFile());
                assertArrayEquals(png(8, 8), Files.readAllBytes(out.toPath()));
            } else {
                assertEquals("照片存储错误", result.get("msg"));
            }
        }
        JsHost.Answer cancelled = new JsHost.Answer();
        photo.openCamera(cancelled.promise);
        // A cancelled capture answers code -1 with the cancel message.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("{\"code\":-1,\"msg\":\"取消拍照\"}", cancelled.await().toString());
    }

    @Test
    public void openCameraDenied() {
        // With the camera permission denied, openCamera asks for it before starting any capture.
        shadowOf(JsHost.app()).denyPermissions(Manifest.permission.CAMERA);
        JsHost.Answer answer = new JsHost.Answer();
        photo.openCamera(answer.promise);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // Robolectric records the system's permission screen as a started activity; taking it here
        // lets the later assertNull show that no capture intent followed.
        shadowOf(main).getNextStartedActivityForResult(); // the system's permission screen
        // The denial is delivered by hand, as the system would after the user refuses.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请开启\"照相机\"权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No capture intent was started after the denial.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("{\"code\":-1,\"msg\":\"无照相机权限\"}", answer.await().toString());
    }

    @Test
    public void openPhotoAlbum() {
        JsHost.Answer answer = new JsHost.Answer();
        // A selection limit of 3 shows as the 3 in the button texts below.
        PhotoAlbumActivity album = openAlbum(3, answer);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The grid lays images out in three columns.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // tick the two newest (a cell tap, then its box), then preview them
        cell(grid, 0).performClick();
        cell(grid, 1).findViewById(R.id.status).performClick();
        Button preview = album.findViewById(R.id.preview);
        // The preview button shows selected/limit, here 2 of 3.
        assertEquals("预览(2/3)", preview.getText().toString());
        preview.performClick();
        // Preview opens a popup window whose pager has one page per ticked image.
        View popup = shadowOf(JsHost.app()).getLatestPopupWindow().getContentView();
        assertEquals("1/2", ((TextView) popup.findViewById(R.id.curText)).getText().toString());
        assertEquals("完成(2/3)", ((TextView) popup.findViewById(R.id.okBtn)).getText().toString());
        ViewPager pager = popup.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        // The pages' images load before the popup closes.
        waitForImages(pager);
        popup.findViewById(R.id.back).performClick();
        // confirm with the action-bar button
        Button ok = okButton(album);
        assertEquals("确定(2/3)", ok.getText().toString());
        ok.performClick();
        // The confirmed URIs come in grid order, newest first: file 3, then file 2.
        assertEquals(List.of("file://" + files.get(3), "file://" + files.get(2)), confirm(album, answer).get("data"));

        // confirming nothing (the button is hidden then; the module still guards it)
        JsHost.Answer none = new JsHost.Answer();
        PhotoAlbumActivity empty = openAlbum(3, none);
        // With nothing ticked, the OK menu item is hidden.
        assertFalse(((Toolbar) empty.findViewById(R.id.toolbar)).getMenu().findItem(R.id.okMenu).isVisible());
        // Clicking the hidden button's view anyway still finishes the album with code -1.
        okButton(empty).performClick();
        Map<String, Object> result = confirm(empty, none);
        assertEquals(-1, ((Number) result.get("code")).intValue());
        assertEquals("未选择图片", result.get("msg"));

        // leaving with the back key
        JsHost.Answer back = new JsHost.Answer();
        PhotoAlbumActivity left = openAlbum(3, back);
        // The back key also ends the album with the nothing-selected answer.
        left.onBackPressed();
        assertEquals("未选择图片", confirm(left, back).get("msg"));
    }

    @Test
    public void albumSelectionLimit() {
        // With a limit of 2, the third tick must be refused.
        PhotoAlbumActivity album = openAlbum(2, new JsHost.Answer());
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        cell(grid, 0).performClick();
        cell(grid, 1).performClick();
        View third = cell(grid, 2);
        third.findViewById(R.id.status).performClick();
        // The refused tick shows a toast with the limit.
        assertEquals("最多选择2张", ShadowToast.getTextOfLatestToast());
        // The refused box stays unchecked and the count stays at 2/2.
        assertFalse(((CheckBox) third.findViewById(R.id.status)).isChecked());
        assertEquals("确定(2/2)", okButton(album).getText().toString());
    }

    @Test
    public void albumBucketSwitch() {
        JsHost.Answer answer = new JsHost.Answer();
        PhotoAlbumActivity album = openAlbum(9, answer);
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        Button bucketBtn = album.findViewById(R.id.bucket);
        // The bucket button opens a popup whose content view is a list of buckets.
        bucketBtn.performClick();
        RecyclerView buckets = (RecyclerView) shadowOf(JsHost.app()).getLatestPopupWindow().getContentView();
        // The list is laid out so its rows exist as children.
        layout(buckets);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < buckets.getChildCount(); i++) {
            View row = buckets.getChildAt(i);
            // Each row reads as "name count", with " *" added when its status mark is visible,
            // which marks the current bucket.
            rows.add(((TextView) row.findViewById(R.id.bucket)).getText() + " " + ((TextView) row.findViewById(R.id.count)).getText()
                    + (row.findViewById(R.id.status).getVisibility() == View.VISIBLE ? " *" : ""));
        }
        // The first row is all photos (4); then Screenshots (1) and Camera (3), and only the
        // all-photos row is marked.
        assertEquals(List.of("所有照片 4 张 *", "Screenshots 1 张", "Camera 3 张"), rows);
        // Picking Camera queries again with bucket_id=? and "c", which MediaRows filters down to
        // three rows.
        buckets.getChildAt(2).performClick();
        // The reload is asynchronous, so the test waits for the grid to hold three items.
        waitFor(() -> grid.getAdapter().getItemCount() == 3);
        assertEquals("Camera", bucketBtn.getText().toString());
        assertFalse(shadowOf(JsHost.app()).getLatestPopupWindow().isShowing());
        // The grid is laid out again so holders exist for the new items.
        layout(grid);
        cell(grid, 0).performClick();
        okButton(album).performClick();
        // In Camera the newest image is file 2 (date_added 1002), so it is cell 0.
        assertEquals(List.of("file://" + files.get(2)), confirm(album, answer).get("data"));
    }

    @Test
    public void openImageView() throws Exception {
        MockWebServer server = new MockWebServer();
        byte[] image = png(20, 20);
        // Every request gets the same 20x20 PNG with an image/png type, whatever its path.
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(image));
            }
        });
        // Port 0 lets the system pick a free port on the loopback address; url() then carries the
        // real port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/pic/a.png").toString();
        // Two local paths and one URL, opening at index 1. Without "op" the gallery has no delete
        // button.
        photo.openImageView(JavaOnlyMap.of("images", JavaOnlyArray.of(files.get(0), files.get(1), url), "curIndex", 1), new JsHost.Answer().promise);
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The gallery shows no action bar.
        assertNull(gallery.getSupportActionBar());
        ViewPager pager = gallery.findViewById(R.id.gallery);
        assertEquals(1, pager.getCurrentItem());
        RecyclerView dots = gallery.findViewById(R.id.circleIndicator);
        // With three images the gallery shows a dot per image and hides the number counter.
        assertEquals(View.VISIBLE, dots.getVisibility());
        assertEquals(3, dots.getAdapter().getItemCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.numberIndicator).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.del).getVisibility());
        waitForImages(pager);
        // save the URL page: downloaded into the app's dated Pictures folder
        pager.setCurrentItem(2);
        gallery.findViewById(R.id.save).performClick();
        // The save runs off the main thread; a toast marks that it has finished.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The download lands in Pictures/yyyy/MM under the app's external files directory, with
        // the served bytes unchanged.
        File[] saved = new File(main.getExternalFilesDir(""), Environment.DIRECTORY_PICTURES + "/" + month()).listFiles();
        assertEquals(1, saved.length);
        assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));
        // The gallery insert (MediaStore.Images.Media.insertImage) decodes the file with ImageDecoder, which
        // Robolectric's legacy graphics cannot do for a file on SDK 35, so here the outcome toast is the failure one.
        assertEquals("保存或下载图片失败", ShadowToast.getTextOfLatestToast());
        server.shutdown();
    }

    @Test
    public void imageViewDelete() {
        JavaOnlyArray twelve = new JavaOnlyArray();
        // Twelve entries that cycle through the four files, so index 11 is file 3.
        for (int i = 0; i < 12; i++) {
            twelve.pushString(files.get(i % 4));
        }
        JsHost.Answer answer = new JsHost.Answer();
        // "op" true shows the delete button and starts the gallery for result, so deleted
        // positions can come back.
        photo.openImageView(JavaOnlyMap.of("images", twelve, "curIndex", 11, "op", true), answer.promise);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, started).setup().get();
        TextView counter = gallery.findViewById(R.id.numberIndicator);
        // With 12 images the number counter shows instead of the dots.
        assertEquals("12/12", counter.getText().toString());
        assertEquals(View.GONE, gallery.findViewById(R.id.circleIndicator).getVisibility());
        View del = gallery.findViewById(R.id.del);
        assertEquals(View.VISIBLE, del.getVisibility());
        // deleting the last image twice moves back to the new last one
        del.performClick();
        del.performClick();
        assertEquals("10/10", counter.getText().toString());
        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // Deleted positions are the original indexes, in the order they were deleted.
        assertEquals(List.of(11, 10), ImageGalleryActivity.getResultDelPosition(shadowOf(gallery).getResultIntent()));
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        // After the bridge map conversion the numbers come back as doubles, hence 0.0, 11.0 and
        // 10.0.
        assertEquals(Map.of("code", 0.0, "data", List.of(11.0, 10.0)), ((ReadableMap) answer.await().resolved).toHashMap());

        // the delete menu item deletes as the button does: deleting the only image ends the gallery
        ImageGalleryActivity one = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(started).putExtra("images", new ArrayList<>(List.of(files.get(0))))).setup().get();
        // The menu item deletes just as the button does; removing the only image finishes the
        // gallery with position 0.
        shadowOf(one).clickMenuItem(R.id.delMenu);
        assertTrue(one.isFinishing());
        assertEquals(List.of(0), ImageGalleryActivity.getResultDelPosition(shadowOf(one).getResultIntent()));
    }

    @Test
    public void imageViewEmptyList() {
        // Both an empty images array and a missing images key must be refused.
        for (JavaOnlyMap args : new JavaOnlyMap[]{JavaOnlyMap.of("images", JavaOnlyArray.of()), JavaOnlyMap.of("curIndex", 0)}) {
            // Clearing old toasts makes each round check its own message.
            ShadowToast.reset();
            photo.openImageView(args, new JsHost.Answer().promise);
            ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
            // The gallery shows the parameter-error toast and finishes at once.
            assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
            assertTrue(gallery.isFinishing());
        }
    }

    /** Calls openPhotoAlbum as JS would and builds the album screen it started (storage granted). */
    private PhotoAlbumActivity openAlbum(int max, JsHost.Answer answer) {
        // Storage is granted so the album opens without a permission request.
        shadowOf(JsHost.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        photo.openPhotoAlbum(JavaOnlyMap.of("maxSelectedCount", max), answer.promise);
        albumIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The limit reaches the album as the maxSelectedSize extra.
        assertEquals(max, albumIntent.getIntExtra("maxSelectedSize", 0));
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, albumIntent).setup().get();
        RecyclerView grid = album.findViewById(R.id.recyclerView);
        // The images load asynchronously; all four rows must arrive before cells are used.
        waitFor(() -> grid.getAdapter().getItemCount() == 4);
        // Laying out the grid creates the view holders that cell() reads.
        layout(grid);
        return album;
    }

    /** Hands the album's result back to MainActivity and returns the promise's answer. */
    private Map<String, Object> confirm(PhotoAlbumActivity album, JsHost.Answer answer) {
        // A result is only handed back after the album has finished itself.
        assertTrue(album.isFinishing());
        // The album's own result code and intent go back under the request that started it.
        shadowOf(main).receiveResult(albumIntent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
        return ((ReadableMap) answer.await().resolved).toHashMap();
    }

    private static Button okButton(Activity activity) {
        // Idling first lets pending work on the main looper finish, so the button's text is
        // current.
        JsHost.idle();
        // The OK menu item's action view is a Button whose text carries the count.
        return (Button) ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.okMenu).getActionView();
    }

    private static View cell(RecyclerView grid, int position) {
        // Returns null, and this throws, unless the grid was laid out after its items arrived.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layout(View view) {
        // A fixed 480x800 size, so the grid lays out its cells without a real window.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** Waits until Glide has put a bitmap into every page of the pager. */
    private static void waitForImages(ViewGroup pager) {
        waitFor(() -> {
            for (int i = 0; i < pager.getChildCount(); i++) {
                // A page whose drawable is not yet a BitmapDrawable has not been given its image.
                if (!(((PhotoView) pager.getChildAt(i)).getDrawable() instanceof BitmapDrawable)) {
                    return false;
                }
            }
            // An empty pager does not count as loaded.
            return pager.getChildCount() > 0;
        });
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds of real time before the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs 20 ms of main-looper time, so callbacks posted from background threads get
            // delivered.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10); // real time for the loader's, Glide's and the save's threads
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static String month() {
        // Year and month joined by a slash, matching the dated folder the module saves into.
        return new SimpleDateFormat("yyyy/MM").format(new Date());
    }

    private static byte[] png(int width, int height) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // An all-black RGB image encoded as PNG; the tests rely on the same size giving the same
        // bytes, so a fresh png(8, 8) can be compared with the saved file.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    /** MediaStore's images for the album: honours a bucket_id=? selection and the date_added DESC order. */
    public static class MediaRows extends ContentProvider {
        /**
         * Static, so the provider Robolectric creates reads the rows that setUp fills; each row
         * follows COLUMNS.
         */
        static final List<Object[]> ROWS = new ArrayList<>();
        private static final List<String> COLUMNS = List.of(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED);

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // A copy, so filtering and sorting leave ROWS untouched for later queries.
            List<Object[]> rows = new ArrayList<>(ROWS);
            // Only this exact selection string is honoured; any other selection returns every row.
            if ((MediaStore.Images.Media.BUCKET_ID + "=?").equals(selection)) {
                rows.removeIf(row -> !row[2].equals(args[0]));
            }
            if ((MediaStore.Images.Media.DATE_ADDED + " DESC").equals(sortOrder)) {
                // Newest first: date_added 1003 comes before 1000.
                rows.sort((a, b) -> Integer.compare((int) b[4], (int) a[4]));
            }
            // The cursor's columns follow the caller's projection, not COLUMNS.
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : rows) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Each projection column is looked up in COLUMNS; a column not listed there
                    // gives index -1, and the lookup throws.
                    values[i] = row[COLUMNS.indexOf(projection[i])];
                }
                cursor.addRow(values);
            }
            return cursor;
        }

        // the album only reads
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }
}
