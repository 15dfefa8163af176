/*
 * Shows a four-tab feature-culture screen backed by two fragments that are created once and only
 * hidden or shown. The first tab shows CharacteristiccultureweFra, and the other three tabs all
 * show the same CharacteristiccultureweFraNull. Because nothing is replaced, each fragment keeps
 * its state across tab switches. changeColor repaints the tab strip after each switch.
 */
package dalvovo.app.com.myapplication.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.fragment.CharacteristiccultureweFra;
import dalvovo.app.com.myapplication.fragment.CharacteristiccultureweFraNull;

public class Characteristicculturewe extends BaseActivity implements View.OnClickListener {

    private TextView first,second,thired,forth,name;
    /**
     * Both are added to the same container in onCreate (or restored with a recreated screen) and
     * live as long as the activity; onClick only toggles which one is visible.
     */
    private Fragment characteristiccultureweFra,characteristiccultureweFraNull;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.characwe_layout);

        LinearLayout back=(LinearLayout)findViewById(R.id.back);

        first=(TextView)findViewById(R.id.first);
        second=(TextView)findViewById(R.id.second);
        thired=(TextView)findViewById(R.id.thired);
        forth=(TextView)findViewById(R.id.forth);
        name=(TextView)findViewById(R.id.name);

        // A recreated screen gets both fragments back, in the order they were added, from the
        // saved state.
        if (savedInstanceState!=null){
            characteristiccultureweFra=getSupportFragmentManager().getFragments().get(0);
            characteristiccultureweFraNull=getSupportFragmentManager().getFragments().get(1);
        }else{
        characteristiccultureweFra=new CharacteristiccultureweFra();
         characteristiccultureweFraNull=new CharacteristiccultureweFraNull();
        // Both fragments are added in a single transaction and the second is hidden at once, so
        // only the first is visible on start. changeColor is not called here, so the first tab's
        // initial look comes from the layout.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.framelayout,characteristiccultureweFra)
                .add(R.id.framelayout,characteristiccultureweFraNull)
                .hide(characteristiccultureweFraNull)
                .show(characteristiccultureweFra)
                .commit();
        }


        back.setVisibility(View.VISIBLE);
        name.setVisibility(View.VISIBLE);
        name.setText("特色文化");

        back.setOnClickListener(this);
        first.setOnClickListener(this);
        second.setOnClickListener(this);
        thired.setOnClickListener(this);
        forth.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.first:
               getSupportFragmentManager().beginTransaction()
                       .hide(characteristiccultureweFraNull)
                       .show(characteristiccultureweFra)
                       .commit();
                changeColor(0);
                break;

            case R.id.second:
                // The second, third and fourth tabs run the same transaction; they differ only in
                // which tab changeColor highlights.
                getSupportFragmentManager().beginTransaction()
                        .hide(characteristiccultureweFra)
                        .show(characteristiccultureweFraNull)
                        .commit();
                changeColor(1);
                break;
            case R.id.thired:
                getSupportFragmentManager().beginTransaction()
                        .hide(characteristiccultureweFra)
                        .show(characteristiccultureweFraNull)
                        .commit();
                changeColor(2);
                break;
            case R.id.forth:
                getSupportFragmentManager().beginTransaction()
                        .hide(characteristiccultureweFra)
                        .show(characteristiccultureweFraNull)
                        .commit();
                changeColor(3);
                break;

            default:
                break;

        }
    }

    /**
     * Redraws the strip as one rounded bar: the outer tabs use left- and right-cornered drawables
     * and the middle tabs plain colours. All four are first set to a white background with blue
     * text, then the tab at position is switched to blue with white text. For example, position 3
     * gives forth the right-cornered blue drawable. A position outside 0–3 leaves all tabs
     * unselected.
     */
    private void changeColor(int position){
        first.setBackgroundResource(R.drawable.shape_cornerwhite);
        second.setBackgroundResource(R.color.white);
        thired.setBackgroundResource(R.color.white);
        forth.setBackgroundResource(R.drawable.shape_cornerwhiteright);
        first.setTextColor(getResources().getColor(R.color.blue));
        second.setTextColor(getResources().getColor(R.color.blue));
        thired.setTextColor(getResources().getColor(R.color.blue));
        forth.setTextColor(getResources().getColor(R.color.blue));

        switch (position){
            case 0:
                first.setTextColor(getResources().getColor(R.color.white));
                first.setBackgroundResource(R.drawable.shape_cornerblueleft);
                break;

            case 1:
                second.setTextColor(getResources().getColor(R.color.white));
                second.setBackgroundResource(R.color.blue);
                break;

            case 2:
                thired.setTextColor(getResources().getColor(R.color.white));
                thired.setBackgroundResource(R.color.blue);
                break;

            case 3:
                forth.setTextColor(getResources().getColor(R.color.white));
                forth.setBackgroundResource(R.drawable.shape_cornerblueright);
                break;

            default:
                break;

        }
    }

}
