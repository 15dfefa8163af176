/*
 * Fills a pull-to-refresh list with ten beans from MyAppointmentFraBean's no-argument constructor,
 * through MyAppointmentFraAda. It makes no request and sets no click or refresh listener.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.adapter.MyAppointmentFraAda;
import dalvovo.app.com.myapplication.bean.MyAppointmentFraBean;

public class MyReservationFra extends Fragment {
    private View view;
    private PullToRefreshListView image_list;
    private List<MyAppointmentFraBean> myAppointmentFraBeens;
    private MyAppointmentFraAda myAppointmentFraAda;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.myappoi_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // image_list is looked up here, on the view kept from onCreateView, and not during
        // inflation.
        image_list = (PullToRefreshListView)view.findViewById(R.id.image_list);
        myAppointmentFraBeens = new ArrayList<>();
        // A fixed ten rows, each a separately constructed bean. With no refresh listener set,
        // these rows are all the list shows.
        for(int i = 0 ;i < 10;i++){
            myAppointmentFraBeens.add(new MyAppointmentFraBean());
        }
        myAppointmentFraAda = new MyAppointmentFraAda(getActivity(),myAppointmentFraBeens);
        image_list.setAdapter(myAppointmentFraAda);
    }
}
