/*
 * Paints an MGRS grid into a GXY view in two separate passes, one for grid lines (bodies) and one
 * for labels, both sharing one scale-based style support built from a TLcdMGRSGridStyle. Each pass
 * first refreshes a set of adaptive models for the current clip and view, then walks their
 * elements. Overview elements yield zone lines and band labels, and detailed grid data yields grid
 * lines and square, corner or line labels. Which labels appear depends on the view scale, looked
 * up through the shared style support. A shared stop flag, set through setAborted, is polled
 * between elements so an ongoing pass can end early.
 */
package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSLevel;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.map.adaptive.AdaptiveGXYContextWrapper;
import com.luciad.internal.view.map.adaptive.AdaptiveModelUpdater;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeIdentifier;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinGridAxis;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.mgrs.TLinMGRSFormatUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridBandSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridCornerPointSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridData;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLabelUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLayerUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLine;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridLineSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridPoint;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridSquareSublabelID;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleTargetUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYContext;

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
 * Painter for MGRS grids.
 */
class MgrsGridLayerPainter implements GridLayerPainter {

  /**
   * Maps each style target and view scale to a GridIntervalInfo. The same instance is handed to
   * the data providers and to the label painter, so geometry, visibility and label text all follow
   * the same scale intervals.
   */
  private final TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport;
  private final TLinMGRSGridStyleTargetUtil styleTargetUtil;
  /**
   * Read from isLineAntiAliasing and applied only during the bodies pass.
   */
  private final boolean antiAliasBodies;
  /**
   * Read from isLabelAntiAliasing and applied only during the labels pass, despite its name.
   */
  private final boolean antiAliasGrid;

  private final AdaptiveModelUpdater adaptiveModelSet;           // The adaptive models of the grid
  /**
   * Ellipsoid of the datum given to the constructor; used for the data providers, the per-pass
   * coordinate formatters and the overview corner line labels.
   */
  private final ILcdEllipsoid fEllipsoid;
  /**
   * Shared by both passes: it draws lines as well as labels and also answers the scale range
   * queries.
   */
  private final GridLabelPainter<TLinMGRSGridStyleTargetUtil.GridStyleTarget> labelPainter;

  /**
   * Abort flag polled by every painting loop; it stays set until setAborted(false) is called, and
   * while set paintLayer does no work at all.
   */
  private boolean stopPainting = false;

  /**
   * Builds the style support first because the data providers and the label painter both depend on
   * it. After that it wraps each grid data provider in its own adaptive model.
   */
  public MgrsGridLayerPainter(ILcdGeodeticDatum aGeodeticDatum,
                              TLcdMGRSGridStyle aMGRSGridStyle) {
    styleSupport = createStyleSupport(aMGRSGridStyle);
    antiAliasBodies = aMGRSGridStyle.isLineAntiAliasing();
    antiAliasGrid = aMGRSGridStyle.isLabelAntiAliasing();
    styleTargetUtil = aMGRSGridStyle.getStyleTargetUtil();

    fEllipsoid = aGeodeticDatum.getEllipsoid();

    // One adaptive model per data provider; all are created with a fresh model descriptor and the
    // same factor of 1. They are refreshed together by the AdaptiveModelUpdater.
    List<TLinAdaptiveModel> adaptiveModels = new ArrayList<TLinAdaptiveModel>();
    Collection<ILinAdaptiveDataProvider> dataProviders =
        TLinMGRSGridLayerUtil.createGridDataProviders(
            fEllipsoid,
            styleSupport,
            styleTargetUtil,
            true
        );

    for (ILinAdaptiveDataProvider dataProvider : dataProviders) {
      adaptiveModels.add(new TLinAdaptiveModel(new TLcdModelDescriptor(),
                                               dataProvider,
                                               1.));
    }
    adaptiveModelSet = new AdaptiveModelUpdater(adaptiveModels);

    // Label text comes from the format string of the interval info that matches the current scale,
    // so changing a style interval's format changes the label text without touching this class.
    labelPainter = new GridLabelPainter<TLinMGRSGridStyleTargetUtil.GridStyleTarget>(styleSupport) {
      @Override
      protected String getLabelText(Object aSubLabelID,
                                    GridIntervalInfo aGridStyleInfo) {
        String formatString = aGridStyleInfo.getFormatString();
        return TLinMGRSGridLabelUtil.getLabelString(aSubLabelID, formatString);
      }
    };
  }

  @Override
  public void setAborted(boolean aStopPainting) {
    stopPainting = aStopPainting;
  }

  @Override
  public ILcdInterval getScaleRange() {
    return labelPainter.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return labelPainter.getLabelScaleRange();
  }

  /**
   * The anonymous subclass asks the style's own target util for the target that follows a given
   * one, which later drives the corner-versus-square choice in paintGridLevel. A fresh
   * GridIntervalInfo seeds the support before the style's intervals are registered on it.
   */
  static TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> createStyleSupport(final TLcdMGRSGridStyle aMGRSGridStyle) {
    TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo> styleSupport =
        new TLinScaleBasedStyleSupport<TLinMGRSGridStyleTargetUtil.GridStyleTarget, GridIntervalInfo>(new GridIntervalInfo()) {
          @Override
          protected TLinMGRSGridStyleTargetUtil.GridStyleTarget getNextStyleTarget(TLinMGRSGridStyleTargetUtil.GridStyleTarget aStyleTarget) {
            return aMGRSGridStyle.getStyleTargetUtil().getNextStyleTarget(aStyleTarget);
          }
        };

    Map<TLinMGRSGridStyleTargetUtil.GridStyleTarget, Map<ILcdInterval, GridIntervalInfo>> info = aMGRSGridStyle.getStyleIntervals();
    GridLabelPainter.registerStyles(styleSupport, info);
    return styleSupport;
  }

  @Override
  public void paintBodies(Graphics aGraphics,
                          int aMode,
                          ILcdBounds aModelClip,
                          ILcdGXYContext aGXYContext) {
    paintLayer(true, aGraphics, aMode, aModelClip, aGXYContext);
  }

  @Override
  public void paintLabels(Graphics aGraphics,
                          int aMode,
                          ILcdBounds aModelClip,
                          ILcdGXYContext aGXYContext) {
    paintLayer(false, aGraphics, aMode, aModelClip, aGXYContext);
  }

  /**
   * Paints the MGRS grid.
   *
   * @param aBodies    Flag indicating whether the bodies or the labels should be painted.
   * @param aGraphics  the graphics context.
   * @param aMode      the current painting mode.
   * @param aModelClip the clip bounds in model (MGRS) coordinates.
   * @param aGXYContext The ILcdGXYContext to paint the grid into.
   */
  private void paintLayer(boolean aBodies,
                          Graphics aGraphics,
                          int aMode,
                          ILcdBounds aModelClip,
                          ILcdGXYContext aGXYContext) {
    // The model update is skipped as well as the painting, so an aborted pass also leaves the
    // adaptive models as they were.
    if (!stopPainting) {
      // The models must be refreshed for this clip and context before they are read, or stale
      // elements from an earlier view would be painted.
      adaptiveModelSet.update(aModelClip, aGXYContext);
      paintWithAntialiasing(aBodies, aGraphics, aMode, aGXYContext);
    }
  }

  private void paintWithAntialiasing(boolean aBodies,
                                     Graphics aGraphics,
                                     int aMode,
                                     ILcdGXYContext aGXYContext) {
    // Requires a Graphics2D; any other Graphics implementation fails with a ClassCastException
    // here.
    Graphics2D g2d = (Graphics2D) aGraphics;
    Object oldRenderingHint = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);

    // Picks the body setting in the bodies pass and the label setting in the labels pass. With
    // both settings false, the graphics hint is left as it was.
    boolean antiAliased = aBodies && antiAliasBodies || !aBodies && antiAliasGrid;
    if (antiAliased) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    }

    paintAdaptiveModels(aBodies, aGraphics, aMode, aGXYContext);

    // The previous hint is put back only when this method changed it, so the caller's Graphics
    // keeps its state after the pass.
    if (antiAliased) {
      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, oldRenderingHint);
    }
  }

  private void paintAdaptiveModels(boolean aBodies,
                                   Graphics aGraphics,
                                   int aMode,
                                   ILcdGXYContext aGXYContext) {
    // Visibility of each style target at the current scale is computed once per pass, using the
    // scale in model units of the unwrapped context, and every element reuses it.
    TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> scaleRangeInfo = styleSupport.getScaleRangeInfo(TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aGXYContext.getGXYView(), aGXYContext.getModelXYWorldTransformation().getModelReference()));

    // Fresh formatters are built for every pass and shared by all elements in it. Spaces separate
    // coordinates and zones, and plain UTM and UPS values use 7 digits.
    TLcdUtmMgrsUtil utmMgrsUtil = new TLcdUtmMgrsUtil(fEllipsoid);
    utmMgrsUtil.setUTMCoordinateSeparator(' ');
    utmMgrsUtil.setZoneSeparator(' ');
    TLcdUpsMgrsUtil upsMgrsUtil = new TLcdUpsMgrsUtil(fEllipsoid);
    upsMgrsUtil.setUPSCoordinateSeparator(' ');
    upsMgrsUtil.setZoneSeparator(' ');
    TLcdUTMUtil utmUtil = new TLcdUTMUtil(fEllipsoid);
    utmUtil.setUTMCoordinateSeparator(' ');
    utmUtil.setNumberOfDigits(7);
    TLcdUPSUtil upsUtil = new TLcdUPSUtil(fEllipsoid);
    upsUtil.setUPSCoordinateSeparator(' ');
    upsUtil.setNumberOfDigits(7);

    for (TLinAdaptiveModel adaptiveModel : adaptiveModelSet.getModels()) {

      // Checked per model; the per-element loops inside check again, so an abort stops the pass
      // between models or between lines and labels.
      if (stopPainting) {
        break;
      }

      if (adaptiveModel.size() > 0) {

        // The wrapper ties the context to the model being painted; all drawing for its elements
        // goes through this wrapped context.
        ILcdGXYContext context = new AdaptiveGXYContextWrapper(aGXYContext, adaptiveModel);

        Enumeration elements = adaptiveModel.elements();
        while (elements.hasMoreElements()) {
          Object element = elements.nextElement();

          // TLinMGRSOverviewGridData is tested first. Any element matching neither type aborts the
          // pass with an IllegalStateException.
          if (element instanceof TLinMGRSOverviewGridData) {
            TLinMGRSOverviewGridData gridData = (TLinMGRSOverviewGridData) element;
            paintOverviewGrid(gridData, scaleRangeInfo, aBodies, aGraphics, aMode, context);
          } else if (element instanceof TLinMGRSGridData) {
            TLinMGRSGridData gridData = (TLinMGRSGridData) element;
            paintGridData(gridData, scaleRangeInfo, aBodies, utmMgrsUtil, upsMgrsUtil, utmUtil, upsUtil, aGraphics, aMode, context);
          } else {
            throw new IllegalStateException("Unknown MGRS model element: " + element);
          }
        }
      }
    }
  }

  private void paintOverviewGrid(TLinMGRSOverviewGridData aGridData,
                                 TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                                 boolean aBodies,
                                 Graphics aGraphics,
                                 int aMode,
                                 ILcdGXYContext aGXYContext) {
    // Bodies draw each zone line with the style target its geometry maps to. Labels come in three
    // kinds, each with its own visibility test against the scale.
    if (aBodies) {
      Collection<TLinMGRSZoneLine> lines = aGridData.getGeometry();
      for (TLinMGRSZoneLine line : lines) {
        if (stopPainting) {
          return;
        }
        TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = styleTargetUtil.getGeometryStyleTarget(line);
        labelPainter.paintLine(line, styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    } else {
      paintOverviewBandLabels(aGridData, aScaleRange, aGraphics, aGXYContext);
      paintOverviewCornerPointLabels(aGridData, aScaleRange, aGraphics, aGXYContext);
      paintOverviewCornerLineLabels(aGridData, aScaleRange, aGraphics, aMode, aGXYContext);
    }
  }

  private void paintGridData(TLinMGRSGridData aGridData,
                             TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                             boolean aBodies,
                             TLcdUtmMgrsUtil aUtmMgrsUtil,
                             TLcdUpsMgrsUtil aUpsMgrsUtil,
                             TLcdUTMUtil aUtmUtil,
                             TLcdUPSUtil aUpsUtil,
                             Graphics aGraphics,
                             int aMode,
                             ILcdGXYContext aGXYContext) {
    // The bodies pass draws every grid line of the data regardless of level; each line's style
    // target decides how, or whether, it shows at this scale.
    if (aBodies) {
      Collection<TLinMGRSGridLine> lines = aGridData.getGridLines();
      for (TLinMGRSGridLine line : lines) {
        if (stopPainting) {
          return;
        }
        TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = styleTargetUtil.getGeometryStyleTarget(line);
        labelPainter.paintLine(line, styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    } else {
      // The two coarsest levels go through paintGridLevel, which may produce square, corner or
      // line labels. The finer levels from 10 km down to 1 m can only get line labels.
      paintGridLevel(aGridData, ELinMGRSLevel.SQUARES_1000000M, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext);
      paintGridLevel(aGridData, ELinMGRSLevel.SQUARES_100000M, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext);

      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_10000M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_1000M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_100M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_10M, aScaleRange, aGraphics, aMode, aGXYContext);
      paintGridLineLabels(aGridData, ELinMGRSLevel.SQUARES_1M, aScaleRange, aGraphics, aMode, aGXYContext);
    }
  }

  private void paintOverviewBandLabels(TLinMGRSOverviewGridData aGridData,
                                       TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRangeInfo,
                                       Graphics aGraphics,
                                       ILcdGXYContext aContext) {
    // Each band polygon gets at most one label at its midpoint, and only when its MGRS type passes
    // the scale test. An abort ends the loop at once.
    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandMidPointLabel(mgrsType, aScaleRangeInfo, styleTargetUtil)) {
        continue;
      }

      // The final false is passed on unchanged to the band sublabel ID, and the label text is
      // later derived from this ID.
      TLinMGRSGridBandSublabelID sublabelID = new TLinMGRSGridBandSublabelID(mgrsType, bandPolygon.getZone(), bandPolygon.getBand(), false);
      TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.overviewLabelStyleTarget(mgrsType, ELinGridAxis.X, styleTargetUtil);
      labelPainter.paintPointLabel(bandPolygon, sublabelID, styleTarget, aGraphics, aContext, aContext.getModelXYWorldTransformation().getModelReference());
    }
  }

  private void paintOverviewCornerPointLabels(TLinMGRSOverviewGridData aGridData,
                                              TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRangeInfo,
                                              Graphics aGraphics,
                                              ILcdGXYContext aContext) {
    // Allocated once and cleared for every band. Insertion order keeps the corners in the order
    // the util adds them, and a point repeated within one band keeps only its last ID.
    LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> sublabels = new LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID>();

    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerPointLabel(mgrsType, aScaleRangeInfo, styleTargetUtil)) {
        continue;
      }

      sublabels.clear();
      TLinMGRSGridLabelUtil.getBandCornerPointSublabelIDs(bandPolygon, sublabels);
      for (Map.Entry<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> entry : sublabels.entrySet()) {
        ILcdPoint point = entry.getKey();
        TLinMGRSGridBandCornerPointSublabelID sublabelID = entry.getValue();
        TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetUtil);
        // The offset moves the label away from the corner point in model units. It is derived from
        // the view scale, so its model distance shrinks as the view zooms in.
        double modelOffset = TLinMGRSGridLabelUtil.getCornerPointOrientationOffset(
            sublabelID,
            TLinGeodeticGridReferenceUtil.getScaleInModelUnit(
                aContext.getGXYView(),
                aContext.getModelXYWorldTransformation().getModelReference()));
        labelPainter.paintOffsetLabel(point, modelOffset, sublabelID, styleTarget, sublabelID.getLabelLocation(), aGraphics, aContext, aContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintOverviewCornerLineLabels(TLinMGRSOverviewGridData aGridData,
                                             TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                                             Graphics aGraphics,
                                             int aMode,
                                             ILcdGXYContext aGXYContext) {
    // Reused across bands like the map in paintOverviewCornerPointLabels. Keys are line objects
    // produced by the util, and each value says where on that line the label goes.
    LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID> sublabels = new LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID>();

    for (TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry()) {
      if (stopPainting) {
        break;
      }

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if (!TLinMGRSGridLabelUtil.shouldPaintBandCornerLineLabel(mgrsType, aScaleRange, styleTargetUtil)) {
        continue;
      }

      // One style target per band, chosen from the X axis and the band's MGRS type, is used for
      // all its corner line labels.
      TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.overviewLabelStyleTarget(mgrsType, ELinGridAxis.X, styleTargetUtil);

      sublabels.clear();
      // Unlike the corner point case, the ellipsoid is passed because the util builds the line
      // geometry for each band corner here.
      TLinMGRSGridLabelUtil.getBandCornerLineSubLabelIDs(bandPolygon, fEllipsoid, sublabels);
      for (Map.Entry<Object, TLinMGRSGridBandCornerLineSublabelID> entry : sublabels.entrySet()) {
        Object line = entry.getKey();
        TLinMGRSGridBandCornerLineSublabelID sublabelID = entry.getValue();

        // The true flag and the location come from the sublabel ID; plain grid line labels in
        // paintGridLines pass false and a fixed south location instead.
        labelPainter.paintLineLabels(line, sublabelID, true, sublabelID.getLocation(), styleTarget, aGraphics, aMode, aGXYContext, aGXYContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintGridLevel(TLinMGRSGridData aGridData,
                              ELinMGRSLevel aGridLevel,
                              TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRange,
                              TLcdUtmMgrsUtil aUtmMgrsUtil,
                              TLcdUpsMgrsUtil aUpsMgrsUtil,
                              TLcdUTMUtil aUtmUtil,
                              TLcdUPSUtil aUpsUtil,
                              Graphics aGraphics,
                              int aMode,
                              ILcdGXYContext aContext) {
    // Returns early when the square label for this type and level is hidden at the current scale.
    if (!TLinMGRSGridLabelUtil.shouldPaintGridSquareLabel(aGridData.getMGRSType(), aGridLevel, aScaleRange, styleTargetUtil)) {
      return;
    }

    // The X-axis point label target for this type and level selects the style info, and through it
    // the format string.
    TLinMGRSGridStyleTargetUtil.GridStyleTarget labelType = TLinMGRSGridLabelUtil.pointLabelStyleTarget(aGridData.getMGRSType(),
                                                                                                        aGridLevel,
                                                                                                        ELinGridAxis.X,
                                                                                                        styleTargetUtil);
    // Scale is taken from the wrapped context here, while aScaleRange was computed from the
    // unwrapped one in paintAdaptiveModels.
    double scale = TLinGeodeticGridReferenceUtil.getScaleInModelUnit(aContext.getGXYView(), aContext.getModelXYWorldTransformation().getModelReference());
    GridIntervalInfo styleInfo = styleSupport.getStyleInfo(labelType, scale);

    String format = styleInfo.getFormatString();
    // A missing or MGRS-style format gives MGRS labels; any other format labels the grid lines of
    // this level instead, as in paintGridLines.
    if (format == null || TLinMGRSFormatUtil.isMGRSFormat(format)) {

      TLinMGRSGridStyleTargetUtil.GridStyleTarget nextLabelType = styleTargetUtil.getNextStyleTarget(labelType);
      // Visibility of the target that follows labelType decides between two label layouts for the
      // 100 km squares.
      boolean nextVisible = aScaleRange.isVisible(nextLabelType);

      // Only the 100 km level paints anything in this branch; for the 1000 km level an MGRS format
      // produces no labels.
      if (aGridLevel == ELinMGRSLevel.SQUARES_100000M) {
        // When the following target is visible, labels go on the square corners and along the
        // lines; otherwise a single label is placed at each square's midpoint.
        if (nextVisible) {
          paintCornerPointLabels(aGridData, aGridLevel, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aContext);
          paintCornerLineLabels(aGridData, aGridLevel, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aContext);
        } else {
          paintSquareLabels(aGridData, aGridLevel, styleInfo, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aContext);
        }
      }
    } else {
      paintGridLines(aGridData, aGridLevel, aGraphics, aMode, aContext);
    }
  }

  private void paintSquareLabels(TLinMGRSGridData aGridData,
                                 ELinMGRSLevel aGridLevel,
                                 GridIntervalInfo aStyleInfo,
                                 TLcdUtmMgrsUtil aUtmMgrsUtil,
                                 TLcdUpsMgrsUtil aUpsMgrsUtil,
                                 TLcdUTMUtil aUtmUtil,
                                 TLcdUPSUtil aUpsUtil,
                                 Graphics aGraphics,
                                 ILcdGXYContext aContext) {
    // Labels use the style info passed in rather than a per-square style target, so every square
    // at this level shares one style.
    Iterable<TLinMGRSGridPoint> midPoints = aGridData.getGridSquareMidPoints(aGridLevel);

    ELinMGRSType mgrsType = aGridData.getMGRSType();

    for (TLinMGRSGridPoint midPoint : midPoints) {
      if (stopPainting) {
        break;
      }

      try {
        ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
        // Converts the midpoint into two strings that become the two parts of the sublabel ID; the
        // formatters passed in are shared with the rest of the pass.
        String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(midPoint.getX(),
                                                                       midPoint.getY(),
                                                                       mgrsType,
                                                                       modelReference,
                                                                       aUtmMgrsUtil,
                                                                       aUpsMgrsUtil,
                                                                       aUtmUtil,
                                                                       aUpsUtil);

        final TLinMGRSGridSquareSublabelID sublabelID = new TLinMGRSGridSquareSublabelID(mgrsType, aGridLevel, strings[0], strings[1], false);
        // The midpoint must be inside the grid that the formatters can express; if not, the
        // conversion throws and this square is skipped.
        labelPainter.paintLabelAtModelPoint(midPoint, sublabelID, aStyleInfo, aGraphics, aContext);
      }
      catch (TLcdOutOfBoundsException e1) {
        // Proceed with the next square.
      }
    }
  }

  private void paintCornerPointLabels(TLinMGRSGridData aGridData,
                                      ELinMGRSLevel aGridLevel,
                                      TLcdUtmMgrsUtil aUtmMgrsUtil,
                                      TLcdUpsMgrsUtil aUpsMgrsUtil,
                                      TLcdUTMUtil aUtmUtil,
                                      TLcdUPSUtil aUpsUtil,
                                      Graphics aGraphics,
                                      ILcdGXYContext aContext) {
    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();

    // Each grid point at this level may get one label for every value of
    // ELinInterCardinalDirection, and the value also sets where the label sits around the point.
    for (TLinMGRSGridPoint gridPoint : aGridData.getGridPoints(aGridLevel)) {
      if (stopPainting) {
        break;
      }
      // The type comes from the grid point itself, not from the grid data, so points of different
      // MGRS types in one data set are formatted each by its own type.
      ELinMGRSType type = gridPoint.getType();
      for (ELinInterCardinalDirection location : ELinInterCardinalDirection.values()) {

        try {
          // The strings depend on the corner direction, so the same grid point can carry different
          // text in each direction.
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(gridPoint,
                                                                         location,
                                                                         type,
                                                                         modelReference,
                                                                         aUtmMgrsUtil,
                                                                         aUpsMgrsUtil,
                                                                         aUtmUtil,
                                                                         aUpsUtil);
          TLinMGRSGridCornerPointSublabelID subLabelID = new TLinMGRSGridCornerPointSublabelID(type,
                                                                                              aGridLevel,
                                                                                              strings[0],
                                                                                              strings[1],
                                                                                              location);
          TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(subLabelID, styleTargetUtil);
          // Same scale-driven offset as the overview corner points: a model-unit distance that
          // keeps the label clear of the point.
          double modelOffset = TLinMGRSGridLabelUtil.getCornerPointOrientationOffset(
              subLabelID,
              TLinGeodeticGridReferenceUtil.getScaleInModelUnit(
                  aContext.getGXYView(),
                  aContext.getModelXYWorldTransformation().getModelReference()));
          labelPainter.paintOffsetLabel(
              gridPoint,
              modelOffset,
              subLabelID,
              styleTarget,
              location,
              aGraphics,
              aContext,
              aContext.getModelXYWorldTransformation().getModelReference()
          );
        }
        catch (TLcdOutOfBoundsException e) {
          // Proceed without the label.
        }
      }
    }
  }

  private void paintCornerLineLabels(TLinMGRSGridData aGridData,
                                     ELinMGRSLevel aGridSize,
                                     TLcdUtmMgrsUtil aUtmMgrsUtil,
                                     TLcdUpsMgrsUtil aUpsMgrsUtil,
                                     TLcdUTMUtil aUtmUtil,
                                     TLcdUPSUtil aUpsUtil,
                                     Graphics aGraphics,
                                     int aMode,
                                     ILcdGXYContext aContext) {
    // The util decides with no arguments, so this gate does not depend on the data, level or
    // scale.
    if (!TLinMGRSGridLabelUtil.shouldPaintCornerLineLabel()) {
      return;
    }

    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();

    // Reused for every grid line and cleared before each, so entries from one line never leak into
    // the next.
    LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]> sublabels = new LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]>();
    // The false flag selects a different line set from the true used in paintGridLines.
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridSize, false);
    for (TLinMGRSGridLine gridLine : gridLines) {
      if (stopPainting) {
        break;
      }
      sublabels.clear();
      // Splits the grid line into pieces and fills the map with two sublabel IDs per piece, using
      // the shared formatters for the coordinate text.
      TLinMGRSGridLabelUtil.getCornerLineSubLabelIDs(gridLine,
                                                     aGridSize,
                                                     modelReference,
                                                     aUtmMgrsUtil,
                                                     aUpsMgrsUtil,
                                                     aUtmUtil,
                                                     aUpsUtil,
                                                     sublabels);
      for (Map.Entry<Object, TLinMGRSGridCornerLineSublabelID[]> entry : sublabels.entrySet()) {
        Object splitLine = entry.getKey();
        TLinMGRSGridCornerLineSublabelID subLabelID1 = entry.getValue()[0];
        TLinMGRSGridCornerLineSublabelID subLabelID2 = entry.getValue()[1];
        // Both labels of a piece share the style target of the first ID, so they always look
        // alike.
        TLinMGRSGridStyleTargetUtil.GridStyleTarget styleTarget = TLinMGRSGridLabelUtil.getLabelStyleTarget(subLabelID1, styleTargetUtil);

        // Each piece gets two labels at the locations stored in their IDs, both painted on the
        // same split line.
        labelPainter.paintLineLabels(splitLine, subLabelID1, true, subLabelID1.getLocation(), styleTarget, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
        labelPainter.paintLineLabels(splitLine, subLabelID2, true, subLabelID2.getLocation(), styleTarget, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
      }
    }
  }

  private void paintGridLineLabels(TLinMGRSGridData aGridData,
                                   ELinMGRSLevel aGridLevel,
                                   TLinScaleRangeIdentifier<TLinMGRSGridStyleTargetUtil.GridStyleTarget> aScaleRangeInfo,
                                   Graphics aGraphics,
                                   int aMode,
                                   ILcdGXYContext aContext) {
    // Line labels for a finer level appear only when the util judges them visible for this MGRS
    // type at the current scale.
    if (TLinMGRSGridLabelUtil.shouldPaintGridLineLabel(aGridData.getMGRSType(), aGridLevel, aScaleRangeInfo, styleTargetUtil)) {
      paintGridLines(aGridData, aGridLevel, aGraphics, aMode, aContext);
    }
  }

  private void paintGridLines(TLinMGRSGridData aGridData,
                              ELinMGRSLevel aGridLevel,
                              Graphics aGraphics,
                              int aMode,
                              ILcdGXYContext aContext) {
    ELinMGRSType mgrsType = aGridData.getMGRSType();
    // Also reached from paintGridLevel when a level uses a non-MGRS format, so the 1000 km and 100
    // km levels can get line labels by this path too.
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines(aGridLevel, true);
    for (TLinMGRSGridLine gridLine : gridLines) {
      if (stopPainting) {
        break;
      }

      // The ID carries zone, hemisphere, axis and the line's coordinate, which together identify
      // the line for label text and style lookup.
      TLinMGRSGridLineSublabelID sublabelID = new TLinMGRSGridLineSublabelID(mgrsType,
                                                                             aGridLevel,
                                                                             aGridData.isNorthernHemisphere(),
                                                                             aGridData.getZone(),
                                                                             gridLine.getLineCoordinate(),
                                                                             gridLine.getAxis());
      TLinMGRSGridStyleTargetUtil.GridStyleTarget labelType = TLinMGRSGridLabelUtil.getLabelStyleTarget(sublabelID, styleTargetUtil);
      // Labels are always placed at the south location with the flag false, unlike corner line
      // labels, which take both from their IDs.
      labelPainter.paintLineLabels(gridLine, sublabelID, false, ELinCardinalDirection.S, labelType, aGraphics, aMode, aContext, aContext.getModelXYWorldTransformation().getModelReference());
    }
  }
}
