/*
 * Tests that drive the sign-in calendar, the points history and its cash exchange, friend
 * invitations, the QR codes and frequent routes through Robolectric activities. Each test checks
 * both on-screen text and the JSON records in Backend.db. Most tests start from the MainActivity
 * returned by mine(phone), then move screen to screen with click and next, asserting toasts,
 * visibility and stored fields. Where a test edits user data, it does so before calling mine, so
 * the opened screens load the changed values. The cells helper turns a CalendarAdapter into one
 * comma-separated string, so whole month grids can be compared as text.
 */
package com.torralia.siji;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.torralia.siji.Adapter.CalendarAdapter;
import com.torralia.siji.Model.Day;
import com.torralia.siji.Ui.AddLineActivity;
import com.torralia.siji.Ui.ErWeiMaActivity;
import com.torralia.siji.Ui.ExchangeActivity;
import com.torralia.siji.Ui.GoodsDetailsActivity;
import com.torralia.siji.Ui.LineActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.PassWordActivity;
import com.torralia.siji.Ui.PointsActivity;
import com.torralia.siji.Ui.RuleActivity;
import com.torralia.siji.Ui.ShareActivity;
import com.torralia.siji.Ui.ShareListActivity;
import com.torralia.siji.Ui.SignActivity;
import com.torralia.siji.stub.Backend;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Sign-in, points and their exchange, invitations, the QR code, frequent routes. */
public class PointsTest extends AppRule {

    /** The cells of a month grid, as "day" or "day*" when marked signed; blanks as "". */
    private static String cells(CalendarAdapter adapter) {
        // Each position gets a freshly inflated view, since getView is called with no convertView
        // and no parent.
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View v = adapter.getView(i, null, null);
            // A cell whose rl container is hidden is a padding blank before day 1 and contributes
            // an empty entry.
            boolean blank = v.findViewById(R.id.rl).getVisibility() != View.VISIBLE;
            // The star is added only to visible cells whose today_frame shows. Every entry, the
            // last included, ends with a comma.
            s.append(blank ? "" : text(v, R.id.textView1))
                    .append(!blank && v.findViewById(R.id.today_frame).getVisibility() == View.VISIBLE ? "*" : "").append(',');
        }
        // For example, June 2025 with days 1 and 30 signed gives "1*,2,…,29,30*,".
        return s.toString();
    }

    @Test
    public void signingInMarksTodayOnceAndLeadsToThePoints() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_sign);
        SignActivity sign = next(main, SignActivity.class);
        GridView grid = (GridView) sign.findViewById(R.id.gv_calendar);
        String day = "," + Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + ",";
        assertTrue(("," + cells((CalendarAdapter) grid.getAdapter())).contains(day));
        assertEquals("张伟", text(sign, R.id.tv_sign_name));
        click(sign, R.id.tv_sign_sign);
        // After signing, today's cell must carry the signed star.
        assertTrue(("," + cells((CalendarAdapter) grid.getAdapter())).contains(day.replace(",", "") + "*,"));
        assertEquals("已连续签到1天", text(sign, R.id.tv_sign_num));
        // The total shown on the points screen is 560, so this sign-in adds 5.
        assertEquals(565, user("d0001").get("integral").getAsInt());
        click(sign, R.id.tv_sign_sign);
        assertEquals("今天已经签到过了", toast());
        // A second tap on the same day only raises the toast; the signins array still holds a
        // single record.
        assertEquals(1, Backend.db.getAsJsonArray("signins").size());
        click(sign, R.id.tv_sign_next);
        next(sign, PointsActivity.class);
    }

    @Test
    public void theCalendarMarksTheSignedDaysOfEveryMonthShape() {
        ArrayList<Day> signed = new ArrayList<Day>();
        // Judging by the June and May checks, Day takes (…, day, year, month) with a 1-based
        // month, so 6 is June although Calendar.JUNE is 5.
        signed.add(new Day(null, 1, 2025, 6));
        signed.add(new Day(null, 30, 2025, 6));
        signed.add(new Day(null, 2, 2025, 5));
        Calendar june = Calendar.getInstance();
        // Only the month decides the grid. Day 15 is arbitrary, and a Sunday start means no
        // leading blanks.
        june.set(2025, Calendar.JUNE, 15); // 2025-06-01 is a Sunday
        StringBuilder want = new StringBuilder("1*,");
        for (int d = 2; d < 30; d++) want.append(d).append(',');
        // June has 30 days, so the expected string closes with the marked day 30.
        assertEquals(want + "30*,", cells(new CalendarAdapter(RuntimeEnvironment.getApplication(), june, signed)));
        Calendar may = Calendar.getInstance();
        may.set(2025, Calendar.MAY, 20); // 2025-05-01 is a Thursday
        // With weeks starting on Sunday, a Thursday start leaves four blanks. The June marks must
        // not appear, so only days matching both month and year get a star.
        want = new StringBuilder(",,,,1,2*,");
        for (int d = 3; d <= 31; d++) want.append(d).append(',');
        assertEquals(want.toString(), cells(new CalendarAdapter(RuntimeEnvironment.getApplication(), may, signed)));
    }

    @Test
    public void pointsShowTheHistoryTheTotalAndTheRules() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_points);
        PointsActivity points = next(main, PointsActivity.class);
        assertEquals(2, rows(points, R.id.lv_points));
        ListView history = points.findViewById(R.id.lv_points);
        // The reason text is read from adapter rows 0 and 1, which are built directly rather than
        // taken from laid-out children.
        assertEquals("签到积分", text(history.getAdapter().getView(0, null, history), R.id.tv_lv_points_reason));
        assertEquals("推荐积分", text(history.getAdapter().getView(1, null, history), R.id.tv_lv_points_reason));
        assertEquals("560积分", text(points, R.id.tv_points_totle));
        click(points, R.id.tv_points_rule);
        RuleActivity rule = next(points, RuleActivity.class);
        assertEquals(Backend.db.get("integralRule").getAsString(), text(rule, R.id.tv_rule));
        click(points, R.id.tv_points_ok);
        // The exchange screen receives 360, which is the 560 total less 200; the next test rejects
        // a total of 190 against the same threshold.
        assertEquals(360, next(points, ExchangeActivity.class).getIntent().getIntExtra("points", 0));
    }

    @Test
    public void exchangeNeedsTwoHundredPoints() {
        // This is set before mine so that the points screen reads the lowered total.
        user("d0001").addProperty("integral", 190);
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_points);
        PointsActivity points = next(main, PointsActivity.class);
        click(points, R.id.tv_points_ok);
        assertEquals("积分大于200才可兑换", toast());
        assertNoScreenStarted(points);
    }

    @Test
    public void exchangingPointsWithThePayPasswordPaysCash() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_points);
        PointsActivity points = next(main, PointsActivity.class);
        click(points, R.id.tv_points_ok);
        ExchangeActivity exchange = next(points, ExchangeActivity.class);
        // 360 is the exchangeable amount passed from the points screen, not the full 560.
        assertEquals("360", text(exchange, R.id.tv_exchange_num));
        // The login phone is shown with its middle four digits masked.
        assertEquals("138****0001", text(exchange, R.id.tv_exchange_phone));
        type(exchange, R.id.et_exchange, "100");
        click(exchange, R.id.tv_exchange_submit);
        payPwd(exchange, "123456");
        assertEquals("兑换成功！", toast());
        assertTrue(exchange.isFinishing());
        // 560 − 100 = 460 points remain, and the cash rises to 1010, so 100 points become 10 in
        // cash.
        assertEquals(460, user("d0001").get("integral").getAsInt());
        assertEquals(1010.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
    }

    @Test
    public void exchangeChecksTheAmountAndAsksForAPayPasswordFirst() {
        // With an empty payment password, a valid submit opens the set-password dialog instead of
        // asking for the password.
        user("d0001").addProperty("paymentPwd", "");
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_points);
        PointsActivity points = next(main, PointsActivity.class);
        click(points, R.id.tv_points_ok);
        ExchangeActivity exchange = next(points, ExchangeActivity.class);
        type(exchange, R.id.et_exchange, "25");
        click(exchange, R.id.tv_exchange_submit);
        assertEquals("请输入10或10的倍数", toast());
        // Empty input gets the same multiple-of-10 toast as 25, rather than being read as zero.
        type(exchange, R.id.et_exchange, "");
        click(exchange, R.id.tv_exchange_submit);
        assertEquals("请输入10或10的倍数", toast());
        // 370 exceeds the 360 limit. The second value is a multiple of 10 beyond int range, and it
        // must still end in the over-limit toast.
        for (String more : new String[]{"370", "99999999990"}) { // 后者超出 int
            type(exchange, R.id.et_exchange, more);
            click(exchange, R.id.tv_exchange_submit);
            assertEquals("LNG结算积分不能大于可LNG结算积分", toast());
        }
        assertNoScreenStarted(exchange);
        // Exactly the limit passes the checks and reaches the password step.
        type(exchange, R.id.et_exchange, "360");
        click(exchange, R.id.tv_exchange_submit);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("请先设置密码！", text(dialog, R.id.tv_dialoggrab_content));
        dialog.findViewById(R.id.btn_dialoggrab_right).performClick();
        PassWordActivity set = next(exchange, PassWordActivity.class);
        type(set, R.id.et_password_pwd, "246810");
        type(set, R.id.et_password_pwd2, "246810");
        click(set, R.id.tv_password_ok);
        assertEquals("246810", user("d0001").get("paymentPwd").getAsString());
        // Setting the password exchanges nothing; the points stay at 560.
        assertEquals(560, user("d0001").get("integral").getAsInt());
    }

    @Test
    public void invitingFriendsShowsTheRewardRedeemsItAndListsBoth() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_share);
        ShareActivity share = next(main, ShareActivity.class);
        assertEquals("3人", text(share, R.id.tv_share_people));
        assertEquals("10元", text(share, R.id.tv_share_price));
        click(share, R.id.img_share_wx);
        // WeChat is not installed under Robolectric, so sharing stops at a toast.
        assertEquals("您还未安装微信", toast());
        click(share, R.id.img_share_erweima);
        assertEquals(View.VISIBLE, share.findViewById(R.id.rlayout_share).getVisibility());
        // The QR overlay opened by img_share_erweima closes when the overlay itself is tapped.
        click(share, R.id.rlayout_share);
        assertEquals(View.GONE, share.findViewById(R.id.rlayout_share).getVisibility());
        click(share, R.id.tv_duihuan);
        assertEquals("兑换成功，奖励已转入零钱", toast());
        // Redeeming clears the 10-yuan reward and adds it to cash, again giving 1010.
        assertEquals("0元", text(share, R.id.tv_share_price));
        assertEquals(1010.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        click(share, R.id.tv_share_message);
        ShareListActivity invited = next(share, ShareListActivity.class);
        // The same ShareListActivity serves two lists: invited friends here, with 3 rows and the
        // rule text, and redeemed rewards below, with 1 row and the 兑换金额 header.
        assertEquals(3, rows(invited, R.id.lv_sharelist));
        assertEquals(Backend.db.get("integralRule").getAsString(), text(invited, R.id.tv_sharelist_integra));
        click(share, R.id.tv_share_duihuan);
        ShareListActivity redeemed = next(share, ShareListActivity.class);
        assertEquals(1, rows(redeemed, R.id.lv_sharelist));
        assertEquals("兑换金额", text(redeemed, R.id.tv_exchange));
        click(share, R.id.tv_titlecommon_message);
        next(share, PointsActivity.class);
    }

    @Test
    public void anEmptyRedemptionListScrolledToItsEndStaysEmpty() throws Exception {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_share);
        ShareActivity share = next(main, ShareActivity.class);
        // No reward is redeemed first, so this redemption list starts empty.
        click(share, R.id.tv_share_duihuan);
        ShareListActivity redeemed = next(share, ShareListActivity.class);
        ListView lv = (ListView) redeemed.findViewById(R.id.lv_sharelist);
        // The scroll listener that the screen installed on the list is taken from AbsListView's
        // private field by reflection, so it can be invoked directly.
        Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
        f.setAccessible(true);
        ((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The idle callback may load another page; settle lets that finish before the placeholder
        // is checked.
        settle();
        assertEquals(View.VISIBLE, redeemed.findViewById(R.id.llayout_sharelist_null).getVisibility());
    }

    private static String qrText(Activity qr) {
        // Reads the code drawn in the screen's QR ImageView through the ImageView overload.
        return qrText((ImageView) qr.findViewById(R.id.img_erweima_erweima));
    }

    @Test
    public void myQrCodeHoldsTheUserIdAndAScanOpensTheGoods() throws Exception {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_erweima);
        ErWeiMaActivity qr = next(main, ErWeiMaActivity.class);
        assertEquals("d0001", qrText(qr));
        assertEquals(View.VISIBLE, qr.findViewById(R.id.rg_erweima).getVisibility());
        Dialog before = ShadowDialog.getLatestDialog();
        qr.findViewById(R.id.rb_erweima_chedui).performClick();
        settle();
        // Switching to the fleet code shows a progress dialog, which must be dismissed once
        // loading ends.
        assertFalse("the progress dialog is dismissed", ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> "d0001,2".equals(qrText(qr))); // 车队二维码：替身按 userId 和 type 生成的图片
        click(qr, R.id.llayout_erweima_saoma);
        Intent scan = Shadows.shadowOf(qr).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner is built with the intent the screen started plus a codedContent extra, which
        // stands for a scanned "1001".
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, new Intent(scan).putExtra("codedContent", "1001")).setup().get();
        // Feeding the scanner's result code and intent back to the QR screen completes the scan as
        // if the scanner had returned.
        Shadows.shadowOf(qr).receiveResult(scan, Shadows.shadowOf(capture).getResultCode(), Shadows.shadowOf(capture).getResultIntent());
        GoodsDetailsActivity goods = next(qr, GoodsDetailsActivity.class);
        assertEquals("1001", goods.getIntent().getStringExtra("id"));
        // A scanned code opens the goods details with type "0".
        assertEquals("0", goods.getIntent().getStringExtra("type"));
    }

    @Test
    public void aDriverWithoutAFleetAccountGetsNoQrChoice() {
        MainActivity main = mine("13800000002");
        click(main, R.id.llayout_mine_erweima);
        ErWeiMaActivity qr = next(main, ErWeiMaActivity.class);
        // This account's QR screen hides the personal/fleet choice.
        assertEquals(View.GONE, qr.findViewById(R.id.rg_erweima).getVisibility());
    }

    @Test
    public void frequentRoutesAreListedAddedDeletedAndNotified() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_line);
        LineActivity line = next(main, LineActivity.class);
        assertEquals(1, rows(line, R.id.lv_line));
        CheckBox notice = (CheckBox) line.findViewById(R.id.cb_line);
        assertTrue(notice.isChecked());
        click(line, R.id.cb_line);
        // Unchecking the notice box stores "0" in the user's routeNotice field.
        assertEquals("0", user("d0001").get("routeNotice").getAsString());
        click(line, R.id.tv_titlecommon_message);
        AddLineActivity add = next(line, AddLineActivity.class);
        pickRegion(add, R.id.llayout_addline_origin, "山西省", "太原市");
        pickRegion(add, R.id.llayout_addline_destination, "河北省", "沧州市");
        // A picked region is shown as province-city.
        assertEquals("河北省-沧州市", text(add, R.id.tv_addline_destination));
        click(add, R.id.tv_addline_ok);
        assertTrue(add.isFinishing());
        // The route list is reopened so that it reloads and shows the added route.
        line = open(LineActivity.class);
        assertEquals(2, rows(line, R.id.lv_line));
        ListView lv = (ListView) line.findViewById(R.id.lv_line);
        View row = lv.getChildAt(0);
        // The touch runs along the vertical middle of the first row.
        int y = row.getTop() + row.getHeight() / 2;
        long t0 = android.os.SystemClock.uptimeMillis();
        int w = lv.getWidth();
        // The swipe goes from 90% to 10% of the list width over 150 ms, a leftward drag that
        // scrolls the row to reveal its menu.
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 50, MotionEvent.ACTION_MOVE, w * 0.6f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 100, MotionEvent.ACTION_MOVE, w * 0.1f, y, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + 150, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        assertTrue("the swipe opens the row's menu", row.getScrollX() > 0);
        // The menu is the row's second child, and its first child is the delete action, as the
        // counts below confirm.
        View menu = ((ViewGroup) row).getChildAt(1);
        ((ViewGroup) menu).getChildAt(0).performClick();
        settle();
        assertEquals(1, rows(line, R.id.lv_line));
        // Deleting from the list also removes the route from the backend, leaving one.
        assertEquals(1, Backend.db.getAsJsonArray("routes").size());
    }

    @Test
    public void aRouteNeedsCitiesAtBothEndsAndMustBeNew() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_line);
        LineActivity line = next(main, LineActivity.class);
        click(line, R.id.tv_titlecommon_message);
        AddLineActivity add = next(line, AddLineActivity.class);
        click(add, R.id.tv_addline_ok);
        // With nothing picked, saving is refused.
        assertEquals("请至少填到市级！", toast());
        pickRegion(add, R.id.llayout_addline_origin, "山西省", "太原市");
        // The destination dialog is closed after the province only, so the destination still lacks
        // a city.
        pickRegion(add, R.id.llayout_addline_destination, "河北省").dismiss();
        settle();
        click(add, R.id.tv_addline_ok);
        assertEquals("请至少填到市级！", toast());
        pickRegion(add, R.id.llayout_addline_destination, "河北省", "唐山市");
        click(add, R.id.tv_addline_ok);
        // The duplicate toast shows the one stored route already joins 太原市 and 唐山市. The screen
        // stays open and no route is added.
        assertEquals("请不要添加重复的常跑路线", toast());
        assertFalse(add.isFinishing());
        assertEquals(1, Backend.db.getAsJsonArray("routes").size());
    }
}
