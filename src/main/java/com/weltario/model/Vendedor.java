/*
 * Keeps one seller's id, token, name, company and providers JSON in static fields that init()
 * fills from a Response. getRecargasProviders() parses the stored providers text into a string map
 * and passes it to a new UMap on each call.
 */
package com.weltario.model;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.weltario.util.Filter;
import com.weltario.util.Log;
import com.weltario.util.Response;
import com.weltario.util.UMap;

import java.util.HashMap;
import java.util.Map;

public abstract class Vendedor {

    public static int id;
    public static String token;
    public static String nombre;
    public static String empresa;
    public static String providers;

    public static void init(Response response){
        Log.w("Vendedor.init(): " + response.asString());

        // A response without "id" returns early and leaves every earlier value in place, so the
        // fields are only replaced together.
        if(response.get("id") == null) return;
        id = response.getInt("id");
        token = response.get("token");
        nombre = response.get("nombre");
        empresa = response.get("empresa");
        providers = response.objString("providers");
    }

    public static String getId() {
        return String.valueOf(id);
    }

    public static UMap getRecargasProviders(){
        Log.d("providers:" + providers);
        Map<String, String> data = new HashMap<>();
        // When Filter.isEmpty reports providers empty, the empty HashMap is used instead of
        // parsing.
        if(!Filter.isEmpty(providers)){
            // Parsed fresh on each call; malformed JSON throws a Gson JsonParseException from
            // here.
            data = new Gson().fromJson(providers, new TypeToken<Map<String, String>>(){}.getType());
        }
        return new UMap(data);
    }
}
