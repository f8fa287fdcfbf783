/*
 * Walks the settings, messages, help, feedback, about and tools screens under Robolectric, each
 * test starting from the mine screen for a driver's number and checking both the views and what
 * Backend.db holds afterwards. The settings, tools and badge helpers reopen screens from the same
 * MainActivity, so a later check sees state that an earlier step changed. lookUp fills the
 * violation form through the plate keyboard, then drives the paused main looper until the list
 * shows its answer, because the query runs off the main thread. Counts asserted here follow the
 * seeded data, such as two notices for the first driver and three help articles.
 */
package com.torralia.siji;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.torralia.siji.Ui.AboutActivity;
import com.torralia.siji.Ui.AgreementActicvity;
import com.torralia.siji.Ui.ChangShiActivity;
import com.torralia.siji.Ui.CommonSenseActivity;
import com.torralia.siji.Ui.CompanyInfoActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.PeccancyActivity;
import com.torralia.siji.Ui.PeccancyListActivity;
import com.torralia.siji.Ui.PushActivity;
import com.torralia.siji.Ui.PushListActivity;
import com.torralia.siji.Ui.SetActivity;
import com.torralia.siji.Ui.ToolActivity;
import com.torralia.siji.Ui.UserInformationActivity;
import com.torralia.siji.Ui.WeatherActivity;
import com.torralia.siji.Ui.YijianActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Messages, settings, help, feedback, about, tools. */
public class SettingsTest extends AppRule {

    /**
     * Taps the settings row of the mine screen and returns the SetActivity it started; calling it
     * again on the same MainActivity yields a new SetActivity, which is how the voice test sees
     * the stored switch state.
     */
    private static SetActivity settings(MainActivity main) {
        click(main, R.id.llayout_mine_set);
        return next(main, SetActivity.class);
    }

    /**
     * Same path for the tools row; a tools screen opened after messages were read shows the
     * lowered unread count, so the badge test opens a fresh one each time.
     */
    private static ToolActivity tools(MainActivity main) {
        click(main, R.id.llayout_mine_tool);
        return next(main, ToolActivity.class);
    }

    /**
     * The unread count sits in the message text of the tools title include, for example 消息(2) with
     * two unread and plain 消息 with none.
     */
    private static String badge(ToolActivity tool) {
        return text(tool.findViewById(R.id.include_tool), R.id.tv_titlecommon_message);
    }

    /** The violation list queries on its own thread: wait until it has shown the answer. */
    private static PeccancyListActivity lookUp(ToolActivity tool, String... keys) {
        // Focusing the plate field raises the plate keyboard, which starts from a preset plate;
        // keys are pressed in order against it, so 删除 then 6 turns 晋A12345 into 晋A12346, and 完成
        // closes the keyboard.
        click(tool, R.id.llayout_tool_peccancy);
        PeccancyActivity form = next(tool, PeccancyActivity.class);
        click(form, R.id.et_peccancy_carid);
        for (String k : keys) pressPlateKey(k);
        pressPlateKey("完成");
        // Frame and engine numbers are the same for every lookup, so only the plate varies between
        // tests.
        type(form, R.id.et_peccancy_chejia, "123456");
        type(form, R.id.et_peccancy_fadongji, "654321");
        click(form, R.id.tv_peccancy_select);
        PeccancyListActivity list = next(form, PeccancyListActivity.class);
        // Waits at most ten seconds of wall time, advancing the main looper 50 ms per round so the
        // reply posted from the query thread can run; the loop ends once the message no longer
        // starts with the loading prefix 正在. On timeout the list is returned still loading, and
        // the caller's text asserts fail.
        long end = System.currentTimeMillis() + 10000;
        while (text(list, R.id.tv_peccancylist_message).startsWith("正在") && System.currentTimeMillis() < end)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        return list;
    }

    /**
     * The count view on the push screen stays hidden when nothing sets it; the notice list then
     * holds exactly the two notices seeded for this driver, the broadcast first and the waybill
     * notice second.
     */
    @Test
    public void messagesFromSettingsListTheUsersNotices() {
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_message);
        PushActivity push = next(set, PushActivity.class);
        assertFalse("没有填写的条数不显示", push.findViewById(R.id.tv_push_messagenum).isShown());
        click(push, R.id.rlayout_push_message);
        PushListActivity list = next(push, PushListActivity.class);
        assertEquals("通知消息", text(list, R.id.tv_titlecommon_title));
        ListView lv = (ListView) list.findViewById(R.id.lv_pushlist);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("平台将于周日凌晨进行系统维护。", rowText(lv, 0, R.id.tv_lv_pushlist_message));
        assertEquals("您的运单o9002已卸货，等待货主结算。", rowText(lv, 1, R.id.tv_lv_pushlist_message));
    }

    /**
     * The QR image can only be built once the enabled car is known, and opening the company info
     * page is what records it; the first tap, made before that, must leave the image gone.
     */
    @Test
    public void theSettingsQrCodeShowsTheEnabledCarOnceTheCarsAreKnown() throws Exception {
        MainActivity main = mine("13800000001");
        SetActivity set = settings(main);
        ImageView img = set.findViewById(R.id.img_set_erweima);
        click(set, R.id.tv_set_erweima);
        assertEquals(View.GONE, img.getVisibility()); // 还不知道车辆：替身回消息
        click(main, R.id.tv_mine_authentication);
        UserInformationActivity hub = next(main, UserInformationActivity.class);
        click(hub, R.id.llayout_userinfomation_companyinfo);
        next(hub, CompanyInfoActivity.class); // 车辆列表存下启用的车辆
        click(set, R.id.tv_set_erweima);
        assertEquals(View.VISIBLE, img.getVisibility());
        // The image content is checked through waitUntil rather than directly, polling until
        // qrText of the image reads the enabled car's plate.
        waitUntil(() -> "晋A12345".equals(qrText(img)));
    }

    /**
     * Opening the order message list marks both of the first driver's messages read, so a new
     * tools screen shows the title with no count.
     */
    @Test
    public void theTitleBadgeCountsUnreadMessagesUntilTheyAreRead() {
        MainActivity main = mine("13800000001");
        ToolActivity tool = tools(main);
        assertEquals("消息(2)", badge(tool));
        click(tool, R.id.tv_titlecommon_message);
        PushActivity push = next(tool, PushActivity.class);
        click(push, R.id.rlayout_push_order);
        assertEquals(2, ((ListView) next(push, PushListActivity.class).findViewById(R.id.lv_pushlist)).getAdapter().getCount());
        assertEquals("消息", badge(tools(main)));
        // 发给所有人的通知被 d0001 读过，d0002 仍是未读
        click(settings(main), R.id.tv_set_cancle);
        MainActivity other = mine("13800000002");
        assertEquals("消息(1)", badge(tools(other)));
    }

    /**
     * The voice switch starts unchecked; one click writes isVoice as the string 2 into the login
     * preferences, and a newly opened settings screen reads it back as checked. Both notice rows
     * open the same centered dialog layout.
     */
    @Test
    public void settingsKeepTheVoiceSwitchAndShowTheTwoNotices() {
        MainActivity main = mine("13800000001");
        SetActivity set = settings(main);
        CheckBox voice = (CheckBox) set.findViewById(R.id.cb_mine_voice);
        assertFalse(voice.isChecked());
        voice.performClick();
        assertEquals("2", loginPreferences().getString("isVoice", null));
        assertTrue(((CheckBox) settings(main).findViewById(R.id.cb_mine_voice)).isChecked());

        click(set, R.id.tv_set_closs);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_dialogcenter_content).contains("7至15个工作日"));
        // The right button dismisses the dialog; the next notice is then found as the newest
        // dialog.
        dialog.findViewById(R.id.btn_dialogcenter_right).performClick();
        assertFalse(dialog.isShowing());
        click(set, R.id.tv_set_infomation);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.tv_dialogcenter_content).contains("service@mail.example"));
        assertEquals("我知道了", text(dialog, R.id.btn_dialogcenter_right));
    }

    /**
     * Three articles are seeded; position 1 is passed as both position and id with a null view.
     * The article screen loads its body as data with a base URL, so the shadow WebView's last
     * loadDataWithBaseURL holds the text.
     */
    @Test
    public void helpListsTheArticlesAndShowsTheOneTapped() {
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_changshi);
        ChangShiActivity help = next(set, ChangShiActivity.class);
        ListView lv = (ListView) help.findViewById(R.id.lv_changshi);
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("路损如何计算", rowText(lv, 1, R.id.tv_lv_changshi_title));
        lv.performItemClick(null, 1, 1);
        CommonSenseActivity article = next(help, CommonSenseActivity.class);
        assertTrue(Shadows.shadowOf((WebView) article.findViewById(R.id.wv_commonsense))
                .getLastLoadDataWithBaseURL().data.startsWith("路损=装货净重-卸货净重"));
    }

    /**
     * Four touch points 20 ms apart drag from y 140 up to y 20, and the up event at 100 ms lifts
     * there, a scroll toward the list's end; an empty next page must leave the three articles and
     * their order as they were.
     */
    @Test
    public void helpKeepsTheArticlesWhenAScrollFindsNoNextPage() {
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_changshi);
        ChangShiActivity help = next(set, ChangShiActivity.class);
        ListView lv = (ListView) help.findViewById(R.id.lv_changshi);
        long t = SystemClock.uptimeMillis();
        int[] ys = {140, 100, 60, 20};
        for (int i = 0; i < ys.length; i++)
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 100, ys[i], 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 20, 0));
        settle(); // 第 2 页为空
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("如何上传磅单", rowText(lv, 0, R.id.tv_lv_changshi_title));
    }

    /**
     * Six or more characters pass: the success toast shows, the screen finishes, and the feedback
     * array gets an entry with the driver's login id and the text as typed.
     */
    @Test
    public void feedbackIsSubmittedAndRecorded() {
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_yijian);
        YijianActivity yijian = next(set, YijianActivity.class);
        type(yijian, R.id.et_yijian_opinion, "找货很方便，谢谢");
        click(yijian, R.id.btn_yijian_submit);
        assertEquals("提交成功！", toast());
        assertTrue(yijian.isFinishing());
        JsonArray saved = Backend.db.getAsJsonArray("feedback");
        assertEquals("d0001", saved.get(0).getAsJsonObject().get("userLoginId").getAsString());
        assertEquals("找货很方便，谢谢", saved.get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void feedbackNeedsSixCharactersAndStopsAtTwoHundred() {
        // 五个字不够 is five characters, one short of six, so the toast shows, the feedback key is
        // never created and the screen stays open.
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_yijian);
        YijianActivity yijian = next(set, YijianActivity.class);
        type(yijian, R.id.et_yijian_opinion, "五个字不够");
        click(yijian, R.id.btn_yijian_submit);
        assertEquals("请输入6个字以上！", toast());
        assertNull(Backend.db.get("feedback"));
        assertFalse(yijian.isFinishing());

        // Fills exactly 200 letters cycling a to z; the 201st appended character is refused, so
        // the text, the counter and the stored feedback all stay at 200.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 200; i++) sb.append((char) ('a' + i % 26));
        EditText et = (EditText) yijian.findViewById(R.id.et_yijian_opinion);
        et.setText(sb);
        et.setSelection(200);
        et.append("z"); // 第 201 个字
        assertEquals(sb.toString(), et.getText().toString());
        assertEquals("200", text(yijian, R.id.tv_yijian_num));
        click(yijian, R.id.btn_yijian_submit);
        assertEquals(200, Backend.db.getAsJsonArray("feedback").get(0).getAsJsonObject().get("text").getAsString().length());
    }

    /**
     * The two agreement rows open the same AgreementActicvity, told apart only by title, and each
     * page's HTML must carry its title as an h3 heading; the hotline row starts ACTION_DIAL with
     * the number in the tel URI exactly as displayed.
     */
    @Test
    public void aboutShowsTheVersionTheAgreementPagesAndDialsTheHotline() throws Exception {
        SetActivity set = settings(mine("13800000001"));
        click(set, R.id.tv_set_about);
        AboutActivity about = next(set, AboutActivity.class);
        assertEquals("示例货运v1.0.0", text(about, R.id.tv_about_code));
        int[] rows = {R.id.llayout_about, R.id.llayout_srcert};
        String[] titles = {"用户协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            click(about, rows[i]);
            AgreementActicvity page = next(about, AgreementActicvity.class);
            assertEquals(titles[i], text(page.findViewById(R.id.include_agreement), R.id.tv_titlecommon_title));
            assertTrue(page((WebView) page.findViewById(R.id.wv_agreement)).contains("<h3>" + titles[i] + "</h3>"));
        }
        click(about, R.id.tv_about);
        Intent dial = Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:(010) 555 0100", dial.getData().toString());
    }

    @Test
    public void violationLookupShowsTheRecordsOfTheCar() {
        PeccancyListActivity list = lookUp(tools(mine("13800000001"))); // 键盘预设 晋A12345
        View root = list.getWindow().getDecorView();
        // The header echoes the searched plate and sums the records: two violations totalling a
        // 300 fine and 9 points; the second row is 100 and 6, so the first accounts for 200 and 3.
        assertEquals("晋A12345", text(root, R.id.tv_peccancylist_carid));
        assertEquals("违章：2次，罚款：300，扣：9分", text(root, R.id.tv_peccancylist_message));
        ListView lv = (ListView) list.findViewById(R.id.lv_peccancylist);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("罚款100元    扣分6分", rowText(lv, 1, R.id.tv_lv_peccancylist_score));
        assertEquals("机动车超速行驶", rowText(lv, 1, R.id.tv_lv_peccancylist_info));
    }

    @Test
    public void violationLookupOfAnUnknownCarFindsNone() {
        // 晋A12346 has no records: the summary reads zero throughout, and the list is left without
        // an adapter rather than given an empty one.
        PeccancyListActivity list = lookUp(tools(mine("13800000001")), "删除", "6");
        View root = list.getWindow().getDecorView();
        assertEquals("晋A12346", text(root, R.id.tv_peccancylist_carid));
        assertEquals("违章：0次，罚款：0，扣：0分", text(root, R.id.tv_peccancylist_message));
        assertNull(((ListView) list.findViewById(R.id.lv_peccancylist)).getAdapter());
    }

    /**
     * The city list reply is visible only as a GetWeatherCity line on System.out, so stdout is
     * captured while the screen opens and restored in finally; a failing step therefore cannot
     * leave it redirected.
     */
    @Test
    public void weatherAsksTheStandInForTheCityList() {
        ToolActivity tool = tools(mine("13800000001"));
        PrintStream out = System.out;
        ByteArrayOutputStream seen = new ByteArrayOutputStream();
        System.setOut(new PrintStream(seen, true));
        try {
            click(tool, R.id.llayout_tool_weather);
            next(tool, WeatherActivity.class);
        } finally {
            System.setOut(out);
        }
        // Keeps the text after the first tag up to the end of its line; if the tag was never
        // printed, index 1 does not exist and the test fails with ArrayIndexOutOfBoundsException.
        String reply = seen.toString().split("GetWeatherCity = ", 2)[1].split("\n")[0];
        assertTrue(reply.contains("<city code=\"140000\">山西省</city>"));
    }
}
