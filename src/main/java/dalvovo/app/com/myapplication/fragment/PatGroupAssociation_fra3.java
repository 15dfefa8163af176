package dalvovo.app.com.myapplication.fragment;

/**
 * Painting and calligraphy clubs (type "02"), the most members first.
 */
public class PatGroupAssociation_fra3 extends NewAllGroupAssociation {
    {
        type = "02";
        value = "02";
    }
}
