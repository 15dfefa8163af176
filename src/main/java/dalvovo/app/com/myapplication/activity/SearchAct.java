/*
 * Search screen where a spinner chooses one of five content categories and a text field holds the
 * query. Tapping the search icon with non-empty text opens the activity that matches the spinner
 * position, passing the text as the searchText extra. The caller's from extra preselects a
 * category.
 */
package dalvovo.app.com.myapplication.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.SpinnerAdapter;
import dalvovo.app.com.myapplication.tools.ToastUtil;

/**
 * Description: 搜索页面
 */

public class SearchAct extends BaseActivity implements View.OnClickListener {
   private  TextView name;
    private LinearLayout back;
    private Spinner method;
    private EditText searchEdit;
    private ImageView searchImg;
    /**
     * Category index from the caller; 1 to 4 preselect that spinner position, while 0 (the default
     * when the extra is missing) or any other value keeps position 0.
     */
    private int from;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_layout);
        method = (Spinner) findViewById(R.id.method);
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        searchImg = (ImageView) findViewById(R.id.searchImg);
        name = (TextView) findViewById(R.id.name);
        back = (LinearLayout) findViewById(R.id.back);
        from = getIntent().getIntExtra("from", 0);
        name.setVisibility(View.VISIBLE);
        back.setVisibility(View.VISIBLE);
        // Colours the itemName text of the chosen spinner view blue each time a selection is made,
        // including the one set from the from extra.
        method.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView itemname = (TextView) view.findViewById(R.id.itemName);
                itemname.setTextColor(getResources().getColor(R.color.blue));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The order here must match the case numbers in searchMethod, since the selected position
        // alone chooses the target activity.
        List<String> stringList = new ArrayList<>();
        stringList.add("活动预订");
        stringList.add("场馆预约");
        stringList.add("文化直通车");
        stringList.add("群文社团");
        stringList.add("特色文化");
        method.setAdapter(new SpinnerAdapter(stringList,this));
        switch (from){
            case 1: method.setSelection(1);break;
            case 2: method.setSelection(2);break;
            case 3: method.setSelection(3);break;
            case 4: method.setSelection(4);break;
            default:break;
        }
        searchImg.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:finish();
                break;
            case R.id.searchImg:
                // Blank input only shows a toast, so searchMethod always gets non-empty text.
                if (TextUtils.isEmpty(searchEdit.getText().toString())){
                    ToastUtil.toast("请输入搜索内容");
                }else {
                    searchMethod();
                }
                break;
            default:break;
        }
    }

    /**
     * Maps spinner position to an activity. Every branch sends search = 0 plus the typed text,
     * then clears the field.
     */
    private void searchMethod() {
        Intent intent = null;
        switch (method.getSelectedItemPosition()) {
            case 0:
                intent = new Intent(this, ActionActivity.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                // The text was already copied into the intent as a String, so clearing the field
                // does not change what the started activity receives.
                searchEdit.setText("");
                break;
            case 1:
                intent = new Intent(this, VenueReservationAct.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                searchEdit.setText("");
                break;
            case 2:
                intent = new Intent(this, CulturalTrain.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                searchEdit.setText("");
                break;
            case 3:
                intent = new Intent(this, GroupAssociation.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                searchEdit.setText("");
                break;
            case 4:
                intent = new Intent(this, CharacteristicCulture.class);
                intent.putExtra("search", 0);
                intent.putExtra("searchText", searchEdit.getText().toString());
                startActivity(intent);
                searchEdit.setText("");
                break;
            default:
                break;
        }

    }
}
