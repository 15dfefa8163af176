/*
 * Hosts a ViewPager of list fragments under a sideways-scrolling strip of six tabs, and picks the
 * pages from the "search" argument. onCreateView looks up the views and sets every tab to a
 * quarter of the screen width. onActivityCreated then builds the page list and the adapter, and
 * onResume attaches the click and page-change listeners, so tab taps only respond once the
 * fragment has resumed. Tab taps and swipes both end in changeColor, which shows one marker
 * TextView and may scroll the strip, so the two stay in step. With search 0 or 2 there is a single
 * page and the tab bar is hidden.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.tools.ObservableScrollView;

public class AllActionFra extends Fragment implements View.OnClickListener{
    private View view;
    private ViewPager viewPager;
    private LinearLayout pubtime,highPeopleNum,hignmore,more,history,highpeople;
    private TextView first,second,thired,forth,fifth,hignpepline;
    private LinearLayout mainTab;
    private ObservableScrollView scrowView;
    private int tabWidth;
    /**
     * Only fra1 is built in every mode; fra2 to fra4 are only created for the six-page mode.
     */
    private Fragment  allActpAssociation_fra1,allActpAssociation_fra2,allActpAssociation_fra3,allActpAssociation_fra4;
    /**
     * Page list for the pager, where index i is page i; its order must match the indices used in
     * onClick and changeColor.
     */
    private List<Fragment> actpAssociations;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.actociation_alllayout2, null);
        // Each id must exist in actociation_alllayout2, because findViewById returns null for a
        // missing id and the later calls on the field would then throw.
        viewPager=(ViewPager)view.findViewById(R.id.viewPager);
        pubtime=(LinearLayout)view.findViewById(R.id.pubtime);
        highPeopleNum=(LinearLayout)view.findViewById(R.id.highPeopleNum);
        hignmore=(LinearLayout)view.findViewById(R.id.hignmore);
        more=(LinearLayout)view.findViewById(R.id.more);
         first=(TextView)view.findViewById(R.id.first);
         second=(TextView)view.findViewById(R.id.second);
        thired=(TextView)view.findViewById(R.id.thired);
        forth=(TextView)view.findViewById(R.id.forth);
        mainTab=(LinearLayout)view.findViewById(R.id.mainTab);
        history=(LinearLayout)view.findViewById(R.id.history);
        scrowView=(ObservableScrollView)view.findViewById(R.id.scrowView);
        fifth=(TextView)view.findViewById(R.id.fifth);
        highpeople=(LinearLayout)view.findViewById(R.id.highpeople);
        hignpepline=(TextView)view.findViewById(R.id.hignpepline);

        // The params are taken here so the widths can be set before the view is returned and first
        // laid out.
        ViewGroup.LayoutParams morelayoutParams = more.getLayoutParams();
        ViewGroup.LayoutParams hignmorelayoutParams =  hignmore.getLayoutParams();
        ViewGroup.LayoutParams highPeopleNumlayoutParams =  highPeopleNum.getLayoutParams();
        ViewGroup.LayoutParams pubtimelayoutParams =  pubtime.getLayoutParams();
        ViewGroup.LayoutParams historylayoutParams =  history.getLayoutParams();
        ViewGroup.LayoutParams highpeoplelayoutParams =  highpeople.getLayoutParams();

        // Needs the host activity, which is attached by the time onCreateView runs.
        WindowManager wm = this.getActivity().getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
         // Each tab is a quarter of the screen width, so four tabs fit at once and the strip
         // scrolls for the other two. On a 1080 px wide screen, tabWidth is 270.
         tabWidth = outMetrics.widthPixels/4;

        // All six tabs get the same width, because changeColor scrolls the strip in multiples of
        // tabWidth.
        hignmorelayoutParams.width=tabWidth;
        morelayoutParams.width=tabWidth;
        highPeopleNumlayoutParams.width=tabWidth;
        pubtimelayoutParams.width=tabWidth;
        historylayoutParams.width=tabWidth;
        highpeoplelayoutParams.width=tabWidth;
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required: if getArguments() returned null, getInt would throw here.
        Bundle mainbundle =this.getArguments();
        int search=mainbundle.getInt("search");
        // search 0 gives a single fra1 page that searches by "searchText", and both the tab bar
        // and its scroll view are hidden.
        if(search == 0){
            actpAssociations = new ArrayList<Fragment>();
            allActpAssociation_fra1=new AllActpAssociation_fra1();
            Bundle bundle = new Bundle();
            bundle.putInt("search",0);
            bundle.putString("searchText",mainbundle.getString("searchText"));
            allActpAssociation_fra1.setArguments(bundle);
            actpAssociations.add(allActpAssociation_fra1);
            mainTab.setVisibility(View.GONE);
            scrowView.setVisibility(View.GONE);
        }else{
            // search 2 gives a single fra1 page filtered by "type", and only mainTab is hidden.
            if(search == 2){
                String type = mainbundle.getString("type");
                actpAssociations = new ArrayList<Fragment>();
                allActpAssociation_fra1=new AllActpAssociation_fra1();
                Bundle bundle = new Bundle();
                bundle.putInt("search",2);
                bundle.putString("type",type);
                allActpAssociation_fra1.setArguments(bundle);
                actpAssociations.add(allActpAssociation_fra1);
                mainTab.setVisibility(View.GONE);
            }else{
                // Any other value gives six pages in the order fra3, fra1, fra2, fra0, fra4, fra5,
                // so page 0 is fra3 and page 1 is fra1.
                actpAssociations=new ArrayList<Fragment>();
                allActpAssociation_fra1=new AllActpAssociation_fra1();
                allActpAssociation_fra2=new AllActpAssociation_fra2();
                allActpAssociation_fra3=new AllActpAssociation_fra3();
                allActpAssociation_fra4=new AllActpAssociation_fra4();
                Fragment  allActpAssociation_fra5=new AllActpAssociation_fra5();
                Fragment  allActpAssociation_fra0=new AllActpAssociation_fra0();
                actpAssociations.add(allActpAssociation_fra3);
                actpAssociations.add(allActpAssociation_fra1);
                actpAssociations.add(allActpAssociation_fra2);
                actpAssociations.add(allActpAssociation_fra0);
                actpAssociations.add(allActpAssociation_fra4);
                actpAssociations.add(allActpAssociation_fra5);
                // Only fra1 reads arguments; with -1 it falls through to its default filter.
                Bundle bundle = new Bundle();
                bundle.putInt("search",-1);
                allActpAssociation_fra1.setArguments(bundle);
            }
        }
        // getChildFragmentManager nests the pages in this fragment. The adapter hands out the
        // list's own instances, so getCount is 1 or 6.
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return  actpAssociations.get(position);
            }

            @Override
            public int getCount() {
                return  actpAssociations.size();
            }
        });


    }

    @Override
    public void onClick(View view) {
        // Each tab id maps to the page index that matches the list order: more 0, pubtime 1,
        // highPeopleNum 2, highpeople 3, hignmore 4, history 5. When setCurrentItem changes the
        // page, onPageSelected calls changeColor again with the same index, which only repeats the
        // same work.
        switch (view.getId()){
            case R.id.pubtime:
                changeColor(1);
                viewPager.setCurrentItem(1);
                break;
            case R.id.highPeopleNum:
                changeColor(2);
                viewPager.setCurrentItem(2);
                break;
            case R.id.more:
                changeColor(0);
                viewPager.setCurrentItem(0);
                break;
            case R.id.hignmore:
                changeColor(4);
                viewPager.setCurrentItem(4);
                break;
            case R.id.highpeople:
                changeColor(3);
                viewPager.setCurrentItem(3);
                break;
            case R.id.history:
                changeColor(5);
                viewPager.setCurrentItem(5);
                break;
        }

    }

    /**
     * All six markers are hidden first, so exactly one is visible after the switch; a position
     * outside 0 to 5 leaves all of them hidden.
     */
    public void changeColor(int position){
        first.setVisibility(View.INVISIBLE);
        second.setVisibility(View.INVISIBLE);
        thired.setVisibility(View.INVISIBLE);
        forth.setVisibility(View.INVISIBLE);
        fifth.setVisibility(View.INVISIBLE);
        hignpepline.setVisibility(View.INVISIBLE);

// Positions 1, 2 and 3 scroll the strip to 0, tabWidth and 2*tabWidth, so with tabWidth 270,
// position 3 scrolls to 540. Positions 0, 4 and 5 leave the scroll where it is.
switch (position){
    case 0:
        thired.setVisibility(View.VISIBLE);
        break;
    case 1:
        first.setVisibility(View.VISIBLE);
        // post runs the scroll later on the UI thread, after the current event has been handled.
        scrowView.post(new Runnable() {
            @Override
            public void run() {

                scrowView.scrollTo(0,0);
            }
        });

        break;
    case 2:
        scrowView.post(new Runnable() {
            @Override
            public void run() {
                scrowView.scrollTo(tabWidth,0);
            }
        });

        second.setVisibility(View.VISIBLE);
        break;
    case 3:

        scrowView.post(new Runnable() {
            @Override
            public void run() {
                scrowView.scrollTo(tabWidth*2,0);
            }
        });


        hignpepline.setVisibility(View.VISIBLE);
        break;
    case 4:
        forth.setVisibility(View.VISIBLE);
        break;
    case 5:
        fifth.setVisibility(View.VISIBLE);
        break;

}


    }

    /**
     * The listeners are set on every resume. Each setter replaces the previous listener, so
     * repeated resumes do not stack them.
     */
    @Override
    public void onResume() {
        super.onResume();
        pubtime.setOnClickListener(this);
        highPeopleNum.setOnClickListener(this);
        more.setOnClickListener(this);
        hignmore.setOnClickListener(this);
        history.setOnClickListener(this);
        highpeople.setOnClickListener(this);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the marker and the strip in step when the user swipes instead of tapping.
                changeColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
