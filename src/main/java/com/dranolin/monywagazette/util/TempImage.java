/*
 * Holds two process-wide mutable lists, one of ImageApi objects and one of strings, shared through
 * static fields.
 */
package com.dranolin.monywagazette.util;

import com.dranolin.monywagazette.model.ImageApi;

import java.util.ArrayList;
import java.util.List;

public class TempImage {
    public static List<ImageApi> tempImageList = new ArrayList<>();
    public static List<String> cacheImageList = new ArrayList<>();
}
