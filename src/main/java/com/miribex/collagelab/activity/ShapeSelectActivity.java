/*
 * Shows a grid of collage shapes and opens the editor for the one tapped. A tap passes the shape's
 * photo count, mode, ratio and name as string extras to ShapeActivity and then finishes this
 * screen. The back control returns RESULT_CANCELED.
 */
package com.miribex.collagelab.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.miribex.collagelab.R;
import com.miribex.collagelab.fragment.OnGridItemClickListener;
import com.miribex.collagelab.fragment.ShapeGridFragment;
import com.miribex.collagelab.resource.PuzzleRes;
import com.miribex.lib.activity.FragmentActivityTemplate;

public class ShapeSelectActivity extends FragmentActivityTemplate
        implements  OnGridItemClickListener {

    static final String TAG = "FaceListActivity";
    private ShapeGridFragment fragmentGrids;
    private View layout_back; //返回

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shape_select);

        // The grid fragment is declared in the layout and looked up by id, so the layout must
        // contain it before a listener can be set.
        fragmentGrids = (ShapeGridFragment) getSupportFragmentManager().findFragmentById(R.id.grids);
        fragmentGrids.setOnGridItemClickListener(this);

        layout_back = findViewById(R.id.layout_back);
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED, null);
                finish();
            }
        });
    }

    @Override
    public void onPuzzleItemClick(PuzzleRes res) {
        Intent intent = new Intent(this, ShapeActivity.class);
        // Numbers are sent as strings because ShapeActivity reads each extra with getStringExtra
        // and then parses it.
        intent.putExtra("photoAmount", String.valueOf(res.getPhotoAmount()));
        intent.putExtra("mode", String.valueOf(res.getMode()));
        intent.putExtra("ratio", String.valueOf(res.getRatio()));
        intent.putExtra("puzzleName", res.getName());
        startActivity(intent);

        // Finishing here removes the selector from the back stack, so leaving the editor does not
        // return to it.
        finish();
    }
}
