package com.luciad.internal.symbology.expression.parser;

import java.util.stream.Collector;
import java.util.stream.Collectors;

/**
 * Expression tokens that segment an expression in smaller parts.
 * Combined with the {@link ExpressionParser} class, these tokens serve the following:
 * <p><ul>
 *     <li>
 *         an expression is parsed as a sequence of {@link com.luciad.internal.symbology.expression.condition.AndConditions}
 *         separated by {@link #OR} tokens.<br>
 *         For example <i>[SCCAT] IN (NONE) OR [ORIVESSCCAT] IN (CPT)</i> parses into two And-Conditions stored within one Or-Condition
 *     </li>
 *     <li>
 *         an And-Condition is parsed as a sequence of {@link com.luciad.internal.symbology.expression.condition.InCondition}
 *         separated by {@link #AND} tokens
 *     </li>
 *     <li>
 *         an In-Condition is further parsed based on the {@link #IN} token
 *         with the left-hand part containing the data type, enclosed by {@link #IDENTIFIER_START} and {@link #IDENTIFIER_END}
 *         and with the right-hand part being a {@link com.luciad.internal.symbology.expression.condition.ValueSet},
 *         enclosed by {@link #IN_OPEN} and {@link #IN_CLOSE} and values separated by {@link #IN_SEPARATOR}
 *     </li>
 *     <li>
 *         a value is further parsed as a stringValue, enumValue or comparisonValue.
 *         A value of a STRING data type is a stringValue; otherwise a value without spaces is an enumValue
 *         and a value with one space (operator and number) is a comparisonValue.
 *     </li>
 * </ul></p>
 */
public enum ExpressionToken {
    /**
     * The patterns for AND, OR and IN are case-insensitive and whole-word, so "and" and "AnD"
     * split but "brand" does not.
     */
    AND("\\b(?i)and\\b", "AND"),
    OR("\\b(?i)or\\b", "OR"),
    IN("\\b(?i)in\\b", "IN"),
    /**
     * From here down to IDENTIFIER_END, the regex field holds plain text used with startsWith,
     * endsWith and StringTokenizer, never compiled. "(" or "[" alone is not a valid pattern.
     */
    IN_OPEN("(", "("),
    IN_CLOSE(")", ")"),
    IN_SEPARATOR(",", ","),
    IDENTIFIER_START("[", "["),
    IDENTIFIER_END("]", "]"),
    /**
     * Greedy first group picks the last innermost bracket pair with no brackets inside.
     */
    BRACKETS("(.*)\\(([^\\(\\)]*)\\)(.*)", "()"),
    /**
     * Greedy first group splits at the last operator, giving left-to-right evaluation.
     */
    MULTIPLICATIVE("(.*)([\\*/])(.*)", "*/"),
    ADDITIVE("(.*)([\\+-])(.*)", "+-")
    ;

    ExpressionToken(String regex, String symbol) {
        this.symbol = symbol;
        this.regex = regex;
    }

    public String getRegex() {
        return regex;
    }

    public String getSymbol() {
        return symbol;
    }

    /**
     * Joins with spaces on both sides, e.g. ["a", "b"] with AND gives "a AND b".
     */
    public Collector<CharSequence, ?, String> getJoiner() {
        return createJoiner(true, true);
    }

    public Collector<CharSequence, ?, String> createJoiner(boolean includeLeadingSpace, boolean includeTrailingSpace) {
        // For example IN_SEPARATOR with (false, true) joins ["A", "B"] as "A, B".
        return Collectors.joining((includeLeadingSpace ? " " : "") + symbol + (includeTrailingSpace ? " " : ""));
    }

    private String regex;
    private String symbol;
}
