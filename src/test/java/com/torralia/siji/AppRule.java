package com.torralia.siji;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.torralia.siji.Ui.LoginActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.MineWalletActivity;
import com.torralia.siji.Ui.MyApplication;
import com.torralia.siji.Ui.PayPwdActivity;
import com.torralia.siji.Ui.StartActivity;
import com.torralia.siji.stub.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Runs the app's screens under Robolectric against the backend stand-in, as a person would go through them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRule {
    static {
        Backend.start();
    }

    @Before
    public void seed() {
        Backend.reset();
    }

    @After
    public void noLocation() {
        System.clearProperty("siji.location");
    }

    /** From the launcher through the login screen, by phone and password, to the driver's home. */
    public static MainActivity loginDriver(String phone) {
        LoginActivity login = next(open(StartActivity.class), LoginActivity.class);
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, "123456");
        click(login, R.id.tv_login_login);
        return next(login, MainActivity.class);
    }

    private static final AtomicInteger inFlight = new AtomicInteger();
    private static RequestQueue watched;

    /** Lets the main looper run until every Volley request has been answered and delivered. */
    public static void settle() {
        watch();
        long end = System.currentTimeMillis() + 15000;
        do {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (inFlight.get() == 0) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (inFlight.get() == 0) return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < end);
        throw new AssertionError("the backend stand-in did not answer in time");
    }

    /**
     * Gives the app a request queue with one network thread, so that the replies come back in the order
     * the screens asked for them and a test never depends on which of two parallel requests wins.
     */
    private static synchronized void watch() {
        RequestQueue queue = MyApplication.getHttpQueue();
        if (queue == watched) return;
        queue.stop();
        queue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()), 1);
        try {
            Field field = MyApplication.class.getDeclaredField("queue");
            field.setAccessible(true);
            field.set(null, queue);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        queue.start();
        watched = queue;
        inFlight.set(0);
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) inFlight.incrementAndGet();
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) inFlight.decrementAndGet();
            }
        });
    }

    public static <T extends Activity> T open(Class<T> cls, Intent intent) {
        watch();
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    public static <T extends Activity> T open(Class<T> cls) {
        return open(cls, new Intent());
    }

    /** Opens the screen that the given one started last. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null)
            throw new AssertionError("no screen was started from " + from.getClass().getSimpleName());
        if (!intent.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        return open(expected, intent);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The text of the view with this id on the given screen. */
    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id in the given dialog. */
    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** The text of the view with this id in the dialog shown last. */
    public static String dialogText(int id) {
        return text(ShadowDialog.getLatestDialog(), id);
    }

    /** Taps the button with this id in the dialog shown last and lets the app answer. */
    public static void dialogButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    /** Picks the item with this title in the popup menu shown last and lets the app answer. */
    public static void menu(String title) {
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        Menu items = popup.getMenu();
        for (int i = 0; i < items.size(); i++)
            if (items.getItem(i).getTitle().toString().equals(title))
                Shadows.shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(items.getItem(i));
        settle();
    }

    /** Opens the region picker from the field and taps the named entry of each column in turn; returns the picker. */
    public static Dialog pickRegion(Activity activity, int field, String... names) {
        click(activity, field);
        Dialog picker = ShadowDialog.getLatestDialog();
        int[] columns = {R.id.lv_location_left, R.id.lv_location_center, R.id.lv_location_right};
        for (int c = 0; c < names.length; c++) {
            ListView column = picker.findViewById(columns[c]);
            int i = 0;
            while (i < column.getChildCount() && !text(column.getChildAt(i), R.id.tv_lv_location_name).equals(names[c])) i++;
            if (i == column.getChildCount()) throw new AssertionError(names[c] + " not offered");
            column.performItemClick(column.getChildAt(i), i, i);
            settle();
        }
        return picker;
    }

    /** Presses the key with this label on the plate keyboard shown last. */
    public static void pressPlateKey(String label) {
        Button key = button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        if (key == null) throw new AssertionError("no key " + label);
        key.performClick();
    }

    private static Button button(View view, String label) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(label)) return (Button) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        return null;
    }

    /** Asserts that the screen started nothing (more). */
    public static void assertNoScreenStarted(Activity from) {
        assertNull(Shadows.shadowOf(from).getNextStartedActivity());
    }

    /** Settles until the condition holds; fails after 15 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
            settle();
        }
    }

    /** The text of the QR code the image view shows, or null while it shows none. */
    public static String qrText(ImageView view) {
        try {
            Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
            int[] px = new int[b.getWidth() * b.getHeight()];
            b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The WeChat app hands its response to the app's callback screen; the SDK's check of the intent
     * needs the real WeChat app, so the response reaches the screen's onResp.
     */
    public static void wechatResponds(Class<? extends Activity> entry, BaseResp resp) {
        ((IWXAPIEventHandler) Robolectric.buildActivity(entry).setup().get()).onResp(resp);
        settle();
    }

    /** The page the web view loaded last, as the stand-in serves it. */
    public static String page(WebView view) throws Exception {
        return new Scanner(new URL(Shadows.shadowOf(view).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
    }

    /** The app's stored login ("zysj.login"). */
    public static SharedPreferences loginPreferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zysj.login", Context.MODE_PRIVATE);
    }

    /** Logs in afresh (a stored user would skip the login screen). */
    public static MainActivity loginAfresh(String phone) {
        loginPreferences().edit().clear().commit();
        return loginDriver(phone);
    }

    /** Logs the driver in afresh and shows the mine tab. */
    public static MainActivity mine(String phone) {
        MainActivity main = loginAfresh(phone);
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(2);
        settle();
        return main;
    }

    /** Mine → the wallet of the given driver. */
    public static MineWalletActivity wallet(String phone) {
        MainActivity main = mine(phone);
        click(main, R.id.llayout_mine_wallet);
        return next(main, MineWalletActivity.class);
    }

    /** Logs d0001 in and shows the orders tab. */
    public static MainActivity orders() {
        MainActivity main = loginDriver("13800000001");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        settle();
        return main;
    }

    /** Types the pay password on the PayPwd screen `from` opened and hands its result back to `from`. */
    public static void payPwd(Activity from, String pwd) {
        PayPwdActivity pay = next(from, PayPwdActivity.class);
        type(pay, R.id.et_paypwd_pwd, pwd);
        click(pay, R.id.tv_paypwd_ok);
        assertTrue(pay.isFinishing());
        Shadows.shadowOf(from).receiveResult(pay.getIntent(), Shadows.shadowOf(pay).getResultCode(), Shadows.shadowOf(pay).getResultIntent());
        settle();
    }

    /** The stand-in's first record in the collection whose key has this value, or null. */
    public static JsonObject find(String collection, String key, String value) {
        for (JsonElement e : Backend.db.getAsJsonArray(collection))
            if (value.equals(e.getAsJsonObject().get(key).getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** All of the stand-in's records in the collection whose key has this value. */
    public static List<JsonObject> findAll(String collection, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : Backend.db.getAsJsonArray(collection))
            if (e.getAsJsonObject().has(key) && value.equals(e.getAsJsonObject().get(key).getAsString())) found.add(e.getAsJsonObject());
        return found;
    }

    /** The stand-in's user record, or null. */
    public static JsonObject user(String userLoginId) {
        return find("users", "userLoginId", userLoginId);
    }

    /** The stand-in's waybill, or null. */
    public static JsonObject order(String orderId) {
        return find("orders", "orderbillid", orderId);
    }

    /** The stand-in's record of the driver in a fleet, or null. */
    public static JsonObject teamDriver(String userLoginId) {
        return find("teamDrivers", "userLoginId", userLoginId);
    }

    private static int seq;

    /** Adds a waybill of d0001 for these goods, grabbed ageMinutes ago and waiting for loading. */
    public static String grabbed(String goodsId, long ageMinutes) {
        String id = "o95" + (++seq);
        JsonObject o = new JsonObject();
        o.addProperty("orderbillid", id);
        o.addProperty("goodsid", goodsId);
        o.addProperty("userLoginId", "d0001");
        o.addProperty("carid", "c01");
        o.addProperty("orderstate", 2);
        o.addProperty("createtime", System.currentTimeMillis() - ageMinutes * 60000);
        o.addProperty("abolishstatus", "1");
        Backend.db.getAsJsonArray("orders").add(o);
        return id;
    }

    /** The number of rows in the list, footers not counted. */
    public static int rows(Activity activity, int listId) {
        ListView list = activity.findViewById(listId);
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
    }

    /** The row of the list whose waybill number ends with the given id. */
    public static View row(Activity activity, int listId, String id) {
        ListView list = activity.findViewById(listId);
        for (int i = 0; i < rows(activity, listId); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (text(v, R.id.tv_dingdanhao).endsWith(id)) return v;
        }
        throw new AssertionError("no row " + id);
    }

    /** What row `position` of the list shows in the given text view. */
    public static String rowText(ListView list, int position, int id) {
        return text(list.getAdapter().getView(position, null, list), id);
    }

    /** Taps list or grid item `position` and returns its view. */
    public static View tapItem(AdapterView<?> list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        list.performItemClick(v, position, position);
        settle();
        return v;
    }

    /** Taps the view with this id inside the given row. */
    public static void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** Gallery stand-in: a MediaStore query answers the path of the test picture. */
    public static class Gallery extends ContentProvider {
        static String path;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{"_data"});
            c.addRow(new Object[]{path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Location, camera and storage allowed, GPS on, a ticket photo in the gallery. */
    public static void devices() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Shadows.shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Gallery.path = picture(new File(app.getCacheDir(), "ticket.jpg")).getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, "media");
    }

    private static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f;
    }

    /** Taps a photo tile (0: the picker is open already), picks the camera (top) or the gallery (bottom), hands back a picture, waits for the upload. */
    public static void photo(Activity activity, int tile, boolean fromGallery) throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true); // FileProvider 把各测试各自的外部存储目录缓存在静态表里
        ((Map<?, ?>) cache.get(null)).clear();
        if (tile != 0) click(activity, tile);
        ShadowDialog.getLatestDialog().findViewById(fromGallery ? R.id.tv_dialog_message_bottom : R.id.tv_dialog_message_top).performClick();
        Intent asked = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent data = null;
        if (fromGallery) data = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        else picture(new File(Environment.getExternalStorageDirectory(), "zy.jpg"));
        Shadows.shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, data);
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
    }

    private static long lastConfirm;

    /** Taps the button, agrees to the confirmation and waits for the upload; returns the confirmation's text. */
    public static String confirm(Activity activity, int button) throws Exception {
        click(activity, button);
        String tip = dialogText(R.id.tv_dialoggrab_content);
        long wait = lastConfirm + 1100 - System.currentTimeMillis(); // 防连点：同一按钮 1 秒内只认一次
        Thread.sleep(Math.max(0, wait));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialoggrab_right).performClick();
        lastConfirm = System.currentTimeMillis();
        final Dialog progress = ShadowDialog.getLatestDialog();
        waitUntil(() -> !progress.isShowing());
        return tip;
    }
}
