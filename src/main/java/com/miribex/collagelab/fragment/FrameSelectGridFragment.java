/*
 * Shows one page of frame icons in a grid and reports each tap to a listener with the page and
 * grid position. Page, mode, ratio, background and selected name are set by the constructor or
 * getInstance and saved into the arguments as well. onCreate reads them back, so a fragment the
 * system recreates ends up with the same values. onCreateView passes them to a new
 * FrameSelectGridAdapter, and onDestroy calls that adapter's clearAll.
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
import com.miribex.collagelab.manager.FrameBgManager;
import com.miribex.collagelab.resource.FramePuzzleBgRes;
import com.miribex.collagelab.resource.adapter.FrameSelectGridAdapter;
import com.miribex.lib.resource.WBRes;

@SuppressLint("ValidFragment")
public class FrameSelectGridFragment extends Fragment {
    private GridView mGridView;
    private OnFrameIconItemClickListener listener;
    private FrameSelectGridAdapter mAdapter;
    private int mCurrPage;
    private int mMode;
    private int mRatio= 1;
    /**
     * Null means no name was given; it is passed to the adapter unchanged.
     */
    private String mSelectedName = null;
    private FramePuzzleBgRes mBgRes;

    /**
     * The system uses this constructor when it recreates the fragment, so after that every value
     * comes from the arguments read in onCreate.
     */
    public FrameSelectGridFragment(){}

    @SuppressLint("ValidFragment")
    public FrameSelectGridFragment(int page,int mode,int ratio,FramePuzzleBgRes bgRes,String selectedName){
        mCurrPage = page;
        mMode = mode;
        mRatio = ratio;
        mBgRes = bgRes;
        mSelectedName = selectedName;
        setArguments(toArguments(page,mode,ratio,bgRes,selectedName));
    }

    /**
     * This leaves the fragment in the same state as the five-argument constructor, but it goes
     * through the no-argument one. Both keep the values in the arguments too, so a fragment the
     * system recreates reads them back in onCreate.
     */
    public static FrameSelectGridFragment getInstance(int page,int mode,int ratio,FramePuzzleBgRes bgRes,String selectedName){
        FrameSelectGridFragment fragment = new FrameSelectGridFragment();
        fragment.mCurrPage = page;
        fragment.mMode = mode;
        fragment.mRatio = ratio;
        fragment.mBgRes = bgRes;
        fragment.mSelectedName = selectedName;
        fragment.setArguments(toArguments(page,mode,ratio,bgRes,selectedName));
        return fragment;
    }

    /**
     * The background is kept by name and found again in the FrameBgManager of the same ratio.
     */
    private static Bundle toArguments(int page,int mode,int ratio,FramePuzzleBgRes bgRes,String selectedName){
        Bundle args = new Bundle();
        args.putInt("page",page);
        args.putInt("mode",mode);
        args.putInt("ratio",ratio);
        // A null background is stored as a null name, and onCreate then skips the lookup.
        args.putString("bgName",bgRes == null ? null : bgRes.getName());
        args.putString("selectedName",selectedName);
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null){
            // Bundle.getInt returns 0 for a missing key, so arguments without these keys would
            // give page 0, mode 0 and ratio 0 rather than the field default ratio of 1.
            mCurrPage = args.getInt("page");
            mMode = args.getInt("mode");
            mRatio = args.getInt("ratio");
            mSelectedName = args.getString("selectedName");
            String bgName = args.getString("bgName");
            // The lookup runs only when no background object is held. A fragment built in code
            // keeps the object it was given; only a recreated one rebuilds it from the saved name.
            if(mBgRes == null && bgName != null)
                mBgRes = (FramePuzzleBgRes) new FrameBgManager(getActivity(),mRatio).getRes(bgName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.frame_grid_fragment, container, false);
        mGridView = (GridView) v.findViewById(R.id.gridView);

        mAdapter = new FrameSelectGridAdapter();
        // The adapter gets the context, background and selected name first, then loads the page,
        // mode and ratio read in onCreate.
        mAdapter.setContext(getActivity(),mBgRes,mSelectedName);
        mAdapter.initData(mCurrPage,mMode,mRatio);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // pos indexes the adapter's own items, so the listener gets the resource with its
                // page and its position within that page.
                WBRes iconRes = (WBRes)mAdapter.getItem(pos);
                // Taps made before a listener is set are dropped.
                if(listener != null)
                    listener.onFrameIconItemClick(iconRes,mCurrPage,pos);
            }
        });

        mGridView.setAdapter(mAdapter);
        return v;
    }

    public void setOnFrameIconItemClickListener(OnFrameIconItemClickListener listener){
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        // The adapter's bitmaps are cleared before the superclass runs its own teardown.
        clearBitmapMemory();
        super.onDestroy();
    }

    public void clearBitmapMemory() {
        // mAdapter stays null if no view was ever created, for example when the fragment is
        // destroyed before onCreateView.
        if (mAdapter != null) {
            mAdapter.clearAll();
        }
    }

    /**
     * currPage is the page this fragment was built for, and currPosition is the grid position on
     * that page.
     */
    public interface OnFrameIconItemClickListener {
        void onFrameIconItemClick(WBRes res, int currPage, int currPosition);
    }
}
