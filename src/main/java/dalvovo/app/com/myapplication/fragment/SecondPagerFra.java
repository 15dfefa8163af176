/*
 * One image page of a three-page pager. It reads "position" from its arguments and shows the
 * matching drawable. On the last page, position 2, a tap on the image opens MainActivity and
 * closes the host activity.
 */
package dalvovo.app.com.myapplication.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import dalvovo.app.com.myapplication.MainActivity;
import dalvovo.app.com.myapplication.R;

public class SecondPagerFra extends Fragment {
    private View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.pager_layout,null);
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ImageView pagerImag=(ImageView)view.findViewById(R.id.pagerImag);
        // The creator must attach an arguments Bundle. If it lacks "position", getInt gives 0 and
        // the first image is shown.
        final int position=getArguments().getInt("position");
        // For a position outside 0 to 2, the image keeps whatever the layout gives it.
        switch (position){
            case 0:
                pagerImag.setImageResource(R.drawable.firstpager);
                break;
            case 1:
                pagerImag.setImageResource(R.drawable.secondpager);
                break;
            case 2:
                pagerImag.setImageResource(R.drawable.thiredpaget);
                break;
        }
        // Only the last page reacts to taps, so the first two images can only be swiped past.
        if (position==2){
            pagerImag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent=new Intent(getActivity().getApplicationContext(), MainActivity.class);
                    startActivity(intent);
                    // The host is finished right after MainActivity starts, so Back does not
                    // return to these pages.
                    getActivity().finish();
                }
            });
        }
    }
}
