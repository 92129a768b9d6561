package com.luciad.text.gars;

import com.luciad.internal.samples.gxy.grid.gars.GARSGrid;
import com.luciad.internal.samples.gxy.grid.gars.GARSGridCoordinate;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.ILcdFormatter;
import com.luciad.util.ILcdParser;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.map.multilevelgrid.TLcdMultilevelGridUtil;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Objects;

/**
 * Formatter / parser for converting between GARS grid coordinates
 * and points.
 * <p>
 * It is possible to define your own format, using the grid coordinate components
 * {@code X, Y, Q, K}. Modifiers can be provided to define a minimum character length.
 * </p>
 * <p>
 * Here follows a list of possible format components:
 * <ul>
 * <li>{@code X}: column symbol, without padding.</li>
 * <li>{@code X2}: column symbol with minimum length of 2 characters.</li>
 * <li>{@code X3}: column symbol with minimum length of 3 characters.</li>
 * <li>{@code Y}: row symbol (same as {@code Y2}).</li>
 * <li>{@code Q}: quadrant symbol.</li>
 * <li>{@code K}: keypad symbol.</li>
 * </ul>
 * </p>
 * <p>
 * A few examples:
 * <ul>
 * <li>{@code X2Y}: "60AA", "591AA"</li>
 * </ul>
 * Note that in GARS minimum length is used to pad the column with leading zeros.
 * One more example to clarify that before: Because {@code X2} is used, the column gets a minimum length of 2 characters.
 * For column "3", there would be only 1 character, so a zero is prepended such that the result is "03".
 * </p>
 */
public class TLcdGARSFormat extends Format implements ILcdFormatter, ILcdParser {

  /**
   * The grid coordinate's level of accuracy.
   */
  public enum Precision {
    /**
     * Specifies the most coarse level of accuracy in the grid coordinate
     * hierarchy: Cell.
     */
    CELL,
    /**
     * Specifies an intermediate level of accuracy in the grid coordinate
     * hierarchy: Cell - Quadrant.
     */
    QUADRANT,
    /**
     * Specifies the most detailed level of accuracy in the grid
     * coordinate hierarchy: Cell - Quadrant - Keypad.
     */
    KEYPAD
  }

  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
  private static final char zeroChar = '0';
  private static final char padChar = ' ';

  private String customFormat;
  private Precision precision;
  private final GARSGridCoordinate gridCoordinate = new GARSGridCoordinate();
  private final GARSGrid gridBounds = new GARSGrid();

  /**
   * Constructs a format with a {@link com.luciad.text.gars.TLcdGARSFormat.Precision} of {@link com.luciad.text.gars.TLcdGARSFormat.Precision#KEYPAD keypad}.
   */
  public TLcdGARSFormat() {
    this(Precision.KEYPAD);
  }

  /**
   * Constructs a format with a given {@link com.luciad.text.gars.TLcdGARSFormat.Precision}.
   *
   * @param aPrecision the grid coordinate's level of accuracy.
   */
  public TLcdGARSFormat(Precision aPrecision) {
    // A null precision is rejected, because getFormat switches on it when no custom format is
    // given.
    precision = Objects.requireNonNull(aPrecision);
  }

  /**
   * Constructs a format with a custom format string.
   * <p>
   * Here follows a list of possible format components that can be used to construct your own format:
   * <ul>
   *   <li>{@code X}: column symbol, without padding.</li>
   *   <li>{@code X2}: column symbol with minimum length of 2 characters.</li>
   *   <li>{@code X3}: column symbol with minimum length of 3 characters.</li>
   *   <li>{@code Y}: row symbol (same as {@code Y2}).</li>
   *   <li>{@code Q}: quadrant symbol.</li>
   *   <li>{@code K}: keypad symbol.</li>
   * </ul>
   * A few <b>examples</b>:
   * <ul>
   *   <li>{@code X2Y}: "60AA", "591AA"</li>
   * </ul>
   * Note that in GARS minimum length is used to pad the column with leading zeros.
   * One more example to clarify that before: Because {@code X2} is used, the column gets a minimum length of 2 characters.
   * For column "3", there would be only 1 character, so a zero is prepended such that the result is "03".
   * </p>
   *
   * @param aFormat the format
   */
  public TLcdGARSFormat(String aFormat) {
    customFormat = Objects.requireNonNull(aFormat);
  }

  /**
   * Returns the pattern of this formatter.
   *
   * @return the pattern of this formatter.
   */
  public String getPattern() {
    return getFormat();
  }

  /**
   * Returns the grid coordinate's level of accuracy.
   *
   * @return the grid coordinate's level of accuracy
   */
  public Precision getPrecision() {
    return precision;
  }

  /**
   * Sets the grid coordinate's level of accuracy.
   *
   * @param aPrecision the grid coordinate's new level of accuracy
   */
  public void setPrecision(Precision aPrecision) {
    this.precision = Objects.requireNonNull(aPrecision);
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPosition) {
    Objects.requireNonNull(aObject, "Object to format should not be null");
    Objects.requireNonNull(aToAppendTo, "String buffer to append to should not be null");

    if (aObject instanceof ILcdPoint) {
      ILcdPoint point = (ILcdPoint) aObject;
      try {
        aToAppendTo.append(formatPoint(point));
      } catch (TLcdOutOfBoundsException e) {
        // The point cannot be mapped into the grid. The checked exception is wrapped because
        // Format.format cannot throw it.
        throw new IllegalArgumentException("GARS format: object[" + aObject + "] is outside the grid bounds[" + gridBounds + "]", e);
      }
    } else {
      throw new IllegalArgumentException("GARS format: object[" + aObject + "] is not an ILcdPoint");
    }
    return aToAppendTo;
  }

  @Override
  public ILcdPoint parse(String aString) throws IllegalArgumentException {
    Objects.requireNonNull(aString, "String to parse should not be null");
    try {
      // Parsing starts at 0 and does not require the whole string to be consumed, so trailing
      // characters after the format are ignored.
      return parseGridPoint(aString, new ParsePosition(0), getFormat());
    } catch (ParseException exception) {
      throw new IllegalArgumentException("Parsing '" + aString + "' failed", exception);
    }
  }

  @Override
  public ILcdPoint parseObject(String aSource, ParsePosition aPosition) {
    Objects.requireNonNull(aSource, "Source to parse should not be null");
    Objects.requireNonNull(aPosition, "Position should not be null");

    int initialParsePosition = aPosition.getIndex();

    try {
      return parseGridPoint(aSource, aPosition, getFormat());
    } catch (ParseException aE) {
      aPosition.setErrorIndex(aPosition.getIndex());
      aPosition.setIndex(initialParsePosition);
    }

    return null;
  }

  private String formatPoint(ILcdPoint aLonLatPoint) throws TLcdOutOfBoundsException {
    // Level 3 is passed to the grid utility for formatting, while parsing passes 4 to pointAtSFCT.
    // This uses shared mutable fields, so one instance must not format from several threads at
    // once.
    TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(aLonLatPoint, 3, gridBounds, geodeticReference, gridCoordinate);
    return formatCoordinate(gridCoordinate, getFormat());
  }

  private String formatCoordinate(GARSGridCoordinate aCoordinate, String aFormat) {
    StringBuilder builder = new StringBuilder();

    for (int i = 0; i < aFormat.length(); i++) {
      char character = aFormat.charAt(i);
      if (character == 'Q') {
        builder.append(aCoordinate.getQuadrant());
      } else if (character == 'K') {
        builder.append(aCoordinate.getKeypad());
      } else if (character == 'X') {
        // Only one digit is read after X or Y. It must be 2 or 3, otherwise
        // parseMinimumCharacterLength throws. "X2" pads column 3 to "03".
        if (i + 1 < aFormat.length() && Character.isDigit(aFormat.charAt(i + 1))) {
          int minimumCharacterLength = parseMinimumCharacterLength(aFormat.substring(i + 1, i + 2));
          i++;
          builder.append(TLinStringUtil.leftPad(String.valueOf(aCoordinate.getCellX()), minimumCharacterLength, zeroChar));
        } else {
          builder.append(aCoordinate.getCellX());
        }
      } else if (character == 'Y') {
        String cellRowName = cellRowToLetters(aCoordinate.getCellY());

        if (i + 1 < aFormat.length() && Character.isDigit(aFormat.charAt(i + 1))) {
          int minimumCharacterLength = parseMinimumCharacterLength(aFormat.substring(i + 1, i + 2));
          i++;
          // Row names are always two letters, so padding with spaces to width 2 or 3 only adds
          // leading blanks for width 3.
          builder.append(TLinStringUtil.leftPad(cellRowName, minimumCharacterLength, padChar));
        } else {
          builder.append(cellRowName);
        }
      } else {
        builder.append(character);
      }
    }
    return builder.toString();
  }

  private static int parseMinimumCharacterLength(String aMinimumCharacterLength) {
    int minimumCharacterLength = Integer.parseInt(aMinimumCharacterLength);

    if (minimumCharacterLength == 2 || minimumCharacterLength == 3) {
      return minimumCharacterLength;
    } else {
      throw new IllegalArgumentException("Invalid minimum character length for a CGRS grid coordinate. It should be 2 or 3. " +
                                         "Instead it was: " + minimumCharacterLength);
    }
  }

  private String cellRowToLetters(int aCellRow) {
    // Cell rows start at 1 and encode as two base-24 letters: row 1 -> (0,0) "AA", row 25 -> (1,0)
    // "BA", row 360 -> (14,23) "QZ". The first letter varies slowest, so rows sort alphabetically.
    int firstChar = (aCellRow - 1) / 24;
    int secondChar = (aCellRow - 1) % 24;

    return "" + cellRowLetter(firstChar) + cellRowLetter(secondChar);
  }

  private char cellRowLetter(int aCellRow) {
    int remainder = aCellRow;
    if (remainder > 12) {
      remainder += 2; // Skip I and O
    } else if (remainder > 7) {
      remainder += 1; // Skip I
    }
    return (char) ('A' + (char) remainder);
  }

  private ILcd2DEditablePoint parseGridPoint(String aSource,
                                             ParsePosition aParsePosition,
                                             String aFormat) throws ParseException {
    GARSGridCoordinate gridCoordinate = parseGridCoordinate(aSource, aParsePosition, aFormat);

    if (gridCoordinate == null) {
      throw new ParseException("Parsing For GARS Coordinate [" + aSource + "] failed at position", aParsePosition.getErrorIndex());
    }

    // A fresh point is created on every parse. Callers may keep the result, because no state
    // inside this format refers to it.
    ILcd2DEditablePoint editablePointSFCT = new TLcdLonLatPoint();
    try {
      TLcdMultilevelGridUtil.pointAtSFCT(
          gridCoordinate,
          gridBounds,
          4, editablePointSFCT
      );
    } catch (TLcdOutOfBoundsException e) {
      // Reported at offset 0 because the coordinate could be read but lies outside the grid
      // bounds, so no single character is at fault.
      throw (ParseException) new ParseException(e.getMessage(), 0).initCause(e);
    }
    return editablePointSFCT;
  }

  /**
   * Parses a grid coordinate according to the given format.
   * Returns null, with the error index set, when the parse position
   * lies outside the string.
   */
  private GARSGridCoordinate parseGridCoordinate(String aString, ParsePosition aParsePosition, String aFormat) throws ParseException {
    // An index outside the string, including an empty string, gives null with the error index set.
    // parseGridPoint turns that null into a ParseException.
    if (aParsePosition.getIndex() < 0 || aParsePosition.getIndex() >= aString.length()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    int cellX = 0;
    int cellY = 0;
    int quadrantNumber = 0;
    int keypadNumber = 0;

    // The loop also stops once the whole input is consumed. A string shorter than the format is
    // therefore accepted up to that point, e.g. "X3YQK" with "006AG" parses as a cell.
    for (int i = 0; i < aFormat.length() && aString.length() != aParsePosition.getIndex(); i++) {
      char character = aFormat.charAt(i);
      if (character == 'X') {
        // The length digit after X or Y only matters when formatting. When parsing it is skipped,
        // and the column is read with one to three digits whatever the width.
        if (i + 1 < aFormat.length() && Character.isDigit(aFormat.charAt(i + 1))) {
          i++;
        }
        cellX = parseCellColumn(aString, aParsePosition);

      } else if (character == 'Y') {
        if (i + 1 < aFormat.length() && Character.isDigit(aFormat.charAt(i + 1))) {
          i++;
        }
        cellY = parseCellRow(aString, aParsePosition);

      } else if (character == 'Q') {
        quadrantNumber = parseDigitSymbol(aString, aParsePosition, "Quadrant");

      } else if (character == 'K') {
        keypadNumber = parseDigitSymbol(aString, aParsePosition, "Keypad");

      } else if (character == aString.charAt(aParsePosition.getIndex())) {
        aParsePosition.setIndex(aParsePosition.getIndex() + 1);
      } else {
        throw new ParseException(
            "Separator character in format (' " +
                character +
                " ') and string (' " +
                aString.charAt(aParsePosition.getIndex()) +
                " ') don't match.",
            aParsePosition.getIndex()
        );
      }
    }

    GARSGridCoordinate coordinate = new GARSGridCoordinate();
    // A zero quadrant or keypad means the format did not contain that symbol, or it was never
    // reached because the input ran out. The coordinate precision is taken from what was actually
    // parsed, not from the format.
    if (quadrantNumber == 0) {
      coordinate.setCell(cellX, cellY);
    } else if (keypadNumber == 0) {
      coordinate.setCellQuadrant(cellX, cellY, quadrantNumber);
    } else {
      coordinate.setCellQuadrantKeypad(cellX, cellY, quadrantNumber, keypadNumber);
    }

    return coordinate;
  }

  private int parseCellRow(String aSource, ParsePosition aParsePositionSFCT) throws ParseException {
    if (aParsePositionSFCT.getIndex() + 2 > aSource.length()) {
      throw new ParseException("The cell row symbol is too short, should be 2 letters", aParsePositionSFCT.getIndex());
    }

    char firstLetter = aSource.charAt(aParsePositionSFCT.getIndex());
    // The index moves past the first letter before the letters are checked. A non-letter therefore
    // reports the second position as the error index.
    aParsePositionSFCT.setIndex(aParsePositionSFCT.getIndex() + 1);
    char secondLetter = aSource.charAt(aParsePositionSFCT.getIndex());

    if (Character.isLetter(firstLetter) && Character.isLetter(secondLetter)) {
      // Inverse of cellRowToLetters: "AA" -> 1, "BA" -> 25. Case is ignored, because cellRowIndex
      // upper-cases each letter.
      int cell_coordinate;
      try {
        cell_coordinate = 24 * cellRowIndex(firstLetter) + cellRowIndex(secondLetter) + 1;
      } catch (IllegalArgumentException e) {
        throw (ParseException) new ParseException(e.getMessage(), aParsePositionSFCT.getIndex()).initCause(e);
      }
      aParsePositionSFCT.setIndex(aParsePositionSFCT.getIndex() + 1);
      return cell_coordinate;
    } else {
      throw new ParseException(
          "The cell row symbol in GARS should be 2 letters, now it was " + firstLetter + " and " + secondLetter,
          aParsePositionSFCT.getIndex()
      );
    }
  }

  // returns 0..23
  private int cellRowIndex(char aCellRowName) {
    char upperCaseCellRowName = Character.toUpperCase(aCellRowName);
    int number = upperCaseCellRowName - 'A';
    if (number == 14 || number == 8) {
      throw new IllegalArgumentException(upperCaseCellRowName + " is not a valid GARS cell row character.");
    }

    if (number > 14) {
      number -= 2;
    } else if (number > 8) {
      number -= 1;
    }
    return number;
  }


  private int parseCellColumn(
      String aStringToParse, ParsePosition aParsePositionSFCT
  ) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    // Read the minimum number of characters
    int minEndParseIndex = startParseIndex + 1;
    // And then continue reading as long as it is a digit
    int maxEndParseIndex = startParseIndex + 3;

    // At least one character must remain. The error index is set here as well as in the exception,
    // because parseObject overwrites it with the current index.
    if (minEndParseIndex > aStringToParse.length()) {
      // Let the parsing fail with an index indicating the error
      aParsePositionSFCT.setErrorIndex(aStringToParse.length());
      throw new ParseException("The cell column string is too short, expected at least one digit", aParsePositionSFCT.getIndex());
    }

    int endParseIndex;
    // Reads up to three consecutive digits. The column ends at the first non-digit, so "60AA"
    // gives 60 and "591AA" gives 591. A non-digit first character leaves an empty string, which
    // Integer.parseInt rejects.
    for (endParseIndex = startParseIndex; endParseIndex < maxEndParseIndex && endParseIndex < aStringToParse.length() && (Character.isDigit(
        aStringToParse.charAt(endParseIndex)
    )); endParseIndex++) {
    }

    String columnStringCoordinate = aStringToParse.substring(startParseIndex, endParseIndex);
    try {
      aParsePositionSFCT.setIndex(endParseIndex);
      return Integer.parseInt(columnStringCoordinate);
    } catch (NumberFormatException e) {
      throw new ParseException(
          "The cell column symbol in GARS should be 1 to 3 digits, but it was " + columnStringCoordinate,
          startParseIndex
      );
    }
  }

  private int parseDigitSymbol(String aStringToParse, ParsePosition aParsePositionSFCT, String aDigitName) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    int endParseIndex = startParseIndex + 1;
    if (endParseIndex > aStringToParse.length()) {
      // Let the parsing fail with an index indicating the error
      aParsePositionSFCT.setErrorIndex(aStringToParse.length());
      throw new ParseException(
          aDigitName + " should be present in GARS coordinate string, but end of string was reached",
          aStringToParse.length()
      );
    }

    char value = aStringToParse.charAt(startParseIndex);
    if (Character.isDigit(value)) {
      aParsePositionSFCT.setIndex(endParseIndex);
      return Integer.parseInt(String.valueOf(value));
    } else {
      throw new ParseException(aDigitName + " symbol in GARS should be a digit, now it was " + value, startParseIndex);
    }
  }

  private String getFormat() {
    // Without a custom format, the pattern follows the current precision, with columns padded to
    // three digits. Once a custom format is given, precision no longer affects the pattern.
    if (customFormat == null) {
      switch (getPrecision()) {
      case CELL:
        return "X3Y";
      case QUADRANT:
        return "X3YQ";
      default:
        return "X3YQK";
      }
    } else {
      return customFormat;
    }
  }

  @Override
  public String toString() {
    return "TLcdGARSFormat[" +
           getFormat() +
           "]";
  }

  @Override
  public boolean equals(Object aO) {
    if (this == aO) {
      return true;
    }
    if (aO == null || getClass() != aO.getClass()) {
      return false;
    }
    TLcdGARSFormat that = (TLcdGARSFormat) aO;
    // Two formats are equal when they produce the same pattern, so a custom "X3Y" equals one built
    // with CELL precision.
    return getFormat().equals(that.getFormat());
  }

  @Override
  public int hashCode() {
    return getFormat().hashCode();
  }
}
