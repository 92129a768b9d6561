/*
 * Draws an MGRS grid, meaning its lines and its labels, into a GXY view for one geodetic datum and
 * one MGRS grid style. The constructor builds a scale-based style lookup from the style, wraps
 * every grid data provider in its own adaptive model, and creates a painter support that turns
 * sublabel IDs into text through the style's format string. paint draws line bodies and
 * paintLabels draws labels. Each call first refreshes the adaptive models for the current clip,
 * then walks their elements and sends overview data and detailed grid data to separate painting
 * paths. The mutable stopPainting flag is shared by every loop, so a pass can end early between
 * elements.
 */
package com.luciad.view.map.mgrs;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.internal.view.map.adaptive.TLinGXYAdaptiveModelContextWrapper;
import com.luciad.internal.view.map.adaptive.TLinGXYAdaptiveUpdateSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.grid.ILinGXYGridPainter;
import com.luciad.internal.view.map.grid.TLinGXYGridPainterSupport;
import com.luciad.internal.view.map.grid.TLinGXYGridStyleInfo;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLabelUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLayerUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridSquareSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetProvider;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLine;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridPoint;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.map.TLcdUPSUtil;
import com.luciad.view.map.TLcdUTMUtil;
import com.luciad.view.map.TLcdUpsMgrsUtil;
import com.luciad.view.map.TLcdUtmMgrsUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps no state between paint passes other than the stop flag; the UTM and UPS text formatters
 * are rebuilt at the start of each pass.
 */
class MGRSGridPainter implements ILinGXYGridPainter {

  /**
   * Maps a style target and a view scale to a TLinGXYGridStyleInfo; the same instance is handed to
   * the data providers and to the painter support, so what is generated and what is drawn follow
   * one set of scale ranges.
   */
  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> scaleBasedStyleSupport;
  private final TLinMGRSGridStyleTargetProvider styleTargetProvider;
  /**
   * Copied from the style once in the constructor; later changes to the style's anti-aliasing
   * settings do not reach an existing painter.
   */
  private final boolean antiAliasBodies;
  private final boolean antiAliasLabels;
  private final TLinGXYGridPainterSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget> gridPainterSupport;
  /**
   * Holds one adaptive model per grid data provider; its update call refreshes the models'
   * elements for a given clip and context before they are painted.
   */
  private final TLinGXYAdaptiveUpdateSupport adaptiveUpdateSupport;
  /**
   * Taken from the datum and shared by the data providers, the UTM/UPS formatters and the band
   * corner line sublabel calculation, so all of them work on one ellipsoid.
   */
  private final ILcdEllipsoid ellipsoid;
  /**
   * Checked before each pass and between models, lines, polygons and points; while true, both
   * paint entry points return before the adaptive models are updated.
   */
  private boolean stopPainting = false;

  /**
   * Creates a {@code MGRSGridPainter}.
   *
   * @param aGeodeticDatum {@link ILcdGeodeticDatum} to be associated with the grid
   * @param aMGRSGridStyle {@link TLcdMGRSGridStyle} to be associated with the grid
   */
  public MGRSGridPainter(ILcdGeodeticDatum aGeodeticDatum, TLcdMGRSGridStyle aMGRSGridStyle) {
    // Must be built before the data providers are created, because the providers receive this
    // style support.
    this.scaleBasedStyleSupport = createStyleSupport(aMGRSGridStyle);
    this.antiAliasBodies = aMGRSGridStyle.isLineAntiAliasing();
    this.antiAliasLabels = aMGRSGridStyle.isLabelAntiAliasing();
    this.styleTargetProvider = aMGRSGridStyle.getTargetProvider();
    this.ellipsoid = aGeodeticDatum.getEllipsoid();

    List<TLinAdaptiveModel> adaptiveModels = new ArrayList<TLinAdaptiveModel>();
    // Every provider returned here becomes a separate adaptive model, and the models are painted
    // in the collection's iteration order.
    Collection<ILinAdaptiveDataProvider> dataProviders = TLinMGRSGridLayerUtil.createGridDataProviders(ellipsoid, scaleBasedStyleSupport, styleTargetProvider, true);
    for (ILinAdaptiveDataProvider dataProvider : dataProviders) {
      adaptiveModels.add(new TLinAdaptiveModel(new TLcdModelDescriptor(), dataProvider, 1.0));
    }
    this.adaptiveUpdateSupport = new TLinGXYAdaptiveUpdateSupport(adaptiveModels);

    // The anonymous override supplies label text: it reads the format string from the style info
    // resolved for the sublabel and lets TLinMGRSGridLabelUtil build the string from the sublabel
    // ID.
    gridPainterSupport = new TLinGXYGridPainterSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget>(scaleBasedStyleSupport) {
      @Override
      protected String getLabelString(Object aSubLabelID, TLinGXYGridStyleInfo aGridStyleInfo) {
        String formatString = aGridStyleInfo.getFormatString();
        return TLinMGRSGridLabelUtil.getLabelString(aSubLabelID, formatString);
      }
    };
  }

  /**
   * Sets whether the painting of the grid should be stopped.
   *
   * @param aStopPainting {@code boolean} signaling that the grid painting should stop
   */
  public void setStopPainting(boolean aStopPainting) {
    // There is no lock; a pass that is already running stops at its next flag check, which means
    // after the current line, point or model and not at once.
    this.stopPainting = aStopPainting;
  }

  /**
   * Returns the scale range for which grid bodies are visible.
   *
   * @return the scale range for which grid bodies are visible.
   */
  public ILcdInterval getScaleRange() {
    // Delegates to the painter support, which reads the ranges from the style support filled in
    // the constructor.
    return gridPainterSupport.getScaleRange();
  }

  /**
   * Returns the scale range for which the grid labels are visible.
   *
   * @return the scale range for which the grid labels are visible.
   */
  public ILcdInterval getLabelScaleRange() {
    return gridPainterSupport.getLabelScaleRange();
  }

  /**
   * Builds a style support whose next-target chain follows the style's target provider, then
   * registers every scale interval and style info pair from the style's info map on it.
   */
  static TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> createStyleSupport(TLcdMGRSGridStyle aMGRSGridStyle) {
    TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo> styleSupport = new TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetProvider.GridStyleTarget, TLinGXYGridStyleInfo>(new TLinGXYGridStyleInfo()) {
      @Override
      protected TLinMGRSGridStyleTargetProvider.GridStyleTarget getNextStyleTarget(TLinMGRSGridStyleTargetProvider.GridStyleTarget aStyleTarget) {
        // Calls getTargetProvider on the style each time instead of using a captured provider, so
        // the chain follows whichever provider the style returns at call time.
        return aMGRSGridStyle.getTargetProvider().getNextStyleTarget(aStyleTarget);
      }
    };
    // Keyed first by style target and then by scale interval; populateStyleSupport copies these
    // entries into the style support.
    Map<TLinMGRSGridStyleTargetProvider.GridStyleTarget, Map<ILcdInterval, TLinGXYGridStyleInfo>> info = aMGRSGridStyle.getInfo();
    TLinGXYGridPainterSupport.populateStyleSupport(styleSupport, info);
    return styleSupport;
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    // Bodies and labels share one pipeline that differs only in this flag; calling paint and then
    // paintLabels updates the adaptive models twice, once per call.
    paintWithAdaptiveUpdate(true, aGraphics, aMode, aModelClip, aGXYContext);
  }

  @Override
  public void paintLabels(Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    paintWithAdaptiveUpdate(false, aGraphics, aMode, aModelClip, aGXYContext);
  }

  private void paintWithAdaptiveUpdate(boolean aBodies, Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext) {
    // Checked before the update so that a stopped painter does no model recomputation either.
    if (stopPainting) {
      return;
    }
    // Must run before painting because the models' elements are derived from this clip and
    // context; painting without it would draw elements from a previous pass.
    adaptiveUpdateSupport.update(aModelClip, aGXYContext);
    paintWithAntiAliasing(aBodies, aGraphics, aMode, aGXYContext);
  }

  private void paintWithAntiAliasing(boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The cast requires a Graphics2D; any other Graphics makes it throw ClassCastException.
    Graphics2D g2d = (Graphics2D) aGraphics;
    // Saved so that the caller's anti-aliasing setting is put back after this pass.
    Object oldRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
    // For example, with aBodies true and antiAliasBodies false the hint is left untouched and the
    // caller's own setting applies to the lines.
    boolean antiAliased = (aBodies && antiAliasBodies) || (!aBodies && antiAliasLabels);
    if (antiAliased) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }
    paintAdaptiveModels(aBodies, aGraphics, aMode, aGXYContext);
    if (antiAliased) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
    }
  }

  private void paintAdaptiveModels(boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // The scale is computed once per pass; the resulting identifier tells the label methods below
    // which style targets are visible at this scale.
    TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> scaleRangeIdentifier = scaleBasedStyleSupport.getScaleRangeIdentifier(
            TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aGXYContext.getGXYView(), aGXYContext.getModelXYWorldTransformation().getModelReference())
    );

    // Coordinate and zone separators are set to spaces on both MGRS formatters, and the plain UTM
    // and UPS formatters use seven digits; all four are shared by every grid element in this pass.
    TLcdUtmMgrsUtil utmMgrsUtil = new TLcdUtmMgrsUtil(ellipsoid);
    utmMgrsUtil.setUTMCoordinateSeparator(' ');
    utmMgrsUtil.setZoneSeparator(' ');
    TLcdUpsMgrsUtil upsMgrsUtil = new TLcdUpsMgrsUtil(ellipsoid);
    upsMgrsUtil.setUPSCoordinateSeparator(' ');
    upsMgrsUtil.setZoneSeparator(' ');
    TLcdUTMUtil utmUtil = new TLcdUTMUtil(ellipsoid);
    utmUtil.setUTMCoordinateSeparator(' ');
    utmUtil.setNumberOfDigits(7);
    TLcdUPSUtil upsUtil = new TLcdUPSUtil(ellipsoid);
    upsUtil.setUPSCoordinateSeparator(' ');
    upsUtil.setNumberOfDigits(7);

    //paint grid
    for (TLinAdaptiveModel adaptiveModel : (Collection<TLinAdaptiveModel>) (Collection) adaptiveUpdateSupport.getAdaptiveModels()) {
      // A stop request ends the whole pass here, leaving later models unpainted.
      if (stopPainting) {
        return;
      }

      // Empty models are skipped without creating a wrapper context.
      if (adaptiveModel.size() > 0) {
        // The wrapper lets the painter support see the adaptive model being painted while all
        // other context calls go to the view's context.
        ILcdGXYContext context = new TLinGXYAdaptiveModelContextWrapper(aGXYContext, adaptiveModel);
        for (Enumeration elements = adaptiveModel.elements(); elements.hasMoreElements(); ) {
          Object element = elements.nextElement();
          // Overview data carries zone lines and band polygons; detailed grid data carries grid
          // lines and points. Each element is painted by one of the two paths.
          if (element instanceof TLinMGRSOverviewGridData) {
            paintOverviewGrid((TLinMGRSOverviewGridData) element, scaleRangeIdentifier, aBodies, aGraphics, aMode, context);
          } else if (element instanceof TLinMGRSGridData) {
            paintGridData((TLinMGRSGridData) element, scaleRangeIdentifier, aBodies, utmMgrsUtil, upsMgrsUtil, utmUtil, upsUtil, aGraphics, aMode, context);
          } else {
            // Any other element type aborts the rest of the pass with an exception, after earlier
            // elements have already been drawn.
            throw new IllegalStateException("Unknown MGRS model element: " + element);
          }
        }
      }
    }
  }

  private void paintOverviewGrid(TLinMGRSOverviewGridData aGridData, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange, boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (aBodies) {
      // Each zone line picks its own style target, so lines of different kinds in one overview can
      // be drawn with different styles.
      Collection<TLinMGRSZoneLine> lines = aGridData.getGeometry();
      for (TLinMGRSZoneLine line : lines) {
        if (stopPainting) {
          return;
        }
        TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = styleTargetProvider.getGeometryStyleTarget(line);
        gridPainterSupport.paintLine(line, styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    } else {
      // Three label kinds are painted in turn, band midpoints, band corner points and band corner
      // lines, so later kinds are drawn over earlier ones where they overlap.
      paintBandMidPointLabels(aGridData, aScaleRange, aGraphics, aGXYContext);
      paintBandCornerPointLabels(aGridData, aScaleRange, aGraphics, aGXYContext);
      paintBandCornerLineLabels(aGridData, aScaleRange, aGraphics, aMode, aGXYContext);
    }
  }

  private void paintGridData(TLinMGRSGridData aGridData, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange, boolean aBodies, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    if (aBodies) {
      // Every grid line in the element is drawn here; levels are not filtered in this method, and
      // styling comes from each line's style target.
      Collection<TLinMGRSGridLine> lines = aGridData.getGridLines();
      for (TLinMGRSGridLine line : lines) {
        if (stopPainting) {
          return;
        }
        TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = styleTargetProvider.getGeometryStyleTarget(line);
        gridPainterSupport.paintLine(line, styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    } else {
      // Levels run from coarse to fine: the 1000000 m and 100000 m levels go through square
      // labelling and the 10000 m to 1 m levels through line labelling, and each call checks its
      // own visibility at the current scale.
      paintGridSquareLabels(aGridData, ELinMGRSLevel.SQUARES_1000000M, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext);
      paintGridSquareLabels(aGridData, ELinMGRSLevel.SQUARES_100000M, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_10000M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_1000M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_100M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_10M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_1M, aScaleRange, aGraphics, aMode, aGXYContext);
    }
  }

  private void paintBandMidPointLabels(TLinMGRSOverviewGridData aGridData, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier, Graphics aGraphics, ILcdGXYContext aContext) {
    // At most one label is drawn per band polygon, placed on the polygon's anchor point, and only
    // for MGRS types whose midpoint label is visible at this scale.
    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandMidPointLabel(mgrsType, aScaleRangeIdentifier, styleTargetProvider)) {
        continue;
      }
      TLinMGRSGridBandSublabelID sublabelID = new TLinMGRSGridBandSublabelID(mgrsType, bandPolygon.getZone(), bandPolygon.getBand(), false);
      // The X axis overview target is used for every midpoint label of a given MGRS type.
      TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.overviewLabelStyleTarget(mgrsType, ELinGridAxis.X, styleTargetProvider);
      gridPainterSupport.paintLabelOnAnchorPoint(bandPolygon, sublabelID, styleTarget, aGraphics, aContext, aContext.getModelXYWorldTransformation().getModelReference());
    }
  }

  private void paintBandCornerPointLabels(TLinMGRSOverviewGridData aGridData, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier, Graphics aGraphics, ILcdGXYContext aContext) {
    // One map is reused and cleared per polygon; being a LinkedHashMap it keeps the utility's
    // insertion order, and a repeated point within one polygon keeps a single entry.
    LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> sublabels = new LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID>();
    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerPointLabel(mgrsType, aScaleRangeIdentifier, styleTargetProvider)) {
        continue;
      }

      sublabels.clear();
      TLinMGRSGridLabelUtil.getBandCornerPointSublabelIDs(bandPolygon, sublabels);
      for (Map.Entry<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> entry : sublabels.entrySet()) {
        ILcdPoint point = entry.getKey();
        TLinMGRSGridBandCornerPointSublabelID sublabelID = entry.getValue();
        // Each corner sublabel resolves its own style target, so corners of one polygon can be
        // styled differently.
        TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetProvider);
        // The offset is recomputed for every label from the current view scale, so the label's
        // distance from its corner point follows the zoom level.
        double modelOffset = TLinMGRSGridLabelUtil.getCornerPointOrientationOffset(
                sublabelID, TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aContext.getGXYView(), aContext.getModelXYWorldTransformation().getModelReference()));
        gridPainterSupport.paintCornerLabel(point, modelOffset, sublabelID, styleTarget, sublabelID.getLabelLocation(), aGraphics, aContext, aContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintBandCornerLineLabels(TLinMGRSOverviewGridData aGridData, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext) {
    // Keys are the lines along which labels run and values their sublabels; the map is reused and
    // cleared per polygon, as in the corner point method.
    LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID> sublabels = new LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID>();
    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerLineLabel(mgrsType, aScaleRange, styleTargetProvider)) {
        continue;
      }
      // The style target is resolved once per polygon and shared by all of that polygon's corner
      // line labels.
      TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.overviewLabelStyleTarget(mgrsType, ELinGridAxis.X, styleTargetProvider);

      sublabels.clear();
      // Needs the ellipsoid, because the label lines are derived from the band polygon's geometry.
      TLinMGRSGridLabelUtil.getBandCornerLineSubLabelIDs(bandPolygon, ellipsoid, sublabels);
      for (Map.Entry<Object, TLinMGRSGridBandCornerLineSublabelID> entry : sublabels.entrySet()) {
        Object line = entry.getKey();
        TLinMGRSGridBandCornerLineSublabelID sublabelID = entry.getValue();
        ((TLinGXYGridPainterSupport) gridPainterSupport).paintLabelAlongLine(line, sublabelID, true, sublabelID.getLocation(), styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintGridSquareLabels(TLinMGRSGridData aGridData, ELinMGRSLevel aGridLevel, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRange, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Returns early when square labels for this MGRS type and level are not visible at the current
    // scale.
    if (!TLinMGRSGridLabelUtil.shouldPaintGridSquareLabel(aGridData.getMGRSType(), aGridLevel, aScaleRange, styleTargetProvider)) {
      return;
    }

    // The X axis point-label target decides which style info, and thus which format, applies to
    // this level.
    TLinMGRSGridStyleTargetProvider.GridStyleTarget labelType = TLinMGRSGridLabelUtil.pointLabelStyleTarget(aGridData.getMGRSType(), aGridLevel, ELinGridAxis.X, styleTargetProvider);
    double scale = TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aContext.getGXYView(), aContext.getModelXYWorldTransformation().getModelReference());
    // The style info is looked up at the current scale; its format string selects the labelling
    // path below.
    TLinGXYGridStyleInfo styleInfo = (TLinGXYGridStyleInfo) scaleBasedStyleSupport.getStyleInfo(labelType, scale);
    String format = styleInfo.getFormatString();
    // A null format or an MGRS format gives square or corner labels; any other format labels the
    // level's grid lines instead, like the finer levels do.
    if (format == null || TLinMGRSFormatUtil.isMGRSFormat(format)) {
      // Visibility of the next style target in the chain picks the layout: when it is visible,
      // labels go on the corners of grid points and along lines, and otherwise one label goes in
      // each square's middle.
      TLinMGRSGridStyleTargetProvider.GridStyleTarget nextLabelType = styleTargetProvider.getNextStyleTarget(labelType);
      boolean nextVisible = aScaleRange.isVisible(nextLabelType);
      // Within the MGRS-format path only the 100000 m level paints labels; the 1000000 m level
      // draws nothing here.
      if (aGridLevel == ELinMGRSLevel.SQUARES_100000M) {
        if (nextVisible) {
          paintGridPointCornerLabels(aGridData, aGridLevel, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aContext);
          paintCornerLineLabels(aGridData, aGridLevel, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aContext);
        } else {
          paintSquareLabelsAtMidPoints(aGridData, aGridLevel, styleInfo, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aContext);
        }
      }
    } else {
      paintGridLineSublabels(aGridData, aGridLevel, aGraphics, aMode, aContext);
    }
  }

  private void paintSquareLabelsAtMidPoints(TLinMGRSGridData aGridData, ELinMGRSLevel aGridLevel, TLinGXYGridStyleInfo aStyleInfo, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, ILcdGXYContext aContext) {
    // The midpoints come from the grid data for the given level, and each yields one label built
    // from two computed text parts.
    Iterable<TLinMGRSGridPoint> midPoints = aGridData.getGridSquareMidPoints(aGridLevel);
    ELinMGRSType mgrsType = aGridData.getMGRSType();
    for (TLinMGRSGridPoint midPoint : midPoints) {
      if (stopPainting) {
        break;
      }
      try {
        ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
        // The first two returned strings become the two text parts of the sublabel; a
        // TLcdOutOfBoundsException drops just this point and the loop goes on.
        String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(midPoint.getX(), midPoint.getY(), mgrsType, modelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
        TLinMGRSGridSquareSublabelID sublabelID = new TLinMGRSGridSquareSublabelID(mgrsType, aGridLevel, strings[0], strings[1], false);
        gridPainterSupport.paintLabelOnModelPoint(midPoint, sublabelID, aStyleInfo, aGraphics, aContext);
      } catch (TLcdOutOfBoundsException e) {
        //left intentionally blank: a point was out of bounds and could not be calculated properly; remove point from rendering
      }
    }
  }

  private void paintGridPointCornerLabels(TLinMGRSGridData aGridData, ELinMGRSLevel aGridLevel, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, ILcdGXYContext aContext) {
    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
    // The raw double cast only reinterprets the generic type; the points are those of the given
    // level.
    for (TLinMGRSGridPoint gridPoint : (Collection<TLinMGRSGridPoint>) (Collection) aGridData.getGridPoints(aGridLevel)) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType type = gridPoint.getType();
      // Tries one label per intercardinal direction value for each grid point, so a single point
      // can carry several corner labels.
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {
        // A failed coordinate calculation skips only this direction's label; the other corners of
        // the same point are still tried.
        try {
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(gridPoint, location, type, modelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil);
          TLinMGRSGridCornerPointSublabelID subLabelID = new TLinMGRSGridCornerPointSublabelID(type, aGridLevel, strings[0], strings[1], location);
          TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(subLabelID, styleTargetProvider);
          double modelOffset = TLinMGRSGridLabelUtil.getCornerPointOrientationOffset(
                  subLabelID, TLinGeodeticGridReferenceUtil.getToolkitScaleInModelUnit(aContext.getGXYView(), aContext.getModelXYWorldTransformation().getModelReference()));
          // The direction is passed as the label location, so each corner label is placed on the
          // matching side of the point.
          gridPainterSupport.paintCornerLabel(gridPoint, modelOffset, subLabelID, styleTarget, location, aGraphics, aContext, aContext.getModelXYWorldTransformation().getModelReference());
        } catch (TLcdOutOfBoundsException e) {
          //left intentionally blank: a point was out of bounds and could not be calculated properly; remove point from rendering
        }
      }
    }
  }

  private void paintCornerLineLabels(TLinMGRSGridData aGridData, ELinMGRSLevel aGridSize, TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil, TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // A global switch with no arguments; when it is false no corner line labels are drawn at any
    // level.
    if (!TLinMGRSGridLabelUtil.shouldPaintCornerLineLabel()) {
      return;
    }
    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
    LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]> sublabels = new LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]>();
    // Uses false as the second argument, whereas paintGridLineSublabels passes true for its line
    // list.
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridSize, false);
    for (TLinMGRSGridLine gridLine : gridLines) {
      if (stopPainting) {
        break;
      }

      sublabels.clear();
      // The utility fills the map with line pieces as keys and, as read below, at least two
      // sublabel IDs per piece.
      TLinMGRSGridLabelUtil.getCornerLineSubLabelIDs(gridLine, aGridSize, modelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, sublabels);
      for (Map.Entry<Object, TLinMGRSGridCornerLineSublabelID[]> entry : sublabels.entrySet()) {
        Object splitLine = entry.getKey();
        TLinMGRSGridCornerLineSublabelID subLabelID1 = entry.getValue()[0];
        TLinMGRSGridCornerLineSublabelID subLabelID2 = entry.getValue()[1];
        // The style target from the first sublabel is applied to both labels on the same piece.
        TLinMGRSGridStyleTargetProvider.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(subLabelID1, styleTargetProvider);
        ((TLinGXYGridPainterSupport) gridPainterSupport).paintLabelAlongLine(splitLine, subLabelID1, true, subLabelID1.getLocation(), styleTarget, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
        ((TLinGXYGridPainterSupport) gridPainterSupport).paintLabelAlongLine(splitLine, subLabelID2, true, subLabelID2.getLocation(), styleTarget, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintGridLineLabels(TLinMGRSGridData aGridData, ELinMGRSLevel aGridLevel, TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetProvider.GridStyleTarget> aScaleRangeIdentifier, Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    // Line labels are drawn only when this MGRS type and level are visible at the current scale.
    if (TLinMGRSGridLabelUtil.shouldPaintGridLineLabel(aGridData.getMGRSType(), aGridLevel, aScaleRangeIdentifier, styleTargetProvider)) {
      paintGridLineSublabels(aGridData, aGridLevel, aGraphics, aMode, aContext);
    }

  }

  /**
   * Called both for line-label levels and for square levels whose format is not an MGRS format, so
   * both share the placement below.
   */
  private void paintGridLineSublabels(TLinMGRSGridData aGridData, ELinMGRSLevel aGridLevel, Graphics aGraphics, int aMode, ILcdGXYContext aContext) {
    ELinMGRSType mgrsType = aGridData.getMGRSType();
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridLevel, true);
    for (TLinMGRSGridLine gridLine : gridLines) {
      if (stopPainting) {
        break;
      }
      // The sublabel ID carries MGRS type, level, hemisphere, zone, line coordinate and axis,
      // which is what the label text is formatted from.
      TLinMGRSGridLineSublabelID sublabelID = new TLinMGRSGridLineSublabelID(mgrsType, aGridLevel, aGridData.isNorthernHemisphere(), aGridData.getZone(), gridLine.getLineCoordinate(), gridLine.getAxis());
      TLinMGRSGridStyleTargetProvider.GridStyleTarget labelType = TLinMGRSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetProvider);
      // Each line gets a single label drawn along it with false as the third argument and the
      // south direction as the fixed location.
      gridPainterSupport.paintLabelAlongLine(gridLine, sublabelID, false, ELinCardinalDirection.S, labelType, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
    }
  }


}
