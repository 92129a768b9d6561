/*
 * Builds up to five label lines for a navaid from a provider. Each property is asked with a key
 * pairing a line number with the property, so one provider can answer differently per line. Values
 * on a line are joined by a space and empty lines are dropped. The MORSE_CODE value is encoded by
 * toMorseCode, and the latitude and longitude lines appear only when coordinate painting is on.
 */
package com.luciad.internal.ais.symbology.icao;

import com.luciad.util.TLcdPair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ICAO navaid label: the name; the type and frequency; the identifier and its Morse code; and,
 * when painting coordinates, the latitude and longitude. The provider gives each property, keyed by
 * the label line and the property.
 */
public class TLinICAONavaidLabelStamp extends ALinICAOLabelStamp {

  /**
   * The properties of a navaid label.
   */
  public enum NavaidLabelProperties {
    NAME, TYPE, FREQUENCY, IDENTIFIER, MORSE_CODE, LATITUDE, LONGITUDE
  }

  /**
   * Covers letters and digits only; toMorseCode skips every other character.
   */
  private static final Map<Character, String> MORSE = Map.ofEntries(
      Map.entry('A', ".-"), Map.entry('B', "-..."), Map.entry('C', "-.-."), Map.entry('D', "-.."), Map.entry('E', "."),
      Map.entry('F', "..-."), Map.entry('G', "--."), Map.entry('H', "...."), Map.entry('I', ".."), Map.entry('J', ".---"),
      Map.entry('K', "-.-"), Map.entry('L', ".-.."), Map.entry('M', "--"), Map.entry('N', "-."), Map.entry('O', "---"),
      Map.entry('P', ".--."), Map.entry('Q', "--.-"), Map.entry('R', ".-."), Map.entry('S', "..."), Map.entry('T', "-"),
      Map.entry('U', "..-"), Map.entry('V', "...-"), Map.entry('W', ".--"), Map.entry('X', "-..-"), Map.entry('Y', "-.--"),
      Map.entry('Z', "--.."), Map.entry('0', "-----"), Map.entry('1', ".----"), Map.entry('2', "..---"), Map.entry('3', "...--"),
      Map.entry('4', "....-"), Map.entry('5', "....."), Map.entry('6', "-...."), Map.entry('7', "--..."), Map.entry('8', "---.."),
      Map.entry('9', "----."));

  /**
   * While null, every property reads as empty.
   */
  private ILinPropertyProvider<TLcdPair<Integer, NavaidLabelProperties>> fPropertyProvider;
  private boolean fPaintCoordinates;

  public void setPropertyProvider(ILinPropertyProvider<TLcdPair<Integer, NavaidLabelProperties>> aPropertyProvider) {
    fPropertyProvider = aPropertyProvider;
  }

  public void setPaintCoordinates(boolean aPaintCoordinates) {
    fPaintCoordinates = aPaintCoordinates;
  }

  public boolean isPaintCoordinates() {
    return fPaintCoordinates;
  }

  /**
   * @return the Morse code of aText, a group of dots and dashes a character
   */
  public static String toMorseCode(String aText) {
    StringBuilder morse = new StringBuilder();
    // Upper-casing lets lower-case letters match, and a space goes only between codes: "Ab1" gives
    // ".- -... .----".
    for (char c : aText.toUpperCase().toCharArray()) {
      String code = MORSE.get(c);
      if (code != null) {
        morse.append(morse.length() > 0 ? " " : "").append(code);
      }
    }
    return morse.toString();
  }

  @Override
  protected List<String> getLines(Object aObject) {
    List<String> lines = new ArrayList<>();
    addLine(lines, property(0, NavaidLabelProperties.NAME, aObject));
    addLine(lines, join(property(1, NavaidLabelProperties.TYPE, aObject), property(1, NavaidLabelProperties.FREQUENCY, aObject)));
    // The value fetched for MORSE_CODE is plain text that is encoded here, so the provider
    // supplies letters and not dots and dashes.
    addLine(lines, join(property(2, NavaidLabelProperties.IDENTIFIER, aObject), toMorseCode(property(2, NavaidLabelProperties.MORSE_CODE, aObject))));
    if (fPaintCoordinates) {
      // Latitude and longitude are asked with line keys 3 and 4 even when earlier lines were
      // dropped, so the keys follow fixed slots and not drawn positions.
      addLine(lines, property(3, NavaidLabelProperties.LATITUDE, aObject));
      addLine(lines, property(4, NavaidLabelProperties.LONGITUDE, aObject));
    }
    return lines;
  }

  private String property(int aLine, NavaidLabelProperties aProperty, Object aObject) {
    Object value = fPropertyProvider == null ? null : fPropertyProvider.getProperty(new TLcdPair<>(aLine, aProperty), aObject);
    return value == null ? "" : value.toString();
  }

  private static String join(String aFirst, String aSecond) {
    // "VOR" and "" give "VOR"; only two non-empty parts get a space between them.
    return aFirst.isEmpty() ? aSecond : aSecond.isEmpty() ? aFirst : aFirst + " " + aSecond;
  }

  private static void addLine(List<String> aLines, String aLine) {
    if (!aLine.isEmpty()) {
      aLines.add(aLine);
    }
  }
}
