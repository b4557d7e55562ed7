package com.weltario;

public abstract class R$string {
    public static int accept = 2131951643;
    public static int cancel = 2131951665;
    public static int dialog_negative_button_text = 2131951679;
    public static int dialog_positive_button_text = 2131951681;
    public static int dialog_title = 2131951682;
    public static int error_processing_data = 2131951688;
    public static int ok = 2131951849;
    public static int printer_bluetooth_disabled = 2131951860;
    public static int printer_not_connected = 2131951864;
    public static int printer_not_paired = 2131951865;
    public static int proceder_yes = 2131951875;
    public static int recarga_realizada = 2131951879;
    public static int sv_recarga_void_confirm = 2131951909;
    public static int sv_recarga_void_success = 2131951910;
    public static int update_bad_apk = 2131951970;
}
