/*
 * Exercises the driver's waybill screens against the stub Backend. Tests seed orders with grabbed,
 * open the orders tab, and act through rows, dialogs and the activities each tap starts. A
 * waybill's orderstate decides its sub-tab: it is 0 after giving up, 3 after loading and 4 after
 * unloading, and broadcasts such as action.LoadingOrders make the lists reload. Static helpers
 * chain the common paths, such as picking a bank card to reach loading or switching tabs to reach
 * unloading. Asserts then read back the rows the app wrote into Backend.db.
 */
package com.torralia.siji;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torralia.siji.Ui.CeShiActivity;
import com.torralia.siji.Ui.GiveUpActivity;
import com.torralia.siji.Ui.LoadingActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.RoutePlanActivity;
import com.torralia.siji.Ui.UnLoadingActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Waybills by status, giving up, shipper's cancellation, entrustment, loading, unloading, navigation, trip reporting. */
public class OrdersTest extends AppRule {

    @Before
    public void device() throws Exception {
        devices();
    }

    /**
     * Reads one string field of the row that find returns. A missing row yields null (see the
     * assertNull checks on find), so get fails with a NullPointerException; use this only for rows
     * known to exist.
     */
    static String field(String col, String key, String id, String f) { return find(col, key, id).get(f).getAsString(); }

    /** Whether the home screen was started (location reporting's success path). */
    static boolean startedHome(Activity a) {
        boolean home = false;
        // Drains every queued started intent rather than stopping at the first match, so later
        // calls see an empty queue. The result is true if any of those intents targeted
        // MainActivity.
        for (Intent i; (i = Shadows.shadowOf(a).getNextStartedActivity()) != null; )
            home |= i.getComponent() != null && i.getComponent().getClassName().equals(MainActivity.class.getName());
        return home;
    }

    /** 上传磅单 → 选本人银行卡 → 确定 → 装货详情。 */
    static LoadingActivity loading(MainActivity main, String id) {
        // Opens the bank-card dialog from the row, ticks a card, lets the click settle, then
        // confirms before expecting the loading screen.
        tap(row(main, R.id.lv_loading, id), R.id.tv_orders_message);
        ListView cards = ShadowDialog.getLatestDialog().findViewById(R.id.lv_banklist_list);
        // Takes index 0, so the dialog must list at least one card for this helper to work.
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.cb_lv_bankcardlist).performClick();
        settle();
        dialogButton(R.id.btn_dialogbanklist_right);
        return next(main, LoadingActivity.class);
    }


    @Test
    public void ordersTabShowsEachStatusInItsSubTab() {
        // One waybill is grabbed for goods 1001, while rows o9001 to o9005 in the other tabs
        // already exist in the backend.
        String fresh = grabbed("1001", 30);
        MainActivity main = orders();
        assertEquals(1, rows(main, R.id.lv_loading));
        // Goods 1001 is priced at 180 per tonne, the rate the loading test multiplies by.
        assertEquals("运费:180元/吨", text(row(main, R.id.lv_loading, fresh), R.id.tv_lv_order_price));
        click(main, R.id.rlayout_orders_uploading);
        row(main, R.id.lv_uploading, "o9001");
        click(main, R.id.rlayout_orders_account);
        assertEquals("提醒结算", text(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_send));
        // A non-empty tab hides the empty-list placeholder.
        assertEquals(View.GONE, main.findViewById(R.id.llayout_orders_null).getVisibility());
        click(main, R.id.rlayout_orders_send);
        assertEquals("详评", text(row(main, R.id.lv_send, "o9003"), R.id.tv_orders_message));
        assertEquals("删除运单", text(row(main, R.id.lv_send, "o9004"), R.id.tv_orders_message));
        click(main, R.id.rlayout_orders_appraise);
        assertEquals("驳回理由:磅单照片与重量不符", text(row(main, R.id.lv_assess, "o9005"), R.id.tv_lv_order_waiting));
        // Raising o9002 to state 3 and sending the reload broadcast moves it into the to-unload
        // tab beside o9001, so that tab now holds 2 rows.
        order("o9002").addProperty("orderstate", 3);
        main.sendBroadcast(new Intent("action.LoadingOrders"));
        settle();
        assertEquals(2, rows(main, R.id.lv_uploading));
    }


    @Test
    public void givingUpNeedsExactlyOneReason() {
        String id = grabbed("1001", 30);
        MainActivity main = orders();
        tap(row(main, R.id.lv_loading, id), R.id.tv_orders_giveup);
        GiveUpActivity give = next(main, GiveUpActivity.class);
        // Submitting with no reason ticked is refused.
        click(give, R.id.tv_giveup);
        assertEquals("请选择取消原因", toast());
        click(give, R.id.img_giveup_other);
        assertEquals(View.VISIBLE, give.findViewById(R.id.et_giveup_reason).getVisibility());
        // The reasons are exclusive: ticking "too far" unticks "other" and hides its free-text
        // field again.
        click(give, R.id.img_giveup_far);
        assertFalse(((CheckBox) give.findViewById(R.id.img_giveup_other)).isChecked());
        assertEquals(View.GONE, give.findViewById(R.id.et_giveup_reason).getVisibility());
        click(give, R.id.tv_giveup);
        assertTrue(give.isFinishing());
        // A successful give-up returns the waybill to state 0, records the reason text and removes
        // it from the loading list. The goods' vehicleCount then reads 6.
        assertEquals(0, order(id).get("orderstate").getAsInt());
        assertEquals("距离太远", order(id).get("abolishreason").getAsString());
        assertEquals("6", field("goods", "goodsId", "1001", "vehicleCount"));
        assertEquals(0, rows(main, R.id.lv_loading));
    }

    @Test
    public void giveUpRepliesByTheOrdersAgeAndTheShipper() {
        // The second argument of grabbed is read here as the waybill's age in minutes: 2 minutes,
        // six hours and one hour. These lead to the direct, expired and shipper-cancelled replies.
        String fresh = grabbed("1001", 2), old = grabbed("1002", 6 * 60), mid = grabbed("1003", 60);
        MainActivity main = orders();
        tap(row(main, R.id.lv_loading, fresh), R.id.tv_orders_giveup); // 200：刚抢到，直接放弃
        // A fresh waybill is dropped without opening the reason screen.
        assertNull(Shadows.shadowOf(main).getNextStartedActivity());
        assertEquals(0, order(fresh).get("orderstate").getAsInt());
        assertEquals(2, rows(main, R.id.lv_loading));
        tap(row(main, R.id.lv_loading, old), R.id.tv_orders_giveup); // 301：超过五小时
        assertEquals("此订单已失效，原因：超过五小时！", toast());
        assertEquals(1, rows(main, R.id.lv_loading));
        order(mid).addProperty("abolishstatus", "2"); // 302：货主已取消
        tap(row(main, R.id.lv_loading, mid), R.id.tv_orders_giveup);
        assertEquals("此订单已失效，原因：货主已取消！", toast());
        // 300 后原因提交失败：提示原因并刷新列表（广播名已改正）
        Backend.db.getAsJsonArray("orders").remove(order(mid));
        String late = grabbed("1001", 30);
        main.sendBroadcast(new Intent("action.refreshOrders"));
        settle();
        tap(row(main, R.id.lv_loading, late), R.id.tv_orders_giveup);
        GiveUpActivity give = next(main, GiveUpActivity.class);
        // The state changes after the reason screen has opened. The submit therefore fails, shows
        // the reason, still closes the screen and leaves the list empty.
        order(late).addProperty("orderstate", 3);
        click(give, R.id.img_giveup_cheap);
        click(give, R.id.tv_giveup);
        assertEquals("运单状态已变更，不能放弃", toast());
        assertTrue(give.isFinishing());
        assertEquals(0, rows(main, R.id.lv_loading));
    }


    @Test
    public void aShippersLateCancellationIsRefusedOrAgreed() {
        // Both waybills are marked as cancelled by the shipper before the tab opens, so a
        // cancellation dialog appears for each in turn.
        String a = grabbed("1001", 40), b = grabbed("1002", 50);
        order(a).addProperty("abolishstatus", "2");
        order(b).addProperty("abolishstatus", "2");
        MainActivity main = orders();
        assertTrue(dialogText(R.id.tv_dialoggrab_content).contains("货主已经取消订单"));
        dialogButton(R.id.btn_dialoggrab_right); // 不同意：货主赔付 10 元（列表中最后一单）
        // Refusing sets withhold to 1 and brings the driver's cash to 1010.0. Agreeing for a then
        // sets withhold to 2 and leaves the cash unchanged. Each answer removes one row.
        assertEquals("1", order(b).get("withhold").getAsString());
        assertEquals(1010.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        assertEquals(1, rows(main, R.id.lv_loading));
        dialogButton(R.id.btn_dialoggrab_left); // 同意：货主免责
        assertEquals("2", order(a).get("withhold").getAsString());
        assertEquals(1010.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        assertEquals(0, rows(main, R.id.lv_loading));
    }


    @Test
    public void anEntrustedCardNeedsTheStatementTicked() {
        String id = grabbed("1001", 30);
        String other = grabbed("1002", 30);
        // Adds a second card with status 2 for the same driver. The dialog lists it after the
        // driver's own card, labelled as entrusted collection.
        JsonObject card = new JsonObject();
        card.addProperty("userId", "d0001");
        card.addProperty("bank_account_name", "李强");
        card.addProperty("bank_account_no", "6217000011112222");
        card.addProperty("status", "2");
        Backend.db.getAsJsonArray("bankaccounts").add(card);
        MainActivity main = orders();
        tap(row(main, R.id.lv_loading, id), R.id.tv_orders_message);
        Dialog d = ShadowDialog.getLatestDialog();
        ListView cards = d.findViewById(R.id.lv_banklist_list);
        assertEquals(2, cards.getAdapter().getCount());
        View entrusted = cards.getAdapter().getView(1, null, cards);
        assertEquals("委托代收", text(entrusted, R.id.tv_lv_bankcardlist_type));
        // Confirming with no card ticked is refused.
        d.findViewById(R.id.btn_dialogbanklist_right).performClick();
        assertEquals("请先选择银行卡", toast());
        tap(entrusted, R.id.cb_lv_bankcardlist);
        CheckBox statement = d.findViewById(R.id.ck_dialogbanklist);
        // Ticking the entrusted card fills the statement with the driver's identity, plate and
        // card number. Confirming stays refused until the statement is checked, and no entrust row
        // is written meanwhile.
        assertTrue(statement.getText().toString().startsWith("本人张伟，身份证号140105198001011233，车牌号晋A12345，在蓝桥物流网装货，产生的所有运费，委托到6217000011112222账户"));
        d.findViewById(R.id.btn_dialogbanklist_right).performClick();
        assertEquals("请先勾选委托代收责任说明", toast());
        assertNull(find("entrusts", "orderId", id));
        statement.setChecked(true);
        d.findViewById(R.id.btn_dialogbanklist_right).performClick();
        // Once confirmed, the entrust row holds status 2, the card number and the holder's name,
        // and the loading screen opens for this waybill.
        settle();
        assertEquals("2", field("entrusts", "orderId", id, "status"));
        assertEquals("6217000011112222", field("entrusts", "orderId", id, "bank_account_no"));
        assertEquals("李强", field("entrusts", "orderId", id, "user_name"));
        LoadingActivity load = next(main, LoadingActivity.class);
        assertEquals("订单号码：" + id, text(load, R.id.tv_loading_id));

        // 另一张运单没有存过委托，上一张选的卡不会带过来
        tap(row(main, R.id.lv_loading, other), R.id.tv_orders_message);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialogbanklist_right).performClick();
        assertEquals("请先选择银行卡", toast());
    }


    @Test
    public void loadingUploadsTheTicketAndMovesTheWaybillToUnloading() throws Exception {
        String id = grabbed("1001", 30);
        MainActivity main = orders();
        LoadingActivity load = loading(main, id);
        // Net weight is gross minus tare, and the price is net times the rate: 40 − 15.5 = 24.50
        // and 24.5 × 180 = 4410.00.
        type(load, R.id.et_loading_mz, "40");
        type(load, R.id.et_loading_pz, "15.5");
        assertEquals("24.50", text(load, R.id.et_loading_jz));
        assertEquals("4410.00", text(load, R.id.tv_loading_price));
        // Without a ticket photo the confirm is refused.
        click(load, R.id.tv_loading_ok);
        assertEquals("请等待装货磅单上传", toast());
        photo(load, R.id.img_loading_picture, true);
        // confirm returns the prompt text, which begins with the typed weights.
        String tip = confirm(load, R.id.tv_loading_ok);
        assertTrue(tip.startsWith("毛重:40\n皮重:15.5"));
        assertTrue(load.isFinishing());
        JsonObject pound = find("pounds", "orderId", id);
        assertEquals("24.50", pound.get("originalSuttle").getAsString());
        assertEquals("4410.00", pound.get("receivable").getAsString());
        // Loading moves the waybill to state 3 and stores the computed net and amount on its pound
        // row.
        assertEquals(3, order(id).get("orderstate").getAsInt());
        // Opens the stored ticket image URL and reads one byte, so the uploaded image must be
        // readable.
        InputStream in = new URL(pound.get("shipmentImg").getAsString()).openStream();
        assertTrue(in.read() >= 0);
        in.close();
        assertEquals(2, rows(main, R.id.lv_uploading)); // action.LoadingOrders 刷新待卸货
        assertFalse(startedHome(load)); // findCode（许可）被拒，不开始轨迹上报
    }

    @Test
    public void loadingNeedsLocationPermissionAndGps() {
        String id = grabbed("1001", 30);
        MainActivity main = orders();
        // GPS is switched off before the loading screen opens, so the screen shows the GPS dialog;
        // its left button closes the screen.
        Shadows.shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LoadingActivity load = loading(main, id);
        Dialog gps = ShadowDialog.getLatestDialog();
        assertTrue(text(gps, R.id.tv_dialoggrab_content).startsWith("应监管部门要求，请前往权限管理中打开GPS定位服务"));
        gps.findViewById(R.id.btn_dialoggrab_left).performClick();
        assertTrue(load.isFinishing());
        // Fine location is then denied, and a denied result (-1, PERMISSION_DENIED) for request
        // code 1 is delivered. This shows the permission toast and closes the screen.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        load = loading(main, id);
        load.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, new int[]{-1});
        assertEquals("未开启定位权限,不能使用此功能", toast());
        assertTrue(load.isFinishing());
    }

    @Test
    public void loadingChecksTheWeightsOfEachMode() {
        // Goods 1001 to 1004 use four weight modes: gross and tare, net only, no weight, and
        // counting by trays.
        String gross = grabbed("1001", 30), net = grabbed("1002", 31), none = grabbed("1003", 32), trays = grabbed("1004", 33);
        MainActivity main = orders();
        LoadingActivity load = loading(main, gross);
        click(load, R.id.tv_loading_ok);
        assertEquals("毛重不能为空", toast());
        type(load, R.id.et_loading_mz, "10");
        type(load, R.id.et_loading_pz, "20");
        click(load, R.id.tv_loading_ok);
        // The checks fire in order: empty gross, then tare above gross, then net above the cap of
        // 50 (here 80 − 20 = 60).
        assertEquals("皮重不能大于毛重", toast());
        type(load, R.id.et_loading_mz, "80");
        click(load, R.id.tv_loading_ok);
        assertEquals("净重不能大于50", toast());
        load = loading(main, net);
        click(load, R.id.tv_loading_ok);
        assertEquals("净重不能为空", toast());
        // In net-only mode the typed net is shown with two decimals and priced directly: 12 ×
        // 120.5 = 1446.00.
        type(load, R.id.loading_jz, "12");
        assertEquals("12.00", text(load, R.id.et_loading_jz));
        assertEquals("1446.00", text(load, R.id.tv_loading_price));
        // 50.5 exceeds the cap of 50 and is refused.
        type(load, R.id.loading_jz, "50.5");
        click(load, R.id.tv_loading_ok);
        assertEquals("净重不能大于50", toast());
        load = loading(main, trays);
        // Tray goods swap the tonne and per-tonne labels for tray units.
        assertEquals("盘", text(load, R.id.tv_dun));
        assertEquals("元/盘", text(load, R.id.tv_disc));
        load = loading(main, none);
        // The no-weight mode fills the net field with a notice but still needs the photo.
        assertEquals("此单无需填写净重，可直接上传", text(load, R.id.et_loading_jz));
        click(load, R.id.tv_loading_ok);
        assertEquals("请等待装货磅单上传", toast());
    }

    @Test
    public void theLoadingTicketIsRefusedWhenTheShipperCancelledOrTheOrderExpired() throws Exception {
        Backend.stamp("basepound/create"); // 回复带服务器时间戳，其数字含 200
        String a = grabbed("1002", 30), b = grabbed("1002", 4 * 60);
        MainActivity main = orders();
        LoadingActivity load = loading(main, a);
        type(load, R.id.loading_jz, "30");
        photo(load, R.id.img_loading_picture, true);
        // The shipper cancels a after the photo is taken, so the refusal can come only from the
        // backend's reply at confirm.
        order(a).addProperty("abolishstatus", "2");
        confirm(load, R.id.tv_loading_ok);
        assertEquals("此订单已失效，原因：货主已取消", toast());
        assertTrue(load.isFinishing());
        load = loading(main, b);
        type(load, R.id.loading_jz, "30");
        photo(load, R.id.img_loading_picture, true);
        // b's createtime is set 5 hours and 1 minute back, just past the five-hour limit.
        order(b).addProperty("createtime", System.currentTimeMillis() - 5 * 3600000L - 60000);
        confirm(load, R.id.tv_loading_ok);
        assertEquals("此订单已失效，原因：超过五小时！", toast());
        assertTrue(load.isFinishing());
        // Neither refused ticket leaves a pound row.
        assertNull(find("pounds", "orderId", a));
        assertNull(find("pounds", "orderId", b));
    }


    /**
     * Switches to the to-unload tab first, because the row lookup searches that tab's list.
     */
    static UnLoadingActivity unloading(MainActivity main, String id) {
        click(main, R.id.rlayout_orders_uploading);
        tap(row(main, R.id.lv_uploading, id), R.id.tv_orders_message);
        return next(main, UnLoadingActivity.class);
    }

    @Test
    public void unloadingComputesNetAndShortfallAndSettlesNext() throws Exception {
        MainActivity main = orders();
        UnLoadingActivity un = unloading(main, "o9001");
        View v = un.findViewById(android.R.id.content);
        type(un, R.id.et_uploading_mz, "50");
        type(un, R.id.et_uploading_pz, "16");
        type(un, R.id.et_uploading_kz, "300");
        // Net is gross minus tare minus the deduction, taken as kilograms: 50 − 16 − 0.300 =
        // 33.700, shown with three decimals.
        assertEquals("33.700", text(v, R.id.tv_uploading_jz));
        assertEquals("0.300", text(v, R.id.tv_uploading_kd));
        // Without the unload photo the confirm is refused.
        click(un, R.id.tv_unloading_cancle);
        assertEquals("请等待卸货磅单上传", toast());
        photo(un, R.id.img_unloading_picture, true);
        confirm(un, R.id.tv_unloading_cancle);
        assertEquals("该车已卸货成功，您可去抢其他优质货源啦！", toast());
        assertTrue(un.isFinishing());
        JsonObject pound = find("pounds", "orderId", "o9001");
        assertEquals("33.700", pound.get("netReceipts").getAsString());
        assertEquals("0.300", pound.get("deficit").getAsString());
        assertEquals("300", pound.get("wastage").getAsString());
        assertTrue(pound.get("disburdenImg").getAsString().startsWith("http"));
        // Unloading writes the net, shortfall and deduction to the pound row and moves the waybill
        // to state 4.
        assertEquals(4, order("o9001").get("orderstate").getAsInt());
        assertEquals(2, rows(main, R.id.lv_finish)); // action.unloadingOrders 刷新待结算
        assertFalse(startedHome(un)); // 无轨迹凭证，不调用停止上报
    }

    @Test
    public void unloadingChecksWeightsAndTheTenMinuteGap() throws Exception {
        // Loading is dated 5 minutes back, under the 10-minute minimum between loading and
        // unloading.
        find("pounds", "orderId", "o9001").addProperty("shipmentTime", System.currentTimeMillis() - 5 * 60000);
        MainActivity main = orders();
        UnLoadingActivity un = unloading(main, "o9001");
        click(un, R.id.tv_unloading_cancle);
        assertEquals("毛重不能为空", toast());
        type(un, R.id.et_uploading_mz, "10");
        type(un, R.id.et_uploading_pz, "16");
        // The weight checks run in the same order as for loading: empty gross, tare above gross,
        // then net above 50 (70 − 16 = 54).
        click(un, R.id.tv_unloading_cancle);
        assertEquals("皮重不能大于毛重", toast());
        type(un, R.id.et_uploading_mz, "70");
        click(un, R.id.tv_unloading_cancle);
        assertEquals("净重不能大于50", toast());
        type(un, R.id.et_uploading_mz, "49");
        photo(un, R.id.img_unloading_picture, true);
        confirm(un, R.id.tv_unloading_cancle);
        // With valid weights only the time gap stops the confirm: the screen stays open and the
        // state stays 3.
        assertEquals("装货时间和卸货时间间隔不能短于10分钟！", toast());
        assertFalse(un.isFinishing());
        assertEquals(3, order("o9001").get("orderstate").getAsInt());

        // Turns goods 1001 into net-only mode, in which a net of 0 counts as empty.
        find("goods", "goodsGrowthId", "1001").addProperty("onlyNetweight", "1");
        un = unloading(main, "o9001");
        type(un, R.id.loading_jz, "0");
        photo(un, R.id.img_unloading_picture, true);
        click(un, R.id.tv_unloading_cancle);
        assertEquals("净重不能为空", toast());
    }

    @Test
    public void tripReportingScreenOpensFromUnloading() {
        MainActivity main = orders();
        UnLoadingActivity un = unloading(main, "o9001");
        // The test button opens the trip screen, prefilled with the driver's name and plate.
        click(un, R.id.btn_unloading_ceshi);
        CeShiActivity ce = next(un, CeShiActivity.class);
        assertEquals("张伟", ((EditText) ce.findViewById(R.id.et_ceshi_name)).getText().toString());
        assertEquals("晋A12345", ((EditText) ce.findViewById(R.id.et_ceshi_carno)).getText().toString());
        type(ce, R.id.et_ceshi_name, "王五");
        // Captures standard output to read the result lines the buttons print. The stream is
        // restored in finally so a failing click cannot leave it redirected.
        java.io.ByteArrayOutputStream log = new java.io.ByteArrayOutputStream();
        java.io.PrintStream out = System.out;
        System.setOut(new java.io.PrintStream(log, true));
        try {
            for (int b : new int[]{R.id.btn_ceshi_stop, R.id.btn_ceshi_restart, R.id.btn_ceshi_stop2, R.id.btn_ceshi_restart2}) click(ce, b);
        } finally {
            System.setOut(out);
        }
        // 没有 findCode 发的凭据便没有 auth，定位 SDK 拒绝暂停和重启
        assertTrue(log.toString().contains("Pause失败") && log.toString().contains("restart失败"));
        assertFalse(log.toString().contains("Pause成功") || log.toString().contains("restart成功"));
        // A failed pause and restart leave the screen open.
        assertFalse(ce.isFinishing());
    }


    @Test
    public void navigationWithoutMapAppsAsksToInstallOne() throws Exception {
        String id = grabbed("1001", 30);
        MainActivity main = orders();
        // The location button opens route planning, whose page URL ends with the destination
        // coordinates.
        tap(row(main, R.id.lv_loading, id), R.id.tv_orders_location);
        RoutePlanActivity route = next(main, RoutePlanActivity.class);
        WebView web = route.findViewById(R.id.wb_routeplan);
        assertTrue(Shadows.shadowOf(web).getLastLoadedUrl().endsWith("&&mbend_x=112.5650&&mbend_y=37.7361"));
        assertTrue(page(web).contains("<p>终点：112.5650,37.7361</p>"));
        // With neither map app installed, each button only asks for that app to be installed.
        click(route, R.id.tv_routeplan_baidu);
        assertEquals("请安装百度地图", toast());
        click(route, R.id.tv_routeplan_gaode);
        assertEquals("请安装高德地图", toast());
    }
}
