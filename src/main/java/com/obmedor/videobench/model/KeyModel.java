/*
 * Reads SESSION-ID and SESSION-STRING from a JSON reply into public fields and returns itself. On
 * a JSON error the exception is printed and the fields keep their earlier values, possibly with
 * only the first one set.
 */
package com.obmedor.videobench.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户的key Model
 */
public final class KeyModel implements ResponseParser
{
    /** SessionID */
    public String sessionId;
    /** SessionString */
    public String sessionString;


    @Override
    public final ResponseParser parse(String responseStr)
    {
        JSONObject jo;
        try
        {
            jo = new JSONObject(responseStr);
            sessionId = jo.getString("SESSION-ID");
            sessionString = jo.getString("SESSION-STRING");
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        Log.d("KeyModel", responseStr);
        return this;
    }
}
