package dalvovo.app.com.myapplication.fragment;

/**
 * Fitness clubs (type "03"), the most members first.
 */
public class BodyGroupAssociation_fra3 extends NewAllGroupAssociation {
    {
        type = "02";
        value = "03";
    }
}
