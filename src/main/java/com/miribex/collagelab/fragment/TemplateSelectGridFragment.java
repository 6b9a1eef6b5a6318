/*
 * Shows one page of template icons in a grid and reports each tap to a listener with the page.
 * Page, mode and ratio are set by the constructor or getInstance and saved into the arguments as
 * well. onCreate reads them back, so a fragment the system recreates gets the same values.
 * onCreateView picks the column count from the screen shape and loads a new
 * TemplateSelectGridAdapter. onDestroy calls that adapter's clearAll.
 */
package com.miribex.collagelab.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.resource.adapter.TemplateSelectGridAdapter;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.sysutillib.ScreenInfoUtil;

@SuppressLint("ValidFragment")
public class TemplateSelectGridFragment extends Fragment {
    private GridView mGridView;
    private OnTemplateIconItemClickListener listener;
    private TemplateSelectGridAdapter mAdapter;
    private int mCurrPage;
    private int mMode;
    private int mRatio = 1;



    /**
     * The system uses this constructor when it recreates the fragment, so after that every value
     * comes from the arguments read in onCreate.
     */
    public TemplateSelectGridFragment(){}


    @SuppressLint("ValidFragment")
    public TemplateSelectGridFragment(int page,int mode,int ratio){
        mCurrPage = page;
        mMode = mode;
        mRatio = ratio;
        setArguments(toArguments(page,mode,ratio));
    }

    /**
     * This leaves the fragment in the same state as the three-argument constructor, but it goes
     * through the no-argument one. Both keep the values in the arguments too, so a fragment the
     * system recreates reads them back in onCreate.
     */
    public static TemplateSelectGridFragment getInstance(int page,int mode,int ratio){
        TemplateSelectGridFragment fragment = new TemplateSelectGridFragment();
        fragment.mCurrPage = page;
        fragment.mMode = mode;
        fragment.mRatio = ratio;
        fragment.setArguments(toArguments(page,mode,ratio));
        return fragment;
    }

    private static Bundle toArguments(int page,int mode,int ratio){
        Bundle args = new Bundle();
        args.putInt("page",page);
        args.putInt("mode",mode);
        args.putInt("ratio",ratio);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Bundle.getInt returns 0 for a missing key, so arguments without these keys would
            // give ratio 0 rather than the field default of 1.
            mCurrPage = args.getInt("page");
            mMode = args.getInt("mode");
            mRatio = args.getInt("ratio");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.template_grid_fragment, container, false);
        mGridView = (GridView) v.findViewById(R.id.gridView);

        // The height is the screen height less 60 dp, passed through dip2px. The width is the full
        // screen width.
        int contentHeight = ScreenInfoUtil.dip2px(getActivity(),ScreenInfoUtil.screenHeightDp(getActivity())-60);
        int contentWidth = ScreenInfoUtil.screenWidth(getActivity());

        // wide content area: show more columns
        if(contentHeight*4<contentWidth*5){
            mGridView.setNumColumns(6);
        }


        mAdapter = new TemplateSelectGridAdapter();
        // The adapter gets its context before initData loads the page, mode and ratio read in
        // onCreate.
        mAdapter.setContext(getActivity());
        mAdapter.initData(mCurrPage,mMode,mRatio);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

                // Unlike the frame grid, the listener gets only the resource and the page, not the
                // grid position.
                WBRes iconRes = (WBRes)mAdapter.getItem(pos);
                // Taps made before a listener is set are dropped.
                if(listener != null)
                    listener.onTemplateIconItemClick(iconRes,mCurrPage);
            }
        });

        mGridView.setAdapter(mAdapter);
        return v;
    }

    public void setOnTemplateIconItemClickListener(OnTemplateIconItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The adapter's bitmaps are cleared before the superclass runs its own teardown.
        clearBitmapMemory();
        super.onDestroy();
    }

    public void clearBitmapMemory(){
        // mAdapter stays null if no view was ever created, for example when the fragment is
        // destroyed before onCreateView.
        if(mAdapter != null){
            mAdapter.clearAll();
        }
    }

    /**
     * currPage is the page this fragment was built for, so the listener can tell which page's
     * template was tapped.
     */
    public interface OnTemplateIconItemClickListener {
        void onTemplateIconItemClick(WBRes res, int currPage);
    }
}
