/*
 * Loads the GeoSym 2.1 text-label tables and turns a feature's comma-separated label attributes
 * and join numbers into LabelTemplate objects. readSymbolData first fills the abbreviation groups.
 * It then reads the join, location and characteristic tables into maps keyed by their record
 * numbers. buildAttributes later follows each join number to its characteristic and location
 * records and adds a color obtained from the superclass. The maps are per-instance state, so
 * buildAttributes finds entries only after readSymbolData has run on the same loader.
 */
package com.luciad.internal.geosym;

import com.luciad.util.aZ;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;

class GeoSymLoader extends GeoSymLoader2 {

  /**
   * Every table path is built from this relative directory, and each table is opened through the
   * superclass openReader with a null first argument.
   */
  private static final String SYMBOL_DIRECTORY = "GeoSym/2.1/";
  private static final String fullSymbolFile2 = SYMBOL_DIRECTORY + "fullsym.txt";
  private static final String attributeExpressionFile2 = SYMBOL_DIRECTORY + "attexp.txt";
  private static final String codeFile2 = SYMBOL_DIRECTORY + "code.txt";
  private static final String textJoinFile = SYMBOL_DIRECTORY + "textjoin.txt";
  private static final String textCharFile = SYMBOL_DIRECTORY + "textchar.txt";
  private static final String textLocFile = SYMBOL_DIRECTORY + "textloc.txt";
  private static final String textAbbrFile = SYMBOL_DIRECTORY + "textabbr.txt";
  private static final String colorFile2 = SYMBOL_DIRECTORY + "color.txt";

  /**
   * Maps a text join number to the value built from its characteristic and location numbers;
   * buildAttributes reads them back with getKey and getValue respectively.
   */
  private Map<Integer, aZ> joinMap = new HashMap<Integer, aZ>();
  private Map<Integer, TextLocation> locationMap = new HashMap<Integer, TextLocation>();
  /**
   * Maps a text characteristic number to the CharSymbolInfo built from its row.
   */
  private Map<Integer, CharSymbolInfo> charMap = new HashMap<Integer, CharSymbolInfo>();
  /**
   * Maps an abbreviation group number to a map from abbreviation index to abbreviated text.
   */
  private Map<Integer, Map<Integer, String>> abbrMap = new HashMap<Integer, Map<Integer, String>>();

  public GeoSymLoader() {
    super();
  }

  @Override
  protected void readSymbolData(String symGRPCode) throws IOException, NumberFormatException {
    // Abbreviations are loaded first, so a failure there throws before any of the three text
    // readers below is opened.
    loadAbbreviations();
    //Load text parameters
    BufferedReader jreader = openReader(null, textJoinFile);
    // A null reader means the table could not be opened, and loading stops with an IOException.
    if (jreader == null) {
      throw new IOException("Could not read 'text join' file");    //NOW18N
    }
    BufferedReader creader = openReader(null, textCharFile);
    if (creader == null) {
      throw new IOException("Could not read 'text char' file");    //NOW18N
    }
    BufferedReader lreader = openReader(null, textLocFile);
    if (lreader == null) {
      throw new IOException("Could not read 'text loc' file");    //NOW18N
    }
    try {
      // The superclass helper consumes the header of each table, so every line read afterwards is
      // parsed as a data row.
      skipHeader(jreader);
      skipHeader(creader);
      skipHeader(lreader);

      String line = null;
      while ((line = jreader.readLine()) != null) {
        // The -1 limit keeps trailing empty fields, so a row ending in '|' still yields all its
        // columns instead of a shorter array.
        String[] values = line.split("\\|", -1);  //NOW18N
        int textJoinNumber = Integer.parseInt(values[0]);
        int textCharacteristicNumber = Integer.parseInt(values[1]);
        int textLocationNumber = Integer.parseInt(values[2]);
        joinMap.put(textJoinNumber, new aZ(textCharacteristicNumber, textLocationNumber));
      }
      while ((line = lreader.readLine()) != null) {
        String[] values = line.split("\\|", -1);   //NOW18N
        int textLocationNumber = Integer.parseInt(values[0]);
        int offsetX = Integer.parseInt(values[1]);
        int offsetY = Integer.parseInt(values[2]);
        int direction = Integer.parseInt(values[3]);
        TextLocation loc = new TextLocation(this, offsetX, offsetY, direction);
        locationMap.put(textLocationNumber, loc);
      }
      while ((line = creader.readLine()) != null) {
        String[] values = line.split("\\|", -1);    //NOW18N
        int textCharacteristicNumber = Integer.parseInt(values[0]);
        int font = Integer.parseInt(values[1]);
        int height = Integer.parseInt(values[2]);
        int isdmColorNumber = Integer.parseInt(values[3]);
        int textJoinNumber = Integer.parseInt(values[4]);
        // Character columns hold a hexadecimal code that is turned into a one-character string;
        // empty columns stay empty.
        String character = decodeHexChar(values[5]);
        String alternateCharacter = decodeHexChar(values[6]);
        String abbreviationGroupNumber = values[7];
        // An empty group column becomes -1. Group headers contain only digits, so no group -1 is
        // ever loaded and buildAttributes later gets a null abbreviation map for such rows.
        int abbreviationGroupNum = "".equals(abbreviationGroupNumber) ? -1 : Integer.parseInt(abbreviationGroupNumber);//NOW18N
        CharSymbolInfo info = new CharSymbolInfo(this, font, height, isdmColorNumber, textJoinNumber, character, alternateCharacter, abbreviationGroupNum);
        charMap.put(textCharacteristicNumber, info);
      }
    } finally {
      // All three readers are closed whether parsing finishes or a NumberFormatException or
      // ArrayIndexOutOfBoundsException escapes.
      if (jreader != null) {
        jreader.close();
      }
      if (creader != null) {
        creader.close();
      }
      if (lreader != null) {
        lreader.close();
      }
    }
  }

  /**
   * Reads the abbreviation table as a sequence of groups. A line of digits, optionally ending in a
   * colon, starts a new group, and each following 'index|text' row belongs to it. For example,
   * '12:' followed by '3|ST' stores "ST" under index 3 of group 12.
   */
  private void loadAbbreviations() throws IOException, NumberFormatException {
    BufferedReader treader = openReader(null, textAbbrFile);
    if (treader == null) {
      throw new IOException("Could not read 'text join' file"); //NOW18N
    }

    skipHeader(treader);

    Map<Integer, String> map = null;
    String line = null;
    while ((line = treader.readLine()) != null) {
      // A blank line also matches this pattern, and parseInt of the resulting empty string throws
      // NumberFormatException.
      if (Pattern.matches("[0-9]*:?", line)) {
        int id = Integer.parseInt(line.replace(":", ""));  //NOW18N
        map = new HashMap<Integer, String>();
        abbrMap.put(id, map);
        continue;
      }
      String[] values = line.split("\\|", -1);    //NOW18N
      int abbrevIndt = Integer.parseInt(values[0]);
      String abbreviatedText = values[1];
      // A data row seen before any group header has no target map, so requireNonNull throws
      // NullPointerException.
      Objects.requireNonNull(map).put(abbrevIndt, abbreviatedText);
    }
  }

  /**
   * Parses the value as base 16 and casts it to a char, so "41" gives "A". The cast keeps only the
   * low 16 bits, and non-hex text throws NumberFormatException.
   */
  private String decodeHexChar(String aValue) {
    if ("".equals(aValue)) {
      return "";
    }
    return Character.toString((char) Integer.parseInt(aValue, 16));
  }

  /**
   * Pairs the i-th attribute name with the i-th join number; for example, attributes "nam,hgt" and
   * joins "3,7" give up to two templates, for join 3 and join 7. Null input gives a new mutable
   * empty list, and lists of unequal length give the immutable empty list. Join numbers absent
   * from joinMap are skipped, and a non-numeric join entry throws NumberFormatException.
   */
  @Override
  protected List<LabelTemplate> buildAttributes(String aLabelAttributes, String aLabelJoinNumbers) {
    if ((aLabelAttributes == null) || (aLabelJoinNumbers == null)) return new ArrayList<LabelTemplate>();
    String[] listJoin = aLabelJoinNumbers.split(",");  //NOW18N
    String[] listAttr = aLabelAttributes.split(",");  //NOW18N
    if (listJoin.length != listAttr.length) return Collections.emptyList();
    List<LabelTemplate> labels = new ArrayList<LabelTemplate>();
    for (int i = 0; i < listJoin.length; i++) {
      int joinNumber = Integer.parseInt(listJoin[i]);
      aZ<Integer, Integer> textJoin = joinMap.get(joinNumber);
      if (textJoin != null) {
        int textCharacteristicNumber = textJoin.getKey();
        int textLocationNumber = textJoin.getValue();
        CharSymbolInfo charInfo = charMap.get(textCharacteristicNumber);
        TextLocation textLoc = locationMap.get(textLocationNumber);
        Color textColor = getColor(charInfo.getColorIndex());

        // Null when no abbreviation group with this number was loaded; the template receives
        // whatever the lookup returns.
        Map<Integer, String> abbrs = abbrMap.get(charInfo.getAbbrevGroup());

        // A missing location record gives zero offsets and direction 0 instead of dropping the
        // label.
        LabelTemplate lab = new LabelTemplate(listAttr[i], charInfo.getIndex(), charInfo.getJoinId(),
            charInfo.getSize(), (textLoc != null ? textLoc.getOffsetX() : 0),
            textColor,
            (textLoc != null ? textLoc.getOffsetY() : 0),
            (textLoc != null ? textLoc.getDirection() : 0), charInfo.getText(), charInfo.getAlternateText(), charInfo.getAbbrevGroup(), abbrs);
        labels.add(lab);
      }
    }
    return labels;
  }

  /**
   * These three overrides give the superclass the GeoSym 2.1 paths for the color, attribute
   * expression and full symbol tables.
   */
  @Override
  protected String getColorFileName() {
    return colorFile2;
  }

  @Override
  protected String getAttributeExpressionFileName() {
    return attributeExpressionFile2;
  }

  @Override
  protected String getFullSymbolFileName() {
    return fullSymbolFile2;
  }
}
