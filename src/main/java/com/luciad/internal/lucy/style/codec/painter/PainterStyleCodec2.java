/*
 * Converts GXY painter styles and icons to and from flat ALcyProperties entries, all keys starting
 * with a caller-supplied prefix. Each read method takes a default, so a missing key keeps the
 * default's value. Each write method stores the keys its read counterpart looks for. Line, fill
 * and font styles share the "color"/"selectionColor" pair through the private colour helpers, and
 * hatch settings sit under a nested "hatchStyle." prefix. Some read paths change the default
 * object passed in rather than copying it: the G2D line branch, and readFontStyle when given a
 * font style.
 */
package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.TLcdG2DLineStyle;
import com.luciad.view.gxy.TLcdGXYHatchedFillStyle;
import com.luciad.view.gxy.TLcdGXYPainterColorStyle;
import com.luciad.view.gxy.TLcdGXYPainterFontStyle;
import com.luciad.view.gxy.TLcdStrokeLineStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Holds only static methods; the private constructor prevents instances.
 */
public class PainterStyleCodec2 {
  private PainterStyleCodec2() {

  }

  /**
   * Checks keys in a fixed priority: an image source name wins, then symbol keys, then aDefault.
   * For example, with prefix "icon." and "icon.imageSourceName" set, any "icon.shape" entry is
   * ignored. Symbol keys count only when "shape" is present, so a lone "borderColor" still returns
   * aDefault.
   */
  public static ILcdIcon readIcon(ALcyProperties aConfiguration, String aPrefix, ILcdIcon aDefault) {
    String icon_file_name = aConfiguration.getString(aPrefix + "imageSourceName", null);
    if (icon_file_name != null) {
      return TLcdIconFactory.create(icon_file_name);
    }

    if (aConfiguration.containsKey(aPrefix + "shape")) {
      TLcdSymbol default_icon;
      // Missing symbol keys take their values from aDefault only when it is a symbol; otherwise a
      // fresh symbol's values are used.
      if (aDefault instanceof TLcdSymbol) {
        default_icon = (TLcdSymbol) aDefault;
      } else {
        default_icon = new TLcdSymbol();
      }

      // A new symbol is built, so aDefault is never modified here.
      TLcdSymbol symbol = new TLcdSymbol();
      symbol.setBorderColor(aConfiguration.getColor(aPrefix + "borderColor", default_icon.getBorderColor()));
      symbol.setFillColor(aConfiguration.getColor(aPrefix + "fillColor", default_icon.getFillColor()));
      symbol.setShape(aConfiguration.getInt(aPrefix + "shape", default_icon.getShape()));
      symbol.setSize(aConfiguration.getInt(aPrefix + "size", default_icon.getSize()));
      return symbol;
    }

    return aDefault;
  }

  /**
   * Image icons store only their source name, and symbols store the four keys readIcon reads. Any
   * other icon type writes nothing, so a later readIcon returns its default.
   */
  public static void writeIcon(ILcdIcon aIcon, String aPrefix, ALcyProperties aProperties) {
    if (aIcon instanceof TLcdImageIcon) {
      TLcdImageIcon image_icon = (TLcdImageIcon) aIcon;
      aProperties.putString(aPrefix + "imageSourceName", image_icon.getSourceName());
    } else if (aIcon instanceof TLcdSymbol) {
      TLcdSymbol symbol = (TLcdSymbol) aIcon;
      aProperties.putColor(aPrefix + "borderColor", symbol.getBorderColor());
      aProperties.putColor(aPrefix + "fillColor", symbol.getFillColor());
      aProperties.putInt(aPrefix + "shape", symbol.getShape());
      aProperties.putInt(aPrefix + "size", symbol.getSize());
    }
  }

  /**
   * Reads an {@link ILcdGXYPainterStyle} which can be used for line painters.
   * This method reads valid properties for {@link com.luciad.view.gxy.TLcdGXYPainterColorStyle}, {@link com.luciad.view.gxy.TLcdStrokeLineStyle} and {@link TLcdG2DLineStyle}.
   * If no properties are defined, the values of the given aDefaultLineStyle are used.
   */
  public static ILcdGXYPainterStyle readLineStyle(ALcyProperties aConfiguration, String aPrefix, ILcdGXYPainterStyle aDefaultLineStyle) {
    // A colour style carries no widths, so its colour pair is read first and moved onto a new G2D
    // line style. That style is passed back in so its width keys are read as well. The colours
    // just read become the defaults for the second lookup of the same keys.
    if (aDefaultLineStyle instanceof TLcdGXYPainterColorStyle) {
      TLcdGXYPainterColorStyle painterColorStyle = readColorStyle(aConfiguration, aPrefix, (TLcdGXYPainterColorStyle) aDefaultLineStyle);
      TLcdG2DLineStyle result = new TLcdG2DLineStyle();
      result.setColor(painterColorStyle.getDefaultColor());
      result.setSelectionColor(painterColorStyle.getSelectionColor());
      return readLineStyle(aConfiguration, aPrefix, result);
    } else if (aDefaultLineStyle instanceof TLcdStrokeLineStyle) {
      TLcdStrokeLineStyle defaultLineStyle = (TLcdStrokeLineStyle) aDefaultLineStyle;
      // Works on a copy made with the copy constructor, so the caller's default keeps its values.
      TLcdStrokeLineStyle result = new TLcdStrokeLineStyle(defaultLineStyle);
      result.setColor(aConfiguration.getColor(aPrefix + "color", defaultLineStyle.getColor()));
      result.setSelectionColor(aConfiguration.getColor(aPrefix + "selectionColor", defaultLineStyle.getSelectionColor()));

      // Widths apply only to BasicStroke instances; other stroke types keep their shape, and the
      // width keys are ignored for them.
      Stroke stroke = result.getStroke();
      if (stroke instanceof BasicStroke) {
        BasicStroke basicStroke = (BasicStroke) stroke;
        // The float width is truncated to form the default, so a 1.5f stroke with no stored key is
        // rebuilt with width 1.0f.
        int width = aConfiguration.getInt(aPrefix + "lineWidth", new Float(basicStroke.getLineWidth()).intValue());
        result.setStroke(withLineWidth(basicStroke, width));
      }
      Stroke selectionStroke = result.getSelectionStroke();
      if (selectionStroke instanceof BasicStroke) {
        BasicStroke basicStroke = (BasicStroke) selectionStroke;
        int width = aConfiguration.getInt(aPrefix + "selectionLineWidth", new Float(basicStroke.getLineWidth()).intValue());
        result.setSelectionStroke(withLineWidth(basicStroke, width));
      }

      return result;
    } else if (aDefaultLineStyle instanceof TLcdG2DLineStyle) {
      // This branch updates the passed style in place and returns that same object.
      TLcdG2DLineStyle lineStyle = (TLcdG2DLineStyle) aDefaultLineStyle;
      lineStyle.setColor(aConfiguration.getColor(aPrefix + "color", lineStyle.getColor()));
      lineStyle.setSelectionColor(aConfiguration.getColor(aPrefix + "selectionColor", lineStyle.getSelectionColor()));
      // The int casts truncate fractional widths, both as defaults and in the stored values.
      lineStyle.setLineWidth(aConfiguration.getInt(aPrefix + "lineWidth", (int) lineStyle.getLineWidth()));
      lineStyle.setSelectionLineWidth(aConfiguration.getInt(aPrefix + "selectionLineWidth", (int) lineStyle.getSelectionLineWidth()));
      return lineStyle;
    }
    // Any other style type is returned unchanged without reading any key.
    return aDefaultLineStyle;
  }

  /**
   * Builds a new stroke that copies cap, join, miter limit, dash array and dash phase, and
   * replaces only the width; aWidth 3 becomes 3.0f.
   */
  private static BasicStroke withLineWidth(BasicStroke aBasicStroke, int aWidth) {
    return new BasicStroke(new Integer(aWidth).floatValue(), aBasicStroke.getEndCap(), aBasicStroke.getLineJoin(), aBasicStroke.getMiterLimit(), aBasicStroke.getDashArray(), aBasicStroke.getDashPhase());
  }

  /**
   * Mirrors readLineStyle type by type. A colour style writes only the colour pair, and widths are
   * stored as truncated ints. Any other type writes nothing.
   */
  public static void writeLineStyle(ILcdGXYPainterStyle aPainterStyle, String aPrefix, ALcyProperties aProperties) {
    if (aPainterStyle instanceof TLcdGXYPainterColorStyle) {
      writeColorStyle((TLcdGXYPainterColorStyle) aPainterStyle, aPrefix, aProperties);
    } else if (aPainterStyle instanceof TLcdStrokeLineStyle) {
      TLcdStrokeLineStyle lineStyle = (TLcdStrokeLineStyle) aPainterStyle;
      aProperties.putColor(aPrefix + "color", lineStyle.getColor());
      aProperties.putColor(aPrefix + "selectionColor", lineStyle.getSelectionColor());
      Stroke stroke = lineStyle.getStroke();
      if (stroke instanceof BasicStroke) {
        aProperties.putInt(aPrefix + "lineWidth", new Float(((BasicStroke) stroke).getLineWidth()).intValue());
      }
      Stroke selectionStroke = lineStyle.getSelectionStroke();
      if (selectionStroke instanceof BasicStroke) {
        aProperties.putInt(aPrefix + "selectionLineWidth", new Float(((BasicStroke) selectionStroke).getLineWidth()).intValue());
      }
    } else if (aPainterStyle instanceof TLcdG2DLineStyle) {
      TLcdG2DLineStyle lineStyle = (TLcdG2DLineStyle) aPainterStyle;
      aProperties.putColor(aPrefix + "color", lineStyle.getColor());
      aProperties.putColor(aPrefix + "selectionColor", lineStyle.getSelectionColor());
      aProperties.putInt(aPrefix + "lineWidth", (int)lineStyle.getLineWidth());
      aProperties.putInt(aPrefix + "selectionLineWidth", (int)lineStyle.getSelectionLineWidth());
    }
  }

  public static boolean isFilled(ILcdGXYPainterStyle aFillStyle) {
    // A plain colour style always counts as filled. A hatched style counts only when its pattern
    // contains BACKGROUND, and every other type counts as unfilled.
    return aFillStyle instanceof TLcdGXYPainterColorStyle ||
           (aFillStyle instanceof TLcdGXYHatchedFillStyle &&
            ((TLcdGXYHatchedFillStyle) aFillStyle).getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.BACKGROUND));
  }

  /**
   * Hatched means only that the style is a TLcdGXYHatchedFillStyle, whatever its pattern holds.
   */
  public static boolean isHatched(ILcdGXYPainterStyle aFillStyle) {
    return aFillStyle instanceof TLcdGXYHatchedFillStyle;
  }

  /**
   * aHatched, not the stored "hatched" key, chooses the branch, so callers must read that flag
   * themselves. aFilled affects only the hatched branch, where it decides whether BACKGROUND is
   * added.
   */
  public static ILcdGXYPainterStyle readFillStyle(ALcyProperties aConfiguration, String aPrefix, ILcdGXYPainterStyle aDefaultFillStyle, boolean aFilled, boolean aHatched) {

    if (aHatched) {
      TLcdGXYHatchedFillStyle fill_style;
      if (aDefaultFillStyle instanceof TLcdGXYHatchedFillStyle) {
        fill_style = (TLcdGXYHatchedFillStyle) aDefaultFillStyle;
      } else {
        // Precondition: with aHatched true, the default must be a hatched or colour style for this
        // cast to succeed. The colour style is converted so its colours seed the hatch defaults.
        fill_style = PainterStyleCodec2.toHatchedFillStyle((TLcdGXYPainterColorStyle) aDefaultFillStyle);
      }
      return readHatchedStyle(aConfiguration, aPrefix, fill_style, aFilled);
    } else {
      TLcdGXYPainterColorStyle fill_style;
      if (aDefaultFillStyle instanceof TLcdGXYPainterColorStyle) {
        fill_style = (TLcdGXYPainterColorStyle) aDefaultFillStyle;
      } else {
        // A default of any other type falls back to light gray with red selection.
        fill_style = new TLcdGXYPainterColorStyle(Color.lightGray, Color.red);
      }
      return readColorStyle(aConfiguration, aPrefix, fill_style);
    }
  }

  /**
   * Builds a back-slash hatch over a background, taking the background and selection background
   * from the colour style's two colours. A null colour keeps the value set by the constructor.
   */
  private static TLcdGXYHatchedFillStyle toHatchedFillStyle(TLcdGXYPainterColorStyle aDefaultStyle) {
    EnumSet<TLcdGXYHatchedFillStyle.Pattern> pattern = EnumSet.of(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH, TLcdGXYHatchedFillStyle.Pattern.BACKGROUND);
    TLcdGXYHatchedFillStyle style = new TLcdGXYHatchedFillStyle(pattern, Color.lightGray, Color.red);
    if (aDefaultStyle.getDefaultColor() != null) {
      style.setBackgroundPaint(aDefaultStyle.getDefaultColor());
    }
    if (aDefaultStyle.getSelectionColor() != null) {
      style.setSelectionBackgroundPaint(aDefaultStyle.getSelectionColor());
    }
    // Anti-aliasing is switched off here; readHatchedStyle copies this flag from its default
    // because it is never stored.
    style.setAntiAliasing(false);
    return style;
  }

  public static void writeFillStyle(ILcdGXYPainterStyle aPainterStyle, String aPrefix, ALcyProperties aProperties, boolean aFilled, boolean aHatched) {
    // The stored flag reflects the style's actual type, not the aHatched argument.
    boolean hatched = aPainterStyle instanceof TLcdGXYHatchedFillStyle;
    aProperties.putBoolean(aPrefix + "hatched", hatched);

    if (hatched) {
      writeHatchedStyle((TLcdGXYHatchedFillStyle) aPainterStyle, aPrefix, aProperties);
    } else {
      // Store a color fill and a default hatching
      writeColorStyle((TLcdGXYPainterColorStyle) aPainterStyle, aPrefix, aProperties);
      // A plain fill also writes a derived hatching, so a later read with aHatched true finds
      // hatch keys. This write stores "color" again from the hatch background, which equals the
      // colour style's default colour when that colour is non-null. Precondition: non-hatched
      // styles must be colour styles.
      writeHatchedStyle(toHatchedFillStyle((TLcdGXYPainterColorStyle) aPainterStyle), aPrefix, aProperties);
    }
  }

  public static ILcdGXYPainterStyle readFontStyle(ALcyProperties aProperties, String aPrefix, ILcdGXYPainterStyle aDefaultFontStyle) {
    TLcdGXYPainterFontStyle fontStyle;
    // A given font style is updated in place and returned; any other default is replaced by a new
    // font style.
    if (aDefaultFontStyle instanceof TLcdGXYPainterFontStyle) {
      fontStyle = (TLcdGXYPainterFontStyle) aDefaultFontStyle;
    } else {
      fontStyle = new TLcdGXYPainterFontStyle();
    }
    // The font style serves directly as the colour default, then the colours read are copied back
    // onto it.
    TLcdGXYPainterColorStyle colorStyle = readColorStyle(aProperties, aPrefix, fontStyle);
    fontStyle.setDefaultColor(colorStyle.getDefaultColor());
    fontStyle.setSelectionColor(colorStyle.getSelectionColor());
    fontStyle.setFont(LcyPropertyUtils.readFont(aProperties, aPrefix + "font", fontStyle.getFont()));
    return fontStyle;
  }

  public static void writeFontStyle(ILcdGXYPainterStyle aPainterStyle, String aPrefix, ALcyProperties aProperties) {
    // Only font styles are written; other types store nothing.
    if (aPainterStyle instanceof TLcdGXYPainterFontStyle) {
      TLcdGXYPainterFontStyle fontStyle = (TLcdGXYPainterFontStyle) aPainterStyle;
      writeColorStyle(fontStyle, aPrefix, aProperties);
      LcyPropertyUtils.writeFont(aProperties, aPrefix + "font", fontStyle.getFont());
    }
  }

  /**
   * Writes the colour pair that line, fill and font styles all share.
   */
  private static void writeColorStyle(TLcdGXYPainterColorStyle aPainterColorStyle, String aPrefix, ALcyProperties aProperties) {
    aProperties.putColor(aPrefix + "color", aPainterColorStyle.getDefaultColor());
    aProperties.putColor(aPrefix + "selectionColor", aPainterColorStyle.getSelectionColor());
  }

  /**
   * Always returns a new colour style, so the default passed in is left unchanged.
   */
  private static TLcdGXYPainterColorStyle readColorStyle(ALcyProperties aConfiguration, String aPrefix, TLcdGXYPainterColorStyle aDefaultStyle) {
    TLcdGXYPainterColorStyle style = new TLcdGXYPainterColorStyle();
    style.setDefaultColor(aConfiguration.getColor(aPrefix + "color", aDefaultStyle.getDefaultColor()));
    style.setSelectionColor(aConfiguration.getColor(aPrefix + "selectionColor", aDefaultStyle.getSelectionColor()));
    return style;
  }

  private static void writeHatchedStyle(TLcdGXYHatchedFillStyle aStyle, String aPrefix, ALcyProperties aProperties) {
    // Paints that are not Colors, such as gradients, are stored as light gray because only colours
    // can be written. The selection background is not stored at all.
    Color background_color = aStyle.getBackgroundPaint() instanceof Color
                             ? (Color) aStyle.getBackgroundPaint()
                             : Color.lightGray;
    aProperties.putColor(aPrefix + "color", background_color);


    // Later keys nest under the prefix, so "fill." becomes "fill.hatchStyle.lineWidth".
    aPrefix += "hatchStyle.";
    aProperties.putColor(aPrefix + "lineColor", aStyle.getLineColor());
    aProperties.putColor(aPrefix + "selectionLineColor", aStyle.getSelectionLineColor());
    aProperties.putInt(aPrefix + "lineWidth", aStyle.getLineWidth());
    aProperties.putInt(aPrefix + "selectionLineWidth", aStyle.getSelectionLineWidth());

    // Only the pattern width is stored, and readHatchedStyle rebuilds a square from it. BACKGROUND
    // is not stored, since the reader adds it from aFilled.
    aProperties.putInt(aPrefix + "patternWidth", aStyle.getPatternSize().width);
    aProperties.putBoolean(aPrefix + "patternBackSlash", aStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH));
    aProperties.putBoolean(aPrefix + "patternSlash", aStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.SLASH));
    aProperties.putBoolean(aPrefix + "patternHorizontal", aStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL));
    aProperties.putBoolean(aPrefix + "patternVertical", aStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.VERTICAL));

    aProperties.putBoolean(aPrefix + "selectionPatternBackSlash", aStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH));
    aProperties.putBoolean(aPrefix + "selectionPatternSlash", aStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.SLASH));
    aProperties.putBoolean(aPrefix + "selectionPatternHorizontal", aStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL));
    aProperties.putBoolean(aPrefix + "selectionPatternVertical", aStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.VERTICAL));
  }

  /**
   * Builds a new style and reads each key with the matching value of aDefaultStyle as fallback.
   */
  private static TLcdGXYHatchedFillStyle readHatchedStyle(ALcyProperties aConfiguration, String aPrefix, TLcdGXYHatchedFillStyle aDefaultStyle, boolean aFilled) {
    TLcdGXYHatchedFillStyle style = new TLcdGXYHatchedFillStyle();

    // Reading with a null default lets a missing key keep the default's Paint, which need not be a
    // Color.
    Paint background_paint = aConfiguration.getColor(aPrefix + "color", null);
    if (background_paint == null) {
      background_paint = aDefaultStyle.getBackgroundPaint();
    }
    style.setBackgroundPaint(background_paint);
    // The selection background always equals the normal background, because no separate key is
    // read for it.
    style.setSelectionBackgroundPaint(background_paint);

    aPrefix = aPrefix + "hatchStyle.";

    style.setLineColor(aConfiguration.getColor(aPrefix + "lineColor", aDefaultStyle.getLineColor()));
    style.setSelectionLineColor(aConfiguration.getColor(aPrefix + "selectionLineColor", aDefaultStyle.getSelectionLineColor()));
    style.setLineWidth(aConfiguration.getInt(aPrefix + "lineWidth", aDefaultStyle.getLineWidth()));
    style.setSelectionLineWidth(aConfiguration.getInt(aPrefix + "selectionLineWidth", aDefaultStyle.getSelectionLineWidth()));

    style.setAntiAliasing(aDefaultStyle.isAntiAliasing());

    // The pattern is square: a stored patternWidth of 8 gives an 8x8 pattern.
    int size = aConfiguration.getInt(aPrefix + "patternWidth", aDefaultStyle.getPatternSize().width);
    style.setPatternSize(new Dimension(size, size));

    {
      List<TLcdGXYHatchedFillStyle.Pattern> patterns = new ArrayList<>(5);
      {
        // Each direction flag defaults to whether the default style's pattern holds that
        // direction, then the flags set to true are collected.
        boolean pattern_back_slash = aConfiguration.getBoolean(aPrefix + "patternBackSlash", aDefaultStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH));
        if (pattern_back_slash) {
          patterns.add(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH);
        }
        boolean pattern_slash = aConfiguration.getBoolean(aPrefix + "patternSlash", aDefaultStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.SLASH));
        if (pattern_slash) {
          patterns.add(TLcdGXYHatchedFillStyle.Pattern.SLASH);
        }
        boolean pattern_horizontal = aConfiguration.getBoolean(aPrefix + "patternHorizontal", aDefaultStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL));
        if (pattern_horizontal) {
          patterns.add(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL);
        }
        boolean pattern_vertical = aConfiguration.getBoolean(aPrefix + "patternVertical", aDefaultStyle.getPattern().contains(TLcdGXYHatchedFillStyle.Pattern.VERTICAL));
        if (pattern_vertical) {
          patterns.add(TLcdGXYHatchedFillStyle.Pattern.VERTICAL);
        }
      }

      // BACKGROUND depends only on aFilled, whatever the keys or the default pattern contain.
      if (aFilled) {
        patterns.add(TLcdGXYHatchedFillStyle.Pattern.BACKGROUND);
      }

      // EnumSet.copyOf on a non-EnumSet collection throws IllegalArgumentException when the
      // collection is empty, so that case uses noneOf.
      if (patterns.isEmpty()) {
        style.setPattern(EnumSet.noneOf(TLcdGXYHatchedFillStyle.Pattern.class));
      } else {
        style.setPattern(EnumSet.copyOf(patterns));
      }
    }

    {
      // The selection pattern follows the same rules, with its own keys and the default's
      // selection pattern as fallback.
      List<TLcdGXYHatchedFillStyle.Pattern> selection_patterns = new ArrayList<>(5);
      {
        boolean selection_pattern_back_slash = aConfiguration.getBoolean(aPrefix + "selectionPatternBackSlash", aDefaultStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH));
        if (selection_pattern_back_slash) {
          selection_patterns.add(TLcdGXYHatchedFillStyle.Pattern.BACK_SLASH);
        }
        boolean selection_pattern_slash = aConfiguration.getBoolean(aPrefix + "selectionPatternSlash", aDefaultStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.SLASH));
        if (selection_pattern_slash) {
          selection_patterns.add(TLcdGXYHatchedFillStyle.Pattern.SLASH);
        }
        boolean selection_pattern_horizontal = aConfiguration.getBoolean(aPrefix + "selectionPatternHorizontal", aDefaultStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL));
        if (selection_pattern_horizontal) {
          selection_patterns.add(TLcdGXYHatchedFillStyle.Pattern.HORIZONTAL);
        }
        boolean selection_pattern_vertical = aConfiguration.getBoolean(aPrefix + "selectionPatternVertical", aDefaultStyle.getSelectionPattern().contains(TLcdGXYHatchedFillStyle.Pattern.VERTICAL));
        if (selection_pattern_vertical) {
          selection_patterns.add(TLcdGXYHatchedFillStyle.Pattern.VERTICAL);
        }
      }

      // BACKGROUND is again driven by aFilled, so normal and selection fills match.
      if (aFilled) {
        selection_patterns.add(TLcdGXYHatchedFillStyle.Pattern.BACKGROUND);
      }

      if (selection_patterns.isEmpty()) {
        style.setSelectionPattern(EnumSet.noneOf(TLcdGXYHatchedFillStyle.Pattern.class));
      } else {
        style.setSelectionPattern(EnumSet.copyOf(selection_patterns));
      }
    }
    return style;
  }

  /**
   * The selection symbol is 2 pixels larger than the icon's larger side; for a 16x12 icon that
   * gives 18. A null icon gives size 10. The shape value 2 and red colour are fixed.
   */
  public static TLcdSymbol createSelectionSymbol(ILcdIcon aRegularIcon) {
    int selection_icon_size = 10;
    if (aRegularIcon != null) {
      selection_icon_size = 2 + Math.max(aRegularIcon.getIconWidth(), aRegularIcon.getIconHeight());
    }
    return new TLcdSymbol(2, selection_icon_size, Color.red);
  }
}
