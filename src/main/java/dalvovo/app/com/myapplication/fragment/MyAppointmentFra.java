/*
 * Shows a pull-to-refresh list of appointment rows built locally: ten MyAppointmentFraBean objects
 * are created once the activity is ready and handed to MyAppointmentFraAda, with no network
 * request and no refresh listener.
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

public class MyAppointmentFra extends Fragment
{

    private View view;
    private PullToRefreshListView image_list;
    private List<MyAppointmentFraBean> myAppointmentFraBeens;
    private MyAppointmentFraAda myAppointmentFraAda;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.myappoi_layout,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Uses the view inflated in onCreateView, which has run by the time onActivityCreated is
        // called.
        image_list = (PullToRefreshListView)view.findViewById(R.id.image_list);

        myAppointmentFraBeens = new ArrayList<>();//数据初始化
        // Fills the list with ten beans from the default constructor, so the list shows ten rows
        // holding whatever defaults the bean has.
        for (int i = 0;i<10;i++)
        {
            myAppointmentFraBeens.add(new MyAppointmentFraBean());
        }

        myAppointmentFraAda = new MyAppointmentFraAda(getActivity(),myAppointmentFraBeens);
        image_list.setAdapter(myAppointmentFraAda);
    }
}
