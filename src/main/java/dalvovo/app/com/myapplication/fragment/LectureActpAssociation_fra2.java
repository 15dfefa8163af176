package dalvovo.app.com.myapplication.fragment;

/**
 * Lecture list with type "02", activityType "02".
 */
public class LectureActpAssociation_fra2 extends NewAllActpAssociation {
    public LectureActpAssociation_fra2() {
        setArguments(args("02", "02"));
    }
}
