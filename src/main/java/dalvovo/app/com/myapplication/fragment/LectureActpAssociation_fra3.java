package dalvovo.app.com.myapplication.fragment;

/**
 * Page 0 of the lecture tabs: activityType "02" in the default order.
 */
public class LectureActpAssociation_fra3 extends NewAllActpAssociation {
    public LectureActpAssociation_fra3() {
        setArguments(args(null, "02"));
    }
}
