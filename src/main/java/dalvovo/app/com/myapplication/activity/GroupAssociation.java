/*
 * Hosts the group-association screen: a title bar, a row of tabs, and a frame whose content is
 * swapped among four list fragments. onCreate binds every view and builds each fragment once. It
 * then reads the launching intent to decide whether to open in search mode, and commits the
 * all-groups fragment. After that, onClick drives everything: it replaces the frame content and
 * calls changeColor to restyle the tab labels. The fragments and label views are fields shared
 * between these methods, so onCreate must run before any click arrives.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.AllGroupAssociation;
import dalvovo.app.com.myapplication.fragment.BodyAssociation;
import dalvovo.app.com.myapplication.fragment.PatainAssociation;
import dalvovo.app.com.myapplication.fragment.VolAssociation;

public class GroupAssociation extends BaseActivity implements View.OnClickListener{


    private LinearLayout back;
    private TextView name;
    /**
     * Each fragment is created once in onCreate and reused on every tab tap, so a fragment shown
     * again by a later replace is the same instance holding the same arguments it was first given.
     */
    private Fragment allGroupAssociation;
    private Fragment volAssociation;
    private Fragment patainAssociation;
    private Fragment bodyAssociation;
    private RelativeLayout allAssociation;
    private RelativeLayout volunteerAssociation;
    private RelativeLayout pcAssociation;
    private RelativeLayout bodybuiAssociation;
    private RelativeLayout moreAssociation;
    private TextView allAssociationText;
    private TextView volunteerAssociationText;
    private TextView pcAssociationText;
    private TextView bodybuiAssociationText;
    private TextView moreAssociationText;
    private LinearLayout mainTab;
    private LinearLayout userLine;
    private ImageView user;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.groupass_ayout);

        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        allAssociation=(RelativeLayout)findViewById(R.id.allAssociation);
        volunteerAssociation=(RelativeLayout)findViewById(R.id.volunteerAssociation);
        pcAssociation=(RelativeLayout)findViewById(R.id.pcAssociation);
        bodybuiAssociation=(RelativeLayout)findViewById(R.id.bodybuiAssociation);
        moreAssociation=(RelativeLayout)findViewById(R.id.moreAssociation);
        allAssociationText=(TextView)findViewById(R.id.allAssociationText);
        volunteerAssociationText=(TextView)findViewById(R.id.volunteerAssociationText);
        pcAssociationText=(TextView)findViewById(R.id.pcAssociationText);
        bodybuiAssociationText=(TextView)findViewById(R.id.bodybuiAssociationText);
        moreAssociationText=(TextView)findViewById(R.id.moreAssociationText);
        mainTab=(LinearLayout)findViewById(R.id.mainTab);
        userLine=(LinearLayout)findViewById(R.id.userLine);
        user=(ImageView)findViewById(R.id.user);


        allGroupAssociation=new AllGroupAssociation();
        volAssociation=new VolAssociation();
        patainAssociation=new PatainAssociation();
        bodyAssociation=new BodyAssociation();

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);
        name.setText("群文社团");
        Intent intent=getIntent();
        // A missing extra yields -1, which falls into the else branch and is treated exactly like
        // a normal launch; only the value 0 turns on search mode.
        int search=intent.getIntExtra("search",-1);

        if(search==0){
            String searchText=intent.getStringExtra("searchText");
            Bundle bundle=new Bundle();
            bundle.putInt("search",search);
            bundle.putString("searchText",searchText);
            // Arguments are attached before the commit below, because a Fragment's arguments can
            // only be set while it is not yet attached to an activity.
            allGroupAssociation.setArguments(bundle);
            // Hiding the tab bar leaves the filtered all-groups list as the only content, since
            // the other tabs can no longer be tapped.
            mainTab.setVisibility(View.GONE);
        }else{
            Bundle bundle=new Bundle();
            // The fragment always receives a search key, so a plain launch is marked by the value
            // -1 rather than by absent arguments.
            bundle.putInt("search",-1);
            allGroupAssociation.setArguments(bundle);
        }

        // replace removes whatever the container held before adding the new fragment; every tab in
        // onClick uses the same pattern on the same container.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,allGroupAssociation).commit();

        allAssociation.setOnClickListener(this);
        volunteerAssociation.setOnClickListener(this);
        pcAssociation.setOnClickListener(this);
        bodybuiAssociation.setOnClickListener(this);
        moreAssociation.setOnClickListener(this);
        back.setOnClickListener(this);
        userLine.setOnClickListener(this);
    }


    /**
     * The four list tabs swap the fragment in framelayoutId and then restyle the labels. The more
     * tab, the back button and the search icon leave this screen or open another one, so they do
     * not touch the tab colours.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.allAssociation:
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,allGroupAssociation).commit();
                changeColor(R.id.allAssociation);
                break;
            case R.id.volunteerAssociation:
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,volAssociation).commit();
                changeColor(R.id.volunteerAssociation);
                break;
            case R.id.pcAssociation:
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,patainAssociation).commit();
                changeColor(R.id.pcAssociation);
                break;
            case R.id.bodybuiAssociation:
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,bodyAssociation).commit();
                changeColor(R.id.bodybuiAssociation);
                break;
            case R.id.moreAssociation:
                startActivity(new Intent(this,GroupAssSelect.class));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.userLine:
                Intent intent=new Intent(getApplicationContext(),SearchAct.class);
                // The integer 3 is the only value passed to SearchAct about which screen opened
                // it.
                intent.putExtra("from",3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * Restyles the tab labels in two passes. First every label is reset to white text on a blue
     * background, then the label matching id is inverted to blue on white, so exactly one label
     * stands out. For example, tapping volunteerAssociation resets all five and then inverts only
     * volunteerAssociationText. An id that matches no case leaves all five in the reset style.
     */
    private void changeColor(int id){

        allAssociationText.setTextColor(getResources().getColor(R.color.white));
        allAssociationText.setBackgroundResource(R.color.blue);
        volunteerAssociationText.setTextColor(getResources().getColor(R.color.white));
        volunteerAssociationText.setBackgroundResource(R.color.blue);
        pcAssociationText.setTextColor(getResources().getColor(R.color.white));
        pcAssociationText.setBackgroundResource(R.color.blue);
        bodybuiAssociationText.setTextColor(getResources().getColor(R.color.white));
        bodybuiAssociationText.setBackgroundResource(R.color.blue);
        moreAssociationText.setTextColor(getResources().getColor(R.color.white));
        moreAssociationText.setBackgroundResource(R.color.blue);

        switch (id){
            case R.id.allAssociation:
                allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                allAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.volunteerAssociation:
                volunteerAssociationText.setTextColor(getResources().getColor(R.color.blue));
                volunteerAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.pcAssociation:
                pcAssociationText.setTextColor(getResources().getColor(R.color.blue));
                pcAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.bodybuiAssociation:
                bodybuiAssociationText.setTextColor(getResources().getColor(R.color.blue));
                bodybuiAssociationText.setBackgroundResource(R.color.white);
                break;
            case R.id.moreAssociation:
                moreAssociationText.setTextColor(getResources().getColor(R.color.blue));
                moreAssociationText.setBackgroundResource(R.color.white);
                break;

            default:break;
        }

    }

}
