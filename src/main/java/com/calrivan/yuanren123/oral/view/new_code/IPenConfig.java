/*
 * Constants shared by pen code: default colour and width, width and velocity tuning factors, and
 * stroke type codes.
 */
package com.calrivan.yuanren123.oral.view.new_code;

import android.graphics.Color;

public interface IPenConfig {
    float DIS_VEL_CAL_FACTOR = 0.02f;

    int PEN_CORLOUR = Color.parseColor("#FF4081");
    int PEN_WIDTH = 60;
    float WIDTH_THRES_MAX = 0.6f;//书写的最大值
    int STEPFACTOR = 10;

    int STROKE_TYPE_ERASER = 0x0;
    int STROKE_TYPE_PEN = 0x1;
    int STROKE_TYPE_BRUSH = 0x2;
}
