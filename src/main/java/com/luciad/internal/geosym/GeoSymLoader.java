package com.luciad.internal.geosym;

import com.luciad.io.TLcdIOUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Loads and parses the different GeoSym files and produces a Map of RuleSets for every FACC code.
 */
class GeoSymLoader {
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(GeoSymLoader.class.getName());
  //constants
  private static final String ROOT_DIR = "GeoSym/";//root inside jar for loading files
  private static final String FULLSYM_PATH = ROOT_DIR + "FULLSYM.TXT";//fullsym path
  private static final String ATTEXP_PATH = ROOT_DIR + "ATTEXP.TXT";//attexp path
  private static final String CODE_PATH = ROOT_DIR + "CODE.TXT";//code path
  private static final String TEXT_PATH = ROOT_DIR + "TEXT.TXT";//text path
  private static final String COLOR_PATH = ROOT_DIR + "COLOR.TXT";//color path

  //readers & parsed tables
  private BufferedReader fullSymReader;
  private BufferedReader attexpReader;
  private Color[] colors;
  private int[][] textStyles;

  //delineation constants
  private static final char DELINEATION_POINT = '1';
  private static final char DELINEATION_LINE = '2';
  private static final char DELINEATION_AREA = '3';
  /**
   * The shared ioUtil holds the current source name, so openReader sets it again before every
   * retrieval.
   */
  private static final TLcdIOUtil ioUtil = new TLcdIOUtil();

  public GeoSymLoader() {
  }

  /**
   * Loads the GeoSym symbols for a specific product.
   */
  public synchronized Map<String, RuleSet> loadSymbols(String aGeoSymProductId, String aSourceFullSym, String aSourceAttexp,
                                                       String aSourceCode, String aSourceText, String aSourceColor, GeoSymIconCache aIconProvider) {
    //load resource files
    fullSymReader = openReader(aSourceFullSym, FULLSYM_PATH);
    if (fullSymReader == null) {
      return null;
    }
    attexpReader = openReader(aSourceAttexp, ATTEXP_PATH);
    if (attexpReader == null) {
      return null;
    }
    BufferedReader color_reader = openReader(aSourceColor, COLOR_PATH);
    if (color_reader == null) {
      return null;
    }
    BufferedReader text_reader = openReader(aSourceText, TEXT_PATH);
    if (text_reader == null) {
      return null;
    }

    try {
      //skip header lines
      try {
        // All four headers are skipped before any parsing, because the color and text line counts
        // and every later row read assume the reader sits just past the ';' line.
        skipHeader(fullSymReader);
        skipHeader(attexpReader);
        skipHeader(color_reader);
        skipHeader(text_reader);
      } catch (IOException e) {
        sLogger.error(e.getMessage(), e);
        return null;
      }

      //parse text and color files
      try {
        // Colors and text styles must be loaded before buildRules, since createLabelStyle indexes
        // both arrays for every row that has a label.
        readColors(color_reader);
        readTextStyles(text_reader);
      } catch (IOException e) {
        sLogger.error("IOException while parsing files: " + e.getMessage());
        return null;
      } catch (NumberFormatException e) {
        sLogger.error("NumberFormatException while parsing files: " + e.getMessage());
        return null;
      }

      //determine PID
      String pid = null;
      // The product name is matched case-insensitively. A name not listed here leaves pid null, so
      // no rules are built and the method returns null.
      if(aGeoSymProductId.equalsIgnoreCase("VMap Level 0")) {
        pid = "1";
      } else if(aGeoSymProductId.equalsIgnoreCase("VMap Level 1")) {
        pid = "2";
      } else if (aGeoSymProductId.equalsIgnoreCase("VMap Level 2") || aGeoSymProductId.equalsIgnoreCase("VMapLEVEL2i")) {
        pid = "3";
      } else if (aGeoSymProductId.equalsIgnoreCase("UVMap")) {
        pid = "4";
      } else if (aGeoSymProductId.equalsIgnoreCase("DNC")) {
        pid = "5";
      } else if (aGeoSymProductId.equalsIgnoreCase("WVS")) {
        pid = "8";
      } else if (aGeoSymProductId.equalsIgnoreCase("VITD")) {
        pid = "9";
      } else if (aGeoSymProductId.equalsIgnoreCase("FFD")) {
        pid = "17";
      } else if (aGeoSymProductId.equalsIgnoreCase("TOD Level 0")) {
        pid = "18";
      } else if (aGeoSymProductId.equalsIgnoreCase("TOD Level 1")) {
        pid = "19";
      } else if (aGeoSymProductId.equalsIgnoreCase("TOD Level 2")) {
        pid = "20";
      } else if (aGeoSymProductId.equalsIgnoreCase("TOD Level 3")) {
        pid = "22";
      } else if (aGeoSymProductId.equalsIgnoreCase("DTOP")) {
        pid = "25";
      }
      if (pid != null) {
        try {
          return buildRules(pid, aIconProvider);
        } catch (IOException e) {
          sLogger.error("IOException while parsing files: " + e.getMessage());
          return null;
        }
      }
    } finally {
      // Each close is attempted only while the earlier ones succeed; the first failure is logged
      // and skips the rest.
      try {
        if (fullSymReader != null) {
          fullSymReader.close();
        }
        if (attexpReader != null) {
          attexpReader.close();
        }
        if (color_reader != null) {
          color_reader.close();
        }
        if (text_reader != null) {
          text_reader.close();
        }
      } catch (Exception e) {
        sLogger.error("Input stream could not be closed", e);
      }

    }
    return null;
  }


  /**
   * Returns a BufferedReader on a GeoSym resource file.
   * If aAbsolutePath is not null, then it attempts to return a BufferedReader on that file.
   * If aAbsolutePath is null, then it attempts to find the file at aDefaultPath.
   */
  private BufferedReader openReader(String aAbsolutePath, String aDefaultPath) {
    if (aAbsolutePath==null) {
      ioUtil.setSourceName(aDefaultPath);
    } else {
      ioUtil.setSourceName(aAbsolutePath);
    }
    InputStream input_stream;
    try {
      input_stream = ioUtil.retrieveInputStream();
    } catch (IOException aException) {
      sLogger.error("Can't find file ["+ioUtil.getFileName()+"].");
      return null;
    }
    return new BufferedReader(new InputStreamReader(input_stream));
  }

  /**
   * Skip a GeoSym header by calling readLine() until the line that contains ';' has been read.
   */
  private void skipHeader(BufferedReader aBufferedReader) throws IOException {
    String line;
    // If no line is exactly ";", this reads to the end, and whatever parses this reader afterwards
    // sees no rows.
    while ((line = aBufferedReader.readLine()) != null) {
      if (line.equals(";")) {
        break;
      }
    }
  }

  /**
   * This method reads through the FULLSYM.TXT file and builds a rule with a style and an expression for each row.
   * @return a Map with, for each FACC code, a RuleSet containing the rules
   * @throws IOException if the file could not be read
   */
  private Map<String, RuleSet> buildRules(String aPID, GeoSymIconCache aIconProvider) throws IOException {
    Map<String, RuleSet> rulesMap = new HashMap<>();
    String line;
    StringTokenizer tokenizer;
    while ((line = fullSymReader.readLine()) != null) {
      // Because separators are returned as tokens, i counts the '|' characters seen. An empty
      // field yields two adjacent separators and leaves its variable null. For example, in
      // "7|2|AP030|1||" the point symbol at index 5 stays null.
      tokenizer = new StringTokenizer(line, "|", true);//we don't skip empty tokens (symbol ids are sometimes empty, so that tokens would be missing)
      //init all parameters from the GeoSym file
      String ID = null;
      String PID = null;
      String FCode = null;
      String delineation = null;
      String pointSymID = null;
      String lineSymID = null;
      String areaSymID = null;
      int displayPriority = 0;
      String LABATT = null;
      String TXROWID = null;

      //parse the row using the tokenizer
      int i = 0;//keeps track of the token index that is being processed
      while (tokenizer.hasMoreTokens()) {
        String token = tokenizer.nextToken();
        if (token.equals("|")) {
          i++;
          continue;
        }
        // Indexes 4, 9 and 12 onwards are ignored.
        switch (i) {
          case 0: ID = token;break;
          case 1: PID = token;break;
          case 2: FCode = token;break;
          case 3: delineation = token;break;
          case 5: pointSymID = token;break;
          case 6: lineSymID = token;break;
          case 7: areaSymID = token;break;
          // A non-numeric priority throws NumberFormatException, which loadSymbols does not catch.
          case 8: displayPriority = Integer.parseInt(token);break;
          case 10: LABATT = token;break;
          case 11: TXROWID = token;break;
        }
      }

      // readExpression runs for every row, whatever its product, so the ATTEXP reader advances in
      // the same order as FULLSYM.
      LabelStyle labelStyle = createLabelStyle(LABATT, TXROWID);

      //build style
      GeoSymStyle style = new GeoSymStyle(pointSymID, lineSymID, areaSymID, labelStyle, displayPriority);

      //read expression
      BooleanExpression expression = readExpression(ID);

      //creates the rule
      Rule rule = new Rule(expression, style);

      //see if the product id corresponds to the one specified in the settings
      if (aPID.equals(PID)) {
        //get the ruleset with the specified FCode and create a new ruleset if it's null
        RuleSet faccRules = rulesMap.get(FCode);
        // A RuleSet is created only for the first row of each FACC code, and later rows add to it.
        if (faccRules == null) {
          faccRules = new RuleSet(aIconProvider);
          rulesMap.put(FCode, faccRules);
        }
        //add the rule to the appropriate ruleset
        char delineation_char = delineation.charAt(0);
        // delineation must be non-empty for this product. Codes other than 1, 2 or 3 build a rule
        // that is then dropped.
        switch (delineation_char) {
          case DELINEATION_POINT: faccRules.addPointRule(rule);break;
          case DELINEATION_LINE: faccRules.addLineRule(rule);break;
          case DELINEATION_AREA: faccRules.addAreaRule(rule);break;
        }
      }
    }

    return rulesMap;
  }

  /**
   * Returns null unless both the label attribute and the text row id are present. The row id
   * selects one column across all seven textStyles rows.
   */
  private LabelStyle createLabelStyle(String aLabatt, String aTxrowid) {
    LabelStyle labelStyle = null;
    if (aLabatt != null && aTxrowid != null) {
      int tx_row_id = Integer.parseInt(aTxrowid);
      // textStyles[4] holds a COLOR.TXT id, so it must be within the colors array.
      Color color = colors[textStyles[4][tx_row_id]];
      labelStyle = new LabelStyle(aLabatt,
                                  textStyles[0][tx_row_id],
                                  textStyles[1][tx_row_id],
                                  textStyles[2][tx_row_id],
                                  textStyles[3][tx_row_id],
                                  color,
                                  textStyles[5][tx_row_id],
                                  textStyles[6][tx_row_id]);
    }
    return labelStyle;
  }

  /**
   * Reads the ATTEXP file and creates an expression for the given ATTEXEP ID.
   */
  private BooleanExpression readExpression(String aId) {
    // Rows are matched by their first column against aId. This assumes ATTEXP rows are sorted by
    // ascending id and that calls arrive in ascending id order, because the reader only moves
    // forward.
    BooleanExpression expression = new BooleanExpression();
    String line;
    StringTokenizer tokenizer;
    try {
      // The mark is renewed before every row, so reset() rewinds only past the row that ended the
      // search. That row is read again on the next call. The 1000-character limit must cover one
      // row.
      attexpReader.mark(1000);
      while ((line = attexpReader.readLine()) != null) {
        tokenizer = new StringTokenizer(line, "|", false);
        int id = Integer.parseInt(tokenizer.nextToken());
        tokenizer.nextToken();
        String operand1 = tokenizer.nextToken().intern();
        int operator = Integer.parseInt(tokenizer.nextToken());
        String operand2 = tokenizer.nextToken().intern();
        Connector connector = Connector.of(Integer.parseInt(tokenizer.nextToken()));

        // An unparsable or null aId ends up in the NumberFormatException handler, and the
        // expression collected so far is returned.
        if (id == Integer.parseInt(aId)) {
          expression.addComponent(operand1, operator, operand2, connector);
        } else if (id > Integer.parseInt(aId)) {
          break;
        }
        attexpReader.mark(1000);
      }
      // At end of file this rewinds to the last mark, which already lies at the end.
      attexpReader.reset();
    } catch (IOException e) {
      sLogger.error(e.getMessage(),e);
    } catch (NumberFormatException e) {
      sLogger.error(e.getMessage(),e);
    }
    return expression;
  }

  /**
   * Reads the COLOR file and parses all colors which are then stored in an array.
   * The id of a color is used as its index in the array.
   */
  private void readColors(BufferedReader aColorReader) throws IOException, NumberFormatException {
    int counter = 0;
    String line;
    StringTokenizer tokenizer;

    //first count number of colors in order to init the array with correct size
    aColorReader.mark(1000000);
    while ((line = aColorReader.readLine()) != null) {
      counter++;
    }
    aColorReader.reset();

    //init the array
    colors = new Color[counter + 1];

    //store the different colors, ids correspond to the array index
    while ((line = aColorReader.readLine()) != null) {
      tokenizer = new StringTokenizer(line, "|", false);
      int id = Integer.parseInt(tokenizer.nextToken());
      tokenizer.nextToken();
      int red = Integer.parseInt(tokenizer.nextToken());
      int green = Integer.parseInt(tokenizer.nextToken());
      int blue = Integer.parseInt(tokenizer.nextToken());
      Color color = new Color(red, green, blue);
      colors[id] = color;
    }
  }

  /**
   * Reads the TEXT file and parses all text styles which are then stored in a twodimensional array.
   * First index is text style property, second index is the text style id
   */
  private void readTextStyles(BufferedReader aTextReader) throws IOException, NumberFormatException {
    int counter = 0;
    String line;
    StringTokenizer tokenizer;

    //first count number of styles in order to init the array with correct size
    aTextReader.mark(1000000);
    while ((line = aTextReader.readLine()) != null) {
      counter++;
    }
    aTextReader.reset();

    //init the array
    textStyles = new int[7][counter + 1];//7 different attributes (font, style, size, ...), + extra index to store the highest number

    //store the different text styles, ids correspond to the second index in the array
    int id;
    while ((line = aTextReader.readLine()) != null) {
      tokenizer = new StringTokenizer(line, "|", false);
      id = Integer.parseInt(tokenizer.nextToken());
      int font = Integer.parseInt(tokenizer.nextToken());
      int style = Integer.parseInt(tokenizer.nextToken());
      int size = Integer.parseInt(tokenizer.nextToken());
      int justification = Integer.parseInt(tokenizer.nextToken());
      int color_index = Integer.parseInt(tokenizer.nextToken());
      int distance = Integer.parseInt(tokenizer.nextToken());
      int direction = Integer.parseInt(tokenizer.nextToken());
      textStyles[0][id] = font;
      textStyles[1][id] = style;
      textStyles[2][id] = size;
      textStyles[3][id] = justification;
      textStyles[4][id] = color_index;
      textStyles[5][id] = distance;
      textStyles[6][id] = direction;
    }
  }
}
