/*
 * Shows the myclub_layout screen on top of BaseActivity, with no data loading or listeners of its
 * own.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import dalvovo.app.com.myapplication.R;

public class MyVenuDetails extends BaseActivity{
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclub_layout);

    }
}
