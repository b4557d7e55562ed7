package com.weltario;

public abstract class R$array {
    public static int default_colors = 2130903040;
}
