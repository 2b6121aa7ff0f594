/*
 * Subtracts through each double's shortest decimal string, so 0.3 - 0.1 gives 0.2, not
 * 0.19999999999999998; both arguments must be non-null.
 */
package mirenia.haozi.com.mirenia.utils;

import java.math.BigDecimal;

/**
 * 金额计算, exact in decimal
 */
public class DoubleUtil {
    /**
     * v1 - v2
     */
    public static Double sub(Double v1, Double v2) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.subtract(b2).doubleValue();
    }
}
