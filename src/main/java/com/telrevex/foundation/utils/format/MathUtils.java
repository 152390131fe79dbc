package com.telrevex.foundation.utils.format;

import java.math.BigDecimal;

public class MathUtils {
    public static float scale(float source) {
        // Rounds to one decimal, half up; 2.25f gives 2.3.
        BigDecimal bigDecimal = new BigDecimal(source);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
    }
}
