package com.zendevo.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

public class StringUtil {

    public static boolean isEmpty(String s) {
        // Whitespace only, such as "  ", counts as empty.
        return s == null || s.trim().isEmpty();
    }

    /** s, or "" for null. */
    public static String get(String s) {
        return s == null ? "" : s;
    }

    /** The text of tv, trimmed. */
    public static String get(TextView tv) {
        return tv == null ? "" : get(tv.getText().toString()).trim();
    }

    /** True when account can't be a camera's account: 1 to 20 letters, digits or "_". */
    public static boolean checkAccount(String account) {
        // True means rejected; matches() needs the whole string to fit, and \w is only ASCII
        // letters, digits and _.
        return account == null || !account.matches("\\w{1,20}");
    }

    /** True when password can't be a camera's password: 6 to 12 letters, digits or "_". */
    public static boolean checkPassword(String password) {
        // Same test with 6 to 12 characters: "abc12" is rejected and "abc123" is accepted.
        return password == null || !password.matches("\\w{6,12}");
    }

    /** Shows title on the first line and sub below it, in the text appearance styleRes. */
    public static void setSpannableText(TextView tv, String title, String sub, int styleRes) {
        SpannableString text = new SpannableString(title + "\n" + sub);
        // The span starts after title and its "\n", so only sub takes the style.
        text.setSpan(new TextAppearanceSpan(tv.getContext(), styleRes), title.length() + 1, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(text);
    }

    /**
     * Strength of a password: 0 for none or shorter than 6, else the number of kinds of characters in
     * it (digits, lower case, upper case, others).
     */
    public static int getPassWordStatus(String password) {
        if (password == null || password.length() < 6) {
            return 0;
        }
        int kinds = 0;
        // matches() checks the whole string, hence the .* on both sides: "abc123" gives 2, and
        // "Abc12!" gives 4.
        for (String kind : new String[]{".*\\d.*", ".*[a-z].*", ".*[A-Z].*", ".*[^a-zA-Z0-9].*"}) {
            if (password.matches(kind)) {
                kinds++;
            }
        }
        return kinds;
    }

    /** True for a password of strength below 2. */
    public static boolean isWeakPassword(String password) {
        // Under 6 characters, or a single kind like "abcdefgh", counts as weak.
        return getPassWordStatus(password) < 2;
    }
}
