package dalvovo.app.com.myapplication.fragment;

/**
 * Page 2 of the all-activities tabs: type "03" (latest published), every category.
 */
public class AllActpAssociation_fra2 extends NewAllActpAssociation {
    public AllActpAssociation_fra2() {
        setArguments(args("03", null));
    }
}
