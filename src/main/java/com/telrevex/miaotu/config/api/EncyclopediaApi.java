/*
 * Encyclopedia lookup URL, which DetectionFragment posts captured frames to.
 */
package com.telrevex.miaotu.config.api;

public class EncyclopediaApi {
    public static final String LOOKUP = ApiUrl.BASE + "/encyclopedia/lookup";
}
