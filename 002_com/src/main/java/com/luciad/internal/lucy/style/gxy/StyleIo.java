/*
 * Provides static helpers that read and write icons, line styles, solid and hatched fill styles,
 * and text styles in a properties store under a caller-given prefix. Sub-key names are appended
 * directly to that prefix. Each load method takes the old style as a fallback for absent keys and
 * returns either a new object or the old one, sometimes updated in place. Save and load pairs must
 * use the same sub-keys.
 */
package com.luciad.internal.lucy.style.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.ShapeIcon;
import com.luciad.internal.lucy.util.properties.PropertiesUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.FillStyle;
import com.luciad.view.gxy.HatchPattern;
import com.luciad.view.gxy.HatchedFillStyle;
import com.luciad.view.gxy.LineStyle;
import com.luciad.view.gxy.PainterStyle;
import com.luciad.view.gxy.StrokeLineStyle;
import com.luciad.view.gxy.TextStyle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Stroke;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class StyleIo {

  /**
   * The class has only static methods and cannot be instantiated.
   */
  private StyleIo() {
  }

  /**
   * An image source name takes precedence over shape keys. The "shape" key alone signals a shape
   * icon. If neither is present, the old icon is returned unchanged.
   */
  public static ILcdIcon loadIcon(ALcyProperties props, String prefix, ILcdIcon oldIcon) {
    String imageSourceName = props.getString(prefix + "imageSourceName", null);
    if (imageSourceName != null) {
      return TLcdIconFactory.create(imageSourceName);
    }
    else if (props.containsKey(prefix + "shape")) {
      ShapeIcon oldShape;
      if (oldIcon instanceof ShapeIcon) {
        oldShape = (ShapeIcon) oldIcon;
      }
      else {
        // When the old icon is not a shape icon, a fresh ShapeIcon supplies the fallback values
        // for any missing shape sub-keys.
        oldShape = new ShapeIcon();
      }
      // A new icon is built, and the old icon is only read for fallbacks.
      ShapeIcon newShape = new ShapeIcon();
      newShape.setBorderColor(props.getColor(prefix + "borderColor", oldShape.getBorderColor()));
      newShape.setFillColor(props.getColor(prefix + "fillColor", oldShape.getFillColor()));
      newShape.setShape(props.getInt(prefix + "shape", oldShape.getShape()));
      newShape.setSize(props.getInt(prefix + "size", oldShape.getSize()));
      return newShape;
    }
    else {
      return oldIcon;
    }
  }

  /**
   * Any other icon type writes nothing, so a later loadIcon returns the caller's fallback icon.
   */
  public static void saveIcon(ILcdIcon icon, String prefix, ALcyProperties props) {
    if (icon instanceof TLcdImageIcon) {
      TLcdImageIcon resourceIcon = (TLcdImageIcon) icon;
      props.setString(prefix + "imageSourceName", resourceIcon.getSourceName());
    }
    else if (icon instanceof ShapeIcon) {
      ShapeIcon shapeIcon = (ShapeIcon) icon;
      props.setColor(prefix + "borderColor", shapeIcon.getBorderColor());
      props.setColor(prefix + "fillColor", shapeIcon.getFillColor());
      props.setInt(prefix + "shape", shapeIcon.getShape());
      props.setInt(prefix + "size", shapeIcon.getSize());
    }
  }

  /**
   * The FillStyle branch turns a solid fill into a LineStyle carrying the loaded colors, then
   * re-enters this method with it. The same "color" and "selectionColor" keys are therefore read
   * twice, and the line widths come from the keys or the new LineStyle's defaults.
   */
  public static PainterStyle loadFillStyle(ALcyProperties props, String prefix, PainterStyle oldFillStyle) {
    if (oldFillStyle instanceof FillStyle) {
      FillStyle solidFill = loadSolidFill(props, prefix, (FillStyle) oldFillStyle);
      LineStyle lineStyle = new LineStyle();
      lineStyle.setColor(solidFill.getDefaultColor());
      lineStyle.setSelectionColor(solidFill.getSelectionColor());
      return loadFillStyle(props, prefix, lineStyle);
    }
    else if (oldFillStyle instanceof StrokeLineStyle) {
      // A new StrokeLineStyle is built from the old one, and colors and widths are applied to the
      // new object. Widths are stored as ints, so a 1.5 pixel width reloads as 1.
      StrokeLineStyle l = new StrokeLineStyle((StrokeLineStyle) oldFillStyle);
      StrokeLineStyle oldLinePolygonStyle = (StrokeLineStyle) oldFillStyle;
      l.setColor(props.getColor(prefix + "color", oldLinePolygonStyle.getColor()));
      l.setSelectionColor(props.getColor(prefix + "selectionColor", oldLinePolygonStyle.getSelectionColor()));
      // Only BasicStroke widths are adjusted. Any other stroke type is kept as it was.
      if (l.getStroke() instanceof BasicStroke) {
        BasicStroke stroke = (BasicStroke) l.getStroke();
        l.setStroke(withLineWidth(stroke, props.getInt(prefix + "lineWidth", (int) stroke.getLineWidth())));
      }
      if (l.getSelectionStroke() instanceof BasicStroke) {
        BasicStroke stroke = (BasicStroke) l.getSelectionStroke();
        l.setSelectionStroke(withLineWidth(stroke, props.getInt(prefix + "selectionLineWidth", (int) stroke.getLineWidth())));
      }
      return l;
    }
    else if (oldFillStyle instanceof LineStyle) {
      // Unlike the other branches, this one updates the passed-in style in place and returns it.
      LineStyle lineStyle = (LineStyle) oldFillStyle;
      lineStyle.setColor(props.getColor(prefix + "color", lineStyle.getColor()));
      lineStyle.setSelectionColor(props.getColor(prefix + "selectionColor", lineStyle.getSelectionColor()));
      lineStyle.setLineWidth(props.getInt(prefix + "lineWidth", (int) lineStyle.getLineWidth()));
      lineStyle.setSelectionLineWidth(props.getInt(prefix + "selectionLineWidth", (int) lineStyle.getSelectionLineWidth()));
      return lineStyle;
    }
    else {
      // Any other style type is returned unchanged, and no keys are read for it.
      return oldFillStyle;
    }
  }

  /**
   * BasicStroke has no width setter, so a new stroke is built that keeps the end cap, line join,
   * miter limit, dash array and dash phase.
   */
  private static BasicStroke withLineWidth(BasicStroke stroke, int lineWidth) {
    return new BasicStroke(
        lineWidth,
        stroke.getEndCap(),
        stroke.getLineJoin(),
        stroke.getMiterLimit(),
        stroke.getDashArray(),
        stroke.getDashPhase());
  }

  /**
   * All branches use the same "color" and "selectionColor" keys. This lets loadFillStyle read a
   * saved solid fill back as line colors. Other style types write nothing.
   */
  public static void saveFillStyle(PainterStyle fillStyle, String prefix, ALcyProperties props) {
    if (fillStyle instanceof FillStyle) {
      saveSolidFill((FillStyle) fillStyle, prefix, props);
    }
    else if (fillStyle instanceof StrokeLineStyle) {
      StrokeLineStyle linePolyStyle = (StrokeLineStyle) fillStyle;
      props.setColor(prefix + "color", linePolyStyle.getColor());
      props.setColor(prefix + "selectionColor", linePolyStyle.getSelectionColor());
      Stroke stroke = linePolyStyle.getStroke();
      if (stroke instanceof BasicStroke) {
        BasicStroke basicStroke = (BasicStroke) stroke;
        // The width is truncated to an int, matching how loadFillStyle reads it.
        props.putInt(prefix + "lineWidth", (int) basicStroke.getLineWidth());
      }
      Stroke selectionStroke = linePolyStyle.getSelectionStroke();
      if (selectionStroke instanceof BasicStroke) {
        BasicStroke basicStroke = (BasicStroke) selectionStroke;
        props.putInt(prefix + "selectionLineWidth", (int) (basicStroke).getLineWidth());
      }
    }
    else if (fillStyle instanceof LineStyle) {
      LineStyle lineStyle = (LineStyle) fillStyle;
      props.setColor(prefix + "color", lineStyle.getColor());
      props.setColor(prefix + "selectionColor", lineStyle.getSelectionColor());
      props.putInt(prefix + "lineWidth", (int) lineStyle.getLineWidth());
      props.putInt(prefix + "selectionLineWidth", (int) lineStyle.getSelectionLineWidth());
    }
  }

  public static boolean hasFill(PainterStyle style) {
    // A solid FillStyle always counts as filled, but a hatched style counts only when its patterns
    // include FILL.
    return style instanceof FillStyle || (style instanceof HatchedFillStyle && ((HatchedFillStyle) style).getPatterns().contains(HatchPattern.FILL));
  }

  public static boolean isHatched(PainterStyle style) {
    return style instanceof HatchedFillStyle;
  }

  /**
   * When hatched, the old style must be either a HatchedFillStyle or a FillStyle, because anything
   * else fails the cast to FillStyle. When not hatched, a non-FillStyle old value is replaced by a
   * light gray and red solid fill before the keys are read.
   */
  public static PainterStyle loadFillStyleWithHatch(ALcyProperties props, String prefix, PainterStyle oldFillStyle, boolean filled, boolean hatched) {
    if (hatched) {
      return loadHatchFill(props, prefix, oldFillStyle instanceof HatchedFillStyle ? (HatchedFillStyle) oldFillStyle : createHatchFill((FillStyle) oldFillStyle), filled);
    }
    else {
      FillStyle solidFill = oldFillStyle instanceof FillStyle ? (FillStyle) oldFillStyle : new FillStyle(Color.lightGray, Color.red);
      return loadSolidFill(props, prefix, solidFill);
    }
  }

  /**
   * This starts from the back slash and FILL patterns with light gray and red defaults. The solid
   * fill's colors replace those defaults only when they are non-null, and anti-aliasing is turned
   * off.
   */
  private static HatchedFillStyle createHatchFill(FillStyle fillStyle) {
    EnumSet<HatchPattern> fgPatterns = EnumSet.of(HatchPattern.BACK_SLASH, HatchPattern.FILL);
    HatchedFillStyle hatchFillStyle = new HatchedFillStyle(fgPatterns, Color.lightGray, Color.red);
    if (fillStyle.getDefaultColor() != null) {
      hatchFillStyle.setFillPaint(fillStyle.getDefaultColor());
    }
    if (fillStyle.getSelectionColor() != null) {
      hatchFillStyle.setSelectionFillPaint(fillStyle.getSelectionColor());
    }
    hatchFillStyle.setAntiAliasing(false);
    return hatchFillStyle;
  }

  public static void saveFillStyleWithHatch(PainterStyle fillStyle, String prefix, ALcyProperties props, boolean filled, boolean hatched) {
    // The hatched key is written from the style's actual type, not from the hatched parameter.
    boolean isHatched = fillStyle instanceof HatchedFillStyle;
    props.putBoolean(prefix + "hatched", isHatched);
    if (isHatched) {
      HatchedFillStyle hatchFillStyle = (HatchedFillStyle) fillStyle;
      saveHatchFill(hatchFillStyle, prefix, props);
    }
    else {
      // A non-hatched style must be a FillStyle here. Hatch keys are also written from a converted
      // copy, so a later load with hatched set to true still finds values.
      FillStyle solidFill = (FillStyle) fillStyle;
      saveSolidFill(solidFill, prefix, props);
      // saveHatchFill writes the "color" key again with the converted fill paint. For example, a
      // blue solid fill is written as blue twice, while a null default color is written as light
      // gray.
      saveHatchFill(createHatchFill(solidFill), prefix, props);
    }
  }

  /**
   * The old text style is reused and updated in place when it is a TextStyle, and otherwise a new
   * one is made. Colors go through loadSolidFill, with the text style itself as the fallback.
   */
  public static PainterStyle loadTextStyle(ALcyProperties props, String prefix, PainterStyle oldTextStyle) {
    TextStyle textStyle = oldTextStyle instanceof TextStyle ? (TextStyle) oldTextStyle : new TextStyle();
    FillStyle fill = loadSolidFill(props, prefix, textStyle);
    textStyle.setDefaultColor(fill.getDefaultColor());
    textStyle.setSelectionColor(fill.getSelectionColor());
    textStyle.setFont(PropertiesUtil.loadFont(props, prefix + "font", textStyle.getFont()));
    return textStyle;
  }

  public static void saveTextStyle(PainterStyle textStyle, String prefix, ALcyProperties props) {
    // Any other style type writes nothing.
    if (textStyle instanceof TextStyle) {
      TextStyle textFillStyle = (TextStyle) textStyle;
      saveSolidFill(textFillStyle, prefix, props);
      PropertiesUtil.saveFont(props, prefix + "font", textFillStyle.getFont());
    }
  }

  private static void saveSolidFill(FillStyle solidFillStyle, String prefix, ALcyProperties props) {
    props.setColor(prefix + "color", solidFillStyle.getDefaultColor());
    props.setColor(prefix + "selectionColor", solidFillStyle.getSelectionColor());
  }

  /**
   * This returns a new FillStyle, and the old fill only supplies fallback colors.
   */
  private static FillStyle loadSolidFill(ALcyProperties props, String prefix, FillStyle oldSolidFill) {
    FillStyle solidFill = new FillStyle();
    solidFill.setDefaultColor(props.getColor(prefix + "color", oldSolidFill.getDefaultColor()));
    solidFill.setSelectionColor(props.getColor(prefix + "selectionColor", oldSolidFill.getSelectionColor()));
    return solidFill;
  }

  private static void saveHatchFill(HatchedFillStyle hatchFillStyle, String prefix, ALcyProperties props) {
    // Only a Color paint can be stored, so any other Paint is written as light gray.
    Color c = hatchFillStyle.getFillPaint() instanceof Color ? (Color) hatchFillStyle.getFillPaint() : Color.lightGray;
    props.putColor(prefix + "color", c);
    String hPrefix = prefix + "hatchStyle" + ".";
    props.setColor(hPrefix + "lineColor", hatchFillStyle.getLineColor());
    props.setColor(hPrefix + "selectionLineColor", hatchFillStyle.getSelectionLineColor());
    props.setInt(hPrefix + "lineWidth", hatchFillStyle.getLineWidth());
    props.setInt(hPrefix + "selectionLineWidth", hatchFillStyle.getSelectionLineWidth());
    // Only the pattern width is stored, and loadHatchFill makes the pattern square from it. The
    // FILL pattern and the selection fill paint are not stored either.
    props.setInt(hPrefix + "patternWidth", hatchFillStyle.getPatternSize().width);
    // Pattern
    props.setBoolean(hPrefix + "patternBackSlash", hatchFillStyle.getPatterns().contains(HatchPattern.BACK_SLASH));
    props.setBoolean(hPrefix + "patternSlash", hatchFillStyle.getPatterns().contains(HatchPattern.SLASH));
    props.setBoolean(hPrefix + "patternHorizontal", hatchFillStyle.getPatterns().contains(HatchPattern.HORIZONTAL));
    props.setBoolean(hPrefix + "patternVertical", hatchFillStyle.getPatterns().contains(HatchPattern.VERTICAL));
    // Selection Pattern
    props.setBoolean(hPrefix + "selectionPatternBackSlash", hatchFillStyle.getSelectionPatterns().contains(HatchPattern.BACK_SLASH));
    props.setBoolean(hPrefix + "selectionPatternSlash", hatchFillStyle.getSelectionPatterns().contains(HatchPattern.SLASH));
    props.setBoolean(hPrefix + "selectionPatternHorizontal", hatchFillStyle.getSelectionPatterns().contains(HatchPattern.HORIZONTAL));
    props.setBoolean(hPrefix + "selectionPatternVertical", hatchFillStyle.getSelectionPatterns().contains(HatchPattern.VERTICAL));
  }

  private static HatchedFillStyle loadHatchFill(ALcyProperties props, String prefix, HatchedFillStyle oldHatchFill, boolean filled) {
    HatchedFillStyle hatchFillStyle = new HatchedFillStyle();
    // If the color is absent, the old fill paint is used. The same paint is then applied to both
    // normal and selection fill.
    Paint c = props.getColor(prefix + "color", null);
    if (c == null) {
      c = oldHatchFill.getFillPaint();
    }
    hatchFillStyle.setFillPaint(c);
    hatchFillStyle.setSelectionFillPaint(c);
    String hPrefix = prefix + "hatchStyle" + ".";
    hatchFillStyle.setLineColor(props.getColor(hPrefix + "lineColor", oldHatchFill.getLineColor()));
    hatchFillStyle.setSelectionLineColor(props.getColor(hPrefix + "selectionLineColor", oldHatchFill.getSelectionLineColor()));
    hatchFillStyle.setLineWidth(props.getInt(hPrefix + "lineWidth", oldHatchFill.getLineWidth()));
    hatchFillStyle.setSelectionLineWidth(props.getInt(hPrefix + "selectionLineWidth", oldHatchFill.getSelectionLineWidth()));
    // Anti-aliasing is never stored, so it is always taken from the old style.
    hatchFillStyle.setAntiAliasing(oldHatchFill.isAntiAliasing());
    int patternWidth = props.getInt(hPrefix + "patternWidth", oldHatchFill.getPatternSize().width);
    hatchFillStyle.setPatternSize(new Dimension(patternWidth, patternWidth));
    // Pattern
    List<HatchPattern> pat = new ArrayList<HatchPattern>(5);
    if (props.getBoolean(hPrefix + "patternBackSlash", oldHatchFill.getPatterns().contains(HatchPattern.BACK_SLASH)))
      pat.add(HatchPattern.BACK_SLASH);
    if (props.getBoolean(hPrefix + "patternSlash", oldHatchFill.getPatterns().contains(HatchPattern.SLASH)))
      pat.add(HatchPattern.SLASH);
    if (props.getBoolean(hPrefix + "patternHorizontal", oldHatchFill.getPatterns().contains(HatchPattern.HORIZONTAL)))
      pat.add(HatchPattern.HORIZONTAL);
    if (props.getBoolean(hPrefix + "patternVertical", oldHatchFill.getPatterns().contains(HatchPattern.VERTICAL)))
      pat.add(HatchPattern.VERTICAL);
    if (filled)
      pat.add(HatchPattern.FILL);
    // EnumSet.copyOf throws on an empty collection, so an empty list needs noneOf instead.
    if (pat.isEmpty())
      hatchFillStyle.setPatterns(EnumSet.noneOf(HatchPattern.class));
    else
      hatchFillStyle.setPatterns(EnumSet.copyOf(pat));
    // Selection pattern
    pat = new ArrayList<HatchPattern>(5);
    if (props.getBoolean(hPrefix + "selectionPatternBackSlash", oldHatchFill.getSelectionPatterns().contains(HatchPattern.BACK_SLASH)))
      pat.add(HatchPattern.BACK_SLASH);
    if (props.getBoolean(hPrefix + "selectionPatternSlash", oldHatchFill.getSelectionPatterns().contains(HatchPattern.SLASH)))
      pat.add(HatchPattern.SLASH);
    if (props.getBoolean(hPrefix + "selectionPatternHorizontal", oldHatchFill.getSelectionPatterns().contains(HatchPattern.HORIZONTAL)))
      pat.add(HatchPattern.HORIZONTAL);
    if (props.getBoolean(hPrefix + "selectionPatternVertical", oldHatchFill.getSelectionPatterns().contains(HatchPattern.VERTICAL)))
      pat.add(HatchPattern.VERTICAL);
    if (filled)
      pat.add(HatchPattern.FILL);
    if (pat.isEmpty())
      hatchFillStyle.setSelectionPatterns(EnumSet.noneOf(HatchPattern.class));
    else
      hatchFillStyle.setSelectionPatterns(EnumSet.copyOf(pat));
    return hatchFillStyle;
  }

  public static ShapeIcon createDefaultSymbol(ILcdIcon icon) {
    // Without an icon the size is 10. Otherwise it is two more than the icon's larger dimension,
    // so a 16 by 12 icon gives 18.
    int size = 10;
    if (icon != null) {
      size = 2 + Math.max(icon.getIconWidth(), icon.getIconHeight());
    }
    return new ShapeIcon(2, size, Color.red);
  }
}
