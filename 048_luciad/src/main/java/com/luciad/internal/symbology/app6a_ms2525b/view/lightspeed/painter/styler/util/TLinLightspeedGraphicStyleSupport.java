package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.MilitarySymbolUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinMilitarySymbolStyle;
import com.luciad.internal.util.TLinLRUCache;
import com.luciad.internal.view.common.TLinMilitarySymbolStyleAccessor;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleAndEditTargetProvider;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokedLineStyleAccessor;
import com.luciad.symbology.view.common.TLcdMilitarySymbolStyle;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.TLspFixedOnPathLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspOnPathLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.style.ALspLabelTextProviderStyle;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspComplexStrokedLineStyle;
import com.luciad.view.lightspeed.style.TLspLabelBoxStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Builds label, box and line-label styles for military symbols. It keeps per-instance caches so
 * equal placement parameters reuse one labeling algorithm instance.
 */
public class TLinLightspeedGraphicStyleSupport {

  private final ILinMilitarySymbolStyle defaultStyle;
  private final boolean selected;
  /**
   * Small LRU cache: on-path algorithms vary only by alignment and offset. At most 10 are kept,
   * and older entries are evicted.
   */
  private final TLinLRUCache<OnPathKey, TLspOnPathLabelingAlgorithm> onPathAlgorithmCache = new TLinLRUCache<OnPathKey, TLspOnPathLabelingAlgorithm>(10);
  /**
   * Fixed-on-path keys combine five parameters, so more entries (200) are kept before LRU
   * eviction.
   */
  private final TLinLRUCache<FixedOnPathKey, TLspLabelingAlgorithm> labelingAlgorithmCache = new TLinLRUCache<FixedOnPathKey, TLspLabelingAlgorithm>(200);

  /**
   * Extra distance added to the line offsets, so that labels are placed slightly away from the line.
   */
  public static final int GAP = 1;

  public TLinLightspeedGraphicStyleSupport(ILinMilitarySymbolStyle aDefaultStyle, boolean aSelected) {
    defaultStyle = aDefaultStyle;
    selected = aSelected;
  }

  /**
   * Resolves the internal style delegate from the public symbology style, then builds the same
   * styles as the overload below.
   */
  public List<ALspStyle> createLabelStyles(Object aObject, Object aStyleTarget, TLinSingleObjectStyleAndEditTargetProvider aGeometry, ILspWorldElevationStyle.ElevationMode aElevationMode, Object aCodedObject, TLcdMilitarySymbolStyle aSymbologyStyle, Color aColor, String aText, TLspTextStyle.Alignment aAlignment) {
    ILinMilitarySymbolStyle MilitarySymbolStyle = TLinMilitarySymbolStyleAccessor.getMilitarySymbolStyleDelegate(aSymbologyStyle);
    return createLabelStyles(aObject, aStyleTarget, aGeometry, aElevationMode, aCodedObject, MilitarySymbolStyle, aColor, aText, aAlignment);
  }

/**
 * Creates a list of styles, including a style that parses the coded object to generate the labels.
 *
 * @param aObject a domain object to be painted
 * @param aStyleTarget a styleTarget to be painted
 * @param aGeometry a geometry to be painted
 * @param aElevationMode the elevation mode of the text
 * @param aCodedObject a coded object, which is parsed to obtain the required label strings.
 * @param aSymbologyStyle the style that contains general framework to present the labels.
 * @param aColor the color to paint the labels with, or {@code null} if the label color derived from
 * the coded object and the symbology style should be used.
 * @param aText the text to parse into labels.
 * @param aAlignment the alignment of the text or {@code null} to let the alignment be defined by the label position of the symbology style
 * @return a list of styles that can be used to paint a list of labels.
 */
  public List<ALspStyle> createLabelStyles(Object aObject, Object aStyleTarget, TLinSingleObjectStyleAndEditTargetProvider aGeometry, ILspWorldElevationStyle.ElevationMode aElevationMode, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, Color aColor, String aText, TLspTextStyle.Alignment aAlignment) {
    // Only checked when assertions are enabled; otherwise a non-coded object passes through to the
    // color and label parsing.
    assert (TLinGraphicStyleSupport.isCodedObject(aCodedObject));
    List<ALspStyle> styles = new ArrayList<ALspStyle>();
    // Styles are appended in a fixed order: text style, then an optional box style, then the text
    // provider.
    addTextStyle(aCodedObject, aSymbologyStyle, aColor, aAlignment, aElevationMode, styles);
    addLabelBoxStyle(aSymbologyStyle, styles);
    addLabelTextStyle(aObject, aStyleTarget, aCodedObject, aSymbologyStyle, aGeometry, styles, aText);
    return styles;
  }

  private void addLabelTextStyle(Object aObject,
                                 Object aStyleTarget,
                                 Object aCodedObject,
                                 ILinMilitarySymbolStyle aSymbologyStyle,
                                 TLinSingleObjectStyleAndEditTargetProvider aGeometry,
                                 List<ALspStyle> aStyles,
                                 String aText) {
    // The provider's style target is stored as the geometry, separately from aStyleTarget.
    aStyles.add(new LabelTextStyle(aObject, aStyleTarget, aGeometry.getStyleTarget(), aText, aCodedObject, aSymbologyStyle));
  }

  private void addLabelBoxStyle(ILinMilitarySymbolStyle aSymbologyStyle, List<ALspStyle> aStyles) {
    // No box style is added unless the label is filled or framed; halo settings are only applied
    // to the box in that case.
    if (aSymbologyStyle.isLabelFilled() || aSymbologyStyle.isLabelWithFrame()) {
      TLspLabelBoxStyle.Builder<?> boxBuilder = TLspLabelBoxStyle.newBuilder();
      boxBuilder.padding(aSymbologyStyle.getLabelFramePadding());

      if (aSymbologyStyle.isLabelWithFrame()) {
        Color labelFrameColor = aSymbologyStyle.getLabelFrameColor();
        Color color = aSymbologyStyle.getColor();
        // A null label frame color falls back to the symbol's main color.
        Color frameColor = labelFrameColor == null ? color : labelFrameColor;
        boxBuilder
                .frameThickness(aSymbologyStyle.getLineWidth())
                .frameColor(frameColor);
      }

      if (aSymbologyStyle.isLabelFilled()) {
        boxBuilder
                .filled(true)
                .fillColor(aSymbologyStyle.getLabelFilledColor());
      }

      if (aSymbologyStyle.isLabelHaloEnabled()) {
        boxBuilder.haloThickness(aSymbologyStyle.getLabelHaloThickness())
                  .haloColor(aSymbologyStyle.getLabelHaloColor());
      }
      aStyles.add(boxBuilder.build());
    }
  }

  private void addTextStyle(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, Color aColor, TLspTextStyle.Alignment aAlignment, ILspWorldElevationStyle.ElevationMode aElevationMode, List<ALspStyle> aStyles) {
    Color color = aColor != null ? aColor : TLinGraphicStyleSupport.getLabelColor(aCodedObject, aSymbologyStyle);
    Font font = TLinGraphicStyleSupport.getLabelFont(aSymbologyStyle);

    // Halo thickness starts at 0 so the text has no halo unless the style enables one below.
    TLspTextStyle.Builder<?> textBuilder = TLspTextStyle.newBuilder()
                                                        .textColor(color)
                                                        .haloThickness(0)
                                                        .font(font)
                                                        .elevationMode(aElevationMode);
    if (aSymbologyStyle.isLabelHaloEnabled()) {
      textBuilder.haloThickness(aSymbologyStyle.getLabelHaloThickness())
                 .haloColor(aSymbologyStyle.getLabelHaloColor());
    }
    if (aAlignment != null) {
      textBuilder.alignment(aAlignment);
    } else {
      // Derive the text alignment from the style's label position code
      int labelPosition = aSymbologyStyle.getLabelPosition();
      // Label position codes 0, 4 and 5 align left, and 1, 6 and 7 align right. Every other value,
      // including unknown codes, centers the text.
      if (labelPosition == 0 || labelPosition == 5 || labelPosition == 4) {
        textBuilder.alignment(TLspTextStyle.Alignment.LEFT);
      } else if (labelPosition == 1 || labelPosition == 7 || labelPosition == 6) {
        textBuilder.alignment(TLspTextStyle.Alignment.RIGHT);
      } else {
        textBuilder.alignment(TLspTextStyle.Alignment.CENTER);
      }
    }
    aStyles.add(textBuilder.build());
  }

  public TLspLineStyle.DashPattern getAnticipatedDashPattern() {
    return new TLspLineStyle.DashPattern((short) 0xF8F8, 3);
  }

  /**
   * The selected flag fixed at construction takes part in resolving the color.
   */
  public Color getColor(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, Color aOverrideColor) {
    return MilitarySymbolUtil.resolveColor(aCodedObject, aSymbologyStyle, aOverrideColor, selected);
  }

  public Color getAlternateColor(Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle, Color aOverrideColor) {
    return MilitarySymbolUtil.resolveAlternateColor(aCodedObject, aSymbologyStyle, aOverrideColor, selected);
  }

  /**
   * Returns an algorithm which uses a TLspFixedOnPathLabelLocationProvider to place labels on the given location on a line.
   *
   * @param aRelativeLocation    the relative position the label should be painted on along the line
   * @param aVerticalAlignment   the vertical alignment of the label, relative to the line
   * @param aHorizontalAlignment the horizontal alignment of the label
   * @param aVerticalOffset      an offset to place the label vertically next to the line
   * @param aHorizontalOffset    an offset to place the label horizontally next to the line
   * @return an algorithm which uses a TLspFixedOnPathLabelLocationProvider to place labels on the given location on a line
   */
  public TLspLabelingAlgorithm createFixedOnPathAlgorithm(float aRelativeLocation, TLspFixedOnPathLabelLocationProvider.VerticalAlignment aVerticalAlignment, TLspFixedOnPathLabelLocationProvider.HorizontalAlignment aHorizontalAlignment, double aVerticalOffset, double aHorizontalOffset) {
    // The key holds all five arguments, so identical calls return the same shared algorithm
    // instance.
    FixedOnPathKey key = new FixedOnPathKey(aRelativeLocation, aVerticalAlignment, aHorizontalAlignment, aVerticalOffset, aHorizontalOffset);
    // The lambda builds from the method arguments, which equal the key's fields, so the cached
    // algorithm matches the key.
    return labelingAlgorithmCache.computeIfAbsent(key, aKey -> new TLspLabelingAlgorithm(new TLspFixedOnPathLabelLocationProvider(aRelativeLocation, aVerticalAlignment, aHorizontalAlignment, aVerticalOffset, aHorizontalOffset)));
  }

  /**
   * The offset is derived from the stroke's extent; see getVerticalLineOffset.
   */
  public TLspOnPathLabelingAlgorithm createOnPathAlgorithm(ALspStyle aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment aAlignment, int aScaleFactor) {
    double offset = getVerticalLineOffset(aStrokeStyle, aScaleFactor);
    return createOnPathAlgorithm(offset, aAlignment);
  }

  /**
   * Returns an algorithm which uses a TLspOnPathLabelingAlgorithm to place labels on a line, with the given offset and alignment.
   *
   * @param aOffset     an offset to place the label next to the line
   * @param aAlignment  the alignment mode of the label, relative to the line
   * @return an algorithm which uses a TLspOnPathLabelingAlgorithm to place labels on a line, with the given offset and alignment
   */
  public TLspOnPathLabelingAlgorithm createOnPathAlgorithm(double aOffset, TLspOnPathLabelingAlgorithm.Alignment aAlignment) {
    // The returned algorithm may be shared with other callers using the same alignment and offset.
    // Changing its settings affects them all.
    return onPathAlgorithmCache.computeIfAbsent(
            new OnPathKey(aAlignment, aOffset),
            key -> {
              TLspOnPathLabelingAlgorithm algorithm = new TLspOnPathLabelingAlgorithm();
              algorithm.setAlignmentMode(aAlignment);
              algorithm.setAdditionalOffset(aOffset);
              // Locations are recomputed on every pass instead of reusing earlier placements.
              algorithm.setReusePreviousLocations(false);
              algorithm.setQuality(1.0);
              return algorithm;
            });
  }

  /**
   * A null stroke yields 0 with no GAP. Any other supported stroke yields at least GAP.
   */
  public double getVerticalLineOffset(ALspStyle aStrokeStyle, int aScaleFactor) {
    if (aStrokeStyle == null) {
      return 0;
    }
    double offset;

    if (aStrokeStyle instanceof TLspComplexStrokedLineStyle) {
      TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
      TLspComplexStrokedLineStyle strokeStyle = (TLspComplexStrokedLineStyle) aStrokeStyle;
      // Complex strokes use the larger of the upward and downward extents. For example, max height
      // 3 and min height -6 give 6, plus GAP is 7.
      offset = accessor.getMaxHeight(strokeStyle, aScaleFactor);
      offset = Math.max(offset, Math.abs(accessor.getMinHeight(strokeStyle, aScaleFactor)));
    } else if (aStrokeStyle instanceof TLspLineStyle) {
      // Half the line width, scaled. For example, width 4 at scale 2 gives 4, plus GAP is 5.
      offset = ((TLspLineStyle) aStrokeStyle).getWidth() / 2.0 * aScaleFactor;
    } else {
      // Only complex stroked lines and plain line styles are supported; any other style type is
      // rejected.
      throw new IllegalArgumentException("Unsupported stroke: " + aStrokeStyle);
    }
    return offset + GAP;
  }

  /**
   * Plain line styles give exactly GAP here, since they have no start or end decorations.
   */
  public double getHorizontalLineOffset(ALspStyle aStrokeStyle, int aScaleFactor) {
    if (aStrokeStyle == null) {
      return 0;
    }
    double offset;
    if (aStrokeStyle instanceof TLspComplexStrokedLineStyle strokeStyle) {
      // A line length of 1 counts the relative offsets at their full value. For example, fixed end
      // 2 and relative end 0.5 give 2.5. A start of -4 gives 4, so the result is 4 + GAP = 5.
      offset = getEndOffset(strokeStyle, aScaleFactor, 1);
      offset = Math.max(offset, Math.abs(getStartOffset(strokeStyle, aScaleFactor, 1)));
    } else if (aStrokeStyle instanceof TLspLineStyle) {
      offset = 0;
    } else {
      throw new IllegalArgumentException("Unsupported stroke: " + aStrokeStyle);
    }
    return offset + GAP;
  }

  /**
   * The offset is the fixed part plus the relative part scaled by the line length.
   */
  private double getStartOffset(TLspComplexStrokedLineStyle aLineStyle, double aScaleFactor, double aLineLength) {
    TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
    double fixedOffsetLeft = accessor.getFixedOffsetStart(aLineStyle, aScaleFactor);
    double relativeOffsetLeft = accessor.getRelativeOffsetStart(aLineStyle, aScaleFactor);
    return fixedOffsetLeft + relativeOffsetLeft * aLineLength;
  }

  private double getEndOffset(TLspComplexStrokedLineStyle aLineStyle, double aScaleFactor, double aLineLength) {
    TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
    double fixedOffsetRight = accessor.getFixedOffsetEnd(aLineStyle, aScaleFactor);
    double relativeOffsetRight = accessor.getRelativeOffsetEnd(aLineStyle, aScaleFactor);
    return fixedOffsetRight + relativeOffsetRight * aLineLength;
  }

  public ILinMilitarySymbolStyle getDefaultStyle() {
    return defaultStyle;
  }

  /**
   * Label strings are parsed from the values captured at construction, not from the arguments that
   * getText receives.
   */
  private static class LabelTextStyle extends ALspLabelTextProviderStyle {
    private final Object object;
    private final Object styleTarget;
    private final Object geometry;
    private final String text;
    private final Object codedObject;
    private final ILinMilitarySymbolStyle symbologyStyle;

    public LabelTextStyle(Object aObject, Object aStyleTarget, Object aGeometry, String aText, Object aCodedObject, ILinMilitarySymbolStyle aSymbologyStyle) {
      object = aObject;
      styleTarget = aStyleTarget;
      geometry = aGeometry;
      text = aText;
      codedObject = aCodedObject;
      symbologyStyle = aSymbologyStyle;
    }

    @Override
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      // Parsing runs on every call; no parsed result is kept between calls.
      return TLinTextModifierParser.parseLabels(styleTarget, geometry, text, codedObject, symbologyStyle);
    }

  }

  private static class OnPathKey {
    private final TLspOnPathLabelingAlgorithm.Alignment alignment;
    private final double offset;

    public OnPathKey(TLspOnPathLabelingAlgorithm.Alignment aAlignment, double aOffset) {
      this.alignment = aAlignment;
      this.offset = aOffset;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      OnPathKey that = (OnPathKey) aO;
      // Double.compare treats 0.0 and -0.0 as different keys and NaN as equal to itself. This
      // stays consistent with the boxed Double hashing in hashCode.
      return Double.compare(that.offset, offset) == 0 && alignment == that.alignment;
    }

    @Override
    public int hashCode() {
      return Objects.hash(alignment, offset);
    }
  }

  private static class FixedOnPathKey {
    private final float relativeLocation;
    private final TLspFixedOnPathLabelLocationProvider.VerticalAlignment verticalAlignment;
    private final TLspFixedOnPathLabelLocationProvider.HorizontalAlignment horizontalAlignment;
    private final double verticalOffset;
    private final double horizontalOffset;

    public FixedOnPathKey(float aRelativeLocation, TLspFixedOnPathLabelLocationProvider.VerticalAlignment aVerticalAlignment, TLspFixedOnPathLabelLocationProvider.HorizontalAlignment aHorizontalAlignment, double aVerticalOffset, double aHorizontalOffset) {
      relativeLocation = aRelativeLocation;
      verticalAlignment = aVerticalAlignment;
      horizontalAlignment = aHorizontalAlignment;
      verticalOffset = aVerticalOffset;
      horizontalOffset = aHorizontalOffset;
    }

    @Override
    public boolean equals(Object aO) {
      if (this == aO) return true;
      if (aO == null || getClass() != aO.getClass()) return false;
      FixedOnPathKey that = (FixedOnPathKey) aO;
      // Float.compare and Double.compare match the boxed hashing in hashCode, so equal keys always
      // hash alike.
      return Float.compare(that.relativeLocation, relativeLocation) == 0 && Double.compare(that.verticalOffset, verticalOffset) == 0 && Double.compare(that.horizontalOffset, horizontalOffset) == 0 && verticalAlignment == that.verticalAlignment && horizontalAlignment == that.horizontalAlignment;
    }

    @Override
    public int hashCode() {
      return Objects.hash(relativeLocation, verticalAlignment, horizontalAlignment, verticalOffset, horizontalOffset);
    }
  }
}
