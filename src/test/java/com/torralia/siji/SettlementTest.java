/*
 * Follows a waybill after unloading through reminders, settlement details, ticket corrections,
 * rating, deletion, history, appeals, statistics and pending ratings, with devices() run before
 * each test. Each test opens the orders tab or the mine screen, taps a button on the row of a
 * named waybill, then checks the screen reached, the toast, and the order, pound, evaluation and
 * user records in Backend.db. Several steps edit Backend.db between taps to force a specific
 * backend answer, such as removing a bank account or a pound record.
 */
package com.torralia.siji;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.torralia.siji.Ui.AccountActivity;
import com.torralia.siji.Ui.AccountListActivity;
import com.torralia.siji.Ui.AddBankCardActivity;
import com.torralia.siji.Ui.AssessActivity;
import com.torralia.siji.Ui.BalanceActivity;
import com.torralia.siji.Ui.ComplainActivity;
import com.torralia.siji.Ui.HistoryActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.RebutOrderActivity;
import com.torralia.siji.Ui.UploadBalanceActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Settling, correcting tickets, rating, deleting, history and appeals, statistics, pending ratings. */
public class SettlementTest extends AppRule {

    @Before
    public void device() throws Exception {
        devices();
    }

    /**
     * One reminder button has three outcomes. Success stores remindTime on the order. A missing
     * bank card opens a dialog whose right button leads to AddBankCardActivity. An order already
     * moved to state 5 toasts the change and leaves the finished list empty.
     */
    @Test
    public void remindingTheShipperToSettle() {
        MainActivity main = orders();
        click(main, R.id.rlayout_orders_account);
        tap(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_send);
        assertEquals("已提醒结算！", toast());
        assertTrue(order("o9002").has("remindTime"));
        Backend.db.getAsJsonArray("bankaccounts").remove(0); // 201：还没有收款银行卡
        tap(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_send);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("您还没有绑定收款银行卡，请先设置", text(d, R.id.tv_dialoggrab_content));
        d.findViewById(R.id.btn_dialoggrab_right).performClick();
        assertEquals(AddBankCardActivity.class.getName(), Shadows.shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        order("o9002").addProperty("orderstate", 5); // 300：已结算，提示并刷新
        tap(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_send);
        assertEquals("运单状态已变更", toast());
        assertEquals(0, rows(main, R.id.lv_finish));
    }

    /**
     * Weights show three decimals and money two; the 0.200 difference equals 33.000 minus 32.800,
     * and the real freight is 50.00 below the freight. Tapping the first photo shows its zoom
     * layer and tapping the zoomed view hides it; a settled order from the sent tab hides the
     * title action.
     */
    @Test
    public void settlementDetailsShowTheFiguresAndZoomThePhotos() {
        MainActivity main = orders();
        click(main, R.id.rlayout_orders_account);
        tap(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_giveup);
        BalanceActivity b = next(main, BalanceActivity.class);
        View v = b.findViewById(android.R.id.content);
        assertEquals("33.000", text(v, R.id.tv_balance_right1));
        assertEquals("32.800", text(v, R.id.tv_balance_right2));
        assertEquals("120.50", text(v, R.id.tv_balance_right3));
        assertEquals("0.200", text(v, R.id.tv_balance_right6));
        assertEquals("111.10", text(v, R.id.tv_balance_right8));
        assertEquals("3952.40", text(v, R.id.tv_balance_freight));
        assertEquals("3902.40", text(v, R.id.tv_balance_freightreal));
        assertEquals("司机", text(v, R.id.tv_balance_right16));
        click(b, R.id.img_balance1);
        assertEquals(View.VISIBLE, b.findViewById(R.id.rlayout_balance_show1).getVisibility());
        click(b, R.id.pv_balance_show1);
        assertEquals(View.GONE, b.findViewById(R.id.rlayout_balance_show1).getVisibility());
        click(main, R.id.rlayout_orders_send);
        tap(row(main, R.id.lv_send, "o9003"), R.id.tv_orders_giveup);
        b = next(main, BalanceActivity.class);
        assertEquals(View.GONE, b.findViewById(R.id.tv_titlecommon_message).getVisibility()); // 已结算：不能修改磅单
    }

    /**
     * An unsettled waybill offers 修改磅单, whose form is prefilled from the stored ticket. The test
     * then forces an invalid-order reply, an empty weight and a denied camera, saves, and finally
     * resubmits a rejected order unchanged.
     */
    @Test
    public void correctingTicketsAndResubmittingARejectedOrder() throws Exception {
        MainActivity main = orders();
        click(main, R.id.rlayout_orders_account);
        tap(row(main, R.id.lv_finish, "o9002"), R.id.tv_lv_order_giveup);
        BalanceActivity b = next(main, BalanceActivity.class);
        assertEquals("修改磅单", text(b, R.id.tv_titlecommon_message));
        click(b, R.id.tv_titlecommon_message);
        UploadBalanceActivity up = next(b, UploadBalanceActivity.class);
        assertEquals("33.00", ((EditText) up.findViewById(R.id.et_loading_mz)).getText().toString());
        Backend.stamp("basepound/updatePound"); // 回复带服务器时间戳，其数字含 200
        // Without its pound record the update is answered with the invalid-order reason; the
        // record is put back afterwards and the form reopened with the same intent.
        JsonObject pound = find("pounds", "orderId", "o9002");
        Backend.db.getAsJsonArray("pounds").remove(pound);
        confirm(up, R.id.tv_loading_ok);
        assertEquals("此订单已失效，原因：货主已取消", toast());
        Backend.db.getAsJsonArray("pounds").add(pound);
        up = open(UploadBalanceActivity.class, up.getIntent());
        // An empty first weight with 32.5 in the second cannot give a net weight and is rejected
        // with its own toast.
        type(up, R.id.et_loading_mz, "");
        type(up, R.id.et_loading_pz, "32.5");
        click(up, R.id.tv_loading_ok);
        assertEquals("请输入正确的净重", toast());
        type(up, R.id.et_loading_mz, "33.00");
        // With CAMERA denied the photo tap only asks for it; the grant is then delivered by hand
        // with request code 200, after which the pending photo pick continues.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        click(up, R.id.img_balance2);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        up.onRequestPermissionsResult(200, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        photo(up, 0, true); // 授权后重点的是第二张图
        // The confirmation lists the sent and received weights. The saved values are netReceipts
        // 32.5 and deficit 0.500, which is 33.00 minus 32.5 to three places, and only the
        // unloading image gets a URL.
        assertTrue(confirm(up, R.id.tv_loading_ok).startsWith("原发净重:33.00\n实收净重:32.5"));
        assertTrue(up.isFinishing());
        assertEquals("32.5", pound.get("netReceipts").getAsString());
        assertEquals("0.500", pound.get("deficit").getAsString());
        assertTrue(pound.get("disburdenImg").getAsString().startsWith("http"));
        assertEquals("", pound.get("shipmentImg").getAsString());
        // Resubmitting o9005 from the rating tab without edits needs settle() before the form
        // finishes and the order reaches state 4.
        click(main, R.id.rlayout_orders_appraise);
        tap(row(main, R.id.lv_assess, "o9005"), R.id.tv_lv_order_giveup);
        click(next(main, BalanceActivity.class), R.id.tv_titlecommon_message);
        up = next(main, UploadBalanceActivity.class);
        confirm(up, R.id.tv_loading_ok);
        settle();
        assertTrue(up.isFinishing());
        assertEquals(4, order("o9005").get("orderstate").getAsInt());
    }

    /**
     * Fifty characters is the cap: the 51st append is dropped and the stored text is 50 long.
     * After the four taps the evaluation holds 5, 4 and 3 for its three scores and anonymous 2,
     * and the rated row's button becomes 删除运单.
     */
    @Test
    public void ratingTheShipperTakesAtMostFiftyCharacters() {
        MainActivity main = orders();
        click(main, R.id.rlayout_orders_send);
        tap(row(main, R.id.lv_send, "o9003"), R.id.tv_orders_message);
        AssessActivity a = next(main, AssessActivity.class);
        assertEquals("唐山钢铁物流", text(a, R.id.tv_assess_name));
        EditText et = a.findViewById(R.id.et_assess_opinion);
        for (int i = 0; i < 51; i++) et.append("好");
        assertEquals(50, et.length());
        for (int id : new int[]{R.id.llayout_assess_good, R.id.img_assess_top5, R.id.img_assess_medium4, R.id.img_assess_assess}) click(a, id);
        click(a, R.id.tv_assess_submit);
        assertEquals("评价已完成！", toast());
        JsonObject e = find("evaluations", "evaluatedetailsId", "o9003");
        assertEquals("1", e.get("evaluateType").getAsString());
        assertEquals(5, e.get("supplyOfGoods").getAsInt());
        assertEquals(4, e.get("freightRates").getAsInt());
        assertEquals(3, e.get("settleAccounts").getAsInt());
        assertEquals("2", e.get("anonymous").getAsString());
        assertEquals(50, e.get("evaluateText").getAsString().length());
        assertEquals(570, user("d0001").get("integral").getAsInt());
        click(main, R.id.rlayout_orders_send);
        assertEquals("删除运单", text(row(main, R.id.lv_send, "o9003"), R.id.tv_orders_message));
    }

    /**
     * Tapping the message button of finished o9004 flags the order deleted rather than removing
     * it; the list shrinks to one row and stays at one after the tab is reopened.
     */
    @Test
    public void deletingAFinishedWaybill() {
        MainActivity main = orders();
        click(main, R.id.rlayout_orders_send);
        tap(row(main, R.id.lv_send, "o9004"), R.id.tv_orders_message);
        assertEquals(1, rows(main, R.id.lv_send));
        assertTrue(order("o9004").get("deleted").getAsBoolean());
        click(main, R.id.rlayout_orders_send);
        assertEquals(1, rows(main, R.id.lv_send));
    }

    /**
     * The waybill from grabbed is set to state 7 so that it is the single appeal listed. History
     * row counts leave out footers; the first row opens o9003 with type 3, and the appeal row
     * opens BalanceActivity for the appealed order.
     */
    @Test
    public void historyAndAppealRecordsOpenTheSettlement() {
        String appeal = grabbed("1002", 3000);
        order(appeal).addProperty("orderstate", 7);
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_history);
        HistoryActivity h = next(main, HistoryActivity.class);
        ListView lv = h.findViewById(R.id.lv_history);
        assertEquals(2, lv.getCount() - lv.getFooterViewsCount());
        assertEquals("唐山钢铁物流", text(tapItem(lv, 0), R.id.tv_lv_order_name));
        Intent i = Shadows.shadowOf(h).getNextStartedActivity();
        assertEquals("o9003", i.getStringExtra("orderId"));
        assertEquals(3, i.getIntExtra("type", 0));
        click(main, R.id.llayout_mine_complain);
        ComplainActivity c = next(main, ComplainActivity.class);
        lv = c.findViewById(R.id.lv_history);
        assertEquals(1, lv.getCount() - lv.getFooterViewsCount());
        assertEquals("请等待客服回执", text(tapItem(lv, 0), R.id.tv_lv_orders_enough));
        assertEquals(appeal, next(c, BalanceActivity.class).getIntent().getStringExtra("orderId"));
    }

    /**
     * The grid holds seven labels followed by seven values in the same order, so cell i plus 7 is
     * the value of label i; for example, cell 9, 0.20, belongs to 亏吨 at cell 2.
     */
    @Test
    public void waybillStatisticsShowTheFareNotTheShortfall() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_account);
        AccountActivity acc = next(main, AccountActivity.class);
        ListView lv = acc.findViewById(R.id.lv_account);
        assertEquals(3, lv.getCount() - lv.getFooterViewsCount());
        tapItem(lv, 0);
        AccountListActivity list = next(acc, AccountListActivity.class);
        GridView gv = list.findViewById(R.id.gv_accountlist);
        String[] want = {"原发", "实收", "亏吨", "运价", "服务费", "代金券", "实收运费", "33.00", "32.80", "0.20", "120.50", "30.00", "0.00", "3791.30"};
        assertEquals(want.length, gv.getAdapter().getCount());
        for (int i = 0; i < want.length; i++) assertEquals(want[i], text(gv.getAdapter().getView(i, null, gv), R.id.tv_gv_carchoose));
    }

    /**
     * From the pending list, the details button opens BalanceActivity for o9003 with type 4;
     * rating o9004 fails, while rating o9003 succeeds and moves it to state 6.
     */
    @Test
    public void pendingRatingsOfferDetailsAndRating() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_pingjia);
        RebutOrderActivity r = next(main, RebutOrderActivity.class);
        tap(row(r, R.id.lv_send, "o9003"), R.id.tv_orders_giveup);
        BalanceActivity b = next(r, BalanceActivity.class);
        assertEquals("o9003", b.getIntent().getStringExtra("orderId"));
        assertEquals(4, b.getIntent().getIntExtra("type", 0));
        tap(row(r, R.id.lv_send, "o9004"), R.id.tv_orders_message);
        AssessActivity a = next(r, AssessActivity.class);
        click(a, R.id.tv_assess_submit);
        assertEquals("评价失败！", toast()); // 已评价过的运单
        tap(row(r, R.id.lv_send, "o9003"), R.id.tv_orders_message);
        click(next(r, AssessActivity.class), R.id.tv_assess_submit);
        assertEquals("评价已完成！", toast());
        assertEquals(6, order("o9003").get("orderstate").getAsInt());
    }
}
