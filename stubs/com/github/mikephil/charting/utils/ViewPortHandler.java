// Stand-in for MPAndroidChart 2.x ViewPortHandler: only named as a ValueFormatter argument (the stand-in charts pass null).
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
