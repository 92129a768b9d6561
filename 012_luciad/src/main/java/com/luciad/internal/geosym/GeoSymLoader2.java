package com.luciad.internal.geosym;

import com.luciad.io.FileLocator;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringTokenizer;

/**
 * This class creates the table of rules from the GeoSym files.
 */
class GeoSymLoader2 {

  // The logger for this class
  private static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.LoggerFactory.getLogger(GeoSymLoader2.class.getName());

  // The path for the geosym files
  private static final String geoSymDirectory = "GeoSym/";
  private static final String fullSymbolFile = geoSymDirectory + "FULLSYM.TXT";
  private static final String attributeExpressionFile = geoSymDirectory + "ATTEXP.TXT";
  private static final String codeFile = geoSymDirectory + "CODE.TXT";
  private static final String textFile = geoSymDirectory + "TEXT.TXT";
  private static final String colorFile = geoSymDirectory + "COLOR.TXT";

  //The readers to read the geosym files
  private BufferedReader fullSymbolReader;
  private BufferedReader attributeExpressionReader;

  // The colors used in the TEXT table
  private Color[] colors;

  // The data from the TEXT table
  private int[][] symbolData;

  // area, line and point marker in the fullSymbol table
  private static final char firstKindMarker = '1';  // point
  private static final char secondKindMarker = '2'; // line
  private static final char thirdKindMarker = '3';  // area


  // utility used to locate the files
  private static final FileLocator fileLocator = new FileLocator();

  /**
   * Default empty constructor
   */
  public GeoSymLoader2() {

  }

  /**
   * Loads the GeoSymbology Files corresponding to the given parameters.
   *
   * @param productName              the name of the product for which the symbology should be loaded
   * @param fullSymbolPath           the path/filename to the FULLSYM.TXT file
   * @param attributeExpressionPath  the path/filename to the ATTEXP.TXT file
   * @param colorPath                the path/filename to the COLOR.TXT file
   * @param textPath                 the path/filename to the TEXT.TXT file
   * @param codePath                 the path/filename to the CODE.TXT file
   * @param iconCache                the icon cache passed to the created rules
   *
   * @return the rules used for the GeoSym files for the selected product
   */
  public synchronized Map<String, FeatureRules> load(String productName, String fullSymbolPath, String attributeExpressionPath,
                                                     String codePath, String textPath, String colorPath, IconCache iconCache) {

    // Only the color reader is local; the other two are fields because parseFullSymbols and
    // readTextTable read them. The finally block closes whichever of the three were opened,
    // including after an early return.
    BufferedReader colorReader = null;
    try {
      // Open all three needed streams
      fullSymbolReader = openReader(fullSymbolPath, getFullSymbolFileName());
      if (fullSymbolReader == null) {
        return null;
      } else {
        attributeExpressionReader = openReader(attributeExpressionPath, getAttributeExpressionFileName());
        if (attributeExpressionReader == null) {
          return null;
        } else {
          colorReader = openReader(colorPath, getColorFileName());
          if (colorReader == null) {
            return null;
          } else {
            // read the headers
            try {
              // Every data parser assumes the reader is already past the line holding only ";".
              // Without this step the header lines would be parsed as rows.
              skipHeader(fullSymbolReader);
              skipHeader(attributeExpressionReader);
              skipHeader(colorReader);
            } catch (IOException e) {
              sLogger.error(e.getMessage(), e);
              return null;
            }

            // read the colors and the data of TEXT.TXT
            try {
              // Colors and TEXT data must be loaded before parseFullSymbols, because
              // buildAttributes indexes into both arrays for every FULLSYM row that has a label.
              readColors(colorReader);
              readSymbolData(textPath);
            } catch (IOException e) {
              sLogger.error("IOException while parsing files: " + e.getMessage());
              return null;
            } catch (NumberFormatException e) {
              sLogger.error("NumberFormatException while parsing files: " + e.getMessage());
              return null;
            }

            // get the subset of all symbol rules for this specific product
            String productMarker = null;
            // Names are matched ignoring case and mapped to the value in the product column of
            // FULLSYM.TXT. An unknown name leaves the marker null, and load returns null.
            if (productName.equalsIgnoreCase("VMap Level 0")) {
              productMarker = "1";
            } else if (productName.equalsIgnoreCase("VMap Level 1")) {
              productMarker = "2";
            } else if (productName.equalsIgnoreCase("VMap Level 2") || productName.equalsIgnoreCase("VMapLEVEL2i") || productName.equalsIgnoreCase("VMap Lv 2 PL") || productName.equalsIgnoreCase("VMapL2 PL")) {
              productMarker = "3";
            } else if (productName.equalsIgnoreCase("UVMap")) {
              productMarker = "4";
            } else if (productName.equalsIgnoreCase("DNC")) {
              productMarker = "5";
            } else if (productName.equalsIgnoreCase("WVS")) {
              productMarker = "8";
            } else if (productName.equalsIgnoreCase("VITD")) {
              productMarker = "9";
            } else if (productName.equalsIgnoreCase("FFD")) {
              productMarker = "17";
            } else if (productName.equalsIgnoreCase("TOD Level 0") || productName.equalsIgnoreCase("TOD0")) {
              productMarker = "18";
            } else if (productName.equalsIgnoreCase("TOD Level 1") || productName.equalsIgnoreCase("TOD1")) {
              productMarker = "19";
            } else if (productName.equalsIgnoreCase("TOD Level 2") || productName.equalsIgnoreCase("TOD2")) {
              productMarker = "20";
            } else if (productName.equalsIgnoreCase("TOD Level 3") || productName.equalsIgnoreCase("TOD3")) {
              productMarker = "22";
            } else if (productName.equalsIgnoreCase("DTOP")) {
              productMarker = "25";
            }
            if (productMarker != null) {
              try {
                return parseFullSymbols(productMarker, iconCache);
              } catch (IOException e) {
                sLogger.error("IOException while parsing files: " + e.getMessage());
                return null;
              }
            }
            return null;
          }
        }
      }
    } finally {
      try {
        if (fullSymbolReader != null) {
          fullSymbolReader.close();
        }
        if (attributeExpressionReader != null) {
          attributeExpressionReader.close();
        }
        if (colorReader != null) {
          colorReader.close();
        }
      } catch (Exception e) {
        sLogger.error("Input stream could not be closed", e);
      }
    }
  }

  /**
   * @return the filename of the text file.
   */
  protected String getTextFileName() {
    return textFile;
  }

  /**
   * @return the filename of the color file.
   */
  protected String getColorFileName() {
    return colorFile;
  }

  /**
   * @return the filename of the attribute expression file.
   */
  protected String getAttributeExpressionFileName() {
    return attributeExpressionFile;
  }

  /**
   * @return the filename of the full symbol file.
   */
  protected String getFullSymbolFileName() {
    return fullSymbolFile;
  }

  /**
   * Opens a reader to read the file with the given name.
   *
   * @param pathOverride Optional path which is used instead of the name
   * @param name         the name of the file to read.
   *
   * @return the reader to read the file, or null if an error occurred opening that file.
   */
  protected BufferedReader openReader(String pathOverride, String name) {
    if (pathOverride == null) {
      fileLocator.setSourceName(name);
    } else {
      fileLocator.setSourceName(pathOverride);
    }
    InputStream inputStream;
    try {
      inputStream = fileLocator.openInputStream();
    } catch (IOException e) {
      sLogger.error("Can't find file [" + fileLocator.getFileName() + "].");
      return null;
    }
    return new BufferedReader(new InputStreamReader(inputStream));
  }

  /**
   * Skips the header of a GeoSym file.
   * The header lines are terminated by strings containing only ";".
   *
   * @param br The reader to read the file of which the header should be skipped.
   */
  protected void skipHeader(BufferedReader br) throws IOException {
    String line;
    while ((line = br.readLine()) != null) {
      if (line.equals(";")) {
        break;
      }
    }
  }

  private Map<String, FeatureRules> parseFullSymbols(String productMarker, IconCache iconCache) throws IOException {
    Map<String, FeatureRules> featureRulesTable = new HashMap<>();


    String line;
    while ((line = fullSymbolReader.readLine()) != null) {
      // The pipes are returned as tokens so that empty fields still advance the column counter.
      // For "7|3||1" the "1" lands in column 3. Column 4 is never stored.
      StringTokenizer line_st = new StringTokenizer(line, "|", true);
      String number = null;
      String product = null;
      String featureCode = null;
      String rulePosition = null;
      String rulePointSymbolCode = null;
      String ruleLineSymbolCode = null;
      String ruleAreaSymbolCode = null;
      // Stays 0 when the priority column is empty. A non-numeric value throws
      // NumberFormatException, which load does not catch here.
      int priority = 0;
      String groupCode = null;
      String p7 = null;
      String colorTextCode = null;
      int nextPipePos = 0;

      while (line_st.hasMoreTokens()) {
        String currToken = line_st.nextToken();
        if (currToken.equals("|")) {
          nextPipePos++;
          continue;
        }
        switch (nextPipePos) {
          case 0:
            number = currToken;
            break;
          case 1:
            product = currToken;
            break;
          case 2:
            featureCode = currToken;
            break;
          case 3:
            rulePosition = currToken;
            break;
          case 5:
            rulePointSymbolCode = currToken;
            break;
          case 6:
            ruleLineSymbolCode = currToken;
            break;
          case 7:
            ruleAreaSymbolCode = currToken;
            break;
          case 8:
            priority = Integer.parseInt(currToken);
            break;
          case 9:
            groupCode = currToken;
            break;
          case 10:
            p7 = currToken;
            break;
          case 11:
            colorTextCode = currToken;
            break;
        }
      }
      // Runs for every row, not only rows of the selected product. readTextTable has to see every
      // symbol number in order so the ATTEXP reader keeps pace with FULLSYM.
      List<LabelTemplate> parts = buildAttributes(p7, colorTextCode);
      SymbolDefinition symbolDefinition = new SymbolDefinition(rulePointSymbolCode, ruleLineSymbolCode, ruleAreaSymbolCode, parts, priority, groupCode, Integer.parseInt(number));
      RuleChain ruleChain = readTextTable(number);
      RuleEntry entry = new RuleEntry(ruleChain, symbolDefinition, Integer.parseInt(number));
      if (productMarker.equals(product)) {
        FeatureRules rules;
        // One FeatureRules per feature code. Every row of the product with that code adds to the
        // same instance.
        if ((rules = featureRulesTable.get(featureCode)) == null) {
          rules = new FeatureRules(iconCache);
          featureRulesTable.put(featureCode, rules);
        }
        // Only the first character of the rule position is used. A null position throws
        // NullPointerException. Any other character adds no rule, although the FeatureRules entry
        // has already been created.
        switch (Objects.requireNonNull(rulePosition).charAt(0)) {
          case firstKindMarker:
            rules.addPointRule(entry);
            break;
          case secondKindMarker:
            rules.addLineRule(entry);
            break;
          case thirdKindMarker:
            rules.addAreaRule(entry);
            break;
        }
      }
    }
    return featureRulesTable;
  }

  /*
   * Returns the list of LabelTemplates for a particular line in FULLSYM.TXT.
   * Return an empty list if any of the arguments are null.
   *
   * @param p7 the value of the label column
   * @param colorTextCode the value of the color column pointing to an entry in TEXT.TXT
   * @return an empty list if any of the arguments are null.
   */
  protected List<LabelTemplate> buildAttributes(String p7, String colorTextCode) {
    // A label needs both the label column and the TEXT index. If either is missing, the result is
    // an empty list.
    if (p7 != null && colorTextCode != null) {
      int colorTextIndex = Integer.parseInt(colorTextCode);
      // colorTextCode is the row number in TEXT.TXT, and row 4 of symbolData holds a color number
      // that indexes colors. Either index out of range throws ArrayIndexOutOfBoundsException.
      Color color = colors[symbolData[4][colorTextIndex]];
      return Collections.singletonList(
              new LabelTemplate(
                      p7,
                      symbolData[0][colorTextIndex],
                      symbolData[1][colorTextIndex],
                      symbolData[2][colorTextIndex],
                      symbolData[3][colorTextIndex],
                      color,
                      symbolData[5][colorTextIndex],
                      symbolData[6][colorTextIndex],
                      "",
                      "",
                      -1,
                      null));
    } else {
      return Collections.emptyList();
    }
  }


  /**
   * Reads the attribute expressions of ATTEXP.TXT that belong to the given symbol number.
   *
   * @param numberString the symbol number from FULLSYM.TXT
   */
  private RuleChain readTextTable(String numberString) {
    RuleChain ruleChain = new RuleChain();
    try {
      // A mark is set before each line. When a higher number is met, reset rewinds to that line so
      // the next symbol starts there. This works only if ATTEXP.TXT is sorted by ascending number
      // and each line fits within the 1000-character read-ahead limit.
      attributeExpressionReader.mark(1000);

      String line;
      while ((line = attributeExpressionReader.readLine()) != null) {
        StringTokenizer line_st = new StringTokenizer(line, "|", false);
        int number = Integer.parseInt(line_st.nextToken());

        //skip second column
        line_st.nextToken();
        String leftAttribute = line_st.nextToken().intern();
        int condition = Integer.parseInt(line_st.nextToken());
        String rightAttribute = line_st.nextToken().intern();
        BooleanOperator booleanOperator = BooleanOperator.forCode(Integer.parseInt(line_st.nextToken()));

        // Lines with a lower number than requested are consumed and dropped.
        if (number == Integer.parseInt(numberString)) {
          ruleChain.addRule(leftAttribute, condition, rightAttribute, booleanOperator);
        } else if (number > Integer.parseInt(numberString)) {
          break;
        }
        attributeExpressionReader.mark(1000);
      }
      attributeExpressionReader.reset();

    } catch (IOException e) {
      sLogger.error(e.getMessage(), e);
    } catch (NumberFormatException e) {
      sLogger.error(e.getMessage(), e);
    }
    return ruleChain;

  }

  /**
   * Parsing COLOR.TXT
   */
  private void readColors(BufferedReader colorReader) throws IOException, NumberFormatException {
    int countColors = 0;

    // The first pass counts the remaining lines and the second pass parses them. reset requires
    // the whole file to fit within the 1,000,000-character mark limit.
    colorReader.mark(1000000);
    String line;
    while ((line = colorReader.readLine()) != null) {
      countColors++;
    }
    colorReader.reset();
    colors = new Color[countColors];


    while ((line = colorReader.readLine()) != null) {
      StringTokenizer line_st = new StringTokenizer(line, "|", false);
      // The color number must be below the line count. For example, 5 lines numbered 0 to 4 fit
      // the array of length 5.
      int i = Integer.parseInt(line_st.nextToken());

      //skip second column
      line_st.nextToken();
      int r = Integer.parseInt(line_st.nextToken());
      int g = Integer.parseInt(line_st.nextToken());
      int b = Integer.parseInt(line_st.nextToken());

      Color newColor = new Color(r, g, b);
      colors[i] = newColor;
    }
  }

  /**
   * The data from a line of TEXT.TXT is now stored in symbolData
   *
   * @param pathOverride Optional path override for TEXT.TXT
   */
  protected void readSymbolData(String pathOverride) throws IOException, NumberFormatException {
    BufferedReader textReader = openReader(pathOverride, getTextFileName());
    if (textReader == null) {
      // A missing TEXT.TXT is reported as an IOException, so load logs it and returns null.
      throw new IOException();
    }
    try {
      skipHeader(textReader);

      int countSymbolData = 0;
      textReader.mark(1000000);
      String line;
      while ((line = textReader.readLine()) != null) {
        countSymbolData++;
      }
      textReader.reset();
      // The length is one more than the row count so 1-based row numbers fit. For example, 3 rows
      // numbered 1 to 3 give columns of length 4.
      symbolData = new int[7][countSymbolData + 1];

      while ((line = textReader.readLine()) != null) {
        StringTokenizer line_st = new StringTokenizer(line, "|", false);

        int i = Integer.parseInt(line_st.nextToken());

        int font = Integer.parseInt(line_st.nextToken());
        int scale = Integer.parseInt(line_st.nextToken());
        int height = Integer.parseInt(line_st.nextToken());
        int style = Integer.parseInt(line_st.nextToken());
        int colorNumber = Integer.parseInt(line_st.nextToken());

        int XOffset = Integer.parseInt(line_st.nextToken());
        int YOffset = Integer.parseInt(line_st.nextToken());

        symbolData[0][i] = font;
        symbolData[1][i] = scale;
        symbolData[2][i] = height;
        symbolData[3][i] = style;
        symbolData[4][i] = colorNumber;
        symbolData[5][i] = XOffset;
        symbolData[6][i] = YOffset;
      }
    } finally {
      if (textReader != null) {
        textReader.close();
      }
    }
  }

  protected Color getColor(int index) {
    return colors[index];
  }

}
