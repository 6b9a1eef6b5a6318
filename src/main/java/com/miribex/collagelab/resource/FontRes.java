/*
 * Describes a font resource and turns it into a Typeface and a 100×100 preview icon. getIconBitmap
 * depends on getFontTypeface, and both return nothing useful unless a location type is set. The
 * font is read from the application's assets using the stored file name, with a built-in path for
 * the resource named "Default".
 */
package com.miribex.collagelab.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.miribex.collagelab.application.CollageLabApplication;
import com.miribex.lib.resource.WBRes;

public class FontRes extends WBRes {
	private String fontFileName;                   //字体文件的名字
	private LocationType locationType;             //资源的解析类型
    /**
     * Stored and returned as given; nothing in this class reads it.
     */
    private int mTextAddHeight=0;                  //文字添加的高度

    public String getFontFileName() {
		return this.fontFileName;
	}

	public void setFontFileName(String fileName) {
		this.fontFileName = fileName;
	}

	public LocationType getLocationType() {
		return this.locationType;
	}

	public void setLocationType(LocationType locationType) {
		this.locationType = locationType;
	}

	public String getType() {
		return "FontRes";
	}

	//获取Type位图
	public Bitmap getIconBitmap() {
		if (this.locationType == null) {                //资源解析类型不能为空
			return null;
		}
		// RGB_565 has no alpha channel, so the new bitmap's zeroed pixels give the black
		// background.
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.RGB_565);   //创建100*100的位图对象来显示icon
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		// The text shows white on black.
		paint.setColor(Color.WHITE);                                //设置颜色显示渲染

		Typeface typeface = getFontTypeface();                      //获取字体
		paint.setTypeface(typeface);
		paint.setTextSize(50.0F);
		// With size 50, a baseline at y=70 leaves room for the glyphs' ascent inside the 100-pixel
		// height.
		canvas.drawText("Aa", 5.0F, 70.0F, paint);
		return bitmap;
	}
	//获取文字添加的高度
	public int getTextAddHeight(){
		return mTextAddHeight;
	}
	public void setTextAddHeight(int value){
		mTextAddHeight=value;
	}

	//获取字体
	public Typeface getFontTypeface() {
		Typeface typeface=null;
		// The result stays null when the location type is unset or is not ASSERT.
		if(this.locationType!=null){
			if(this.locationType==LocationType.ASSERT){
				try {
					// The resource named "Default" maps to the system default font, so no asset
					// file is needed for it.
					if ("Default".equals(getName())){
						typeface=Typeface.DEFAULT;
					} else{
						// Any failure while loading the asset is swallowed, and the method then
						// returns null.
						typeface=Typeface.createFromAsset(
						CollageLabApplication.getContext().getAssets(),this.fontFileName);
					}
				} catch (Exception e) {
				}
			}
		}
		return typeface;
	}

}
