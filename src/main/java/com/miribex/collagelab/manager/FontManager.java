/*
 * Builds a fixed, ordered list of font resources loaded from app assets and serves it by index or
 * by exact name. The constructor fills resList once through initAssetItem. getCount, getRes and
 * getPosition all read that same list, so a font's position is its insertion order, with "Default"
 * at position 0.
 */
package com.miribex.collagelab.manager;

import android.content.Context;

import com.miribex.collagelab.resource.FontRes;
import com.miribex.lib.resource.WBRes;
import com.miribex.lib.resource.manager.WBManager;

import java.util.ArrayList;
import java.util.List;

public class FontManager implements WBManager {

    private Context context;

    /**
     * Insertion order sets each font's position, and the name lookups below match names
     * case-sensitively.
     */
    List<FontRes> resList = new ArrayList<>();

    public FontManager() {
        // This runs before setContext can be called, so every item is built while context is still
        // unset.
        initManagerLibrary();
    }

    public void setContext(Context context) {
        // This only stores the field, so items already in resList keep the context they were given
        // when built.
        this.context = context;
    }

    public void initManagerLibrary() {
        // This entry has an empty file name, and the two-argument overload does not set a text add
        // height.
        resList.add(initAssetItem("Default", ""));
        resList.add(initAssetItem("Arial", "fonts/Arial.ttf", 5));
        resList.add(initAssetItem("Avenir-Black", "fonts/Avenir-Black.ttf", 5));
        resList.add(initAssetItem("Avenir-BookOblique", "fonts/Avenir-BookOblique.ttf", 5));
        resList.add(initAssetItem("AvenirNext-UltraLight", "fonts/AvenirNext-UltraLight.ttf", 5));
        resList.add(initAssetItem("BodoniSvtyTwoSCITCTT-Book", "fonts/BodoniSvtyTwoSCITCTT-Book.ttf", 5));
        resList.add(initAssetItem("CourierNewPSMT", "fonts/CourierNewPSMT.ttf", 5));
        resList.add(initAssetItem("Didot", "fonts/Didot.ttf", 5));
        resList.add(initAssetItem("Georgia", "fonts/Georgia.ttf", 5));
        resList.add(initAssetItem("GurmukhiMN", "fonts/GurmukhiMN.ttf", 5));
        resList.add(initAssetItem("MalayalamSangamMN", "fonts/MalayalamSangamMN.ttf", 5));
        resList.add(initAssetItem("SnellRoundhand", "fonts/MalayalamSangamMN.ttf", 5));
        resList.add(initAssetItem("TimesNewRomanPSMT", "fonts/MalayalamSangamMN.ttf", 5));
        resList.add(initAssetItem("TrebuchetMS", "fonts/MalayalamSangamMN.ttf", 5));
        resList.add(initAssetItem("Verdana", "fonts/MalayalamSangamMN.ttf", 5));
    }

    protected FontRes initAssetItem(String name, String fontName) {
        FontRes item = new FontRes();
        item.setContext(context);
        item.setName(name);
        item.setFontFileName(fontName);
        item.setLocationType(WBRes.LocationType.ASSERT);
        return item;
    }

    /**
     * This matches the two-argument form but also calls setTextAddHeight, and every font listed
     * passes 5.
     */
    protected FontRes initAssetItem(String name, String fontName, int addHeight) {
        FontRes item = new FontRes();
        item.setContext(context);
        item.setName(name);
        item.setFontFileName(fontName);
        item.setLocationType(WBRes.LocationType.ASSERT);
        item.setTextAddHeight(addHeight);
        return item;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public FontRes getRes(int pos) {
        // Throws IndexOutOfBoundsException when pos is outside 0 to getCount() minus 1.
        return resList.get(pos);
    }

    @Override
    public FontRes getRes(String name) {
        // Returns the first exact match or null, and compareTo throws NullPointerException if name
        // is null.
        FontRes res = null;
        for (int i = 0; i < resList.size(); ++i) {
            FontRes r =resList.get(i);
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

    public int getPosition(String name) {
        // Returns -1 when no name matches, so getPosition("Arial") gives 1 but
        // getPosition("arial") gives -1.
        int pos = -1;
        for (int i = 0; i < resList.size(); ++i) {
            FontRes r =resList.get(i);
            if (r.getName().compareTo(name) == 0) {
                pos = i;
                break;
            }
        }
        return pos;
    }
}
