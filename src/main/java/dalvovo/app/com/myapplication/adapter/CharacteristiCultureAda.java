/*
 * Passes each organisation's name, introduction and photo URL to the shared image-row adapter,
 * which builds and recycles all the row views.
 */
package dalvovo.app.com.myapplication.adapter;

import android.app.Activity;

import java.util.List;

import dalvovo.app.com.myapplication.bean.CharacteristiCultureBean;

/**
 * Rows of volunteer organisations: photo, name and introduction.
 */
public class CharacteristiCultureAda extends ImageRowAda<CharacteristiCultureBean> {
    public CharacteristiCultureAda(List<CharacteristiCultureBean> cultureBeens, Activity context) {
        super(cultureBeens, context);
    }

    @Override
    String name(CharacteristiCultureBean bean) {
        return bean.getName();
    }

    @Override
    String line(CharacteristiCultureBean bean) {
        return bean.getOrgIntro();
    }

    @Override
    String image(CharacteristiCultureBean bean) {
        return bean.getPhoto();
    }
}
