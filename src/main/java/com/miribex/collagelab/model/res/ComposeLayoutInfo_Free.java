/*
 * Plain holder for the scale, centre position, rotation and alignment mode that place one photo in
 * a free-style collage.
 */
package com.miribex.collagelab.model.res;

import android.graphics.Point;

//布局信息
public class ComposeLayoutInfo_Free {

	public float scale;                      //当前缩放比例
	public Point position;                   //当前中心点的位置
	public float rotateRadius;               //当前旋转的度
	public Boolean isCenterAlignMode;        //图片是中心对齐还是图片等比缩放模式


	
	
}
