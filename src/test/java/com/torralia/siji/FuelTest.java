/*
 * Robolectric tests that drive the station, payment, voucher and welfare-fund screens of the
 * driver app against the JSON records in Backend.db, then check both the screen text and the
 * changed records. Each test logs in or opens a screen through helpers inherited from AppRule, and
 * may change Backend.db records before or between steps; later requests see the change. The
 * helpers here open a station list, lay a list out so its rows exist, enter an amount and buy,
 * read the latest dialog, and look at a screen's MediaPlayer. Balances are checked as doubles with
 * a 0.001 tolerance because amounts such as 95.44 come from rounding.
 */
package com.torralia.siji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torralia.siji.Ui.BackCardPayActivity;
import com.torralia.siji.Ui.BaiduActivity;
import com.torralia.siji.Ui.BuyLngActivity;
import com.torralia.siji.Ui.ChongZhiActivity;
import com.torralia.siji.Ui.ConfirmPayActivity;
import com.torralia.siji.Ui.FinishActivity;
import com.torralia.siji.Ui.GasStationActivity;
import com.torralia.siji.Ui.LngResultActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.MineWalletActivity;
import com.torralia.siji.Ui.MyCouponActivity;
import com.torralia.siji.Ui.PassWordActivity;
import com.torralia.siji.Ui.PayStationActivity;
import com.torralia.siji.Ui.YqPayActivity;
import com.torralia.siji.stub.Backend;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Stations, paying at a partner station, buying fuel or LNG, vouchers, the welfare fund, nearby stations. */
public class FuelTest extends AppRule {

    /**
     * Runs before each test. Both settings are process-wide, so
     * nearbyStationsFromTheDevicesPosition sets its own position after this has run.
     */
    @Before
    public void device() {
        System.setProperty("siji.location", "37.87,112.55"); // 司机在太原：油站按离这里的远近排列
        // 设备能播放油站发来的语音提示
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                // Every data source gets the same media info: 3000 ms long with no preparation
                // delay. A voice prompt therefore prepares and starts at once, and speaks() can
                // see it as STARTED or PLAYBACK_COMPLETED.
                return new ShadowMediaPlayer.MediaInfo(3000, 0);
            }
        });
    }

    /** 我的 → 加油站（1）或加气站（2）。 */
    private static GasStationActivity stations(String phone, int type) {
        // Opens 我的 for the phone through mine(), then takes the same path as the overload that
        // starts from an open MainActivity.
        return stations(mine(phone), type);
    }

    private static GasStationActivity stations(MainActivity main, int type) {
        // Only 1 opens the fuel list; any other type opens the gas list, so 2 is a convention and
        // not a checked value.
        click(main, type == 1 ? R.id.llayout_mine_gas : R.id.llayout_mine_cng);
        // next() hands back the GasStationActivity the tap started; both entries open the same
        // class, and only the title tells fuel from gas.
        return next(main, GasStationActivity.class);
    }

    private static ListView list(Activity a, int id) {
        // Looks the list up fresh each time, so callers fetch it again after a search or a scroll
        // instead of keeping an old reference.
        ListView lv = (ListView) a.findViewById(id);
        // An exact 480×4000 measure and layout makes the ListView create a child view for each row
        // of a short list. rowText and tapItem need those children, and without the pass the list
        // would have none to read.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 4000);
        return lv;
    }

    private static String title(Activity a) {
        // Every screen here shares the common title bar, so this one view id works for the station
        // list, the pay screen and the buy screen.
        return ((TextView) a.findViewById(R.id.tv_titlecommon_title)).getText().toString();
    }

    private static void buy(BuyLngActivity buy, String amount) {
        // Typing may be reformatted by the screen (12.345 becomes 12.35), so callers that check
        // the field read it back rather than trusting the input.
        type(buy, R.id.et_buylng_price, amount);
        click(buy, R.id.btn_buylng);
        try {
            // A real wall-clock wait, so each buy() call adds a second to the test.
            Thread.sleep(1000); // 防连点：下一次点击要隔一秒
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }

    private static Dialog dialog(String text) {
        // The latest dialog in the whole run, not tied to an activity; the content assertion fails
        // if the dialog the step expected was never shown and an older one is still the latest.
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(text, text(d, R.id.tv_dialoggrab_content));
        return d;
    }

    /** 油站发来的语音正在（或已经）播放。 */
    private static boolean speaks(Activity a) throws Exception {
        // getDeclaredField only searches the activity's own class, so this works only for screens
        // that declare a field named mediaPlayer themselves. A null player would make shadowOf
        // fail rather than return false.
        Field f = a.getClass().getDeclaredField("mediaPlayer");
        f.setAccessible(true);
        ShadowMediaPlayer.State s = Shadows.shadowOf((MediaPlayer) f.get(a)).getState();
        // Either state counts, since a 3000 ms prompt may already have finished by the time the
        // test looks.
        return s == ShadowMediaPlayer.State.STARTED || s == ShadowMediaPlayer.State.PLAYBACK_COMPLETED;
    }

    @Test
    public void mineListsFuelAndGasStationsWithSearch() {
        MainActivity main = mine("13800000001");
        GasStationActivity gas = stations(main, 1);
        assertEquals("加油站", title(gas));
        ListView lv = list(gas, R.id.lv_stay);
        // Two fuel stations are seeded. The name cell joins the station name and its discount with
        // four spaces.
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("太原南站加油站    9.5折", rowText(lv, 0, R.id.tv_lv_nearby_name));
        assertEquals("7.85", rowText(lv, 0, R.id.tv_lv_nearby_price));
        assertEquals("唐山北加油站", rowText(lv, 1, R.id.tv_lv_nearby_name));
        type(gas, R.id.et_stay_search, "唐山");
        // settle() lets the search request's reply reach the list before it is laid out again.
        settle();
        lv = list(gas, R.id.lv_stay);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("唐山北加油站", rowText(lv, 0, R.id.tv_lv_nearby_name));
        // Clearing the search brings back the full list instead of leaving the filtered one.
        type(gas, R.id.et_stay_search, "");
        settle();
        assertEquals(2, list(gas, R.id.lv_stay).getAdapter().getCount());

        // The same MainActivity opens the gas list too, so one login serves both lists.
        GasStationActivity cng = stations(main, 2);
        assertEquals("加气站", title(cng));
        assertEquals(2, list(cng, R.id.lv_stay).getAdapter().getCount());
        assertEquals("小店LNG加气站    9.8折", rowText(list(cng, R.id.lv_stay), 0, R.id.tv_lv_nearby_name));
    }

    @Test
    public void anUncertifiedDriverIsKeptOut() {
        MainActivity main = mine("13800000002");
        click(main, R.id.llayout_mine_gas);
        // The gate fires on the 我的 entry itself, before any list request: the toast shows and no
        // screen starts.
        assertEquals("请先完成司机认证", toast());
        assertNoScreenStarted(main);
    }

    @Test
    public void theNextPageAndAnEmptySearch() throws Exception {
        for (int i = 0; i < 12; i++) {
            // deepCopy is needed because adding the record found in Backend.db itself would put
            // one shared object into the array twelve times.
            JsonObject st = find("stations", "shopId", "s03").deepCopy();
            st.addProperty("shopId", "x" + i);
            // The names run 加油站A to 加油站L, so each row stays distinct.
            st.addProperty("shopName", "加油站" + (char) ('A' + i));
            Backend.db.getAsJsonArray("stations").add(st);
        }
        GasStationActivity gas = stations("13800000001", 1);
        ListView lv = list(gas, R.id.lv_stay);
        // Only the first page of ten is loaded, although fourteen fuel stations now exist.
        assertEquals(10, lv.getAdapter().getCount());
        // Selecting the tenth row and reporting SCROLL_STATE_IDLE to the list's own scroll
        // listener, read through reflection, acts like a finger scroll that stops at the end and
        // triggers the next-page request.
        lv.setSelection(9);
        lv = list(gas, R.id.lv_stay);
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        settle();
        // 2 seeded stations plus 12 copies gives 14, so the second page appended the remaining
        // four.
        assertEquals(14, list(gas, R.id.lv_stay).getAdapter().getCount());

        type(gas, R.id.et_stay_search, "没有这个站");
        settle();
        lv = list(gas, R.id.lv_stay);
        // A search with no match shows the empty-state layout and leaves zero rows, rather than
        // keeping the previous rows.
        assertEquals(View.VISIBLE, gas.findViewById(R.id.llayout__null).getVisibility());
        assertEquals(0, lv.getAdapter().getCount());
    }

    @Test
    public void aPartnerOpensPayStationAnotherBuyLngThroughTheCertificationGate() {
        GasStationActivity gas = stations("13800000001", 1);
        ListView lv = list(gas, R.id.lv_stay);
        // Row 0 is the partner station that opens PayStationActivity; row 1 opens BuyLngActivity,
        // and only that path checks driver certification.
        tapItem(lv, 0);
        PayStationActivity pay = next(gas, PayStationActivity.class);
        assertEquals("消费", title(pay));

        // user() returns the live record, so clearing isAuthentication makes the very next tap
        // fail the gate.
        user("d0001").getAsJsonObject("driver").addProperty("isAuthentication", 0);
        tapItem(lv, 1);
        assertEquals("请等待认证通过！", toast());
        assertNoScreenStarted(gas);
        // Restoring the flag lets the same row through without reloading the list.
        user("d0001").getAsJsonObject("driver").addProperty("isAuthentication", 1);
        tapItem(lv, 1);
        BuyLngActivity buy = next(gas, BuyLngActivity.class);
        assertEquals("购油", title(buy)); // 加油站买的是油
        // The buy screen gets its price and password flag as string extras from the list, not from
        // a separate request.
        assertEquals("1000.00", buy.getIntent().getStringExtra("price"));
        assertEquals("1", buy.getIntent().getStringExtra("haspwd"));
    }

    @Test
    public void payAtAPartnerStationWithThePayPassword() throws Exception {
        GasStationActivity gas = stations("13800000001", 1);
        tapItem(list(gas, R.id.lv_stay), 0);
        PayStationActivity pay = next(gas, PayStationActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_need_input).getVisibility());
        // With the amount empty, the tap sends no request and starts no screen.
        click(pay, R.id.btn_buylng); // 未填金额不请求
        assertNoScreenStarted(pay);
        // The field keeps at most two decimals and rounds: 100.456 becomes 100.46.
        type(pay, R.id.et_buylng_price, "100.456");
        assertEquals("100.46", text(pay, R.id.et_buylng_price));
        click(pay, R.id.btn_buylng);
        ConfirmPayActivity confirm = next(pay, ConfirmPayActivity.class);
        assertEquals("100.46", text(confirm, R.id.tv_bankcardpay_price));
        assertEquals("付款给太原南站加油站", text(confirm, R.id.tv_bankcardpay_payto));

        click(confirm, R.id.btn_bankcardpay_buy);
        payPwd(confirm, "111111");
        // A wrong pay password shows a dialog and leaves cashAmount untouched at 1000.
        dialog("支付密码错误\n");
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);

        click(confirm, R.id.btn_bankcardpay_buy);
        payPwd(confirm, "123456");
        assertEquals("支付成功", toast());
        // The charge is 100.46 × 0.95 = 95.437, rounded to 95.44, which matches row 0's 9.5折. The
        // remaining balance is 904.56.
        assertEquals(1000 - 95.44, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        // After payment, the input area hides and the image and voice views show, and the
        // station's prompt plays.
        assertEquals(View.GONE, confirm.findViewById(R.id.ll_pay).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.iv_speak).getVisibility());
        assertEquals(View.VISIBLE, confirm.findViewById(R.id.imag_pay).getVisibility());
        assertTrue(speaks(confirm));
    }

    @Test
    public void aRefuelStationShowsImageAndSpeaksAndAClosedOneCloses() throws Exception {
        // Kept as a live reference so the station can be changed between the three taps on row 0.
        JsonObject s01 = find("stations", "shopId", "s01");
        GasStationActivity gas = stations("13800000001", 1);
        ListView lv = list(gas, R.id.lv_stay);
        tapItem(lv, 0);
        PayStationActivity first = next(gas, PayStationActivity.class);
        type(first, R.id.et_buylng_price, "50");
        click(first, R.id.btn_buylng);
        // A first 50 payment at this station reaches ConfirmPayActivity before channel is changed;
        // the detail text checked later is built from this amount.
        next(first, ConfirmPayActivity.class);

        // With channel "0", the voice and image show on PayStationActivity itself instead of after
        // confirming.
        s01.addProperty("channel", "0");
        tapItem(lv, 0);
        PayStationActivity pay = next(gas, PayStationActivity.class);
        assertEquals(View.VISIBLE, pay.findViewById(R.id.iv_speak).getVisibility());
        assertTrue(speaks(pay));
        click(pay, R.id.btn);
        // 47.50 is the 50 paid above times 0.95. Once the detail is shown, its button hides, so it
        // cannot be requested twice.
        assertEquals("应付金额：47.50元\n实付金额：0.00元\n平台优惠：9.5元", text(pay, R.id.tv_detail));
        assertEquals(View.GONE, pay.findViewById(R.id.btn).getVisibility());

        // A closed station still opens PayStationActivity, but it shows the closed dialog, and its
        // right button finishes the screen.
        s01.addProperty("status", "0");
        tapItem(lv, 0);
        PayStationActivity closed = next(gas, PayStationActivity.class);
        dialog("油站已关闭！").findViewById(R.id.btn_dialoggrab_right).performClick();
        assertTrue(closed.isFinishing());
    }

    @Test
    public void buyGasPaidByTheFleetThenUnpaidByChinaPayCredit() {
        Backend.stamp("basecustaccount/check"); // 回复带服务器时间戳，其数字含 200
        GasStationActivity gas = stations("13800000001", 2);
        ListView lv = list(gas, R.id.lv_stay);
        tapItem(lv, 0);
        BuyLngActivity buy = next(gas, BuyLngActivity.class);
        buy(buy, "128.01");
        BackCardPayActivity pay = next(buy, BackCardPayActivity.class);
        View v = pay.getWindow().getDecorView();
        // 128.01 − 10.0 voucher − 2.36 rebate = 115.65 actually paid; the 2 fee is shown as a
        // separate line.
        assertEquals("实付115.65元\n加气手续费2元\n加气券支付10.0元\n平台返利2.36元\n", text(v, R.id.tv_bankcardpay_paynotice));
        assertEquals("车队支付(剩余￥800.00)", text(v, R.id.tv_bankcardpay_bank));
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "111111");
        // On this path a wrong password gives a toast, not the dialog the partner-station path
        // shows.
        assertEquals("密码输入错误！", toast());
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        LngResultActivity result = next(pay, LngResultActivity.class);
        assertEquals("混合支付", text(result, R.id.tv_lngresult_type)); // 车队气费加加气券
        assertEquals("LNG天然气", text(result, R.id.tv_lngresult_lx));
        // The fleet balance drops by the 115.65 actually paid: 800 − 115.65 = 684.35.
        assertEquals(684.35, teamDriver("d0001").get("amount").getAsDouble(), 0.001); // 金额以分发送：128.01 是 12801 分
        // The driver's own cash is untouched because the fleet paid.
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);

        // With credit set, the fuel purchase at row 1 is paid on credit. The request ends with
        // record status "2", no result screen, and the credit still at 500.
        user("d0001").addProperty("credit", 500); // 加油站授信，经银联代付：未支付
        GasStationActivity fuel = stations("13800000001", 1);
        tapItem(list(fuel, R.id.lv_stay), 1);
        buy = next(fuel, BuyLngActivity.class);
        buy(buy, "100");
        pay = next(buy, BackCardPayActivity.class);
        assertEquals("授信支付100.0元\n", text(pay, R.id.tv_bankcardpay_paynotice));
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        assertNoScreenStarted(pay);
        // The record is looked up by the recordId extra the pay screen was started with, so the
        // check follows this exact purchase.
        assertEquals("2", find("records", "recordId", pay.getIntent().getStringExtra("recordId")).get("status").getAsString());
        assertEquals(500.0, user("d0001").get("credit").getAsDouble(), 0.001);
    }

    @Test
    public void theChecksBeforeBuying() {
        // An empty payment password, a 50 balance and no fleet entry set up each check that the
        // purchase below must hit in turn.
        user("d0001").addProperty("paymentPwd", "");
        user("d0001").addProperty("cashAmount", 50.0);
        Backend.db.getAsJsonArray("teamDrivers").remove(teamDriver("d0001"));
        GasStationActivity gas = stations("13800000001", 1);
        ListView lv = list(gas, R.id.lv_stay);
        tapItem(lv, 1);
        BuyLngActivity buy = next(gas, BuyLngActivity.class);
        buy(buy, "100");
        // The dialog's right button opens PassWordActivity. The action.password broadcast then
        // lets the same buy screen go on without being reopened.
        dialog("请先设置密码！").findViewById(R.id.btn_dialoggrab_right).performClick();
        next(buy, PassWordActivity.class);
        buy.sendBroadcast(new Intent("action.password"));
        settle();
        type(buy, R.id.et_buylng_price, "12.345");
        assertEquals("12.35", text(buy, R.id.et_buylng_price));
        // An empty amount and a lone "." are refused with different toasts before any balance
        // check.
        buy(buy, "");
        assertEquals("金额不能为空！", toast());
        buy(buy, ".");
        assertEquals("金额格式不正确！", toast());

        // 余额 50 加代金券 20 不够 100；够 60，但在没有代金券的油站零钱不够，也没有车队
        buy(buy, "100");
        // 100 is more than the 50 balance plus the 20 voucher, so a toast is shown and no screen
        // starts. For 60, the dialog offers a top-up instead.
        assertEquals("您的可用余额不足", toast());
        assertNoScreenStarted(buy);
        buy(buy, "60");
        dialog("您的可用余额不足请前往充值").findViewById(R.id.btn_dialoggrab_right).performClick();
        ChongZhiActivity top = next(buy, ChongZhiActivity.class);
        // The top-up screen shows the 50 balance that was set above.
        assertEquals("可用余额：50.00", text(top, R.id.tv_chongzhi_price));
    }

    @Test
    public void theFleetBalanceTooLowOrNoFleetStopsThePayment() {
        // A fleet balance of 50 is below the 100 purchase. The pay screen opens but warns, and the
        // pay button stops with a toast.
        teamDriver("d0001").addProperty("amount", 50.0);
        GasStationActivity gas = stations("13800000001", 2);
        tapItem(list(gas, R.id.lv_stay), 0);
        BuyLngActivity buy = next(gas, BuyLngActivity.class);
        buy(buy, "100");
        BackCardPayActivity pay = next(buy, BackCardPayActivity.class);
        assertEquals("车队余额不足，剩余50.00元", text(pay, R.id.tv_bankcardpay_message));
        click(pay, R.id.btn_bankcardpay_buy);
        assertEquals("您的车队余额不足，请选择其他支付方式", toast());
        assertNoScreenStarted(pay);

        // 没加入车队的司机没有车队账户，买油同样止于这一提示
        Backend.db.getAsJsonArray("teamDrivers").remove(teamDriver("d0004"));
        GasStationActivity fuel = stations("13800000004", 1);
        ListView lv = list(fuel, R.id.lv_stay);
        // The last row is picked by count, so the test does not depend on how many stations are
        // listed for this driver's location.
        tapItem(lv, lv.getAdapter().getCount() - 1);
        buy = next(fuel, BuyLngActivity.class);
        assertEquals("唐山北加油站", buy.getIntent().getStringExtra("payto"));
        // Without a fleet entry, the pay screen still opens, but paying gives the same
        // fleet-balance toast as a low balance.
        buy(buy, "45.5");
        pay = next(buy, BackCardPayActivity.class);
        click(pay, R.id.btn_bankcardpay_buy);
        assertEquals("您的车队余额不足，请选择其他支付方式", toast());
        assertNoScreenStarted(pay);
    }

    @Test
    public void aTopUpByUnionPayEndsOnTheResultScreenWhichGivesUp() throws Exception {
        user("d0001").addProperty("cashAmount", 50.0);
        Backend.db.getAsJsonArray("teamDrivers").remove(teamDriver("d0001"));
        GasStationActivity gas = stations("13800000001", 1);
        tapItem(list(gas, R.id.lv_stay), 1);
        BuyLngActivity buy = next(gas, BuyLngActivity.class);
        buy(buy, "60");
        dialog("您的可用余额不足请前往充值").findViewById(R.id.btn_dialoggrab_right).performClick();
        ChongZhiActivity top = next(buy, ChongZhiActivity.class);
        // A lone "." is not a valid amount, so choosing a pay method asks for an amount. Checking
        // the first radio button then supplies 50.
        type(top, R.id.et_chongzhi_chognzhi, ".");
        tapItem(list(top, R.id.lv_chongzhi), 2);
        assertEquals("请选择付款金额！", toast());
        click(top, R.id.rb_chongzhi_first); // 50
        tapItem(list(top, R.id.lv_chongzhi), 2); // 银联快捷
        BackCardPayActivity pay = next(top, BackCardPayActivity.class);
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        FinishActivity f = next(pay, FinishActivity.class);
        View root = f.getWindow().getDecorView();
        assertEquals("查询中", text(root, R.id.tv_finish_result));
        // The finish screen starts at 查询中 and changes on its own; waitUntil polls until the
        // failure text appears.
        waitUntil(() -> "交易失败".equals(text(root, R.id.tv_finish_result)));
        // After a failed top-up, the record is marked "2", the button is disabled, and the balance
        // stays at 50.
        assertFalse(root.findViewById(R.id.btn_finish_message).isEnabled());
        assertEquals("2", find("records", "recordId", pay.getIntent().getStringExtra("recordId")).get("status").getAsString());
        assertEquals(50.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
    }

    private static MyCouponActivity coupons() {
        // Both coupon tests start from the wallet's coupon list for the certified driver.
        MineWalletActivity wallet = wallet("13800000001");
        click(wallet, R.id.tv_minewallet_coupon);
        return next(wallet, MyCouponActivity.class);
    }

    @Test
    public void aFuelVoucherBuysFuelFromTheBalance() {
        MyCouponActivity mc = coupons();
        ListView lv = list(mc, R.id.lv_mycoupon);
        assertEquals(2, lv.getAdapter().getCount());
        tapItem(lv, 0);
        BuyLngActivity buy = next(mc, BuyLngActivity.class);
        assertEquals("购油", title(buy));
        // The voucher's value, 20, is shown on the buy screen before any amount is entered.
        assertEquals("20", text(buy, R.id.tv_buylng_djq));
        buy(buy, "100");
        BackCardPayActivity pay = next(buy, BackCardPayActivity.class);
        // 100 − 20 voucher − 4 rebate = 76 paid from the balance.
        assertEquals("实付76.0元\n加气手续费2元\n加油券支付20.0元\n平台返利4.0元\n", text(pay, R.id.tv_bankcardpay_paynotice));
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        LngResultActivity result = next(pay, LngResultActivity.class);
        assertEquals("混合支付", text(result, R.id.tv_lngresult_type));
        assertEquals("76.0", text(result, R.id.tv_lngresult_realprice));
        // 1000 − 76 = 924. The used voucher v01 is then marked "2".
        assertEquals(924.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        assertEquals("2", find("vouchers", "voucherId", "v01").get("voucherstate").getAsString());
    }

    @Test
    public void aGasVoucherKeepsItsPaymentTypeSoCreditPaysWithoutChinaPay() {
        user("d0001").addProperty("credit", 500);
        MyCouponActivity mc = coupons();
        tapItem(list(mc, R.id.lv_mycoupon), 1);
        BuyLngActivity buy = next(mc, BuyLngActivity.class);
        // Row 1 is a gas voucher, so the screen is titled 购气 and the credit set above pays without
        // leaving the app.
        assertEquals("购气", title(buy));
        buy(buy, "100");
        BackCardPayActivity pay = next(buy, BackCardPayActivity.class);
        // 100 − 10 voucher − 1.8 rebate = 88.2 taken from credit.
        assertEquals("授信支付88.2元\n加气券支付10.0元\n平台返利1.8元\n", text(pay, R.id.tv_bankcardpay_paynotice));
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        LngResultActivity result = next(pay, LngResultActivity.class);
        assertEquals("混合支付", text(result, R.id.tv_lngresult_type));
        // 500 − 88.2 = 411.8 credit left; cash stays at 1000.
        assertEquals(411.8, user("d0001").get("credit").getAsDouble(), 0.001);
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        assertEquals("2", find("vouchers", "voucherId", "v02").get("voucherstate").getAsString());
    }

    private static YqPayActivity scan(String phone, String qr) {
        MineWalletActivity wallet = wallet(phone);
        click(wallet, R.id.tv_minewallet_yqpay);
        // The scanner intent the wallet started is captured. CaptureActivity is then opened with
        // the QR text as codedContent, and its result is fed back to the wallet, which then starts
        // YqPayActivity.
        Intent scan = Shadows.shadowOf(wallet).getNextStartedActivity();
        CaptureActivity cap = open(CaptureActivity.class, new Intent(scan).putExtra("codedContent", qr));
        Shadows.shadowOf(wallet).receiveResult(scan, Shadows.shadowOf(cap).getResultCode(), Shadows.shadowOf(cap).getResultIntent());
        return next(wallet, YqPayActivity.class);
    }

    @Test
    public void payGasFromTheWelfareFundByQr() {
        YqPayActivity yq = scan("13800000001", "QR-s02");
        View v = yq.getWindow().getDecorView();
        assertEquals("余额：300.00", text(v, R.id.tv_yqpay_yue));
        type(yq, R.id.et_yqpay_price, "400");
        // An amount over the 300 fund balance is refused at once and the field is cleared.
        assertEquals("金额不能大于余额", toast());
        assertEquals("", text(v, R.id.et_yqpay_price));
        type(yq, R.id.et_yqpay_price, ".");
        type(yq, R.id.et_yqpay_price, "50");
        // After "." and then "50", the remaining amount shows 300 − 50 = 250.0.
        assertEquals("剩余金额：250.0", text(v, R.id.tv_yqpay_shengyu));
        click(yq, R.id.btn_yqpay);
        payPwd(yq, "654321");
        assertEquals("密码输入错误！如忘记密码请前往我的-钱包修改密码！", toast());
        // A wrong password leaves the fund untouched.
        assertEquals(300.0, user("d0001").get("rqAmount").getAsDouble(), 0.001);
        try {
            // The wait keeps the second tap on the pay button a full second after the first.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        click(yq, R.id.btn_yqpay);
        payPwd(yq, "123456");
        assertEquals("油气消费成功！", toast());
        assertTrue(yq.isFinishing());
        assertEquals(250.0, user("d0001").get("rqAmount").getAsDouble(), 0.001);
        // The payment record is found by the scanned QR text and holds the 50 paid.
        JsonObject rec = find("rqrecords", "encryptName", "QR-s02");
        assertEquals(50.0, rec.get("amount").getAsDouble(), 0.001);
    }

    @Test
    public void aDriverWithoutTheFundCannotPay() {
        YqPayActivity yq = scan("13800000004", "QR-s02");
        // The toast shows as soon as the screen opens. Paying is refused later too, and no screen
        // starts.
        assertEquals("您暂无福利金资格", toast());
        click(yq, R.id.btn_yqpay);
        assertEquals("您当前还不满足油气消费的条件！", toast());
        assertNoScreenStarted(yq);
    }

    @Test
    public void nearbyStationsFromTheDevicesPosition() {
        // Overrides the position set before each test, so the list is ordered from here instead.
        System.setProperty("siji.location", "37.72,112.60");
        MainActivity main = mine("13800000001");
        // BaiduActivity is opened directly with type 2 and a title name.
        Intent intent = new Intent(main, BaiduActivity.class).putExtra("type", 2).putExtra("name", "加气站");
        BaiduActivity baidu = open(BaiduActivity.class, intent);
        // The position it read is saved as latitude in the login preferences before it moves on to
        // the station list.
        assertEquals(37.72f, loginPreferences().getFloat("latitude", 0), 0.001f);
        GasStationActivity near = next(baidu, GasStationActivity.class);
        assertEquals("加气站", title(near));
        assertEquals("小店LNG加气站    9.8折", rowText(list(near, R.id.lv_stay), 0, R.id.tv_lv_nearby_name));
    }
}
