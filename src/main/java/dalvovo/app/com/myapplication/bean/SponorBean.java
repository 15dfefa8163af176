package dalvovo.app.com.myapplication.bean;

/**
 * Holds only a selection state, which defaults to false until setSelected is called.
 */
public class SponorBean {
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
