package dalvovo.app.com.myapplication.fragment;

/**
 * Second page of all clubs: the most members first.
 */
public class AllGroupAssociation_fra3 extends NewAllGroupAssociation {
    {
        type = "02";
    }
}
