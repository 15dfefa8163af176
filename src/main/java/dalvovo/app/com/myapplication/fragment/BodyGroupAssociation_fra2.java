package dalvovo.app.com.myapplication.fragment;

/**
 * Fitness clubs (type "03"), the newest first.
 */
public class BodyGroupAssociation_fra2 extends NewAllGroupAssociation {
    {
        value = "03";
    }
}
