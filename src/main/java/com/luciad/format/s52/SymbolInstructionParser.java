package com.luciad.format.s52;

import com.luciad.format.s57.ILcdS57AttributeClassMap;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s52.DashStrokes;

import java.io.IOException;
import java.util.StringTokenizer;

/**
 * <p>Parser for S-52 symbolization instructions.</p>
 * <h3><a name="supportedS52commands">Supported S-52 commands</a></h3>
 * <table border="1">
 * <tr bgcolor="lightgray"><th>Code</th><th>Name</th><th>Parameters</th><th>Description</th><th>Supported</th></tr>
 * <tr><td>AC</td><td>Area Color (fill style)</td><td>Color Token, (Transparency)</td><td>Paint the area with the specified color.</td><td><b>yes</b></td></tr>
 * <tr><td>AP</td><td>Area Pattern (fill style)</td><td>Reference to vector or raster pattern.</td><td>Fill the area with the mentioned vector or raster pattern.</td><td><b>yes</b></td></tr>
 * <tr><td>CA</td><td>Call symbol (vector symbol)</td><td>Reference to PLib symbol name, x-offset, y-offset</td><td>Call to vector symbol in PLib</td><td>no</td></tr>
 * <tr><td>CS</td><td>Conditional Symbology</td><td>Procedure name and parameters</td><td>Perform conditional symbology procedure</td><td><b>yes</b></td></tr>
 * <tr><td>LC</td><td>Line Complex</td><td>Reference to PLib line style name</td><td>Create line based on PLib line style name</td><td><b>yes</b></td></tr>
 * <tr><td>LS</td><td>Line Style (Vector Line Style)</td><td>style (solid, dashed, dotted), width, color token</td><td>Create line with specified style, width and color. style can be one of (SOLD=solid, DASH=dashed, DOTT=dotted)</td><td><b>yes</b></td></tr>
 * <tr><td>SY</td><td>Symbol (point symbol)</td><td>Reference to symbol name, (angle)</td><td>Paint the symbol with the specified name and angle, located at the center of the intersection</td><td><b>yes</b></td></tr>
 * <tr><td>TE</td><td><a href="#S52Text">Text Formatting - Extended</a></td><td>format string, S57 attibutes, horizontal justification, vertical justification, space, char group, x-offset, y-offset, colour, display group</td><td>Format the specified string with the specified Char Group, position, color and display group</td><td><b>yes</b></td></tr>
 * <tr><td>TX</td><td><a href="#S52Text">Text Formatting</a></td><td>S57 attribute, horizontal justification, vertical justification, space, char group, x-offset, y-offset, colour, display group</td><td>Get the specified attribute of selected feature, format it with the specified Char Group, position, colour and display group</td><td><b>yes</b></td></tr>
 * </table>
 * <h3><a name="S52Text">Text Formatting {@code TE/TX}</a></h3>
 * The Text formatting instructions {@code TX}/{@code TE} have the following parameters:
 * <ul>
 *   <li>Text or attribute of the S57 object</li>
 *   <li>Horizontal justification, vertical justification and character spacing.</li>
 *   <li>Character group, containing the style, weight, width and body size of the font.</li>
 *   <li>xOffset and yOffset.</li>
 *   <li>Color token</li>
 *   <li>Display group number.</li>
 * </ul>
 */
class SymbolInstructionParser {

  /**
   * Instruction kinds returned by nextInstructionCode. No case in parse handles UNKNOWN, so any
   * unlisted code, such as CA, is read and then ignored.
   */
  private static final int UNKNOWN = 0;
  private static final int TEXT = 1;
  private static final int TEXT_EXTENDED = 2;
  private static final int SYMBOL = 3;
  private static final int LINE_STYLE = 4;
  private static final int LINE_COMPLEX = 5;
  private static final int AREA_COLOR = 6;
  private static final int AREA_PATTERN = 7;
  private static final int CONDITIONAL = 8;

  private ILcdS57AttributeClassMap attributeClassMap;
  private String symbologyInstruction;
  private StringTokenizer instructionTokens;
  private StringTokenizer parameterTokens;
  /**
   * These values are copied into every style that parse builds. Set them before calling parse;
   * changing them later does not affect styles already built.
   */
  private int displayPriority;
  private int displayCategory;
  private boolean overRadar;
  private int viewingGroup;
  private DecodedSymbology symbology;
  /**
   * This stays 0 until setScaleFactor is called. It is passed to every text and to every line
   * stroke made by an LS instruction.
   */
  private double scaleFactor;

  public SymbolInstructionParser() {
  }

  /**
   * Sets the scale factor applied to texts and line strokes.
   */
  public void setScaleFactor(double aScaleFactor) {
    scaleFactor = aScaleFactor;
  }

  /**
   * Returns the scale factor applied to texts and line strokes.
   */
  public double getScaleFactor() {
    return scaleFactor;
  }

  public void setS57AttributeClassMap(ILcdS57AttributeClassMap aS57AttributeClassMap) {
    attributeClassMap = aS57AttributeClassMap;
  }

  public void setSymbology(ILcdS52Symbology aSymbology) {
    // Any other implementation is ignored and the previous symbology is kept. SY, LC and AP
    // instructions need a non-null symbology here.
    if (aSymbology instanceof DecodedSymbology) {
      this.symbology = (DecodedSymbology) aSymbology;
    }
  }

  public void setDisplayPriority(int aDisplayPriority) {
    displayPriority = aDisplayPriority;
  }

  public void setDisplayCategory(int aDisplayCategory) {
    displayCategory = aDisplayCategory;
  }

  public void setOverRadar(boolean aOverRadar) {
    overRadar = aOverRadar;
  }

  public void setViewingGroup(int aViewingGroup) {
    viewingGroup = aViewingGroup;
  }

  private void setInstruction(String aSymbologyInstruction) {
    symbologyInstruction = aSymbologyInstruction;
    // StringTokenizer skips empty segments, so ";;" or a trailing ';' does not produce an empty
    // instruction.
    instructionTokens = new StringTokenizer(symbologyInstruction, ";");
  }

  private boolean hasMoreInstructions() {
    return instructionTokens.hasMoreTokens();
  }

  private int nextInstructionCode() {
    String instruction = instructionTokens.nextToken();
    String instruction_code = instruction.substring(0, 2);
    // Each instruction must look like "XX(params)": a two-letter code, the opening bracket at
    // index 2, and one closing character at the end. For example, "LS(DASH,1,CHBLK)" gives code
    // "LS" and parameters "DASH", "1", "CHBLK". An instruction shorter than 4 characters makes
    // substring throw.
    parameterTokens = new StringTokenizer(instruction.substring(3, instruction.length() - 1), ",");
    return instruction_code.equals("TX") ? TEXT :
           instruction_code.equals("TE") ? TEXT_EXTENDED :
           instruction_code.equals("SY") ? SYMBOL :
           instruction_code.equals("LS") ? LINE_STYLE :
           instruction_code.equals("LC") ? LINE_COMPLEX :
           instruction_code.equals("AC") ? AREA_COLOR :
           instruction_code.equals("AP") ? AREA_PATTERN :
           instruction_code.equals("CS") ? CONDITIONAL : UNKNOWN;
  }

  private boolean hasMoreParameters() {
    // parameterTokens is null until the first instruction has been read.
    return (parameterTokens != null) && (parameterTokens.hasMoreTokens());
  }

  private String nextParameter() {
    // Throws NoSuchElementException when an instruction has fewer parameters than its kind reads.
    return parameterTokens.nextToken();
  }

  /**
   * Builds one style from a ';'-separated instruction list. Texts and icons are appended in
   * instruction order. LS, LC, AC and AP write into the builder's line and fill builders. A
   * parameter that does not parse as an int throws NumberFormatException.
   */
  public SharedStyle parse(String aSymbologyInstruction) throws IOException {
    setInstruction(aSymbologyInstruction);
    SharedStyle.Builder builder = new SharedStyle.Builder();
    builder.setDisplayPriority(displayPriority);
    builder.setDisplayCategory(displayCategory);
    builder.setOverRadar(overRadar);
    builder.setViewingGroup(viewingGroup);
    // Sample: SY(TOPMAR11);TX(S57LABEL,1,2,1,'15110',3,0,9,21);SY(TOPMAR11);TX(S57LABEL,1,2,1,'15110',5,0,9,21);SY(TOPMAR11);TX(S57LABEL,1,2,1,'15110',3,0,9,23);SY(TOPMAR11);TX(S57LABEL,1,2,1,'15110',5,0,9,23)
    while (hasMoreInstructions()) {
      int instruction = nextInstructionCode();
      switch (instruction) {
        case TEXT:
        case TEXT_EXTENDED:
          TLcdS52Text text = createText(instruction);
          // The array grows by one for each text, so texts keep instruction order. The sample
          // above gives four texts.
          ILcdS52Text[] oldTexts = builder.getTexts();
          if (oldTexts == null) {
            builder.setTexts(new TLcdS52Text[]{text});
          } else {
            TLcdS52Text[] newTexts = new TLcdS52Text[oldTexts.length + 1];
            System.arraycopy(oldTexts, 0, newTexts, 0, oldTexts.length);
            newTexts[newTexts.length - 1] = text;
            builder.setTexts(newTexts);
          }
          break;
        case SYMBOL:
          SharedSymbol icon = symbology.getIconSymbol(nextParameter());
          // Check for optional rotation parameter:
          String rotation = null;
          if (hasMoreParameters()) {
            rotation = nextParameter();
          }
          // The icon array and the rotation array are always grown together, so they stay the same
          // length and index-aligned. A SY without an angle stores a null rotation at that index.
          if (builder.getIcons() == null) {
            SharedSymbol[] icons = new SharedSymbol[]{icon};
            String[] rotations = new String[]{rotation};
            builder.setIcons(icons);
            builder.setIconRotations(rotations);
          } else {
            SharedSymbol[] icons = new SharedSymbol[builder.getIcons().length + 1];
            System.arraycopy(builder.getIcons(), 0, icons, 0, builder.getIcons().length);
            String[] rotations = new String[builder.getIconRotations().length + 1];
            System.arraycopy(builder.getIconRotations(), 0, rotations, 0, builder.getIconRotations().length);

            icons[icons.length - 1] = icon;
            rotations[rotations.length - 1] = rotation;
            builder.setIcons(icons);
            builder.setIconRotations(rotations);
          }

          break;
        case LINE_STYLE:
          // e.g. LS(DASH,1,CHBLK)
          String style = nextParameter();
          // The width must be an integer token. The style token is matched later against SOLD,
          // DASH and DOTT.
          int width = Integer.parseInt(nextParameter());
          String color = nextParameter();
          createLineStyle(style, width, color, builder);
          break;
        case LINE_COMPLEX:
          // Sets an icon on the line builder obtained from getLineBuilder, the same way
          // createLineStyle sets the stroke for LS.
          LineStyleImpl.LineStyleBuilder complex_line_style = builder.getLineBuilder();
          String pattern_name = nextParameter();
          complex_line_style.setIcon(symbology.getS52LineStyleIcon(pattern_name));
          break;
        case AREA_COLOR:
          S52FillStyle.S52FillStyleBuilder fill_style = builder.getFillBuilder();
          String fill_color = nextParameter();
          fill_style.setColorToken(fill_color);
          // The transparency is only set when the optional second parameter is present. Without
          // it, the fill builder's transparency is left untouched.
          if (hasMoreParameters()) {
            int transparency = Integer.parseInt(nextParameter());
            // 0 = 100% opaque
            // 1 = 25% transparent
            // 2 = 50% transparent
            // 3 = 75% transparent
            // 4 = invisible
            switch (transparency) {
              case 0:
                fill_style.setTransparency(255);
                break;
              case 1:
                fill_style.setTransparency(180);
                break;
              case 2:
                fill_style.setTransparency(120);
                break;
              case 3:
                fill_style.setTransparency(60);
                break;
              case 4:
              // treated like a fully opaque fill
              default:
                fill_style.setTransparency(255);
            }
          }
          break;
        case AREA_PATTERN:
          S52FillStyle.S52FillStyleBuilder pattern_fill_style = builder.getFillBuilder();
          // The pattern goes into a separate secondary fill style. The color set by AC on the
          // primary fill builder is left as it is, so one area can carry both AC and AP.
          S52FillStyle.S52FillStyleBuilder secondary_fill_style = new S52FillStyle.S52FillStyleBuilder();
          secondary_fill_style.setIcon(symbology.getFillStyleSymbol(nextParameter()));
          pattern_fill_style.setSecondaryFillStyle(secondary_fill_style.build());
          break;
        case CONDITIONAL:
          // Only the name prefix is compared, so "LIGHTS05" maps to 7. An unmatched name still
          // marks the style as conditional but sets no procedure number.
          builder.setConditional(true);
          String proc = nextParameter();
          if (proc.startsWith("CLRLIN")) {
            builder.setConditionalProcedure(1);
          } else if (proc.startsWith("DATCVR")) {
            builder.setConditionalProcedure(2);
          } else if (proc.startsWith("DEPARE")) {
            builder.setConditionalProcedure(3);
          } else if (proc.startsWith("DEPCNT")) {
            builder.setConditionalProcedure(4);
          } else if (proc.startsWith("DEPVAL")) {
            builder.setConditionalProcedure(5);
          } else if (proc.startsWith("LEGLIN")) {
            builder.setConditionalProcedure(6);
          } else if (proc.startsWith("LIGHTS")) {
            builder.setConditionalProcedure(7);
          } else if (proc.startsWith("OBSTRN")) {
            builder.setConditionalProcedure(9);
          } else if (proc.startsWith("OWNSHP")) {
            builder.setConditionalProcedure(10);
          } else if (proc.startsWith("PASTRK")) {
            builder.setConditionalProcedure(11);
          } else if (proc.startsWith("QUAPOS")) {
            builder.setConditionalProcedure(12);
          } else if (proc.startsWith("SLCONS")) {
            builder.setConditionalProcedure(15);
          } else if (proc.startsWith("RESARE")) {
            builder.setConditionalProcedure(16);
          } else if (proc.startsWith("RESTRN")) {
            builder.setConditionalProcedure(17);
          } else if (proc.startsWith("SOUNDG")) {
            builder.setConditionalProcedure(20);
          } else if (proc.startsWith("TOPMAR")) {
            builder.setConditionalProcedure(22);
          } else if (proc.startsWith("VESSEL")) {
            builder.setConditionalProcedure(24);
          } else if (proc.startsWith("VRMEBL")) {
            builder.setConditionalProcedure(25);
          } else if (proc.startsWith("WRECKS")) {
            builder.setConditionalProcedure(26);
          } else if (proc.startsWith("DAYMAR")) {
            builder.setConditionalProcedure(101);
          } else if (proc.startsWith("BRIDGE")) {
            builder.setConditionalProcedure(102);
          } else if (proc.startsWith("SYMINS")) {
            builder.setConditionalProcedure(27);
          }
          break;
      }
    }
    return builder.build();
  }

  private TLcdS52Text createText(int aInstruction) {
    TLcdS52Text text = new TLcdS52Text();
    // For TX, the first parameter is an attribute acronym. If the map returns 0 for it, the raw
    // token is kept as literal text instead.
    if (aInstruction == TEXT) {
      text.setTextType(1);
      String tmp = nextParameter();
      int attr = attributeClassMap.getAttributeClassFromString(tmp);
      text.setAttribute(attr);
      if (attr == 0) {
        text.setText(tmp);
      }
    } else {
      text.setTextType(2);
      String string = nextParameter();
      // For TE, the format string is quoted and its first and last characters are dropped, for
      // example "'by %s'" becomes "by %s".
      string = string.substring(1, string.length() - 1);
      text.setText(string);
      String attr = nextParameter();
      // This keeps the six characters after the opening quote, for example "'OBJNAM'" becomes
      // "OBJNAM". The token needs at least 7 characters. Only the first attribute acronym is used.
      attr = attr.substring(1, 7);
      text.setAttribute(attributeClassMap.getAttributeClassFromString(attr));
    }
    // The remaining parameters are read in the same fixed order for TX and TE: justifications,
    // spacing, character group, offsets, color and display group.
    text.setHorizontalJustification(Integer.parseInt(nextParameter()));
    text.setVerticalJustification(Integer.parseInt(nextParameter()));
    text.setSpace(Integer.parseInt(nextParameter()));

    // character group, e.g. '29110'
    String chars = nextParameter();
    // Quotes become spaces and are then trimmed, so "'15110'" becomes "15110". Its digits give
    // style 1, weight 5, width 1 and body size 10. At least 5 digits are required.
    chars = chars.replace('\'', ' ');
    chars = chars.trim();
    // e.g. 29110
    text.setStyle(Integer.parseInt(chars.substring(0, 1)));
    text.setWeight(Integer.parseInt(chars.substring(1, 2)));
    text.setWidth(Integer.parseInt(chars.substring(2, 3)));
    text.setBodySize(new Integer(chars.substring(3, 5)));

    text.setXOffset(Integer.parseInt(nextParameter()));
    text.setYOffset(Integer.parseInt(nextParameter()));
    text.setColor(nextParameter());
    text.setTextGroup(Integer.parseInt(nextParameter()));

    text.setScaleFactor(scaleFactor);

    return text;
  }

  // helper method: combines two icons to 1 single icon
  private ILcdIcon combineIcons(ILcdIcon originalIcon, ILcdIcon extraIcon) {
    ILcdIcon newIcon;
    if (originalIcon instanceof TLcdS52CombinedIcon) {
      TLcdS52CombinedIcon combinedIcon = (TLcdS52CombinedIcon) originalIcon;
      ILcdIcon[] icons = combinedIcon.getIcons();
      ILcdIcon[] newIcons = new ILcdIcon[icons.length + 1];
      for (int i = 0; i < icons.length; i++) {
        newIcons[i] = icons[i];
      }
      newIcons[newIcons.length - 1] = extraIcon;
      combinedIcon.setIcons(newIcons);
      newIcon = combinedIcon;
    } else {
      TLcdS52CombinedIcon combinedIcon = new TLcdS52CombinedIcon(new ILcdIcon[]{originalIcon, extraIcon});
      newIcon = combinedIcon;
    }
    return newIcon;
  }

  /**
   * The color token is always set. An unknown style string leaves the stroke unset. Solid uses
   * dash index 0, dotted uses 1 and dashed uses 2, so DOTT and DASH are not in listing order.
   */
  private LineStyleImpl createLineStyle(String aStyle, int aWidth, String aColorToken, SharedStyle.Builder aS52Style) {
    LineStyleImpl.LineStyleBuilder line_style = aS52Style.getLineBuilder();
    line_style.setColorToken(aColorToken);

    if (aStyle.equals("SOLD")) {
      // Solid style
      line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(aWidth, 0, getScaleFactor()));
    } else if (aStyle.equals("DASH")) {
      // Dashed line style
      line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(aWidth, 2, getScaleFactor()));
    } else if (aStyle.equals("DOTT")) {
      // Dotted style
      line_style.setStroke(DashStrokes.createStyledStrokeFromIndex(aWidth, 1, getScaleFactor()));
    }
    return line_style.build();
  }
}
