/*
 * Builds a query string one key at a time, as key=value, then &key=value for each later call.
 */
package com.xf.antiaddiction.utlis.http;

import java.net.URLEncoder;
import java.util.Map;

public class TrackMsg {

    private String msg = null;
    private int paramIndex = 0;
    private Map<String, String> map = null;

    /**
     * Only the value is UTF-8 encoded; keys go in unchanged.
     */
    public void addParam(String key, String param)
    {
        try
        {
            if (paramIndex == 0)
            {
                msg = key + "=" + URLEncoder.encode(param,"UTF-8");
            }
            else
            {
                msg += "&" + key + "=" + URLEncoder.encode(param,"UTF-8");
            }
            // Counted only once the parameter is in msg.
            paramIndex++;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    public String  getMsg()
    {
        // Null until the first parameter is added.
        return msg;
    }

}
