/*
 * Pages through application details with one member per page, taking the members from the intent
 * as a serializable list. At most contentSize fragments exist at a time, starting with the first
 * four members, and each fragment receives its member through its arguments bundle under
 * "myClubMembers". When pages near the end are selected, the oldest fragment is dropped and the
 * next member appended, so the window slides forward over the list.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.MyClubMember;

public class MyClubMsgCenter extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private TextView name;
    private Bundle bundle;
    private List<MyClubMember> myClubMembers;
    private List<MyClubMsgCenterFra> myClubMsgCenterFras;
    private MyClubMsgCenterFra myClubMsgCenterFra;
    private ViewPager viewPager;
    /**
     * Starts as the window size and then also serves as the index of the next member to append, so
     * it only ever grows.
     */
    private int contentSize=4;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myclumsgct_layout);
        back = (LinearLayout) findViewById(R.id.back);
        name = (TextView) findViewById(R.id.name);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("申请详情");
        back.setOnClickListener(this);
        myClubMembers=(List<MyClubMember>)getIntent().getSerializableExtra("myClubMembers");
        myClubMsgCenterFras=new ArrayList<MyClubMsgCenterFra>();
        // The list size decides whether every member gets a page or only the first contentSize
        // members. For example, 3 members give 3 pages, while 7 members give pages for members 0
        // to 3 only.
        if(myClubMembers.size()<=contentSize)
        {
            for(int i=0;i<myClubMembers.size();i++)
            {
                bundle= new Bundle();
                bundle.putSerializable("myClubMembers",myClubMembers.get(i));
                myClubMsgCenterFra=new MyClubMsgCenterFra();
                myClubMsgCenterFra.setArguments(bundle);
                myClubMsgCenterFras.add(myClubMsgCenterFra);
            }
        }
        else
        {
            for(int i=0;i<contentSize;i++)
            {
                bundle= new Bundle();
                bundle.putSerializable("myClubMembers",myClubMembers.get(i));
                myClubMsgCenterFra=new MyClubMsgCenterFra();
                myClubMsgCenterFra.setArguments(bundle);
                myClubMsgCenterFras.add(myClubMsgCenterFra);
            }
        }
        // getCount follows the live fragment list, which stays at four or fewer entries because
        // each append follows a removal. A page's id moves on with its member (one more per
        // slide), so the pages keep their fragments, and the selected page its member, as the
        // window slides.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager())
        {
            @Override
            public Fragment getItem(int position) {
                return myClubMsgCenterFras.get(position);
            }

            @Override
            public int getCount() {
                return myClubMsgCenterFras.size();
            }

            @Override
            public long getItemId(int position) {
                return contentSize - myClubMsgCenterFras.size() + position;
            }

            @Override
            public int getItemPosition(Object object) {
                return myClubMsgCenterFras.contains(object) ? myClubMsgCenterFras.indexOf(object) : POSITION_NONE;
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The window slides only for lists longer than four, when the last page of the
                // window is selected and a member is still left after it. In that case the first
                // fragment is removed, a fragment for member contentSize is appended, contentSize
                // goes up by one and the pager is told.
                if(myClubMembers.size()>4) {
                    if (position == myClubMsgCenterFras.size()-1) {
                        if (contentSize<myClubMembers.size()) {
                            myClubMsgCenterFras.remove(0);
                            bundle = new Bundle();
                            bundle.putSerializable("myClubMembers", myClubMembers.get(contentSize));
                            myClubMsgCenterFra = new MyClubMsgCenterFra();
                            myClubMsgCenterFra.setArguments(bundle);
                            myClubMsgCenterFras.add(myClubMsgCenterFra);
                            contentSize++;
                            viewPager.getAdapter().notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The back button is the only view wired to this listener.
            case R.id.back:
                finish();
                break;
        }
    }

}
