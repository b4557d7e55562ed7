package com.weltario;

public abstract class R$raw {
    public static int ding = 2131886080;
}
