/*
 * Turns text symbols into HTML label markup: a styled component becomes a span whose inline CSS
 * gives color, weight, slant, pixel size and font family, and a whole line is wrapped in html
 * tags. Span tags and loaded fonts are cached in static maps that all instances share, and both
 * maps are emptied whenever SymbologyScale notifies its scale listeners. The CH___ symbol skips
 * all markup and gets only the case rules or the raw text.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.internal.samples.common.AttributeKey;
import com.luciad.internal.samples.common.AttributeUtil;
import com.luciad.internal.symbology.core.SymbologyScale;
import com.luciad.internal.symbology.mgcp.FontStyle;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.io.TLcdInputStreamFactory;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Default implementation of the formatting of labels.
 */
public class HtmlLabelFormatter {

  public static final String HTML_OPEN = "<html>";
  public static final String HTML_CLOSE = "</html>";
  public static final String SPAN_CLOSE = "</span>";

  private static final Map<TextSymbol, String> styleTags = Collections.synchronizedMap(new EnumMap<>(TextSymbol.class));
  private static final Map<FontStyle, Font> fonts = Collections.synchronizedMap(new EnumMap<>(FontStyle.class));

  static {
    // Tags embed a size scaled by the current factor, so stale entries must go when the scale
    // changes.
    SymbologyScale.addScaleListener(() -> {
      styleTags.clear();
      fonts.clear();
    });
  }

  public String styleTag(TextSymbol aStyle) {
    return styleTags.computeIfAbsent(aStyle, this::buildStyleTag);
  }

  private String buildStyleTag(TextSymbol aStyle) {
    String tag = "<span style=" + "\"color:rgb(" + aStyle.getColor().getAwtColor().getRed() + "," + aStyle.getColor().getAwtColor().getGreen() + "," + aStyle.getColor().getAwtColor().getBlue() + ");";

    // Alpha 0 adds visibility:hidden; other alpha values are not written, because rgb() holds only
    // red, green and blue.
    if(aStyle.getColor().getAwtColor().getAlpha() == 0) {
      tag += "visibility:hidden;";
    }

    if (aStyle.getFont().isBold()) {
      tag += "font-weight:700;";
    } else {
      tag += "font-weight:400;";
    }

    if (aStyle.getFont().isItalic()) {
      tag += "font-style:italic;";
    } else {
      tag += "font-style:normal;";
    }

    // Size is TEXT_SIZE from the symbol's width (default argument -1) times the scale factor,
    // truncated: 10 at factor 1.5 gives 15px.
    tag += "font-size:" + ((int) (AttributeUtil.getValue(aStyle.getWidth(), AttributeKey.TEXT_SIZE, -1) * SymbologyScale.getScaleFactor())) + "px;";
    tag += "font-family:" + getFont(aStyle.getFont()).getFamily() + ";";

    tag += "\">";
    return tag;
  }

  static Font getFont(FontStyle aFont) {
    return fonts.computeIfAbsent(aFont, HtmlLabelFormatter::loadFont);
  }

  /**
   * Parses the style's source as TrueType; any read or format failure falls back to a bold
   * 14-point SansSerif font. The result is registered so its family can be named in the CSS.
   */
  static Font loadFont(FontStyle aFont) {
    String source = aFont.getSource();
    Font font;
    try (InputStream inputStream = new TLcdInputStreamFactory().createInputStream(source)) {
      font = Font.createFont(Font.TRUETYPE_FONT, inputStream);

    } catch (FontFormatException | IOException e) {
      font = Font.decode("SansSerif-BOLD-14");
    }
    GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
    return font;
  }

  public String formatLabel(TextSymbol aLabelStyle, String aText) {
    return formatLabel(aLabelStyle, aText, "");
  }

  public String formatLabel(TextSymbol aLabelStyle, String aText, String aFieldCode) {
    if (aLabelStyle.equals(TextSymbol.CH___)) {
      return formatStyledLabel(aLabelStyle, aText, aFieldCode);
    }
    return HTML_OPEN + formatStyledLabel(aLabelStyle, aText, aFieldCode) + HTML_CLOSE;
  }

  public String formatStyledLabel(TextSymbol aLabelStyle, String aText) {
    return formatStyledLabel(aLabelStyle, aText, "");
  }

  public String formatStyledLabel(TextSymbol aLabelStyle, String aText, String aFieldCode) {
    if (aLabelStyle.equals(TextSymbol.CH___)) {
      return applyCase(aLabelStyle, aText, aFieldCode);
    }
    return styleTag(aLabelStyle) + applyCase(aLabelStyle, aText, aFieldCode) + SPAN_CLOSE;
  }

  public String formatPlainLabel(TextSymbol aLabelStyle, String aText) {
    if (aLabelStyle.equals(TextSymbol.CH___)) {
      return aText;
    }
    return HTML_OPEN + aText + HTML_CLOSE;
  }

  protected String applyCase(TextSymbol aLabelStyle, String aText, String aFieldCode) {
    String suffix = "";
    if (aText.endsWith(" ")) {
      suffix = " ";
    }

    String caseApplied;
    switch (aLabelStyle.getAnchor()) {
      case U:
        caseApplied = aText.toUpperCase();
        break;
      case L:
        caseApplied = aText.toLowerCase();
        break;
      default:
        // Runs of spaces split into empty words, which are skipped, so each run collapses to one
        // space.
        String[] split = aText.split(" ");
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < split.length; i++) {
          String word = split[i];
          if (word.length() > 0) {
            if (aFieldCode.equals("@NAM@") || i == 0) {
              buffer.append(word.substring(0, 1).toUpperCase()).append(word.substring(1).toLowerCase()).append(" ");
            } else {
              buffer.append(word.toLowerCase()).append(" ");
            }
          }
        }
        caseApplied = buffer.toString();
    }

    // trim drops the space after the last word; a single trailing space from the input is then
    // restored so joined components stay apart.
    return caseApplied.trim() + suffix;
  }

}
