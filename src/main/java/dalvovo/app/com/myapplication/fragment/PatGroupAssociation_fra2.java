package dalvovo.app.com.myapplication.fragment;

/**
 * Painting and calligraphy clubs (type "02"), the newest first.
 */
public class PatGroupAssociation_fra2 extends NewAllGroupAssociation {
    {
        value = "02";
    }
}
