/*
 * Shows one header image. onCreateView inflates the layout and keeps it in view; onActivityCreated
 * then reads an ImgListBean from the arguments, loads its app image URL into the ImageView through
 * Universal Image Loader, and registers this fragment as the image's click listener. The arguments
 * must be set before the fragment reaches onActivityCreated.
 */
package dalvovo.app.com.myapplication.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import dalvovo.app.com.myapplication.R;
import dalvovo.app.com.myapplication.bean.ImgListBean;

public class HeaderTitleFra extends Fragment implements View.OnClickListener {

    private View view;
    private ImageView headerimageView;
    private ImgListBean imgListBean ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.headertitle_fragment,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        headerimageView = (ImageView) view.findViewById(R.id.headerTitleImg); //找到图片
        // getSerializable returns null when the key is absent, so the next line then throws a
        // NullPointerException; getArguments itself is null if no arguments were set.
        imgListBean = (ImgListBean) getArguments().getSerializable("ImgListBean") ;
        ImageLoader.getInstance().displayImage(imgListBean.getAppImgUrl(),headerimageView);
        headerimageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }
}
