package com.miribex.lib.resource;

/**
 * A resource with a full image besides its icon, and how that image fills its area.
 */
public class WBImageRes extends WBRes {

    public static enum FitType {
        TITLE
    }

    private String imageFileName;
    private LocationType imageType;
    private FitType scaleType;
    private String managerName;
    private boolean isNewValue;

    public WBImageRes() {
    }

    public void setImageFileName(String imageFileName) {
        this.imageFileName = imageFileName;
    }

    public void setImageType(LocationType imageType) {
        this.imageType = imageType;
    }

    public void setScaleType(FitType scaleType) {
        this.scaleType = scaleType;
    }

    public void setManagerName(String managerName) {
        this.managerName = managerName;
    }

    public void setIsNewValue(boolean isNewValue) {
        this.isNewValue = isNewValue;
    }
}
