/*
 * Callback through which MagGridFragment and ShapeGridFragment pass on the tapped grid resource.
 */
package com.miribex.collagelab.fragment;

import com.miribex.collagelab.resource.PuzzleRes;

public interface OnGridItemClickListener {
    void onPuzzleItemClick(PuzzleRes res);
}
