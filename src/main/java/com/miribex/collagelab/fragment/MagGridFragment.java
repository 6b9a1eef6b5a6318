/*
 * Shows every MagManager resource in a grid and passes the tapped resource to an
 * OnGridItemClickListener. onCreateView builds and loads the adapter with the activity as context.
 * onDestroy clears the adapter's cell bitmaps.
 */
package com.miribex.collagelab.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.miribex.collagelab.R;
import com.miribex.collagelab.resource.PuzzleRes;

public class MagGridFragment extends Fragment {
    private GridView mGridView;
    private OnGridItemClickListener listener;
    private MagGridAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.view_mag_grid, container, false);

        mGridView = (GridView) v.findViewById(R.id.frame_gridView);
        // A new adapter is made each time the view is created, and only the current one is cleared
        // in onDestroy.
        mAdapter = new MagGridAdapter();
        // setContext comes before initData, because initData builds its manager from that context.
        mAdapter.setContext(getActivity());
        mAdapter.initData();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                PuzzleRes frmRes = (PuzzleRes) mAdapter.getItem(pos);
                // Taps made before a listener is set are dropped.
                if (listener != null)
                    listener.onPuzzleItemClick(frmRes);
            }
        });

        mGridView.setAdapter(mAdapter);
        return v;
    }

    public void setOnGridItemClickListener(OnGridItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDestroy() {
        clearBitmapMemory();
        super.onDestroy();
    }

    public void clearBitmapMemory(){
        // mAdapter stays null if no view was ever created.
        if(mAdapter !=null){
            mAdapter.clearAll();
        }
    }
}
