/*
 * Turns the provider map returned by Vendedor.getRecargasProviders() into what screens need:
 * per-country availability flags, the providers offered for a service category, and a drawable and
 * a title for a provider string. A provider is offered only when its key is present in that map,
 * checked with UMap.has. getProviders builds RecargaProvider entries whose first string matches
 * the case labels that getProviderIcon and getProviderTipo switch on, so a chosen entry can later
 * be turned back into an icon and a label. Nothing is stored between calls, so the methods can run
 * in any order and always see the map as it is at call time.
 */
package com.weltario.recargas;

import com.weltario.R;
import com.weltario.model.Vendedor;
import com.weltario.util.StringUtils;
import com.weltario.util.UMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Abstract with only static members, so it cannot be created with new and acts as a holder of
 * lookup helpers; each method fetches the provider map again on every call instead of keeping a
 * copy.
 */
public abstract class SvMaster {

    /**********************************************************************************************
     * Providers Characteristics
     **********************************************************************************************/

    public static boolean hasCuba() {
        // The flag starts false and each check can only set it to true, so the result is a logical
        // OR over the keys; every check runs even after one matches. The two keys are exactly the
        // ones the "cuba" branch of getProviders looks for, so this is true exactly when
        // getProviders("cuba") would return a non-empty list, and a key added to one place must be
        // added to the other.
        boolean has_cuba = false;

        UMap pmap = Vendedor.getRecargasProviders();

        if (pmap.has("cubacel_cuba")) { has_cuba=true; }
        if (pmap.has("nauta_cuba")) { has_cuba=true; }

        return has_cuba;
    }

    /**
     * Same OR pattern as hasCuba over the three keys of the "venezuela" branch of getProviders;
     * returns false when none of them is in the map, for example when the map has only other
     * countries' keys.
     */
    public static boolean hasVenezuela() {
        boolean has_vz = false;

        UMap pmap = Vendedor.getRecargasProviders();

        if (pmap.has("digitel_venezuela")) { has_vz=true; }
        if (pmap.has("movilnet_venezuela")) { has_vz=true; }
        if (pmap.has("movistar_venezuela")) { has_vz=true; }

        return has_vz;
    }

    /**
     * Same OR pattern over the six keys of the "colombia" branch of getProviders; one matching
     * key, such as just "etb_colombia", is enough to return true.
     */
    public static boolean hasColombia() {
        boolean has_co = false;

        UMap pmap = Vendedor.getRecargasProviders();

        if (pmap.has("avantel_colombia")) { has_co=true; }
        if (pmap.has("claro_colombia")) { has_co=true; }
        if (pmap.has("etb_colombia")) { has_co=true; }
        if (pmap.has("movistar_colombia")) { has_co=true; }
        if (pmap.has("tigo_colombia")) { has_co=true; }
        if (pmap.has("virgin_mobile_colombia")) { has_co=true; }

        return has_co;
    }

    /**********************************************************************************************
     * Recharge Providers
     **********************************************************************************************/

    public static List getProviders(String tipo) {
        // Returns a raw List, but every element added is a RecargaProvider, so callers can cast
        // items to that type. The tipo strings are compared with "literal".equals(tipo), so a null
        // tipo matches no branch and, like any unknown category, yields an empty list instead of
        // throwing.
        UMap pmap = Vendedor.getRecargasProviders();

        // A new list is built on every call, so a caller can change the returned list without
        // affecting later calls.
        List<RecargaProvider> providersList = new ArrayList<>();

        // Within each branch, entries are added in the fixed order of the checks, not in the map's
        // order, so the on-screen order is set here. In most branches the first constructor
        // argument equals the map key; in "recargas", "luzpre", "loterias" and "pasorapido" it is
        // a capitalised or different string, and that string, not the key, is what the icon and
        // title helpers switch on.
        if ("recargas".equals(tipo)) {
            if (pmap.has("claro")) {
                providersList.add(new RecargaProvider("Claro", "Claro", R.drawable.provider_claro));
            }
            if (pmap.has("altice")) {
                // The map key is "altice" but the first string is "Orange", which getProviderIcon
                // maps to the same drawable as "altice" and getProviderTipo turns into a "Recarga
                // …" title.
                providersList.add(new RecargaProvider("Orange", "Altice",R.drawable.provider_altice));
            }
            if (pmap.has("viva")) {
                providersList.add(new RecargaProvider("Viva", "Viva", R.drawable.provider_viva));
            }
            if (pmap.has("digicel")) {
                providersList.add(new RecargaProvider("DigiCel", "DigiCel", R.drawable.provider_digicel));
            }
            if (pmap.has("natcom")) {
                providersList.add(new RecargaProvider("Natcom", "Natcom", R.drawable.provider_natcom));
            }
        } else if ("cuba".equals(tipo)) {
            // Country branches use the map key unchanged as the first string, so no case in
            // getProviderTipo matches them, and the title falls back to the upper-cased key; for
            // example "abc_cuba" would become "ABC_CUBA".
            if (pmap.has("cubacel_cuba")) {
                providersList.add(new RecargaProvider("cubacel_cuba", "Cubacel", R.drawable.provider_cubacel));
            }
            if (pmap.has("nauta_cuba")) {
                providersList.add(new RecargaProvider("nauta_cuba", "Nauta Cuba", R.drawable.provider_nautacuba));
            }
        } else if ("venezuela".equals(tipo)) {
            if (pmap.has("digitel_venezuela")) {
                providersList.add(new RecargaProvider("digitel_venezuela", "Digitel Venezuela", R.drawable.provider_digitel_venezuela));
            }
            if (pmap.has("movilnet_venezuela")) {
                providersList.add(new RecargaProvider("movilnet_venezuela", "Movilnet Venezuela", R.drawable.provider_movilnet_venezuela));
            }
            if (pmap.has("movistar_venezuela")) {
                providersList.add(new RecargaProvider("movistar_venezuela", "Movistar Venezuela", R.drawable.provider_movistar_venezuela));
            }
        } else if ("colombia".equals(tipo)) {
            if (pmap.has("avantel_colombia")) {
                providersList.add(new RecargaProvider("avantel_colombia", "Avantel Colombia", R.drawable.provider_avantel_colombia));
            }
            if (pmap.has("claro_colombia")) {
                providersList.add(new RecargaProvider("claro_colombia", "Claro Colombia", R.drawable.provider_claro_colombia));
            }
            if (pmap.has("etb_colombia")) {
                providersList.add(new RecargaProvider("etb_colombia", "ETB Colombia", R.drawable.provider_etb_colombia));
            }
            if (pmap.has("movistar_colombia")) {
                providersList.add(new RecargaProvider("movistar_colombia", "Movistar Colombia", R.drawable.provider_movistar_colombia));
            }
            if (pmap.has("tigo_colombia")) {
                providersList.add(new RecargaProvider("tigo_colombia", "Tigo Colombia", R.drawable.provider_tigo_colombia));
            }
            if (pmap.has("virgin_mobile_colombia")) {
                providersList.add(new RecargaProvider("virgin_mobile_colombia", "Virgin Mobile", R.drawable.provider_virgin_mobile_colombia));
            }
        } else if ("paquetitos".equals(tipo)) {
            // Uses the same keys as the "recargas" branch but keeps them lower-case as the first
            // string. Traced through getProviderTipo, the "recargas" entry for key "claro" is
            // labelled "Recarga Claro", while this branch's entry for the same key goes through
            // the "Paquetito " case instead, so one enabled key yields two differently titled
            // products.
            if (pmap.has("claro")) {
                providersList.add(new RecargaProvider("claro", "Claro", R.drawable.provider_claro));
            }
            if (pmap.has("altice")) {
                providersList.add(new RecargaProvider("altice", "Altice", R.drawable.provider_altice));
            }
            if (pmap.has("viva")) {
                providersList.add(new RecargaProvider("viva", "Viva", R.drawable.provider_viva));
            }
            if (pmap.has("wind_paquetes")) {
                providersList.add(new RecargaProvider("wind_paquetes", "Wind Paquetes", R.drawable.provider_wind_paquetes));
            }
            if (pmap.has("digicel")) {
                providersList.add(new RecargaProvider("digicel", "DigiCel", R.drawable.provider_digicel));
            }
        } else if ("postpago".equals(tipo)) {
            // The "_postpago" suffix lives in the key and the first string, and getProviderIcon
            // strips it back to the base provider's drawable; "wind" here maps to its own postpago
            // title in getProviderTipo.
            if (pmap.has("claro_postpago")) {
                providersList.add(new RecargaProvider("claro_postpago", "Claro", R.drawable.provider_claro));
            }
            if (pmap.has("altice_postpago")) {
                providersList.add(new RecargaProvider("altice_postpago", "Altice", R.drawable.provider_altice));
            }
            if (pmap.has("wind")) {
                providersList.add(new RecargaProvider("wind", "Wind", R.drawable.provider_wind));
            }
        } else if ("agua".equals(tipo)) {
            if (pmap.has("coraasan")) {
                providersList.add(new RecargaProvider("coraasan", "CORAASAN", R.drawable.provider_coraasan));
            }
            if (pmap.has("caasd")) {
                providersList.add(new RecargaProvider("caasd", "CAASD", R.drawable.provider_caasd));
            }
            if (pmap.has("coraaplata")) {
                providersList.add(new RecargaProvider("coraaplata", "CORAAPLATA", R.drawable.provider_coraaplata));
            }
            if (pmap.has("coraavega")) {
                providersList.add(new RecargaProvider("coraavega", "CORAAVEGA", R.drawable.provider_coraavega));
            }
            if (pmap.has("coaarom")) {
                providersList.add(new RecargaProvider("coaarom", "COAAROM", R.drawable.provider_coaarom));
            }
        } else if ("luz".equals(tipo)) {
            if (pmap.has("edenorte")) {
                providersList.add(new RecargaProvider("edenorte", "Edenorte", R.drawable.provider_edenorte));
            }
            if (pmap.has("edesur")) {
                providersList.add(new RecargaProvider("edesur", "Edesur", R.drawable.provider_edesur));
            }
            if (pmap.has("edeeste")) {
                providersList.add(new RecargaProvider("edeeste", "Edeeste", R.drawable.provider_edeeste));
            }
            if (pmap.has("cepm")) {
                providersList.add(new RecargaProvider("cepm", "CEPM", R.drawable.provider_cepm));
            }
            if (pmap.has("ceb")) {
                providersList.add(new RecargaProvider("ceb", "CEB", R.drawable.provider_ceb));
            }
        } else if ("luzpre".equals(tipo)) {
            // The map keys are lower-case ("edesur_pre") while the first strings start with a
            // capital ("Edesur_pre"); the capitalised form is the one listed in getProviderIcon
            // and getProviderTipo, so changing its case would drop the entry to the default icon
            // and the upper-cased title.
            if (pmap.has("edesur_pre")) {
                providersList.add(new RecargaProvider("Edesur_pre", "Edesur Prepago", R.drawable.provider_edesur_pre));
            }
            if (pmap.has("edenorte_pre")) {
                providersList.add(new RecargaProvider("Edenorte_pre", "Edenorte Prepago", R.drawable.provider_edenorte_pre));
            }
            if (pmap.has("cepm_pre")) {
                providersList.add(new RecargaProvider("Cepm_pre", "CEPM", R.drawable.provider_cepm_pre));
            }
            if (pmap.has("ceb_pre")) {
                providersList.add(new RecargaProvider("Ceb_pre", "CEB", R.drawable.provider_ceb_pre));
            }
        } else if ("loterias".equals(tipo)) {
            // The first strings are capitalised ("Juancito", "MiQuinte") to match the
            // getProviderIcon cases; neither has a getProviderTipo case, so titles come out as
            // "JUANCITO" and "MIQUINTE".
            if (pmap.has("juancito")) {
                providersList.add(new RecargaProvider("Juancito", "Juancito Sport", R.drawable.provider_juancito));
            }
            if (pmap.has("miquinte")) {
                providersList.add(new RecargaProvider("MiQuinte", "Mi Quinte", R.drawable.provider_miquinte));
            }
        } else if ("cable".equals(tipo)) {
            if (pmap.has("starcable")) {
                providersList.add(new RecargaProvider("starcable", "StarCable", R.drawable.provider_starcable));
            }
            if (pmap.has("aster")) {
                providersList.add(new RecargaProvider("aster", "Aster", R.drawable.provider_aster));
            }
        } else if ("asdn".equals(tipo)) {
            if (pmap.has("asdn")) {
                providersList.add(new RecargaProvider("asdn", "ASDN", R.drawable.provider_asdn));
            }
        } else if ("facturas".equals(tipo)) {
            if (pmap.has("inapa")) {
                providersList.add(new RecargaProvider("inapa", "INAPA", R.drawable.provider_inapa));
            }
            if (pmap.has("luz_y_fuerza")) {
                providersList.add(new RecargaProvider("luz_y_fuerza", "Luz y Fuerza", R.drawable.provider_luz_y_fuerza));
            }
        } else if ("seguros".equals(tipo)) {
            // The category string is "seguros", but getProviderIcon and getProviderTipo test tipo
            // against "seguro", so they take their fixed branch only when the caller passes that
            // exact string.
            if (pmap.has("seguro")) {
                providersList.add(new RecargaProvider("seguro", "Poliza de Seguro", R.drawable.ico_car_crash));
            }
        } else if ("pasorapido".equals(tipo)) {
            // Key "pasorapido" becomes first string "PasoRapido", which is the form both helpers
            // below match.
            if (pmap.has("pasorapido")) {
                providersList.add(new RecargaProvider("PasoRapido", "Paso Rapido", R.drawable.provider_pasorapido));
            }
        } else if ("money".equals(tipo)) {
            if (pmap.has("moncash")) {
                providersList.add(new RecargaProvider("moncash", "MonCash", R.drawable.provider_moncash));
            }
        }

        // Returns an empty list, never null, when the category is unknown or none of its keys are
        // enabled.
        return providersList;
    }

    /**
     * Resolves a drawable resource id for a provider string, normally the first string of a
     * RecargaProvider from getProviders.
     */
    public static int getProviderIcon(String tipo, String provider) {
        // Default used when no case below matches; it is the same drawable as the "caasd" case, so
        // unmatched providers look like that one.
        int icon = R.drawable.provider_caasd;

        // The "seguro" check comes before the switch, so provider is not read at all in that case
        // and may even be null.
        if ("seguro".equals(tipo)) {
            icon = R.drawable.ico_car_crash;
        } else {
            // A Java switch on a String throws NullPointerException for a null provider, so
            // callers outside the "seguro" case must pass a non-null value. Matching is
            // case-sensitive: "Viva", "viva" and "viva_postpago" are listed separately and share
            // one drawable, while "Natcom" has only the capitalised case, so "natcom" would get
            // the default.
            switch (provider) {
                case "Viva":
                case "viva":
                case "viva_postpago":
                    icon = R.drawable.provider_viva;
                    break;
                case "Claro":
                case "claro":
                case "claro_postpago":
                    icon = R.drawable.provider_claro;
                    break;
                case "Orange":
                case "altice":
                case "altice_postpago":
                    icon = R.drawable.provider_altice;
                    break;
                case "wind_paquetes":
                    icon = R.drawable.provider_wind_paquetes;
                    break;
                case "wind":
                    icon = R.drawable.provider_wind;
                    break;
                case "Edesur_pre":
                    icon = R.drawable.provider_edesur_pre;
                    break;
                case "Edenorte_pre":
                    icon = R.drawable.provider_edenorte_pre;
                    break;
                case "edesur":
                    icon = R.drawable.provider_edesur;
                    break;
                case "edenorte":
                    icon = R.drawable.provider_edenorte;
                    break;
                case "edeeste":
                    icon = R.drawable.provider_edeeste;
                    break;
                case "coraasan":
                    icon = R.drawable.provider_coraasan;
                    break;
                case "caasd":
                    icon = R.drawable.provider_caasd;
                    break;
                case "coaarom":
                    icon = R.drawable.provider_coaarom;
                    break;
                case "coraaplata":
                    icon = R.drawable.provider_coraaplata;
                    break;
                case "coraavega":
                    icon = R.drawable.provider_coraavega;
                    break;
                case "inapa":
                    icon = R.drawable.provider_inapa;
                    break;
                case "luz_y_fuerza":
                    icon = R.drawable.provider_luz_y_fuerza;
                    break;
                case "ceb":
                    icon = R.drawable.provider_ceb;
                    break;
                case "cepm":
                    icon = R.drawable.provider_cepm;
                    break;
                case "Ceb_pre":
                    icon = R.drawable.provider_ceb_pre;
                    break;
                case "Cepm_pre":
                    icon = R.drawable.provider_cepm_pre;
                    break;
                case "digicel":
                case "DigiCel":
                    icon = R.drawable.provider_digicel;
                    break;
                case "Natcom":
                    icon = R.drawable.provider_natcom;
                    break;
                case "PasoRapido":
                    icon = R.drawable.provider_pasorapido;
                    break;
                case "asdn":
                    icon = R.drawable.provider_asdn;
                    break;
                case "MiQuinte":
                    icon = R.drawable.provider_miquinte;
                    break;
                case "Juancito":
                    icon = R.drawable.provider_juancito;
                    break;
                case "starcable":
                    icon = R.drawable.provider_starcable;
                    break;
                case "aster":
                    icon = R.drawable.provider_aster;
                    break;
                case "moncash":
                    icon = R.drawable.provider_moncash;
                    break;
            }
        }
        return icon;
    }

    /**
     * Builds the display title for a provider string; tipo only matters when it is exactly
     * "seguro".
     */
    public static String getProviderTipo(String tipo, String provider) {
        String result;

        // Returns a fixed label without reading provider, so this path tolerates a null provider.
        if ("seguro".equals(tipo)) {
            result = "Poliza de Seguro";
        } else {
            // The upper-cased provider is the fallback for every string not matched below;
            // toUpperCase() uses the default locale and throws NullPointerException for a null
            // provider. For example "edeeste" comes back as "EDEESTE".
            result = provider.toUpperCase();
            // Case-sensitive on purpose: the capitalised first strings from the "recargas" branch
            // take the "Recarga " case and the lower-case ones from "paquetitos" take the
            // "Paquetito " case, as traced in getProviders.
            switch (provider) {
                case "Viva":
                case "Claro":
                case "Orange":
                case "DigiCel":
                case "Natcom":
                    // Prefixes the string exactly as given, so "DigiCel" becomes "Recarga DigiCel"
                    // with its inner capital kept.
                    result = "Recarga " + provider;
                    break;
                case "wind_paquetes":
                    result = "Paquetito Wind";
                    break;
                case "viva":
                case "claro":
                case "altice":
                case "digicel":
                    // The lower-case key is passed to StringUtils.upperFirstLetter before the
                    // "Paquetito " prefix, so the title depends on that helper's output rather
                    // than on the raw key.
                    result = "Paquetito " + StringUtils.upperFirstLetter(provider);
                    break;
                case "altice_postpago":
                    result = "Altice Postpago";
                    break;
                case "viva_postpago":
                    result = "Viva Postpago";
                    break;
                case "claro_postpago":
                    result = "Claro Postpago";
                    break;
                case "wind":
                    result = "Wind Postpago";
                    break;
                case "Edesur_pre":
                    result = "Edesur Prepago";
                    break;
                case "Edenorte_pre":
                    result = "Edenorte Prepago";
                    break;
                case "PasoRapido":
                    result = "Paso Rapido";
                    break;
            }
        }

        // Never null for a non-"seguro" call that returns normally, because the upper-cased
        // fallback is assigned before the switch.
        return result;
    }
}
