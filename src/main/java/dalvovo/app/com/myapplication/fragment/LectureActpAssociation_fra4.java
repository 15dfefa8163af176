package dalvovo.app.com.myapplication.fragment;

/**
 * Lecture list with type "04", activityType "02".
 */
public class LectureActpAssociation_fra4 extends NewAllActpAssociation {
    public LectureActpAssociation_fra4() {
        setArguments(args("04", "02"));
    }
}
