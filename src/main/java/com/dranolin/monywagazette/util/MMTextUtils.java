package com.dranolin.monywagazette.util;

import android.content.Context;
import android.widget.TextView;

import com.google.myanmartools.ZawgyiDetector;

/**
 * Shows Myanmar text in Unicode: text that the detector finds to be Zawgyi is converted.
 */
public class MMTextUtils {
    private static final ZawgyiDetector DETECTOR = new ZawgyiDetector();
    private static final double ZAWGYI_PROBABILITY = 0.95;

    public MMTextUtils(Context context) {
    }

    /**
     * Sets the view's text to the Unicode form of text where text is Zawgyi; else the view stays.
     */
    public void prepareSingleView(String text, TextView view) {
        if (text != null && DETECTOR.getZawgyiProbability(text) > ZAWGYI_PROBABILITY) {
            view.setText(Utility.changeFromZawgyiToUni(text));
        }
    }

    /**
     * The text is Unicode already: the view shows it as given.
     */
    public void prepareUnicodeView(String text, TextView view) {
        view.setText(text);
    }
}
