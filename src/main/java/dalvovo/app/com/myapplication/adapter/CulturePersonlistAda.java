/*
 * Passes each inheritor's name, project and photo URL to the shared image-row adapter, which
 * builds and recycles the rows.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;

import java.util.List;

import dalvovo.app.com.myapplication.bean.CulturePerson;

/**
 * Rows of heritage inheritors: photo, name and their project.
 */
public class CulturePersonlistAda extends ImageRowAda<CulturePerson> {
    /**
     * The list comes first and the context second, the reverse of CulturalInformationAda's
     * constructor.
     */
    public CulturePersonlistAda(List<CulturePerson> culturePersons, Context context) {
        super(culturePersons, context);
    }

    @Override
    String name(CulturePerson bean) {
        return bean.getName();
    }

    @Override
    String line(CulturePerson bean) {
        return bean.getProject();
    }

    @Override
    String image(CulturePerson bean) {
        return bean.getPhoto();
    }
}
