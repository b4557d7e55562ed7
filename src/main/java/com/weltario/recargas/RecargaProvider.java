package com.weltario.recargas;

/** A recharge provider: the id sent to the server, its display name and its icon. */
public class RecargaProvider {

    public String id;
    public String name;
    public int icon;

    public RecargaProvider(String id, String name, int icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getIcon() {
        return icon;
    }
}
