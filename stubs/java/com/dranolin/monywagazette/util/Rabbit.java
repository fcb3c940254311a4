/*
 * Stand-in for the Rabbit converter between Zawgyi and Unicode Myanmar text: hands on to
 * myanmar-tools' TransliterateZ2U.
 */
package com.dranolin.monywagazette.util;

import com.google.myanmartools.TransliterateZ2U;

public class Rabbit {
    private static final TransliterateZ2U Z2U = new TransliterateZ2U("Zawgyi to Unicode");

    public static String zg2uni(String text) {
        return Z2U.convert(text);
    }
}
