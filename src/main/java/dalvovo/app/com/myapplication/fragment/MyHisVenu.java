/*
 * Declares an empty support-library Fragment with no view or behaviour of its own.
 */
package dalvovo.app.com.myapplication.fragment;

import android.support.v4.app.Fragment;

public class MyHisVenu extends Fragment {

}
