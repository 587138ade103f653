package com.solteto.tianfengkezhan.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸, set once by init from the display metrics.
 */
public class ScreenDMInfo {
	public static int mScreenWidth;
	public static int adHeight;
	public static int mHomePageBuildingImgWidth;
	public static int mHomePageBuildingImgHeight;
	public static int mPopSharePos;
	private static final int GRID_COLUMNS = 4;

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mScreenWidth = dm.widthPixels;
		adHeight = mScreenWidth / 2;
		mHomePageBuildingImgWidth = mScreenWidth / 3;
		mHomePageBuildingImgHeight = mHomePageBuildingImgWidth * 3 / 4;
		mPopSharePos = (int) (73 * dm.density);
	}

	/**
	 * Width of one cell of a 4-column image grid inside the given paddings.
	 */
	public static int getWidth(int paddingLeft, int paddingRight, int fadingEdge) {
		return (mScreenWidth - paddingLeft - paddingRight - fadingEdge) / GRID_COLUMNS;
	}
}
