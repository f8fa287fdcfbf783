/*
 * Drives the app's start screen through a Robolectric test base: each test opens StartActivity,
 * follows the activity it starts with next, and checks toasts, dialogs and the login preferences
 * that record the signed-in user. The stub Backend's in-memory db decides the version gate and the
 * login replies, so tests edit its JSON before opening a screen. Preferences stay set across
 * screens within a test: a stored userID sends the start screen to MainActivity, and a cleared one
 * sends it back to LoginActivity.
 */
package com.torralia.siji;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.torralia.siji.Ui.GuideActivity;
import com.torralia.siji.Ui.LoginActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.SetActivity;
import com.torralia.siji.Ui.StartActivity;
import com.torralia.siji.stub.Backend;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch with the version gate, the first-run guide, the driver's login and logout. */
public class LaunchTest extends AppRule {

    @Test
    public void anOlderVersionOffersTheUpdateAndItsDownloadLeadsToTheGuide() throws Exception {
        // A server edition of 1.0.1 makes the start screen show the update gate, and the gate's
        // text quotes that number.
        Backend.db.getAsJsonObject("edition").addProperty("editionnum", "1.0.1");
        open(StartActivity.class);
        Dialog gate = ShadowDialog.getLatestDialog();
        assertTrue(text(gate, R.id.tv_dialoggrab_content).contains("1.0.1"));
        // A user is stored first so the next step can prove that choosing to download clears it.
        loginPreferences().edit().putString("userID", "d0001").commit();
        gate.findViewById(R.id.btn_dialoggrab_left).performClick();
        assertNull("前往下载 clears the stored user", loginPreferences().getString("userID", null));
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the number preference drops to 0 or ten seconds pass, settling on each pass.
        // The default of 1 means an absent key counts as not done.
        long end = System.currentTimeMillis() + 10000;
        while (loginPreferences().getInt("number", 1) != 0 && System.currentTimeMillis() < end) settle();
        assertEquals(0, loginPreferences().getInt("number", 1));
        Backend.db.getAsJsonObject("edition").addProperty("editionnum", "1.0.0"); // 新版本已安装
        GuideActivity guide = next(open(StartActivity.class), GuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.guide_vp)).setCurrentItem(3);
        click(guide, R.id.guide_ib_start);
        next(guide, LoginActivity.class);
    }

    @Test
    public void theCurrentVersionGoesOnToLoginOrHome() {
        // With no stored user the start screen leads to login; after loginDriver it leads straight
        // to home.
        next(open(StartActivity.class), LoginActivity.class);
        loginDriver("13800000001");
        next(open(StartActivity.class), MainActivity.class);
    }

    @Test
    public void loginChecksItsFieldsAndThePassword() {
        LoginActivity login = next(open(StartActivity.class), LoginActivity.class);
        // The checks run in a fixed order: the phone number first, then an empty password, then a
        // wrong password judged by the backend. The wrong password must leave no userID stored.
        click(login, R.id.tv_login_login);
        assertEquals("请输入正确的手机号！", toast());
        type(login, R.id.et_login_phone, "13800000001");
        click(login, R.id.tv_login_login);
        assertEquals("请先输入密码！", toast());
        type(login, R.id.et_login_password, "654321");
        click(login, R.id.tv_login_login);
        assertEquals("账号或密码错误", toast());
        assertNull(loginPreferences().getString("userID", null));
    }

    @Test
    public void loginBySmsCodeTakesOnlyTheCodeSent() {
        LoginActivity login = next(open(StartActivity.class), LoginActivity.class);
        // Switches the form to code login, after which the password field takes the code.
        click(login, R.id.tv_login_type);
        type(login, R.id.et_login_phone, "13800000001");
        click(login, R.id.btn_login_code);
        assertEquals("验证码发送成功！", toast());
        String code = Backend.lastSmsCode("13800000001");
        // Types a code that must differ from the one sent: 111111 if the sent code happens to be
        // 000000, and 000000 otherwise.
        type(login, R.id.et_login_password, code.equals("000000") ? "111111" : "000000");
        click(login, R.id.tv_login_login);
        assertEquals("验证码错误", toast());
        type(login, R.id.et_login_password, code);
        click(login, R.id.tv_login_login);
        next(login, MainActivity.class);
        assertEquals("d0001", loginPreferences().getString("userID", null));
        assertEquals("13800000001", loginPreferences().getString("phone", null));
    }

    @Test
    public void logoutFromMineClearsTheUserAndShowsLogin() {
        MainActivity main = mine("13800000001");
        click(main, R.id.tv_mine_logout);
        // Logging out passes through MainActivity again, which goes on to login once no userID is
        // left.
        MainActivity again = next(main, MainActivity.class);
        assertNull(loginPreferences().getString("userID", null));
        next(again, LoginActivity.class);
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndShowsLogin() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_set);
        SetActivity set = next(main, SetActivity.class);
        // The settings screen's logout takes the same route back through MainActivity to login.
        click(set, R.id.tv_set_cancle);
        MainActivity again = next(set, MainActivity.class);
        assertNull(loginPreferences().getString("userID", null));
        next(again, LoginActivity.class);
    }
}
