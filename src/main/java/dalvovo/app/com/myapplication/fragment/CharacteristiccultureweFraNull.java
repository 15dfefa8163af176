/*
 * Fragment whose whole view is a centred TextView built in code that shows a fixed no-content
 * message; it inflates no layout and loads nothing.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Placeholder page for the feature-culture tabs that have no content yet.
 */
public class CharacteristiccultureweFraNull extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built from getActivity, which needs the fragment to be attached; it is attached when
        // onCreateView runs.
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText("暂无内容");
        return textView;
    }
}
