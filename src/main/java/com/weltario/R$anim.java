package com.weltario;

public abstract class R$anim {
    public static int error_frame_in = 2130771996;
    public static int error_x_in = 2130771997;
    public static int modal_in = 2130772011;
    public static int modal_out = 2130772012;
    public static int success_bow_roate = 2130772020;
    public static int success_mask_layout = 2130772021;
}
