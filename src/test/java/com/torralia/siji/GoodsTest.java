/*
 * Robolectric tests for the goods list on the main screen, the goods details screen, and the
 * grab-order flow with its driver, car and face checks, run against Backend.db. rows() flattens
 * each laid-out list row into one string so the tests can compare whole lists; the tall
 * w400dp-h2000dp window leaves room for the loaded rows to be laid out as children. Tests change
 * Backend.db goods, cars, users and orders between steps and then refresh, search, filter by
 * region, or grab to see the effect. Grab taps go through noEarlierTap() first, because
 * ButtonUtils otherwise swallows a second tap on the same button.
 */
package com.torralia.siji;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.torralia.siji.Adapter.GoodsAdapter;
import com.torralia.siji.Model.BaseCar;
import com.torralia.siji.Ui.CarMessageActivity;
import com.torralia.siji.Ui.CompanyInfoActivity;
import com.torralia.siji.Ui.DriverInfoActivity;
import com.torralia.siji.Ui.GoodsDetailsActivity;

import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Utils.ButtonUtils;
import com.torralia.siji.stub.Backend;
import com.torralia.siji.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The goods list and its filters, goods details, grabbing an order, face verification. */
@Config(qualifiers = "w400dp-h2000dp")
public class GoodsTest extends AppRule {

    /** Forgets the last tap ButtonUtils keeps (a person takes more than its 1 s between two grabs). */
    private static void noEarlierTap() {
        try {
            // The field is static, so setInt takes null as the target. A missing or non-int field
            // fails the test with an AssertionError.
            Field last = ButtonUtils.class.getDeclaredField("lastButtonId");
            last.setAccessible(true);
            last.setInt(null, -1);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Each shown row as "loading→unloading fare trucks score distance". */
    private static List<String> rows(MainActivity main) {
        // Settles first so any pending reply is shown. A hidden list yields an empty result, which
        // is how the empty-filter cases read as zero rows.
        settle();
        ListView lv = (ListView) main.findViewById(R.id.lv_goods);
        List<String> l = new ArrayList<>();
        for (int i = 0; lv.getVisibility() == View.VISIBLE && i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            // Rows without the price view, such as a header or footer, are skipped.
            if (row.findViewById(R.id.tv_lv_goods_price) == null) continue;
            // The text of the view named destination comes first, then the one named origin,
            // matching the loading→unloading order of the expected strings.
            l.add(text(row, R.id.tv_lv_goods_destination) + "→" + text(row, R.id.tv_lv_goods_origin) + " " + text(row, R.id.tv_lv_goods_price)
                    + " " + text(row, R.id.tv_lv_goods_car) + " " + text(row, R.id.tv_lv_goods_score) + " " + text(row, R.id.tv_lv_goods_discount));
        }
        return l;
    }

    private static View v(MainActivity main, int id) {
        return main.findViewById(id);
    }

    /** A finger drag over the view by dy pixels. */
    private static void drag(View view, int dy) {
        long t = android.os.SystemClock.uptimeMillis();
        // Starts at (100, 300), moves in ten 10 ms steps to 300 + dy, and lifts at 120 ms. With dy
        // = −400, the y values are 260, 220 … −100, an upward swipe that scrolls toward the end of
        // the list.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 300 + dy * i / 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        settle();
    }

    /** Taps the goods row whose route starts with the given loading place and opens its details. */
    private static GoodsDetailsActivity details(MainActivity main, String from) {
        ListView lv = (ListView) main.findViewById(R.id.lv_goods);
        List<String> l = rows(main);
        for (int i = 0; i < l.size(); i++)
            if (l.get(i).startsWith(from + "→")) lv.performItemClick(lv.getChildAt(i), i, i);
        return next(main, GoodsDetailsActivity.class);
    }

    /** Taps 抢单 and returns the dialog it shows. */
    private static Dialog grab(GoodsDetailsActivity d) {
        // Without this, a grab within a second of an earlier one would be ignored and the latest
        // dialog would be a stale one.
        noEarlierTap();
        click(d, R.id.tv_goodsdetails_grab);
        return ShadowDialog.getLatestDialog();
    }

    /** The swipe layout's own refresh listener, as a finished pull-down calls it. */
    private static void pullToRefresh(MainActivity main) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(main.findViewById(R.id.swipe_goods))).onRefresh();
        settle();
    }

    @Test
    public void browseAndFilterTheGoodsList() throws Exception {
        System.setProperty("siji.location", "37.87,112.55"); // 司机在太原：距离从这里量
        // The 1003 goods gets an evaluateRate of 10 before login, so the first row already shows
        // the changed score.
        find("goods", "goodsGrowthId", "1003").addProperty("evaluateRate", 10);
        MainActivity main = loginDriver("13800000001");
        View root = main.getWindow().getDecorView();
        assertEquals(Arrays.asList("鄂尔多斯→大同 运费:***元/吨 待抢2车 1.0分 387KM", "神木→西安 运费:120.50元/吨 待抢3车 5.0分 261KM",
                "太原→唐山 运费:180元/吨 待抢5车 4.6分 18KM"), rows(main));
        GoodsAdapter goods = (GoodsAdapter) ((HeaderViewListAdapter) ((ListView) main.findViewById(R.id.lv_goods)).getAdapter()).getWrappedAdapter();
        // The row view from the 5.0-score goods is passed as convertView for the 1.0-score goods.
        // The stars must be reset: one full star, with the second and fifth empty.
        View reused = goods.getView(0, goods.getView(1, null, null), null); // 5.0 分那行复用给 1.0 分的货源
        int[] stars = {R.id.img_lv_goods_five1, R.id.img_lv_goods_five2, R.id.img_lv_goods_five5};
        int[] shown = {R.drawable.icon_whole_five, R.drawable.icon_assess_nullfive, R.drawable.icon_assess_nullfive};
        for (int i = 0; i < stars.length; i++)
            assertEquals(shown[i], Shadows.shadowOf(((ImageView) reused.findViewById(stars[i])).getDrawable()).getCreatedFromResId());
        type(main, R.id.et_searchcarteam, "榆林");
        click(main, R.id.btn_search);
        assertEquals(1, rows(main).size());
        find("goods", "goodsGrowthId", "1001").addProperty("currentFreight", 175);
        type(main, R.id.et_searchcarteam, "");
        // An empty search sends no query, so the 175 fare set just before stays hidden until the
        // pull-to-refresh.
        click(main, R.id.btn_search); // 空搜索不查询
        assertEquals(1, rows(main).size());
        pullToRefresh(main);
        assertEquals("太原→唐山 运费:175元/吨 待抢5车 4.6分 18KM", rows(main).get(2));
        // Choosing two region levels and closing the picker applies the loading-place filter.
        pickRegion(main, R.id.llayout_goods_destination, "山西省", "太原市").dismiss();
        assertEquals("山西省-太原市", text(root, R.id.tv_goods_destination));
        assertEquals(1, rows(main).size());
        pickRegion(main, R.id.llayout_goods_origin, "陕西省", "西安市", "雁塔区");
        assertEquals("陕西省-西安市-雁塔区", text(root, R.id.tv_goods_origin));
        // Adding the unloading-place filter leaves no match, so the empty layout shows.
        assertEquals(View.VISIBLE, v(main, R.id.llayout_goods_null).getVisibility());
        assertEquals(0, rows(main).size());
        // Removing the loading-place filter keeps the unloading one, so only the goods bound for
        // 西安 remain.
        click(main, R.id.img_goods_ddelete);
        assertEquals("装货地", text(root, R.id.tv_goods_destination));
        assertEquals(Arrays.asList("神木→西安 运费:120.50元/吨 待抢3车 5.0分 261KM"), rows(main));
        find("goods", "goodsGrowthId", "1002").addProperty("vehicleCount", "1");
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(1);
        ((ViewPager) main.findViewById(R.id.vp_main)).setCurrentItem(0); // action.RefreshGoods
        assertEquals(Arrays.asList("神木→西安 运费:120.50元/吨 待抢1车 5.0分 261KM"), rows(main));
    }

    @Test
    public void regionFilterSendsOnlyWhatWasPickedAndPagesOn() {
        for (int i = 0; i < 10; i++) {
            // Ten copies of 1002, each with a distinct id and an older createTime, fill the first
            // page.
            JsonObject g = find("goods", "goodsGrowthId", "1002").deepCopy();
            g.addProperty("goodsGrowthId", "20" + i);
            g.addProperty("createTime", 1700000000000L - i);
            Backend.db.getAsJsonArray("goods").add(g);
        }
        MainActivity main = loginDriver("13800000001");
        ListView lv = (ListView) main.findViewById(R.id.lv_goods);
        assertEquals(10, ((GoodsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getCount());
        drag(lv, -400);
        // Dragging to the end loads the next page, so 10 copies plus the 3 seeded rows gives 13.
        assertEquals(13, ((GoodsAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter()).getCount());
        // 三级选完时关闭和选中各查一次：两次回复不得叠加
        pickRegion(main, R.id.llayout_goods_destination, "山西省", "太原市", "小店区");
        assertEquals(View.VISIBLE, v(main, R.id.img_goods_ddelete).getVisibility());
        // A single row means the two replies for one three-level pick replaced each other rather
        // than adding up.
        assertEquals(Arrays.asList("太原→唐山 运费:180元/吨 待抢5车 4.6分 512KM"), rows(main));
        // 打开卸货地又取消：不沿用装货地的地区
        pickRegion(main, R.id.llayout_goods_origin).dismiss();
        assertEquals(1, rows(main).size());
        assertEquals(View.GONE, v(main, R.id.img_goods_odelete).getVisibility());
    }

    @Test
    public void detailsShowTheGoodsAndTheShipperIsDialled() {
        MainActivity main = loginDriver("13800000001");
        GoodsDetailsActivity d = details(main, "太原");
        View root = d.getWindow().getDecorView();
        assertEquals("太原", text(root, R.id.tv_goodsdetails_origin));
        assertEquals("唐山", text(root, R.id.tv_goodsdetails_destination));
        assertEquals("运费:180", text(root, R.id.tv_goodsdetails_price));
        assertEquals("晋能煤业有限公司", text(root, R.id.tv_goodsdetails_name));
        ListView table = (ListView) d.findViewById(R.id.lv_goodsdetails_message);
        assertEquals("煤炭", text(table.getChildAt(0), R.id.tv_lv_goodsdetails2));
        assertEquals("2‰", text(table.getChildAt(1), R.id.tv_lv_goodsdetails4));
        find("goods", "goodsGrowthId", "1001").addProperty("goodsName", "块煤");
        // A pause and resume reloads the goods, so the renamed goods appears in the same table
        // view.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(d); // 离开再回到本页：重新加载
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(d);
        settle();
        assertEquals("块煤", text(table.getChildAt(0), R.id.tv_lv_goodsdetails2));
        click(d, R.id.img_goodsdetails_phonecall);
        // The phone icon starts an ACTION_DIAL intent for the shipper's number; no other screen
        // follows.
        Intent dial = Shadows.shadowOf(d).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13700000001", dial.getDataString());
        assertNoScreenStarted(d);
    }

    @Test
    public void detailsOfGoodsGoneToastAndClose() {
        MainActivity main = loginDriver("13800000001");
        // Loads the list first, so the row can still be tapped after the goods is deleted from
        // Backend.db.
        rows(main);
        Backend.db.getAsJsonArray("goods").remove(find("goods", "goodsGrowthId", "1001"));
        GoodsDetailsActivity d = details(main, "太原");
        assertEquals("货源不存在或已下架", toast());
        assertTrue(d.isFinishing());
    }

    @Test
    public void callingTheShipperNeedsACertifiedEnabledCar() {
        find("cars", "carId", "c01").addProperty("carStatus", 0);
        GoodsDetailsActivity d = details(loginDriver("13800000001"), "太原");
        // With car c01 disabled, the grab dialog shows no enabled car and the phone icon gives a
        // toast.
        assertEquals("车牌号: 暂无启用车辆 ", text(grab(d), R.id.tv_car));
        ShadowDialog.getLatestDialog().dismiss();
        click(d, R.id.img_goodsdetails_phonecall);
        assertEquals("还没有启用的车辆！", toast());
        // Once both cars lose certification, the phone icon gives the certification toast instead.
        find("cars", "carId", "c01").addProperty("isAuthentication", 0);
        find("cars", "carId", "c02").addProperty("isAuthentication", 0);
        click(d, R.id.img_goodsdetails_phonecall);
        assertEquals("还没有认证通过的车辆！", toast());
        d = details(loginAfresh("13800000002"), "太原");
        click(d, R.id.img_goodsdetails_phonecall);
        // For this second driver, the phone icon shows a dialog with the left image visible rather
        // than dialling.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_left).getVisibility());
        assertNoScreenStarted(d);
    }

    @Test
    public void grabAnOrderOpensTheOrdersTab() {
        GoodsDetailsActivity d = details(loginDriver("13800000001"), "神木");
        Dialog confirm = grab(d);
        assertEquals("装货地址:神木·陕西省榆林市神木市大柳塔煤矿\n卸货地址:西安·陕西省西安市雁塔区电厂", dialogText(R.id.tv_dialoggrab_content));
        assertEquals("运费:120.50", text(confirm, R.id.tv_red));
        assertEquals("车牌号:晋A12345", text(confirm, R.id.tv_car));
        // Confirming the grab adds an order for goods 1002, this driver and car c01, then returns
        // to MainActivity on tab 1.
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("抢单成功！", toast());
        MainActivity main = next(d, MainActivity.class);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_main)).getCurrentItem());
        JsonArray orders = Backend.db.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("1002 d0001 c01", order.get("goodsid").getAsString() + " " + order.get("userLoginId").getAsString() + " " + order.get("carid").getAsString());
        // The waiting count drops by one, from 3 to 2.
        assertEquals("2", find("goods", "goodsGrowthId", "1002").get("vehicleCount").getAsString());
        // 已抢到的货源（种子运单 o9001）：300 的提示，确定后回首页
        d = details(main, "太原");
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("您已抢到该货源，请勿重复抢单\n", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals(0, next(d, MainActivity.class).getIntent().getIntExtra("grabid", 0));
    }

    @Test
    public void grabFollowsEachAnswerOfTheChecks() {
        int orders = Backend.db.getAsJsonArray("orders").size();
        GoodsDetailsActivity d = details(loginDriver("13800000001"), "太原");
        // 快速连点只算一次
        noEarlierTap();
        // Two performClick calls with no reset between them: the second is swallowed, and the same
        // dialog stays the latest.
        d.findViewById(R.id.tv_goodsdetails_grab).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.tv_goodsdetails_grab).performClick();
        assertSame(first, ShadowDialog.getLatestDialog());
        first.dismiss();
        // 启用的车未认证 → 306 → 车辆信息
        find("cars", "carId", "c01").addProperty("isAuthentication", 0);
        find("cars", "carId", "c02").addProperty("isAuthentication", 0);
        // Both cars lose certification, so the check sends the driver to CarMessageActivity with
        // car c01.
        settle();
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("您的车辆还未认证通过", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("c01", ((BaseCar) next(d, CarMessageActivity.class).getIntent().getSerializableExtra("data")).getCarId());
        // 认证通过但没有启用的车 → 提示
        find("cars", "carId", "c02").addProperty("isAuthentication", 1);
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("还没有启用的车辆！", toast());
        // 没有车 → 认证对话框（添加车辆）
        Backend.db.getAsJsonArray("cars").remove(find("cars", "carId", "c01"));
        Backend.db.getAsJsonArray("cars").remove(find("cars", "carId", "c02"));
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.img_dialog_right).getVisibility());
        assertEquals(orders, Backend.db.getAsJsonArray("orders").size());
        // 车辆被驳回 → findCarsById 的提示 → 我的车辆
        d = details(loginAfresh("13800000003"), "太原");
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("您的车辆认证未通过，请前往修改", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        next(d, CompanyInfoActivity.class);
        // 车辆已通过而司机被驳回 → 302 → 司机信息
        find("cars", "carId", "c03").addProperty("isAuthentication", 1);
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals(2, next(d, DriverInfoActivity.class).getIntent().getIntExtra("code", -1));
        // 实名了但未提交司机认证 → 305 → 查询后去司机信息
        JsonObject u = user("d0002");
        u.addProperty("realName", "李明");
        u.addProperty("peopleCard", "140105199202023316");
        d = details(loginAfresh("13800000002"), "太原");
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals("您还未进行司机认证，请先认证\n", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        assertEquals(0, next(d, DriverInfoActivity.class).getIntent().getIntExtra("type", -1));

        // 只有 0 类货源可抢
        GoodsDetailsActivity other = open(GoodsDetailsActivity.class, new Intent().putExtra("id", "1004").putExtra("type", "1"));
        Dialog before = ShadowDialog.getLatestDialog();
        click(other, R.id.tv_goodsdetails_grab);
        assertSame(before, ShadowDialog.getLatestDialog());
        assertEquals(orders, Backend.db.getAsJsonArray("orders").size());
    }

    @Test
    public void aHiddenFareStaysMaskedInDetailsAndTheGrabDialog() {
        GoodsDetailsActivity d = details(loginDriver("13800000001"), "鄂尔多斯");
        // A masked fare stays 运费:*** in the details and in the grab dialog alike.
        assertEquals("运费:***", text(d, R.id.tv_goodsdetails_price));
        assertEquals("运费:***", text(grab(d), R.id.tv_red));
    }

    @Test
    public void grabNeedsRealNameFirst() {
        GoodsDetailsActivity d = details(loginDriver("13800000002"), "太原");
        grab(d);
        dialogButton(R.id.btn_dialoggrab_right);
        // A driver without real-name verification is sent to CompanyInfoActivity.
        assertEquals("您还未进行实名活体认证，请前往认证", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        next(d, CompanyInfoActivity.class);
    }

    @Test
    public void faceVerificationLetsAVerifiedDriverGrab() {
        int orders = Backend.db.getAsJsonArray("orders").size();
        GoodsDetailsActivity d = details(loginDriver("13800000001"), "神木");
        // The mini program response is delivered through WXEntryActivity, and for the verified
        // driver the grab goes ahead as if a face check had passed.
        wechatResponds(WXEntryActivity.class, new WXLaunchMiniProgram.Resp()); // 微信小程序刷脸返回时
        assertEquals("抢单成功！", toast());
        next(d, MainActivity.class);
        assertNotNull(loginPreferences().getString("zgaccess_token", null));
        // 未刷脸的司机：申请刷脸单号并拉起小程序（此处没有微信）
        d = details(loginAfresh("13800000004"), "太原");
        wechatResponds(WXEntryActivity.class, new WXLaunchMiniProgram.Resp());
        assertNotNull(user("d0004").getAsJsonObject("driver").get("faceOrder"));
        assertNoScreenStarted(d);
        assertEquals(orders + 1, Backend.db.getAsJsonArray("orders").size());
    }
}
