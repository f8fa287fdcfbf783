/*
 * Drives the driver's wallet and the screens reached from it: settling the balance to a bank card,
 * binding and unbinding cards, changing or resetting the payment password, transaction records,
 * membership and the payment result page. Tests open the wallet through wallet for a driver's
 * number, move between screens by tapping, and give the payment password through payPwd. They then
 * check toasts, dialogs and the records, bank accounts and user fields in Backend.db. The payout
 * and payment channels reached here end unpaid, so several tests assert that the balance stays at
 * 1000.00.
 */
package com.torralia.siji;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.baidu.ocr.ui.camera.CameraActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.torralia.siji.Ui.AddBankCardActivity;
import com.torralia.siji.Ui.BackCardPayActivity;
import com.torralia.siji.Ui.BkjlActivity;
import com.torralia.siji.Ui.ChangePassWordActivity;
import com.torralia.siji.Ui.CheckCardNumActivity;
import com.torralia.siji.Ui.CheckSmsActivity;
import com.torralia.siji.Ui.FinishActivity;
import com.torralia.siji.Ui.JyResultActivity;
import com.torralia.siji.Ui.JyjlActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.MineWalletActivity;
import com.torralia.siji.Ui.MyBankCardActivity;
import com.torralia.siji.Ui.OldPassWordActivity;
import com.torralia.siji.Ui.PassWordActivity;
import com.torralia.siji.Ui.TeQuanActivity;
import com.torralia.siji.Ui.TiXianActivity;
import com.torralia.siji.Ui.VipActivity;
import com.torralia.siji.Ui.YqjyjlActivity;
import com.torralia.siji.stub.Backend;
import com.torralia.siji.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The driver's wallet, settlement, bank cards, pay password, records, membership and the payment result. */
public class WalletTest extends AppRule {

    /**
     * Runs onResume on an already open screen through the instrumentation, then settles, so it
     * reloads data the test changed in Backend.db; the bank card list shows a new card only after
     * this.
     */
    private static void resume(Activity a) {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
        settle();
    }

    /**
     * Subtracting the first visible position maps an adapter index to a child index; for example,
     * position 2 with position 1 first visible is child 1. When that row is not laid out,
     * getChildAt returns null, negative indexes included, and the adapter inflates a detached view
     * instead.
     */
    private static View row(ListView lv, int i) {
        View v = lv.getChildAt(i - lv.getFirstVisiblePosition());
        return v != null ? v : lv.getAdapter().getView(i, null, lv);
    }

    /**
     * Opening the wallet shows the balance and stores the driver's id card number in the login
     * preferences; the privileges row's started intent is opened by hand, and the records row must
     * start BkjlActivity.
     */
    @Test
    public void theWalletShowsTheBalanceAndItsEntries() {
        MineWalletActivity w = wallet("13800000001");
        assertEquals("账户余额：1000.00元", text(w, R.id.tv_minewallet_money));
        assertEquals("140105198001011233", loginPreferences().getString("idcard", null));
        click(w, R.id.tv_minewallet_tequan);
        open(TeQuanActivity.class, Shadows.shadowOf(w).getNextStartedActivity());
        click(w, R.id.tv_minewallet_bkjl);
        next(w, BkjlActivity.class);
    }

    /**
     * The second driver gets a certification dialog and the third, still awaiting approval, a
     * toast; in both cases no screen starts.
     */
    @Test
    public void onlyACertifiedDriverOpensTheWallet() {
        MainActivity main = mine("13800000002");
        click(main, R.id.llayout_mine_wallet);
        assertNotNull("the certification dialog", ShadowDialog.getLatestDialog());
        assertNoScreenStarted(main);
        main = mine("13800000003");
        click(main, R.id.llayout_mine_wallet);
        assertEquals("请等待认证通过！", toast());
        assertNoScreenStarted(main);
    }

    /**
     * A 100 payout goes to the card on file. The fee dialog warns of a 2 fee, the right password
     * is accepted, and a card payout record of 100 with status 2 is saved. The unpaid toast keeps
     * the screen open and the balance unchanged.
     */
    @Test
    public void settlingToACardEndsOnTheUnpaidPayout() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_tixian);
        TiXianActivity t = next(w, TiXianActivity.class);
        assertEquals("可提金额：1000.00", text(t, R.id.tv_tixian_jine));
        assertEquals("6222021234567890123", text(t, R.id.tv_tixian_kahao));
        type(t, R.id.et_tixian_tixian, "100");
        click(t, R.id.tv_tixian_submit);
        assertEquals("单笔结算银联将扣除2元手续费", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        payPwd(t, "123456");
        assertEquals("银联代付未开通，未付款", toast());
        assertFalse(t.isFinishing());
        List<JsonObject> rec = findAll("records", "receiverAccountType", "2");
        assertEquals(1, rec.size());
        assertEquals("2", rec.get(0).get("status").getAsString());
        assertEquals(100.0, rec.get(0).get("payerPayAmount").getAsDouble(), 0.001);
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
    }

    /**
     * The balance is set to exactly the amount plus the 2 fee: 170000.01 + 2 = 170002.01. The
     * request must carry TransAmt 000017000001, that is 170000.01 in cents, 17000001, zero-padded
     * to twelve digits, so a lost cent would show as 000017000000.
     */
    @Test
    public void aLargeSettlementIsSentToTheCent() {
        user("d0001").addProperty("cashAmount", 170002.01);
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_tixian);
        TiXianActivity t = next(w, TiXianActivity.class);
        type(t, R.id.et_tixian_tixian, "170000.01");
        click(t, R.id.tv_tixian_submit);
        dialogButton(R.id.btn_dialoggrab_right);
        payPwd(t, "123456");
        assertTrue(Backend.tokens.values().stream().anyMatch(p -> "000017000001".equals(p.get("TransAmt"))));
    }

    /**
     * Checks run in this order: empty, the unparsable '.', and 0.004, which is zero at two
     * decimals; the field itself rounds 1.239 to 1.24 as it is typed.
     */
    @Test
    public void settlementChecksTheAmountThePasswordAndTheChannel() {
        Backend.stamp("basecustaccount/check"); // 回复带服务器时间戳，其数字含 200
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_tixian);
        TiXianActivity t = next(w, TiXianActivity.class);
        click(t, R.id.tv_tixian_submit);
        assertEquals("结算金额不能为空", toast());
        type(t, R.id.et_tixian_tixian, ".");
        click(t, R.id.tv_tixian_submit);
        assertEquals("结算金额格式不正确", toast());
        type(t, R.id.et_tixian_tixian, "0.004");
        click(t, R.id.tv_tixian_submit);
        assertEquals("结算金额不能为0", toast());
        type(t, R.id.et_tixian_tixian, "1.239");
        assertEquals("1.24", text(t, R.id.et_tixian_tixian));
        // 998.01 plus the 2 fee is 1000.01, one cent over the 1000.00 balance, so the fee dialog
        // warns and confirming it asks for no password; 998 plus 2 is exactly 1000.00 and passes.
        type(t, R.id.et_tixian_tixian, "998.01");
        click(t, R.id.tv_tixian_submit);
        assertTrue(dialogText(R.id.tv_dialoggrab_content).contains("余额不足以支付手续费"));
        dialogButton(R.id.btn_dialoggrab_right);
        assertNull("no password is asked", Shadows.shadowOf(t).getNextStartedActivity());
        type(t, R.id.et_tixian_tixian, "998");
        click(t, R.id.tv_tixian_submit);
        assertEquals("单笔结算银联将扣除2元手续费", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        // A wrong password stops the flow before any card payout record is written.
        payPwd(t, "654321");
        assertEquals("密码输入错误！", toast());
        assertEquals(0, findAll("records", "receiverAccountType", "2").size());

        Backend.db.addProperty("payoutChannel", "Withdraw"); // 非银联通道走 Urlwithdrawals
        // A new TiXianActivity from the same intent repeats the flow with the withdraw channel; it
        // also ends unpaid with the balance intact.
        t = open(TiXianActivity.class, t.getIntent());
        type(t, R.id.et_tixian_tixian, "50");
        click(t, R.id.tv_tixian_submit);
        dialogButton(R.id.btn_dialoggrab_right);
        payPwd(t, "123456");
        assertEquals("提现通道未开通，未付款", toast());
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
    }

    /**
     * The driver starts with one card. Binding a second shows success, finishes the form and
     * stores the number without spaces; only after resume does the list show two.
     */
    @Test
    public void addAndDeleteBankCards() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_bankcard);
        MyBankCardActivity b = next(w, MyBankCardActivity.class);
        ListView lv = (ListView) b.findViewById(R.id.lv_mybackcard);
        assertEquals(1, lv.getAdapter().getCount());
        click(b, R.id.tv_mybankcard_add);
        AddBankCardActivity a = next(b, AddBankCardActivity.class);
        assertEquals(19, ((ListView) a.findViewById(R.id.lv_addbank)).getAdapter().getCount()); // 支持的银行，首行是表头
        type(a, R.id.tv_addbankcard_name, "张伟");
        type(a, R.id.et_addbankcard_cardnum, "6217000011112222333");
        // The number field inserts a space after every four digits as they are typed, so 19 digits
        // show as four groups of four and one of three.
        assertEquals("6217 0000 1111 2222 333", text(a, R.id.et_addbankcard_cardnum));
        click(a, R.id.tv_addbankcard_next);
        assertEquals("绑卡成功！", toast());
        assertTrue(a.isFinishing());
        assertEquals(1, findAll("bankaccounts", "bank_account_no", "6217000011112222333").size());
        resume(b);
        lv = (ListView) b.findViewById(R.id.lv_mybackcard);
        assertEquals(2, lv.getAdapter().getCount());
        // Each pass long-presses the first row, picks 解除绑定 and enters the password, so the
        // driver's card count drops from 2 to 1, then from 1 to 0.
        for (int i = 2; i > 0; i--) {
            lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
            menu("解除绑定");
            payPwd(b, "123456");
            assertEquals(i - 1, findAll("bankaccounts", "userId", "d0001").size());
        }
        // With no cards left, the empty-state layout is shown and the list is hidden.
        assertEquals(View.VISIBLE, b.findViewById(R.id.llayout_mybankcard_null).getVisibility());
        assertEquals(View.GONE, lv.getVisibility());
    }

    /**
     * A wrong password leaves the card bound, and an empty holder and then an empty number each
     * stop the form with their own toast. The camera row starts CameraActivity for a bankCard, and
     * a result with no data leaves the number empty. Binding the card already on file is refused,
     * and the form stays open.
     */
    @Test
    public void cardRulesHolderNumberPasswordAndTheCameraWithoutOcr() {
        Backend.stamp("basecustaccount/check");
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_bankcard);
        MyBankCardActivity b = next(w, MyBankCardActivity.class);
        ListView lv = (ListView) b.findViewById(R.id.lv_mybackcard);
        lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 0), 0, 0);
        menu("解除绑定");
        payPwd(b, "000000");
        assertEquals("密码输入错误！", toast());
        assertEquals(1, findAll("bankaccounts", "userId", "d0001").size());
        click(b, R.id.tv_mybankcard_add);
        AddBankCardActivity a = next(b, AddBankCardActivity.class);
        click(a, R.id.tv_addbankcard_next);
        assertEquals("请填写持卡人", toast());
        type(a, R.id.tv_addbankcard_name, "李四");
        click(a, R.id.tv_addbankcard_next);
        assertEquals("请填写姓卡号", toast());
        click(a, R.id.img_addbankcard_camera);
        Intent cam = Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), cam.getComponent().getClassName());
        assertEquals("bankCard", cam.getStringExtra("contentType"));
        CameraActivity c = open(CameraActivity.class, cam);
        // The result code CameraActivity set is handed back with a null data intent, so there is
        // no recognised number to fill in.
        Shadows.shadowOf(a).receiveResult(cam, Shadows.shadowOf(c).getResultCode(), null);
        settle();
        assertEquals("", text(a, R.id.et_addbankcard_cardnum));
        type(a, R.id.et_addbankcard_cardnum, "6222021234567890123");
        click(a, R.id.tv_addbankcard_next);
        assertEquals("该银行卡已绑定", toast());
        assertFalse(a.isFinishing());
    }

    /**
     * Masking keeps the first three and last four digits of the number. A wrong old password is
     * refused and the right one leads to PassWordActivity. A matching pair there becomes
     * paymentPwd and sends action.password as the first broadcast recorded.
     */
    @Test
    public void changeThePayPasswordWithTheOldOne() {
        Backend.stamp("basecustaccount/check");
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_changepwd);
        ChangePassWordActivity c = next(w, ChangePassWordActivity.class);
        assertEquals("138****0001", text(c, R.id.tv_changepassword_num));
        click(c, R.id.tv_changepassword_ok);
        OldPassWordActivity o = next(c, OldPassWordActivity.class);
        type(o, R.id.et_oldpassword_pwd, "111111");
        click(o, R.id.tv_oldpassword_next);
        assertEquals("密码输入错误！", toast());
        type(o, R.id.et_oldpassword_pwd, "123456");
        click(o, R.id.tv_oldpassword_next);
        PassWordActivity p = next(o, PassWordActivity.class);
        type(p, R.id.et_password_pwd, "246810");
        type(p, R.id.et_password_pwd2, "246810");
        click(p, R.id.tv_password_ok);
        assertEquals("支付密码设置成功！", toast());
        assertEquals("246810", user("d0001").get("paymentPwd").getAsString());
        assertEquals("action.password", Shadows.shadowOf(p.getApplication()).getBroadcastIntents().get(0).getAction());
    }

    /**
     * The code is read back from Backend.lastSmsCode after sending. The ID step shows the masked
     * real name, rejects a number one digit off from the stored one, and opens PassWordActivity
     * with type 1, whose matching pair replaces paymentPwd.
     */
    @Test
    public void resetThePayPasswordBySmsAndIdNumber() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_changepwd);
        ChangePassWordActivity c = next(w, ChangePassWordActivity.class);
        click(c, R.id.tv_changepassword_no);
        CheckSmsActivity s = next(c, CheckSmsActivity.class);
        click(s, R.id.btn_code);
        assertEquals("验证码发送成功！", toast());
        type(s, R.id.et_checksms_identify, Backend.lastSmsCode("13800000001"));
        click(s, R.id.tv_checksms_next);
        CheckCardNumActivity k = next(s, CheckCardNumActivity.class);
        assertEquals("*伟的身份证号", text(k, R.id.tv_checkcardnum_name));
        type(k, R.id.et_checkcardnum_identify, "140105198001011234");
        click(k, R.id.tv_checkcardnum_next);
        assertEquals("身份证号与实名信息不一致", toast());
        type(k, R.id.et_checkcardnum_identify, "140105198001011233");
        click(k, R.id.tv_checkcardnum_next);
        PassWordActivity p = next(k, PassWordActivity.class);
        assertEquals(1, p.getIntent().getIntExtra("type", 0));
        type(p, R.id.et_password_pwd, "135790");
        type(p, R.id.et_password_pwd2, "135790");
        click(p, R.id.tv_password_ok);
        assertEquals("135790", user("d0001").get("paymentPwd").getAsString());
    }

    /**
     * Tapping next with no code entered shows a dialog rather than a toast.
     */
    @Test
    public void wrongSmsCodesEndInLogout() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_changepwd);
        ChangePassWordActivity c = next(w, ChangePassWordActivity.class);
        click(c, R.id.tv_changepassword_no);
        CheckSmsActivity s = next(c, CheckSmsActivity.class);
        click(s, R.id.tv_checksms_next);
        assertTrue(dialogText(R.id.tv_dialoggrab_content).startsWith("请先输入验证码！"));
        click(s, R.id.btn_code);
        // The wrong code is chosen to differ from whichever code was actually sent.
        String wrong = Backend.lastSmsCode("13800000001").equals("000000") ? "111111" : "000000";
        type(s, R.id.et_checksms_identify, wrong);
        // Four wrong tries each toast and start nothing; the fifth ends the session with a
        // too-many-errors toast and MainActivity opened with grabid 3.
        for (int i = 0; i < 4; i++) {
            click(s, R.id.tv_checksms_next);
            assertEquals("验证码错误", toast());
        }
        assertNoScreenStarted(s);
        click(s, R.id.tv_checksms_next);
        assertEquals("验证码错误次数过多，请重新登录", toast());
        assertEquals(3, next(s, MainActivity.class).getIntent().getIntExtra("grabid", 0));
    }

    /**
     * There are two records in all. 运费 in the title menu filters to one 6020.00 income whose
     * result hides the station row, and 零钱购气 filters to one of -500.00 whose result shows the
     * station. The other records screen lists one.
     */
    @Test
    public void transactionRecordsWithTheTypeMenu() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_jyjl);
        JyjlActivity j = next(w, JyjlActivity.class);
        ListView lv = (ListView) j.findViewById(R.id.lv_jyjl);
        assertEquals(2, lv.getAdapter().getCount());
        click(j, R.id.tv_titlecommon_message);
        menu("运费");
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("6020.00", text(row(lv, 0), R.id.tv_lv_jyjl_price));
        lv.performItemClick(row(lv, 0), 0, 0);
        JyResultActivity r = next(j, JyResultActivity.class);
        View v = r.getWindow().getDecorView();
        assertEquals("6020.00", text(v, R.id.tv_jyresult_price));
        assertEquals("收入", text(v, R.id.tv_jyresult_type));
        assertEquals("p01", text(v, R.id.tv_jyresult_id));
        assertEquals(View.GONE, v.findViewById(R.id.llayout_jyresult_dianmian).getVisibility());
        click(j, R.id.tv_titlecommon_message);
        menu("零钱购气");
        lv.performItemClick(row(lv, 0), 0, 0);
        v = next(j, JyResultActivity.class).getWindow().getDecorView();
        assertEquals("-500.00", text(v, R.id.tv_jyresult_price));
        assertEquals("太原南站加油站", text(v, R.id.tv_jyresult_dianmian));
        click(w, R.id.tv_minewallet_yqjyjl);
        YqjyjlActivity y = next(w, YqjyjlActivity.class);
        assertEquals(1, ((ListView) y.findViewById(R.id.lv_jyjl)).getAdapter().getCount());

        JsonObject blank = new JsonObject(); // 没有账户类型、时间和状态的记录
        blank.addProperty("recordId", "p09");
        blank.addProperty("payerUserNo", "d0001");
        blank.addProperty("trxType", "1");
        Backend.db.getAsJsonArray("records").add(blank);
        click(w, R.id.tv_minewallet_jyjl);
        j = next(w, JyjlActivity.class);
        lv = (ListView) j.findViewById(R.id.lv_jyjl);
        // Passing row 0's view as convertView makes the adapter refill a used row: with no account
        // type, time or status, the reason and time must be blank and the status must read 交易中,
        // not the old row's values.
        View reused = lv.getAdapter().getView(2, row(lv, 0), lv);
        assertEquals("", text(reused, R.id.tv_lv_jyjl_reason));
        assertEquals("", text(reused, R.id.tv_lv_jyjl_time));
        assertEquals("交易中", text(reused, R.id.tv_lv_jyjl_type));
        // Position 2 is scrolled to and settled first, so row() finds it laid out or inflates it;
        // the click must open the blank record p09.
        lv.setSelection(2);
        settle();
        lv.performItemClick(row(lv, 2), 2, 0);
        assertEquals("p09", text(next(j, JyResultActivity.class).getWindow().getDecorView(), R.id.tv_jyresult_id));
    }

    /**
     * Positions 0 and 1 start nothing by themselves; a WeChat response with errCode -2 leaves the
     * screen open, while a default PayResp, whose errCode is 0, finishes it. Balance and bank card
     * attempts end unpaid, with vip still 0 and the balance unchanged.
     */
    @Test
    public void noChannelMakesAMemberWithoutPayment() {
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_vip);
        VipActivity v = next(w, VipActivity.class);
        assertEquals("(可用余额：1000.00元)", text(v, R.id.tv_vip_message));
        ListView lv = (ListView) v.findViewById(R.id.lv_vip);
        assertEquals(3, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0); // 支付宝
        lv.performItemClick(null, 1, 0); // 微信
        settle();
        assertNoScreenStarted(v);
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        wechatResponds(WXPayEntryActivity.class, cancelled);
        assertFalse(v.isFinishing());
        click(v, R.id.llayout_vip_lq); // 零钱
        payPwd(v, "123456");
        assertEquals("会员费未支付，开通失败", toast());
        assertEquals("0", loginPreferences().getString("vip", null));
        // The bank card row opens BackCardPayActivity with vip 1, price 20 and the card type with
        // its last four digits.
        lv.performItemClick(null, 2, 0); // 银行卡
        settle();
        BackCardPayActivity b = next(v, BackCardPayActivity.class);
        assertEquals(1, b.getIntent().getIntExtra("vip", 0));
        assertEquals("20", text(b, R.id.tv_bankcardpay_price));
        assertEquals("储蓄卡    尾号0123", text(b, R.id.tv_bankcardpay_message));
        click(b, R.id.btn_bankcardpay_buy);
        payPwd(b, "123456");
        assertEquals("银行卡支付未开通，未支付", toast());
        assertNoScreenStarted(b);
        assertEquals("0", user("d0001").get("vip").getAsString());
        assertEquals(1000.0, user("d0001").get("cashAmount").getAsDouble(), 0.001);
        wechatResponds(WXPayEntryActivity.class, new PayResp()); // 微信支付成功
        assertTrue(v.isFinishing());
    }

    /**
     * 19.99 is one cent under the 20 membership price, so paying from the balance is refused.
     * Without paymentPwd and after a resume, the same row asks for a password and leads to
     * PassWordActivity. With the first bank account removed, the card row asks to bind one, and
     * none of these steps adds a record.
     */
    @Test
    public void membershipByBalanceNeedsAPasswordAndEnoughMoney() {
        user("d0001").addProperty("cashAmount", 19.99);
        int records = Backend.db.getAsJsonArray("records").size();
        MineWalletActivity w = wallet("13800000001");
        click(w, R.id.tv_minewallet_vip);
        VipActivity v = next(w, VipActivity.class);
        click(v, R.id.llayout_vip_lq);
        assertEquals("零钱不足！", toast());
        user("d0001").remove("paymentPwd");
        resume(v);
        click(v, R.id.llayout_vip_lq);
        assertEquals("请先设置密码！", dialogText(R.id.tv_dialoggrab_content));
        dialogButton(R.id.btn_dialoggrab_right);
        next(v, PassWordActivity.class);
        Backend.db.getAsJsonArray("bankaccounts").remove(0);
        ((ListView) v.findViewById(R.id.lv_vip)).performItemClick(null, 2, 0);
        settle();
        assertEquals("请先绑定银行卡", toast());
        assertEquals(records, Backend.db.getAsJsonArray("records").size());
    }

    // ------------------------------------------------------------------ (the result screen reached by a top-up: FuelTest)
    @Test
    public void aPaidRecordShowsItsDetailsWithoutAName() {
        // FinishActivity is opened directly with a record id and price; its details button leads
        // to JyResultActivity for p01, which shows LNG预付款 as the remark and hides the station row.
        loginDriver("13800000001");
        Intent i = new Intent().putExtra("recordId", "p01").putExtra("price", "6020.00");
        FinishActivity f = open(FinishActivity.class, i);
        View root = f.getWindow().getDecorView();
        assertEquals("交易成功", text(root, R.id.tv_finish_result));
        click(f, R.id.btn_finish_message);
        View r = next(f, JyResultActivity.class).getWindow().getDecorView();
        assertEquals("LNG预付款", text(r, R.id.tv_jyresult_bz));
        assertEquals(View.GONE, r.findViewById(R.id.llayout_jyresult_dianmian).getVisibility());
    }
}
