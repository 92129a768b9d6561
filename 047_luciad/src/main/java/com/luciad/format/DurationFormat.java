package com.luciad.format;

import com.luciad.util.KeyValuePair;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.UnitOfMeasures;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import static java.time.temporal.ChronoUnit.DAYS;
import static java.time.temporal.ChronoUnit.HOURS;
import static java.time.temporal.ChronoUnit.MINUTES;
import static java.time.temporal.ChronoUnit.SECONDS;
import static java.util.Arrays.asList;
import static java.util.stream.Collectors.toMap;

/**
 * Format implementation which can format a unit of duration to a String representation using a {@code pattern},
 * and parse such a String back to a duration in seconds.
 * The pattern consists of the following elements:
 * <p>
 * <ul>
 * <li>
 * The unit of measure. Can be one of 'd', 'D', 'h', 'H', 'm', 'M', 's', 'S'.
 * The length of the item gives the minimum field width; the characters after a '.' give the number of fraction digits.
 * </li>
 * <li>The separators, between braces. Several separators are split by ':'; the first one is used for values up to 1,
 * the last one for larger values.</li>
 * <li>Symbol 'T' denoting trimming operation. Supported options are "TR" (trailing), "TL" (leading), "TLR" (leading and trailing)</li>
 * </ul>
 * <p>
 * The parse method expects a unit of duration to be present in the TLcdDurationFormat pattern.
 * If not present, it will return a duration of 0.0.
 * <p>
 * The pattern can look like: "DD {day}HH {hour}MM {minute}SS.f {second} TL"
 * The different units can be separated by any character, in the previous example whitespaces are used.
 */
public final class DurationFormat extends Format {

    /**
     * Short pattern containing days, hours, minutes and seconds
     */
    public static final String PATTERN_SHORT = "d {d } h {h } m {m } s.f {s}";

    /**
     * Named pattern containing days, hours, minutes and seconds
     */
    public static final String PATTERN_NAMED = "d {day :days } h {hour :hours } m {minute :minutes } s.f {second :seconds }";

    /**
     * Default pattern containing days, hours, minutes and seconds
     */
    public static final String PATTERN_DEFAULT = "DD {d } HH {h } MM {m } SS.f {s} TLR";

    private static final int SECONDS_PER_MINUTE = 60;
    private static final int MINUTES_PER_HOUR = 60;
    private static final int HOURS_PER_DAY = 24;

    private final String pattern;
    private final Locale locale;
    /**
     * Each thread gets its own DecimalFormat because appendItem changes its fraction digits for
     * every field, and DecimalFormat instances are not synchronized.
     */
    private final ThreadLocal<DecimalFormat> decimalFormat;
    private final boolean trimLeading;
    private final boolean trimTrailing;

    /**
     * Parsed pattern items in pattern order. This order is the output order, and it decides which
     * item is last and is therefore rounded instead of floored.
     */
    private final List<DurationField> items = new ArrayList<>();

    /**
     * Creates a new TLcdDurationFormat with the default pattern and default locale.
     *
     * @see #PATTERN_DEFAULT
     */
    public DurationFormat() {
        this(PATTERN_DEFAULT, Locale.getDefault(Locale.Category.FORMAT));
    }

    /**
     * Creates a new TLcdDurationFormat with the given pattern and default locale.
     *
     * @param aPattern the pattern to be set
     */
    public DurationFormat(String aPattern) {
        this(aPattern, Locale.getDefault(Locale.Category.FORMAT));
    }

    /**
     * Creates a new TLcdDurationFormat with the given pattern and the given locale.
     *
     * @param aPattern the pattern to be set
     * @param aLocale  locale to be used to parse and format numbers
     */
    public DurationFormat(String aPattern, Locale aLocale) {
        Objects.requireNonNull(aPattern, "Duration format pattern cannot be null");
        Objects.requireNonNull(aLocale, "Duration format locale cannot be null");

        locale = aLocale;
        decimalFormat = ThreadLocal.withInitial(() -> (DecimalFormat) DecimalFormat.getNumberInstance(aLocale));

        boolean lTrimLead = false;
        boolean lTrimTail = false;

        pattern = aPattern;

        // Braces split the pattern into alternating item and separator texts. For example, "DD {d
        // } HH {h } TLR" gives "DD ", "d ", " HH ", "h ", " TLR".
        List<String> elements = asList(pattern.split("[{}]"));
        // Even indices hold items and odd indices hold the separator that follows them. A trailing
        // trim option has no separator, and its branch never reads one.
        for (int i = 0; i < elements.size(); i += 2) {
            int lPrecision = 0;
            boolean lExactPrecision = false;
            String lItem = elements.get(i).trim();
            // The first character selects the unit or the trim option. An upper case unit letter
            // means zero padded.
            char lSymbol = lItem.charAt(0);

            // "SS.f" yields one fraction digit that may be dropped for whole values. "SS.00"
            // yields exactly two, because only a fraction part starting with 'f' is variable.
            List<String> integerAndFractionDigits = asList(lItem.split("\\."));
            if (integerAndFractionDigits.size() > 2) {
                throw new IllegalArgumentException("Items can only contain one dot character to differentiate their integer part from their decimal one.");
            }
            if (integerAndFractionDigits.size() == 2) {
                lItem = integerAndFractionDigits.get(0);
                lPrecision = integerAndFractionDigits.get(1).length();
                lExactPrecision = integerAndFractionDigits.get(1).charAt(0) != 'f';
            }

            switch (lSymbol) {
            case 'd':
            case 'D': {
                DurationField item = new DurationField(DAYS);
                item.zeroPadded = lSymbol == 'D';
                // Width is the item length without its fraction part, so "DD.f" has width 2.
                item.width = lItem.length();
                // "day :days " gives two separators: the first for values up to 1, the last for
                // larger ones.
                item.separators = asList(elements.get(i + 1).split(":"));
                item.precision = new KeyValuePair<>(lPrecision, lExactPrecision);
                items.add(item);
                break;
            }
            case 'h':
            case 'H': {
                DurationField item = new DurationField(HOURS);
                item.zeroPadded = lSymbol == 'H';
                item.width = lItem.length();
                item.separators = asList(elements.get(i + 1).split(":"));
                item.precision = new KeyValuePair<>(lPrecision, lExactPrecision);
                items.add(item);
                break;
            }
            case 'm':
            case 'M': {
                DurationField item = new DurationField(MINUTES);
                item.zeroPadded = lSymbol == 'M';
                item.width = lItem.length();
                item.separators = asList(elements.get(i + 1).split(":"));
                item.precision = new KeyValuePair<>(lPrecision, lExactPrecision);
                items.add(item);
                break;
            }
            case 's':
            case 'S': {
                DurationField item = new DurationField(SECONDS);
                item.zeroPadded = lSymbol == 'S';
                item.width = lItem.length();
                item.separators = asList(elements.get(i + 1).split(":"));
                item.precision = new KeyValuePair<>(lPrecision, lExactPrecision);
                items.add(item);
                break;
            }
            case 'T': {
                switch (lItem) {
                case "TL": {
                    lTrimLead = true;
                    break;
                }
                case "TR": {
                    lTrimTail = true;
                    break;
                }
                case "TLR": {
                    lTrimLead = true;
                    lTrimTail = true;
                    break;
                }
                default:
                    throw new IllegalArgumentException(String.format("Unrecognized trim option %s", lItem));
                }
                break;
            }
            default:
                throw new IllegalArgumentException(String.format("Unrecognized option %c", lSymbol));
            }
        }

        trimLeading = lTrimLead;
        trimTrailing = lTrimTail;

        // parse matches separators after trimming them, and a blank separator would trim to an
        // empty string that matches at every position.
        for (DurationField item : items) {
            for (String separator : item.separators) {
                if (separator.trim().length() == 0) {
                    throw new IllegalArgumentException("Separators cannot only consist in whitespaces");
                }
            }
        }
    }

    /**
     * Returns the pattern used by this format.
     */
    public String getPattern() {
        return pattern;
    }

    /**
     * Only measures whose unit has the duration measure type are accepted. Anything else throws
     * IllegalArgumentException.
     */
    @Override
    public StringBuffer format(Object aObject, StringBuffer aStringBuffer, FieldPosition aPosition) {
        if (aObject instanceof ILcdISO19103Measure && ((ILcdISO19103Measure) aObject).getUnitOfMeasure() != null && TLcdISO19103MeasureTypeCodeExtension.DURATION.equals((((ILcdISO19103Measure) aObject).getUnitOfMeasure().getMeasureType()))) {
            return aStringBuffer.append(formatDuration((ILcdISO19103Measure) aObject));
        }
        throw new IllegalArgumentException(String.format("%s is not supported. TLcdDurationFormat only supports ILcdISO19103Measure objects with a duration unit.", aObject.toString()));
    }

    private String formatDuration(ILcdISO19103Measure aDuration) throws IllegalArgumentException {
        StringBuilder builder = new StringBuilder();

        // The standard value is handled as seconds from here on, and negative durations are
        // rejected.
        double d = aDuration.getUnitOfMeasure().convertToStandard(aDuration.getValue());
        // check if duration is positive.
        if (d < 0) {
            throw new IllegalArgumentException(String.format("Cannot format negative unit of duration: %f", d));
        }

        // Without leading trim, every field counts as following written output, so zero-padded
        // zero fields are printed from the start.
        boolean previousCallWrittenToOutput = !trimLeading;

        StringBuilder lSeparatorBuilder = new StringBuilder();

        // Collectors.toMap throws IllegalStateException when the pattern repeats a unit.
        Map<ChronoUnit, DurationField> fields = items.stream().collect(toMap(field -> field.unit, field -> field));

        // Each larger unit is computed from the total of the smaller one, and the remainder is
        // kept. With seconds last, 90061.5 s gives 1 d, 1 h, 1 m and 1.5 s.
        d = truncateToUnit(d, SECONDS, fields);
        double minutes = truncateToUnit(d / SECONDS_PER_MINUTE, MINUTES, fields);
        double seconds = d - (long) minutes * SECONDS_PER_MINUTE;
        double hours = truncateToUnit(minutes / MINUTES_PER_HOUR, HOURS, fields);
        minutes = minutes - (long) hours * MINUTES_PER_HOUR;
        double days = truncateToUnit(hours / HOURS_PER_DAY, DAYS, fields);
        hours = hours - (long) days * HOURS_PER_DAY;

        // A unit with no field is added to the next larger unit as a fraction and set to 0. When
        // the unit has a field, only whole overflows are carried up.
        if (!fields.containsKey(SECONDS)) {
            minutes = (long) minutes + (seconds / SECONDS_PER_MINUTE);
            seconds = 0;
        } else
            minutes = (long) minutes + (long) (seconds / SECONDS_PER_MINUTE);

        if (!fields.containsKey(MINUTES)) {
            hours = (long) hours + (minutes / MINUTES_PER_HOUR);
            minutes = 0;
        } else
            hours = (long) hours + (long) (minutes / MINUTES_PER_HOUR);

        if (!fields.containsKey(HOURS)) {
            days = (long) days + (hours / HOURS_PER_DAY);
            hours = 0;
        } else
            days = (long) days + (long) (hours / HOURS_PER_DAY);

        // Larger units without a field are then pushed down, days before hours before minutes. A
        // pattern without days therefore shows 90000 s as 25 h instead of 1 d 1 h.
        if (!fields.containsKey(DAYS))
            hours = hours + (days * HOURS_PER_DAY);

        if (!fields.containsKey(HOURS))
            minutes = minutes + (hours * MINUTES_PER_HOUR);

        if (!fields.containsKey(MINUTES))
            seconds = seconds + (minutes * SECONDS_PER_MINUTE);

        // Fields are written in pattern order, and units other than these four are skipped.
        for (DurationField item : items) {
            boolean zeroPadded = item.zeroPadded;
            int width = item.width;
            List<String> separators = item.separators;
            KeyValuePair<Integer, Boolean> precision = item.precision;

            int digits = precision.getKey();
            boolean exactPrecision = precision.getValue();

            switch (item.unit) {
            case DAYS: {
                KeyValuePair<Boolean, StringBuilder> output;
                // Values up to 1, including 0, take the first separator, and larger values take
                // the last.
                output = appendItem(lSeparatorBuilder, builder, days, width, (days > 1) ? separators.get(separators.size() - 1) : separators.get(0), zeroPadded, digits, exactPrecision, previousCallWrittenToOutput);
                // With trailing trim, the builder of held-back zero fields is carried on to the
                // next field.
                if (trimTrailing)
                    lSeparatorBuilder = output.getValue();
                previousCallWrittenToOutput = output.getKey();
                break;
            }
            case HOURS: {
                KeyValuePair<Boolean, StringBuilder> output;
                output = appendItem(lSeparatorBuilder, builder, hours, width, (hours > 1) ? separators.get(separators.size() - 1) : separators.get(0), zeroPadded, digits, exactPrecision, previousCallWrittenToOutput);
                if (trimTrailing)
                    lSeparatorBuilder = output.getValue();
                previousCallWrittenToOutput = output.getKey();
                break;
            }
            case MINUTES: {
                KeyValuePair<Boolean, StringBuilder> output;
                output = appendItem(lSeparatorBuilder, builder, minutes, width, (minutes > 1) ? separators.get(separators.size() - 1) : separators.get(0), zeroPadded, digits, exactPrecision, previousCallWrittenToOutput);
                if (trimTrailing)
                    lSeparatorBuilder = output.getValue();
                previousCallWrittenToOutput = output.getKey();
                break;
            }
            case SECONDS: {
                KeyValuePair<Boolean, StringBuilder> output;
                output = appendItem(lSeparatorBuilder, builder, seconds, width, (seconds > 1) ? separators.get(separators.size() - 1) : separators.get(0), zeroPadded, digits, exactPrecision, previousCallWrittenToOutput);
                if (trimTrailing)
                    lSeparatorBuilder = output.getValue();
                previousCallWrittenToOutput = output.getKey();
                break;
            }
            default:
                // skip other units.
            }
        }

        return builder.toString();
    }

    /**
     * Only the last pattern item is rounded to its fraction digits. All other units, and units
     * without a field, are floored so their remainder flows into smaller units.
     */
    private double truncateToUnit(double aItem, ChronoUnit aUnit, Map<ChronoUnit, DurationField> fields) {
        DurationField field = fields.get(aUnit);
        if (items.get(items.size() - 1) == field) {
            // With one fraction digit, 12.34 becomes round(123.4) / 10 = 12.3.
            int powerOf10 = (int) Math.pow(10.0, (field.precision.getKey()));
            return (double) Math.round(aItem * powerOf10) / powerOf10;
        }
        return Math.floor(aItem);
    }

    /**
     * Appends a single field to the output.
     *
     * @param aLeadBuilder    StringBuilder collecting zero fields that may still be trimmed.
     * @param aBuilder        StringBuilder containing the output string.
     * @param aValue          the value to be written.
     * @param aWidth          the minimum field width.
     * @param aSeparator      the separator appended after the value.
     * @param aZeroPadded     true for an uppercase pattern item.
     * @param aPrecision      the number of fraction digits.
     * @param aExactPrecision if true, always use exactly aPrecision fraction digits.
     * @param aZeroesSkip     true if leading fields are not trimmed or a field has already been written to the output.
     * @return a KeyValuePair containing the updated aZeroesSkip flag and aLeadBuilder.
     */
    private KeyValuePair<Boolean, StringBuilder> appendItem(StringBuilder aLeadBuilder, StringBuilder aBuilder, double aValue, int aWidth, String aSeparator, boolean aZeroPadded, int aPrecision, boolean aExactPrecision, boolean aZeroesSkip) {
        boolean zerosSkipped = aZeroesSkip;
        DecimalFormat format = decimalFormat.get();
        boolean formatHasExactFractionDigits = false;

        // Fraction digits are set only for fractional values or exact-precision items.
        // formatHasExactFractionDigits records this for the padding in appendNumber.
        if (aValue % 1.0 != 0.0d || aExactPrecision) {
            format.setMinimumFractionDigits(aPrecision);
            format.setMaximumFractionDigits(aPrecision);
            formatHasExactFractionDigits = true;
        } else {
            format.setMinimumFractionDigits(0);
        }

        // A field is written if it is positive, or if it is a zero-padded zero that follows
        // written output while trailing zeros are kept. Under trailing trim, a positive value
        // below 1 with no fraction digits is never written.
        if ((aValue > 0.0d || (aZeroPadded && zerosSkipped && !trimTrailing))
            && !(aValue < 1.0d && aValue > 0.0d && aPrecision == 0 && trimTrailing)) {
            // Zero fields buffered before the first positive field are leading fields and are
            // dropped.
            if (trimLeading && !zerosSkipped) {
                aLeadBuilder.setLength(0);
            }
            // Zero fields held back under trailing trim are emitted before this value, because a
            // later written field makes them inner fields.
            aBuilder.append(aLeadBuilder.toString());
            aLeadBuilder.setLength(0);

            appendNumber(aBuilder, aValue, aWidth, aPrecision, aSeparator, format, formatHasExactFractionDigits);
            // once a positive value has been written, later fields are no longer leading fields
            if (aValue > 0.0d && trimLeading)
                zerosSkipped = true;
        } else if (aValue < 1.0d && aValue > 0.0d && aPrecision == 0 && trimTrailing) {
            // skip this number
        } else if (aValue == 0.0d && trimTrailing && aZeroPadded) {
            // Under trailing trim, a zero-padded zero is held back in aLeadBuilder, so it only
            // appears if a later field is written.
            appendNumber(aLeadBuilder, aValue, aWidth, aPrecision, aSeparator, format, formatHasExactFractionDigits);
        }
        return new KeyValuePair<>(zerosSkipped, aLeadBuilder);
    }

    /**
     * Appends the formatted value left-padded with '0' characters, then the separator.
     */
    private void appendNumber(StringBuilder aBuilder, double aValue, int aWidth, int aPrecision, String aSeparator, DecimalFormat aFormat, boolean aFormatHasExactFractionDigits) {
        String text = aFormat.format(aValue);
        int zeroes = aWidth - text.length();
        // With fixed fraction digits, the width counts integer digits only. For width 2, one digit
        // and 5.5, the text is "5.5", 2 - 3 + 2 = 1 zero is added, giving "05.5".
        if (aFormatHasExactFractionDigits && aPrecision > 0) {
            zeroes += aPrecision + 1;
        }
        for (int i = 0; i < zeroes; i++) {
            // append(int) writes the character '0' whatever the locale's zero digit.
            aBuilder.append(0);
        }
        aBuilder.append(text);
        aBuilder.append(aSeparator);
    }

    /**
     * Returns the first index at or after pos that is not whitespace, or the text length.
     */
    private int skipWhitespace(String text, int pos) {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
        return pos;
    }

    /**
     * Reads number and separator pairs from aPosition onward and sums each number times its unit
     * in seconds. A separator must directly follow its number. With the default pattern, "1d 2h "
     * gives 86400 + 7200 = 93600 s.
     */
    @Override
    public Object parseObject(String aItem, ParsePosition aPosition) {
        boolean separatorReached = false;
        boolean parseIsFinished = false;
        double runningTotal = 0.0d;
        int startingIndex = aPosition.getIndex();
        String text = aItem;
        // parse the String to a double, until a separator is reached
        DecimalFormat format = decimalFormat.get();
        double value;
        ParsePosition itemEndPosition = new ParsePosition(startingIndex);
        try {
            // DecimalFormat.parse returns null when no number can be read at the position, and the
            // resulting exception ends parsing through the catch below.
            value = format.parse(text, itemEndPosition).doubleValue();

            while (!parseIsFinished) {
                // parse the value and the separator symbol to a number
                for (DurationField item : items) {
                    // Separators are tried from last to first, so a longer plural such as "days"
                    // is consumed before "day" can match its prefix.
                    for (int i = item.separators.size() - 1; i >= 0; i--) {
                        String currentSeparator = item.separators.get(i);
                        if (text.substring(itemEndPosition.getIndex()).startsWith(currentSeparator.trim())) {
                            separatorReached = true;
                            // ChronoUnit durations give 86400 s per day, 3600 per hour and 60 per
                            // minute.
                            runningTotal += (value) * item.unit.getDuration().getSeconds();
                            // The index advances by the trimmed separator length, then past any
                            // whitespace.
                            itemEndPosition.setIndex(itemEndPosition.getIndex() + currentSeparator.trim().length());
                            itemEndPosition.setIndex(skipWhitespace(aItem, itemEndPosition.getIndex()));
                        }
                    }
                }
                // text is the whole input, so for non-empty input the loop ends only through an
                // exception.
                if (!text.isEmpty()) {
                    value = format.parse(text, itemEndPosition).doubleValue();
                } else {
                    parseIsFinished = true;
                }
            }
        } catch (Exception e) {
            // parsing stops once no further number can be read
        }

        // The error index is set only when no separator was ever matched. A measure in seconds, 0
        // if nothing matched, is returned either way.
        if (!separatorReached) {
            aPosition.setErrorIndex(itemEndPosition.getIndex());
        } else {
            aPosition.setIndex(itemEndPosition.getIndex());
            aPosition.setErrorIndex(-1);
        }

        return new TLcdISO19103Measure(runningTotal, UnitOfMeasures.SECONDS_SEC);
    }

    @Override
    public boolean equals(Object aObject) {
        // Equality uses pattern and locale only; items and trim flags are derived from the
        // pattern.
        if (this == aObject) return true;
        if (aObject == null || getClass() != aObject.getClass()) return false;
        DurationFormat that = (DurationFormat) aObject;
        if (!pattern.equals(that.pattern)) {
            return false;
        }

        return locale != null ? locale.equals(that.locale) : that.locale == null;
    }

    @Override
    public int hashCode() {
        int lResult = pattern.hashCode();
        lResult = 31 * lResult + (locale != null ? locale.hashCode() : 0);
        return lResult;
    }

    @Override
    public String toString() {
        return "TLcdDurationFormat{" +
               "fPattern='" + pattern + '\'' +
               ", fLocale=" + locale +
               '}';
    }
}
