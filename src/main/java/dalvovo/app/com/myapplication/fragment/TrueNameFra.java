/*
 * Lets the user pick the two sides of an ID by opening UpLoadID once per side. The result code
 * that comes back decides whether the returned "uri" string is stored in posUri or negUri. The
 * host reads both through the getters once the user has finished.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.activity.UpLoadID;

public class TrueNameFra extends Fragment implements View.OnClickListener {
    private Button upLoadFront,upLoadBack;
    /**
     * Both stay null until UpLoadID returns the matching result code.
     */
    private String posUri,negUri;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The buttons are found here, but their listeners are attached in onActivityCreated, after
        // this view exists.
        View view=inflater.inflate(R.layout.truenamefra_layout,null);
        upLoadFront=(Button)view.findViewById(R.id.upLoadFront);
        upLoadBack=(Button)view.findViewById(R.id.upLoadBack);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        upLoadFront.setOnClickListener(this);
        upLoadBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.upLoadFront:
                Intent intentFront=new Intent(getActivity(),UpLoadID.class);
                // "method" tells UpLoadID which side is being uploaded: 1 is the front and 2 is
                // the back. Both sides use request code 273; UpLoadID answers 273 or 274.
                intentFront.putExtra("method",1);
                startActivityForResult(intentFront,273);
                break;
            case R.id.upLoadBack:
                Intent intentBack=new Intent(getActivity(),UpLoadID.class);
                intentBack.putExtra("method",2);
                startActivityForResult(intentBack,273);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 273 fills posUri and 274 fills negUri. Any other result, such as a cancel,
        // leaves both unchanged. A later upload of the same side overwrites the earlier uri.
        if (requestCode==273&&resultCode==273){
            posUri=data.getStringExtra("uri");
        }
        if (requestCode==273&&resultCode==274){
            negUri=data.getStringExtra("uri");
        }
    }

    /**
     * Returns null when no front-side result has arrived yet.
     */
    public String getPosUri() {
        return posUri;
    }

    public String getNegUri() {
        return negUri;
    }
}
