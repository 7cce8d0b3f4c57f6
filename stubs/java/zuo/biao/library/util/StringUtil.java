// Stand-in for the outside framework zuo.biao.library (not served by any registry): written from its callers.
package zuo.biao.library.util;

import android.widget.TextView;

public class StringUtil {

    /** The text of tv, trimmed; "" for none. */
    public static String get(TextView tv) {
        return tv == null || tv.getText() == null ? "" : tv.getText().toString().trim();
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** True when obj, as text (trimmed when trim is set), holds at least one character. */
    public static boolean isNotEmpty(Object obj, boolean trim) {
        if (obj == null) {
            return false;
        }
        String s = String.valueOf(obj);
        return !(trim ? s.trim() : s).isEmpty();
    }

    public static int length(String s) {
        return s == null ? 0 : s.length();
    }
}
