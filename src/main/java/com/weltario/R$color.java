package com.weltario;

public abstract class R$color {
    public static int blue_500 = 2131099689;
    public static int custom_info = 2131099741;
    public static int custom_light = 2131099742;
    public static int green_500 = 2131099803;
    public static int indigo_500 = 2131099845;
    public static int kprogresshud_default_color = 2131099855;
    public static int kprogresshud_grey_color = 2131099856;
    public static int main_disabled_color = 2131100302;
    public static int main_green_color = 2131100304;
    public static int red_600 = 2131100610;
    public static int red_btn_bg_color = 2131100618;
    public static int success_stroke_color = 2131100626;
    public static int white = 2131100689;
}
