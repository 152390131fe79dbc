package com.telrevex.foundation.utils.format;

import java.math.BigDecimal;

public class MathUtils {
    public static float scale(float source) {
        // Rounds to one decimal, half up, from the float's shortest decimal form; 2.25f gives 2.3
        // and 0.35f gives 0.4.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(source));
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
