/*
 * Draws a military grid (MGRS) into a GXY view in two passes, one for line bodies and one for
 * labels. The constructor turns a TLcdMGRSGridStyle into a scale-based style lookup, takes from it
 * the overall scale ranges for bodies and for labels, and builds one adaptive model per grid data
 * provider. Each pass first refreshes those models for the model clip, then walks their elements
 * and sends overview zone data and detailed grid data to separate painting paths. Label drawing
 * shares one mutable TLinGridLabel, one point-list painter and a few scratch points, which are
 * overwritten for every label and line. The stopPainting flag is checked between items so a pass
 * can end early.
 */
package com.luciad.view.map;

import com.luciad.geodesy.ILcdEllipsoid;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.reference.TLinGeodeticGridReferenceUtil;
import com.luciad.internal.view.ELinMGRSType;
import com.luciad.internal.view.ILinViewContext;
import com.luciad.internal.view.TLinMGRSZoneBandPolygon;
import com.luciad.internal.view.TLinMGRSZoneLine;
import com.luciad.internal.view.gxy.TLinGXYViewContext;
import com.luciad.internal.view.gxy.TLinGridLabel;
import com.luciad.internal.view.map.adaptive.AdaptiveModelUpdater;
import com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider;
import com.luciad.internal.view.map.adaptive.TLinAdaptiveModel;
import com.luciad.internal.view.map.adaptive.TLinScaleBasedStyleSupport;
import com.luciad.internal.view.map.adaptive.TLinScaleRangeInfo;
import com.luciad.internal.view.map.grid.ELinCardinalDirection;
import com.luciad.internal.view.map.grid.ELinInterCardinalDirection;
import com.luciad.internal.view.map.grid.GridIntervalInfo;
import com.luciad.internal.view.map.grid.RotatedRectangle;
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
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleProviderUtil.GridType;
import com.luciad.internal.view.map.mgrs.TLinMGRSGridStyleUtil;
import com.luciad.internal.view.map.mgrs.TLinMGRSOverviewGridData;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYWorldTransformation;
import com.luciad.util.ILcdInterval;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYContextWrapper;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.TLcdAWTPath;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Paints an MGRS grid.
 */
class MGRSGridPainter {
  /**
   * Only GridUpdater writes to this logger, with a trace message when at least one model changed
   * its geometry.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(MGRSGridPainter.class.getName());

  /**
   * Pixel gap between a label and its anchor. drawLineLabel also uses it as the margin that keeps
   * line labels inside the view, on both the x and the y axis.
   */
  private static final int horizontalLabelOffset = 5;
  /**
   * Pixel gap perpendicular to a label's baseline. drawLineLabel rotates it together with the
   * horizontal gap.
   */
  private static final int verticalLabelOffset = 3;
  /**
   * Display margin for labels that are near the view edges.  In Screen coordinates.
   */
  private static final int labelViewMargin = 50;

  /**
   * Finds the GridIntervalInfo for a GridType at a given view scale. It is built once in the
   * constructor and then only read by the paint methods.
   */
  private final TLinScaleBasedStyleSupport<GridType, GridIntervalInfo> styleSupport;
  private final boolean antialiasBodies;
  private final boolean antialiasLabels;

  /**
   * Refreshes adaptiveModels at the start of both paintBodies and paintLabels, so both passes see
   * geometry for the current clip.
   */
  private final GridUpdater adaptiveUpdater = new GridUpdater();
  /**
   * Holds one model for each data provider returned by TLinMGRSGridLayerUtil. paintGrid and
   * GridUpdater both visit them in insertion order.
   */
  private final Collection<TLinAdaptiveModel> adaptiveModels;

  private final ILcdEllipsoid fEllipsoid;
  /**
   * One painter serves every line and polygon. Each caller runs setObject right before painting,
   * anchoring or bounding, so its current object is always the one most recently set.
   */
  private final TLcdGXYPointListPainter pointListPainter;
  /**
   * A single label object is reconfigured before each drawString call. Every draw site sets halo
   * enabled, halo thickness, halo color, foreground and font, so no setting carries over from the
   * previous label.
   */
  private final TLinGridLabel gridLabel = new TLinGridLabel();
  /**
   * The smallest interval that covers all body scale ranges. It is filled by initScaleRanges and
   * returned by getScaleRange.
   */
  private ILcdInterval scaleRange;
  private ILcdInterval labelScaleRange;

  /**
   * createContext hands out this pen for models with a geodetic reference and gridPen for all
   * other models.
   */
  private TLcdGeodeticPen geodeticPen = new TLcdGeodeticPen( false );
  private TLcdGridPen gridPen = new TLcdGridPen( false );

  /**
   * When true, both paint entry points do nothing, and any loop already running exits at its next
   * check, leaving a partly drawn grid.
   */
  private boolean stopPainting = false;

  /**
   * Scratch objects that are overwritten on every use. Their values mean something only inside the
   * method that has just filled them.
   */
  private ILcd2DEditableBounds labelBounds = new TLcdXYBounds();
  private ILcd2DEditablePoint scratchPoint1 = new TLcdXYPoint();
  private ILcd2DEditablePoint scratchPoint2 = new TLcdXYPoint();
  private ILcd2DEditablePoint scratchWorldPoint = new TLcdXYPoint();

  /**
   * The order of steps matters here. styleSupport must exist before initScaleRanges and
   * createGridDataProviders read it, and fEllipsoid must be set before the data providers are
   * created.
   */
  public MGRSGridPainter( ILcdGeodeticDatum aGeodeticDatum, TLcdMGRSGridStyle aMGRSGridStyle ) {
    this.styleSupport = createStyleSupport( aMGRSGridStyle );
    this.antialiasBodies = aMGRSGridStyle.isLineAntiAliasing();
    this.antialiasLabels = aMGRSGridStyle.isLabelAntiAliasing();

    this.initScaleRanges();

    fEllipsoid = aGeodeticDatum.getEllipsoid();
    adaptiveModels = new ArrayList<TLinAdaptiveModel>();
    Collection<ILinAdaptiveDataProvider> dataProviders = TLinMGRSGridLayerUtil.createGridDataProviders( fEllipsoid, styleSupport, true );
    for ( ILinAdaptiveDataProvider dataProvider : dataProviders ) {
      // Each provider gets its own model with a fresh descriptor. paintGrid later builds a
      // separate context for each model, so each one can have its own model reference.
      adaptiveModels.add( new TLinAdaptiveModel( new TLcdModelDescriptor(), dataProvider, 1.0 ) );
    }
    pointListPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
    // paintLine sets the color and stroke directly on the Graphics before every paint call.
    pointListPainter.setLineStyle( null );

    gridLabel.setOffsetHorizontal( horizontalLabelOffset );
    gridLabel.setOffsetVertical( verticalLabelOffset );
    gridLabel.setFlipWhenUpsideDown( true );
  }

  /**
   * Takes the union of the min and max scales of every range that holds a body type, and
   * separately of every range that holds a label type. For example, body ranges [0,1000] and
   * [500,5000] give [0,5000]. Gaps are absorbed too, so [0,10] and [100,200] give [0,200].
   */
  private void initScaleRanges() {
    Collection<TLinScaleRangeInfo<GridType>> scaleRanges =
            this.styleSupport.createScaleRangeInfoList();

    TLcdInterval scaleRange = null;
    TLcdInterval labelScaleRange = null;
    for ( TLinScaleRangeInfo<GridType> scaleRangeInfo : scaleRanges ) {
      Set<GridType> types = scaleRangeInfo.getTypes();
      for ( GridType type : types ) {
        // Because of the else-if, a type that reports both isBody and isLabel only widens the body
        // range.
        if ( type.isBody() ) {
          if ( scaleRange == null ) {
            scaleRange = new TLcdInterval();
            scaleRange.setMin( scaleRangeInfo.getMinScale() );
            scaleRange.setMax( scaleRangeInfo.getMaxScale() );
          }
          else {
            scaleRange.setMin( Math.min( scaleRangeInfo.getMinScale(), scaleRange.getMin() ) );
            scaleRange.setMax( Math.max( scaleRangeInfo.getMaxScale(), scaleRange.getMax() ) );
          }
        }
        else if ( type.isLabel() ) {
          if ( labelScaleRange == null ) {
            labelScaleRange = new TLcdInterval();
            labelScaleRange.setMin( scaleRangeInfo.getMinScale() );
            labelScaleRange.setMax( scaleRangeInfo.getMaxScale() );
          }
          else {
            labelScaleRange.setMin( Math.min( scaleRangeInfo.getMinScale(), labelScaleRange.getMin() ) );
            labelScaleRange.setMax( Math.max( scaleRangeInfo.getMaxScale(), labelScaleRange.getMax() ) );
          }
        }
      }
    }
    // If no range holds a body type, or the list is empty, the interval stays unrestricted from 0
    // to Double.MAX_VALUE. Label ranges get the same fallback.
    if ( scaleRange == null ) {
      scaleRange = new TLcdInterval( 0, Double.MAX_VALUE );
    }
    if ( labelScaleRange == null ) {
      labelScaleRange = new TLcdInterval( 0, Double.MAX_VALUE );
    }
    this.scaleRange = scaleRange;
    this.labelScaleRange = labelScaleRange;
  }

  /**
   * The flag stays in effect until it is set back to false. Nothing in this class resets it.
   */
  public void setStopPainting( boolean aStopPainting ) {
    this.stopPainting = aStopPainting;
  }

  /**
   * The value is computed once at construction and does not follow any later change to the style.
   */
  public ILcdInterval getScaleRange() {
    return this.scaleRange;
  }

  public ILcdInterval getLabelScaleRange() {
    return this.labelScaleRange;
  }

  /**
   * Copies the style map into a scale-based style support. A type with an empty interval map gets
   * default styles over the whole scale range 0 to Double.MAX_VALUE. A null style for an interval
   * is replaced by a new GridIntervalInfo, which is then filled with defaults if it reports
   * isDefault.
   */
  static TLinScaleBasedStyleSupport<GridType, GridIntervalInfo> createStyleSupport( TLcdMGRSGridStyle aMGRSGridStyle ) {
    // getNextType links each type to the next type through TLinMGRSGridStyleProviderUtil.
    // paintGridSquareLabels uses that same chain to find the next label level.
    TLinScaleBasedStyleSupport<GridType, GridIntervalInfo> styleSupport =
            new TLinScaleBasedStyleSupport<GridType, GridIntervalInfo>() {
              @Override
              protected GridType getNextType( GridType aType ) {
                return TLinMGRSGridStyleProviderUtil.getNextType( aType );
              }
            };
    // Each GridType in the map is handled on its own. Types missing from the map get no style info
    // from this method.
    Map<GridType, Map<ILcdInterval, GridIntervalInfo>> info = aMGRSGridStyle.getStyleMap();
    for ( Map.Entry<GridType, Map<ILcdInterval, GridIntervalInfo>> entry : info.entrySet() ) {
      GridType styleType = entry.getKey();
      Map<ILcdInterval, GridIntervalInfo> intervalMap = entry.getValue();
      if ( intervalMap.isEmpty() ) {
        GridIntervalInfo intervalInfo = new GridIntervalInfo();
        TLinMGRSGridStyleUtil.createDefaultStyles( styleType, intervalInfo );
        styleSupport.addStyleInfo( styleType,
                                   new TLcdInterval( 0, Double.MAX_VALUE ),
                                   intervalInfo );
      }
      else {
        for ( Map.Entry<ILcdInterval, GridIntervalInfo> intervalEntry : intervalMap.entrySet() ) {
          ILcdInterval interval = intervalEntry.getKey();
          GridIntervalInfo styleInfo = intervalEntry.getValue();
          if ( styleInfo == null ) {
            styleInfo = new GridIntervalInfo();
          }
          // createDefaultStyles fills the object taken from the map returned by getStyleMap, and
          // that same object is registered with the support.
          if ( styleInfo.isDefault() ) {
            TLinMGRSGridStyleUtil.createDefaultStyles( styleType, styleInfo );
          }
          styleSupport.addStyleInfo( styleType, interval, styleInfo );
        }
      }
    }
    return styleSupport;
  }

  /**
   * The models are updated before painting so their elements match aModelClip and the current
   * view. The earlier antialiasing hint is saved and put back only when this painter changed it.
   */
  public void paintBodies( Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext ) {
    if ( !stopPainting ) {
      this.adaptiveUpdater.update( aModelClip, aGXYContext );
      Graphics2D g2d = (Graphics2D) aGraphics;
      // The hint is read before it is overwritten, so the restore below puts back whatever the
      // caller had, including null.
      Object oldRenderingHint = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      if ( this.antialiasBodies ) {
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      }

      this.paintGrid( true, aGraphics, aMode, aGXYContext );

      if ( this.antialiasBodies ) {
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldRenderingHint );
      }
    }

  }

  /**
   * This works like paintBodies, but uses the label antialiasing setting and runs paintGrid in
   * label mode. The models are refreshed again here, so the label pass does not depend on a body
   * pass having run before it.
   */
  public void paintLabels( Graphics aGraphics, int aMode, ILcdBounds aModelClip, ILcdGXYContext aGXYContext ) {
    if ( !stopPainting ) {
      this.adaptiveUpdater.update( aModelClip, aGXYContext );
      Graphics2D g2d = (Graphics2D) aGraphics;
      Object oldRenderingHint = g2d.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
      if ( this.antialiasLabels ) {
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
      }

      this.paintGrid( false, aGraphics, aMode, aGXYContext );

      if ( this.antialiasLabels ) {
        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, oldRenderingHint );
      }
    }
  }

  /**
   * Looks up the scale range info once, from the view scale in meters. Converters are created for
   * each pass, and each non-empty model's elements are dispatched to overview or detailed painting
   * by their runtime type.
   */
  private void paintGrid( boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    TLinScaleRangeInfo<GridType> scaleRangeInfo = this.styleSupport.getScaleRangeInfo( TLinGeodeticGridReferenceUtil.getScaleInMeters( aGXYContext.getGXYView() ) );

    // The converters are configured with space separators and seven-digit coordinates before they
    // are passed down to build label strings. Each pass uses fresh instances.
    TLcdUtmMgrsUtil utmMgrsUtil = new TLcdUtmMgrsUtil( fEllipsoid );
    utmMgrsUtil.setUTMCoordinateSeparator( ' ' );
    utmMgrsUtil.setZoneSeparator( ' ' );

    TLcdUpsMgrsUtil upsMgrsUtil = new TLcdUpsMgrsUtil( fEllipsoid );
    upsMgrsUtil.setUPSCoordinateSeparator( ' ' );
    upsMgrsUtil.setZoneSeparator( ' ' );

    TLcdUTMUtil utmUtil = new TLcdUTMUtil( fEllipsoid );
    utmUtil.setUTMCoordinateSeparator( ' ' );
    utmUtil.setNumberOfDigits( 7 );

    TLcdUPSUtil upsUtil = new TLcdUPSUtil( fEllipsoid );
    upsUtil.setUPSCoordinateSeparator( ' ' );
    upsUtil.setNumberOfDigits( 7 );

    for ( TLinAdaptiveModel adaptiveModel : adaptiveModels ) {
      if ( stopPainting ) break;

      // Empty models, such as those GridUpdater cleared as out of range, are skipped without
      // building a wrapper context.
      if ( adaptiveModel.size() > 0 ) {

        ILcdGXYContext context = createContext( aGXYContext, adaptiveModel );

        Enumeration elements = adaptiveModel.elements();
        while ( elements.hasMoreElements() ) {
          Object element = elements.nextElement();
          if ( element instanceof TLinMGRSOverviewGridData ) {
            TLinMGRSOverviewGridData gridData = (TLinMGRSOverviewGridData) element;
            this.paintOverviewGrid( gridData, scaleRangeInfo, aBodies, aGraphics, aMode, context );
          }
          else if ( element instanceof TLinMGRSGridData ) {
            TLinMGRSGridData gridData = (TLinMGRSGridData) element;
            this.paintGridData( gridData, scaleRangeInfo, aBodies, utmMgrsUtil, upsMgrsUtil, utmUtil, upsUtil, aGraphics, aMode, context );
          }
          else {
            // Any other element type stops the whole pass with this exception, so every data
            // provider may only put these two types into its model.
            throw new IllegalStateException( "Unknown MGRS model element: " + element );
          }
        }
      }
    }
  }

  /**
   * Wraps the view context so that transformations and pens match one adaptive model. A new
   * wrapper is created for each model in each pass, so the cached transformation lasts only for
   * that pass.
   */
  private ILcdGXYContext createContext( ILcdGXYContext aGXYContext, final TLinAdaptiveModel aAdaptiveModel ) {
    return new ALcdGXYContextWrapper( aGXYContext ) {
      private ILcdModelXYWorldTransformation cachedTransformation;

      @Override
      public ILcdModelXYWorldTransformation getModelXYWorldTransformation() {
        // The transformation is built the first time it is asked for, from the model's reference
        // to the view's world reference. Later calls within this wrapper reuse it.
        if ( cachedTransformation == null ) {
          ILcdModelXYWorldTransformation transformation = new TLcdDefaultModelXYWorldTransformation();
          transformation.setModelReference( aAdaptiveModel.getModelReference() );
          transformation.setXYWorldReference( aGXYContext.getGXYView().getXYWorldReference() );
          cachedTransformation = transformation;
        }
        return cachedTransformation;
      }

      @Override
      public ILcdGXYPen getGXYPen() {
        // geodetic models use the geodetic pen, all other models the grid pen
        return aAdaptiveModel.getModelReference() instanceof ILcdGeodeticReference ? geodeticPen : gridPen;
      }
    };
  }

  /**
   * Bodies are the zone lines. Labels are drawn as midpoint, then corner-point, then corner-line
   * labels, so later kinds are painted on top of earlier ones where they overlap.
   */
  private void paintOverviewGrid( TLinMGRSOverviewGridData aGridData,
                                  TLinScaleRangeInfo<GridType> aScaleRange,
                                  boolean aBodies, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( aBodies ) {
      Collection<TLinMGRSZoneLine> lines = aGridData.getGeometry();
      for ( TLinMGRSZoneLine line : lines ) {
        if ( this.stopPainting ) return;
        this.paintLine( line, aGraphics, aMode, aGXYContext );
      }
    }
    else {
      this.paintOverviewMidpointLabels( aGridData, aScaleRange, aGraphics, aGXYContext );
      this.paintOverviewCornerPointLabels( aGridData, aScaleRange, aGraphics, aGXYContext );
      this.paintOverviewCornerLineLabels( aGridData, aScaleRange, aGraphics, aMode, aGXYContext );
    }
  }

  /**
   * The label pass runs in a fixed order. First come square labels for grid sizes 1000000 and
   * 100000, then line labels for 10000 down to 1. Each step checks the scale range on its own, so
   * several levels can appear together.
   */
  private void paintGridData( TLinMGRSGridData aGridData,
                              TLinScaleRangeInfo<GridType> aScaleRange,
                              boolean aBodies,
                              TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                              TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil,
                              Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    if ( aBodies ) {
      Collection<TLinMGRSGridLine> lines = aGridData.getGridLines();
      for ( TLinMGRSGridLine line : lines ) {
        if ( this.stopPainting ) return;
        this.paintLine( line, aGraphics, aMode, aGXYContext );
      }
    }
    else {
      // Paint grid square labels
      this.paintGridSquareLabels( aGridData, 1000000, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext );
      this.paintGridSquareLabels( aGridData, 100000, aScaleRange, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, aGraphics, aMode, aGXYContext );

      this.paintGridLineLabelsIfVisible( aGridData, 10000, aScaleRange, aGraphics, aMode, aGXYContext );
      this.paintGridLineLabelsIfVisible( aGridData, 1000, aScaleRange, aGraphics, aMode, aGXYContext );
      this.paintGridLineLabelsIfVisible( aGridData, 100, aScaleRange, aGraphics, aMode, aGXYContext );
      this.paintGridLineLabelsIfVisible( aGridData, 10, aScaleRange, aGraphics, aMode, aGXYContext );
      this.paintGridLineLabelsIfVisible( aGridData, 1, aScaleRange, aGraphics, aMode, aGXYContext );
    }
  }

  /**
   * The style is looked up for each line from its geometry type and the current scale. Lines of
   * different levels in one model can therefore differ in color and width. The stroke set on
   * aGraphics is not restored afterwards.
   */
  private void paintLine( Object aLine, Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    double scale = TLinGeodeticGridReferenceUtil.getScaleInMeters( aGXYContext.getGXYView() );
    GridType gridType = TLinMGRSGridStyleProviderUtil.getGeometryType( aLine );
    GridIntervalInfo styleInfo = this.styleSupport.getStyleInfo( gridType, scale );
    aGraphics.setColor( styleInfo.getLineColor() );
    TLcdAWTUtil.changeStrokeToPlainLine( aGraphics, (float) styleInfo.getLineWidth() );
    this.pointListPainter.setObject( aLine );
    this.pointListPainter.paint( aGraphics, aMode, aGXYContext );
  }

  /**
   * Each band polygon that passes shouldPaintBandMidPointLabel is labeled at the view point
   * returned by anchorPointSFCT. The label is centered there and not rotated.
   */
  private void paintOverviewMidpointLabels( TLinMGRSOverviewGridData aGridData,
                                            TLinScaleRangeInfo<GridType> aScaleRangeInfo,
                                            Graphics aGraphics, ILcdGXYContext aContext ) {
    // One Point is reused for every band, because anchorPointSFCT overwrites it on each call.
    Point labelLocation = new Point();
    for ( TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry() ) {
      if ( this.stopPainting ) break;

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if ( !TLinMGRSGridLabelUtil.shouldPaintBandMidPointLabel( mgrsType, aScaleRangeInfo ) ) {
        continue;
      }

      TLinMGRSGridBandSublabelID sublabelID = new TLinMGRSGridBandSublabelID(
              mgrsType, bandPolygon.getZone(), bandPolygon.getBand() );
      try {
        pointListPainter.setObject( bandPolygon );
        pointListPainter.anchorPointSFCT( aGraphics,
                                          17,
                                          aContext,
                                          labelLocation );
        int w = aContext.getGXYView().getWidth();
        int h = aContext.getGXYView().getHeight();
        // The anchor may lie up to labelViewMargin pixels outside each edge. For an 800 by 600
        // view, x from -50 to 850 and y from -50 to 650 pass, so labels that overlap the edge are
        // still drawn.
        if ( labelLocation.x >= -labelViewMargin && labelLocation.x <= ( w + labelViewMargin ) &&
             labelLocation.y >= -labelViewMargin && labelLocation.y <= ( h + labelViewMargin ) ) {
          GridIntervalInfo styleInfo = this.styleSupport.getStyleInfo( TLinMGRSGridLabelUtil.overviewLabelIdentifier( mgrsType ),
                                                                    TLinGeodeticGridReferenceUtil.getScaleInMeters( aContext.getGXYView() ) );
          int haloThickness = styleInfo.getLabelHaloThickness();
          String labelFormat = styleInfo.getFormatString();
          String labelText = TLinMGRSGridLabelUtil.getLabelString( sublabelID, labelFormat );
          this.gridLabel.setLabelHaloEnabled( haloThickness > 0 );
          this.gridLabel.setHaloThickness( haloThickness );
          this.gridLabel.setHaloColor( styleInfo.getLabelHaloColor() );
          this.gridLabel.setForeground( styleInfo.getLabelColor() );
          this.gridLabel.setFont( styleInfo.getFont() );
          this.gridLabel.drawString( aGraphics, labelText,
                                     TLinGridLabel.VerticalPaintDirection.CENTER,
                                     TLinGridLabel.HorizontalPaintDirection.CENTER,
                                     labelLocation.x,
                                     labelLocation.y, 0.0 );
        }
      }
      catch ( TLcdNoBoundsException ignore ) {
      }
    }
  }

  /**
   * For each qualifying band polygon, the map of corner points is cleared and refilled. Each entry
   * is handed to drawCornerPointLabel, which does the transformation, visibility check and
   * styling.
   */
  private void paintOverviewCornerPointLabels( TLinMGRSOverviewGridData aGridData,
                                               TLinScaleRangeInfo<GridType> aScaleRangeInfo,
                                               Graphics aGraphics, ILcdGXYContext aContext ) {
    // A LinkedHashMap keeps the points in the order the utility adds them, so labels are drawn in
    // that same order.
    LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> sublabels = new LinkedHashMap<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID>();
    for ( TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry() ) {
      if ( this.stopPainting ) break;

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if ( !TLinMGRSGridLabelUtil.shouldPaintBandCornerPointLabel( mgrsType, aScaleRangeInfo ) ) {
        continue;
      }

      sublabels.clear();
      TLinMGRSGridLabelUtil.getBandCornerPointSublabelIDs( bandPolygon, sublabels );
      for ( Map.Entry<ILcdPoint, TLinMGRSGridBandCornerPointSublabelID> entry : sublabels.entrySet() ) {
        ILcdPoint point = entry.getKey();
        TLinMGRSGridBandCornerPointSublabelID sublabelID = entry.getValue();
        this.drawCornerPointLabel( point, sublabelID, sublabelID.getLabelLocation(), aGraphics, aContext );
      }
    }
  }

  /**
   * Labels each band's corner lines through paintLineLabel with aIgnoreInView set to true. A line
   * gets a label only when both of its end points fall outside the view.
   */
  private void paintOverviewCornerLineLabels( TLinMGRSOverviewGridData aGridData,
                                              TLinScaleRangeInfo<GridType> aScaleRange,
                                              Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID> sublabels = new LinkedHashMap<Object, TLinMGRSGridBandCornerLineSublabelID>();
    for ( TLinMGRSZoneBandPolygon bandPolygon : aGridData.getLabelGeometry() ) {
      if ( this.stopPainting ) break;

      ELinMGRSType mgrsType = bandPolygon.getMGRSType();
      if ( !TLinMGRSGridLabelUtil.shouldPaintBandCornerLineLabel( mgrsType, aScaleRange ) ) {
        continue;
      }

      // All corner lines of a band are styled with the overview label type of its MGRS type, not
      // with a type taken from each sublabel.
      GridType gridType = TLinMGRSGridLabelUtil.overviewLabelIdentifier( mgrsType );

      sublabels.clear();
      TLinMGRSGridLabelUtil.getBandCornerLineSubLabelIDs( bandPolygon, fEllipsoid, sublabels );
      for ( Map.Entry<Object, TLinMGRSGridBandCornerLineSublabelID> entry : sublabels.entrySet() ) {
        Object line = entry.getKey();
        TLinMGRSGridBandCornerLineSublabelID sublabelID = entry.getValue();
        this.paintLineLabel( line, sublabelID, true, sublabelID.getLocation(), gridType, aGraphics, aMode, aGXYContext );
      }
    }
  }

  /**
   * Three filters run before any label is drawn. The line's view bounds must overlap the view, its
   * AWT path must hold at least one subpath, and, when aIgnoreInView is set, neither end of the
   * path may be inside the view. The method then walks every segment and draws a label wherever a
   * segment enters the view. Segments that stay inside or leave the view get no label.
   */
  private void paintLineLabel( Object aLine, Object aSublabelID, boolean aIgnoreInView,
                               ELinCardinalDirection aLocation, GridType aGridType,
                               Graphics aGraphics, int aMode, ILcdGXYContext aGXYContext ) {
    int w = aGXYContext.getGXYView().getWidth();
    int h = aGXYContext.getGXYView().getHeight();
    this.pointListPainter.setObject( aLine );
    try {
      // A line with no bounds throws TLcdNoBoundsException and is skipped. This quick test avoids
      // building a path for lines that are far off-screen.
      this.pointListPainter.boundsSFCT( aGraphics, aMode, aGXYContext, this.labelBounds );
      if ( !TLcdCartesian.overlaps2DSR( this.labelBounds.getLocation().getX(),
                                        this.labelBounds.getLocation().getY(),
                                        this.labelBounds.getWidth(),
                                        this.labelBounds.getHeight(),
                                        0, 0, w, h ) ) {
        // grid line is out of view entirely
        return;
      }
    }
    catch ( TLcdNoBoundsException e ) {
      // no need to continue
      return;
    }
    TLcdAWTPath awtPath = new TLcdAWTPath( 100, 1.0, Integer.MIN_VALUE, Integer.MAX_VALUE );
    if ( this.pointListPainter.appendAWTPath( aGXYContext, aMode, awtPath ) ) {
      // appendAWTPath may succeed but clip away every point, which leaves no subpaths to read.
      if ( awtPath.subPathCount() == 0 ) {
        // grid line is out of view entirely
        return;
      }
      if ( aIgnoreInView ) {
        int firstX = awtPath.getX( 0, 0 );
        int firstY = awtPath.getY( 0, 0 );
        if ( TLcdCartesian.simpleRectangleContains2D( firstX, firstY, 0, 0, w, h ) ) {
          // first point of grid line is in view
          return;
        }
        // This reads the last point of the last subpath. With 2 subpaths and a last subpath of 5
        // points it reads index (1, 4).
        int lastX = awtPath.getX( awtPath.subPathCount() - 1, awtPath.subPathLength( awtPath.subPathCount() - 1 ) - 1 );
        int lastY = awtPath.getY( awtPath.subPathCount() - 1, awtPath.subPathLength( awtPath.subPathCount() - 1 ) - 1 );
        if ( TLcdCartesian.simpleRectangleContains2D( lastX, lastY, 0, 0, w, h ) ) {
          // last point of grid line is in view
          return;
        }
      }
      for ( int subPath = 0; subPath < awtPath.subPathCount(); subPath++ ) {
        int subPathLength = awtPath.subPathLength( subPath );
        int x0 = awtPath.getX( subPath, 0 );
        int y0 = awtPath.getY( subPath, 0 );
        boolean contains0 = TLcdCartesian.simpleRectangleContains2D( x0, y0, 0, 0, w, h );
        for ( int i = 1; i < subPathLength; ++i ) {
          int x1 = awtPath.getX( subPath, i );
          int y1 = awtPath.getY( subPath, i );
          boolean contains1 = TLcdCartesian.simpleRectangleContains2D( x1, y1, 0, 0, w, h );
          // Repeated pixels are skipped. A zero-length segment would make l zero in drawLineLabel,
          // and cos and sin would become NaN.
          if ( x0 == x1 && y0 == y1 ) {
            continue;
          }

          // A label is drawn only for segments that start outside the view. One label is drawn per
          // entry into the view, not one per segment inside it.
          if ( !contains0 ) {
            if ( contains1 ) {
              // First point outside view, second in view
              this.findEdgeIntersection( x0, y0, x1, y1, w, h, this.scratchPoint1 );
              this.drawLineLabel( aSublabelID, aLocation, aGridType,
                                  this.scratchPoint1.getX(), this.scratchPoint1.getY(),
                                  x0, y0, x1, y1, aGraphics, aGXYContext );
            }
            else {
              // Both points outside view
              if ( this.findEdgeIntersections( x0, y0, x1, y1, w, h, this.scratchPoint1, this.scratchPoint2 ) ) {
                this.drawLineLabel( aSublabelID, aLocation, aGridType,
                                    this.scratchPoint1.getX(), this.scratchPoint1.getY(),
                                    x0, y0, x1, y1, aGraphics, aGXYContext );
              }
            }
          }
          // The next segment starts at this end point. contains1 is carried over, so each point is
          // tested only once.
          x0 = x1;
          y0 = y1;
          contains0 = contains1;
        }
      }
    }
  }

  /**
   * Places a label rotated along the segment from (aX0, aY0) to (aX1, aY1), anchored at the edge
   * point (aX, aY). Labels for S and E locations sit above the line and all others below it. The
   * label's rotated box is shifted until it lies inside the view with a 5-pixel margin.
   */
  private void drawLineLabel( Object aSublabelID, ELinCardinalDirection aLocation, GridType aGridType,
                              double aX, double aY,
                              double aX0, double aY0, double aX1, double aY1,
                              Graphics aGraphics, ILcdGXYContext aContext ) {
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();
    // ELinCardinalDirection.S here is also the fixed location paintGridLineLabels passes, so
    // ordinary grid line labels are drawn above their lines.
    boolean above = aLocation == ELinCardinalDirection.S || aLocation == ELinCardinalDirection.E;
    TLinGridLabel.VerticalPaintDirection paintDirection = above ?
                                                          TLinGridLabel.VerticalPaintDirection.ABOVE :
                                                          TLinGridLabel.VerticalPaintDirection.BELOW;

    double dx = aX1 - aX0;
    double dy = aY1 - aY0;
    // In view coordinates y grows downward, so a segment going down and to the right gives a
    // positive angle.
    double angle = Math.atan2( dy, dx );
    double l = Math.sqrt( dx * dx + dy * dy );
    double cos = dx / l;
    // l is never zero here, because paintLineLabel skips segments whose two ends are the same
    // pixel.
    double sin = dy / l;

    try {
      GridIntervalInfo styleInfo = styleSupport.getStyleInfo( aGridType, TLinGeodeticGridReferenceUtil.getScaleInMeters( aContext.getGXYView() ) );
      int haloThickness = styleInfo.getLabelHaloThickness();
      String labelFormat = styleInfo.getFormatString();
      this.gridLabel.setLabelHaloEnabled( haloThickness > 0 );
      this.gridLabel.setHaloThickness( haloThickness );
      this.gridLabel.setHaloColor( styleInfo.getLabelHaloColor() );
      this.gridLabel.setForeground( styleInfo.getLabelColor() );
      this.gridLabel.setFont( styleInfo.getFont() );
      String labelText = TLinMGRSGridLabelUtil.getLabelString( aSublabelID, labelFormat );
      Dimension dimension = new Dimension();
      this.gridLabel.dimensionSFCT( aGraphics, labelText, dimension );
      double lw = dimension.getWidth();
      double lh = dimension.getHeight();

      // The location of the label is rotated, so the labels bounding box must be computed in rotated space
      // The offsets are sin/cos rotated as well which leads to the computation below.
      double modifier = above ? 1.0 : -1.0;
      // The offset is rotated with the label. For a horizontal segment (cos 1, sin 0) with the
      // label above, ox = 5 and oy = -3, and after subtracting lh the box moves up by 3 + lh.
      // Below, ox = 5 and oy = 3.
      double ox = horizontalLabelOffset * cos + verticalLabelOffset * modifier * sin;
      double oy = horizontalLabelOffset * sin - verticalLabelOffset * modifier * cos;
      ox += above ? lh * sin : 0;
      oy -= above ? lh * cos : 0;

      RotatedRectangle labelRect = new RotatedRectangle(
              aX + ox, aY + oy, lw, lh, angle, cos, sin );

      // Adjust the labels position to make sure it falls inside of the view rectangle
      if ( labelRect.getMinX() < horizontalLabelOffset ) {
        labelRect.translateX( horizontalLabelOffset - labelRect.getMinX() );
      }
      if ( labelRect.getMaxX() > w - horizontalLabelOffset ) {
        labelRect.translateX( ( w - horizontalLabelOffset ) - labelRect.getMaxX() );
      }
      // The vertical clamps also use horizontalLabelOffset as their margin.
      if ( labelRect.getMinY() < horizontalLabelOffset ) {
        labelRect.translateY( horizontalLabelOffset - labelRect.getMinY() );
      }
      if ( labelRect.getMaxY() > h - horizontalLabelOffset ) {
        labelRect.translateY( ( h - horizontalLabelOffset ) - labelRect.getMaxY() );
      }
      // The offset is removed again, so the clamping only moves the anchor, and drawString gets
      // the shifted edge point.
      aX = labelRect.getX() - ox;
      aY = labelRect.getY() - oy;
      this.gridLabel.drawString( aGraphics, labelText,
                                 paintDirection, TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT,
                                 fastRound( aX ), fastRound( aY ), angle );
    }
    catch ( TLcdNoBoundsException e ) {
      // doesn't need painting
    }
  }

  /**
   * Expects (aX0, aY0) outside the view and (aX1, aY1) inside it. The edges are tried in the order
   * left, right, top, bottom, and the first crossing that falls within the edge's extent is
   * written to aResultSFCT. If none of the tests match, aResultSFCT keeps its earlier value. For
   * example, (-10, 50) to (10, 70) in a 100 by 100 view gives t = 0.5 and the result (0, 60).
   */
  private static void findEdgeIntersection( double aX0, double aY0, double aX1, double aY1,
                                            double aW, double aH,
                                            ILcd2DEditablePoint aResultSFCT ) {
    // (aX0, aY0) is out, (aX1, aY1) is in

    double dx = aX1 - aX0;
    // Each branch divides only along an axis whose sign test shows the two ends on opposite sides
    // of that edge, so the divisor there is never zero.
    double dy = aY1 - aY0;

    // Vertical bounding box edge
    if ( aX0 < 0.0 && aX1 >= 0.0 ) {
      // Detect edge intersection on left side of bounding rectangle.
      double t = -aX0 / dx;
      double y = aY0 + t * dy;
      if ( y >= 0.0 && y <= aH ) {
        aResultSFCT.move2D( 0.0, y );
        return;
      }
    }

    // These tests need the start to be strictly beyond an edge and the end on or inside it, which
    // matches the out-to-in precondition.
    if ( aX0 > aW && aX1 <= aW ) {
      // Detect edge intersection on right side of bounding rectangle.
      double t = ( aW - aX0 ) / dx;
      double y = aY0 + t * dy;
      if ( y >= 0.0 && y <= aH ) {
        aResultSFCT.move2D( aW, y );
        return;
      }
    }

    // Horizontal bounding box edge
    if ( aY0 < 0.0 && aY1 >= 0.0 ) {
      // Detect edge intersection on top side of bounding rectangle.
      double t = -aY0 / dy;
      double x = aX0 + t * dx;
      if ( x >= 0.0 && x <= aW ) {
        aResultSFCT.move2D( x, 0.0 );
        return;
      }
    }

    if ( aY0 > aH && aY1 <= aH ) {
      // Detect edge intersection on bottom side of bounding rectangle.
      double t = ( aH - aY0 ) / dy;
      double x = aX0 + t * dx;
      if ( x >= 0.0 && x <= aW ) {
        aResultSFCT.move2D( x, aH );
      }
    }
  }

  /**
   * Finds where a segment crosses the lines x = 0, x = aW, y = 0 and y = aH, in either direction,
   * and keeps only hits within the view's extent. It returns true only when it finds exactly two
   * hits, and then the first result is the one nearer to (aX0, aY0). On false, the points may
   * already be partly overwritten.
   */
  private static boolean findEdgeIntersections( double aX0, double aY0, double aX1, double aY1, double aW, double aH,
                                                ILcd2DEditablePoint aResult1SFCT, ILcd2DEditablePoint aResult2SFCT ) {
    ILcd2DEditablePoint[] results = new ILcd2DEditablePoint[ 2 ];
    results[ 0 ] = aResult1SFCT;
    results[ 1 ] = aResult2SFCT;
    double[] distanceSquared = new double[ 2 ];
    int index = 0;

    double dx = aX1 - aX0;
    double dy = aY1 - aY0;

    // Vertical bounding box edge
    if ( aX0 < 0 && aX1 >= 0 || aX1 < 0 && aX0 >= 0 ) {
      double t = -aX0 / dx;
      double y = aY0 + t * dy;
      if ( y >= 0 && y <= aH ) {
        results[ index ].move2D( 0, y );
        // This is the squared distance from the start to the hit at x = 0, which is enough to
        // order the two hits without a square root.
        distanceSquared[ index ] = aX0 * aX0 + ( y - aY0 ) * ( y - aY0 );
        index++;
      }
    }

    if ( aX0 > aW && aX1 <= aW || aX1 > aW && aX0 <= aW ) {
      double t = ( aW - aX0 ) / dx;
      double y = aY0 + t * dy;
      if ( y >= 0 && y <= aH ) {
        results[ index ].move2D( aW, y );
        distanceSquared[ index ] = ( aX0 - aW ) * ( aX0 - aW ) + ( y - aY0 ) * ( y - aY0 );
        index++;
      }
    }

    // Horizontal bounding box edge
    if ( index < 2 && ( aY0 < 0 && aY1 >= 0 || aY1 < 0 && aY0 >= 0 ) ) {
      double t = -aY0 / dy;
      double x = aX0 + t * dx;
      if ( x >= 0 && x <= aW ) {
        results[ index ].move2D( x, 0 );
        distanceSquared[ index ] = ( aX0 - x ) * ( aX0 - x ) + aY0 * aY0;
        index++;
      }
    }

    if ( index < 2 && ( aY0 > aH && aY1 <= aH || aY1 > aH && aY0 <= aH ) ) {
      double t = ( aH - aY0 ) / dy;
      double x = aX0 + t * dx;
      if ( x >= 0 && x <= aW ) {
        results[ index ].move2D( x, aH );
        distanceSquared[ index ] = ( aX0 - x ) * ( aX0 - x ) + ( aY0 - aH ) * ( aY0 - aH );
        index++;
      }
    }

    // A segment that misses the view, or only touches it once, is reported as not crossing.
    if ( index != 2 ) {
      return false;
    }

    // Sort results by distance
    if ( distanceSquared[ 0 ] > distanceSquared[ 1 ] ) {
      double tx = results[ 0 ].getX();
      double ty = results[ 0 ].getY();
      results[ 0 ].move2D( results[ 1 ] );
      results[ 1 ].move2D( tx, ty );
    }

    return true;
  }

  /**
   * Picks how one square level is labeled. A custom non-MGRS format always labels the grid lines
   * of this size. Otherwise only size 100000 is handled. If the next label type is visible at this
   * scale, corner point and corner line labels are drawn. If not, centered square labels are
   * drawn. With a null or MGRS format, no labels are drawn here for other sizes.
   */
  private void paintGridSquareLabels( TLinMGRSGridData aGridData, int aGridSize,
                                      TLinScaleRangeInfo<GridType> aScaleRange,
                                      TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                                      TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil,
                                      Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    // Check if a label must be painted for this grid data from the style provider
    if ( !TLinMGRSGridLabelUtil.shouldPaintGridSquareLabel( aGridData.getMGRSType(), aGridSize, aScaleRange ) ) {
      return;
    }

    GridType labelType =
            TLinMGRSGridLabelUtil.pointLabelIdentifier( aGridData.getMGRSType(), aGridSize );
    double scale = TLinGeodeticGridReferenceUtil.getScaleInMeters( aContext.getGXYView() );
    GridIntervalInfo styleInfo = this.styleSupport.getStyleInfo( labelType, scale );
    String format = styleInfo.getFormatString();
    // A null format counts as MGRS and goes to the else branch.
    if ( format != null && !TLinMGRSFormatUtil.isMGRSFormat( format ) ) {
      // if custom format has been set, always paint label on the grid lines
      paintGridLineLabels( aGridData, aGridSize, aGraphics, aMode, aContext );
    }
    else {
      // nextVisible asks whether the next finer label level is shown at the current scale. If it
      // is, corner labels are drawn so they do not clash with the square labels.
      GridType nextLabelType = TLinMGRSGridStyleProviderUtil.getNextType( labelType );
      boolean nextVisible = aScaleRange.isVisible( nextLabelType );
      if ( aGridSize == 100000 ) {
        if ( nextVisible ) {
          // Paint points and corner lines when the next level of point labels is visible.
          this.paintGridPointLabels( aGridData, aGridSize, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil,
                                     aGraphics, aContext );
          this.paintGridCornerLineLabels( aGridData, aGridSize, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil,
                                          aGraphics, aMode, aContext );

        }
        else {
          // Paint the square labels

          this.paintGridSquareLabelsWithStyle( aGridData, aGridSize, styleInfo, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil,
                                               aUpsUtil, aGraphics, aContext );
        }
      }
    }
  }

  /**
   * Draws one unrotated, centered label at the view position of each grid square midpoint of the
   * given level. The same style info, passed in by the caller, is used for every square. A
   * midpoint whose transformation fails is skipped.
   */
  private void paintGridSquareLabelsWithStyle( TLinMGRSGridData aGridData,
                                               int aGridLevel,
                                               GridIntervalInfo aStyleInfo,
                                               TLcdUtmMgrsUtil aUtmMgrsUtil,
                                               TLcdUpsMgrsUtil aUpsMgrsUtil,
                                               TLcdUTMUtil aUtmUtil,
                                               TLcdUPSUtil aUpsUtil,
                                               Graphics aGraphics,
                                               ILcdGXYContext aContext ) {
    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();

    ILcdModelXYWorldTransformation m2w = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation v2w = aContext.getGXYViewXYWorldTransformation();

    Iterable<TLinMGRSGridPoint> midPoints = aGridData.getGridSquareMidPoints( aGridLevel );
    ELinMGRSType mgrsType = aGridData.getMGRSType();

    for ( TLinMGRSGridPoint midPoint : midPoints ) {
      if ( this.stopPainting ) break;

      try {
        // Both point objects are created again for every midpoint, because the SFCT calls
        // overwrite them.
        ILcd3DEditablePoint worldPoint = new TLcdXYZPoint();
        Point viewPoint = new Point();
        m2w.modelPoint2worldSFCT( midPoint, worldPoint );
        v2w.worldPoint2viewAWTPointSFCT( worldPoint, viewPoint );
        // This uses the same 50-pixel margin outside the view as the overview midpoint labels.
        if ( viewPoint.x >= -labelViewMargin && viewPoint.x <= ( w + labelViewMargin ) &&
             viewPoint.y >= -labelViewMargin && viewPoint.y <= ( h + labelViewMargin ) ) {
          // The two strings returned fill the square sublabel ID as its two string parts, and its
          // label text comes from that ID and the style's format.
          String[] strings =
                  TLinMGRSGridLabelUtil.calculatePointStrings( midPoint.getX(), midPoint.getY(), mgrsType,
                                                               m2w.getModelReference(), aUtmMgrsUtil, aUpsMgrsUtil,
                                                               aUtmUtil, aUpsUtil );
          TLinMGRSGridSquareSublabelID sublabelID = new TLinMGRSGridSquareSublabelID(
                  mgrsType, aGridLevel, strings[ 0 ], strings[ 1 ] );

          int haloThickness = aStyleInfo.getLabelHaloThickness();
          String labelFormat = aStyleInfo.getFormatString();
          String labelText = TLinMGRSGridLabelUtil.getLabelString( sublabelID, labelFormat );
          this.gridLabel.setLabelHaloEnabled( haloThickness > 0 );
          this.gridLabel.setHaloThickness( haloThickness );
          this.gridLabel.setHaloColor( aStyleInfo.getLabelHaloColor() );
          this.gridLabel.setForeground( aStyleInfo.getLabelColor() );
          this.gridLabel.setFont( aStyleInfo.getFont() );
          this.gridLabel.drawString( aGraphics, labelText,
                                     TLinGridLabel.VerticalPaintDirection.CENTER,
                                     TLinGridLabel.HorizontalPaintDirection.CENTER,
                                     viewPoint.x, viewPoint.y, 0.0 );
        }
      }
      catch ( TLcdOutOfBoundsException ignore ) {
      }
    }
  }

  /**
   * For every grid point of the given size, builds a corner-point sublabel for each value of
   * ELinInterCardinalDirection and draws it there. Any value other than NE, NW, SE or SW reaches
   * the IllegalArgumentException in drawCornerPointLabel.
   */
  private void paintGridPointLabels( TLinMGRSGridData aGridData, int aGridSize,
                                     TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                                     TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, ILcdGXYContext aContext ) {
    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
    for ( TLinMGRSGridPoint gridPoint : aGridData.getGridPoints( aGridSize ) ) {
      if ( this.stopPainting ) break;

      ELinMGRSType type = gridPoint.getType();
      for ( ELinInterCardinalDirection location : ELinInterCardinalDirection.values() ) {
        // A failure while building strings or transforming skips only that one corner of the
        // point. The other corners are still tried.
        try {
          String[] strings = TLinMGRSGridLabelUtil.calculatePointStrings(
                  gridPoint, location, type, modelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil );
          TLinMGRSGridCornerPointSublabelID subLabelID =
                  new TLinMGRSGridCornerPointSublabelID( type, aGridSize, strings[ 0 ], strings[ 1 ], location );

          this.drawCornerPointLabel( gridPoint, subLabelID, location, aGraphics, aContext );
        }
        catch ( TLcdOutOfBoundsException ignore ) {
        }
      }
    }
  }

  /**
   * Gets the grid lines of this size with the false flag and asks the utility to split each one
   * into pieces. Every piece carries two sublabel IDs. Both are drawn through paintLineLabel with
   * aIgnoreInView set, and both use the label type of the first ID.
   */
  private void paintGridCornerLineLabels( TLinMGRSGridData aGridData, int aGridSize,
                                          TLcdUtmMgrsUtil aUtmMgrsUtil, TLcdUpsMgrsUtil aUpsMgrsUtil,
                                          TLcdUTMUtil aUtmUtil, TLcdUPSUtil aUpsUtil, Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    if ( !TLinMGRSGridLabelUtil.shouldPaintCornerLineLabel() ) {
      return;
    }
    ILcdModelReference modelReference = aContext.getModelXYWorldTransformation().getModelReference();
    LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]> sublabels =
            new LinkedHashMap<Object, TLinMGRSGridCornerLineSublabelID[]>();
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines( aGridSize, false );
    for ( TLinMGRSGridLine gridLine : gridLines ) {
      if ( this.stopPainting ) break;

      // The map is cleared for each grid line, because getCornerLineSubLabelIDs only adds entries.
      sublabels.clear();
      TLinMGRSGridLabelUtil.getCornerLineSubLabelIDs( gridLine, aGridSize, modelReference, aUtmMgrsUtil, aUpsMgrsUtil, aUtmUtil, aUpsUtil, sublabels );

      for ( Map.Entry<Object, TLinMGRSGridCornerLineSublabelID[]> entry : sublabels.entrySet() ) {

        Object splitLine = entry.getKey();
        TLinMGRSGridCornerLineSublabelID subLabelID1 = entry.getValue()[ 0 ];
        TLinMGRSGridCornerLineSublabelID subLabelID2 = entry.getValue()[ 1 ];

        GridType gridType = TLinMGRSGridLabelUtil.getLabelType( subLabelID1 );

        this.paintLineLabel( splitLine, subLabelID1, true, subLabelID1.getLocation(), gridType, aGraphics, aMode, aContext );
        this.paintLineLabel( splitLine, subLabelID2, true, subLabelID2.getLocation(), gridType, aGraphics, aMode, aContext );
      }
    }
  }

  private void paintGridLineLabelsIfVisible( TLinMGRSGridData aGridData, int aGridLevel,
                                             TLinScaleRangeInfo<GridType> aScaleRangeInfo, Graphics aGraphics,
                                             int aMode, ILcdGXYContext aContext ) {
    // Whether a level is drawn depends on the MGRS type, the grid level and the current scale
    // range info.
    if ( TLinMGRSGridLabelUtil.shouldPaintGridLineLabel( aGridData.getMGRSType(), aGridLevel, aScaleRangeInfo ) ) {
      this.paintGridLineLabels( aGridData, aGridLevel, aGraphics, aMode, aContext );
    }
  }

  /**
   * Labels every grid line of the given level with its line coordinate. Because aIgnoreInView is
   * false, lines whose ends are inside the view are labeled too, once per entry into the view. The
   * fixed S location places these labels above the line.
   */
  private void paintGridLineLabels( TLinMGRSGridData aGridData, int aGridLevel, Graphics aGraphics, int aMode, ILcdGXYContext aContext ) {
    ELinMGRSType mgrsType = aGridData.getMGRSType();
    Collection<TLinMGRSGridLine> gridLines = aGridData.getGridLines( aGridLevel, true );
    for ( TLinMGRSGridLine gridLine : gridLines ) {
      if ( this.stopPainting ) break;

      TLinMGRSGridLineSublabelID sublabelID = new TLinMGRSGridLineSublabelID( mgrsType, aGridLevel,
                                                                              aGridData.isNorthernHemisphere(), aGridData.getZone(),
                                                                              gridLine.getLineCoordinate(), gridLine.isHorizontal() );
      GridType labelType = TLinMGRSGridLabelUtil.getLabelType( sublabelID );
      this.paintLineLabel( gridLine, sublabelID, false, ELinCardinalDirection.S, labelType, aGraphics, aMode, aContext );
    }
  }

  /**
   * Draws a label at a point, rotated to follow the grid's east direction in the view. The
   * location picks the quadrant, so NE sits above and to the right, and SW below and to the left.
   * The label is drawn only if the rounded view point is inside the view itself, with no margin.
   */
  private void drawCornerPointLabel( ILcdPoint aPoint, Object aSublabelID, ELinInterCardinalDirection aLocation,
                                     Graphics aGraphics, ILcdGXYContext aContext ) {
    ILcdModelXYWorldTransformation m2w = aContext.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation v2w = aContext.getGXYViewXYWorldTransformation();

    int w = aContext.getGXYView().getWidth();
    int h = aContext.getGXYView().getHeight();

    try {
      // Convert point to view coordinate system
      m2w.modelPoint2worldSFCT( aPoint, this.scratchWorldPoint );
      // scratchPoint1 keeps the anchor, and scratchPoint2 below gets the offset point. Callers
      // must not rely on either after this returns.
      v2w.worldPoint2viewXYPointSFCT( this.scratchWorldPoint, this.scratchPoint1 );

      TLinGridLabel.VerticalPaintDirection verticalAlignment;
      TLinGridLabel.HorizontalPaintDirection horizontalAlignment;
      // An unknown location throws before the visibility check, even for points outside the view.
      switch ( aLocation ) {
        case NE:
          verticalAlignment = TLinGridLabel.VerticalPaintDirection.ABOVE;
          horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT;
          break;
        case NW:
          verticalAlignment = TLinGridLabel.VerticalPaintDirection.ABOVE;
          horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_LEFT;
          break;
        case SE:
          verticalAlignment = TLinGridLabel.VerticalPaintDirection.BELOW;
          horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_RIGHT;
          break;
        case SW:
          verticalAlignment = TLinGridLabel.VerticalPaintDirection.BELOW;
          horizontalAlignment = TLinGridLabel.HorizontalPaintDirection.TO_THE_LEFT;
          break;
        default:
          throw new IllegalArgumentException( "Unknown label direction: " + aLocation );
      }

      if ( TLcdCartesian.simpleRectangleContains2D( fastRound( scratchPoint1.getX() ), fastRound( scratchPoint1.getY() ), 0, 0, w, h ) ) {
        // Calculate angle for the labels.
        ILcd2DEditablePoint nextPoint = aPoint.cloneAs2DEditablePoint();
        // The point is shifted along model x by a scale-dependent offset, and the direction
        // between the two view points gives the label angle. If the shifted point lands 10 pixels
        // right and 10 pixels up, the angle is atan2(-10, 10), which is -π/4.
        double modelOffset =
                TLinMGRSGridLabelUtil.getCornerPointOrientationOffset( aSublabelID, TLinGeodeticGridReferenceUtil.getScaleInMeters( aContext.getGXYView() ) );
        nextPoint.translate2D( modelOffset, 0 );
        m2w.modelPoint2worldSFCT( nextPoint, this.scratchWorldPoint );
        v2w.worldPoint2viewXYPointSFCT( this.scratchWorldPoint, this.scratchPoint2 );

        double dx = this.scratchPoint2.getX() - this.scratchPoint1.getX();
        double dy = this.scratchPoint2.getY() - this.scratchPoint1.getY();
        double angle = Math.atan2( dy, dx );

        GridType gridType = TLinMGRSGridLabelUtil.getLabelType( aSublabelID );
        GridIntervalInfo styleInfo = styleSupport.getStyleInfo( gridType,
                                                             TLinGeodeticGridReferenceUtil.getScaleInMeters( aContext.getGXYView() ) );
        int haloThickness = styleInfo.getLabelHaloThickness();
        String labelFormat = styleInfo.getFormatString();
        String labelText = TLinMGRSGridLabelUtil.getLabelString( aSublabelID, labelFormat );
        gridLabel.setLabelHaloEnabled( haloThickness > 0 );
        gridLabel.setHaloThickness( haloThickness );
        gridLabel.setHaloColor( styleInfo.getLabelHaloColor() );
        gridLabel.setForeground( styleInfo.getLabelColor() );
        gridLabel.setFont( styleInfo.getFont() );
        gridLabel.drawString( aGraphics, labelText,
                              verticalAlignment, horizontalAlignment,
                              fastRound( this.scratchPoint1.getX() ), fastRound( this.scratchPoint1.getY() ), angle );
      }
    }
    catch ( TLcdOutOfBoundsException ignore ) {
      // doesn't need painting
    }
  }

  /**
   * Rounds half away from zero: 2.5 gives 3, -2.5 gives -3 and -2.4 gives -2. Java's int cast
   * clamps values beyond the int range, and NaN becomes 0.
   */
  private int fastRound( double aValue ) {
    if ( aValue >= 0.0 ) {
      return (int) ( aValue + 0.5 );
    }
    return (int) ( aValue - 0.5 );
  }

  /**
   * Refreshes every adaptive model for the clip and the view. All models in one call share a
   * single TLinGXYViewContext.
   */
  private class GridUpdater extends AdaptiveModelUpdater {
    @Override
    protected void doUpdate( ILcdBounds aModelClip, ILcdGXYContext aContext ) {
      boolean wasUpdated = false;
      TLinGXYViewContext viewContext = new TLinGXYViewContext( aContext );

      for ( TLinAdaptiveModel adaptiveModel : adaptiveModels ) {
        // The |= operator does not short-circuit, so every model is updated even after an earlier
        // one has reported a change.
        wasUpdated |= this.updateModel( aModelClip, adaptiveModel, viewContext );
      }

      if ( wasUpdated ) {
        sLogger.trace( "MGRS grid geometry was updated" );
      }
    }

    private boolean updateModel( ILcdBounds aModelClip, TLinAdaptiveModel aAdaptiveModel, ILinViewContext aViewContext ) {
      boolean wasUpdated = false;
      // A model that should not update for this clip and view is emptied, and emptying counts as a
      // change only if it held elements. paintGrid then skips it because its size is zero.
      if ( !aAdaptiveModel.shouldUpdate( aModelClip, aViewContext ) ) {
        boolean wasEmpty = aAdaptiveModel.size() == 0;
        if ( !wasEmpty ) {
          aAdaptiveModel.clear();
          wasUpdated = true;
        }
      }
      else {
        // Otherwise the model itself reports whether its content changed.
        wasUpdated = aAdaptiveModel.update( aViewContext );
      }
      return wasUpdated;
    }
  }
}
