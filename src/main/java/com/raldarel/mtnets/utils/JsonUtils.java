/*
 * Converts objects to and from JSON through one shared Gson instance, printing and swallowing
 * parse errors instead of throwing them.
 */
package com.raldarel.mtnets.utils;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

public class JsonUtils {
    
    /**
     * A single Gson serves all calls; Gson instances can be shared across threads.
     */
    private static Gson gson = new Gson();
    
    private JsonUtils(){}
    
    public static String toJson(Object o){
        String json = null;
        // A null object yields the JSON text "null", not a Java null.
        if(o == null){
            json = gson.toJson(JsonNull.INSTANCE);
            return json;
        }
        try{
            json = gson.toJson(o);
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }
        return json;
    }
    
    /**
     * Returns null on malformed JSON, so callers must null-check and cast the result to dataType.
     */
    public static Object fromJson(String jsonData, Type dataType){
        Object obj = null;
        try{
            obj = gson.fromJson(jsonData, dataType);
        }catch(JsonSyntaxException e){
            e.printStackTrace();
        }
        return obj;
    }


}
