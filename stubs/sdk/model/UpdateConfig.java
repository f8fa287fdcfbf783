// Stand-in for the UpdateAppUtils library: the update settings the caller gives.
package model;

public class UpdateConfig {
    public boolean needCheckMd5;
    public boolean checkWifi;
    public boolean alwaysShow;
    public String apkSaveName = "update";
    public boolean alwaysShowDownLoadDialog;

    public void setNeedCheckMd5(boolean needCheckMd5) {
        this.needCheckMd5 = needCheckMd5;
    }

    public void setCheckWifi(boolean checkWifi) {
        this.checkWifi = checkWifi;
    }

    public void setAlwaysShow(boolean alwaysShow) {
        this.alwaysShow = alwaysShow;
    }

    public void setApkSaveName(String apkSaveName) {
        this.apkSaveName = apkSaveName;
    }

    public void setAlwaysShowDownLoadDialog(boolean alwaysShowDownLoadDialog) {
        this.alwaysShowDownLoadDialog = alwaysShowDownLoadDialog;
    }
}
