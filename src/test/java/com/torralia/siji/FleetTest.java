/*
 * Tests the fleet side of the app under Robolectric by driving its screens the way a user would:
 * open the launcher, go through the login screen to the fleet login, then click, type and tap list
 * or grid items. Each test checks toasts, dialog text, view text and SharedPreferences, and reads
 * the JSON tables in Backend.db to confirm what the app's requests changed. Backend.db is the
 * shared state. Several tests edit a row there before the screen that reads it is opened, so that
 * one branch of the app's checks is taken. The private helpers at the top give the login path,
 * read list rows and fill the bank-card form that the flows below reuse.
 */
package com.torralia.siji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.torralia.siji.Ui.AddCarTeamBankCardActivity;
import com.torralia.siji.Ui.AgreementActicvity;
import com.torralia.siji.Ui.CarTeamBackCardPayActivity;
import com.torralia.siji.Ui.CarTeamChangePwdActivity;
import com.torralia.siji.Ui.CarTeamChongZhiActivity;
import com.torralia.siji.Ui.CarTeamFinishActivity;
import com.torralia.siji.Ui.CarTeamHistoryActivity;
import com.torralia.siji.Ui.CarTeamLoginActivity;
import com.torralia.siji.Ui.CarTeamManager1Activity;
import com.torralia.siji.Ui.CarTeamManagerActivity;
import com.torralia.siji.Ui.CarTeamTiXianActivity;
import com.torralia.siji.Ui.CheckCarTeamSmsActivity;
import com.torralia.siji.Ui.CheckUserNameActivity;
import com.torralia.siji.Ui.LoginActivity;
import com.torralia.siji.Ui.MyCarTeamBankCardActivity;
import com.torralia.siji.Ui.StartActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The fleet ("车队") side, from the launcher through the login screen's 车队登录 entry. */
public class FleetTest extends AppRule {

    // ------------------------------------------------------------ helpers

    private static CarTeamLoginActivity fleetLoginScreen() {
        // The fleet login can only be reached from the launcher, through LoginActivity and its
        // fleet entry. Each next call takes the screen started by the previous one, typed as the
        // expected class.
        LoginActivity login = next(open(StartActivity.class), LoginActivity.class);
        click(login, R.id.tv_login_carteam);
        return next(login, CarTeamLoginActivity.class);
    }

    /**
     * Always logs in with password 123456, so the account's stored pwd must equal it when this is
     * called. The expected class stands for the role branch: fleet01 reaches
     * CarTeamManagerActivity and fleet02 reaches CarTeamManager1Activity.
     */
    private static <T extends Activity> T loginFleet(String user, Class<T> expected) {
        CarTeamLoginActivity login = fleetLoginScreen();
        type(login, R.id.et_carteamlogin_phone, user);
        type(login, R.id.et_carteamlogin_password, "123456");
        click(login, R.id.tv_carteamlogin_login);
        return next(login, expected);
    }

    /**
     * Builds a new row view from the adapter with no view to recycle. It therefore shows the
     * adapter's current data whether or not the ListView has laid out any children. Each call
     * returns a separate view.
     */
    private static View row(Activity a, int listId, int pos) {
        ListView list = (ListView) a.findViewById(listId);
        return list.getAdapter().getView(pos, null, list);
    }

    private static List<String> phones(Activity a, int listId) {
        List<String> l = new ArrayList<>();
        // Phones come back in adapter order, so a test's list equality also checks the row order.
        for (int i = 0; i < rows(a, listId); i++) l.add(text(row(a, listId, i), R.id.tv_item_carteamdriver_phone));
        return l;
    }

    /** Taps the row's action button (审核通过 / 移除司机 / 额度管理). */
    private static void rowAction(Activity a, int listId, int pos) {
        // Clicks the button inside a freshly built row, which fires the listener the adapter set
        // on it. settle then lets the resulting work finish before anything is asserted.
        row(a, listId, pos).findViewById(R.id.tv_item_carteamdriver_check).performClick();
        settle();
    }

    /**
     * Reads the stored balance of fleet t01 straight from Backend.db, not from any label on
     * screen, so a test can compare what the server holds with what is displayed.
     */
    private static double teamMoney() { return find("carteams", "carteamid", "t01").get("amount").getAsDouble(); }

    /**
     * The card number is typed with spaces. The card list later shows it as 6222021234567890, so
     * the spaces are dropped somewhere between this form and that list. On success the form
     * finishes itself and control returns to the screen that opened it.
     */
    private static AddCarTeamBankCardActivity addCard(AddCarTeamBankCardActivity add) {
        type(add, R.id.et_addcarteambankcard_name, "晋运车队");
        type(add, R.id.et_addcarteambankcard_idcard, "140105198001011233");
        type(add, R.id.et_addcarteambankcard_cardnum, "6222 0212 3456 7890");
        click(add, R.id.tv_addcarteambankcard_next);
        assertEquals("绑卡成功！", toast());
        assertTrue(add.isFinishing());
        return add;
    }

    // ------------------------------------------------------------ login and a forgotten password

    @Test
    public void forgottenLoginPasswordIsResetBySmsCode() {
        // Sets the stored password to something other than 123456. The loginFleet call at the end
        // of this test can then only succeed if the reset really wrote the new password.
        find("fleetAccounts", "userName", "fleet01").addProperty("pwd", "999999");
        CarTeamLoginActivity login = fleetLoginScreen();
        click(login, R.id.tv_carteamlogin_forgetpwd);
        CheckUserNameActivity check = next(login, CheckUserNameActivity.class);
        // With no user name the screen refuses before any request is made.
        click(check, R.id.tv_checkcardnum_next);
        assertEquals("请先输入用户名！", toast());
        type(check, R.id.et_checkcardnum_identify, "nobody");
        click(check, R.id.tv_checkcardnum_next);
        // 13800000009 is fleet01's phone, shown masked on the next screen. An unknown user name
        // must not cause a code to be sent there.
        assertNull("unknown user: no code", Backend.lastSmsCode("13800000009"));
        type(check, R.id.et_checkcardnum_identify, "fleet01");
        click(check, R.id.tv_checkcardnum_next);
        assertEquals("验证码发送成功！", toast());
        CheckCarTeamSmsActivity sms = next(check, CheckCarTeamSmsActivity.class);
        // The number is masked to its first three and last four digits: 13800000009 becomes
        // 138****0009.
        assertEquals("138****0009", text(sms, R.id.tv_checksms_num));
        String code = Backend.lastSmsCode("13800000009");
        click(sms, R.id.tv_checksms_next);
        assertEquals("请先输入验证码！", toast());
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000. This yields the wrong-code path.
        type(sms, R.id.et_checksms_identify, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.tv_checksms_next);
        // A code alone is not enough: a missing new password is reported before the code is
        // checked. The order of checks is empty code, then empty password, then wrong code.
        assertEquals("请输入新密码", toast());
        type(sms, R.id.et_checksms_pwd, "123456");
        click(sms, R.id.tv_checksms_next);
        assertEquals("验证码错误", toast());
        type(sms, R.id.et_checksms_identify, code);
        click(sms, R.id.tv_checksms_next);
        assertEquals("重置登录密码成功！", toast());
        // The reset is written to fleet01's row in fleetAccounts, replacing the 999999 set at the
        // start.
        assertEquals("123456", find("fleetAccounts", "userName", "fleet01").get("pwd").getAsString());
        loginFleet("fleet01", CarTeamManagerActivity.class);
    }

    /**
     * A failed login must leave no session behind. A successful one must route each account to the
     * screen for its role and save that account's ids in the zyc.login preferences.
     */
    @Test
    public void loginTakesTheRoleBranchAndRefusesAWrongPassword() {
        CarTeamLoginActivity login = fleetLoginScreen();
        type(login, R.id.et_carteamlogin_phone, "fleet01");
        type(login, R.id.et_carteamlogin_password, "654321");
        click(login, R.id.tv_carteamlogin_login);
        assertEquals("用户名或密码错误", toast());
        assertNoScreenStarted(login);
        // userID is stored only on success, so after a refused login it is still absent.
        assertNull(login.getSharedPreferences("zyc.login", Context.MODE_PRIVATE).getString("userID", null));

        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        assertEquals("晋运车队", text(manager, R.id.tv_carteammanager_name));
        assertEquals("管理员:李经理", text(manager, R.id.tv_carteammanager_manager));
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        assertEquals("管理员:陈会计", text(finance, R.id.tv_carteammanager1_manager));
        // Both logins write to the same preference file. After the second one it holds fleet02's
        // values, which shows that a later login overwrites the earlier one.
        SharedPreferences prefs = finance.getSharedPreferences("zyc.login", Context.MODE_PRIVATE);
        assertEquals("f0002", prefs.getString("userID", null));
        assertEquals("t01", prefs.getString("carTeamId", null));
        assertEquals("fleet02", prefs.getString("userName", null));
        assertEquals("13800000008", prefs.getString("phone", null));
    }

    // ------------------------------------------------------------ dashboards and passwords

    @Test
    public void managerDashboardTabsAndLoginPasswords() {
        // The stamp is set before login, so it is in effect for the password change made later in
        // this test.
        Backend.stamp("motorcadeApp/checkPwd");
        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        View root = manager.getWindow().getDecorView();
        // The stored amount of 5000 is shown with two decimals and a currency suffix.
        assertEquals("账户余额：5000.00元", text(root, R.id.tv_carteammanager_money));
        int[] tabs = {R.id.tv_carteammanager_driver, R.id.tv_carteammanager_account, R.id.tv_carteammanager_history, R.id.tv_carteammanager_carteam};
        String[] titles = {"司机管理", "气费管理", "记录查询", "账户管理"};
        // tabs and titles are parallel arrays: clicking tabs[i] must set the shared title to
        // titles[i]. The title is read from the decor view.
        for (int i = 0; i < tabs.length; i++) {
            click(manager, tabs[i]);
            assertEquals(titles[i], text(root, R.id.tv_titlecommon_title));
        }
        // 修改登录密码
        tapItem(manager.findViewById(R.id.gv_carteamaccount), 0);
        // The checks run in this order: the two new fields must match, then the old password must
        // be right, and only then is the change saved.
        CarTeamChangePwdActivity change = next(manager, CarTeamChangePwdActivity.class);
        type(change, R.id.et_carteamchangepwd_old, "111111");
        type(change, R.id.et_carteamchangepwd_new, "654321");
        type(change, R.id.et_carteamchangepwd_new2, "654320");
        click(change, R.id.tv_carteamchangepwd_ok);
        assertEquals("两次输入的密码不一致", toast());
        type(change, R.id.et_carteamchangepwd_new2, "654321");
        click(change, R.id.tv_carteamchangepwd_ok);
        assertEquals("原密码输入错误！", toast());
        type(change, R.id.et_carteamchangepwd_old, "123456");
        click(change, R.id.tv_carteamchangepwd_ok);
        assertEquals("修改密码成功！", toast());
        assertEquals("654321", find("fleetAccounts", "userName", "fleet01").get("pwd").getAsString());
        // 重置登录密码: the code is sent first, then checked
        tapItem(manager.findViewById(R.id.gv_carteamaccount), 1);
        // Grid item 1 sends the code to fleet01's phone as soon as it is tapped, before the code
        // screen opens. lastSmsCode below therefore returns this fresh code.
        assertEquals("验证码发送成功！", toast());
        CheckCarTeamSmsActivity sms = next(manager, CheckCarTeamSmsActivity.class);
        type(sms, R.id.et_checksms_identify, Backend.lastSmsCode("13800000009"));
        type(sms, R.id.et_checksms_pwd, "135790");
        click(sms, R.id.tv_checksms_next);
        assertEquals("重置登录密码成功！", toast());
        // The reset replaces the 654321 set by the change just above, so both paths write the same
        // pwd field.
        assertEquals("135790", find("fleetAccounts", "userName", "fleet01").get("pwd").getAsString());
    }

    /**
     * Resets the pay password from the finance grid by SMS. It then shows that the same flow
     * reports failure once the fleet's carteams row is gone.
     */
    @Test
    public void financeGridShowsTheBalanceAndResetsThePayPassword() {
        // Presets payPwd to 111111 so the reset to 135790 can be seen. In the other tests 123456
        // passes as the pay password and 111111 is refused.
        find("carteams", "carteamid", "t01").addProperty("payPwd", "111111");
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        assertEquals("账户余额：5000.00元", text(finance, R.id.tv_carteammanager1_money));
        // Grid index 5 resets the pay password. The code goes to 13800000008, the phone saved for
        // fleet02 at login.
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 5);
        assertEquals("验证码发送成功！", toast());
        CheckCarTeamSmsActivity sms = next(finance, CheckCarTeamSmsActivity.class);
        type(sms, R.id.et_checksms_identify, Backend.lastSmsCode("13800000008"));
        type(sms, R.id.et_checksms_pwd, "135790");
        click(sms, R.id.tv_checksms_next);
        assertEquals("重置支付密码成功！", toast());
        assertEquals("135790", find("carteams", "carteamid", "t01").get("payPwd").getAsString());
        Backend.stamp("motorcadeApp/updateShPayPwd"); // 回复带服务器时间戳，其数字含 200
        // With t01's carteams row removed, the server has no fleet to update, so the second reset
        // must end in the failure toast.
        Backend.db.getAsJsonArray("carteams").remove(find("carteams", "carteamid", "t01"));
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 5);
        sms = next(finance, CheckCarTeamSmsActivity.class);
        type(sms, R.id.et_checksms_identify, Backend.lastSmsCode("13800000008"));
        type(sms, R.id.et_checksms_pwd, "246810");
        click(sms, R.id.tv_checksms_next);
        assertEquals("重置支付密码失败！", toast());
    }

    // ------------------------------------------------------------ manage drivers

    @Test
    public void approveSearchAndRemoveDrivers() {
        // Covers the three driver lists. Each list is re-read after an action to confirm the row
        // has left it.
        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        click(manager, R.id.tv_carteammanager_driver);
        int lv = R.id.lv_carteamdriver;
        assertEquals("unclassified", Collections.singletonList("13800000003"), phones(manager, lv));
        assertEquals("审核通过", text(row(manager, lv, 0), R.id.tv_item_carteamdriver_check));
        rowAction(manager, lv, 0);
        // Approving moves d0003 to type 2, which takes it off the unclassified list and puts it in
        // the own-drivers list below.
        assertEquals(2, teamDriver("d0003").get("type").getAsInt());
        assertEquals(0, rows(manager, lv));
        click(manager, R.id.tv_carteamdriver_owndriver);
        assertEquals(Arrays.asList("13800000001", "13800000003"), phones(manager, lv));
        // The phone filter matches a fragment: "0003" keeps only 13800000003.
        type(manager, R.id.et_carteamdriver_phone, "0003");
        settle();
        assertEquals(Collections.singletonList("13800000003"), phones(manager, lv));
        rowAction(manager, lv, 0);
        // Removing an own driver deletes its team-driver record.
        assertNull(teamDriver("d0003"));
        assertEquals(0, rows(manager, lv));
        // Clears the phone filter before switching lists, so the name filter is the only one
        // applied to the affiliated list.
        type(manager, R.id.et_carteamdriver_phone, "");
        click(manager, R.id.tv_carteamdriver_affiliated);
        type(manager, R.id.et_carteamdriver_name, "刘");
        settle();
        assertEquals(Collections.singletonList("13800000004"), phones(manager, lv));
        // The carno field of this row shows the driver's allowance, which here is zero; a zero
        // allowance is what lets the removal below go ahead.
        assertEquals("0元", text(row(manager, lv, 0), R.id.tv_item_carteamdriver_carno));
        rowAction(manager, lv, 0);
        assertNull(teamDriver("d0004"));
        // Removing an affiliated driver deletes the team-driver record and also blanks carTeamId
        // on the driver's user record.
        assertEquals("", user("d0004").get("carTeamId").getAsString());
    }

    /**
     * Covers removals that the server refuses.
     */
    @Test
    public void driverActionsAreRefusedWhereTheRulesSaySo() {
        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        click(manager, R.id.tv_carteammanager_driver);
        click(manager, R.id.tv_carteamdriver_owndriver);
        int lv = R.id.lv_carteamdriver;
        assertEquals(Collections.singletonList("13800000001"), phones(manager, lv));
        rowAction(manager, lv, 0);
        // d0001 still holds an allowance, so removal is refused until the gas fee is recovered.
        // Its record and its row both stay.
        assertEquals("请先回收该司机的气费", toast());
        assertNotNull(teamDriver("d0001"));
        assertEquals(1, rows(manager, lv));
        // a driver of another fleet is not touched by this fleet's action
        teamDriver("d0001").addProperty("carteamId", "t02");
        rowAction(manager, lv, 0);
        assertEquals("司机不存在", toast());
        assertNotNull(teamDriver("d0001"));
    }

    // ------------------------------------------------------------ gas allowance

    @Test
    public void allocateAndRecoverAGasAllowance() {
        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        click(manager, R.id.tv_carteammanager_account);
        int lv = R.id.lv_carteambuglng;
        // Only d0004 is listed for gas allowances, and its row button opens the allowance menu.
        assertEquals(Collections.singletonList("13800000004"), phones(manager, lv));
        assertEquals("额度管理", text(row(manager, lv, 0), R.id.tv_item_carteamdriver_check));
        allot(manager, "");
        assertEquals("请填写正确的金额", toast());
        // After an empty amount the dialog stays open with its prompt, so the left button has to
        // close it before the next attempt.
        assertEquals("请输入分配金额", dialogText(R.id.tv_dialogedit_content));
        dialogButton(R.id.btn_dialogedit_left);
        allot(manager, "6000");
        assertEquals("车队余额不足", toast());
        // Allocating 6000 against a balance of 5000 is refused, and the stored balance is left
        // unchanged.
        assertEquals(5000, teamMoney(), 0.001);
        allot(manager, "300");
        assertEquals("分配成功", toast());
        assertEquals(300, teamDriver("d0004").get("amount").getAsDouble(), 0.001);
        // The allocation moves the money: the driver goes from 0 to 300 and the fleet from 5000 to
        // 4700.
        assertEquals(4700, teamMoney(), 0.001);
        // The row prints the amount as a plain double (300.0), while the header label uses two
        // decimals (4700.00).
        assertEquals("300.0元", text(row(manager, lv, 0), R.id.tv_item_carteamdriver_carno));
        assertEquals("账户余额：4700.00元", text(manager, R.id.tv_carteammanager_money));
        rowAction(manager, lv, 0);
        menu("回收气费");
        assertEquals("回收成功", toast());
        // Recovery returns the whole 300: the driver is back to 0 and the fleet label to 5000.00.
        assertEquals(0, teamDriver("d0004").get("amount").getAsDouble(), 0.001);
        assertEquals("账户余额：5000.00元", text(manager, R.id.tv_carteammanager_money));
        assertEquals("0元", text(row(manager, lv, 0), R.id.tv_item_carteamdriver_carno));
    }

    /** 额度管理 → 分配气费 → the amount → 确认. */
    private static void allot(Activity a, String amount) {
        // Each call reopens the menu on row 0 of the allowance list. The amount is set directly on
        // the dialog's edit field because that field belongs to the latest dialog, not to the
        // activity.
        rowAction(a, R.id.lv_carteambuglng, 0);
        menu("分配气费");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialogedit_edit)).setText(amount);
        dialogButton(R.id.btn_dialogedit_right);
    }

    // ------------------------------------------------------------ records

    @Test
    public void driverAndMoneyRecordsAndTheAccountRecords() {
        // The history tab holds one driver event. The money sub-tab holds one allocation of 800.
        CarTeamManagerActivity manager = loginFleet("fleet01", CarTeamManagerActivity.class);
        click(manager, R.id.tv_carteammanager_history);
        int lv = R.id.lv_carteamhistory;
        assertEquals(1, rows(manager, lv));
        assertEquals("张伟", text(row(manager, lv, 0), R.id.tv_item_carteamhistory_name));
        assertEquals("添加到自管", text(row(manager, lv, 0), R.id.tv_item_carteamhistory_message));
        assertEquals("晋A12345", text(row(manager, lv, 0), R.id.tv_item_carteamhistory_carno));
        click(manager, R.id.tv_carteamhistory_money);
        assertEquals(1, rows(manager, lv));
        assertEquals("分配800.00元", text(row(manager, lv, 0), R.id.tv_item_carteamhistory_message));

        // Assigning p03's payer and receiver to f0002 makes the top-up belong to the finance
        // account, so that account's own history shows it.
        JsonObject p03 = find("records", "recordId", "p03"); // the fleet's top-up, made by its finance account
        p03.addProperty("payerUserNo", "f0002");
        p03.addProperty("receiverUserNo", "f0002");
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 3);
        CarTeamHistoryActivity mine = next(finance, CarTeamHistoryActivity.class);
        // Grid item 3 lists only records tied to f0002: one row, the 5000.00 top-up.
        assertEquals(1, rows(mine, R.id.lv_carhistory));
        assertEquals("零钱预付-来自银行卡", text(row(mine, R.id.lv_carhistory, 0), R.id.tv_lv_jyjl_reason));
        assertEquals("5000.00", text(row(mine, R.id.lv_carhistory, 0), R.id.tv_lv_jyjl_price));
    }

    // ------------------------------------------------------------ top-up

    @Test
    public void topUpAnswersUnpaidOnEveryChannel() throws Exception {
        // Walks every top-up channel: first with no amount, then with an amount, and finally the
        // card channels until they reach the pay step.
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 0);
        CarTeamChongZhiActivity top = next(finance, CarTeamChongZhiActivity.class);
        // The top-up screen shows the balance with two decimals and without the currency suffix
        // used on the dashboards.
        assertEquals("可用余额：5000.00", text(top, R.id.tv_chongzhi_price));
        click(top, R.id.tv_titlecommon_message); // 限额说明
        AgreementActicvity limits = next(top, AgreementActicvity.class);
        assertTrue(page((WebView) limits.findViewById(R.id.wv_agreement)).contains("<tr><td>工商银行</td><td>5万</td><td>5万</td></tr>"));
        assertEquals(4, rows(top, R.id.lv_chongzhi));
        // Every one of the four channels refuses while no amount has been picked.
        for (int ch = 0; ch < 4; ch++) {
            tapItem(top.findViewById(R.id.lv_chongzhi), ch);
            assertEquals("请选择付款金额！", toast());
        }
        click(top, R.id.rb_chongzhi_second); // 200
        tapItem(top.findViewById(R.id.lv_chongzhi), 0); // 支付宝: the stand-in answers unpaid, nothing follows
        tapItem(top.findViewById(R.id.lv_chongzhi), 1); // 微信
        // After the first two channels no screen has started and the top-up screen is still open.
        assertNoScreenStarted(top);
        assertFalse(top.isFinishing());
        // 对公转账 without a card leads to binding one
        tapItem(top.findViewById(R.id.lv_chongzhi), 2);
        assertEquals("请先绑定银行卡！", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        // The right button of the no-card dialog opens the add-card form. Once the card is bound,
        // control returns here.
        addCard(next(top, AddCarTeamBankCardActivity.class));
        type(top, R.id.et_chongzhi_chognzhi, "12.345");
        // The amount field keeps two decimals: 12.345 becomes 12.35.
        assertEquals("12.35", text(top, R.id.et_chongzhi_chognzhi));
        tapItem(top.findViewById(R.id.lv_chongzhi), 2);
        CarTeamBackCardPayActivity pay = next(top, CarTeamBackCardPayActivity.class);
        // The pay screen shows the id of the record created for this top-up, which lets the test
        // look it up in records.
        String recordId = text(pay, R.id.tv_bankcardpay_no);
        JsonObject record = find("records", "recordId", recordId);
        assertEquals(12.35, record.get("orderAmount").getAsDouble(), 0.001);
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "111111");
        assertEquals("密码输入错误！", toast());
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        assertEquals("银行卡支付未开通，未支付", toast());
        // Status "2" is stored for this unpaid top-up, and the fleet balance stays at 5000.
        assertEquals("2", record.get("status").getAsString());
        assertEquals(5000, teamMoney(), 0.001);
        assertNoScreenStarted(pay);

        // 银联快捷 (status 1): debit, then the result screen polls and shows the failure
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 0);
        // A second top-up screen is opened from the grid so that a new amount can be picked for
        // channel 3.
        top = next(finance, CarTeamChongZhiActivity.class);
        click(top, R.id.rb_chongzhi_first); // 50
        tapItem(top.findViewById(R.id.lv_chongzhi), 3);
        pay = next(top, CarTeamBackCardPayActivity.class);
        recordId = text(pay, R.id.tv_bankcardpay_no);
        click(pay, R.id.btn_bankcardpay_buy);
        payPwd(pay, "123456");
        CarTeamFinishActivity finish = next(pay, CarTeamFinishActivity.class);
        View root = finish.getWindow().getDecorView();
        assertEquals("50", text(root, R.id.tv_finish));
        // The result screen updates after it starts, so this loop keeps calling settle until the
        // failure text shows up or 25 seconds of wall-clock time have passed.
        long end = System.currentTimeMillis() + 25000;
        while (!"交易失败".equals(text(root, R.id.tv_finish_result)) && System.currentTimeMillis() < end) settle();
        assertEquals("交易失败", text(root, R.id.tv_finish_result));
        assertEquals("交易未成功", text(root, R.id.tv_finish_reason));
        // On failure the result screen disables its message button, and the record is stored with
        // status "2".
        assertFalse(finish.findViewById(R.id.btn_finish_message).isEnabled());
        assertEquals("2", find("records", "recordId", recordId).get("status").getAsString());
        assertEquals(5000, teamMoney(), 0.001);
    }

    // ------------------------------------------------------------ withdrawal and bank cards

    @Test
    public void bankCardsAndAWithdrawalAnsweredUnpaid() {
        // The stamp is set before login, so it is in effect for the pay-password checks used by
        // the withdrawal and by the card deletion.
        Backend.stamp("motorcadeApp/checkPayPwd"); // 回复带服务器时间戳，其数字含 200
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 1);
        assertEquals("请先绑定银行卡！", dialogText(R.id.tv_dialoggrab_content));
        // Without a card, withdrawal opens the bind-card dialog, and its left button just closes
        // it.
        dialogButton(R.id.btn_dialoggrab_left);
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 2);
        MyCarTeamBankCardActivity cards = next(finance, MyCarTeamBankCardActivity.class);
        // With no cards bound, the card list shows its empty placeholder.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.llayout_mybankcard_null).getVisibility());
        click(cards, R.id.tv_mybankcard_add);
        AddCarTeamBankCardActivity add = next(cards, AddCarTeamBankCardActivity.class);
        click(add, R.id.tv_addcarteambankcard_next);
        // Submitting an empty form is refused, with the holder name checked first.
        assertEquals("请填写持卡人", toast());
        addCard(add);
        assertEquals(1, findAll("paycards", "userId", "f0002").size());
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 2);
        cards = next(finance, MyCarTeamBankCardActivity.class);
        assertEquals(1, rows(cards, R.id.lv_mybackcard));
        // The card is listed with the spaces removed from the number typed in addCard.
        assertEquals("6222021234567890", text(row(cards, R.id.lv_mybackcard, 0), R.id.tv_lv_mybankcard_no));

        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 1);
        CarTeamTiXianActivity out = next(finance, CarTeamTiXianActivity.class);
        assertEquals("账户余额：5000.00", text(out, R.id.tv_tixian_yue));
        // 4998 plus the 2 fee is exactly the 5000 balance, so the plain fee notice appears, not
        // the insufficient-balance one.
        type(out, R.id.et_tixian_tixian, "4998");
        click(out, R.id.tv_tixian_submit);
        assertEquals("单笔LNG结算银联将扣除2元手续费", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        payPwd(out, "111111");
        assertEquals("密码输入错误！", toast());
        click(out, R.id.tv_tixian_submit);
        dialogButton(R.id.btn_dialoggrab_right);
        payPwd(out, "123456");
        assertEquals("银联代付未开通，未付款", toast());
        assertFalse(out.isFinishing());
        assertEquals(5000, teamMoney(), 0.001);
        // The withdrawal request is the last entry in records, stored with payer f0002 and status
        // "2". The stored balance does not move.
        JsonObject last = Backend.db.getAsJsonArray("records").get(Backend.db.getAsJsonArray("records").size() - 1).getAsJsonObject();
        assertEquals("f0002", last.get("payerUserNo").getAsString());
        assertEquals("2", last.get("status").getAsString());

        // delete the card after the pay password
        AdapterView<?> lv = (AdapterView<?>) cards.findViewById(R.id.lv_mybackcard);
        // The long-click listener is called directly with a freshly built row, because the item is
        // never long-pressed through the view.
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(cards, R.id.lv_mybackcard, 0), 0, 0);
        menu("解除绑定");
        payPwd(cards, "111111");
        assertEquals("密码输入错误！", toast());
        // A wrong pay password leaves the card bound.
        assertEquals(1, findAll("paycards", "userId", "f0002").size());
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(cards, R.id.lv_mybackcard, 0), 0, 0);
        menu("解除绑定");
        payPwd(cards, "123456");
        assertEquals(0, findAll("paycards", "userId", "f0002").size());
        // Once the card is removed, the list falls back to its empty placeholder.
        assertEquals(View.VISIBLE, cards.findViewById(R.id.llayout_mybankcard_null).getVisibility());
    }

    /**
     * Checks the amount rules for a withdrawal: a 2 fee is charged, so amount plus 2 may not
     * exceed the 5000 balance.
     */
    @Test
    public void withdrawalAmountMustLeaveTheFee() {
        // Giving the first seeded card to f0002 means a card is already bound, so the withdrawal
        // screen opens without the bind-card dialog.
        Backend.db.getAsJsonArray("paycards").get(0).getAsJsonObject().addProperty("userId", "f0002");
        CarTeamManager1Activity finance = loginFleet("fleet02", CarTeamManager1Activity.class);
        tapItem(finance.findViewById(R.id.gv_carteammanagerpay), 1);
        CarTeamTiXianActivity out = next(finance, CarTeamTiXianActivity.class);
        click(out, R.id.tv_tixian_submit);
        assertEquals("LNG结算金额不能为空", toast());
        type(out, R.id.et_tixian_tixian, "0.001");
        click(out, R.id.tv_tixian_submit);
        // 0.001 counts as zero and is refused with its own toast, separate from the empty-field
        // toast.
        assertEquals("LNG结算金额不能为0", toast());
        // Each amount here goes over the balance once the fee is added, for example 4998.01 + 2 =
        // 5000.01 > 5000. The dialog warns of this, and its right button only closes it without
        // starting any screen.
        for (String over : new String[]{"4998.01", "4999", "5000"}) {
            type(out, R.id.et_tixian_tixian, over);
            click(out, R.id.tv_tixian_submit);
            assertEquals(over, "单笔LNG结算银联将扣除2元手续费,余额不足以支付手续费，请重新确认", dialogText(R.id.tv_dialoggrab_content));
            dialogButton(R.id.btn_dialoggrab_right);
            assertNoScreenStarted(out);
        }
        // 4998.00 + 2 = 5000 fits exactly, so the plain fee notice appears. Its left button then
        // ends the flow without starting a screen.
        type(out, R.id.et_tixian_tixian, "4998.00");
        click(out, R.id.tv_tixian_submit);
        assertEquals("单笔LNG结算银联将扣除2元手续费", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_left);
        assertNull("不同意 stops there", Shadows.shadowOf(out).getNextStartedActivity());
    }
}
