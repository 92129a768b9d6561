/*
 * Holds one label style's settings and derives rendering decisions from its flag list. The flags
 * passed in are kept by reference and queried on every call. The constructor wraps fields, sizes,
 * style types and flags in a StrokeDecorations. A CachedLabelBuilder is then built from that
 * object and the field formats. Halo thickness and vertical spacing both scale with the current
 * SymbologyScale value at the time of the call, not at construction.
 */
package com.luciad.internal.symbology.label.text;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.ScalableIcon;
import com.luciad.internal.symbology.common.view.canvas.CanvasStyle;
import com.luciad.internal.symbology.common.view.canvas.ShapeContext;
import com.luciad.internal.symbology.mgcp.SymbologyScale;
import com.luciad.internal.symbology.mgcp.Color2;
import com.luciad.internal.symbology.mgcp.FillStyle;
import com.luciad.internal.symbology.mgcp.LineCode;
import com.luciad.internal.symbology.mgcp.TextSymbol;
import com.luciad.internal.symbology.rendering.request.RenderRequest;
import com.luciad.internal.symbology.style.GeometryType;
import com.luciad.internal.symbology.style.StyleDef;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;

import java.awt.Color;
import java.util.List;
import java.util.Map;

/**
 * Base class for MGCP label styles: holds the text fields, flags, icon and halo settings of a label.
 */

public abstract class DecorationFilter {

  private final String styleName;

  private final StrokeDecorations styleInfo;
  private final Map<String, StyleDef> fieldFormats;
  private final ILcdIcon pinIcon;
  private final FillStyle fillType;
  private final Color2 haloStyle;
  private final GeometryType textStyle;

  private final List<LineCode> flags;

  private final CachedLabelBuilder labelFormatter;

  /**
   * The lists and the map are stored as given, not copied, so later changes to them by the caller
   * show through in every flag query.
   */
  public DecorationFilter(String name,
                          List<String> fields,
                          List<Integer> sizes,
                          List<TextSymbol> styleTypes,
                          List<LineCode> flags,
                          Map<String, StyleDef> fieldFormats,
                          ILcdIcon pinIcon,
                          FillStyle fillType,
                          Color2 haloStyle,
                          GeometryType textStyle)
  {
    styleName = name;
    this.flags = flags;
    this.fieldFormats = fieldFormats;
    this.pinIcon = pinIcon;
    this.fillType = fillType;
    this.haloStyle = haloStyle;
    this.textStyle = textStyle;
    styleInfo = new StrokeDecorations(fields, sizes, styleTypes, flags);
    // Must follow the styleInfo assignment, since the label builder is made from it.
    labelFormatter = new CachedLabelBuilder(styleInfo, fieldFormats);
  }

  public String getName() {
    return styleName;
  }

  public StrokeDecorations getStyleInfo() {
    return styleInfo;
  }

  public static boolean hasLP3996Flag(LineCode flag) {
    return flag.equals(LineCode.LP3996);
  }

  public Map<String, StyleDef> getFieldFormats() {
    return fieldFormats;
  }

  public ILcdIcon getIcon() {
    return pinIcon;
  }

  public GeometryType getTextStyle() {
    return textStyle;
  }

  public List<LineCode> getFlags() {
    return this.flags;
  }

  public CachedLabelBuilder getLabelFormatter() {
    return labelFormatter;
  }

  public boolean usesPattern() {
    // True for a PATTERN fill type or when LP3987 is among the flags.
    return fillType == FillStyle.PATTERN || flags.contains(LineCode.LP3987);
  }

  public Color getHaloColor() {
    // Without a halo style the halo is white.
    if (haloStyle == null) {
      return Color.WHITE;
    } else {
      return haloStyle.getHaloColor();
    }
  }

  public int getHaloThickness() {
    // Half the scale, truncated: scale 3 gives 1, scale 1 gives 0.
    return (int) (.5 * SymbologyScale.getScale());
  }

  public boolean hasPinIcon(RenderRequest<String, ILcdShape, CanvasStyle> request) {
    // A pin is drawn only when an icon is set and the target has a point list of exactly one
    // point.
    return getIcon() != null && request.getTarget().getPointList() != null && request.getTarget().getPointList().getPointCount() == 1;
  }

  public Color getPinColor() {
    // The icon must be a ScalableIcon, or the cast throws ClassCastException; with no icon the
    // color is white.
    return getIcon() != null ? ((ScalableIcon) getIcon()).getColor() : Color.white;
  }

  public boolean hasFlagLP0073() {
    return flags.contains(LineCode.LP0073);
  }

  @Override
  public String toString() {
    return "ALcdMGCPLabelStyleProvider for " + styleName + " (" + flags.toString() + ")";
  }

  public LabelCountMode getLabelCountMode(int indexOfLabel) {
    // With LP0073 the label at index 0 gets ZERO and every other index gets ONE; without it, all
    // labels get ALL.
    if (hasFlagLP0073()) {
      return indexOfLabel == 0 ? LabelCountMode.ZERO : LabelCountMode.ONE;
    } else {
      return LabelCountMode.ALL;
    }
  }

  public boolean appliesTo(ShapeContext<String, ILcdShape> shape) {
    // Only polyline geometries qualify, and only when one of LP0062, LP3630, LP3987, LP9991,
    // LP9995 or LP9996 is set.
    return shape.getGeometry() instanceof ILcdPolyline
           &&
           (flags.contains(LineCode.LP0062) || flags
                                                   .contains(LineCode.LP3630)
                                               || flags.contains(LineCode.LP3987) || flags.contains(LineCode.LP9991) || flags.contains(LineCode.LP9995) || flags
                                                   .contains(LineCode.LP9996));
  }

  public boolean hasFlagLP0062() {
    return flags.contains(LineCode.LP0062);
  }

  public boolean hasTextFlags() {
    return flags.contains(LineCode.LP3505) || flags.contains(LineCode.LP9992) || flags.contains(LineCode.LP0073);
  }

  public boolean hasFlagLP3630() {
    // Also true for LP9991, not just LP3630.
    return flags.contains(LineCode.LP3630) || flags.contains(LineCode.LP9991);
  }

  public boolean hasFlagLP9996() {
    return flags.contains(LineCode.LP9996);
  }

  public int getVerticalSpacing() {
    int verticalSpacing = 0;
    // Any of LP9990, LP9991, LP9992 or LP9994 gives half the scale, truncated; otherwise spacing
    // is 0.
    if (flags.contains(LineCode.LP9990) || flags.contains(LineCode.LP9991) || flags.contains(LineCode.LP9992) || flags.contains(LineCode.LP9994)) {
      verticalSpacing = (int) (0.5 * SymbologyScale.getScale());
    }
    return verticalSpacing;
  }
}
