/*
 * Checks that ParsedExpressionValue.fromString reads plain numbers, ratios and ln, log2 and log10
 * forms, keeping the ratio denominator and log base, and that malformed text throws
 * NumberFormatException.
 */
package NCTR.app.arraytrack.vs2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ParsedExpressionValueTest {

    static double value(String s) {
        return ParsedExpressionValue.fromString(s).getExpressionValue();
    }

    @Test
    public void numberRatioAndLogarithmForms() {
        assertEquals(-2.5, value("-2.5"), 0);
        ParsedExpressionValue ratio = ParsedExpressionValue.fromString("6/4");
        assertEquals(1.5, ratio.getExpressionValue(), 0);
        // The ratio keeps its denominator, 4 here, beside the value 6/4 = 1.5.
        assertEquals(4, ratio.getEmbeddedRatioDenominator(), 0);
        assertFalse(ratio.isLogApplied());
        assertEquals(1, value("ln(2.718281828459045)"), 1e-12);
        // The log applies to the ratio inside it: log2(8/2) = log2(4) = 2, and the base 2 is
        // recorded.
        ParsedExpressionValue log2 = ParsedExpressionValue.fromString("log2(8/2)");
        assertEquals(2, log2.getExpressionValue(), 1e-12);
        assertTrue(log2.isLogApplied());
        assertEquals(2, log2.getLogBase(), 0);
        assertEquals(3, value("log10(1000)"), 1e-12);
    }

    @Test
    public void malformedFormsAreRefused() {
        // Each string must throw; fail(s) names any one that was accepted.
        for (String s : new String[] {"NA", "log2(8", "/3", "3/", "lg(5)"}) {
            try {
                ParsedExpressionValue.fromString(s);
                fail(s);
            } catch (NumberFormatException expected) {
            }
        }
    }
}
