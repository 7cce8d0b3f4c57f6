// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
// The parsing is handed on to Gson.
package zuo.biao.library.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JSON {

    private static final Gson GSON = new Gson();

    /** The object in json, or null when json is empty or not an object of that shape. */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Log.e("JSON", "parseObject: " + e);
            return null;
        }
    }

    /** The array in json, or null when json is empty or not an array of that shape. */
    public static <T> List<T> parseArray(String json, Class<T> clazz) {
        try {
            JsonElement array = JsonParser.parseString(json);
            if (!array.isJsonArray()) {
                return null;
            }
            List<T> list = new ArrayList<T>();
            for (JsonElement e : array.getAsJsonArray()) {
                list.add(GSON.fromJson(e, clazz));
            }
            return list;
        } catch (Exception e) {
            Log.e("JSON", "parseArray: " + e);
            return null;
        }
    }
}
