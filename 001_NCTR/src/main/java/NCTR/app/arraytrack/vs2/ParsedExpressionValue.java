package NCTR.app.arraytrack.vs2;

/**
 * This class holds the results of processing a symbolic expression value
 * used in calculating fold changes.
 * If the expression value was a plain-old double, the denominator and log base will be NaN.
 * Any expression value that was given as a ratio keeps the original numerator and
 * denominator, along with a boolean indicating whether a logarithm was applied.
 * Otherwise, use the value returned by getExpressionValue().
 */
public class ParsedExpressionValue {

    private double exprVal;
    private double embeddedRatioNumerator;
    private double embeddedRatioDenominator;
    private boolean logApplied;
    private double logBase;

    /**
     * Private, so fromString is the only way to build one.
     */
    private ParsedExpressionValue(double val, double embedded_numerator, double embedded_denominator, boolean log_applied, double log_base) {
        exprVal = val;
        embeddedRatioNumerator = embedded_numerator;
        embeddedRatioDenominator = embedded_denominator;
        logApplied = log_applied;
        logBase = log_base;
    }

    public double getExpressionValue() {
        return exprVal;
    }

    public double getEmbeddedRatioNumerator() {
        return embeddedRatioNumerator;
    }

    public double getEmbeddedRatioDenominator() {
        return embeddedRatioDenominator;
    }

    public boolean isLogApplied() {
        return logApplied;
    }

    public double getLogBase() {
        return logBase;
    }

    /**
     * Parses an expression value string that has been entered by the user,
     * perhaps with illegal data or an illegal syntax.  If the expression cannot
     * be parsed for any reason, NumberFormatException will be thrown.  The following syntax
     * is allowed: "A" or "A/B" or "logbase(A/B)" or "logbase(A)", where A and B are floating-point
     * constants and logbase is one of the following: "ln", "log2", or "log10".
     *
     * @param val_str the expression value as originally entered by the user
     * @return a new ParsedExpressionValue object
     * @throws NumberFormatException if the expression cannot be parsed for any reason.
     */
    public static ParsedExpressionValue fromString(String val_str) throws NumberFormatException {


        // Only input that starts with "l" or contains '/' takes the symbolic path. Anything else
        // must parse whole as a double. Null input throws NullPointerException here rather than
        // NumberFormatException.
        if (!(val_str.startsWith("l") || val_str.indexOf('/') != -1)) {
            // whole expr is a single double
            double val = Double.parseDouble(val_str);
            // A plain number is also stored as the numerator, and the denominator and log base are
            // NaN.
            return new ParsedExpressionValue(val, val, Double.NaN,
                    false, Double.NaN);
        }

        String unlogged_str;
        boolean apply_log;
        double log_divisor, log_base;

        // handle the log form
        if (val_str.startsWith("ln(")) {
            apply_log = true;
            // With a divisor of 1, Math.log(x) / log_divisor stays the natural log.
            log_divisor = 1;
            if (!val_str.endsWith(")"))
                throw new NumberFormatException("no closing paren on symbolic log value");
            // The substring drops both the prefix and the closing paren, so "ln(5)" leaves "5".
            unlogged_str = val_str.substring("ln(".length(), val_str.length() - 1);
            log_base = Math.E;
        } else if (val_str.startsWith("log2(")) {
            apply_log = true;
            // Change of base: log2(x) = ln(x) / ln(2), so "log2(8/2)" gives ln 4 / ln 2 = 2.
            log_divisor = Math.log(2);
            if (!val_str.endsWith(")"))
                throw new NumberFormatException("no closing paren on symbolic log value");
            unlogged_str = val_str.substring("log2(".length(), val_str.length() - 1);
            log_base = 2;
        } else if (val_str.startsWith("log10(")) {
            apply_log = true;
            log_divisor = Math.log(10);
            if (!val_str.endsWith(")"))
                throw new NumberFormatException("no closing paren on symbolic log value");
            unlogged_str = val_str.substring("log10(".length(), val_str.length() - 1);
            log_base = 10;
        } else {
            // no logarithm sign
            apply_log = false;
            // This branch is reached for a ratio without a log, or for text starting with "l" that
            // has no known prefix.
            log_divisor = Double.NaN;
            unlogged_str = val_str;
            log_base = Double.NaN;
        }

        // parse the ratio
        int slash_ix = unlogged_str.indexOf('/');
        if (slash_ix == -1) { // is it a ratio?
            // not a ratio -- the expression is just the logarithm of a value
            double unlogged_val = Double.parseDouble(unlogged_str);
            return new ParsedExpressionValue(Math.log(unlogged_val) / log_divisor, unlogged_val, Double.NaN,
                    true, // this had to be the case, or we couldn't have arrived here
                    log_base);
        } else {
            // have ratio of values -- make sure there are actually two values
            if (slash_ix == 0 || slash_ix == unlogged_str.length() - 1)
                throw new NumberFormatException("Missing numerator or denominator in symbolic expression value");
            // split them
            double numerator = Double.parseDouble(unlogged_str.substring(0, slash_ix));
            double denominator = Double.parseDouble(unlogged_str.substring(slash_ix + 1));
            // A zero denominator yields Infinity or NaN here, not an exception. For example,
            // "log10(100/1)" gives 2 and "6/3" gives 2.
            double val = apply_log ? (Math.log(numerator / denominator) / log_divisor) : (numerator / denominator);
            return new ParsedExpressionValue(val, numerator, denominator,
                    apply_log, log_base);
        }
    }
}
