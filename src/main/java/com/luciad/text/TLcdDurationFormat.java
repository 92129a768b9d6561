package com.luciad.text;

import com.luciad.util.TLcdPair;
import com.luciad.util.iso19103.ILcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103Measure;
import com.luciad.util.iso19103.TLcdISO19103MeasureTypeCodeExtension;
import com.luciad.util.iso19103.TLcdUnitOfMeasureFactory;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * <p>
 *   <code>TLcdDurationFormat</code> allows you to format ISO 19103 duration measures ({@code ILcdISO19103Measure}) into String
 *   and parse String to retrieve the corresponding duration measure. The seconds unit is used for the parsed measure (e.g 1h30m will be
 *   converted into a measure with value equals to 5400 seconds)
 * </p>
 * <p>
 * A pattern is a sequence of items. Every duration item consists of:
 * <ul>
 *   <li>a letter describing the kind of the duration (<code>d</code> day, <code>h</code> hour, <code>m</code> minute or
 *   <code>s</code> second). An uppercase letter means that the item must appear even if it is zero.</li>
 *   <li>the number of letters describing the minimum amount of digits to be printed</li>
 *   <li>optionally a dot followed by the decimal number settings :
 *   <ul>
 *     <li>the number of characters after the dot describes the number of decimals to print. Decimals are only printed for the last item.</li>
 *     <li>if the first character is a lowercase 'f', the decimals are allowed to be omitted if zero</li>
 *     <li>any other character makes the decimals appear even if zero</li>
 *   </ul>
 *   </li>
 *   <li>followed by "{", the separators specific to that duration kind and "}"</li>
 * </ul>
 * </p>
 * <p>
 * The separators inside the curly braces are separated by ':'. The first separator is used for values up to 1,
 * the last separator is used for values greater than 1. Separators cannot consist of whitespace only.
 * </p>
 * <p>
 * A pattern can also contain a trim item: <code>TL</code> trims the leading zero items, <code>TR</code> trims the trailing
 * zero items and <code>TLR</code> does both.
 * </p>
 */
public final class TLcdDurationFormat extends Format {

  public static final String MINIMUM_PATTERN = "d {d } h {h } m {m } s.f {s}";
  public static final String LONG_SEPARATORS_PATTERN = "d {day :days } h {hour :hours } m {minute :minutes } s.f {second :seconds }";
  /**
   * Uppercase items with TLR keep zeros between non-zero items but drop leading and trailing ones.
   * With ASCII digits, 3605 s gives "01h 00m 05s" and 5 s gives "05s".
   */
  public static final String NON_ZERO_ONLY = "DD {d } HH {h } MM {m } SS.f {s} TLR";

  private static final int SECONDS_PER_MINUTE = 60;
  private static final int MINUTES_PER_HOUR = 60;
  private static final int HOURS_PER_DAY = 24;
  private static final int SECONDS_PER_HOUR = SECONDS_PER_MINUTE * MINUTES_PER_HOUR;
  private static final int SECONDS_PER_DAY = SECONDS_PER_HOUR * HOURS_PER_DAY;

  private static final int DAY = 0;
  private static final int HOUR = 1;
  private static final int MINUTE = 2;
  private static final int SECOND = 3;
  private static final int ITEM_COUNT = 4;

  private final String pattern;
  private final Locale fLocale;
  private final ThreadLocal<DecimalFormat> decimalFormat;
  private final boolean trimLeft;
  private final boolean trimRight;
  private final boolean[] mustAppearFlags;
  private final int[] minAmountOfDigits;

  private List<Integer> itemIndices = new ArrayList<>();
  private List<String> daySeparators = new ArrayList<>();
  private List<String> hourSeparators = new ArrayList<>();
  private List<String> minuteSeparators = new ArrayList<>();
  private List<String> secondSeparators = new ArrayList<>();
  private List<List<String>> separatorsPerItem = new ArrayList<>();
  private HashMap<Integer, TLcdPair<Integer, Boolean>> decimalSettings = new HashMap<>();

  /**
   * Constructs a {@code TLcdDurationFormat} with the NON_ZERO_ONLY pattern and the default locale.
   */
  public TLcdDurationFormat() {
    this(NON_ZERO_ONLY, Locale.getDefault());
  }

  /**
   * Constructs a {@code TLcdDurationFormat} with the given pattern and the default locale.
   *
   * @param aPattern The pattern wanted as a String.
   */
  public TLcdDurationFormat(String aPattern) {
    this(aPattern, Locale.getDefault());
  }

  /**
   * Constructs a {@code TLcdDurationFormat} with the given pattern and the specified locale.
   *
   * @param aPattern The pattern wanted as a String.
   * @param aLocale The locale.
   */
  public TLcdDurationFormat(String aPattern, Locale aLocale) {
    Objects.requireNonNull(aPattern, "Duration format pattern cannot be null");
    Objects.requireNonNull(aLocale, "Duration format locale cannot be null");

    fLocale = aLocale;
    // The format is stored per thread because appendItem changes its fraction-digit settings for
    // every item.
    decimalFormat = ThreadLocal.withInitial(() -> (DecimalFormat) DecimalFormat.getNumberInstance(fLocale));


    boolean daysMustAppear = false;
    int minAmountOfDaysNumbers = 0;
    boolean hoursMustAppear = false;
    int minAmountOfHoursNumbers = 0;
    boolean minutesMustAppear = false;
    int minAmountOfMinutesNumbers = 0;
    boolean secondsMustAppear = false;
    int minAmountOfSecondsNumbers = 0;
    boolean mustTrimLeft = false;
    boolean mustTrimRight = false;

    pattern = aPattern;
    List<String> splitFormat = Arrays.asList(pattern.split("[{}]"));
    // Splitting on braces alternates item text (even index) and separator text (odd index). A trim
    // item has no braces, so it keeps this pairing only when it ends the pattern.
    for (int i = 0; i < splitFormat.size(); i+=2) {
      int amountOfDecimals = 0;
      boolean decimalMustAppear = false;
      String currentItem = splitFormat.get(i).trim(); // Removes whitespaces if user mistakenly added one between 'H' and '{'
      // This is taken before the dot split, so "s.f" is still recognized as a seconds item.
      char firstChar = currentItem.charAt(0);
      List<String> currentItemSplit = Arrays.asList(currentItem.split("\\."));
      if (currentItemSplit.size() > 2) {
        throw new IllegalArgumentException("Items can only contain one dot character to differentiate their integer part from their decimal one.");
      } else if (currentItemSplit.size() == 2) {
        currentItem = currentItemSplit.get(0);
        // Every character after the dot counts as a decimal, so ".ff" allows two decimals that may
        // be omitted when zero.
        amountOfDecimals = currentItemSplit.get(1).length();
        decimalMustAppear = currentItemSplit.get(1).charAt(0) != 'f'; // any character other than 'f' forces the decimals to appear
      }
      switch (firstChar) {
        case 'D':
        case 'd':
          daysMustAppear = firstChar == 'D';
          // The letter count is the minimum number of integer digits. "HH" prints 5 hours as "05".
          minAmountOfDaysNumbers = currentItem.length();
          daySeparators = Arrays.asList(splitFormat.get(i+1).split(":"));
          itemIndices.add(DAY);
          decimalSettings.put(DAY, new TLcdPair<>(amountOfDecimals, decimalMustAppear));
          break;
        case 'H':
        case 'h':
          hoursMustAppear = firstChar == 'H';
          minAmountOfHoursNumbers = currentItem.length();
          hourSeparators = Arrays.asList(splitFormat.get(i+1).split(":"));
          itemIndices.add(HOUR);
          decimalSettings.put(HOUR, new TLcdPair<>(amountOfDecimals, decimalMustAppear));
          break;
        case 'M':
        case 'm':
          minutesMustAppear = firstChar == 'M';
          minAmountOfMinutesNumbers = currentItem.length();
          minuteSeparators = Arrays.asList(splitFormat.get(i+1).split(":"));
          itemIndices.add(MINUTE);
          decimalSettings.put(MINUTE, new TLcdPair<>(amountOfDecimals, decimalMustAppear));
          break;
        case 'S':
        case 's':
          secondsMustAppear = firstChar == 'S';
          minAmountOfSecondsNumbers = currentItem.length();
          secondSeparators = Arrays.asList(splitFormat.get(i+1).split(":"));
          itemIndices.add(SECOND);
          decimalSettings.put(SECOND, new TLcdPair<>(amountOfDecimals, decimalMustAppear));
          break;
        case 'T':
          switch (currentItem) {
            case "TL":
              mustTrimLeft = true;
              break;
            case "TR":
              mustTrimRight = true;
              break;
            case "TLR":
              mustTrimLeft = true;
              mustTrimRight = true;
              break;
            default:
              throw new IllegalArgumentException(String.format("Unrecognized trim option %s", currentItem));
          }
          break;
        default:
          throw new IllegalArgumentException(String.format("Unrecognized option %s", firstChar));
      }
    }

    trimLeft = mustTrimLeft;
    trimRight = mustTrimRight;

    mustAppearFlags = new boolean[]{daysMustAppear, hoursMustAppear, minutesMustAppear, secondsMustAppear};
    minAmountOfDigits = new int[]{minAmountOfDaysNumbers, minAmountOfHoursNumbers, minAmountOfMinutesNumbers, minAmountOfSecondsNumbers};

    separatorsPerItem.add(daySeparators);
    separatorsPerItem.add(hourSeparators);
    separatorsPerItem.add(minuteSeparators);
    separatorsPerItem.add(secondSeparators);

    // separators must contain more than whitespace
    for (List<String> separators : separatorsPerItem) {
      for (String separator : separators) {
        if (separator.trim().length() == 0) {
          throw new IllegalArgumentException("Separators cannot only consist in whitespaces");
        }
      }
    }
  }

  /**
   * Returns the pattern associated to this duration format.
   */
  public String getPattern() {
    return pattern;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer toAppendTo, FieldPosition pos) {
    // Only measures whose unit has the duration measure type are formatted. Anything else throws.
    if (aObject instanceof ILcdISO19103Measure && ((ILcdISO19103Measure) aObject).getUnitOfMeasure() != null &&
        TLcdISO19103MeasureTypeCodeExtension.DURATION.equals(((ILcdISO19103Measure) aObject).getUnitOfMeasure().getMeasureType())) {
      return toAppendTo.append(formatMeasure((ILcdISO19103Measure) aObject));
    }

    throw new IllegalArgumentException(String.format("%s is not supported. TLcdDurationFormat only supports ILcdISO19103Measure objects with a duration unit.",
                                                     aObject.toString()));
  }

  private String formatMeasure(ILcdISO19103Measure aTime) throws IllegalArgumentException {
    // sb receives the result, while the buffer below holds zero items that may still be trimmed.
    StringBuilder sb = new StringBuilder();
    // convert the measure to seconds for easier computations
    double time_seconds = aTime.getUnitOfMeasure().convertToStandard(aTime.getValue());
    // Negative durations are rejected, so every item value is at least 0.
    if (time_seconds < 0) {
      throw new IllegalArgumentException(String.format("Cannot format negative unit of duration: %f", time_seconds));
    }

    double d, h, m;
    d = h = m = 0.0;

    // this flag is used to check if items before were all 0. If so, the left trim will be applied
    boolean hasNonZeroItemsBefore = !trimLeft;
    // With TR, required zero items wait here and are written only when a later non-zero item is
    // printed. Trailing ones are dropped. Without TR this buffer stays empty.
    StringBuilder bufferStringBuilder = new StringBuilder();

    // iterate over the items in the order of the pattern; each item subtracts the values of the items computed before it
    for (int i = 0; i < itemIndices.size(); i++) {
      int index = itemIndices.get(i);
      boolean mustAppear = mustAppearFlags[index];
      int minChars = minAmountOfDigits[index];
      List<String> separators = separatorsPerItem.get(index);
      TLcdPair<Integer, Boolean> decimalPair = decimalSettings.get(index);
      boolean isLastItem = i == itemIndices.size()-1;
      // Decimals are printed only for the last item.
      int amountOfDecimals = isLastItem ? decimalPair.getKey() : 0;
      boolean decimalsMustAppearIfZero = decimalPair.getValue();

      switch (index) {
        case DAY:
          d = time_seconds / SECONDS_PER_DAY;
          // no flooring is done if this is the last duration item
          if (!isLastItem) {
            d = (long) d;
          }
          // Values above 1 take the last separator and values up to 1 take the first. In
          // LONG_SEPARATORS_PATTERN, 1 gives "day " and 2 gives "days ". With a single separator,
          // both cases use it.
          TLcdPair<Boolean, StringBuilder> resultDays = appendItem(bufferStringBuilder, sb, d, minChars, d > 1 ? separators.get(separators.size()-1) : separators.get(0), mustAppear, amountOfDecimals, decimalsMustAppearIfZero, hasNonZeroItemsBefore);
          if (trimRight) {
            bufferStringBuilder = resultDays.getValue();
          }
          hasNonZeroItemsBefore = resultDays.getKey();
          break;
        case HOUR:
          h = (time_seconds - d * SECONDS_PER_DAY) / SECONDS_PER_HOUR;
          if (!isLastItem) {
            h = (long) h;
          }
          TLcdPair<Boolean, StringBuilder> resultHours = appendItem(bufferStringBuilder, sb, h, minChars, h > 1 ? separators.get(separators.size()-1) : separators.get(0), mustAppear, amountOfDecimals, decimalsMustAppearIfZero, hasNonZeroItemsBefore);
          if (trimRight) {
            bufferStringBuilder = resultHours.getValue();
          }
          hasNonZeroItemsBefore = resultHours.getKey();
          break;
        case MINUTE:
          m = (time_seconds - h * SECONDS_PER_HOUR - d * SECONDS_PER_DAY) / SECONDS_PER_MINUTE;
          if (!isLastItem) {
            m = (long) m;
          }
          TLcdPair<Boolean, StringBuilder> resultMinutes = appendItem(bufferStringBuilder, sb, m, minChars, m > 1 ? separators.get(separators.size()-1) : separators.get(0), mustAppear, amountOfDecimals, decimalsMustAppearIfZero, hasNonZeroItemsBefore);
          if (trimRight) {
            bufferStringBuilder = resultMinutes.getValue();
          }
          hasNonZeroItemsBefore = resultMinutes.getKey();
          break;
        case SECOND:
          double s = time_seconds - h*SECONDS_PER_HOUR - m*SECONDS_PER_MINUTE - d*SECONDS_PER_DAY;
          if (!isLastItem) {
            s = (long) s;
          }
          TLcdPair<Boolean, StringBuilder> resultSeconds = appendItem(bufferStringBuilder, sb, s, minChars, s > 1 ? separators.get(separators.size()-1) : separators.get(0), mustAppear, amountOfDecimals, decimalsMustAppearIfZero, hasNonZeroItemsBefore);
          if (trimRight) {
            bufferStringBuilder = resultSeconds.getValue();
          }
          hasNonZeroItemsBefore = resultSeconds.getKey();
          break;
      }
    }
    return sb.toString();
  }

  /**
   * This method adds an item to a StringBuilder while applying the trim and appearance rules defined by the parameters.
   * @param aTempBuffer This {@code StringBuilder} is a temporary buffer that will only be printed out if following items will be printed.
   * @param aSb The {@code StringBuilder} printed into.
   * @param aValue The value to print.
   * @param aMinAmountOfDigits The minimum amount of digits mandatory. It is respected by prepending 0s if needed.
   * @param aSeparator The separator to print after the value.
   * @param aMustAppear True if the item must appear even if it is 0, false otherwise.
   * @param aAmountOfDecimals The amount of decimals output. This amount is respected by padding with 0s or rounding.
   * @param aDecimalsMustAppearIfZero If true, decimals will be outputted even if their value is 0.
   *                                  If false, then no decimals will be output if they are equal to zero.
   * @param aHasNonZeroItemsBefore Boolean associated to the application of the 'TL' trim rule. If true, no 'TL' trim
   *                               will be applied anymore.
   * @return The value of {@code aHasNonZeroItemsBefore} and {@code aTempBuffer}, wrapped in a {@link com.luciad.util.TLcdPair},
   * updated (if necessary) with the appearance of an item that is greater than 0.
   */
  private TLcdPair<Boolean, StringBuilder> appendItem(StringBuilder aTempBuffer, StringBuilder aSb, double aValue, int aMinAmountOfDigits, String aSeparator, boolean aMustAppear, int aAmountOfDecimals, boolean aDecimalsMustAppearIfZero, boolean aHasNonZeroItemsBefore) {
    DecimalFormat df = decimalFormat.get();
    boolean hasDecimals = false;
    // Only a fractional value or forced decimals use the item's decimal count. A non-last item has
    // count 0, so its digits are rounded to an integer.
    if (aValue % 1 != 0 || aDecimalsMustAppearIfZero) {
      df.setMinimumFractionDigits(aAmountOfDecimals);
      df.setMaximumFractionDigits(aAmountOfDecimals);
      hasDecimals = true;
    } else {
      // the shared format may still hold the fraction digits of a previous item
      df.setMinimumFractionDigits(0);
    }
    // With no decimals such a value would round to 0 or 1, so under TR it is dropped.
    if (aValue < 1 && aValue > 0 && aAmountOfDecimals == 0 && trimRight) {
      // a value between 0 and 1 without decimals is trimmed
    } else if (aValue > 0 || (aMustAppear && aHasNonZeroItemsBefore && !trimRight)) {
      // Nothing non-zero has been printed yet, so the buffered zeros are leading and are discarded
      // under TL.
      if (trimLeft && !aHasNonZeroItemsBefore) {
        aTempBuffer.setLength(0);
      }
      aSb.append(aTempBuffer.toString());
      aTempBuffer.setLength(0);
      appendNumber(aSb, aValue, aMinAmountOfDigits, aAmountOfDecimals, aSeparator, df, hasDecimals);
      if (aValue > 0 && trimLeft) {
        // following zero items are no longer leading items
        aHasNonZeroItemsBefore = true;
      }
    } else if (aValue == 0 && trimRight && aMustAppear) {
      // value is 0 and cannot be trimmed
      appendNumber(aTempBuffer, aValue, aMinAmountOfDigits, aAmountOfDecimals, aSeparator, df, hasDecimals);
    }
    return new TLcdPair<>(aHasNonZeroItemsBefore, aTempBuffer);
  }

  /**
   * Formats a double and appends it, followed by the separator.
   * @param aSb The {@code StringBuilder} printed into.
   * @param aValue The value to print.
   * @param aMinAmountOfDigits The minimum amount of digits mandatory. It is respected by prepending 0s if needed.
   * @param aAmountOfDecimals The amount of decimals output.
   * @param aSeparator The separator to print after the value.
   * @param df The {@code DecimalFormat} used to format the value.
   * @param aHasDecimals True if there should be decimals, false otherwise.
   */
  private void appendNumber(StringBuilder aSb, double aValue, int aMinAmountOfDigits, int aAmountOfDecimals, String aSeparator, DecimalFormat df, boolean aHasDecimals) {
    String itemString = df.format(aValue);
    // Integer digits are padded to the minimum, so the decimal separator and fraction digits are
    // added back. Example: two digits and one decimal for 5.5 gives "5.5", 2 - 3 + 2 = 1 zero, so
    // "05.5".
    int amountOfZero = aMinAmountOfDigits - itemString.length() + (aHasDecimals && aAmountOfDecimals > 0 ? aAmountOfDecimals+1 : 0);
    for (int j = 0; j < amountOfZero; j++) {
      // This appends the character '0'.
      aSb.append(0);
    }
    aSb.append(itemString);
    aSb.append(aSeparator);
  }

  private int skipWhitespace(String aString, int aIndex) {
    while (aIndex < aString.length() && Character.isWhitespace(aString.charAt(aIndex))) {
      aIndex++;
    }
    return aIndex;
  }

  @Override
  public Object parseObject(String aSource, ParsePosition pos) {
    int firstItemToCheck = 0;
    boolean doneParsing = false;
    boolean parsedSomething = false;
    Double[] parseResults = {0.0, 0.0, 0.0, 0.0};
    int indexPos = pos.getIndex();
    String leftToParse = aSource;
    DecimalFormat df = decimalFormat.get();

    ParsePosition pp = new ParsePosition(indexPos);
    try {
      // DecimalFormat returns null when no number can be read. The resulting exception ends
      // parsing with the values collected so far.
      double val = df.parse(leftToParse, pp).doubleValue();

      while (!doneParsing) {
        for (int i = firstItemToCheck; i < ITEM_COUNT; i++) {
          // iterates over the separators in reverse order
          for (int j = separatorsPerItem.get(i).size() - 1; j >= 0; j--) {
            String separator = separatorsPerItem.get(i).get(j);
            if (leftToParse.substring(pp.getIndex()).startsWith(separator.trim())) {
              // Later numbers are matched only against this unit or smaller ones, so parsed text
              // must list units from largest to smallest.
              firstItemToCheck = i;
              parseResults[i] = val;
              // The position advances by the trimmed separator, and the whitespace skip then
              // absorbs any spacing that differs.
              pp.setIndex(pp.getIndex() + separator.trim().length());
              pp.setIndex(skipWhitespace(aSource, pp.getIndex()));
              parsedSomething = true;
            }
          }
        }
        // leftToParse is the whole source, so the loop ends at the seconds item or through the
        // catch below.
        if (leftToParse.isEmpty() || firstItemToCheck == SECOND) {
          doneParsing = true;
        } else {
          val = df.parse(leftToParse, pp).doubleValue();
        }
      }
    } catch (Exception e) {
      // Do nothing
    }

    // An error index of -1 marks success. Without any matched separator the error is reported at
    // the position reached.
    if (!parsedSomething) {
      pos.setErrorIndex(pp.getIndex());
    } else {
      pos.setIndex(pp.getIndex());
      pos.setErrorIndex(-1);
    }

    // convert to seconds
    double seconds = SECONDS_PER_DAY * parseResults[DAY] + SECONDS_PER_HOUR * parseResults[HOUR] +
                     SECONDS_PER_MINUTE * parseResults[MINUTE] + parseResults[SECOND];

    return new TLcdISO19103Measure(seconds, TLcdUnitOfMeasureFactory.DURATION_SECONDS);
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }

    TLcdDurationFormat that = (TLcdDurationFormat) aO;

    // Equality and hash use only the pattern and the locale, because all other state is built from
    // them.
    if (!pattern.equals(that.pattern)) {
      return false;
    }
    return fLocale != null ? fLocale.equals(that.fLocale) : that.fLocale == null;
  }

  @Override
  public int hashCode() {
    int result = pattern.hashCode();
    result = 31 * result + (fLocale != null ? fLocale.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "TLcdDurationFormat{" +
           "fPattern='" + pattern + '\'' +
           ", fLocale=" + fLocale +
           '}';
  }
}
