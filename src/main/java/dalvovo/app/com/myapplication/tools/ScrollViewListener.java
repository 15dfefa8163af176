/*
 * Receives each ObservableScrollView scroll change: the view, then new and old positions.
 */
package dalvovo.app.com.myapplication.tools;

public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
}
