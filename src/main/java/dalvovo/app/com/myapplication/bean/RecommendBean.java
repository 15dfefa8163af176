/*
 * Declares no fields or methods, so it carries no data.
 */
package dalvovo.app.com.myapplication.bean;

public class RecommendBean {
}
