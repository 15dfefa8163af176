package dalvovo.app.com.myapplication.fragment;

/**
 * Page 0 of the all-activities tabs: type "01" (default order), every category.
 */
public class AllActpAssociation_fra3 extends NewAllActpAssociation {
    public AllActpAssociation_fra3() {
        setArguments(args("01", null));
    }
}
