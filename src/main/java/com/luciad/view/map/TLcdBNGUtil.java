package com.luciad.view.map;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYWorldReference;

import java.text.ParseException;

/**
 * The <code>TLcdBNGUtil</code> is an helper class to easily convert between British national grid
 * references and lon,lat coordinates.
 */
public class TLcdBNGUtil {

  // one side of a big square is 500km
  private static final double bigSquareSize = 500e3;
  // one side of a small square is 100km
  private static final double smallSquareSize = 100e3;
  // big square grid has 5x5 squares
  private static final int squaresPerRow = 5;

  private ILcdModelXYWorldTransformation transformation;

  /**
   * Constructs a new coordinate transformer utility.
   */
  public TLcdBNGUtil() {
    try {
      // The BNG side is built from the EPSG code; a parse failure is turned into an unchecked
      // exception, so the constructor declares nothing.
      ILcdXYWorldReference referenceBng =
              (ILcdXYWorldReference) new TLcdEPSGReferenceParser().parseModelReference("EPSG:27700");
      ILcdModelReference referenceWGS84 = new TLcdGeodeticReference(new TLcdGeodeticDatum());

      transformation = new TLcdDefaultModelXYWorldTransformation();
      transformation.setModelReference(referenceWGS84);
      transformation.setXYWorldReference(referenceBng);
    } catch (ParseException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Gets the national grid reference for the given point in lon,lat degrees.
   * The number of digits in each numerical group of the result depends on the requested precision.
   *
   * @param aLonLatPoint  a point in lon,lat degrees, a sub-interface of {@link ILcdPoint}
   * @param aNumberOfDigits the precision to give to the resulting BNG string.
   * @param aIncludeSpaces whether or not to include spaces between the numerical groups in the result.
   * Typically in ordnance survey national grid references, we see spaces between the grid references and other groups, for example "SY62 79 56".
   * @return a BNG String
   * @throws TLcdOutOfBoundsException when the given coordinates are not covered by the BNG. This is
   * the case when the lon/lat value is not located in the Great Britain.
   */
  public String lonLat2Bng(ILcdPoint aLonLatPoint, int aNumberOfDigits, boolean aIncludeSpaces) throws TLcdOutOfBoundsException{
    // transform to BNG
    ILcd2DEditablePoint pointBngXY = new TLcdXYPoint();
    transformation.modelPoint2worldSFCT(aLonLatPoint, pointBngXY);
    // convert to BNG string
    return bngXY2Bng(pointBngXY, aNumberOfDigits, aIncludeSpaces);
  }


  /**
   * Gets the lon,lat coordinates for a given BNG string.
   * The string consists of two grid letters followed by an even number of digits;
   * whitespace is ignored and lowercase letters are accepted.
   *
   * @param aBng  a british national grid coordinate string
   * @param a2DPointSFCT the lon/lat point to set coordinates on
   * @throws ParseException when the given value does not encode a valid BNG coordinate.
   */
  public void bng2LonLat(String aBng, ILcd2DEditablePoint a2DPointSFCT) throws ParseException{
    // convert to BNG
    ILcd2DEditablePoint pointBngXY = new TLcdXYPoint();
    bng2BngXY(aBng, pointBngXY);
    // transform back to lon,lat
    ILcd3DEditablePoint pointLonLatHeight = new TLcdLonLatHeightPoint();
    try {
      // The point came from a valid BNG string, so an out-of-bounds failure here is rethrown
      // unchecked instead of being added to the declared ParseException.
      transformation.worldPoint2modelSFCT(pointBngXY, pointLonLatHeight);
    } catch (TLcdOutOfBoundsException e) {
      throw new RuntimeException(e);
    }

    // Only lon and lat are copied; the height from the transformation is dropped.
    a2DPointSFCT.move2D(pointLonLatHeight);
  }





  // converts an integer 0-24 to the corresponding letter, skipping letter 'I'.
  private static char indexToLetter(int aNumber) throws TLcdOutOfBoundsException {
    // The bound of 25 lets index 25 through as 'Z'; callers pass only 0-24, because both square
    // indices are checked to 0-4.
    if (aNumber >= 0 && aNumber <= 25) {
      char c = (char) ('A' + aNumber);
      // Every index from 'I' onward moves up one letter, so 8 maps to 'J' and 24 to 'Z'.
      if (c >= 'I') {
        c++;
      }
      return c;
    } else {
      throw new TLcdOutOfBoundsException("Argument [" + aNumber + "] not in range 0-24");
    }
  }

  // Formats a double between 0 and 1 as a string of decimal digits.
  private static String formatFraction(double aNumber, int aNumberOfDigits) throws TLcdOutOfBoundsException{
    if (!(aNumber >= 0 && aNumber <= 1)) {
      throw new TLcdOutOfBoundsException("Argument [" + aNumber + "] not in range 0.0-1.0");
    }

    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < aNumberOfDigits; i++) {
      aNumber *= 10;
    }
    // The cast truncates rather than rounds, so the digits name the grid square containing the
    // point, the same square bng2BngXY later centres on. Example: 0.12345 with 3 digits gives
    // "123".
    long number = (long) aNumber;
    String numberAsString = Long.toString(number);
    // Leading zeros keep the group at a fixed width: 0.05 with 3 digits gives 50, padded to "050".
    int numZeros = aNumberOfDigits - numberAsString.length();
    for (int i = 0; i < numZeros; i++) {
      buffer.append('0');
    }
    buffer.append(numberAsString);
    return buffer.toString();
  }



  /**
   * Converts a the given coordinates in the BNG model reference to a BNG string format.
   *
   * @param aBngXYPoint a point in the BNG model reference
   * @param aNumberOfDigits the precision to give to the resulting BNG string.
   * @param aIncludeSpaces whether or not to include spaces between the numerical groups in the result.
   * Typically in ordnance survey national grid references, we see spaces between the grid references and other groups, for example "SY62 79 56".
   *
   * @return a BNG String
   * @throws TLcdOutOfBoundsException when the given coordinates are not covered by the BNG. This is
   * the case when the x/y value is not located in the Great Britain.
   */
  public String bngXY2Bng(ILcdPoint aBngXYPoint, int aNumberOfDigits, boolean aIncludeSpaces) throws TLcdOutOfBoundsException{
    StringBuilder result = new StringBuilder();

    // Move the origin to the bottom left, left from the S square.
    double totalX = bigSquareSize * 2 + aBngXYPoint.getX();
    double totalY = bigSquareSize + aBngXYPoint.getY();

    // to avoid rounding errors, we add some margin
    totalX += 0.001;
    totalY += 0.001;

    // Find the index of the big square
    int bigSquareX = (int) (totalX / bigSquareSize);
    int bigSquareY = (int) (totalY / bigSquareSize);

    // Find the index of the small square (within the big square)
    // using the remaining distance, after deducting the size of the already-covered big squares.
    int smallSquareX = (int) ((totalX - bigSquareX * bigSquareSize) / smallSquareSize);
    int smallSquareY = (int) ((totalY - bigSquareY * bigSquareSize) / smallSquareSize);

    // Subtract what we have already covered to get the distance from the small square's origin.
    double insideSquareX = totalX - bigSquareX * bigSquareSize - smallSquareX * smallSquareSize;
    double insideSquareY = totalY - bigSquareY * bigSquareSize - smallSquareY * smallSquareSize;

    // Scale to 0..1
    double insideSquareRelativeX = insideSquareX / smallSquareSize;
    double insideSquareRelativeY = insideSquareY / smallSquareSize;


    if (bigSquareX < 0 || bigSquareX > 4 || bigSquareY < 0 || bigSquareY > 4) {
      throw new TLcdOutOfBoundsException("Coordinate is out of bounds");
    }

    if(smallSquareX < 0 || smallSquareX > 4 || smallSquareY < 0 || smallSquareY > 4){
      throw new TLcdOutOfBoundsException("Coordinate is out of bounds");
    }

    // the insideSquare values should always be between 0 and 1
    // if this is not the case, there is a rounding error somewhere,
    // and the point may be not in BNG after all, so check for it
    if (insideSquareRelativeX < 0 || insideSquareRelativeX >= 1 || insideSquareRelativeY < 0 || insideSquareRelativeY >= 1) {
      throw new TLcdOutOfBoundsException("Coordinate is slightly out of bounds");
    }

    // The big-square index counts rows from the top: bigSquareY 4 is the top row and gives indices
    // 0-4 ('A'-'E'); the origin shift puts the S square at column 2, row 1, so index 2 + 3*5 = 17,
    // letter 'S' after skipping 'I'.
    result.append(indexToLetter(bigSquareX + (squaresPerRow - 1 - bigSquareY) * squaresPerRow));
    result.append(indexToLetter(smallSquareX + (squaresPerRow - 1 - smallSquareY) * squaresPerRow));

    if(aIncludeSpaces){
      result.append(" ");
    }
    result.append(formatFraction(insideSquareRelativeX, aNumberOfDigits));
    if(aIncludeSpaces){
      result.append(" ");
    }
    result.append(formatFraction(insideSquareRelativeY, aNumberOfDigits));

    return result.toString();
  }


  /**
   * This method checks the correctness of the given string according to British national grid rules.
   *
   * @param aBng to be checked
   *
   * @return true if the given string is an BNG coordinate string, false otherwise
   */
  private static boolean isValidBng(String aBng) {
    if (aBng.length() < 2) {
      return false;
    }

    // check presence of correct letters at beginning
    if (aBng.charAt(0) < 'A' || aBng.charAt(0) > 'Z' || aBng.charAt(0) == 'I') {
      return false;
    }

    if (aBng.charAt(1) < 'A' || aBng.charAt(1) > 'Z' || aBng.charAt(1) == 'I') {
      return false;
    }

    // check that the rest is a numerical string consisting of an even number of digits
    int numDigits = 0;
    for (int pos = 2; pos < aBng.length(); pos++) {
      if (aBng.charAt(pos) < '0' || aBng.charAt(pos) > '9') {
        return false;
      }
      numDigits++;
    }

    // An odd digit count cannot be split evenly into easting and northing.
    if (numDigits % 2 == 1) {
      return false;
    }

    return true;
  }


  // converts a letter to an integer between 0 and 24
  private static int letterToIndex(char aLetter){
    // skip the letter 'I'
    if(aLetter < 'I'){
      return aLetter - 'A';
    }else{
      return aLetter - 'A' - 1;
    }
  }

  // returns the number of digits in the given numeric grid reference,
  // ignoring the two initial letter characters
  private static int getDigitCount(String aBng){
    int numberChars = 0;
    for(int i = 2; i < aBng.length(); i++){
      if(aBng.charAt(i) >= '0' && aBng.charAt(i) <= '9'){
        numberChars++;
      }
    }
    // Only the digits count, so the whitespace already removed cannot change the split; an odd
    // count was rejected in isValidBng.
    return numberChars / 2;   // easting + northing: so half the number of digits
  }

  // parses a fraction, represented by a sequence of digits in a string,
  // between start and end.
  // The fraction is prepended by '0.'.
  private static double parseFraction(String aBng, int aIndexStart, int aIndexEnd){
    double result = 0;
    double factor = 0.1;
    for(int i = aIndexStart; i < aIndexEnd; i++){
      if(aBng.charAt(i) >= '0' && aBng.charAt(i) <= '9'){
        result += factor * (aBng.charAt(i) - '0');
        factor /= 10;
      }
    }
    return result;
  }


  private static double parseNorthing(String aBng, int numberOfDigits){
    // The northing starts right after the easting group, so both groups need the same length.
    return parseFraction( aBng, 2 + numberOfDigits, 2 + 2 * numberOfDigits);
  }

  private static double parseEasting(String aBng, int numberOfDigits){
    return parseFraction( aBng, 2, 2 + numberOfDigits);
  }


  // removes all whitespace from a string
  private static String removeWhitespace(String aString){
    StringBuilder buffer = new StringBuilder();
    for (int i = 0; i < aString.length(); i++) {
      if (!Character.isWhitespace(aString.charAt(i))) {
        buffer.append(aString.charAt(i));
      }
    }
    return buffer.toString();
  }

  // removes all whitespace from a string, and converts all (English) characters to uppercase
  private static String normalizeBng(String aString){
    return removeWhitespace(aString.toUpperCase());
  }


  /**
   * Converts a british national grid string to coordinates in the BNG model reference.
   *
   * @param aBng the value to parse and convert
   * @param a2DPointSFCT the 2d point to set the resulting coordinates on
   *
   * @throws ParseException when the given value does not encode a valid BNG coordinate:
   * two grid letters followed by an even number of digits, whitespace being ignored.
   */
  public void bng2BngXY(String aBng, ILcd2DEditablePoint a2DPointSFCT) throws ParseException{
    // Normalizing first means the later checks see only uppercase letters and digits, so "sy 62
    // 79" and "SY6279" parse alike.
    aBng = normalizeBng(aBng);

    // Beyond the letter rules, a string of only two letters passes here with zero digits.
    if (!isValidBng(aBng)) {
      throw new ParseException("BNG string " + aBng + " invalid", 0);
    }

    // extract the big square
    int bigSquareIndex = letterToIndex(aBng.charAt(0));
    int bigSquareX = bigSquareIndex % squaresPerRow;
    // The inverse of the letter formula in bngXY2Bng: row 0 of the letter grid is the top, so it
    // maps to the highest Y.
    int bigSquareY = (squaresPerRow - 1) - bigSquareIndex / squaresPerRow;

    // extract the small square (within the big square)
    int smallSquareIndex = letterToIndex(aBng.charAt(1));
    int smallSquareX = smallSquareIndex % squaresPerRow;
    int smallSquareY = (squaresPerRow - 1) - smallSquareIndex / squaresPerRow;

    int numDigits = getDigitCount(aBng);

    // extract the offset within the small square, normalized to 0..1
    double insideSquareRelativeX = parseEasting(aBng, numDigits);
    double insideSquareRelativeY = parseNorthing(aBng, numDigits);

    // And now, convert back to meters. For that, we:
    //   1. convert back to cumulative x,y, by adding the big square, small square and insideSquare offsets.
    //   2. convert back to the BNG model reference, by subtracting the origin shift applied in bngXY2Bng.

    double totalX = bigSquareSize * bigSquareX + smallSquareSize * (smallSquareX + insideSquareRelativeX);
    double totalY = bigSquareSize * bigSquareY + smallSquareSize * (smallSquareY + insideSquareRelativeY);
    // This subtracts the same origin shift that bngXY2Bng adds, so the two methods round-trip
    // apart from the centring below.
    double resultX = totalX - bigSquareSize * 2;
    double resultY = totalY - bigSquareSize * 1;

    // Convert values in the middle of the grid square, not at its edge.
    // The size of the grid square depends on the number of digits used.
    double half_grid_square = 0.5 * Math.pow(10, 5 - numDigits);  // 1e5 meters = smallSquareSize
    resultX += half_grid_square;
    resultY += half_grid_square;

    a2DPointSFCT.move2D(resultX, resultY);
  }

}
