/*
 * Drives the RRNHttp and RRNHttpUpload native modules the way JS would, through JsHost, and checks
 * both what the local MockWebServer receives and what each promise settles with. Each test starts
 * the server on a free loopback port and boots the main activity first, then shuts the server down
 * afterwards. Replies are queued on the server in the order the calls will use them, so every
 * takeRequest and getRequestCount assertion depends on the calls made before it in the same test.
 * The request and upload helpers turn alternating key/value arguments into a JavaOnlyMap and
 * return whichever of the rejected or resolved maps arrived.
 */
package com.quanovex.ztkt.unityworkbench;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReadableMap;
import com.quanovex.devframework.common.utils.gson.GsonUtils;
import com.quanovex.devframework.httpclient.HttpClient;
import com.quanovex.devframework.rn.core.nativemodule.HttpModule;
import com.quanovex.devframework.rn.core.nativemodule.HttpUploadModule;
import com.quanovex.devframework.rn.core.nativemodule.LoginModule;
import com.quanovex.devframework.rn.core.utils.DeviceInfoUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartReader;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * RRNHttp.request and RRNHttpUpload.upload (issue 3, jobs 5 and 6) and the HTTP client's TLS settings against a
 * local MockWebServer.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpModulesTest {

    /**
     * Server reply for a successful upload: code 0 and one resource. Tests derive other replies
     * from it with replace, for example swapping a.jpg for b.jpg or c.jpg to tell uploads apart,
     * or changing the URL scheme.
     */
    private static final String RESOURCE = "{\"code\":0,\"data\":{\"name\":\"a.jpg\",\"mediaType\":\"image/jpeg\",\"path\":\"/up/a.jpg\","
            + "\"url\":\"http://127.0.0.1/up/a.jpg\",\"size\":1234}}";

    /**
     * JUnit creates a new instance for each test method, so queued replies and request counts
     * never carry over from one test to the next.
     */
    private final MockWebServer server = new MockWebServer();

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the OS pick a free port, and url() reads it back, so no test depends on a
        // fixed port.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // Booting the activity starts the React host, and JsHost.module needs that host to find
        // the native modules.
        JsHost.startMain();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    @Test
    public void requestJob() throws Exception {
        server.enqueue(new MockResponse().setBody("hello").setHeader("X-Reply", "yes"));
        // The query holds a string with a space and a number. The server reads q back as "a b" and
        // n as "3", so the module URL-encodes query values and turns them into text.
        Map<String, Object> res = request("url", url("/get"), "query", Map.of("q", "a b", "n", 3));
        assertEquals("hello", res.get("data"));
        assertEquals(true, res.get("success"));
        assertNull(res.get("error"));
        // Numbers in the answer map come back as doubles, so the status is 200.0 and not 200.
        assertEquals(200.0, res.get("statusCode"));
        assertEquals("yes", ((Map<?, ?>) res.get("header")).get("X-Reply"));
        RecordedRequest get = server.takeRequest();
        assertEquals("GET", get.getMethod());
        assertEquals("a b", get.getRequestUrl().queryParameter("q"));
        assertEquals("3", get.getRequestUrl().queryParameter("n"));

        // Logging in first stores the user JSON, so the next request can send it in the
        // __loginUserInfo header.
        JsHost.call(p -> ((LoginModule) JsHost.module("RRNLogin")).login("{\"userId\":\"u1\"}", p));
        server.enqueue(new MockResponse().setBody("{}"));
        request("url", url("/info"), "sendDeviceInfo", true, "sendLoginUserInfo", true);
        RecordedRequest info = server.takeRequest();
        // Both headers are URL-encoded on the way out, so they are decoded before being compared
        // with the device info JSON and the login JSON.
        assertEquals(GsonUtils.toJson(DeviceInfoUtils.createDeviceInfo()), URLDecoder.decode(info.getHeader("__deviceInfo"), "UTF-8"));
        assertEquals("{\"userId\":\"u1\"}", URLDecoder.decode(info.getHeader("__loginUserInfo"), "UTF-8"));

        // A URL that is only a space is rejected before any network call, so the count stays at 2
        // from the two earlier requests.
        assertEquals("url不能为空", request("url", " ").get("message"));
        assertEquals(2, server.getRequestCount());
    }

    /** The body and Content-Type the server receives for each contentType; a server error still resolves. */
    @Test
    public void requestContentTypesAndErrors() throws Exception {
        Map<String, Object> body = Map.of("a", "x y", "n", 3);
        // One reply for each of the five requests below. The 500 reply is queued only after these
        // are used up, so it answers the last call.
        for (int i = 0; i < 5; i++) {
            server.enqueue(new MockResponse().setBody("ok"));
        }
        // With no contentType the body is sent form-encoded, and the number 3 arrives as the text
        // "3".
        request("url", url("/p"), "method", "POST", "body", body);
        RecordedRequest form = server.takeRequest();
        assertEquals("application/x-www-form-urlencoded", form.getHeader("Content-Type"));
        assertEquals(Map.of("a", "x y", "n", "3"), formFields(form.getBody().readUtf8()));

        request("url", url("/p"), "method", "POST", "contentType", "json", "body", body);
        RecordedRequest json = server.takeRequest();
        assertEquals("application/json;charset=utf-8", json.getHeader("Content-Type"));
        // Gson reads untyped JSON numbers as Double, so n parses back as 3.0.
        assertEquals(Map.of("a", "x y", "n", 3.0), GsonUtils.parseJson(json.getBody().readUtf8(), HashMap.class));

        request("url", url("/p"), "method", "POST", "contentType", "multipart", "body", body);
        RecordedRequest multipart = server.takeRequest();
        // The boundary is generated for each request, so only the prefix is compared.
        assertTrue(multipart.getHeader("Content-Type").startsWith("multipart/form-data; boundary="));
        Map<String, byte[]> parts = parts(multipart);
        assertEquals("x y", new String(parts.get("form-data; name=\"a\"")));
        assertEquals("3", new String(parts.get("form-data; name=\"n\"")));
        // a multipart body with no field goes out empty
        assertEquals(true, request("url", url("/p"), "method", "POST", "contentType", "multipart", "body", Map.of()).get("success"));
        // The server records a body size of zero, so not even a closing boundary is written for an
        // empty field map.
        assertEquals(0, server.takeRequest().getBodySize());

        // An unknown content type is sent as form.
        request("url", url("/p"), "method", "PUT", "contentType", "xml", "body", Map.of("a", "1"));
        // The method is passed through as PUT, and the unknown xml type falls back to form
        // encoding, giving a=1.
        RecordedRequest other = server.takeRequest();
        assertEquals("PUT", other.getMethod());
        assertEquals("a=1", other.getBody().readUtf8());

        // A 500 still resolves rather than rejects: success is false, error holds the module's
        // status message, statusCode is 500.0, and data is null even though the server sent
        // "boom".
        server.enqueue(new MockResponse().setResponseCode(500).setBody("boom"));
        Map<String, Object> failed = request("url", url("/fail"));
        assertEquals(false, failed.get("success"));
        assertEquals("服务器未返回200状态码", failed.get("error"));
        assertEquals(500.0, failed.get("statusCode"));
        assertNull(failed.get("data"));
    }

    /** Issue 10: the trust settings of a request's builder reach OkHttp (a self-signed HTTPS server). */
    @Test
    public void httpsTrustSettings() throws Exception {
        // A self-signed certificate whose subject alternative name is the server's host name, so
        // hostname checks can pass once the certificate itself is trusted.
        HeldCertificate cert = new HeldCertificate.Builder().addSubjectAlternativeName(server.getHostName()).build();
        // The second argument is false, so the server speaks TLS directly instead of expecting a
        // proxy tunnel.
        server.useHttps(new HandshakeCertificates.Builder().heldCertificate(cert).build().sslSocketFactory(), false);
        server.enqueue(new MockResponse().setBody("all"));
        server.enqueue(new MockResponse().setBody("pem"));
        String url = url("/tls");
        HttpClient client = HttpClient.getInstance();
        // With default trust the handshake fails, no reply is used, and getError returns the
        // client's connection-error message. That is why the final count is 2 and not 3.
        assertEquals("连接异常", client.new Request<String>().request(url).getError());
        // Trusting all certificates with hostname verification switched off gets through and takes
        // the first queued reply, "all".
        assertEquals("all", client.new Request<String>().newBuilder().setTrustAllHosts(true).enableHostnameVerifier(false)
                .build().request(url).getBodyStr());
        // Trusting only this certificate's PEM is enough while hostname verification stays on,
        // because the SAN matches the host. This request takes the second reply, "pem".
        assertEquals("pem", client.new Request<String>().newBuilder().setTrustRfcs(cert.certificatePem())
                .build().request(url).getBodyStr());
        assertEquals(2, server.getRequestCount());
    }

    @Test
    public void uploadJob() throws Exception {
        // The long side of 2000 is over 1280, so compression has to scale this image down.
        File image = image("photo.png", 2000, 1000);
        server.enqueue(new MockResponse().setBody(RESOURCE));
        // There are two paths: a local file, which is uploaded, and an https URL. Only one reply
        // is queued and the count stays at 1, so the URL is answered without any request.
        Map<String, Object> res = upload("url", url("/upload"), "argName", "file", "type", "image",
                "filePath", List.of(image.getAbsolutePath(), "https://cdn.test/b.png"), "formData", Map.of("biz", "x"),
                "query", Map.of("t", "1"));
        assertEquals(0.0, res.get("code"));
        // data has one entry per filePath, in order: the server's resource for the local file,
        // then an entry carrying the remote URL unchanged.
        List<?> data = (List<?>) res.get("data");
        assertEquals(Map.of("name", "a.jpg", "mediaType", "image/jpeg", "path", "/up/a.jpg", "url", "http://127.0.0.1/up/a.jpg",
                "size", 1234.0), data.get(0));
        assertEquals("https://cdn.test/b.png", ((Map<?, ?>) data.get(1)).get("url"));

        RecordedRequest recorded = server.takeRequest();
        assertEquals("POST", recorded.getMethod());
        assertEquals("1", recorded.getRequestUrl().queryParameter("t"));
        Map<String, byte[]> parts = parts(recorded);
        assertEquals("x", new String(parts.remove("form-data; name=\"biz\"")));
        // Once biz is removed, only the file part is left.
        byte[] sent = parts.values().iterator().next();
        // The file name is 32 hex characters plus .jpg instead of photo.png, because the
        // compressed image is re-encoded as JPEG.
        assertTrue(parts.keySet().iterator().next().matches("form-data; name=\"file\"; filename=\"[0-9a-f]{32}\\.jpg\""));
        // Compressed: a JPEG, sampled down to a longer side of at most 1280.
        assertEquals((byte) 0xFF, sent[0]);
        assertEquals((byte) 0xD8, sent[1]);
        // Sampling 2000x1000 by 2 gives 1000x500, which is within the 1280 limit, so the decoded
        // width is 1000.
        assertEquals(1000, BitmapFactory.decodeByteArray(sent, 0, sent.length).getWidth());
        assertEquals(1, server.getRequestCount());

        // The upload shows a progress dialog whose message carries the image's index, and it has
        // been dismissed by the time the promise settles.
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在上传第 1 张图片", shadowOf(dialog).getMessage().toString());
        assertFalse(dialog.isShowing());
    }

    /** compress:false uploads the original bytes, and the original stays in place. */
    @Test
    public void uploadWithoutCompression() throws Exception {
        File image = image("orig.png", 40, 30);
        server.enqueue(new MockResponse().setBody(RESOURCE));
        Map<String, Object> res = upload("url", url("/upload"), "argName", "img", "type", "image", "compress", false,
                "uploadingTip", false, "filePath", List.of("file://" + image.getAbsolutePath()));
        assertEquals(0.0, res.get("code"));
        Map<String, byte[]> parts = parts(server.takeRequest());
        // The part keeps the original file name and exact bytes, unlike the generated .jpg name
        // used in the compressed case.
        assertArrayEquals(Files.readAllBytes(image.toPath()), parts.get("form-data; name=\"img\"; filename=\"orig.png\""));
        assertTrue(image.exists());
    }

    /** With cache a second upload of the same path is answered without a request, until cacheTime has passed. */
    @Test
    public void uploadCache() throws Exception {
        File file = image("doc.png", 10, 10);
        server.enqueue(new MockResponse().setBody(RESOURCE));
        server.enqueue(new MockResponse().setBody(RESOURCE.replace("a.jpg", "b.jpg")));
        server.enqueue(new MockResponse().setBody(RESOURCE.replace("a.jpg", "c.jpg")));
        // Index positions matter: options[7] is the cache flag's value, which the last step turns
        // off.
        Object[] options = {"url", url("/upload"), "argName", "file", "type", "file", "cache", true, "cacheTime", 1,
                "filePath", List.of(file.getAbsolutePath())};
        Map<String, Object> first = upload(options);
        // The second call returns an equal answer while the server count stays at 1, so it came
        // from the cache.
        assertEquals(first, upload(options));
        assertEquals(1, server.getRequestCount());

        // After 1100 ms the cacheTime of 1 has run out, so the next call goes out and takes the
        // b.jpg reply.
        Thread.sleep(1100);
        assertEquals("b.jpg", name(upload(options)));
        assertEquals(2, server.getRequestCount());

        // With cache turned off the call reaches the server even right after a fresh upload, and
        // takes the third reply, c.jpg.
        options[7] = false;
        assertEquals("c.jpg", name(upload(options)));
        assertEquals(3, server.getRequestCount());
    }

    /** A failed upload resolves {code:-1, msg} and closes the dialog; missing options are rejected. */
    @Test
    public void uploadFailures() throws Exception {
        File file = image("f.png", 10, 10);
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setBody("{\"code\":1,\"message\":\"文件太大\"}"));
        server.enqueue(new MockResponse().setBody(RESOURCE.replace("http://127.0.0.1", "ftp://host")));
        // options[3] holds argName and options[5] holds type. Later steps overwrite these slots.
        Object[] options = {"url", url("/upload"), "argName", "file", "type", "image", "filePath", List.of(file.getAbsolutePath())};
        // A 500 resolves with code -1 and the status message instead of rejecting, and the
        // progress dialog ends up closed.
        assertEquals(Map.of("code", -1.0, "msg", "服务器未返回200状态码"), upload(options));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // For the next two calls, a code 1 reply has its message copied into msg, and a resource
        // whose URL uses an ftp scheme is refused with the module's path message.
        options[5] = "file";
        assertEquals(Map.of("code", -1.0, "msg", "文件太大"), upload(options));
        assertEquals(Map.of("code", -1.0, "msg", "服务器返回图片路径错误"), upload(options));

        // An empty argName is rejected before any request, so the count stays at 3.
        options[3] = "";
        assertEquals("参数：argName不存在", upload(options).get("message"));
        assertEquals(3, server.getRequestCount());
    }

    private String url(String path) {
        return server.url(path).toString();
    }

    /**
     * Arguments alternate between key and value, and JavaOnlyMap.of pairs them in order.
     */
    private Map<String, Object> request(Object... options) {
        HttpModule module = JsHost.module("RRNHttp");
        return answer(JsHost.call(p -> module.request(JavaOnlyMap.of(options), p)));
    }

    private Map<String, Object> upload(Object... options) {
        HttpUploadModule module = JsHost.module("RRNHttpUpload");
        return answer(JsHost.call(p -> module.upload(JavaOnlyMap.of(options), p)));
    }

    /**
     * A rejection takes precedence when present. Either value is a ReadableMap and is converted to
     * a plain map, so tests can compare with Map.of.
     */
    private static Map<String, Object> answer(JsHost.Answer answer) {
        return ((ReadableMap) (answer.rejected != null ? answer.rejected : answer.resolved)).toHashMap();
    }

    private static Object name(Map<String, Object> answer) {
        // The name of the first resource in data, which is how uploadCache tells which queued
        // reply answered.
        return ((Map<?, ?>) ((List<?>) answer.get("data")).get(0)).get("name");
    }

    /** A real image in the app's files dir, written as PNG. */
    private static File image(String name, int width, int height) throws IOException {
        // A solid blue bitmap of the requested size. PNG is lossless, so the quality of 100 has no
        // effect.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        File file = new File(JsHost.app().getFilesDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }

    private static Map<String, String> formFields(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            // A limit of 2 keeps any "=" inside a value. For example, "a=x+y&n=3" gives a -> "x y"
            // and n -> "3", because URLDecoder turns + into a space.
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
        }
        return fields;
    }

    /** Multipart parts by Content-Disposition, in order. */
    private static Map<String, byte[]> parts(RecordedRequest request) throws IOException {
        // MultipartReader needs the boundary to find the edges of each part, and it is read from
        // the request's Content-Type parameter.
        String boundary = MediaType.parse(request.getHeader("Content-Type")).parameter("boundary");
        // Keys are the full Content-Disposition value, so tests look parts up by name and
        // filename. The LinkedHashMap keeps sent order, which uploadJob relies on when it takes
        // the first remaining part.
        Map<String, byte[]> parts = new LinkedHashMap<>();
        try (MultipartReader reader = new MultipartReader(request.getBody(), boundary)) {
            MultipartReader.Part part;
            while ((part = reader.nextPart()) != null) {
                // Each body is read in full here, because nextPart closes the previous part.
                parts.put(part.headers().get("Content-Disposition"), part.body().readByteArray());
            }
        }
        return parts;
    }
}
