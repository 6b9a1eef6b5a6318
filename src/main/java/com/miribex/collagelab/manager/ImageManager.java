/*
 * Builds a list of background image entries for one category, chosen by an integer code, and
 * serves them through WBManager by position or by name. Either constructor stores the context and
 * then calls createImageResList, which clears the list and fills it from a fixed table for that
 * code; the one-argument constructor uses TOTALTYPE. Every entry in those tables is made by the
 * four-argument initAssetItem, with FitType.TITLE and LocationType.ASSERT for both icon and image.
 * A code that matches none of the constants leaves the list empty.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.lib.resource.WBImageRes;
import com.miribex.lib.resource.WBImageRes.FitType;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.WBRes.LocationType;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class ImageManager implements WBManager {

    private Context mContext;
    /**
     * Category codes accepted by createImageResList, 0xff01 to 0xff06. A value that is none of
     * these and not TOTALTYPE loads nothing.
     */
    public static final int GRID = 0xff01;
    public static final int DOT = 0xff02;
    public static final int SIMPLE = 0xff03;
    public static final int GRAPH = 0xff04;
    public static final int LINE = 0xff05;
    public static final int TEXTURE = 0xff06;
    /**
     * Selects the seven-entry summary list, whose entries carry an icon path but an empty image
     * file name.
     */
    public static final int TOTALTYPE = 0xff00;


    /**
     * Package-private, so classes in the same package can read or change it directly, and getCount
     * and both getRes methods see any such change.
     */
    List<WBImageRes> resList = new ArrayList<>();

    /**
     * Same result as passing TOTALTYPE to the two-argument constructor.
     */
    public ImageManager(Context context) {
        mContext = context;
        createImageResList(TOTALTYPE);
    }

    /**
     * The context is assigned before the list is built because initAssetItem copies mContext onto
     * every entry it creates.
     */
    public ImageManager(Context context, int type) {
        mContext = context;
        createImageResList(type);
    }

    /**
     * Builds one category entry from this manager's context, marks both icon and image as
     * LocationType.ASSERT, and applies the given fit type. The strings are stored as passed, so an
     * empty imageName gives an entry with an empty image file name, as in the TOTALTYPE list.
     */
    protected WBImageRes initAssetItem(String name, FitType type, String iconName, String imageName) {
        WBImageRes item = new WBImageRes();
        item.setContext(mContext);
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageName);
        item.setImageType(WBRes.LocationType.ASSERT);
        item.setScaleType(type);
        return item;
    }

    /**
     * Variant that takes the image location from the caller and also records the manager name
     * "ImageManager" and a new-item flag on the entry. The icon location stays
     * LocationType.ASSERT.
     */
    protected WBImageRes initAssetItem(String name, FitType type, String iconName, String imageName, LocationType imageLocationType, boolean isNew) {
        WBImageRes item = new WBImageRes();
        item.setName(name);
        item.setIconFileName(iconName);
        item.setIconType(WBRes.LocationType.ASSERT);
        item.setImageFileName(imageName);
        item.setImageType(imageLocationType);
        item.setManagerName("ImageManager");
        item.setIsNewValue(isNew);
        item.setScaleType(type);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public WBRes getRes(int pos) {
        return resList.get(pos);
    }

    @Override
    public WBRes getRes(String name) {
        WBRes res = null;
        for (int i = 0; i < resList.size(); i++) {
            WBRes r = resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                res = r;
                break;
            }

        }
        return res;
    }

    @Override
    public boolean isRes(String name) {
        return false;
    }

    private void createImageResList(int type) {
        resList.clear();
        if (type == TOTALTYPE) {
            // Summary entries give only an icon under bg/total; the empty image name is passed
            // through initAssetItem unchanged.
            resList.add(initAssetItem("color", FitType.TITLE, "bg/total/color.jpg", ""));
            resList.add(initAssetItem("grid", FitType.TITLE, "bg/total/grid.jpg", ""));
            resList.add(initAssetItem("dot", FitType.TITLE, "bg/total/dot.jpg", ""));
            resList.add(initAssetItem("simple", FitType.TITLE, "bg/total/simple.jpg", ""));
            resList.add(initAssetItem("graph", FitType.TITLE, "bg/total/graph.jpg", ""));
            resList.add(initAssetItem("line", FitType.TITLE, "bg/total/line.jpg", ""));
            resList.add(initAssetItem("texture", FitType.TITLE, "bg/total/texture.jpg", ""));
        } else if (type == GRID) {
            // Every category entry follows one pattern: the name is category_number, the icon is
            // bg/category/number_i.jpg and the full image is bg/category/number.jpg. For example,
            // grid_14 uses bg/grid/14_i.jpg and bg/grid/14.jpg. The numbers skip values, so they
            // are not positions.
            resList.add(initAssetItem("grid_01", FitType.TITLE, "bg/grid/01_i.jpg", "bg/grid/01.jpg"));
            resList.add(initAssetItem("grid_03", FitType.TITLE, "bg/grid/03_i.jpg", "bg/grid/03.jpg"));
            resList.add(initAssetItem("grid_04", FitType.TITLE, "bg/grid/04_i.jpg", "bg/grid/04.jpg"));
            resList.add(initAssetItem("grid_08", FitType.TITLE, "bg/grid/08_i.jpg", "bg/grid/08.jpg"));
            resList.add(initAssetItem("grid_09", FitType.TITLE, "bg/grid/09_i.jpg", "bg/grid/09.jpg"));
            resList.add(initAssetItem("grid_14", FitType.TITLE, "bg/grid/14_i.jpg", "bg/grid/14.jpg"));
            resList.add(initAssetItem("grid_21", FitType.TITLE, "bg/grid/21_i.jpg", "bg/grid/21.jpg"));
            resList.add(initAssetItem("grid_51", FitType.TITLE, "bg/grid/51_i.jpg", "bg/grid/51.jpg"));
            resList.add(initAssetItem("grid_52", FitType.TITLE, "bg/grid/52_i.jpg", "bg/grid/52.jpg"));
            resList.add(initAssetItem("grid_54", FitType.TITLE, "bg/grid/54_i.jpg", "bg/grid/54.jpg"));
        } else if (type == DOT) {
            // Ten dot entries, at positions 0 to 9 in the order listed here.
            resList.add(initAssetItem("dot_02", FitType.TITLE, "bg/dot/02_i.jpg", "bg/dot/02.jpg"));
            resList.add(initAssetItem("dot_10", FitType.TITLE, "bg/dot/10_i.jpg", "bg/dot/10.jpg"));
            resList.add(initAssetItem("dot_11", FitType.TITLE, "bg/dot/11_i.jpg", "bg/dot/11.jpg"));
            resList.add(initAssetItem("dot_14", FitType.TITLE, "bg/dot/14_i.jpg", "bg/dot/14.jpg"));
            resList.add(initAssetItem("dot_15", FitType.TITLE, "bg/dot/15_i.jpg", "bg/dot/15.jpg"));
            resList.add(initAssetItem("dot_40", FitType.TITLE, "bg/dot/40_i.jpg", "bg/dot/40.jpg"));
            resList.add(initAssetItem("dot_43", FitType.TITLE, "bg/dot/43_i.jpg", "bg/dot/43.jpg"));
            resList.add(initAssetItem("dot_53", FitType.TITLE, "bg/dot/53_i.jpg", "bg/dot/53.jpg"));
            resList.add(initAssetItem("dot_54", FitType.TITLE, "bg/dot/54_i.jpg", "bg/dot/54.jpg"));
            resList.add(initAssetItem("dot_57", FitType.TITLE, "bg/dot/57_i.jpg", "bg/dot/57.jpg"));
        } else if (type == SIMPLE) {
            // Eight simple entries, so with SIMPLE getCount returns 8 and valid positions run from
            // 0 to 7.
            resList.add(initAssetItem("simple_04", FitType.TITLE, "bg/simple/04_i.jpg", "bg/simple/04.jpg"));
            resList.add(initAssetItem("simple_07", FitType.TITLE, "bg/simple/07_i.jpg", "bg/simple/07.jpg"));
            resList.add(initAssetItem("simple_08", FitType.TITLE, "bg/simple/08_i.jpg", "bg/simple/08.jpg"));
            resList.add(initAssetItem("simple_11", FitType.TITLE, "bg/simple/11_i.jpg", "bg/simple/11.jpg"));
            resList.add(initAssetItem("simple_12", FitType.TITLE, "bg/simple/12_i.jpg", "bg/simple/12.jpg"));
            resList.add(initAssetItem("simple_13", FitType.TITLE, "bg/simple/13_i.jpg", "bg/simple/13.jpg"));
            resList.add(initAssetItem("simple_14", FitType.TITLE, "bg/simple/14_i.jpg", "bg/simple/14.jpg"));
            resList.add(initAssetItem("simple_25", FitType.TITLE, "bg/simple/25_i.jpg", "bg/simple/25.jpg"));
        } else if (type == GRAPH) {
            // Largest table: fifteen graph entries, so with GRAPH valid positions run from 0 to
            // 14.
            resList.add(initAssetItem("graph_01", FitType.TITLE, "bg/graph/01_i.jpg", "bg/graph/01.jpg"));
            resList.add(initAssetItem("graph_12", FitType.TITLE, "bg/graph/12_i.jpg", "bg/graph/12.jpg"));
            resList.add(initAssetItem("graph_19", FitType.TITLE, "bg/graph/19_i.jpg", "bg/graph/19.jpg"));
            resList.add(initAssetItem("graph_54", FitType.TITLE, "bg/graph/54_i.jpg", "bg/graph/54.jpg"));
            resList.add(initAssetItem("graph_55", FitType.TITLE, "bg/graph/55_i.jpg", "bg/graph/55.jpg"));
            resList.add(initAssetItem("graph_56", FitType.TITLE, "bg/graph/56_i.jpg", "bg/graph/56.jpg"));
            resList.add(initAssetItem("graph_57", FitType.TITLE, "bg/graph/57_i.jpg", "bg/graph/57.jpg"));
            resList.add(initAssetItem("graph_58", FitType.TITLE, "bg/graph/58_i.jpg", "bg/graph/58.jpg"));
            resList.add(initAssetItem("graph_59", FitType.TITLE, "bg/graph/59_i.jpg", "bg/graph/59.jpg"));
            resList.add(initAssetItem("graph_60", FitType.TITLE, "bg/graph/60_i.jpg", "bg/graph/60.jpg"));
            resList.add(initAssetItem("graph_61", FitType.TITLE, "bg/graph/61_i.jpg", "bg/graph/61.jpg"));
            resList.add(initAssetItem("graph_62", FitType.TITLE, "bg/graph/62_i.jpg", "bg/graph/62.jpg"));
            resList.add(initAssetItem("graph_66", FitType.TITLE, "bg/graph/66_i.jpg", "bg/graph/66.jpg"));
            resList.add(initAssetItem("graph_75", FitType.TITLE, "bg/graph/75_i.jpg", "bg/graph/75.jpg"));
            resList.add(initAssetItem("graph_76", FitType.TITLE, "bg/graph/76_i.jpg", "bg/graph/76.jpg"));
        } else if (type == LINE) {
            // Nine line entries, at positions 0 to 8.
            resList.add(initAssetItem("line_06", FitType.TITLE, "bg/line/06_i.jpg", "bg/line/06.jpg"));
            resList.add(initAssetItem("line_07", FitType.TITLE, "bg/line/07_i.jpg", "bg/line/07.jpg"));
            resList.add(initAssetItem("line_09", FitType.TITLE, "bg/line/09_i.jpg", "bg/line/09.jpg"));
            resList.add(initAssetItem("line_10", FitType.TITLE, "bg/line/10_i.jpg", "bg/line/10.jpg"));
            resList.add(initAssetItem("line_13", FitType.TITLE, "bg/line/13_i.jpg", "bg/line/13.jpg"));
            resList.add(initAssetItem("line_15", FitType.TITLE, "bg/line/15_i.jpg", "bg/line/15.jpg"));
            resList.add(initAssetItem("line_18", FitType.TITLE, "bg/line/18_i.jpg", "bg/line/18.jpg"));
            resList.add(initAssetItem("line_20", FitType.TITLE, "bg/line/20_i.jpg", "bg/line/20.jpg"));
            resList.add(initAssetItem("line_21", FitType.TITLE, "bg/line/21_i.jpg", "bg/line/21.jpg"));
        } else if (type == TEXTURE) {
            // Last branch: TEXTURE loads eight entries, and a code that fails this check as well
            // leaves the list empty after the clear above.
            resList.add(initAssetItem("texture_03", FitType.TITLE, "bg/texture/03_i.jpg", "bg/texture/03.jpg"));
            resList.add(initAssetItem("texture_05", FitType.TITLE, "bg/texture/05_i.jpg", "bg/texture/05.jpg"));
            resList.add(initAssetItem("texture_09", FitType.TITLE, "bg/texture/09_i.jpg", "bg/texture/09.jpg"));
            resList.add(initAssetItem("texture_10", FitType.TITLE, "bg/texture/10_i.jpg", "bg/texture/10.jpg"));
            resList.add(initAssetItem("texture_11", FitType.TITLE, "bg/texture/11_i.jpg", "bg/texture/11.jpg"));
            resList.add(initAssetItem("texture_13", FitType.TITLE, "bg/texture/13_i.jpg", "bg/texture/13.jpg"));
            resList.add(initAssetItem("texture_14", FitType.TITLE, "bg/texture/14_i.jpg", "bg/texture/14.jpg"));
            resList.add(initAssetItem("texture_26", FitType.TITLE, "bg/texture/26_i.jpg", "bg/texture/26.jpg"));
        }
    }
}
