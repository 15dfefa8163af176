/*
 * Serializable wrapper for a single image URL, appImgUrl, so lists of them fit in a Bundle.
 */
package dalvovo.app.com.myapplication.bean;

import java.io.Serializable;

public class ImgListBean implements Serializable {
    private String appImgUrl;

    public String getAppImgUrl() { return appImgUrl; }
    public void setAppImgUrl(String appImgUrl) { this.appImgUrl = appImgUrl; }
}
