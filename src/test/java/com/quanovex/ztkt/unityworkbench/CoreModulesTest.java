/*
 * Drives the framework's core native modules the way JS calls them, against a MainActivity that
 * each test starts through JsHost under Robolectric. A test fetches a module by its JS name, calls
 * it with JS-style maps and a promise, and lets the main looper run. It then checks the answer and
 * the Android side effect through Robolectric shadows: download requests, dialogs, toasts and
 * started intents. Tests that wait on a permission or activity result build a JsHost.Answer
 * themselves, because that promise stays open until the result is delivered.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.DynamicFromObject;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.uimanager.UIManagerModule;
import com.google.gson.JsonParser;
import com.facebook.react.bridge.WritableMap;
import com.quanovex.devframework.common.adapter.RecyclerListViewAdapter;
import com.quanovex.devframework.common.adapter.RecyclerViewHolder;
import com.quanovex.devframework.common.permission.IPermissionSettingCallBack;
import com.quanovex.devframework.common.utils.MapUtils;
import com.quanovex.devframework.rn.core.nativemodule.utils.Arguments;
import com.quanovex.devframework.rn.core.nativemodule.utils.NativeModuleUtils;
import com.quanovex.devframework.rn.core.ui.activity.ImageGalleryActivity;
import com.quanovex.devframework.rn.core.nativemodule.CommonModule;
import com.quanovex.devframework.rn.core.nativemodule.DataCacheModule;
import com.quanovex.devframework.rn.core.nativemodule.LoginModule;
import com.quanovex.devframework.rn.core.nativemodule.UiManagerModule;
import com.quanovex.devframework.rn.core.nativemodule.UiModule;
import com.quanovex.ztkt.unityworkbench.rn.module.OpenApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Issue 3: the core JS modules (RRNCommon, RRNLogin, RRNDataCache, RRNUI, RRNUIManager, OpenApp) from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CoreModulesTest {

    /**
     * The two storage permissions are granted or denied together, matching the two-entry grant
     * results passed to onRequestPermissionsResult below.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** For methods that answer nothing: call as JS would, then let the main looper run. */
    private static void send(java.util.function.Consumer<com.facebook.react.bridge.Promise> method) {
        // Both promise callbacks ignore their arguments, so nothing is checked here. idle then
        // runs the main looper, so UI work posted by the method is done before the caller asserts.
        method.accept(new PromiseImpl(args -> { }, args -> { }));
        JsHost.idle();
    }

    @Test
    public void downLoadHandsTheFileToDownloadManager() {
        JsHost.startMain();
        // Granted before the call, so downLoad goes straight to DownloadManager without showing a
        // permission prompt.
        shadowOf(JsHost.app()).grantPermissions(STORAGE);
        CommonModule common = JsHost.module("RRNCommon");
        JsHost.Answer answer = JsHost.call(p -> common.downLoad(JavaOnlyMap.of("url", "http://127.0.0.1/files/report.pdf", "title", "月报"), p));
        // Success is the bare {"code":0} shape, with no msg.
        assertEquals("{\"code\":0}", answer.toString());
        ShadowDownloadManager downloads = shadowOf((DownloadManager) JsHost.app().getSystemService(Context.DOWNLOAD_SERVICE));
        // Exactly one request is queued. It carries the URL, the given title, and a destination in
        // the Download directory named after the URL's last path segment, report.pdf here.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://127.0.0.1/files/report.pdf", request.getUri().toString());
        assertEquals("月报", request.getTitle().toString());
        assertTrue(request.getDestination().getPath().endsWith("/Download/report.pdf"));
    }

    @Test
    public void downLoadRules() {
        ActivityController<MainActivity> controller = JsHost.startMain();
        Activity activity = controller.get();
        CommonModule common = JsHost.module("RRNCommon");
        // A url of a single space is refused, so the check trims before it tests for emptiness.
        assertEquals("{\"code\":-1,\"msg\":\"url错误\"}", JsHost.call(p -> common.downLoad(JavaOnlyMap.of("url", " ", "title", "t"), p)).toString());

        shadowOf(JsHost.app()).denyPermissions(STORAGE);
        // The Answer is built by hand because the promise stays pending until the permission
        // result below arrives.
        JsHost.Answer answer = new JsHost.Answer();
        common.downLoad(JavaOnlyMap.of("url", "http://127.0.0.1/a.txt"), answer.promise);
        JsHost.idle();
        // Delivers both denials as Android would after its own prompt; only then does the pending
        // promise settle.
        activity.onRequestPermissionsResult(102, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("{\"code\":-1,\"msg\":\"无读写手机存储权限\"}", answer.await().toString());
        // Besides rejecting the call, a denial leaves a dialog open that asks the user to enable
        // storage access.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("请开启\"读写手机存储\"权限", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        // with no activity (the app closed) the call is refused
        controller.pause().stop().destroy();
        // pause, stop and destroy move the activity through its lifecycle in order before the
        // module is called again with no activity left.
        assertEquals("{\"code\":-1,\"msg\":\"当前没有可用的Activity\"}",
                JsHost.call(p -> common.downLoad(JavaOnlyMap.of("url", "http://127.0.0.1/a.txt"), p)).toString());
    }

    /** Issue 16 (8) and 17 (3): a settings prompt closed with the back key answers denied to every waiting caller. */
    @Test
    public void settingsPromptCancelReportsDenied() {
        // A second screen, the image gallery, is started with one image, so two different
        // activities can ask for the same permission.
        MainActivity main = JsHost.startMain().get();
        ArrayList<String> images = new ArrayList<>(List.of("/sdcard/a.png"));
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class,
                new Intent(JsHost.app(), ImageGalleryActivity.class).putExtra("images", images)).setup().get();
        // Camera is denied, so none of the requests below can be granted and each one ends at a
        // settings prompt.
        shadowOf(JsHost.app()).denyPermissions(Manifest.permission.CAMERA);
        String[] camera = {Manifest.permission.CAMERA};
        List<String> answers = new ArrayList<>();
        IPermissionSettingCallBack<String> callBack = new IPermissionSettingCallBack<String>() {
            @Override
            public void onPermissionsSettingGranted(int requestCode, String tag, List<String> perms) {
                answers.add("granted " + tag);
            }

            @Override
            public void onPermissionsSettingDenied(int requestCode, String tag, List<String> perms) {
                answers.add("denied " + tag);
            }
        };
        // Two requests from the same activity for the same permission; a single cancel of the
        // latest dialog must answer both a and b.
        main.requestSettingPermissions("请开启相机", 9, "a", camera, callBack);
        main.requestSettingPermissions("请开启相机", 9, "b", camera, callBack);
        Dialog first = ShadowDialog.getLatestDialog();
        first.cancel();
        // The gallery raises its own prompt, and cancelling it answers c.
        gallery.requestSettingPermissions("请开启相机", 9, "c", camera, callBack);
        ShadowDialog.getLatestDialog().cancel();
        // Answers can be posted to the main looper, so it is drained before they are read.
        JsHost.idle();
        assertEquals(List.of("denied a", "denied b", "denied c"), answers);
        // a new request shows its own prompt again
        main.requestSettingPermissions("请开启相机", 9, "d", camera, callBack);
        // assertNotSame shows that the cancelled dialog was not reused for the new request.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Issue 16 (12, 19): whole numbers beyond int stay exact, and a bean that leads back to itself converts. */
    @Test
    public void bridgeValueConversion() {
        // 1765000000000.0 is far above Integer.MAX_VALUE (2147483647), so the map must keep the
        // same double rather than narrow it to an int.
        WritableMap map = Arguments.createMapBuilder().putDynamic("time", new DynamicFromObject(1765000000000.0)).build();
        assertEquals(Map.of("time", 1765000000000.0), map.toHashMap());
        // parent → child → parent forms a cycle, so the conversion has to stop rather than recurse
        // without end.
        Node parent = new Node("p");
        parent.child = new Node("c");
        parent.child.parent = parent;
        Map<String, Object> converted = NativeModuleUtils.beanToWritableMap(parent).toHashMap();
        assertEquals("p", converted.get("name"));
        Map<?, ?> child = (Map<?, ?>) converted.get("child");
        assertEquals("c", child.get("name"));
        // The back-reference to the object already being converted comes out null, one level down.
        assertNull(child.get("parent"));
    }

    /**
     * A small bean whose getters expose name, parent and child, so a cycle can be built from
     * outside.
     */
    public static class Node {
        private final String name;
        Node parent;
        Node child;

        Node(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public Node getParent() {
            return parent;
        }

        public Node getChild() {
            return child;
        }
    }

    /** Issue 17 (1, 2): paging starts at page 1 and moves one page per page added; an array reads as a list. */
    @Test
    public void listPagingAndMapLists() {
        // An anonymous adapter with stub holder methods; only its page counter is used, so no
        // views are created.
        RecyclerListViewAdapter<String, RecyclerViewHolder<String>> adapter = new RecyclerListViewAdapter<String, RecyclerViewHolder<String>>(JsHost.app()) {
            @Override
            public RecyclerViewHolder<String> onCreateHolder(Context context, ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindItemView(RecyclerViewHolder<String> holder, String item, int position) {
            }
        };
        // getNextPage starts at 1 and rises by one for each addPageList call, whatever the page
        // size: two items then one item give 2, then 3.
        assertEquals(1, adapter.getNextPage());
        adapter.addPageList(List.of("a", "b"));
        assertEquals(2, adapter.getNextPage());
        adapter.addPageList(List.of("c"));
        assertEquals(3, adapter.getNextPage());
        // getList accepts a String[] value and returns it as a List in the same order.
        assertEquals(List.of("a", "b"), MapUtils.getList(Map.of("k", new String[]{"a", "b"}), "k"));
    }

    @Test
    public void loginStoresReadsAndRemovesTheUser() {
        JsHost.startMain();
        LoginModule login = JsHost.module("RRNLogin");
        // The nested dept object makes the round trip cover more than flat fields.
        String user = "{\"id\":7,\"name\":\"张三\",\"account\":\"zs\",\"dept\":{\"code\":\"d1\"}}";
        // login resolves with no value, which prints as null.
        assertEquals("null", JsHost.call(p -> login.login(user, p)).toString());
        String stored = (String) JsHost.call(login::getLoginUser).resolved;
        // Compared as parsed JSON, so differences in key order or spacing in the stored string do
        // not fail the test.
        assertEquals(JsonParser.parseString(user), JsonParser.parseString(stored));
        JsHost.call(login::loginOut);
        assertNull(JsHost.call(login::getLoginUser).resolved);
    }

    @Test
    public void loginRefusesWhatIsNotAnObject() {
        JsHost.startMain();
        LoginModule login = JsHost.module("RRNLogin");
        // A first user is stored so the test can show that later refused logins keep it.
        JsHost.call(p -> login.login("{\"id\":\"1\"}", p));
        // JSON null, an array and a bare number are each refused; the input doubles as the
        // assertion message, so a failure names it.
        for (String json : new String[]{"null", "[{\"id\":\"2\"}]", "5"}) {
            assertEquals(json, "{\"code\":\"-1\",\"message\":\"登录失败(user不能为null,只能为map结构)\"}",
                    JsHost.call(p -> login.login(json, p)).toString());
        }
        // A refused login leaves the user who was logged in.
        assertEquals("{\"id\":\"1\"}", JsHost.call(login::getLoginUser).resolved);
    }

    @Test
    public void dataCacheRoundTrips() {
        JsHost.startMain();
        DataCacheModule cache = JsHost.module("RRNDataCache");
        // Entry a is written with a 60-second expiry.
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "a", "data", "{\"n\":1}", "expire", 60), p));
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "b", "data", "[2]"), p));
        // getStorage without a domain still reads {"n":1} afterward, so a write with domain d does
        // not overwrite the entry written without one.
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "a", "data", "{\"n\":3}", "domain", "d"), p));
        assertEquals("{\"n\":1}", JsHost.call(p -> cache.getStorage("a", p)).resolved);
        assertEquals("[2]", JsHost.call(p -> cache.getStorage("b", p)).resolved);
        JsHost.call(p -> cache.removeStorage(JavaOnlyMap.of("key", "a"), p));
        assertNull(JsHost.call(p -> cache.getStorage("a", p)).resolved);
        // removeAllStorage also clears b, which removeStorage never touched.
        JsHost.call(cache::removeAllStorage);
        assertNull(JsHost.call(p -> cache.getStorage("b", p)).resolved);
    }

    @Test
    public void dataCacheRules() throws InterruptedException {
        JsHost.startMain();
        DataCacheModule cache = JsHost.module("RRNDataCache");
        // A blank key is rejected with a string code "-1" and a message field, unlike RRNCommon's
        // numeric code and msg.
        assertEquals("{\"code\":\"-1\",\"message\":\"key不能为空\"}",
                JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", " ", "data", "1"), p)).toString());
        // Reading with an empty key answers null instead of rejecting.
        assertNull(JsHost.call(p -> cache.getStorage("", p)).resolved);
        // expire is in seconds
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "e", "data", "\"x\"", "expire", 1), p));
        assertEquals("\"x\"", JsHost.call(p -> cache.getStorage("e", p)).resolved);
        // 1100 ms is just past the 1-second expiry written above, so the entry must now read as
        // missing.
        Thread.sleep(1100);
        assertNull(JsHost.call(p -> cache.getStorage("e", p)).resolved);
        // Blank data writes nothing and keeps the old value.
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "k", "data", "1"), p));
        JsHost.call(p -> cache.setStorage(JavaOnlyMap.of("key", "k", "data", ""), p));
        assertEquals("1", JsHost.call(p -> cache.getStorage("k", p)).resolved);
    }

    @Test
    public void uiShowsLoadingToastsAndFinishes() {
        Activity activity = JsHost.startMain().get();
        UiModule ui = JsHost.module("RRNUI");
        // send is enough because these UI calls answer nothing worth checking, and its idle makes
        // the dialog exist before it is fetched.
        send(p -> ui.showLoadingIndicator("提交中", p));
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提交中", shadowOf(dialog).getMessage().toString());
        send(ui::closeLoadingIndicator);
        assertFalse(dialog.isShowing());
        // The overload that takes only a promise shows the default 加载中... message.
        send(ui::showLoadingIndicator);
        assertEquals("加载中...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        send(ui::closeLoadingIndicator);

        send(p -> ui.showToastShort("已保存", p));
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
        // showToastShort and showToastLong differ only in the toast duration.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        send(p -> ui.showToastLong("网络错误", p));
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        // finishCurrentNativeActivity finishes the activity in front, here MainActivity.
        send(ui::finishCurrentNativeActivity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void uiStartsActivityByAction() throws Exception {
        JsHost.startMain();
        // Registers a fake activity whose filter has the action plus CATEGORY_DEFAULT, which an
        // implicit startActivity intent needs in order to resolve.
        ComponentName target = new ComponentName(JsHost.app(), "com.example.ReportActivity");
        shadowOf(JsHost.app().getPackageManager()).addActivityIfNotPresent(target);
        IntentFilter filter = new IntentFilter("com.example.REPORT");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(JsHost.app().getPackageManager()).addIntentFilterForActivity(target, filter);
        UiModule ui = JsHost.module("RRNUI");
        // Values from the JS map become string extras on the started intent.
        assertEquals("{\"code\":0}", JsHost.call(p -> ui.startActivity("com.example.REPORT", JavaOnlyMap.of("id", "r5"), p)).toString());
        Intent started = shadowOf(JsHost.app()).getNextStartedActivity();
        assertEquals("com.example.REPORT", started.getAction());
        assertEquals("r5", started.getStringExtra("id"));
        // resolveActivity confirms that the started intent lands on the registered component.
        assertEquals(target, started.resolveActivity(JsHost.app().getPackageManager()));
    }

    @Test
    public void uiStartsActivityForResult() {
        Activity activity = JsHost.startMain().get();
        UiModule ui = JsHost.module("RRNUI");
        JsHost.Answer answer = new JsHost.Answer();
        // Called directly with a pending Answer, because the promise resolves only when the
        // activity result comes back.
        ui.startActivityForResult("com.example.PICK", JavaOnlyMap.of("kind", "dept"), answer.promise);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.example.PICK", started.intent.getAction());
        assertEquals("dept", started.intent.getStringExtra("kind"));
        // receiveResult delivers RESULT_OK with one extra; the module answers code 0 with the
        // result's extras as data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("picked", "d7"));
        assertEquals("{\"code\":0,\"data\":{\"picked\":\"d7\"}}", answer.await().toString());
    }

    @Test
    public void uiManagerDispatchesCommandToViewManager() {
        // Creates a native AMapLocationView with tag 2 under the root view, so the command below
        // has a real view to reach.
        ReactRootView root = (ReactRootView) ((ViewGroup) JsHost.startMain().get().findViewById(android.R.id.content)).getChildAt(0);
        JsHost.reactContext().getNativeModule(UIManagerModule.class).createView(2, "AMapLocationView", root.getRootViewTag(), null);
        UiManagerModule uiManager = JsHost.module("RRNUIManager");
        // The command name is passed as a Dynamic string, as JS sends it; code 0 means the view
        // manager took the command.
        assertEquals("{\"code\":0}", JsHost.call(p -> uiManager.dispatchViewManagerCommand(2, new DynamicFromObject("stopLocation"), JavaOnlyArray.of(), p)).toString());
    }

    @Test
    public void openAppStartsTheComponentOrFails() throws Exception {
        JsHost.startMain();
        // Two activities of another package: only SplashActivity has the MAIN/LAUNCHER filter, yet
        // open targets LoginActivity by its class name.
        ComponentName launcher = new ComponentName("com.example.other", "com.example.other.SplashActivity");
        ComponentName login = new ComponentName("com.example.other", "com.example.other.LoginActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(JsHost.app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(JsHost.app().getPackageManager()).addActivityIfNotPresent(login);
        shadowOf(JsHost.app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        OpenApp openApp = JsHost.module("OpenApp");

        // open resolves the strings ok or fail instead of rejecting.
        assertEquals("ok", JsHost.call(p -> openApp.open("com.example.other", login.getClassName(), "zs", "pw", p)).resolved);
        Intent started = shadowOf(JsHost.app()).getNextStartedActivity();
        assertEquals(login, started.getComponent());
        // The credentials travel as userName and userPwd extras.
        assertEquals("zs", started.getStringExtra("userName"));
        assertEquals("pw", started.getStringExtra("userPwd"));
        // A package that is not installed answers fail.
        assertEquals("fail", JsHost.call(p -> openApp.open("com.example.absent", "com.example.absent.Main", "zs", "pw", p)).resolved);
        // the package is there, the activity is not
        shadowOf(JsHost.app()).checkActivities(true);
        // checkActivities(true) makes Robolectric throw when an unregistered activity is started,
        // so opening a missing class in an existing package answers fail.
        assertEquals("fail", JsHost.call(p -> openApp.open("com.example.other", "com.example.other.Gone", "zs", "pw", p)).resolved);
    }
}
