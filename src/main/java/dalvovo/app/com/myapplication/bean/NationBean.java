/*
 * A label and value pair of strings, the same shape that FoctonGridBean carries next to its id.
 */
package dalvovo.app.com.myapplication.bean;

public class NationBean {
    private String label;
    private String value;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
}
