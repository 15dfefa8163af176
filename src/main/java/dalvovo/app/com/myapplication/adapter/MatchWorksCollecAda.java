/*
 * Maps each AllActpAssociationBean to the three strings that ImageRowAda's overridden hooks ask
 * for: the name, the start time as the second line, and the image URL.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;

import java.util.List;

import dalvovo.app.com.myapplication.bean.AllActpAssociationBean;

/**
 * Rows of match sign-ups: image, name and start time; the list opens the match.
 */
public class MatchWorksCollecAda extends ImageRowAda<AllActpAssociationBean> {
    /**
     * Passes the list and Activity straight to ImageRowAda, with no copying or filtering here.
     */
    public MatchWorksCollecAda(List<AllActpAssociationBean> allActpAssociationBeens, Activity context) {
        super(allActpAssociationBeens, context);
    }

    @Override
    String name(AllActpAssociationBean bean) {
        return bean.getName();
    }

    @Override
    String line(AllActpAssociationBean bean) {
        return bean.getStartTime();
    }

    @Override
    String image(AllActpAssociationBean bean) {
        return bean.getImgUrl();
    }
}
