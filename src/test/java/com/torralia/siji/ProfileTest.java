package com.torralia.siji;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.torralia.siji.Adapter.CarTypeAdapter;
import com.torralia.siji.Ui.CarMessageActivity;
import com.torralia.siji.Ui.ChangeActivity;
import com.torralia.siji.Ui.CompanyInfoActivity;
import com.torralia.siji.Ui.DriverInfoActivity;
import com.torralia.siji.Ui.EditNameActivity;
import com.torralia.siji.Ui.ExampleActivity;
import com.torralia.siji.Ui.MainActivity;
import com.torralia.siji.Ui.RealNameActivity;
import com.torralia.siji.Ui.SearchCarTeamActivity;
import com.torralia.siji.Ui.SetActivity;
import com.torralia.siji.Ui.UserInformationActivity;
import com.torralia.siji.stub.Backend;
import com.torralia.siji.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The driver's profile hub, identity certification, liveness check, vehicles, car team, avatar and phone. */
public class ProfileTest extends AppRule {

    // ---------------------------------------------------------------- helpers
    @Before
    public void device() throws Exception {
        devices();
    }

    /** Mine → the certification text → 个人信息. */
    private static UserInformationActivity hub(String phone) {
        MainActivity main = mine(phone);
        click(main, R.id.tv_mine_authentication);
        return next(main, UserInformationActivity.class);
    }

    /** The plate keyboard opens with 晋; types the rest and 完成. */
    private static void plate(CarMessageActivity a, String rest) {
        click(a, R.id.tv_carmessage_carnum);
        for (char c : (rest + "\u0000").toCharArray()) pressPlateKey(c == 0 ? "完成" : String.valueOf(c));
    }

    private static void ok(Activity a, int id, String toast) {
        click(a, id);
        assertEquals(toast, toast());
    }

    @Test
    public void hubOpensDriverInfoVehiclesAndTeamOfACertifiedDriver() {
        UserInformationActivity hub = hub("13800000001");
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity info = next(hub, DriverInfoActivity.class);
        assertEquals("张伟", text(info, R.id.et_driverinfo_name));
        assertFalse(info.findViewById(R.id.et_driverinfo_num).isEnabled());
        assertEquals(View.GONE, info.findViewById(R.id.tv_driverinfo_ok).getVisibility());
        click(hub, R.id.llayout_userinfomation_companyinfo);
        next(hub, CompanyInfoActivity.class);
        click(hub, R.id.llayout_userinformation_carteam);
        next(hub, SearchCarTeamActivity.class);
    }

    @Test
    public void certificationStateDecidesWhatTheHubAndTheAddCarEntryOpen() {
        // 300：未认证
        UserInformationActivity hub = hub("13800000002");
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity blank = next(hub, DriverInfoActivity.class);
        assertEquals("", text(blank, R.id.et_driverinfo_name));
        assertEquals(View.VISIBLE, blank.findViewById(R.id.tv_driverinfo_ok).getVisibility());
        click(hub, R.id.llayout_userinformation_carteam);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, prompt.findViewById(R.id.img_dialog_left).getVisibility());
        assertEquals(View.GONE, prompt.findViewById(R.id.img_dialog_right).getVisibility());
        prompt.findViewById(R.id.img_dialog_left).performClick();
        assertEquals(0, Shadows.shadowOf(hub).getNextStartedActivity().getIntExtra("type", -1));
        click(hub, R.id.llayout_userinfomation_companyinfo);
        CompanyInfoActivity cars = next(hub, CompanyInfoActivity.class);
        click(cars, R.id.tv_titlecommon_message);
        assertEquals(0, next(cars, DriverInfoActivity.class).getIntent().getIntExtra("type", -1));

        // 305：被驳回
        hub = hub("13800000003");
        click(hub, R.id.llayout_userinformation_carteam);
        assertEquals("请等待认证通过！", toast());
        click(hub, R.id.llayout_userinfomation_companyinfo);
        cars = next(hub, CompanyInfoActivity.class);
        View row = ((ListView) cars.findViewById(R.id.lv_companyinfo)).getAdapter().getView(0, null, null);
        assertEquals(View.GONE, row.findViewById(R.id.cb_companyinfo).getVisibility());
        click(cars, R.id.tv_titlecommon_message);
        DriverInfoActivity rejected = next(cars, DriverInfoActivity.class);
        assertEquals("驾驶证照片不清晰，请重新上传", text(rejected, R.id.tv_driverinfo_remark));

        // 301：审核中
        user("d0003").getAsJsonObject("driver").addProperty("isAuthentication", 0);
        click(cars, R.id.tv_titlecommon_message);
        assertEquals("请等待司机认证通过！", toast());
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity review = next(hub, DriverInfoActivity.class);
        assertFalse(review.findViewById(R.id.et_driverinfo_phone).isEnabled());
        assertEquals("610102198503154414", loginPreferences().getString("idcard", null));
    }

    @Test
    public void newDriverRegistersWithFivePhotosThenFaceVerificationStarts() throws Exception {
        UserInformationActivity hub = hub("13800000002");
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity a = next(hub, DriverInfoActivity.class);
        click(a, R.id.tv_driverinfo_example);
        next(a, ExampleActivity.class);
        ok(a, R.id.tv_driverinfo_ok, "姓名不能为空");
        type(a, R.id.et_driverinfo_name, "李明");
        ok(a, R.id.tv_driverinfo_ok, "身份证不能为空");
        type(a, R.id.et_driverinfo_num, "1401021992");
        ok(a, R.id.tv_driverinfo_ok, "身份证号码长度应该为15位或18位。");
        type(a, R.id.et_driverinfo_num, "140102199202301232");
        ok(a, R.id.tv_driverinfo_ok, "身份证生日无效。");
        type(a, R.id.et_driverinfo_num, "990102199203151238");
        ok(a, R.id.tv_driverinfo_ok, "身份证地区编码错误。");
        type(a, R.id.et_driverinfo_num, "140102199203151249");
        ok(a, R.id.tv_driverinfo_ok, "身份证无效，不是合法的身份证号码");
        type(a, R.id.et_driverinfo_num, "140102199203151248");
        ok(a, R.id.tv_driverinfo_ok, "备用电话不能为空");
        type(a, R.id.et_driverinfo_phone, "12345678901");
        ok(a, R.id.tv_driverinfo_ok, "请填写正确的备用电话");
        type(a, R.id.et_driverinfo_phone, "13800000002");
        ok(a, R.id.tv_driverinfo_ok, "备用电话不能与登录用户相同");
        type(a, R.id.et_driverinfo_phone, "13900000002");
        ok(a, R.id.tv_driverinfo_ok, "请重新上传身份证正面照");
        photo(a, R.id.llayout_driverinfo_face, true);
        photo(a, R.id.llayout_driverinfo_back, true);
        ok(a, R.id.tv_driverinfo_ok, "请重新上传驾驶证主页");
        photo(a, R.id.llayout_driverinfo_dface, false);
        photo(a, R.id.llayout_driverinfo_dback, false);
        photo(a, R.id.llayout_driverinfo_hand, false);
        click(a, R.id.tv_driverinfo_ok);
        assertFalse("open until the face result comes back", a.isFinishing());
        JsonObject dr = user("d0002").getAsJsonObject("driver");
        assertEquals("李明", dr.get("driverName").getAsString());
        assertEquals("140102199203151248", dr.get("iDCardNo").getAsString());
        assertEquals("13900000002", dr.get("mobile").getAsString());
        for (String k : new String[]{"cardedFace", "cardedBack", "driverLicenseFace", "driverLicenseBack", "cardedHand"})
            assertTrue(k, dr.get(k).getAsString().startsWith(System.getProperty("siji.server") + "files/"));
        assertEquals("李明", loginPreferences().getString("name", null));
        assertEquals("140102199203151248", loginPreferences().getString("idcard", null));
        assertTrue("刷脸认证已下单", dr.has("faceOrder"));
        wechatResponds(WXEntryActivity.class, new WXLaunchMiniProgram.Resp()); // 小程序返回：还没有刷脸
        assertEquals("认证失败", toast());
        assertTrue(a.isFinishing());
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity review = next(hub, DriverInfoActivity.class);
        assertEquals("李明", text(review, R.id.et_driverinfo_name));
        assertEquals(View.GONE, review.findViewById(R.id.tv_driverinfo_ok).getVisibility());
    }

    @Test
    public void rejectedDriverReplacesOnePhotoAndResubmits() throws Exception {
        JsonObject dr = user("d0003").getAsJsonObject("driver");
        for (String k : new String[]{"cardedFace", "cardedBack", "driverLicenseBack", "cardedHand"}) dr.addProperty(k, "http://img/" + k + ".jpg");
        UserInformationActivity hub = hub("13800000003");
        click(hub, R.id.llayout_userinfomation_driverinfo);
        DriverInfoActivity a = next(hub, DriverInfoActivity.class);
        assertEquals("驾驶证照片不清晰，请重新上传", text(a, R.id.tv_driverinfo_remark));
        ok(a, R.id.tv_driverinfo_ok, "请重新上传驾驶证主页");
        photo(a, R.id.llayout_driverinfo_dface, false);
        type(a, R.id.et_driverinfo_phone, "13900000033");
        click(a, R.id.tv_driverinfo_ok);
        assertTrue(a.isFinishing());
        assertEquals(0, dr.get("isAuthentication").getAsInt());
        assertEquals("13900000033", dr.get("mobile").getAsString());
        assertTrue(dr.get("driverLicenseFace").getAsString().contains("/files/"));
        assertEquals("http://img/cardedFace.jpg", dr.get("cardedFace").getAsString());
    }

    @Test
    public void livenessCheckIsRefusedByTheLicenceServer() throws Exception {
        mine("13800000002");
        EditNameActivity a = open(EditNameActivity.class);
        click(a, R.id.btn_editname_submit);
        type(a, R.id.et_editname_name, "李明");
        type(a, R.id.et_editname_idcard, "140102199203151248");
        click(a, R.id.btn_editname_submit);
        waitUntil(() -> "联网授权失败！请检查网络或找服务商".equals(toast()));
        assertNoScreenStarted(a);
        RealNameActivity result = open(RealNameActivity.class);
        click(result, R.id.btn_realname_resubmit);
        assertEquals(0, next(result, DriverInfoActivity.class).getIntent().getIntExtra("type", -1));
        click(result, R.id.btn_realname_giveup);
        assertEquals(2, next(result, MainActivity.class).getIntent().getIntExtra("grabid", -1));
    }

    @Test
    public void myVehiclesEnableOneCarAndStopIt() {
        UserInformationActivity hub = hub("13800000001");
        click(hub, R.id.llayout_userinfomation_companyinfo);
        CompanyInfoActivity a = next(hub, CompanyInfoActivity.class);
        assertEquals("应交通厅要求，请完善车辆挂车行驶证主副页信息", text(a, R.id.tv_companyinfo));
        ListView lv = (ListView) a.findViewById(R.id.lv_companyinfo);
        assertEquals(2, lv.getAdapter().getCount());
        assertEquals("c01", loginPreferences().getString("carId", null));
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("晋A67890", text(row, R.id.tv_companyinfo_num));
        assertEquals("已被认证1次", text(row, R.id.tv_companyinfo_count));
        row.findViewById(R.id.cb_companyinfo).performClick();
        settle();
        assertEquals(1, find("cars", "carId", "c02").get("carStatus").getAsInt());
        assertEquals(0, find("cars", "carId", "c01").get("carStatus").getAsInt());
        lv.getAdapter().getView(1, null, lv).findViewById(R.id.cb_companyinfo).performClick();
        settle();
        assertEquals(0, find("cars", "carId", "c02").get("carStatus").getAsInt());
        click(a, R.id.tv_titlecommon_message);
        assertEquals(3, next(a, CarMessageActivity.class).getIntent().getIntExtra("code", -1));
    }

    @Test
    public void addCarThroughPlateKeyboardModelPickerMenusAndPhotos() throws Exception {
        UserInformationActivity hub = hub("13800000001");
        click(hub, R.id.llayout_userinfomation_companyinfo);
        CompanyInfoActivity cars = next(hub, CompanyInfoActivity.class);
        click(cars, R.id.tv_titlecommon_message);
        CarMessageActivity a = next(cars, CarMessageActivity.class);
        ok(a, R.id.tv_carmessage_ok, "车牌号不能为空");
        plate(a, "B12");
        menu("柴油");
        click(a, R.id.tv_carmessage_selfDischarging);
        menu("黄色");
        AutoCompleteTextView model = (AutoCompleteTextView) a.findViewById(R.id.autoCompeteTextView);
        assertEquals("重型半挂牵引车", model.getText().toString());
        CarTypeAdapter types = (CarTypeAdapter) model.getAdapter();
        model.setText("厢式");
        waitUntil(() -> types.getData().size() == 5);
        assertEquals("重型厢式货车", types.getData().get(0).getName());
        model.getOnItemClickListener().onItemClick(null, null, 0, 0);
        ok(a, R.id.tv_carmessage_ok, "请上传行驶证主页");
        for (int tile : new int[]{R.id.llayout_driverinfo_ddfront, R.id.llayout_driverinfo_ddback, R.id.llayout_carmessage_front1,
                R.id.llayout_carinfo_ddfront, R.id.llayout_carmessage_guache}) photo(a, tile, false);
        ok(a, R.id.tv_carmessage_ok, "车牌号不能为空"); // 晋B12 不合法，未存入，替身拒收
        plate(a, "B54321");
        ok(a, R.id.tv_carmessage_ok, "提交成功，请等待认证！");
        assertTrue(a.isFinishing());
        JsonObject c = find("cars", "licencePlate", "晋B54321");
        assertEquals("d0001", c.get("driverId").getAsString());
        assertEquals("H12", c.get("carModels").getAsString());
        assertEquals("B", c.get("vehicleEnergyType").getAsString());
        assertEquals("2", c.get("carColor").getAsString());
        assertEquals(0, c.get("isAuthentication").getAsInt());
        for (String k : new String[]{"drivingLicenseFace", "drivingLicenseBake", "examine", "transport", "trailerVehiclePlateFace"})
            assertTrue(k, c.get(k).getAsString().contains("/files/"));
    }

    @Test
    public void rejectedCarIsResubmittedFromItsRow() throws Exception {
        UserInformationActivity hub = hub("13800000003");
        click(hub, R.id.llayout_userinfomation_companyinfo);
        CompanyInfoActivity cars = next(hub, CompanyInfoActivity.class);
        ListView lv = (ListView) cars.findViewById(R.id.lv_companyinfo);
        lv.performItemClick(null, 0, 0);
        CarMessageActivity a = next(cars, CarMessageActivity.class);
        assertEquals("行驶证已过期", text(a, R.id.tv_carmessage_remark));
        assertEquals("柴油", text(a, R.id.tv_carmessage_cartype));
        click(a, R.id.tv_carmessage_selfDischarging);
        menu("蓝色");
        ok(a, R.id.tv_carmessage_ok, "请上传行驶证主页"); // 被驳回的车辆没有照片
        for (int tile : new int[]{R.id.llayout_driverinfo_ddfront, R.id.llayout_driverinfo_ddback, R.id.llayout_carmessage_front1,
                R.id.llayout_carinfo_ddfront, R.id.llayout_carmessage_guache}) photo(a, tile, false);
        ok(a, R.id.tv_carmessage_ok, "修改认证成功！");
        JsonObject c = find("cars", "carId", "c03");
        assertTrue(c.get("examine").getAsString().contains("/files/"));
        assertEquals(0, c.get("isAuthentication").getAsInt());
        assertEquals("1", c.get("carColor").getAsString());
    }

    @Test
    public void driverJoinsACarTeamFoundByName() {
        UserInformationActivity hub = hub("13800000004");
        click(hub, R.id.llayout_userinformation_carteam);
        SearchCarTeamActivity a = next(hub, SearchCarTeamActivity.class);
        ListView lv = (ListView) a.findViewById(R.id.lv_searchcarteam);
        assertEquals(2, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        settle();
        assertEquals("您已申请加入该车队", toast());
        type(a, R.id.et_searchcarteam, "陕北");
        settle();
        lv = (ListView) a.findViewById(R.id.lv_searchcarteam);
        assertEquals(1, lv.getAdapter().getCount());
        lv.performItemClick(null, 0, 0);
        settle();
        assertTrue(a.isFinishing());
        assertEquals("t02", loginPreferences().getString("carTeamId", null));
        assertEquals("陕北物流车队", loginPreferences().getString("carTeamName", null));
        assertEquals("t02", user("d0004").get("carTeamId").getAsString());
    }

    @Test
    public void avatarFromTheCameraIsUploadedSavedAndShownOnResume() throws Exception {
        MainActivity main = mine("13800000001");
        photo(main, R.id.img_mine_icon, false);
        waitUntil(() -> !user("d0001").get("headSculpture").getAsString().isEmpty());
        String url = user("d0001").get("headSculpture").getAsString();
        assertTrue(url.startsWith(System.getProperty("siji.server") + "files/"));
        android.app.Instrumentation in = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        in.callActivityOnPause(main);
        in.callActivityOnResume(main);
        settle();
        assertEquals(url, loginPreferences().getString("headSculpture", null));
    }

    @Test
    public void phoneNumberChangesWithTheSmsCodeSentToTheNewNumber() {
        MainActivity main = mine("13800000001");
        click(main, R.id.llayout_mine_set);
        SetActivity set = next(main, SetActivity.class);
        click(set, R.id.tv_set_change);
        ChangeActivity a = next(set, ChangeActivity.class);
        ok(a, R.id.tv_change_identify, "请输入正确的手机号！");
        type(a, R.id.et_change_tel, "13800000009");
        ok(a, R.id.tv_change_identify, "验证码发送成功！");
        String code = Backend.lastSmsCode("13800000009");
        type(a, R.id.et_change_identify, code.equals("000000") ? "111111" : "000000");
        ok(a, R.id.tv_change_ok, "验证码错误");
        assertEquals("13800000001", loginPreferences().getString("phone", null));
        type(a, R.id.et_change_identify, code);
        ok(a, R.id.tv_change_ok, "手机号修改成功");
        assertEquals("13800000009", loginPreferences().getString("phone", null));
        assertEquals("13800000009", user("d0001").get("accountPhone").getAsString());
    }
}
