package dalvovo.app.com.myapplication.fragment;

/**
 * Page 4 of the all-activities tabs: type "04" (best rated), every category.
 */
public class AllActpAssociation_fra4 extends NewAllActpAssociation {
    public AllActpAssociation_fra4() {
        setArguments(args("04", null));
    }
}
