/*
 * Reads a set of S-52 presentation library text files, located through a properties file, into one
 * DecodedSymbology. It loads line styles, fill patterns, point symbols, colour palettes for
 * several colour types, and then the lookup table that links S-57 object classes and attribute
 * values to parsed display instructions. Each loader opens its file through the configurable input
 * stream factory. It walks records made of four-letter field tags, fixed-width fields and fields
 * ended by the separator character, stopping each record at a "****" tag. Vector drawings go
 * through one shared VectorSymbolParser and lookup instructions through one shared
 * SymbolInstructionParser, and values set on these parsers persist from one record to the next.
 */
package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.format.s57.ILcdS57Identifier;
import com.luciad.format.s57.ILcdS57ObjectClassMap;
import com.luciad.format.s57.TLcdS57Attribute;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;
import com.luciad.format.s57.TLcdS57AttributeClassMap;
import com.luciad.format.s57.TLcdS57Identifier;
import com.luciad.internal.format.s57.S57AttributeFactory;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_ColorSpace;
import java.awt.color.ICC_Profile;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * This class decodes S-52 symbology definitions from the line style, pattern,
 * symbol, palette and lookup table files referenced by a properties file.
 * <p/>
 * To use this decoder, first the S-57 class maps should be set; they are used to
 * resolve the object and attribute classes referenced in the lookup table.
 * You should call  {@link #setS57ObjectClassMap(ILcdS57ObjectClassMap)} and
 * {@link #setS57AttributeClassMap(ILcdS57AttributeClassMap)}.
 * <p/>
 * To decode the symbology files following methods can be called :
 *
 * @see #decodeS52Symbology(String)
 * @see #decodeS52Symbology(String, TLcdS52DisplaySettings)
 */
public class TLcdS52SymbologyDecoder implements ILcdInputStreamFactoryCapable {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdS52SymbologyDecoder.class.getName());

  /**
   * Character code 31, the ASCII unit separator, ends each variable-length field; readField stops
   * on it and the ATTC branch splits attribute lists on it.
   */
  private static final int FIELD_SEPARATOR = 31;
  private static final boolean DEBUG = false;

  private ILcdS57ObjectClassMap objectClassMap;
  private ILcdS57AttributeClassMap attributeClassMap;

  /**
   * Turns lookup-table instruction strings into SharedStyle objects; display category, viewing
   * group, priority and radar flag set on it stay in effect until a later entry overwrites them.
   */
  private SymbolInstructionParser instructionContext = new SymbolInstructionParser();
  /**
   * Builds line styles, patterns and vector symbols; translation, size, anchor, distance and
   * colour entries set on it carry over until the next record that sets them again.
   */
  private VectorSymbolParser vectorStyleBuilder = new VectorSymbolParser();

  /**
   * sRGB profile behind colorSpace, which toColor uses to turn CIE XYZ values into RGB.
   */
  private ICC_Profile iccProfile = ICC_Profile.getInstance(ICC_ColorSpace.CS_sRGB);

  private ColorSpace colorSpace = new ICC_ColorSpace(iccProfile);

  /**
   * Every file is opened through this factory, including the properties file itself and each file
   * it names.
   */
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  /**
   * Passed to each new DecodedSymbology when decoding starts, so a change affects only later
   * decodes.
   */
  private boolean antiAliasing;

  /**
   * Default scale factor applied to the decoded symbols.
   */
  static final double DEFAULT_SCALE_FACTOR = 3.0;

  /**
   * Both parsers start at the same factor; getScaleFactor reads only the instruction parser, so
   * the two must stay equal.
   */
  public TLcdS52SymbologyDecoder() {
    vectorStyleBuilder.setScaleFactor(DEFAULT_SCALE_FACTOR);
    instructionContext.setScaleFactor(DEFAULT_SCALE_FACTOR);
  }

  /**
   * Sets the input stream factory to be used.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Gets the input stream factory currently in use.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the {@link ILcdS57ObjectClassMap} to use.
   */
  public void setS57ObjectClassMap(ILcdS57ObjectClassMap aS57ObjectClassMap) {
    objectClassMap = aS57ObjectClassMap;
  }

  /**
   * Returns the {@link ILcdS57ObjectClassMap} that is currently in use.
   */
  public ILcdS57ObjectClassMap getS57ObjectClassMap() {
    return objectClassMap;
  }

  /**
   * Sets the {@link ILcdS57AttributeClassMap} to use.
   */
  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    attributeClassMap = aS57AttributeClassMap;
    // Also handed to the instruction parser so that instruction parsing uses the same map as the
    // ATTC attribute lookups.
    instructionContext.setS57AttributeClassMap(attributeClassMap);
  }

  /**
   * Returns the {@link ILcdS57AttributeClassMap} that is currently in use.
   */
  public ILcdS57AttributeClassMap getS57AttributeClassMap() {
    return attributeClassMap;
  }

  /**
   * Sets the scale factor used when decoding the S-52 symbology.
   */
  public void setScaleFactor(double aScaleFactor) {
        // Both parsers get the value: vector symbols and instruction styles are scaled separately,
        // and the getter reports only the instruction parser's factor.
        instructionContext.setScaleFactor(aScaleFactor);
    vectorStyleBuilder.setScaleFactor(aScaleFactor);
  }

  /**
   * Returns the scale factor used when decoding the S-52 symbology.
   */
  public double getScaleFactor() {
    return instructionContext.getScaleFactor();
  }

  /**
   * Returns a flag indicating whether to turn on anti aliased line rendering on all symbols in this symbology.
   */
  public boolean isAntiAliasing() {
    return antiAliasing;
  }

  /**
   * Sets a flag indicating whether to turn on anti aliasing all S-52 symbols that are decoded with
   * this decoder.
   */
  public void setAntiAliasing(boolean aAntiAliasing) {
    antiAliasing = aAntiAliasing;
  }

  /**
   * Decodes the symbology contained in the lookup table, line style, pattern, symbol
   * and palette files. The provided String must point to a properties file that
   * contains pointers to these files.
   * The palette files are used to produce the different display settings.
   *
   * @param aSourceName the name of the properties file.
   * @param aDisplaySettings the S-52 display settings used for the style fine-tuning.
   * @return the fully decoded symbology.
   * @see ILcdS52Symbology
   */
  public ILcdS52Symbology decodeS52Symbology(String aSourceName, TLcdS52DisplaySettings aDisplaySettings) throws IOException {
    // The one-argument overload builds a DecodedSymbology, so the cast holds; the result is a copy
    // bound to the given settings.
    DecodedSymbology symbology = (DecodedSymbology) decodeS52Symbology(aSourceName);
    return symbology.copyWithSettings(aDisplaySettings);
  }

  /**
   * Decodes the symbology contained in the lookup table, line style, pattern, symbol
   * and palette files. The provided String must point to a properties file that
   * contains pointers to these files.
   * The palette files are used to produce the different display settings.
   *
   * @param aSourceName the name of the properties file.
   * @return the fully decoded symbology.
   * @throws IllegalArgumentException if no S-57 attribute class map has been set.
   * @see ILcdS52Symbology
   */
  public ILcdS52Symbology decodeS52Symbology(String aSourceName) throws IOException {
    // Only the attribute class map is checked here; the object class map is first used when the
    // lookup table is read, after all the other files.
    if (attributeClassMap == null)
      throw new IllegalArgumentException("S-57 attribute class map must be set before decoding");

    // A fresh symbology per call; the vector parser is pointed at it before any symbol is built.
    DecodedSymbology symbology = new DecodedSymbology(antiAliasing);
    vectorStyleBuilder.setSymbology(symbology);

    InputStream stream = inputStreamFactory.createInputStream(aSourceName);
    try {
      Properties properties = new Properties();
      properties.load(stream);
      // Line styles, patterns and symbols come first and the lookup table comes last, so that text
      // colours resolved during lookup parsing can use the palettes loaded before it.
      loadLineStyles(properties.getProperty("LINESTYLES"), symbology);
      loadPatterns(properties.getProperty("PATTERNS"), symbology);
      loadSymbols(properties.getProperty("SYMBOLS"), symbology);
      // The last argument is the colour type each palette is stored under: 1 for day bright, 4 for
      // dusk, 5 for night, and 2 and 3 for the optional palettes below.
      loadPalette(properties.getProperty("DAYBRIGHT"), symbology, 1);
      loadPalette(properties.getProperty("DUSK"), symbology, 4);
      loadPalette(properties.getProperty("NIGHT"), symbology, 5);

      // The DAYWHITEBACK and DAYBLACKBACK palettes are optional: failures are ignored.
      try {
        // Both optional palettes share one try block, so if DAYWHITEBACK fails, DAYBLACKBACK is
        // not attempted.
        loadPalette(properties.getProperty("DAYWHITEBACK"), symbology, 2);
        loadPalette(properties.getProperty("DAYBLACKBACK"), symbology, 3);
      } catch (Exception e) {
      }

      loadLookupTable(properties.getProperty("LOOKUP"), symbology);
    } finally {
      // Closes only the properties stream; each loader closes its own file.
      stream.close();
    }

    // Loading the palettes left the colour type at the last palette read (3, or 4 or 5 if the
    // optional ones failed), so it is reset to 1, the day bright palette, before returning.
    symbology.setColorType(1);
    return symbology;
  }

  /**
   * Walks lookup records; each readLine consumes the record's first line and reaching end of file
   * ends the loop, while readLookupEntry reads through to the record's "****" line.
   */
  private void loadLookupTable(String aSource, DecodedSymbology aSymbology) throws IOException {
    // The instruction parser must refer to this symbology before any entry is parsed.
    instructionContext.setSymbology(aSymbology);
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {
      String line = reader.readLine();
      while (line != null) {
        // Discards the four-letter tag of the identifier field; skip then drops its five-character
        // length, so the entry reader starts at the field body.
        readChars(4, reader);
        reader.skip(5);
        readLookupEntry(reader, aSymbology);
        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one lookup entry. The identifier field holds fixed-width parts: three skipped parts of
   * 2, 5 and 3 characters, a 6-character object class acronym, one skipped character, a 5-digit
   * display priority and a 1-character radar flag, followed by a separator-ended table set name.
   * Tagged fields follow until "****".
   */
  private void readLookupEntry(BufferedReader aReader, DecodedSymbology aSymbology) throws IOException {
    readChars(2, aReader);
    readChars(5, aReader);
    readChars(3, aReader);
    String name_addressed_object_class = readChars(6, aReader);
    // Looked up for every entry, but the code is used only when the acronym is not "######".
    int code = objectClassMap.getObjectClassFromString(name_addressed_object_class);
    readChars(1, aReader);
    String display_priority = readChars(5, aReader);
    String radar_priority = readChars(1, aReader);
    String name_of_the_addressed_lookup_table_set = readField(aReader);

    // For example "LINES" gives 3; unknown names, such as that of the conditional symbology table,
    // give 0.
    int style_type = parseStyleType(name_of_the_addressed_lookup_table_set);
    aSymbology.setStyleType(style_type);

    // Finishes the identifier field's line so the next read starts at the next tag.
    aReader.readLine();
    StringBuffer instruction = new StringBuffer();
    ArrayList attributes = new ArrayList();

    String tmp = readChars(4, aReader);

    while (!tmp.equals("****")) {
      // Drops the five-character length that follows each tag.
      aReader.skip(5);

      if (tmp.equals("ATTC")) {
        // A read-ahead limit of 2 lets reset return to this point after peeking one character.
        aReader.mark(2);
        int test = aReader.read();
        // A separator as the first character means an empty attribute list, and the rest of the
        // line is discarded.
        if (test != FIELD_SEPARATOR) {
          aReader.reset();
          String line = aReader.readLine();
          StringTokenizer tokenizer = new StringTokenizer(line, new String(new char[]{FIELD_SEPARATOR}));
          while (tokenizer.hasMoreTokens()) {
            String token = tokenizer.nextToken();
            // Each token holds a 6-character acronym followed by the value, e.g. "COLOUR3" gives
            // acronym "COLOUR" and value "3"; substring throws on tokens shorter than 6.
            String attr_code_str = token.substring(0, 6);
            int attr_code = attributeClassMap.getAttributeClassFromString(attr_code_str);

            String attr_value = token.substring(6);
            ILcdS57Attribute attribute = null;
            // A typed attribute is built only when the map is a TLcdS57AttributeClassMap that has
            // a descriptor for the code; otherwise the raw string value is wrapped below.
            if (attributeClassMap instanceof TLcdS57AttributeClassMap) {
              TLcdS57AttributeClassMap attributeClassMap = (TLcdS57AttributeClassMap)this.attributeClassMap;
              TLcdS57AttributeClassDescriptor descriptor = attributeClassMap.getAttributeClassDescriptor(attr_code);
              if (descriptor != null) {
                attribute = S57AttributeFactory.createAttribute(
                    descriptor, attr_value, null
                  );
              }
            }
            if (attribute == null) {
              attribute = new TLcdS57Attribute(attr_code, attr_value);
            }
            attributes.add(attribute);
          }
        } else aReader.readLine();
      } else if (tmp.equals("INST")) {
        // Several INST fields are joined in order, with nothing between them, into one instruction
        // string.
        String symbology_instruction = readField(aReader);
        instruction.append(symbology_instruction);
        aReader.readLine();
      } else if (tmp.equals("DISC")) {
        // Names map to categories 0 to 4; any other name leaves the parser's previous category in
        // place.
        String display_category_name = readField(aReader);
        if (display_category_name.equals("DISPLAYBASE"))
          instructionContext.setDisplayCategory(0);
        else if (display_category_name.equals("STANDARD"))
                instructionContext.setDisplayCategory(1);
        else if (display_category_name.equals("OTHER"))
                instructionContext.setDisplayCategory(2);
        else if (display_category_name.equals("MARINERS STANDARD"))
                instructionContext.setDisplayCategory(3);
        else if (display_category_name.equals("MARINERS OTHER"))
                instructionContext.setDisplayCategory(4);
        aReader.readLine();
      } else if (tmp.equals("LUCM")) {
        String look_up_entry_description = readField(aReader);
        // An empty description leaves the viewing group as the previous entry left it; a non-empty
        // one must be a whole number or parseInt throws.
        if (!look_up_entry_description.equals("")) {
          int viewing_group = Integer.parseInt(look_up_entry_description);
          instructionContext.setViewingGroup(viewing_group);
        }
        aReader.readLine();
      }
      tmp = readChars(4, aReader);
    }

    // Consumes the rest of the "****" line, so the next readLine in loadLookupTable lands on the
    // next record.
    aReader.readLine();

    // The 5-digit field parses with leading zeros, e.g. "00004" gives 4.
    instructionContext.setDisplayPriority(Integer.parseInt(display_priority));
    // "O" draws over radar and "S" under it; any other flag keeps the previous setting.
    if (radar_priority.equals("O")) {
      instructionContext.setOverRadar(true);
    } else if (radar_priority.equals("S")) {
      instructionContext.setOverRadar(false);
    }

    // Every entry is parsed, including those of style type 0 that are not stored below.
    SharedStyle style_provider = instructionContext.parse(instruction.toString());
    // Entries of the conditional symbology table (style type 0) are not stored.
    if (style_type != 0) {
      int attribute_count = attributes.size();
      ILcdS57Attribute[] attributes_array = null;
      // With no ATTC attributes the identifier gets null rather than an empty array.
      if (attribute_count > 0) {
        attributes_array = new ILcdS57Attribute[attribute_count];
        attributes.toArray(attributes_array);
      }

      ILcdS57Identifier identifier = null;
      // An acronym of "######" stores the style under a null identifier, and its texts' colours
      // are not resolved.
      if (!"######".equals(name_addressed_object_class)) {
        identifier = new TLcdS57Identifier(code, attributes_array);

        // Resolving text colours needs the palettes, which decodeS52Symbology loads before the
        // lookup table.
        if (style_provider.getTexts() != null) {
          TLcdS52Text[] texts = style_provider.getTexts();
          for (int i = 0, length = texts.length; i < length; i++) {
            ILcdS52Text text = texts[i];
            ((TLcdS52Text)text).resolveColor(aSymbology);
          }
        }
      }
      aSymbology.putStyle(identifier, style_provider);
    }
  }

  private int parseStyleType(String aStyleName) {
    return aStyleName.equals("PLAIN_BOUNDARIES") ? 4
        : aStyleName.equals("SYMBOLIZED_BOUNDARIES") ? 5
        : aStyleName.equals("LINES") ? 3 :
        aStyleName.equals("SIMPLIFIED") ? 2 :
        aStyleName.equals("PAPER_CHART") ? 1 : 0;
  }

  /**
   * Sets the colour type first so that each putS52Color in this file stores under it; records are
   * walked the same way as in loadLookupTable.
   */
  private void loadPalette(String aSource, DecodedSymbology aSymbology, int aColorType) throws IOException {
    aSymbology.setColorType(aColorType);
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {
      String line = reader.readLine();
      while (line != null) {
        readChars(4, reader);
        reader.skip(5);
        readPaletteEntry(reader, aSymbology);

        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one palette record: three identifier parts and the palette name are discarded, then each
   * CCIE field yields a 5-character colour token and x, y and luminance fields, with a fourth
   * field discarded. The loop ends at the first other tag, normally "****", whose line is then
   * consumed.
   */
  private void readPaletteEntry(BufferedReader aReader, DecodedSymbology aSymbology) throws IOException {
    readChars(2, aReader);
    readChars(5, aReader);
    readChars(3, aReader);
    readField(aReader);
    //CCIE expected here
    aReader.readLine();
    String tmp = readChars(4, aReader);

    while (tmp.equals("CCIE")) {
      aReader.skip(5);
      String color_token = readChars(5, aReader);
      String x_co = readField(aReader);
      String y_co = readField(aReader);
      String luminance = readField(aReader);
      readField(aReader);

      // Each field must parse as a float or parseFloat throws; a token read again replaces the
      // colour stored for it earlier.
      aSymbology.putS52Color(color_token, toColor(Float.parseFloat(x_co),
                                                  Float.parseFloat(y_co),
                                                  Float.parseFloat(luminance))
      );

      aReader.readLine();
      tmp = readChars(4, aReader);
    }

    aReader.readLine();
  }

  /**
   * Converts CIE xyY chromaticity and luminance to XYZ with z = 1 - x - y, Y = L/80, X = Y*x/y and
   * Z = Y*z/y, then to sRGB. For x=0.28, y=0.31 and L=80: z=0.41, Y=1, X≈0.903 and Z≈1.323.
   */
  private Color toColor(float aX, float aY, float aL) {
    float x = aX;
    float y = aY;
    float z = 1 - x - y;
    // Luminance is scaled so that 80 maps to Y = 1.
    float L = aL / 80f;    // here we assume a CIE 1931 Y=80cd/m2
    float X = L * x / y;
    float Y = L;
    float Z = L * z / y;

    float[] xyz = {X, Y, Z};
    float[] rgb = colorSpace.fromCIEXYZ(xyz);
    return new Color(rgb[0], rgb[1], rgb[2]);
  }

  /**
   * Same record walk as loadLookupTable: a readLine per record, then tag and length dropped before
   * readLineStyle.
   */
  private void loadLineStyles(String aSource, DecodedSymbology aSymbology) throws IOException {
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {
      String line = reader.readLine();
      while (line != null) {
        readChars(4, reader);
        reader.skip(5);
        readLineStyle(reader, aSymbology);

        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one line style. LIND gives an 8-character name and six 5-digit numbers: pivot column and
   * row, bounding box width and height, and upper-left column and row, all passed to the vector
   * parser. LXPO is discarded, LCRF adds colours and LVCT commands are joined into the drawing
   * description.
   */
  private void readLineStyle(BufferedReader aReader, DecodedSymbology aSymbology) throws IOException {
    readChars(2, aReader);
    readChars(5, aReader);
    readChars(3, aReader);

    StringBuffer description = new StringBuffer();
    String name = null;
    aReader.readLine();
    String tmp = readChars(4, aReader);

    while (!tmp.equals("****")) {
      aReader.skip(5);
      if (tmp.equals("LIND")) {
        name = readChars(8, aReader);

        int pivot_column = Integer.parseInt(readChars(5, aReader));
        int pivot_row = Integer.parseInt(readChars(5, aReader));
        int width_bb = Integer.parseInt(readChars(5, aReader));
        int height_bb = Integer.parseInt(readChars(5, aReader));
        int bb_ul_column = Integer.parseInt(readChars(5, aReader));
        int bb_ul_row = Integer.parseInt(readChars(5, aReader));

        vectorStyleBuilder.setTranslation(pivot_column, pivot_row);
        vectorStyleBuilder.setWidth(width_bb);
        vectorStyleBuilder.setHeight(height_bb);
        vectorStyleBuilder.setAnchor(bb_ul_column, bb_ul_row);

        aReader.readLine();
      } else if (tmp.equals("LXPO")) {
        readField(aReader);
        aReader.readLine();
      } else if (tmp.equals("LCRF")) {
        String line = aReader.readLine();
        int length = line.length();
        // Splits the line into 6-character groups, each a 1-character index and a 5-character
        // token, e.g. "ACHGRD" gives "A" and "CHGRD"; substring throws if the last group is
        // shorter.
        for (int i = 0; i < length; ) {
          String color_index = line.substring(i, i + 1);
          String color_token = line.substring(i + 1, i + 6);
          i += 6;
          vectorStyleBuilder.putColor(color_index, color_token);
        }
      } else if (tmp.equals("LVCT")) {
        String vector_command = readField(aReader);
        description.append(vector_command);
        aReader.readLine();
      }
      tmp = readChars(4, aReader);
    }

    aReader.readLine();
    // Built even without a LIND field, using whatever geometry the previous record left on the
    // parser, but stored only when a name was read.
    SharedSymbol line_style = vectorStyleBuilder.buildSymbol(name, description.toString());
    if (name != null) {
      aSymbology.putLineStyleIcon(name, line_style);
    }
  }

  private void loadPatterns(String aSource, DecodedSymbology aSymbology) throws IOException {
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {
      String line = reader.readLine();
      while (line != null) {
        readChars(4, reader);
        reader.skip(5);
        readPattern(reader, aSymbology);

        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one pattern. PATD gives an 8-character name, one skipped character, a 3-character usage,
   * three skipped characters, a 5-digit minimum distance, five more skipped characters and the
   * same six geometry numbers as LIND. PXPO and PBTM are discarded, PCRF adds colours and PVCT
   * commands are joined.
   */
  private void readPattern(BufferedReader aReader, DecodedSymbology aSymbology) throws IOException {
    readChars(2, aReader);
    readChars(5, aReader);
    readChars(3, aReader);

    StringBuffer description = new StringBuffer();
    String name = null;
    int pattern_type = 0;

    aReader.readLine();
    String tmp = readChars(4, aReader);

    while (!tmp.equals("****")) {
      aReader.skip(5);
      if (tmp.equals("PATD")) {
        name = readChars(8, aReader);
        readChars(1, aReader);
        String pattern_usage = readChars(3, aReader);
        readChars(3, aReader);
        int min_distance = Integer.parseInt(readChars(5, aReader));

        // "STG" gives pattern type 1 and any other usage gives 0.
        if ("STG".equals(pattern_usage))
          pattern_type = 1;
        else
          pattern_type = 0;


        readChars(5, aReader);
        int pivot_column = Integer.parseInt(readChars(5, aReader));
        int pivot_row = Integer.parseInt(readChars(5, aReader));
        int width_bb = Integer.parseInt(readChars(5, aReader));
        int height_bb = Integer.parseInt(readChars(5, aReader));
        int bb_ul_column = Integer.parseInt(readChars(5, aReader));
        int bb_ul_row = Integer.parseInt(readChars(5, aReader));

        vectorStyleBuilder.setTranslation(pivot_column, pivot_row);
        vectorStyleBuilder.setWidth(width_bb);
        vectorStyleBuilder.setHeight(height_bb);
        vectorStyleBuilder.setAnchor(bb_ul_column, bb_ul_row);
        vectorStyleBuilder.setDistance(min_distance);

        aReader.readLine();
      } else if (tmp.equals("PXPO")) {
        readField(aReader);
        aReader.readLine();
      } else if (tmp.equals("PCRF")) {
        String line = aReader.readLine();
        int length = line.length();
        for (int i = 0; i < length; ) {
          String color_index = line.substring(i, i + 1);
          String color_token = line.substring(i + 1, i + 6);
          i += 6;
          vectorStyleBuilder.putColor(color_index, color_token);
        }
      } else if (tmp.equals("PBTM")) {
        readField(aReader);
        aReader.readLine();
      } else if (tmp.equals("PVCT")) {
        String vector_command = readField(aReader);
        description.append(vector_command);
        aReader.readLine();
      }
      tmp = readChars(4, aReader);
    }

    aReader.readLine();
    // Built on every record but stored only when a PATD name was read.
    SharedSymbol pattern = vectorStyleBuilder.buildPatternSymbol(name, description.toString(), pattern_type);
    if (name != null) {
      aSymbology.putFillStyleIcon(name, pattern);
    }
  }

  private void loadSymbols(String aSource, DecodedSymbology aSymbology) throws IOException {
    InputStream stream = inputStreamFactory.createInputStream(aSource);
    BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

    try {
      String line = reader.readLine();
      while (line != null) {
        readChars(4, reader);
        reader.skip(5);
        readSymbol(reader, aSymbology);

        line = reader.readLine();
      }
    } finally {
      reader.close();
    }
  }

  /**
   * Reads one point symbol. Unlike the other readers it parses each field's length and uses it to
   * read the SXPO and SCRF bodies, and a single readLine after the branch ends every field. SYMD
   * sets the geometry, SCRF the colours, SBTM one raster row per field and SVCT the vector
   * commands.
   */
  private void readSymbol(BufferedReader aReader, DecodedSymbology aSymbology) throws IOException {
    readChars(2, aReader);
    readChars(5, aReader);
    readChars(3, aReader);
    StringBuffer description = new StringBuffer();
    String name = null;
    aReader.readLine();
    String tmp = readChars(4, aReader);

    String type = null;
    int pivot_column = 0;
    int pivot_row = 0;
    int width_bb = 0;
    int height_bb = 0;
    int bb_ul_column = 0;
    int bb_ul_row = 0;

    WritableRaster raster = null;
    int raster_row = 0;

    // Maps each 1-character colour index to its 5-character token for raster symbols; the same
    // pairs also go to the vector parser.
    Hashtable color_table = new Hashtable();

    while (!tmp.equals("****")) {
      int line_length = Integer.parseInt(readChars(5, aReader).trim());
      if (tmp.equals("SYMD")) {
        name = readChars(8, aReader);
        // "V" marks a vector symbol and "R" a raster symbol; the choice is made after the record
        // ends.
        type = readChars(1, aReader);
        pivot_column = Integer.parseInt(readChars(5, aReader));
        pivot_row = Integer.parseInt(readChars(5, aReader));
        width_bb = Integer.parseInt(readChars(5, aReader));
        height_bb = Integer.parseInt(readChars(5, aReader));
        bb_ul_column = Integer.parseInt(readChars(5, aReader));
        bb_ul_row = Integer.parseInt(readChars(5, aReader));

        vectorStyleBuilder.setTranslation(pivot_column, pivot_row);
        vectorStyleBuilder.setAnchor(bb_ul_column, bb_ul_row);
        vectorStyleBuilder.setWidth(width_bb);
        vectorStyleBuilder.setHeight(height_bb);
      } else if (tmp.equals("SXPO")) {
        readChars(line_length, aReader);
      } else if (tmp.equals("SCRF")) {
        // Read by the parsed length, so each group is a 1-character index and a 5-character token,
        // as in readLineStyle.
        String line = readChars(line_length, aReader);
        int counter = 0;

        while (counter < line_length) {
          String color_index = line.substring(counter, counter + 1);
          String color_token = line.substring(counter + 1, counter + 6);
          color_table.put(color_index, color_token);
          counter += 6;
          vectorStyleBuilder.putColor(color_index, color_token);
        }
      } else if (tmp.equals("SBTM")) {
        if (raster == null) {
          // Created on the first SBTM as a one-band byte raster of width_bb by height_bb, so it
          // depends on SYMD having come earlier in the record.
          raster = Raster.createInterleavedRaster(0, width_bb, height_bb, 1, null);
        }
        // Each SBTM field is one bitmap row of width_bb characters.
        String raster_row_string = readChars(width_bb, aReader);
        // Rows above bb_ul_row are skipped and later rows are shifted up, e.g. with bb_ul_row 2,
        // file row 2 becomes raster row 0; columns are cut at bb_ul_column and trimmed.
        if (raster_row >= bb_ul_row) {
          String sbtm = raster_row_string.substring(bb_ul_column).trim();
          for (int i = 0; i < sbtm.length(); i++) {
            // The sample is the colour index character's code, which the colour map links to a
            // colour token.
            raster.setSample(i, raster_row - bb_ul_row, 0, sbtm.charAt(i));
          }
        }
        raster_row++;
      } else if (tmp.equals("SVCT")) {
        String vector_command = readField(aReader);
        description.append(vector_command);
      }
      aReader.readLine();

      tmp = readChars(4, aReader);
    }

    // Consumes the rest of the "****" line.
    aReader.readLine();

    // A type other than "V" or "R", or a record without SYMD, stores nothing.
    if ("V".equals(type)) {
      SharedSymbol icon = vectorStyleBuilder.buildSymbol(name, description.toString());
      if (name != null) {
        aSymbology.putIcon(name, icon);
      }
    } else if ("R".equals(type)) {
      S52PatternSymbol.PatternSymbolBuilder icon = new S52PatternSymbol.PatternSymbolBuilder();
      icon.setPivotX(pivot_column);
      icon.setPivotY(pivot_row);
      icon.setRaster(raster);
      icon.setColorMap(color_table);
      if (name != null) {
        aSymbology.putIcon(name, icon.build());
      }
    }
  }

  /**
   * Issues a single read call and returns a string of exactly aLength characters; positions that
   * call does not fill stay as character 0.
   */
  private String readChars(int aLength, BufferedReader aReader) throws IOException {
    char[] buffer = new char[aLength];
    aReader.read(buffer);
    return new String(buffer);
  }

  /**
   * Reads up to the next separator, which is consumed but not included, so the reader ends up just
   * past the field.
   */
  private String readField(BufferedReader aReader) throws IOException {
    StringBuffer buffer = new StringBuffer();
    int i;
    while (((i = aReader.read()) != FIELD_SEPARATOR)) {
      buffer.append((char)i);
    }
    return buffer.toString();
  }

  static {
    TLcdOutOfBoundsException.internal(new byte[]{ -94, -9, 89, 91, -16});
  }
}
