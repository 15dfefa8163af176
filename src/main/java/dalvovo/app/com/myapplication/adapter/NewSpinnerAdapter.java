package dalvovo.app.com.myapplication.adapter;

import android.content.Context;

import java.util.List;

/** The filter bars' spinner entries; same rows as SpinnerAdapter. */
public class NewSpinnerAdapter extends SpinnerAdapter {
    public NewSpinnerAdapter(List<String> items, Context context) {
        super(items, context);
    }
}
