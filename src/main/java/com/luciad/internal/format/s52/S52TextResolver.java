package com.luciad.internal.format.s52;

import com.luciad.format.s52.ILcdS52Style;
import com.luciad.format.s52.ILcdS52Text;
import com.luciad.format.s52.TLcdS52CombinedIcon;
import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s52.TLcdS52Style;
import com.luciad.format.s52.TLcdS52Text;
import com.luciad.format.s57.ILcdS57Attribute;
import com.luciad.format.s57.ILcdS57AttributeClassDescriptionMap;
import com.luciad.format.s57.ILcdS57Object;
import com.luciad.format.s57.TLcdS57AttributeClassDescriptor;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.format.s57.ALcdS57Attribute;

import java.awt.FontMetrics;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * This is a util class that can be used by s52 aware painters
 * to resolve the text describing the S52 attribute codes.
 */
public class S52TextResolver {

  /**
   * These abbreviations are only consulted for list attribute code 113 when abbreviations are
   * enabled. Several codes share the same label.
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
   * Resolves the given texts based on the attributes of the given shape and the settings
   * of the display settings object.
   *
   * @param aObject                        An object contains all s52 attribute.
   * @param aTexts                         An array of s52Texts.
   * @param aDisplaySettings               The display settings which influence the resolving behavior
   * @param aAttributeClassDescriptionMap A map containing national language descriptions of all attribute values.
   * @return The resolved texts
   */
  public static ILcdS52Text[] resolveTexts(ILcdS57Object aObject,
                                           ILcdS52Text[] aTexts,
                                           TLcdS52DisplaySettings aDisplaySettings,
                                           ILcdS57AttributeClassDescriptionMap aAttributeClassDescriptionMap) {
    // Only a single text that resolves to a CompositeS52Text is flattened into its parts. Any
    // entry can be null when a required attribute is missing.
    if (aTexts.length == 1) {
      ILcdS52Text icon = resolveText(aObject, aTexts[0], aDisplaySettings, aAttributeClassDescriptionMap);
      if (icon instanceof CompositeS52Text) {
        return ((CompositeS52Text) icon).getIcons();
      } else {
        return new ILcdS52Text[]{icon};
      }
    } else {
      ILcdS52Text[] icons = new ILcdS52Text[aTexts.length];
      for (int i = 0; i < aTexts.length; i++) {
        icons[i] = resolveText(aObject, aTexts[i], aDisplaySettings, aAttributeClassDescriptionMap);
      }
      return icons;
    }
  }

  /**
   * Resolves the given texts based on the attributes of the given shape and the settings
   * of the display settings object.
   *
   * @param aObject                        An object contains all s52 attribute.
   * @param aTexts                         An array of s52Texts.
   * @param aDisplaySettings               The display settings which influence the resolving behavior
   * @param aAttributeClassDescriptionMap A map containing national language descriptions of all attribute values.
   * @return An icon for the resolved texts
   */
  public static ILcdIcon resolveIcon(ILcdS57Object aObject,
                                     ILcdS52Text[] aTexts,
                                     TLcdS52DisplaySettings aDisplaySettings,
                                     ILcdS57AttributeClassDescriptionMap aAttributeClassDescriptionMap) {
    if (aTexts.length == 1) {
      // This may return null when the attribute is missing, and a multi-text result can hold null
      // icons.
      return resolveText(aObject, aTexts[0], aDisplaySettings, aAttributeClassDescriptionMap);
    } else {
      ILcdIcon[] icons = new ILcdIcon[aTexts.length];
      for (int i = 0; i < aTexts.length; i++) {
        icons[i] = resolveText(aObject, aTexts[i], aDisplaySettings, aAttributeClassDescriptionMap);
      }
      return new TLcdS52CombinedIcon(icons);
    }
  }

  public static ILcdS52Text[] getTexts(ILcdS52Style aStyle) {
    if (aStyle instanceof TLcdS52Style) {
      return ((TLcdS52Style) aStyle).getS52Texts();
    } else {
      // Gives zero or one text, never null.
      return aStyle.getS52Text() != null ? new ILcdS52Text[]{aStyle.getS52Text()} : new ILcdS52Text[0];
    }
  }

  /**
   * Resolves the given text based on the attributes of the given object. Also
   * resolves formatted strings (i.e. that contain %s, %d, or are of the form %#.#).
   *
   * @param aObject                        An object contains all S52 attribute.
   * @param aText                          An s52Text.
   * @param aDisplaySettings               The display settings which influence the resolving behavior
   * @param aAttributeClassDescriptionMap A map containing national language descriptions of all attribute values.
   * @return The resolved text, or null if some required attributes were missing
   */

  private static ILcdS52Text resolveText(ILcdS57Object aObject,
                                         ILcdS52Text aText,
                                         TLcdS52DisplaySettings aDisplaySettings,
                                         ILcdS57AttributeClassDescriptionMap aAttributeClassDescriptionMap) {

    // text type 2 is formatted text
    if (aText instanceof TLcdS52Text && ((TLcdS52Text) aText).getTextType() == 2) {
      // A clone is made so that resolving does not overwrite the text shared by the style.
      aText = (ILcdS52Text) aText.clone();
      String originalText = ((TLcdS52Text) aText).getText();
      //find index of the first % char that will be replaced in the string
      int replaceIndex = originalText.indexOf('%');
      String resolvedText = originalText;
      if (replaceIndex >= 0) {
        String attributeValue = resolveAttributeValue(aObject, aText.getAttribute(), aDisplaySettings, aAttributeClassDescriptionMap);
        if (attributeValue == null) {
          return null;
        }

        if (originalText.charAt(replaceIndex + 1) == 's') {
          // Every "%s" is replaced, not just the first one.
          resolvedText = originalText.replace("%s", attributeValue);
        } else if (originalText.charAt(replaceIndex + 1) == 'd') {
          resolvedText = originalText.replace("%d", attributeValue);
        } else {
          // An empty value cannot be parsed as a number, so the whole text is dropped instead.
          if ("".equals(attributeValue)) {
            return null;
          }
          float floatValue = Float.parseFloat(attributeValue);

          //for patterns like %#.#, this is the digit after the % sign
          int totalDigits = Integer.parseInt(Character.toString(originalText.charAt(replaceIndex + 1)));
          //value at index + 2 will be '.'
          int decimalDigits = Integer.parseInt(Character.toString(originalText.charAt(replaceIndex + 3)));
          //keep the part of the string before the format pattern
          resolvedText = originalText.substring(0, replaceIndex);
          DecimalFormatSymbols symbols = new DecimalFormatSymbols();
          // Forces a '.' separator whatever the default locale is.
          symbols.setDecimalSeparator('.');
          resolvedText += new DecimalFormat(createDecimalPattern(totalDigits - decimalDigits, decimalDigits), symbols).format(floatValue);
          //add rest of string after the 6 characters of the format pattern
          resolvedText += originalText.substring(replaceIndex + 6);
        }
      }
      aText.setText(resolvedText);
    } else if (aText.getAttribute() != 0) {
      String textString = resolveAttributeValue(aObject, aText.getAttribute(), aDisplaySettings, aAttributeClassDescriptionMap);
      if (textString == null) {
        return null;
      }
      aText = (ILcdS52Text) aText.clone();
      aText.setText(textString);
    }
    return aText;
  }

  private static String resolveAttributeValue(ILcdS57Object aShape, int aAttribute, TLcdS52DisplaySettings aDisplaySettings, ILcdS57AttributeClassDescriptionMap aAttributeClassDescriptionMap) {
    ILcdS57Attribute attribute = null;
    // With national language enabled, attribute 116 is first looked up as 301 and falls back to
    // 116 when 301 is absent.
    if (aDisplaySettings.isUseNationalLanguage() && aAttribute == 116) {
      attribute = aShape.getIdentifier().getS57AttributeForCode(301);
    }
    if (attribute == null) {
      attribute = aShape.getIdentifier().getS57AttributeForCode(aAttribute);
    }
    if (attribute != null) {
      // Without a description map, or for other attribute implementations, the raw string value is
      // returned.
      if (aAttributeClassDescriptionMap != null && attribute instanceof ALcdS57Attribute) {
        ALcdS57Attribute t_attribute = (ALcdS57Attribute) attribute;
        String acronym = t_attribute.getAttributeClassDescriptor().getAcronym();
        TLcdS57AttributeClassDescriptor.Type attribute_type = t_attribute.getAttributeClassDescriptor().getType();
        if (attribute_type == TLcdS57AttributeClassDescriptor.Type.ENUMERATED) {
          return aAttributeClassDescriptionMap.getValueName(acronym, attribute.getStringValue());
        } else if (attribute_type == TLcdS57AttributeClassDescriptor.Type.LIST) {
          // The delimiter string holds both a backslash and a comma, so either one splits the
          // list.
          StringTokenizer tokenizer = new StringTokenizer(attribute.getStringValue(), "\\,");
          StringBuffer builder = new StringBuffer();
          while (tokenizer.hasMoreTokens()) {
            if (aDisplaySettings.isUseAbbreviations() && t_attribute.getCode() == 113) {
              builder.append(ABBREVIATIONS.get(tokenizer.nextToken()));
            } else {
              builder.append(aAttributeClassDescriptionMap.getValueName(acronym, tokenizer.nextToken()));
            }

            // Items are joined with single spaces and have no trailing separator.
            if (tokenizer.hasMoreTokens()) {
              builder.append(" ");
            }
          }
          return builder.toString();
        }
      }
      return attribute.getStringValue();

    }
    return null;
  }

  /**
   * For example, (3, 1) gives "###.#".
   */
  private static String createDecimalPattern(int aDigits, int aDecimalDigits) {
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < aDigits; i++) {
      builder.append("#");
    }
    builder.append(".");
    for (int i = 0; i < aDecimalDigits; i++) {
      builder.append("#");
    }
    return builder.toString();
  }


  /**
   * Helper class that calculates the position and dimension of texts.
   */
  public static class TextLayout {

    /**
     * Converts a font size in points to millimetres. Offsets are expressed in multiples of the
     * body size.
     */
    private static final double FONT_SIZE_TO_MM = 0.351;

    private int originX;
    private int originY;
    private FontMetrics fontMetrics;
    private Rectangle2D textBounds;
    private int xOffset;
    private int yOffset;
    private int bodySize;
    private double scaleFactor;
    private int horizontalJustification;
    private int verticalJustification;
    private int resultX;
    private int resultY;

    public TextLayout(TLcdS52Text aText, FontMetrics aFontMetrics) {
      // The text is laid out from origin (0, 0), with its bounds taken from the icon width and
      // height.
      this(0,
           0,
           aFontMetrics,
           new Rectangle(aText.getIconWidth(), aText.getIconHeight()),
           aText.getXOffset(), aText.getYOffset(), aText.getBodySize(),
           aText.getScaleFactor(),
           aText.getHorizontalJustification(),
           aText.getVerticalJustification());
    }

    public TextLayout(int aX,
                      int aY,
                      FontMetrics aFontMetrics,
                      Rectangle2D aTextBounds,
                      int aXOffset,
                      int aYOffset,
                      int aBodySize,
                      double aScaleFactor,
                      int aHorizontalJustification,
                      int aVerticalJustification) {
      originX = aX;
      originY = aY;
      fontMetrics = aFontMetrics;
      textBounds = aTextBounds;
      xOffset = aXOffset;
      yOffset = aYOffset;
      bodySize = aBodySize;
      scaleFactor = aScaleFactor;
      horizontalJustification = aHorizontalJustification;
      verticalJustification = aVerticalJustification;
      // The layout is computed once here. Later changes to the inputs do not affect the results.
      layout();
    }

    public int getResultX() {
      return resultX;
    }

    public int getResultY() {
      return resultY;
    }

    private TextLayout layout() {
      // For example, xOffset 2, bodySize 10 and scaleFactor 1 give (int) 7.02 = 7.
      resultX = (int) (originX + (double) xOffset * bodySize * FONT_SIZE_TO_MM * scaleFactor);
      resultY = (int) (originY + (double) yOffset * bodySize * FONT_SIZE_TO_MM * scaleFactor);
      // horizontal justification: 1 = center, 2 = right, 3 = left
      if (horizontalJustification == 1) {
        resultX -= (int) (textBounds.getWidth() / 2);
      } else if (horizontalJustification == 2) {
        resultX -= (int) textBounds.getWidth();
      } else if (horizontalJustification == 3) {
        // Left is default
      }

      // vertical justification: 1 = bottom, 2 = center, 3 = top
      if (verticalJustification == 1) {
        // Justification values outside 1..3 leave the position unchanged.
        resultY += -fontMetrics.getDescent();
      } else if (verticalJustification == 2) {
        resultY += (int) (textBounds.getHeight() / 2) - fontMetrics.getDescent();
      } else if (verticalJustification == 3) {
        resultY += (int) textBounds.getHeight() - fontMetrics.getDescent();
      }

      // Subtract the ascent because Y coordinates are relative to the baseline of the text
      resultY -= fontMetrics.getMaxAscent();

      return this;
    }
  }
}
