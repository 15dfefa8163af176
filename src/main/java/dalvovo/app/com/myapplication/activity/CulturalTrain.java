/*
 * Hosts a list screen whose content is a CulturalTrainFra placed in the framelayoutId container,
 * with a row of category tabs above it. Each filtering tab builds a new fragment whose "resID"
 * argument carries a category code ("" for all, or "01", "02", "03", "05") and replaces the
 * current one. changeColor then restyles the tabs so the chosen label shows inverted colors. When
 * the screen is started with search extra 0, the tab bar and scroll view are hidden and the
 * fragment also receives the query text. The "more" tab opens ScreenCulturalTrain, and the header
 * icon opens SearchAct.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.FoctonGridBean;
import dalvovo.app.com.myapplication.fragment.CulturalTrainFra;
import dalvovo.app.com.myapplication.tools.ObservableScrollView;

public class CulturalTrain extends BaseActivity implements View.OnClickListener{
    private LinearLayout back;
    private LinearLayout userLine,mainTab,progress,linId;
    private TextView name;
    private ImageView user;
    /**
     * These are the clickable tab containers. moreAssociation navigates to another screen, while
     * moreAssociationPoint filters the list by code "05".
     */
    private RelativeLayout allAssociation,volunteerAssociation,pcAssociation,bodybuiAssociation,moreAssociation,moreAssociationPoint;
    /**
     * These labels are what changeColor restyles. Its indexes 0 to 4 follow this declaration
     * order.
     */
    private TextView allAssociationText,volunteerAssociationText,pcAssociationText,bodybuiAssociationText,moreAssociationText;
    private List<FoctonGridBean> foctonGridBeens;
    private ObservableScrollView scrowView;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actionact_layout);

        back = (LinearLayout) this.findViewById(R.id.back);
        name = (TextView) this.findViewById(R.id.name);
        userLine = (LinearLayout) this.findViewById(R.id.userLine);
        mainTab = (LinearLayout)this.findViewById(R.id.mainTab);
        user = (ImageView) this.findViewById(R.id.user);

        allAssociation =(RelativeLayout) this.findViewById(R.id.allAssociation);
        volunteerAssociation =(RelativeLayout) this.findViewById(R.id.volunteerAssociation);
        pcAssociation =(RelativeLayout) this.findViewById(R.id.pcAssociation);
        bodybuiAssociation =(RelativeLayout) this.findViewById(R.id.bodybuiAssociation);
        moreAssociation =(RelativeLayout) this.findViewById(R.id.moreAssociation);
        moreAssociationPoint =(RelativeLayout) this.findViewById(R.id.moreAssociationPoint);

        allAssociationText = (TextView) this.findViewById(R.id.allAssociationText);
        volunteerAssociationText = (TextView) this.findViewById(R.id.volunteerAssociationText);
        pcAssociationText = (TextView) this.findViewById(R.id.pcAssociationText);
        bodybuiAssociationText = (TextView) this.findViewById(R.id.bodybuiAssociationText);
        moreAssociationText = (TextView) this.findViewById(R.id.moreAssociationText);
        progress = (LinearLayout)this.findViewById(R.id.progress);
        linId = (LinearLayout)this.findViewById(R.id.linId);
        scrowView = (ObservableScrollView)this.findViewById(R.id.scrowView);

        back.setOnClickListener(this);
        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("文化直通车");
        // The header's user image slot is reused as a search icon. Taps are handled on its
        // userLine container, which opens the search screen.
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);
        allAssociation.setOnClickListener(this);
        volunteerAssociation.setOnClickListener(this);
        pcAssociation.setOnClickListener(this);
        bodybuiAssociation.setOnClickListener(this);
        moreAssociation.setOnClickListener(this);
        moreAssociationPoint.setOnClickListener(this);

        userLine.setOnClickListener(this);


        Intent intent = getIntent();
        // The default -1 means a normal launch. Only 0 selects search mode.
        int search = intent.getIntExtra("search",-1);
        CulturalTrainFra culturalTrainFra = new CulturalTrainFra();

        Bundle bundle = new Bundle();
        // An empty resID is the unfiltered category, the same argument the allAssociation tab
        // sends.
        bundle.putString("resID","");

        // In search mode the fragment also receives search=0 and the query text. The category tabs
        // and scroll view are hidden so only the results occupy the screen.
        if (search ==0){
            String searchText = intent.getStringExtra("searchText");
            bundle.putInt("search",0);
            bundle.putString("resID","");
            bundle.putString("searchText",searchText);
            mainTab.setVisibility(View.GONE);
            scrowView.setVisibility(View.GONE);
            culturalTrainFra.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,culturalTrainFra).commit();
        }

        // For a normal launch this is the only commit, and it shows the unfiltered list. No
        // changeColor call is made here, so the tabs keep the colors defined in the layout until
        // the first tap.
        culturalTrainFra.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,culturalTrainFra).commit();
    }

    @Override
    public void onClick(View view) {
        // Each filtering tab creates a new fragment rather than updating the existing one. The
        // list is therefore rebuilt from scratch with the new resID argument, and the old fragment
        // is removed by replace.
        CulturalTrainFra fragment ;
        Bundle bundle ;
        switch (view.getId()){
            case R.id.allAssociation:
                fragment = new CulturalTrainFra();
                bundle = new Bundle();
                bundle.putString("resID","");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,fragment).commit();

                // The changeColor index follows the label order: 0 all, 1 volunteer, 2 pc, 3
                // bodybui, 4 more.
                changeColor(0);
                break;
            case R.id.volunteerAssociation:
                fragment = new CulturalTrainFra();
                bundle = new Bundle();
                bundle.putString("resID","01");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,fragment).commit();

                changeColor(1);
                break;
            case R.id.pcAssociation:
                fragment = new CulturalTrainFra();
                bundle = new Bundle();
                bundle.putString("resID","02");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,fragment).commit();
                changeColor(2);
                break;
            case R.id.bodybuiAssociation:
                fragment = new CulturalTrainFra();
                bundle = new Bundle();
                bundle.putString("resID","03");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,fragment).commit();
                changeColor(3);
                break;
            case R.id.moreAssociationPoint:
                fragment = new CulturalTrainFra();
                bundle = new Bundle();
                bundle.putString("resID","05");
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayoutId,fragment).commit();
                // Index 5 matches no case in changeColor, so after this tap every label is left in
                // the white-on-blue style.
                changeColor(5);
                break;
            case R.id.moreAssociation:
                // This only starts the other screen. The current fragment and the tab colors stay
                // unchanged.
                Intent intent = new Intent(getApplicationContext(),ScreenCulturalTrain.class);
                startActivity(intent);
                break;

            case R.id.back:finish();
                break;

            case R.id.userLine:
                Intent searchIntent = new Intent(getApplicationContext(),SearchAct.class);
                // Opens the search screen with from=2 as its only extra.
                searchIntent.putExtra("from",2);
                startActivity(searchIntent);
                break;

        }
    }

    /**
     * First resets all five labels to white text on blue, then inverts only the label matching i
     * to blue text on white. At most one label therefore looks selected. For example, i=2 leaves
     * pcAssociationText blue on white and the other four white on blue, while any i outside 0 to 4
     * leaves all five unselected.
     */
    private void changeColor(int i){
        allAssociationText.setTextColor(getResources().getColor(R.color.white));
        volunteerAssociationText.setTextColor(getResources().getColor(R.color.white));
        pcAssociationText.setTextColor(getResources().getColor(R.color.white));
        bodybuiAssociationText.setTextColor(getResources().getColor(R.color.white));
        moreAssociationText.setTextColor(getResources().getColor(R.color.white));
        allAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        volunteerAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        pcAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        bodybuiAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        moreAssociationText.setBackgroundColor(getResources().getColor(R.color.blue));
        switch (i){
            case 0:
                allAssociationText.setTextColor(getResources().getColor(R.color.blue));
                allAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 1:
                volunteerAssociationText.setTextColor(getResources().getColor(R.color.blue));
                volunteerAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 2:
                pcAssociationText.setTextColor(getResources().getColor(R.color.blue));
                pcAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 3:
                bodybuiAssociationText.setTextColor(getResources().getColor(R.color.blue));
                bodybuiAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
            case 4:
                moreAssociationText.setTextColor(getResources().getColor(R.color.blue));
                moreAssociationText.setBackgroundColor(getResources().getColor(R.color.white));
                break;
        }
    }
}
