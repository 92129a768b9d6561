/*
 * Converts between lon/lat points and Common Grid Reference System text laid out by a format
 * pattern. Formatting maps a point onto the grid's cell, keypad and quadrant through
 * TLcdMultilevelGridUtil, then writes each pattern letter in turn. Parsing walks the same pattern
 * over the input, moving a ParsePosition through one reader per part, and turns the resulting
 * coordinate back into a point. The constructor fixes the grid and pattern; every format call
 * fills and reads the one CGRSCoordinate the instance holds. Failures surface as
 * IllegalArgumentException from format and parse, or as an empty Optional plus error index from
 * parseObject.
 */
package com.luciad.text.cgrs;

import com.luciad.internal.samples.gxy.grid.cgrs.CGRSCoordinate;
import com.luciad.internal.samples.gxy.grid.cgrs.CGRSGrid;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.map.cgrs.TLinCGRSFormatUtil;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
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
import java.util.Optional;

/**
 * <p>
 * This class formats/parses a geographic position in a Common Grid Reference System.
 * </p>
 * <p>
 * The coordinate is defined by a cell (row and column), keypad, and quadrant.
 * </p>
 * <p>
 * In a format string, <em>Y</em> stands for the cell row, <em>X</em> for the cell column, <em>K</em> for the keypad
 * and <em>Q</em> for the quadrant. A digit directly after <em>Y</em> or <em>X</em> sets the minimum number of
 * characters of that part. Any other character is a separator that must appear as is.
 * </p>
 */
public class TLcdCGRSFormat extends Format implements ILcdFormatter, ILcdParser {
  /**
   * The CGRS grid coordinate format containing the cell only: Y2X
   */
  public static final String DEFAULT_CGRS_FORMAT_CELL = "Y2X";
  /**
   * The CGRS grid coordinate format containing the cell and keypad: Y2XK
   */
  public static final String DEFAULT_CGRS_FORMAT_KEYPAD = "Y2XK";
  /**
   * The CGRS grid coordinate format containing the cell, keypad and quadrant: Y2XKQ
   */
  public static final String DEFAULT_CGRS_FORMAT_QUADRANT = "Y2XKQ";

  /**
   * One geodetic reference, shared by all instances, is used to map points onto the grid when
   * formatting.
   */
  private static final TLcdGeodeticReference geodeticReference = new TLcdGeodeticReference();
  /**
   * Padded columns are filled with spaces and padded rows with zeros; parseCellColumn skips
   * leading spaces and Integer.parseInt drops leading zeros, so padded output parses back to the
   * same cell.
   */
  private static final char paddingChar = ' ', zeroChar = '0';

  /**
   * Reused by every formatPoint call: it is overwritten with the new point's coordinate, then read
   * right away by formatCoordinate.
   */
  private final CGRSCoordinate gridCoordinate;
  private final CGRSGrid grid;
  private final String cgrsFormat;

  public TLcdCGRSFormat(ILcdBounds aGridBounds, String aCGRSFormat) {
    TLinCGRSFormatUtil.checkValidFormat(aCGRSFormat);
    Objects.requireNonNull(aGridBounds, "Grid bounds should not be null");
    Objects.requireNonNull(aCGRSFormat, "CGRS format should not be null");
    this.gridCoordinate = new CGRSCoordinate();
    // The grid is anchored at the bounds' location and spans the bounds' width and height.
    this.grid = new CGRSGrid(aGridBounds.getLocation(), aGridBounds.getBounds().getWidth(), aGridBounds.getBounds().getHeight());
    this.cgrsFormat = aCGRSFormat;
  }

  @Override
  public StringBuffer format(Object aObject, StringBuffer aToAppendTo, FieldPosition aPosition) {
    Objects.requireNonNull(aObject, "Object to format should not be null");
    Objects.requireNonNull(aToAppendTo, "String buffer to append to should not be null");

    if (aObject instanceof ILcdPoint) {
      try {
        ILcdPoint point = (ILcdPoint) aObject;
        aToAppendTo.append(formatPoint(point));
        return aToAppendTo;
      } catch (TLcdOutOfBoundsException e) {
        // A point outside the grid is reported as an IllegalArgumentException that keeps the
        // out-of-bounds exception as its cause.
        throw new IllegalArgumentException("CGRS format: object[" + aObject + "] is outside the grid bounds[" + grid + "]", e);
      }
    } else {
      throw new IllegalArgumentException("CGRS format: object[" + aObject + "] is not an ILcdPoint");
    }
  }

  @Override
  public Optional<ILcdPoint> parseObject(String aString, ParsePosition aPosition) {
    Objects.requireNonNull(aString, "String to parse should not be null");
    Objects.requireNonNull(aPosition, "Position should not be null");

    // The start index is remembered so that a failed parse leaves the position where it started,
    // as java.text.Format expects, with the failure offset stored in the error index.
    int startIndex = aPosition.getIndex();
    try {
      return Optional.of(parsePoint(aString, aPosition));
    } catch (ParseException e) {
      aPosition.setIndex(startIndex);
      aPosition.setErrorIndex(e.getErrorOffset());
      return Optional.empty();
    }
  }

  @Override
  public ILcdPoint parse(String aString) throws IllegalArgumentException {
    Objects.requireNonNull(aString, "String to parse should not be null");

    try {
      // Parsing always starts at the first character, and any ParseException is rethrown as an
      // IllegalArgumentException.
      return parsePoint(aString, new ParsePosition(0));
    } catch (ParseException exception) {
      throw new IllegalArgumentException("Parsing '" + aString + "' failed", exception);
    }
  }

  private String formatPoint(ILcdPoint aLonLatPoint) throws TLcdOutOfBoundsException {
    // Fills the shared gridCoordinate with the cell, keypad and quadrant that contain the point;
    // it throws if the point lies outside the grid.
    TLcdMultilevelGridUtil.multilevelCoordinateAtSFCT(aLonLatPoint, 3, grid, geodeticReference, gridCoordinate);
    return formatCoordinate(gridCoordinate);
  }

  /**
   * Each pattern character is handled once, in order. Example: pattern "Y2XK" with row 5, column 3
   * and keypad 7 gives "05" + "C" + "7" = "05C7".
   */
  private String formatCoordinate(CGRSCoordinate aCGRSCoordinate) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < cgrsFormat.length(); ++i) {
      char character = cgrsFormat.charAt(i);
      if (character == 'Q') {
        builder.append(quadrantName(aCGRSCoordinate.getQuadrant()));
      } else if (character == 'K') {
        builder.append(aCGRSCoordinate.getKeypad());
      } else if (character == 'X') {
        //add the column name
        String cellColumnName = columnName(aCGRSCoordinate.getCellColumn());
        //if followed by a digit adjust the minimum width
        if (i + 1 < cgrsFormat.length() && Character.isDigit(cgrsFormat.charAt(i + 1))) {
          // The width digit is consumed here so that the next loop pass does not write it out as a
          // separator.
          i++;
          // Only the single character after the letter is read as the width, so a pattern such as
          // "Y12" means width 1 followed by the separator '2'.
          int minimumCharacterLength = parseCharacterLength(cgrsFormat.substring(i, i + 1));
          builder.append(TLinStringUtil.leftPad(cellColumnName, minimumCharacterLength, paddingChar));
        } else {
          builder.append(cellColumnName);
        }
      } else if (character == 'Y') {
        //if followed by a digit adjust the minimum width
        if (i + 1 < cgrsFormat.length() && Character.isDigit(cgrsFormat.charAt(i + 1))) {
          i++;
          int minimumCharacterLength = parseCharacterLength(cgrsFormat.substring(i, i + 1));
          // Rows are left-padded with zeros, e.g. row 7 at width 3 becomes "007"; a value already
          // longer than the width is written unchanged.
          builder.append(TLinStringUtil.leftPad(String.valueOf(aCGRSCoordinate.getCellRow()), minimumCharacterLength, zeroChar));
        } else {
          builder.append(aCGRSCoordinate.getCellRow());
        }
      } else {
        builder.append(character);
      }
    }
    return builder.toString();
  }

  private static int parseCharacterLength(String aMinimumCharacterLength) {
    int minimumCharacterLength = Integer.parseInt(aMinimumCharacterLength);
    // Widths 1 to 3 are accepted; a pattern digit of 0 or 4 to 9 makes formatting throw an
    // IllegalArgumentException.
    if (minimumCharacterLength != 1 && minimumCharacterLength != 2 && minimumCharacterLength != 3) {
      throw new IllegalArgumentException("Invalid minimum character length for a CGRS grid coordinate. It should be 1, 2 or 3. Instead it was: " + minimumCharacterLength);
    }
    return minimumCharacterLength;
  }

  // Column letters run from A to Z without I and O, in base 24
  private static String columnName(int aCellColumn) {
    StringBuilder stringBuilder = new StringBuilder();

    // Bijective base 24, so the digits are 1 to 24 rather than 0 to 23. Column 24 gives "Z", and
    // column 25 gives remainder 0 ('A') and then quotient 1 ('A'), so "AA". A column of 0 or less
    // gives an empty string.
    for(int quotient = aCellColumn; quotient > 0; quotient = (quotient - 1) / 24) {
      int remainder = (quotient - 1) % 24;
      // Remainders 8 to 12 move up one letter to step past 'I', and 13 to 23 move up two to step
      // past 'I' and 'O'. For example, 8 becomes 'J', 12 becomes 'N' and 13 becomes 'P'.
      if(remainder > 12) {
        remainder += 2;
      } else if(remainder > 7) {
        remainder++;
      }

      char character = (char)(65 + (char)remainder);
      stringBuilder.insert(0, character);
    }

    return stringBuilder.toString();
  }

  private static String quadrantName(int aQuadrant) {
    switch (aQuadrant) {
      case 0:
        return "NW";
      case 1:
        return "NE";
      case 2:
        return "SW";
      case 3:
        return "SE";
      default:
        throw new IllegalArgumentException("Invalid quadrant for a CGRS grid coordinate. It should be in the range [0,3]. Instead it was: " + aQuadrant);
    }
  }

  private ILcd2DEditablePoint parsePoint(String aSource, ParsePosition aParsePosition) throws ParseException {
    CGRSCoordinate gridCoordinate = parseGridCoordinate(aSource, aParsePosition);
    // A null coordinate means the start index was outside the string, for example an empty string;
    // the error index that parseGridCoordinate stored becomes the exception offset.
    if (gridCoordinate == null) {
      throw new ParseException("Parsing For CGRS Coordinate [" + aSource + "] failed at position " + aParsePosition.getErrorIndex(), aParsePosition.getErrorIndex());
    }

    ILcd2DEditablePoint editablePointSFCT = new TLcdLonLatPoint();
    try {
      // Converts the parsed cell, keypad and quadrant back into a lon/lat point; a coordinate
      // outside the grid becomes a ParseException with offset 0.
      TLcdMultilevelGridUtil.pointAtSFCT(gridCoordinate, grid, 4, editablePointSFCT);
      return editablePointSFCT;
    } catch (TLcdOutOfBoundsException e) {
      throw (ParseException) new ParseException(e.getMessage(), 0).initCause(e);
    }
  }

  private CGRSCoordinate parseGridCoordinate(String aCGRSString, ParsePosition aParsePosition) throws ParseException {
    if (aParsePosition.getIndex() < 0 || aParsePosition.getIndex() >= aCGRSString.length()) {
      aParsePosition.setErrorIndex(aParsePosition.getIndex());
      return null;
    }

    // A part that the pattern leaves out stays 0, so pattern "Y2X" yields keypad 0 and quadrant 0.
    int cellX = 0;
    int cellY = 0;
    int keypad = 0;
    int quadrant = 0;
    for (int i = 0; i < cgrsFormat.length(); i++) {
      char character = cgrsFormat.charAt(i);
      if (character == 'X') {
        //if followed by a digit skip it
        if (i + 1 < cgrsFormat.length() && Character.isDigit(cgrsFormat.charAt(i + 1))) {
          // The width digit only matters when formatting; padding is handled by the column and row
          // readers, so the digit is simply skipped.
          i++;
        }
        cellX = parseCellColumn(aCGRSString, aParsePosition);
      } else if (character == 'Y') {
        //if followed by a digit skip it
        if (i + 1 < cgrsFormat.length() && Character.isDigit(cgrsFormat.charAt(i + 1))) {
          i++;
        }
        cellY = parseCellRow(aCGRSString, aParsePosition);
      } else if (character == 'K') {
        keypad = parseKeypad(aCGRSString, aParsePosition);
      } else if (character == 'Q') {
        quadrant = parseQuadrant(aCGRSString, aParsePosition);
      } else {
        // Any other pattern character is a separator: it must match the next input character
        // exactly and is then stepped over.
        if (aParsePosition.getIndex() >= aCGRSString.length()) {
          throw new ParseException("Separator character in format (\' " + character + " \') should be present in CGRS coordinate string, but end of string was reached", aCGRSString.length());
        }
        if (character != aCGRSString.charAt(aParsePosition.getIndex())) {
          throw new ParseException("Separator character in format (\' " + character + " \') and string (\' " + aCGRSString.charAt(aParsePosition.getIndex()) + " \') don't match.", aParsePosition.getIndex());
        } else {
          aParsePosition.setIndex(aParsePosition.getIndex() + 1);
        }
      }
    }
    CGRSCoordinate coordinate = new CGRSCoordinate();
    coordinate.setCoordinates(cellX, cellY, keypad, quadrant);
    return coordinate;
  }

  private int parseCellColumn(String aStringToParse, ParsePosition aParsePositionSFCT) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    int endParseIndex = startParseIndex;
    boolean parsePaddingCharacters = true;
    while (endParseIndex < aStringToParse.length()) {
      char character = aStringToParse.charAt(endParseIndex);
      // Spaces are skipped only before the first letter, to accept the space padding that
      // formatting adds; once a letter is seen, a space ends the column.
      if (parsePaddingCharacters && character == paddingChar) {
        ++startParseIndex;
        ++endParseIndex;
      } else if (Character.isLetter(character)) {
        endParseIndex++;
        parsePaddingCharacters = false;
      } else {
        break;
      }
    }

    if (startParseIndex == endParseIndex) {
      throw new ParseException("In CGRS the cell column symbol must exist at least with one letter", startParseIndex);
    }

    int cellColumnCoordinate = 0;
    for (int index = startParseIndex; index < endParseIndex; index++) {
      char tempChar = Character.toUpperCase(aStringToParse.charAt(index));
      // Inverse of columnName: 'A' is 1; letters after 'I' lose 1 and letters after 'O' lose 2.
      // For example, 'J' gives 10 - 1 = 9, 'P' gives 16 - 2 = 14, and "AA" gives 1 * 24 + 1 = 25.
      int value = (tempChar + 1) - 'A';
      if (value > 9 + 6) {
        value -= 2;
      } else if (value > 9) {
        value -= 1;
      }
      cellColumnCoordinate = cellColumnCoordinate * 24 + value;
    }
    aParsePositionSFCT.setIndex(endParseIndex);
    return cellColumnCoordinate;
  }

  private int parseCellRow(String aStringToParse, ParsePosition aParsePositionSFCT) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    int endParseIndex = startParseIndex;

    // Takes the longest run of digits, so zero-padded rows such as "05" parse to 5.
    while (endParseIndex < aStringToParse.length() && Character.isDigit(aStringToParse.charAt(endParseIndex))) {
      endParseIndex++;
    }
    if (startParseIndex == endParseIndex) {
      throw new ParseException("In CGRS the cell row symbol must exist at least with one letter", startParseIndex);
    }
    aParsePositionSFCT.setIndex(endParseIndex);
    return Integer.parseInt(aStringToParse.substring(startParseIndex, endParseIndex));
  }

  private int parseQuadrant(String aStringToParse, ParsePosition aParsePositionSFCT) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    // The quadrant is always exactly two characters, compared without regard to case, so "ne" is
    // read as NE (1).
    int endParseIndex = startParseIndex + 2;
    if (endParseIndex > aStringToParse.length()) {
      aParsePositionSFCT.setErrorIndex(aStringToParse.length());
      throw new ParseException("Quadrant should be present in CGRS coordinate string, but end of string was reached", aStringToParse.length());
    }

    String quadrantString = aStringToParse.substring(startParseIndex, endParseIndex).toUpperCase();

    int quadrant;
    if (quadrantString.equals("NW")) {
      quadrant = 0;
    } else if (quadrantString.equals("NE")) {
      quadrant = 1;
    } else if (quadrantString.equals("SW")) {
      quadrant = 2;
    } else if (quadrantString.equals("SE")) {
      quadrant = 3;
    } else {
      aParsePositionSFCT.setErrorIndex(startParseIndex);
      throw new ParseException("The quadrant symbol in CGRS should be a NE,NW,SE or SW, now it was " + quadrantString, startParseIndex);
    }
    aParsePositionSFCT.setIndex(endParseIndex);
    return quadrant;
  }

  private int parseKeypad(String aStringToParse, ParsePosition aParsePositionSFCT) throws ParseException {
    int startParseIndex = aParsePositionSFCT.getIndex();
    // The keypad is exactly one digit character, so it always falls in the range 0 to 9.
    int endParseIndex = startParseIndex + 1;
    if (endParseIndex > aStringToParse.length()) {
      aParsePositionSFCT.setErrorIndex(aStringToParse.length());
      throw new ParseException("Keypad should be present in CGRS coordinate string, but end of string was reached", aStringToParse.length());
    }
    char value = aStringToParse.charAt(startParseIndex);
    if (!Character.isDigit(value)) {
      throw new ParseException("The keypad symbol in CGRS should be a digit, now it was " + value, startParseIndex);
    }
    aParsePositionSFCT.setIndex(endParseIndex);
    return Integer.parseInt(String.valueOf(value));
  }
}
