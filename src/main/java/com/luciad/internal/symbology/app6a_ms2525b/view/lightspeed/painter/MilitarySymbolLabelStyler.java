/*
 * Produces Lightspeed icon labels for military symbols by reusing the GXY label painter that the
 * provider returns for each symbol. style hands every object to submitLabels, which builds the
 * symbol and has the painter measure its labels. Each label string then becomes a LabelIcon whose
 * drawing is routed back to that same painter at paint time. Each label is also given a
 * LabelLocationProvider that keeps it at its measured offset, scaled by the feature scale.
 * submitLabels and LabelIcon.paintIcon first set the painter's object and then use the painter,
 * and both hold a lock on the provider while doing so.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.gui.TLinAntiAliasedIcon;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.TLinSymbologyPainterUtility;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.ALcdMilitarySymbolIconLabelPainter;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelInfo;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter.LabelUtil;
import com.luciad.internal.util.TLinStringUtil;
import com.luciad.internal.view.lightspeed.util.TLinContextUtilities;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ALspStampLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyler;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MilitarySymbolLabelStyler extends ALspLabelStyler {

  /**
   * One-pixel image graphics used only to measure labels in collectLabelInfos; nothing drawn to it
   * reaches the screen.
   */
  private final Graphics scratchGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE).getGraphics();
  /**
   * Supplies the painter for each symbol and is the lock object shared by submitLabels and
   * LabelIcon.paintIcon.
   */
  private final ILcdGXYLabelPainterProvider labelPainterProvider;
  /**
   * Supplies the extra displacement style appended to each label when displacement is requested.
   */
  private final DisplacementUtil displacementUtil;
  /**
   * The declutter group of all military symbol labels.
   */
  private static final String DECLUTTER_GROUP = "defaultDeclutterGroup";

  public MilitarySymbolLabelStyler(ILcdGXYLabelPainterProvider aLabelPainterProvider, DisplacementUtil aDisplacementUtil) {
    labelPainterProvider = aLabelPainterProvider;
    displacementUtil = aDisplacementUtil;
  }

  /**
   * Returns null for painter types other than the military symbol icon label painters. Callers
   * then skip the object: no labels are produced or painted.
   */
  private ALcdMilitarySymbolIconLabelPainter getDelegatePainter(Object aObject) {
    ILcdGXYLabelPainter labelPainter = labelPainterProvider.getGXYLabelPainter(aObject);
    if (labelPainter instanceof ALcdMilitarySymbolIconLabelPainter) {
      return (ALcdMilitarySymbolIconLabelPainter) labelPainter;
    } else {
      return null;
    }
  }

  @Override
  public void style(Collection<?> aObjects, ALspLabelStyleCollector aStyleCollector, TLspContext aContext) {

    // Each object is its own style target and coded object, with its own symbology style. There
    // is no elevation mode, and displacement is always on.
    for (Object object : aObjects) {
      this.submitLabels(object, object, object, TLinSymbologyPainterUtility.getStyle(object), aStyleCollector, aContext, null, true);
    }
  }

  /**
   * Submits one icon-styled label per label string the delegate painter reports for the symbol
   * built from aCodedObject. aObject is the object the labels are submitted for; all labels
   * declutter against each other.
   */
  public void submitLabels(Object aObject, Object aStyleTarget, Object aCodedObject, ILinSymbologyStyle aSymbologyStyle,
                           ALspLabelStyleCollector aStyleCollector, TLspContext aContext, ILspWorldElevationStyle.ElevationMode aElevationMode,
                           boolean aShouldUseDisplacement) {

    // The delegate painter is set to an object and then queried, so both steps run under the
    // provider lock that paintIcon also takes. This keeps another thread from switching the
    // painter's object in between.
    synchronized (labelPainterProvider) {
      try {
        // aSymbologyStyle may be null here; in that case it is filled in from the painter further
        // down.
        Object symbol = SymbologyStyler.createSymbol(aCodedObject, aSymbologyStyle, aStyleTarget);
        ALcdMilitarySymbolIconLabelPainter delegatePainter = getDelegatePainter(symbol);

        if (delegatePainter == null) {
          return;
        }

        ILcdPoint focusPoint = TLinSymbologyPainterUtility.getFocusPoint(symbol);
        // Converts the symbol's focus point to an AWT view point; every label's bounds are shifted
        // by it below.
        Point focusPointSFCT = LabelUtil.toAwtPoint(aContext, focusPoint, null, null, null);

        // setObject must come before collectLabelInfos, or the painter would measure the labels of
        // whatever object it held last.
        delegatePainter.setObject(symbol);
        List<LabelInfo> labelData = delegatePainter.collectLabelInfos(aContext, this.scratchGraphics);
        // Each LabelInfo holds three lists read in step by index j: label IDs, label strings and
        // bounds. The ID and bounds lists need at least as many entries as there are strings.
        for (int i = 0; i < labelData.size(); ++i) {
          LabelInfo labelMetadata = labelData.get(i);
          List<String> labelIDs = labelMetadata.getLabelsIDs();
          List<String[]> labelStrings = labelMetadata.getLabels();
          List<ILcd2DEditableBounds> labelBounds = labelMetadata.getBounds();

          for (int j = 0; j < labelStrings.size(); ++j) {

            ILcd2DEditableBounds bounds = labelBounds.get(j);

            //Make the label bounds relative to the symbol's anchor point in view coordinates
            bounds.translate2D(-focusPointSFCT.getX(), -focusPointSFCT.getY());

            // For example, bounds at (120, 80) with size 60.7 x 20.3 and a focus point of (100,
            // 90) become location (20, -10). The size is truncated to 60 x 20.
            int width = (int) bounds.getWidth();
            int height = (int) bounds.getHeight();

            // Because the parameter itself is reassigned, the painter's style is fetched at most
            // once and reused for all later labels of this call.
            if (aSymbologyStyle == null) {
              aSymbologyStyle = delegatePainter.getStyle();
            }
            // The icon copies the style values when it is built, so icons with the same text,
            // size, font and style compare equal.
            LabelIcon icon = new LabelIcon(symbol, labelStrings.get(j), width, height, labelMetadata.getFont(), aSymbologyStyle);

            TLspIconStyle.Builder iconBuilder = TLspIconStyle.newBuilder()
                                                             .icon(TLinAntiAliasedIcon.create(icon));

            if (aElevationMode != null) {
              iconBuilder.elevationMode(aElevationMode);
            }

            List<ALspStyle> styles = new ArrayList<>();
            styles.add(iconBuilder.build());
            // The displacement style is added after the icon style, so the label is submitted with
            // both.
            if (aShouldUseDisplacement) {
              styles.add(displacementUtil.getDisplacementStyle(symbol));
            }

            // The labels are placed around the anchor point of the style target, or around the
            // object itself when that has none.
            ILcdPoint anchorPoint = SymbologyStyler.getAnchorPoint(aStyleTarget);
            // One label is submitted per string, keyed by the matching ID from the parallel list.
            ALspLabelStyleCollector collector = aStyleCollector.object(aObject).label(labelIDs.get(j));
            if (anchorPoint != null) {
              collector.geometry(anchorPoint);
            }
            collector.styles(styles)
                           .group(DECLUTTER_GROUP)
                           .algorithm(new TLspLabelingAlgorithm(new LabelLocationProvider(bounds.getLocation())))
                           .submit();
          }
        }
      } catch (TLcdOutOfBoundsException e) {
        //ignore
      }

    }
  }

  /**
   * Icon whose drawing is delegated at paint time to the painter for the stored symbol, with the
   * label text and style captured at construction.
   */
  private class LabelIcon implements ILcdIcon {

    private final Object domainObject;
    private final String[] labels;
    private final int width;
    private final int height;
    private final Font font;
    private final Color labelColor;
    private final Color labelFilledColor;
    private final Color labelHaloColor;
    private final int labelHaloThickness;
    private final boolean labelFilled;
    private final boolean labelFontScalingEnabled;
    private final boolean labelHaloEnabled;
    private final boolean labelWithAnchor;
    private final boolean labelWithFrame;
    private final boolean labelWithPin;

    /**
     * aLabelStyle must not be null, since its getters are called here.
     */
    private LabelIcon(Object aDomainObject, String[] aLabels, int aWidth, int aHeight, Font aFont, ILinSymbologyStyle aLabelStyle) {
      domainObject = aDomainObject;
      labels = aLabels;
      width = aWidth;
      height = aHeight;
      font = aFont;
      labelColor = aLabelStyle.getLabelColor();
      labelFilledColor = aLabelStyle.getLabelFilledColor();
      labelHaloColor = aLabelStyle.getLabelHaloColor();
      labelHaloThickness = aLabelStyle.getLabelHaloThickness();
      labelFilled = aLabelStyle.isLabelFilled();
      labelFontScalingEnabled = aLabelStyle.isLabelFontScalingEnabled();
      labelHaloEnabled = aLabelStyle.isLabelHaloEnabled();
      labelWithAnchor = aLabelStyle.isLabelWithAnchor();
      labelWithFrame = aLabelStyle.isLabelWithFrame();
      labelWithPin = aLabelStyle.isLabelWithPin();
    }

    @Override
    public int getIconWidth() {
      return width;
    }

    @Override
    public int getIconHeight() {
      return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
      synchronized (labelPainterProvider) {
        // The painter is looked up and set to this icon's symbol again, because the shared painter
        // may have been pointed at another object since the label was submitted.
        ALcdMilitarySymbolIconLabelPainter delegatePainter = getDelegatePainter(domainObject);

        if (delegatePainter != null) {
          delegatePainter.setObject((domainObject));
          // The label is drawn from the origin into bounds the size of the icon; the x and y
          // arguments are not used.
          delegatePainter.drawLabel(g, this.labels,
                                     new TLcdXYPoint(0d, 0d),
                                     new TLcdXYBounds(0d, 0d, width, height), font);
        }
      }
    }

    @Override
    public String toString() {
      return "LabelIcon{"
        + "Labels=" + TLinStringUtil.getSystemIndependentString(labels)
        + '}';
    }

    /**
     * domainObject is not compared, so icons for different symbols that share text, size, font and
     * style are equal. hashCode leaves it out too, which keeps the two methods consistent.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;

      LabelIcon labelIcon = (LabelIcon) o;

      if (height != labelIcon.height) return false;
      if (width != labelIcon.width) return false;
      if (font != null ? !font.equals(labelIcon.font) : labelIcon.font != null) return false;
      if (!Arrays.equals(labels, labelIcon.labels)) return false;
      if (labelColor != null ? !labelColor.equals(labelIcon.labelColor) : labelIcon.labelColor != null) return false;
      if (labelFilledColor != null ? !labelFilledColor.equals(labelIcon.labelFilledColor) : labelIcon.labelFilledColor != null) return false;
      if (labelHaloColor != null ? !labelHaloColor.equals(labelIcon.labelHaloColor) : labelIcon.labelHaloColor != null) return false;
      if (labelHaloThickness != labelIcon.labelHaloThickness) return false;
      if (labelFilled != labelIcon.labelFilled) return false;
      if (labelFontScalingEnabled != labelIcon.labelFontScalingEnabled) return false;
      if (labelHaloEnabled != labelIcon.labelHaloEnabled) return false;
      if (labelWithAnchor != labelIcon.labelWithAnchor) return false;
      if (labelWithFrame != labelIcon.labelWithFrame) return false;
      if (labelWithPin != labelIcon.labelWithPin) return false;
      return true;
    }

    @Override
    public int hashCode() {
      int result = Arrays.hashCode(labels);
      result = 31 * result + width;
      result = 31 * result + height;
      result = 31 * result + (font != null ? font.hashCode() : 0);
      result = 31 * result + (labelColor != null ? labelColor.hashCode() : 0);
      result = 31 * result + (labelFilledColor != null ? labelFilledColor.hashCode() : 0);
      result = 31 * result + (labelHaloColor != null ? labelHaloColor.hashCode() : 0);
      result = 31 * result + labelHaloThickness;
      result = 31 * result + (labelFilled ? 1 : 0);
      result = 31 * result + (labelFontScalingEnabled ? 1 : 0);
      result = 31 * result + (labelHaloEnabled ? 1 : 0);
      result = 31 * result + (labelWithAnchor ? 1 : 0);
      result = 31 * result + (labelWithFrame ? 1 : 0);
      result = 31 * result + (labelWithPin ? 1 : 0);
      return result;
    }

    @Override
    public Object clone() {
      // Copying is not supported; any clone call fails.
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Places a label at a fixed offset from the object anchor point, scaled by the feature scale.
   */
  private static class LabelLocationProvider extends ALspStampLabelLocationProvider {

    /**
     * Upper-left corner of the label relative to the anchor point, in view pixels at a feature
     * scale of 1.
     */
    private final ILcdPoint offset;

    /**
     * A new LabelLocationProvider with the given offset.
     *
     * @param aOffset offset
     */
    public LabelLocationProvider(ILcdPoint aOffset) {
      super(false);
      offset = aOffset;
    }

    @Override
    public double calculateLocation(int aLocationIndex, TLspLabelID aLabel, ILcdPoint aObjectAnchorPoint, Dimension2D aDimension, TLspContext aContext,
                                    ILcd3DEditablePoint aUpperLeftPointSFCT) throws TLcdNoBoundsException {

      double featureScale = TLinContextUtilities.getFeatureScale(aContext);
      // The corner starts at the anchor and is shifted by the offset times the feature scale. An
      // offset of (20, -10) at scale 2 gives anchor plus (40, -20).
      aUpperLeftPointSFCT.move2D(aObjectAnchorPoint);
      aUpperLeftPointSFCT.translate2D(offset.getX() * featureScale, offset.getY() * featureScale);
      return 0.0d;
    }

    protected boolean isValidLocation(TLspLabelID aLabelID, ILcdPoint aObjectAnchorPoint, Dimension2D aDimension, TLspContext aContext,
                                      ILcdPoint aUpperLeftPoint, double aRotation) {

      // Reverses calculateLocation: the corner's distance from the anchor is divided by the
      // feature scale and compared with the offset. (40, -20) at scale 2 gives (20, -10), which
      // matches.
      double featureScale = TLinContextUtilities.getFeatureScale(aContext);
      double offsetX = (aUpperLeftPoint.getX() - aObjectAnchorPoint.getX()) / featureScale;
      double offsetY = (aUpperLeftPoint.getY() - aObjectAnchorPoint.getY()) / featureScale;

      // Only the exact computed position is accepted, within 0.0001 on each axis, so the label
      // cannot move away from its offset.
      return Math.abs(offsetX - offset.getX()) < 0.0001 && Math.abs(offsetY - offset.getY()) < 0.0001;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      // Both the superclass state and the offset must match for two providers to be equal.
      if (!super.equals(o)) return false;

      LabelLocationProvider that = (LabelLocationProvider) o;

      if (offset != null ? !offset.equals(that.offset) : that.offset != null) return false;

      return true;
    }

    @Override
    public int hashCode() {
      int result = super.hashCode();
      result = 31 * result + (offset != null ? offset.hashCode() : 0);
      return result;
    }

    @Override
    public String toString() {
      return "LocationProvider{" +
        "Offset=" + offset +
        '}';
    }
  }
}
