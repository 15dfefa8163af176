/*
 * Passes each news item's title, a date line and its thumbnail URL to the shared image-row
 * adapter; only the date line is built here.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;

import java.util.List;

import dalvovo.app.com.myapplication.bean.CulturalInformationBean;

/**
 * Rows of culture news: thumbnail, title and date.
 */
public class CulturalInformationAda extends ImageRowAda<CulturalInformationBean> {
    public CulturalInformationAda(Context context, List<CulturalInformationBean> culturalInformationBeens) {
        super(culturalInformationBeens, context);
    }

    @Override
    String name(CulturalInformationBean bean) {
        return bean.getTitle();
    }

    @Override
    String line(CulturalInformationBean bean) {
        // Keeps the first ten characters of the time, so the value must be at least ten characters
        // long; a shorter one makes substring throw for that row.
        return "时间：" + bean.getTime().substring(0, 10);
    }

    @Override
    String image(CulturalInformationBean bean) {
        return bean.getThumbnail();
    }
}
