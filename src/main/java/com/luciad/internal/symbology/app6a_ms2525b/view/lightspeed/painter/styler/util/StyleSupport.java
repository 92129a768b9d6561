package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util;

import com.luciad.internal.symbology.app6a_ms2525b.view.common.canvas.TLinTextModifierParser;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.view.lightspeed.style.complexstroke.TLinComplexStrokedLineStyleAccessor;
import com.luciad.shape.ILcdShape;
import com.luciad.view.lightspeed.TLspContext;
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

/**
 * This class provides short-hand functions for painting ILinSymbologyStyles with complex strokes.
 */
public class StyleSupport {

  public static final int DEFAULT_FLAG = 1;

  private final ILinSymbologyStyle defaultStyle;
  private final boolean selected;

  public StyleSupport(ILinSymbologyStyle aDefaultStyle, boolean aSelected) {
    defaultStyle = aDefaultStyle;
    selected = aSelected;
  }

  /**
   * Create the label styles for painting a object.
   *
   * @param aObject           The domain object.
   * @param aStyleTarget      The style target.
   * @param aGeometry         The geometry.
   * @param aElevationMode    The elevation mode to use when painting to the 3D view.
   * @param aCodedObject      The coded object represented by the domain object.
   * @param aSymbologyStyle   The symbology style.
   * @param aColorOverride    If not null, this color will be used instead of the color returned from TLinGraphicStyleSupport.getLabelColor(aCodedObject, aSymbologyStyle)
   * @param aTextOverride     The text passed on to the label text parser.
   * @param aAlignmentOverride If not null, this alignment will be used instead of the one returned by interpreting the label position of the symbology style.
   * @return The list of styles.
   */
  public List<ALspStyle> createStyles(Object aObject, Object aStyleTarget, ShapeGeometry aGeometry, ILspWorldElevationStyle.ElevationMode aElevationMode, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, Color aColorOverride, String aTextOverride, TLspTextStyle.Alignment aAlignmentOverride) {
    // The assertion is only checked when assertions are enabled. aGeometry must not be null,
    // because its shape is read for the text provider style.
    assert TLinGraphicStyleSupport.isCodedObject(aCodedObject);
    List<ALspStyle> styles = new ArrayList<>();
    // Every call yields a text style and a text provider style. The label box style sits between
    // them only when the label is filled or framed.
    addTextStyle(aCodedObject, aSymbologyStyle, aColorOverride, aAlignmentOverride, aElevationMode, styles);
    addLabelBoxStyle(aSymbologyStyle, styles);
    addTextProviderStyle(aObject, aStyleTarget, aCodedObject, aSymbologyStyle, aGeometry, styles, aTextOverride);
    return styles;
  }

  private void addTextProviderStyle(Object aObject, Object aStyleTarget, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, ShapeGeometry aGeometry, List<ALspStyle> aStyles, String aTextOverride) {
    aStyles.add(new TextProviderStyle(aObject, aStyleTarget, aGeometry.getShape(), aTextOverride, aCodedObject, aSymbologyStyle));
  }

  private void addLabelBoxStyle(ILinSymbologyStyle aSymbologyStyle, List<ALspStyle> aStyles) {
    // A halo without fill or frame adds no box, so the box halo settings only apply alongside one
    // of those.
    if (aSymbologyStyle.isLabelFilled() || aSymbologyStyle.isLabelWithFrame()) {
      TLspLabelBoxStyle.Builder<?> boxBuilder = TLspLabelBoxStyle.newBuilder();

      boxBuilder.padding(aSymbologyStyle.getLabelFramePadding());
      if (aSymbologyStyle.isLabelWithFrame()) {
        Color labelFrameColor = aSymbologyStyle.getLabelFrameColor();
        Color color = aSymbologyStyle.getColor();
        // A null label frame color falls back to the main style color, and the frame thickness
        // follows the line width.
        Color frameColor = labelFrameColor == null ? color : labelFrameColor;
        boxBuilder.frameThickness(aSymbologyStyle.getLineWidth()).frameColor(frameColor);
      }
      if (aSymbologyStyle.isLabelFilled()) {
        boxBuilder.filled(true).fillColor(aSymbologyStyle.getLabelFilledColor());
      }
      if (aSymbologyStyle.isLabelHaloEnabled()) {
        boxBuilder
            .haloThickness(aSymbologyStyle.getLabelHaloThickness())
            .haloColor(aSymbologyStyle.getLabelHaloColor());
      }
      aStyles.add(boxBuilder.build());
    }
  }

  private void addTextStyle(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, Color aColorOverride, TLspTextStyle.Alignment aAlignmentOverride, ILspWorldElevationStyle.ElevationMode aElevationMode, List<ALspStyle> aStyles) {
    // A non-null override replaces the label color, but unlike resolveColor, the selection color
    // is not consulted here.
    Color color = (aColorOverride != null) ? aColorOverride : TLinGraphicStyleSupport.getLabelColor(aCodedObject, aSymbologyStyle);
    Font font = TLinGraphicStyleSupport.getFont(aSymbologyStyle);

    // The halo starts at zero thickness, so it stays off unless the style enables it below.
    TLspTextStyle.Builder<?> textBuilder = TLspTextStyle.newBuilder()
        .textColor(color)
        .haloThickness(0)
        .font(font)
        .elevationMode(aElevationMode);
    if (aSymbologyStyle.isLabelHaloEnabled()) {
      textBuilder
          .haloThickness(aSymbologyStyle.getLabelHaloThickness())
          .haloColor(aSymbologyStyle.getLabelHaloColor());
    }

    if (aAlignmentOverride != null) {
      textBuilder.alignment(aAlignmentOverride);
    } else {
      int labelPosition = aSymbologyStyle.getLabelPosition();
      // Any position outside the six listed, including unknown values, centers the text.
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

  public TLspLineStyle.DashPattern getDashPattern() {
    return new TLspLineStyle.DashPattern((short) -1800, 3);
  }


  public Color resolveColor(Object aCodedObject, ILinSymbologyStyle aSymbologyStyle, Color aColorOverride) {

    assert TLinGraphicStyleSupport.isCodedObject(aCodedObject);

    // When selected, a non-null selection color wins even over aColorOverride; the override only
    // applies otherwise.
    if (selected && aSymbologyStyle.getSelectionColor() != null) {
      return aSymbologyStyle.getSelectionColor();
    } else {
      return (aColorOverride != null) ? aColorOverride : TLinSymbologyPainterUtility.getColor(aCodedObject, aSymbologyStyle);
    }
  }

  /**
   * Creates an on-path labeling algorithm for a certain line stroke style (either TLspComplexStrokedLineStyle or TLspLineStyle)
   *
   * @param aStrokeStyle the stroke style
   * @param aAlignment   the alignment
   * @param aScaleFactor the scale factor
   * @return an on-path labeling algorithm.
   */
  public TLspOnPathLabelingAlgorithm createOnPathAlgorithm(ALspStyle aStrokeStyle, TLspOnPathLabelingAlgorithm.Alignment aAlignment, int aScaleFactor) {
    // A null stroke style gives an offset of 1, and an unsupported style type throws before the
    // algorithm is built.
    double offset = getStrokeOffset(aStrokeStyle, aScaleFactor);
    TLspOnPathLabelingAlgorithm algorithm = new TLspOnPathLabelingAlgorithm();
    algorithm.setAlignmentMode(aAlignment);
    algorithm.setAdditionalOffset(offset);
    return algorithm;
  }

  /**
   * Returns the "offset" of a certain line stroke style, as used by the on-path labeling algorithm.
   *
   * @param aStrokeStyle the stroke style
   * @param aScaleFactor the scale factor
   * @return the offset.
   */
  public double getStrokeOffset(ALspStyle aStrokeStyle, int aScaleFactor) {
    // Half the width of a plain line or the outer extent of a complex stroke, plus one;
    // unsupported style types throw IllegalArgumentException.
    double offset;
    if (aStrokeStyle == null) {
      offset = 0.0;
    } else if (aStrokeStyle instanceof TLspComplexStrokedLineStyle) {
      TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
      TLspComplexStrokedLineStyle strokeStyle = (TLspComplexStrokedLineStyle) aStrokeStyle;
      offset = accessor.getMaxHeight(strokeStyle, aScaleFactor);
      // Takes the larger of the heights on either side of the line; a min height of -6 and a max
      // height of 4 give 6.
      offset = Math.max(offset, Math.abs(accessor.getMinHeight(strokeStyle, aScaleFactor)));
    } else if (aStrokeStyle instanceof TLspLineStyle) {
      // For example, width 4 at scale factor 2 gives 4 / 2 * 2 = 4, so 5 after the final plus one.
      offset = ((TLspLineStyle) aStrokeStyle).getWidth() / 2.0 * aScaleFactor;
    } else {
      throw new IllegalArgumentException("Unsupported stroke: " + aStrokeStyle);
    }
    // The plus one means even a null stroke yields 1, never 0.
    return offset + 1;
  }

  /**
   * Returns the margin of a stroke style along the line direction, based on the start and end offsets
   * of a complex stroke for a unit line length, plus one.
   */
  public double getStrokeMargin(ALspStyle aStrokeStyle, int aScaleFactor) {
    // Null and plain line styles both end at 1; only complex strokes add a start or end extent.
    double m;
    if (aStrokeStyle == null) {
      m = 0.0;
    } else if (aStrokeStyle instanceof TLspComplexStrokedLineStyle) {
      TLspComplexStrokedLineStyle strokeStyle = (TLspComplexStrokedLineStyle) aStrokeStyle;
      // Offsets are taken for a line of length 1.0, so each relative offset counts once: fixed end
      // 3 and relative end 0.5 give 3.5.
      m = getEndOffset(strokeStyle, aScaleFactor, 1.0);
      // A start offset of -4 outweighs that 3.5, giving a margin of 4 + 1 = 5.
      m = Math.max(m, Math.abs(getStartOffset(strokeStyle, aScaleFactor, 1.0)));
    } else if (aStrokeStyle instanceof TLspLineStyle) {
      m = 0.0;
    } else {
      throw new IllegalArgumentException("Unsupported stroke: " + aStrokeStyle);
    }
    return m + 1;

  }

  private double getStartOffset(TLspComplexStrokedLineStyle aLineStyle, double aScaleFactor, double aLineLength) {
    TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor;
    accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
    double fixedOffsetLeft = accessor.getFixedOffsetStart(aLineStyle, aScaleFactor);
    double relativeOffsetLeft = accessor.getRelativeOffsetStart(aLineStyle, aScaleFactor);
    return fixedOffsetLeft + relativeOffsetLeft * aLineLength;
  }

  private double getEndOffset(TLspComplexStrokedLineStyle aLineStyle, double aScaleFactor, double aLineLength) {
    TLinComplexStrokedLineStyleAccessor.ILspComplexStrokedLineStyleAccessor accessor;
    accessor = TLinComplexStrokedLineStyleAccessor.getAccessor();
    double fixedOffsetRight = accessor.getFixedOffsetEnd(aLineStyle, aScaleFactor);
    double relativeOffsetRight = accessor.getRelativeOffsetEnd(aLineStyle, aScaleFactor);
    return fixedOffsetRight + relativeOffsetRight * aLineLength;
  }

  public ILinSymbologyStyle getDefaultStyle() {
    return defaultStyle;
  }

  private static class TextProviderStyle extends ALspLabelTextProviderStyle {

    private final Object object;
    private final Object styleTarget;
    private final ILcdShape geometry;
    private final String text;
    private final Object codedObject;
    private final ILinSymbologyStyle symbologyStyle;

    public TextProviderStyle(Object aObject, Object aStyleTarget, ILcdShape aGeometry, String aText, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle) {
      object = aObject;
      styleTarget = aStyleTarget;
      geometry = aGeometry;
      text = aText;
      codedObject = aCodedObject;
      symbologyStyle = aSymbologyStyle;
    }

    /**
     * The labels come only from the values captured at construction; the domain object, sub-label
     * ID and context are not used.
     */
    public String[] getText(Object aDomainObject, Object aSubLabelID, TLspContext aContext) {
      return TLinTextModifierParser.parseLabels(styleTarget, geometry, text, codedObject, symbologyStyle);
    }
  }
}
