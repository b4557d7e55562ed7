package com.weltario;

public abstract class R$dimen {
    public static int buttons_stroke_width = 2131165932;
    public static int common_circle_width = 2131165943;
    public static int dp_150 = 2131166005;
    public static int progress_circle_radius = 2131166716;
}
