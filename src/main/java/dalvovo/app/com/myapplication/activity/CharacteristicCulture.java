/*
 * Hosts the feature-culture list screen: a row of four category tabs above one
 * CharacteristicCultureFra that is rebuilt each time a tab is chosen. Each tab maps to a category
 * code passed to the fragment as the "categorID" argument: first_first "04", firstText "05",
 * secondText "06" and thiredText "07". changeColor repaints the tab row so that only the chosen
 * tab is highlighted. When launched from search, with the "search" extra set to 0, the tab row is
 * hidden and the fragment is given the search text as well.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.CharacteristicCultureFra;

public class CharacteristicCulture extends BaseActivity implements View.OnClickListener {

    private LinearLayout back;
    private TextView name,first_first,firstText,secondText,thiredText;
    private ImageView user;
    private LinearLayout mainTab,userLine;

    /**
     * Holds the fragment currently in the container. It is replaced by a new instance on every tab
     * tap, so the list reloads even when the same tab is tapped again.
     */
    private CharacteristicCultureFra cultureFra;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.characteri_layout);

        back=(LinearLayout)findViewById(R.id.back);
        name=(TextView)findViewById(R.id.name);
        firstText=(TextView)findViewById(R.id.firstText);
        secondText=(TextView)findViewById(R.id.secondText);
        thiredText=(TextView)findViewById(R.id.thiredText);
        first_first=(TextView)findViewById(R.id.first_first);
        mainTab=(LinearLayout)findViewById(R.id.mainTab);
        userLine=(LinearLayout)findViewById(R.id.userLine);
        user=(ImageView)findViewById(R.id.user);

        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        user.setVisibility(View.VISIBLE);
        user.setImageResource(R.drawable.search_white);

        name.setText("特色文化");

        back.setOnClickListener(this);
        firstText.setOnClickListener(this);
        secondText.setOnClickListener(this);
        thiredText.setOnClickListener(this);
        first_first.setOnClickListener(this);
        userLine.setOnClickListener(this);

        cultureFra=new CharacteristicCultureFra();
        Intent intent=getIntent();
        // Defaults to -1 when the extra is missing, so any normal launch takes the else branch
        // below.
        int search=intent.getIntExtra("search",-1);
        Bundle bundle=new Bundle();
        // In search mode the fragment gets "search" = 0 and "searchText" together with category
        // "05". The tab row is hidden, so the tab-0 highlight painted next is never seen.
        if(search==0){
            bundle.putInt("search",search);
            bundle.putString("searchText",intent.getStringExtra("searchText"));
            mainTab.setVisibility(View.GONE);
            changeColor(0);

            bundle.putString("categorID","05");
            cultureFra.setArguments(bundle);
            // Arguments must be set before the fragment is committed, because the fragment reads
            // "categorID" (spelled this way) from them.
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();

        }else{
            // Normal launch: tab first_first is highlighted and its category "04" is loaded.
            changeColor(0);
            bundle.putString("categorID","04");
            cultureFra.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();
        }


    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:

                finish();

                break;

            case R.id.first_first:
                changeColor(0);

                cultureFra=new CharacteristicCultureFra();
                Bundle bundle=new Bundle();
                bundle.putString("categorID","04");
                cultureFra.setArguments(bundle);
                // replace removes whatever fragment was in R.id.framelayout, so only one list is
                // ever attached; the fragments opened by a later tab carry no search arguments.
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();


                break;

            case R.id.firstText:
                changeColor(1);

                cultureFra=new CharacteristicCultureFra();
                Bundle bundle_two=new Bundle();
                bundle_two.putString("categorID","05");
                cultureFra.setArguments(bundle_two);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();

                break;

            case R.id.secondText:
                changeColor(2);

                cultureFra=new CharacteristicCultureFra();
                Bundle bundle_three=new Bundle();
                bundle_three.putString("categorID","06");
                cultureFra.setArguments(bundle_three);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();

                break;

            case R.id.thiredText:
                changeColor(3);

                cultureFra=new CharacteristicCultureFra();
                Bundle bundle_four=new Bundle();
                bundle_four.putString("categorID","07");
                cultureFra.setArguments(bundle_four);
                getSupportFragmentManager().beginTransaction().replace(R.id.framelayout,cultureFra).commit();

                break;

            case R.id.userLine:

                // The "from" value 4 tells SearchAct which screen opened it; a later search result
                // can come back here with "search" set to 0.
                Intent intent=new Intent(getApplicationContext(),SearchAct.class);
                intent.putExtra("from",4);
                startActivity(intent);

                break;

            default:
                break;

        }

    }

    /**
     * Resets all four tabs to the unselected look (blue background, white text), then inverts the
     * colours of tab i. An i outside 0–3 leaves every tab unselected.
     */
    private void changeColor(int i){

        first_first.setBackgroundColor(getResources().getColor(R.color.blue));
        firstText.setBackgroundColor(getResources().getColor(R.color.blue));
        secondText.setBackgroundColor( getResources().getColor(R.color.blue));
        thiredText.setBackgroundColor( getResources().getColor(R.color.blue));

        firstText.setTextColor(getResources().getColor(R.color.white));
        secondText.setTextColor(getResources().getColor(R.color.white));
        thiredText.setTextColor(getResources().getColor(R.color.white) );
        first_first.setTextColor(getResources().getColor( R.color.white ));


        switch (i){
            case 0:
                first_first.setBackgroundColor(getResources().getColor(R.color.white));
                first_first.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 1:
                firstText.setBackgroundColor(getResources().getColor(R.color.white));
                firstText.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 2:
                secondText.setBackgroundColor( getResources().getColor(R.color.white));
                secondText.setTextColor(getResources().getColor(R.color.blue));
                break;

            case 3:
                thiredText.setBackgroundColor( getResources().getColor(R.color.white));
                thiredText.setTextColor(getResources().getColor(R.color.blue) );
                break;
            default:
                break;

        }

    }
}
