package com.luciad.internal.format.s52;

import com.luciad.format.s52.CompositeIcon;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.format.s52.SymbolDescriptor;
import com.luciad.format.s52.SymbolState;
import com.luciad.format.s52.TLcdS52Text;
import com.luciad.format.s52.TextSymbol;
import com.luciad.format.s57.AttributeType;
import com.luciad.format.s57.FeatureView;
import com.luciad.format.s57.TextValue;
import com.luciad.format.s57.Translator;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s57.AttributeBase;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A utility class for formatting text symbols.
 *
 */
public class TextFormatter {

  /**
   * Keyed by list tokens. Used only for list attribute code 113 when abbreviations are enabled.
   */
  private static final Hashtable<String, String> ABBREVIATIONS = new Hashtable<String, String>();

  static {
    ABBREVIATIONS.put("1", "M");
    ABBREVIATIONS.put("2", "Cy");
    ABBREVIATIONS.put("3", "Si");
    ABBREVIATIONS.put("4", "S");
    ABBREVIATIONS.put("5", "St");
    ABBREVIATIONS.put("6", "G");
    ABBREVIATIONS.put("7", "P");
    ABBREVIATIONS.put("8", "Cb");
    ABBREVIATIONS.put("9", "R");
    ABBREVIATIONS.put("11", "R");
    ABBREVIATIONS.put("14", "Co");
    ABBREVIATIONS.put("17", "Sh");
    ABBREVIATIONS.put("18", "R");
  }

  /**
   * Resolves the given symbol descriptor and returns a structure containing all concrete text
   * symbols.
   *
   * @param aFeature         the feature to render.
   * @param aTextSymbols     array with all text symbols to be rendered for this feature.
   * @param aSettings        the display settings to apply.
   * @param aNationalLanguageCatalogue national language catalogue for translating attributes.
   * @return a structure containing all concrete text symbols.
   */
  public static TextSymbol[] resolveAll(FeatureView aFeature,
                                        TextSymbol[] aTextSymbols,
                                        DisplaySettings aSettings,
                                        Translator aNationalLanguageCatalogue) {
    // A single symbol that resolves to a CompositeTextSymbol is flattened into its parts. With
    // several symbols, composites are kept as they are, and a slot is null when its attribute text
    // is missing. An empty input gives an empty result.
    if (aTextSymbols.length == 1) {
      TextSymbol resolved = resolveText(aFeature, aTextSymbols[0], aSettings, aNationalLanguageCatalogue);
      if (resolved instanceof CompositeTextSymbol) {
        return ((CompositeTextSymbol) resolved).getTextSymbols();
      }
      return new TextSymbol[]{ resolved };
    } else {
      TextSymbol[] result = new TextSymbol[aTextSymbols.length];
      for (int j = 0; j < aTextSymbols.length; j++) {
        result[j] = resolveText(aFeature, aTextSymbols[j], aSettings, aNationalLanguageCatalogue);
      }
      return result;
    }
  }

  /**
   * Resolves the given text symbols and returns a concrete text symbol.
   *
   * @param aFeature         the feature to render.
   * @param aTextSymbols     array with all text symbols to be rendered for this feature.
   * @param aSettings        the display settings to apply.
   * @param aNationalLanguageCatalogue national language catalogue for translating the attributes.
   *
   * @return the concrete text symbol representing this <code>SymbolDescriptor</code>
   */
  public static ILcdIcon resolveDrawable(FeatureView aFeature,
                                      TextSymbol[] aTextSymbols,
                                      DisplaySettings aSettings,
                                      Translator aNationalLanguageCatalogue) {
    // A single symbol is returned directly and may be null. Otherwise all results, nulls included,
    // are wrapped in a CompositeIcon.
    if (aTextSymbols.length == 1) {
      return resolveText(aFeature, aTextSymbols[0], aSettings, aNationalLanguageCatalogue);
    } else {
      ILcdIcon[] result = new ILcdIcon[aTextSymbols.length];
      for (int j = 0; j < aTextSymbols.length; j++) {
        result[j] = resolveText(aFeature, aTextSymbols[j], aSettings, aNationalLanguageCatalogue);
      }
      return new CompositeIcon(result);
    }
  }

  /**
   * Returns the  {@link TextSymbol}s resolved by the <b>resolveAll</b> or <b>resolveDrawable</b>
   * methods.
   *
   * @param aDescriptor the symbol descriptor to get the text symbols from.
   *
   * @return the {@link TextSymbol}s resolved by <b>resolveAll</b> or <b>resolveDrawable</b>
   */
  public static TextSymbol[] getSymbols(SymbolDescriptor aDescriptor) {
    if (aDescriptor instanceof SymbolState) {
      return ((SymbolState) aDescriptor).getComponentSymbols();
    } else {
      // Never returns null; a descriptor without a text symbol yields an empty array.
      return aDescriptor.getTextSymbol() != null ? new TextSymbol[]{ aDescriptor.getTextSymbol() } : new TextSymbol[0];
    }
  }

  /**
   * Create text for the given symbol
   *
   * @return the text symbol, or null if the text cannot be displayed
   */
  private static TextSymbol resolveText(final FeatureView aFeature,
                                        TextSymbol aTextSymbol,
                                        DisplaySettings aSettings,
                                        Translator aNationalLanguageCatalogue) {
    // Only a TLcdS52Text with priority 2 is treated as a format template. It is cloned first so
    // the shared symbol keeps its template. The other branch writes text into the given symbol
    // itself.
    if (aTextSymbol instanceof TLcdS52Text && ((TLcdS52Text) aTextSymbol).getPriority() == 2) {
      aTextSymbol = (TextSymbol) aTextSymbol.clone();

      String lText = ((TLcdS52Text) aTextSymbol).getText();

      // Only the first '%' is examined, and the character after it must exist.
      int lPos = lText.indexOf('%');

      String lFormattedString = lText;
      if (lPos >= 0) {
        // The symbol's line count is passed in as the attribute code.
        String lAttributeText = lookupAttributeText(aFeature, aTextSymbol.getLineCount(), aSettings, aNationalLanguageCatalogue);
        // No attribute text found  (%s or %d) so return no text symbol
        if (lAttributeText == null) {
          return null;
        }
        if (
          lText.charAt(lPos + 1) == 's') {
          lFormattedString = lText.replace("%s", lAttributeText);
        } else if (lText.charAt(lPos + 1) == 'd') {
          lFormattedString = lText.replace("%d", lAttributeText);
        } else {
          // The numeric specifier is taken as six characters starting at '%'. The total digit
          // count sits at offset 1 and the fraction digit count at offset 3, single digits only. A
          // non-numeric attribute makes parseFloat throw.
          if ("".equals(lAttributeText)) {
            return null;
          }
          // Format specifiers such as %4.1f: total digits, then fraction digits.
          float lParsedText = Float.parseFloat(lAttributeText);
          int lIntPart = Integer.parseInt(Character.toString(lText.charAt(lPos + 1)));
          int lDecPart = Integer.parseInt(Character.toString(lText.charAt(lPos + 3)));
          String lTextBefore = lText.substring(0, lPos);
          DecimalFormatSymbols s = new DecimalFormatSymbols();
          // Forces '.' as the decimal separator whatever the default locale. With 4 total and 1
          // fraction digit the pattern is "###.#", so 12.34 prints "12.3" and 12.0 prints "12".
          s.setDecimalSeparator('.');
          DecimalFormat lFormatter = new DecimalFormat(buildDecimalPattern(lIntPart - lDecPart, lDecPart), s);

          String textformat = lFormatter.format(lParsedText);
          String lTextBetween = lTextBefore + textformat;
          String lTextAfter = lText.substring(lPos + 6);
          lFormattedString = lTextBetween + lTextAfter;
        }
      }
      aTextSymbol.setText(lFormattedString);
    } else {
      if (aTextSymbol.getLineCount() != 0) {
        String lAttributeText = lookupAttributeText(aFeature, aTextSymbol.getLineCount(), aSettings, aNationalLanguageCatalogue);
        // No attribute text found so return no text symbol
        if (lAttributeText == null) {
          return null;
        }
        aTextSymbol.setText(lAttributeText);
      }
    }
    return aTextSymbol;
  }


  private static String lookupAttributeText(FeatureView aFeature, int aAttributeCode, DisplaySettings aSettings, Translator aNationalLanguageCatalogue) {
    TextValue lValue = null;
    // With national language on, attribute 301 replaces 116 when the feature has it; otherwise 116
    // itself is read.
    if (aSettings.isUseNationalLanguage() && aAttributeCode == 116) {
      lValue = aFeature.getGeometry().getAttribute(301);
    }
    if (lValue == null) {
      lValue = aFeature.getGeometry().getAttribute(aAttributeCode);
    }
    if (lValue != null) {
      // Translation applies only to AttributeBase values when a catalogue is given. Enumerations
      // are translated whole. Lists are split on backslash and comma, each token is translated (or
      // abbreviated for code 113), and the tokens are joined by single spaces.
      if (aNationalLanguageCatalogue != null && lValue instanceof AttributeBase) {
        String lAttributeName = ((AttributeBase) lValue).getDefinition().getName();
        AttributeType lType = ((AttributeBase) lValue).getDefinition().getType();
        if (lType == AttributeType.ENUMERATION) {
          return aNationalLanguageCatalogue.formatMessage(lAttributeName, lValue.getDescription());
        } else if (lType == AttributeType.LIST) {
          StringTokenizer st = new StringTokenizer(lValue.getDescription(), "\\,");
          StringBuffer b = new StringBuffer();
          while (st.hasMoreTokens()) {
            if (aSettings.isUseAbbreviations() && ((AttributeBase) lValue).getCode() == 113) {
              b.append(ABBREVIATIONS.get(st.nextToken()));
            } else {
              b.append(aNationalLanguageCatalogue.formatMessage(lAttributeName, st.nextToken()));
            }
            if (st.hasMoreTokens()) {
              b.append(" ");
            }
          }
          return b.toString();
        }
      }
      return lValue.getDescription();
    }
    return null;
  }


  /**
   * For example (3, 1) gives "###.#", and (0, 2) gives ".##".
   */
  private static String buildDecimalPattern(int aNbrIntegerDigits, int aNbrFractionalDigits) {
    StringBuilder b = new StringBuilder();
    for (int i = 0; i < aNbrIntegerDigits; i++) {
      b.append("#");
    }
    b.append(".");
    for (int i = 0; i < aNbrFractionalDigits; i++) {
      b.append("#");
    }
    return b.toString();
  }

}
