package com.weltario;

public abstract class R$menu {
    public static int menu_home = 2131689473;
}
