/*
 * Turns separated key=value text into a JSONObject of string values.
 */
package com.welvaren.sdk.pay.ali;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultParser {

    /**
     * 按分隔符拆成key=value（在第一个'='处分开），值保持原样（括号、引号不去掉）
     */
    public static JSONObject parse(String text, String separator) throws JSONException {
        JSONObject json = new JSONObject();
        // separator is a regular expression for String.split, so separators such as | or . must be
        // escaped.
        for (String part : text.split(separator)) {
            int eq = part.indexOf('=');
            // Parts with no '=' or an empty key are skipped, and a repeated key keeps its last
            // value; for example "a=1;b==2" split on ";" gives a:"1" and b:"=2".
            if (eq > 0) {
                json.put(part.substring(0, eq), part.substring(eq + 1));
            }
        }
        return json;
    }
}
