// Stand-in for the UpdateAppUtils library: the look of the update dialog (logo and ui type).
package model;

public class UiConfig {
    public int updateLogoImgRes;
    public String uiType;

    public void setUpdateLogoImgRes(int updateLogoImgRes) {
        this.updateLogoImgRes = updateLogoImgRes;
    }

    public void setUiType(String uiType) {
        this.uiType = uiType;
    }
}
