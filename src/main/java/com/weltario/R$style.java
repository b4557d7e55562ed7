package com.weltario;

public abstract class R$style {
    public static int DialogFragmentStyle = 2132017447;
    public static int alert_dialog_dark = 2132018304;
    public static int alert_dialog_light = 2132018305;
}
