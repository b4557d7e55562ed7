package com.weltario;

public abstract class R$styleable {
    public static int[] CircleImageView = new int[]{2130968800, 2130968804, 2130968805, 2130968810, 2130969501};
    public static int[] FlexboxLayout = new int[]{2130968624, 2130968625, 2130968985, 2130968986, 2130968987, 2130969091, 2130969092, 2130969231, 2130969419, 2130969637, 2130969638, 2130969639};
    public static int[] FlexboxLayout_Layout = new int[]{2130969247, 2130969302, 2130969303, 2130969304, 2130969315, 2130969316, 2130969317, 2130969318, 2130969320, 2130969324};
    public static int[] ProgressWheel = new int[]{2130969356, 2130969357, 2130969358, 2130969359, 2130969360, 2130969361, 2130969362, 2130969363, 2130969364, 2130969365};
    public static int ProgressWheel_matProg_barColor = 0;
    public static int ProgressWheel_matProg_barSpinCycleTime = 1;
    public static int ProgressWheel_matProg_barWidth = 2;
    public static int ProgressWheel_matProg_circleRadius = 3;
    public static int ProgressWheel_matProg_fillRadius = 4;
    public static int ProgressWheel_matProg_linearProgress = 5;
    public static int ProgressWheel_matProg_progressIndeterminate = 6;
    public static int ProgressWheel_matProg_rimColor = 7;
    public static int ProgressWheel_matProg_rimWidth = 8;
    public static int ProgressWheel_matProg_spinSpeed = 9;
    public static int[] Rotate3dAnimation = new int[]{2130969144, 2130969550, 2130969551, 2130969599, 2130969863};
    public static int Rotate3dAnimation_fromDeg = 0;
    public static int Rotate3dAnimation_pivotX = 1;
    public static int Rotate3dAnimation_pivotY = 2;
    public static int Rotate3dAnimation_rollType = 3;
    public static int Rotate3dAnimation_toDeg = 4;
    public static int[] Theme10DotsIndicator = new int[]{2130968994, 2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969821, 2130969822};
}
