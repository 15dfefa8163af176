/*
 * Passes each project's name, level and thumbnail URL to the shared image-row adapter; the level
 * text is shown unchanged as the second line.
 */
package dalvovo.app.com.myapplication.adapter;

import android.content.Context;

import java.util.List;

import dalvovo.app.com.myapplication.bean.CultureprojectlistBeam;

/**
 * Rows of heritage projects: image, name and level.
 */
public class CultureProjectlistAda extends ImageRowAda<CultureprojectlistBeam> {
    public CultureProjectlistAda(List<CultureprojectlistBeam> beams, Context context) {
        super(beams, context);
    }

    @Override
    String name(CultureprojectlistBeam bean) {
        return bean.getName();
    }

    @Override
    String line(CultureprojectlistBeam bean) {
        return bean.getLevel();
    }

    @Override
    String image(CultureprojectlistBeam bean) {
        return bean.getThumbnail();
    }
}
