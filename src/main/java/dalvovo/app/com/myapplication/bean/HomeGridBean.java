/*
 * Holds only an int id, which reads 0 until it is set.
 */
package dalvovo.app.com.myapplication.bean;

public class HomeGridBean {
    private int id;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
}
