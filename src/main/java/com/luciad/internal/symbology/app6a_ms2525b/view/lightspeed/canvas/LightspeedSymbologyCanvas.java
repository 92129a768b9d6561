/*
 * Translates the canvas's abstract drawing calls (lines, polylines, polygons, buffers, circles,
 * ellipses, arcs, areas, icons, text and curves) into Lightspeed style submissions on an
 * ALspStyleCollector. start must run first: it binds the object being painted, its style target,
 * coded value, symbology style, collector, context and elevation mode, and resets the counters.
 * Each draw call builds its geometry through SymbologyGeometry and passes it to
 * applyStylesToShape, which splits shape lists. applyGeometryStyles then dispatches the stroke,
 * fill, icon and label objects made by the create* factories. geometryIndex counts the geometries
 * styled since start, finish advances sequenceIndex, and the editable* skeleton calls do nothing
 * here.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.canvas;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdIcon;
import com.luciad.internal.earth.util.TLinVector3d;
import com.luciad.internal.samples.symbology.common.util.DisplacementUtil;
import com.luciad.internal.shape.TLinOrientedPoint;
import com.luciad.internal.shape.shape2D.TLinBezierCurve;
import com.luciad.internal.shape.shape2D.SubCurve;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.ILin2DEditableBuffer;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.SymbologyCanvas;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.TLinPropertyTree;
import com.luciad.internal.symbology.app6a_ms2525b.view.canvas.constraint.PointConstraint;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.util.TLinGraphicStyleSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.gxy.ILinSymbologyStyle;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.EditingGeometryStyleTargetProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.editor.SymbologyShapeProvider;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.TLinMilitarySymbologyPainterSupport;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.BufferDecorations;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.buffer.DecorationFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.fill.FillStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.geometry.ShapeGeometry;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.icon.IconStyleFactory;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.label.LabelAppenderList;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.stroke.StrokeStyler;
import com.luciad.internal.symbology.app6a_ms2525b.view.lightspeed.painter.styler.util.StyleSupport;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPointList;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.TLcdCompositeCurve;
import com.luciad.shape.shape2D.ILcd2DEditablePointList;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.transformation.ILcdModelXYZWorldTransformation;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.ILcdXYZWorldReference;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.camera.ALspViewXYZWorldTransformation;
import com.luciad.view.lightspeed.camera.TLspViewXYZWorldTransformation3D;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspFillStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.TLspLineStyle;
import com.luciad.view.lightspeed.style.TLspTextStyle;
import com.luciad.view.lightspeed.style.styler.ALspLabelStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleCollector;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.ALspStyler;

import java.awt.Color;
import java.awt.Font;

/**
 * Symbology canvas implementation for Lightspeed.
 */
public class LightspeedSymbologyCanvas implements SymbologyCanvas {

  /**
   * Line style built from the builder defaults; start submits it against the editing geometry
   * target so that target has a style.
   */
  private static final ALspStyle emptyLineStyle = TLspLineStyle.newBuilder().build();

  /**
   * Empty StrokeStyler passed where no visible outline is wanted (icons, buffer fill); because it
   * is a StrokeStyler, applyGeometryStyles takes the styler branch instead of the null branch,
   * which would submit a plain line style.
   */
  private final Object defaultStroke;
  /**
   * Always null; passed as the fill argument where no fill should be applied.
   */
  private final Object noStyle;

  /**
   * Per-object state, overwritten by every start call and read by all draw methods, so drawing
   * before start uses stale or null values.
   */
  private ALspStyleCollector styleCollector;
  private Object sourceObject;
  private Object styleTarget;
  private Object coded;
  private ILinSymbologyStyle symbologyStyle;
  /**
   * Reset to 0 in start and incremented once per leaf geometry in applyGeometryStyles; stylers
   * receive it to tell the geometries of one object apart.
   */
  private int geometryIndex;
  private TLspContext context;
  /**
   * Reset to 0 in start and incremented only by finish, then handed to the stroke, fill and icon
   * stylers.
   */
  private int sequenceIndex;
  private ILspWorldElevationStyle.ElevationMode elevationMode;
  /**
   * True only when the view uses a 3D world transformation; it decides whether icons may need a
   * displacement style.
   */
  private boolean is3D;

  private final SymbologyGeometry geometrySupport;
  private final SymbologyShapeProvider editorSupport;
  private final StyleSupport graphicStyleSupport;
  /**
   * Wraps the styler given to the constructor; drawLineEnds registers the current object and
   * context with it before drawing.
   */
  private final StyleRefreshListener styleSupport;

  public LightspeedSymbologyCanvas( SymbologyGeometry aGeometrySupport, StyleSupport aGraphicStyleSupport, ALspStyler aStyler,
                            SymbologyShapeProvider aEditorSupport ) {

    graphicStyleSupport = aGraphicStyleSupport;
    geometrySupport = aGeometrySupport;
    editorSupport = aEditorSupport;
    styleSupport = new StyleRefreshListener( aStyler );
    defaultStroke = StrokeStyler.empty();
    noStyle = null;
  }

  /**
   * Binds the per-object state used by every later draw call and resets both counters to 0. The
   * coded value, symbology style and elevation mode are all pulled from aStyle, with the style
   * support's default style as the symbology fallback.
   */
  public void start( Object aObject, Object aStyleTarget, ALspStyle aStyle, ALspStyleCollector aStyleCollector, TLspContext aContext ) {
    sourceObject = aObject;
    styleTarget = aStyleTarget;
    coded = TLinMilitarySymbologyPainterSupport.getCodedFromSymbolStyle( aStyle );
    symbologyStyle = TLinMilitarySymbologyPainterSupport.getSymbologyStyleFromLspStyle( aStyle, graphicStyleSupport.getDefaultStyle() );
    styleCollector = aStyleCollector;
    context = aContext;
    geometryIndex = 0;
    sequenceIndex = 0;
    elevationMode = TLinMilitarySymbologyPainterSupport.getElevationModeFromLspStyle( aStyle );
    is3D = aContext.getViewXYZWorldTransformation() instanceof TLspViewXYZWorldTransformation3D;

    // Label collectors get no editing geometry, matching submitStyles, which also skips label
    // collectors.
    if ( !( aStyleCollector instanceof ALspLabelStyleCollector ) ) {
      // Submit an empty line style for the editing geometry.
      EditingGeometryStyleTargetProvider editTargetProvider = new EditingGeometryStyleTargetProvider( editorSupport, aStyleTarget, aStyle );
      aStyleCollector
          .object( aObject )
          .geometry( editTargetProvider )
          .style( emptyLineStyle )
          .submit();
    }
  }

  /**
   * Returns the style's corner smoothness only for rounded shapes; for example, with a smoothness
   * of 0.3, a rounded call passes 0.3 and a sharp one passes 0.
   */
  private double cornerFactor( boolean aRounded ) {
    return aRounded ? this.symbologyStyle.getCornerSmoothness() : 0;
  }

  //
  // Editor skeleton shape drawing methods.
  // Lightspeed does not react to these method calls.
  //

  @Override
  public void editablePoints( ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aSkeleton ) {
    // do nothing
  }

  @Override
  public void editablePolyline( ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded ) {
    // do nothing
  }

  @Override
  public void editablePolygon( ILcd2DEditablePointList aPointList, PointConstraint aConstraint, boolean aRounded ) {
    // do nothing
  }

  @Override
  public void editableBuffer( ILin2DEditableBuffer aBuffer, PointConstraint aConstraint, boolean aRounded ) {
    // do nothing
  }

  @Override
  public void editableCircle( ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex ) {
    // do nothing
  }

  @Override
  public void editableEllipse( ILcd2DEditablePointList aPoints, int aCenterIndex, int aAxis1Index, int aAxis2Index ) {
    // do nothing
  }

  @Override
  public void editableArc( ILcd2DEditablePointList aPoints, int aCenterIndex, int aPointIndex, double aAngle ) {
    // do nothing
  }

  @Override
  public void editableShape( ILcdShape aShape ) {
    // do nothing
  }

  /**
   * The plain polyline is kept as the original geometry for the stylers, while the rounded version
   * is the geometry actually painted.
   */
  @Override
  public void drawLine( Object aStroke, Object aLabel, boolean aRounded, ILcdPoint... aPoints ) {
    ILcdPointList pl = geometrySupport.polylineOfPoints( aPoints );
    applyStylesToShape( pl, geometrySupport.roundedLineOf( pl, cornerFactor( aRounded ) ), aStroke, null, null, aLabel );
  }

  @Override
  public void drawPolyline( Object aStroke, Object aLabel, boolean aPartitioned, boolean aRounded, ILcdPointList aPointList ) {
    // Partitioning only matters with three or more points, since two points already form a single
    // segment; otherwise the whole list is styled as one rounded line.
    if ( aPartitioned && aPointList.getPointCount() > 2 ) {
      if ( aRounded ) {
        ILcdShape roundedLine = geometrySupport.roundedLineOf( aPointList, cornerFactor( true ) );
        drawCurveSegments( aStroke, aLabel, aPointList, roundedLine );
      } else {
        drawPolylineSegments( aStroke, aLabel, aPointList );
      }
    } else {
      applyStylesToShape( aPointList, geometrySupport.roundedLineOf( aPointList, cornerFactor( aRounded ) ), aStroke, null, null, aLabel );
    }
  }

  /**
   * Splits a rounded line into separately styled pieces. For curves [L0, B1, L2, B3, L4] it yields
   * L0 plus the first half of B1, then the second half of B1, L2 and the first half of B3, then
   * the second half of B3 and L4. Each bezier therefore meets its neighbours at its midpoint. If
   * the rounded line is not a composite curve, straight segments are drawn instead.
   */
  private void drawCurveSegments( Object aStroke, Object aLabel, ILcdPointList aPointList, ILcdShape aRoundedLine ) {
    if ( aRoundedLine instanceof ILcdCompositeCurve ) {
      ILcdCompositeCurve compositeCurve = (ILcdCompositeCurve) aRoundedLine;
      // The index is advanced inside the body, twice when a bezier precedes the next straight
      // part, so each curve is consumed once.
      for ( int currentIndex = 0; currentIndex < compositeCurve.getCurves().size(); ) {
        // Draw all curves and the straight lines between them as individual segments.
        // We paint both halves of the bezier curves to ensure they always connect together.
        TLcdCompositeCurve segmentCurve = new TLcdCompositeCurve();
        ILcdCurve curve = compositeCurve.getCurves().get( currentIndex++ );
        if ( curve instanceof TLinBezierCurve ) {
          segmentCurve.getCurves().add( new SubCurve( curve, 0.5, 0.5 ) );
          // Assume there is always a non bezier curve after a bezier curve until we reach the final part
          curve = compositeCurve.getCurves().get( currentIndex++ );
        }
        segmentCurve.getCurves().add( curve );

        // If we aren't the last part, also add the start of the bezier curve
        if ( currentIndex < compositeCurve.getCurves().size() ) {
          curve = compositeCurve.getCurves().get( currentIndex );
          if ( curve instanceof TLinBezierCurve ) {
            segmentCurve.getCurves().add( new SubCurve( curve, 0.0, 0.5 ) );
          }
        }
        // Each piece is both original and painted geometry, so it gets its own geometryIndex and
        // its own label application.
        applyStylesToShape( segmentCurve, segmentCurve, aStroke, null, null, aLabel );
      }
    } else {
      drawPolylineSegments( aStroke, aLabel, aPointList );
    }
  }

  /**
   * A list of n points gives n-1 two-point polylines, each styled on its own; lists with fewer
   * than two points draw nothing.
   */
  private void drawPolylineSegments( Object aStroke, Object aLabel, ILcdPointList aPointList ) {
    for ( int i = 0; i < aPointList.getPointCount() - 1; i++ ) {
      ILcdPolyline pl = geometrySupport.polylineOfPoints( aPointList.getPoint( i ), aPointList.getPoint( i + 1 ) );
      applyStylesToShape( pl, pl, aStroke, null, null, aLabel );
    }
  }

  @Override
  public void drawIcons( Object aIcon, Object aLabel, ILcdPointList aPoints ) {
    // if the pointlist has multiple points, this is an arrow
    // otherwise we only have one point that's the location of the icon
    if ( aPoints.getPointCount() > 1 ) {
      // Several points are drawn as a line carrying the icon; a single point places the icon at
      // that point.
      applyStylesToShape( aPoints, geometrySupport.lineOf( aPoints ), defaultStroke, noStyle, aIcon, aLabel );
    } else {
      applyStylesToShape( aPoints, aPoints.getPoint( 0 ), defaultStroke, noStyle, aIcon, aLabel );
    }
  }

  /**
   * The oriented point carries the azimuth into the geometry so the icon style can rotate with it.
   */
  @Override
  public void drawIcon( Object aIcon, Object aLabel, ILcdPoint aPoint, double aAzimuth ) {
    // rotate the icon using a TLinOrientedPoint implementation
    applyStylesToShape( aPoint, new TLinOrientedPoint( aPoint, aAzimuth ), defaultStroke, noStyle, aIcon, aLabel );
  }

  @Override
  public void drawPolygon( Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aRounded ) {
    // Rejects lists with fewer than two points before any style is submitted.
    if ( aPointList.getPointCount() < 2 ) {
      throw new IllegalArgumentException( aPointList + " polygon requires at least 2 points, got " + aPointList.getPointCount() );
    }
    applyStylesToShape( aPointList, geometrySupport.roundedPolygonOf( aPointList, cornerFactor( aRounded ) ), aStroke, aFill, null, aLabel );
  }

  /**
   * The width is doubled before building, so a width of 5 gives a buffer built with 10. shapes[1]
   * receives the fill with the empty stroke, and shapes[0] receives the outline. The fill is
   * submitted before the outline, no label is ever applied, and the buffer is still built when
   * both stroke and fill are null.
   */
  @Override
  public void drawBuffer( Object aStroke, Object aFill, ILcdPointList aPointList, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned ) {
    final double roundness = cornerFactor( aRounded );
    final ILcdShape[] shapes = geometrySupport.buildBuffer( aPointList, aWidth * 2, (BufferDecorations) aDecoration, roundness, aPartitioned );
    if ( aFill != null ) {
      applyStylesToShape( aPointList, shapes[1], defaultStroke, aFill, null, null );
    }
    if ( aStroke != null ) {
      applyStylesToShape( aPointList, shapes[0], aStroke, noStyle, null, null );
    }
  }

  @Override
  public void drawPointBuffer( Object aStroke, Object aFill, double aWidth, Object aDecoration, boolean aRounded, boolean aPartitioned, ILcdPoint... aPoints ) {
    // Wraps the loose points in an editable point list so the point buffer reuses drawBuffer
    // unchanged.
    ILcd2DEditablePointList pointList = geometrySupport.editablePoints( aPoints );
    drawBuffer( aStroke, aFill, pointList, aWidth, aDecoration, aRounded, aPartitioned );
  }

  @Override
  public void drawCircle( Object aStroke, Object aFill, Object aLabel, ILcdPoint aCenter, ILcdPoint aPoint ) {
    // For circles, ellipses, arcs, bulged lines and arc bands, the built shape serves as both the
    // original and the painted geometry.
    ILcdShape circle = geometrySupport.circle( aCenter, aPoint );
    applyStylesToShape( circle, circle, aStroke, aFill, null, aLabel );
  }

  @Override
  public void drawEllipse( Object aStroke, Object aFill, ILcdPoint aCenter, ILcdPoint aAxis1, ILcdPoint aAxis2 ) {
    ILcdShape ellipse = geometrySupport.ellipse( aCenter, aAxis1, aAxis2 );
    applyStylesToShape( ellipse, ellipse, aStroke, aFill, null, null );
  }

  @Override
  public void drawArc( Object aStroke, ILcdPoint aCenter, ILcdPoint aPoint, double aAngle ) {
    ILcdShape arc = geometrySupport.arcByCenterPoint( aCenter, aPoint, aAngle );
    applyStylesToShape( arc, arc, aStroke, null, null, null );
  }

  @Override
  public void drawBulgedLine( Object aStroke, ILcdPoint aP1, ILcdPoint aP2, double aBulgeFactor ) {
    ILcdCurve arc = geometrySupport.arcByBulge( aP1, aP2, aBulgeFactor );
    applyStylesToShape( arc, arc, aStroke, null, null, null );
  }

  @Override
  public void drawArcBand( Object aStroke, Object aLabel, ILcdPoint aCenter, double aMinRadius, double aMaxRadius, double aStartAngle, double aArcAngle ) {
    ILcdShape arcBand = geometrySupport.arcBand( aCenter, aMinRadius, aMaxRadius, aStartAngle, aArcAngle );
    applyStylesToShape( arcBand, arcBand, aStroke, null, null, aLabel );
  }

  /**
   * The font comes from the symbology style and the colour is resolved for the coded value. When
   * textStyleTarget returns null nothing is submitted. The fill style carries the resolved colour,
   * and neither counter changes here.
   */
  @Override
  public void drawText( String aText, ILcdPoint aP1, ILcdPoint aP2, double aHeight ) {
    Font font = TLinGraphicStyleSupport.getFont( symbologyStyle );
    Color color = graphicStyleSupport.resolveColor( coded, symbologyStyle, null );

    ALspStyleTargetProvider text = geometrySupport.textStyleTarget( aText, font, aP1, aP2, aHeight, context );
    if ( text == null ) {
      return;
    }

    ALspStyle[] styles = {
        TLspTextStyle.newBuilder().font( font ).elevationMode( elevationMode ).build(),
        TLspFillStyle.newBuilder().color( color ).elevationMode( elevationMode ).build()
    };
    // Use stp directly as styles are done relative to the geometry of the label, not the geometry of some other object
    submitStyles( text, styles );
  }

  @Override
  public void drawArea( Object aStroke, Object aFill, Object aLabel, ILcdPointList aPointList, boolean aPartitioned ) {
    // The bounding shape built from the point list, partitioned or not, is styled as one geometry;
    // if it is a shape list, its parts lose fill and label in applyStylesToShape.
    ILcdShape bounds = geometrySupport.boundingShape( aPointList, aPartitioned );
    applyStylesToShape( bounds, bounds, aStroke, aFill, null, aLabel );
  }

  /**
   * The icon style is created here only to measure the icon; the icon itself is submitted through
   * applyStylesToShape. Lines are then clipped to a box 1.1 times the icon size, so a 32 by 20
   * icon gives view offsets of 35.2 by 22.0.
   */
  @Override
  public void drawIconWithLines( Object aIcon, Object[] aStroke, ILcdPoint aPoint, ILcdPointList aLineEndPoints ) {
    ShapeGeometry stp = new ShapeGeometry( aPoint );
    TLspIconStyle iconStyle = ( (IconStyleFactory) aIcon ).createStyle( sourceObject, aPoint, styleTarget, coded, symbologyStyle, sequenceIndex, elevationMode, graphicStyleSupport, geometrySupport, stp );

    applyStylesToShape( aPoint, aPoint, defaultStroke, noStyle, aIcon, null );

    ILcdIcon icon = iconStyle.getIcon();
    int iconWidth = icon.getIconWidth();
    int iconHeight = icon.getIconHeight();
    drawLineEnds( aStroke, aPoint, iconWidth * 1.1, iconHeight * 1.1, aLineEndPoints );
  }

  @Override
  public void drawCurve( Object aStroke, ILcdCurve aCurve ) {
    applyStylesToShape( aCurve, aCurve, aStroke, null, null, null );
  }

  @Override
  public void drawShape( Object aIcon, Object aStroke, Object aFill, Object aLabel, ILcdShape aShape ) {
    // The shape takes stroke, fill and label; an icon, if any, goes to the focus point as a
    // separate geometry with its own geometryIndex.
    applyStylesToShape( aShape, aShape, aStroke, aFill, null, aLabel );
    if ( aIcon != null )
      applyStylesToShape( aShape.getFocusPoint(), aShape.getFocusPoint(), null, null, aIcon, null );
  }

  @Override
  public void finish() {
    // geometryIndex is left as is; only the next start resets it.
    sequenceIndex++;
  }

  /**
   * Draws one line from the symbol point toward each end point, starting where the line leaves a
   * view-sized box around the icon. It falls back to lines from the symbol point itself when the
   * symbol cannot be transformed or is outside the 3D frustum.
   */
  private void drawLineEnds( Object[] aStroke, ILcdPoint aPoint, double aViewOffsetX, double aViewOffsetY, ILcdPointList aLineEndPoints ) {
    styleSupport.register( sourceObject, context );

    Object[] strokes = aStroke;
    // When the counts differ, the first strokes are reused in order and any extra end point takes
    // stroke 0; for example, 1 stroke and 3 end points gives [s0, s0, s0].
    if ( aStroke.length != aLineEndPoints.getPointCount() ) {
      // Duplicate the strokes.
      strokes = new Object[aLineEndPoints.getPointCount()];
      for ( int i = 0; i < strokes.length; i++ ) {
        if ( i < aStroke.length ) {
          strokes[i] = aStroke[i];
        } else {
          strokes[i] = aStroke[0];
        }
      }
    }

    // The symbol point must map to world space before the box can be built; on failure every line
    // starts at the symbol point.
    ILcdModelXYZWorldTransformation m2w = context.getModelXYZWorldTransformation();
    TLinVector3d pointW = new TLinVector3d();

    try {
      m2w.modelPoint2worldSFCT( aPoint, pointW );
    } catch ( TLcdOutOfBoundsException e ) {
      // Fall back method: draw the lines from the symbol location itself
      for ( int i = 0, n = aLineEndPoints.getPointCount(); i < n; i++ ) {
        ILcdShape line = geometrySupport.roundedLine( 0.0, new ILcdPoint[]{ aPoint, aLineEndPoints.getPoint( i ) } );
        applyStylesToShape( line, line, strokes[i], null, null, null );
      }
      return;
    }

    // Offsets are in view pixels; multiplying by the feature scale keeps the box matched to the
    // icon size when features are scaled.
    double featureScale = context.getViewXYZWorldTransformation().getFeatureScale();

    // Scale view offsets with feature scale to keep constant size when the view is scaled.
    aViewOffsetX *= featureScale;
    aViewOffsetY *= featureScale;

    // Create a coordinate system at the symbol location.
    TLinVector3d u = new TLinVector3d();
    TLinVector3d v = new TLinVector3d();

    boolean fallback = false;

    ALspViewXYZWorldTransformation v2w = context.getViewXYZWorldTransformation();
    // In 3D a point outside the frustum cannot be projected reliably, so the fall back is used.
    if ( v2w instanceof TLspViewXYZWorldTransformation3D && !v2w.getFrustum().isPointVisible( pointW ) ) {
      fallback = true;
    } else {
      TLinVector3d pointV = new TLinVector3d(), pointWOffset = new TLinVector3d();

      // Get the u vector in world space.
      v2w.worldPoint2ViewSFCT( pointW, pointV );
      // Moving the projected point one pixel right and mapping it back gives the world vector of
      // one view pixel in x; scaling by half the offset makes u the box's half width, e.g. 17.6
      // pixels for an offset of 35.2.
      pointV.translate2D( 1.0, 0.0 );
      v2w.viewPoint2WorldSFCT( pointV, pointWOffset );
      u.sub( pointWOffset, pointW );
      // Scale with the view offset.
      u.scale( aViewOffsetX / 2.0 );

      // Get the v vector in world space.
      v2w.worldPoint2ViewSFCT( pointW, pointV );
      // Same for one pixel down the view's y axis, giving v as the box's half height.
      pointV.translate2D( 0.0, 1.0 );
      v2w.viewPoint2WorldSFCT( pointV, pointWOffset );
      v.sub( pointWOffset, pointW );
      // Scale with the view offset.
      v.scale( aViewOffsetY / 2.0 );

      // Get the model to world transformation for this coordinate system. Use a custom topocentric reference.
      ILcdXYZWorldReference worldReference = context.getXYZWorldReference();
      // In a geocentric world, the box corners and end points are moved into a topocentric frame
      // at the symbol, so the intersections below can use only x and y (east and north). Other
      // world references use world x and y directly.
      if ( worldReference instanceof ILcdGeocentricReference ) {
        ILcdGeocentricReference geocentricReference = (ILcdGeocentricReference) worldReference;

        TLcdTopocentricReference topoCentricRef = new TLcdTopocentricReference( geocentricReference.getGeodeticDatum(), aPoint );

        TLcdDefaultModelXYZWorldTransformation geocToTopocentric = new TLcdDefaultModelXYZWorldTransformation();
        geocToTopocentric.setModelReference( (ILcdModelReference) geocentricReference );
        geocToTopocentric.setXYZWorldReference( topoCentricRef );

        TLinVector3d geocVec = new TLinVector3d();

        // Move the u and v vectors into the topocentric world; the origin becomes (0, 0, 0).
        // In the topocentric reference x = east, y = north, z = up.
        geocVec.add( pointW, u );
        try {
          geocToTopocentric.modelPoint2worldSFCT( geocVec, u );
        } catch ( TLcdOutOfBoundsException e ) {
          // If this fails, use the fall back method.
          fallback = true;
        }
        geocVec.add( pointW, v );
        try {
          geocToTopocentric.modelPoint2worldSFCT( geocVec, v );
        } catch ( TLcdOutOfBoundsException e ) {
          // If this fails, use the fall back method.
          fallback = true;
        }
        // The symbol sits at the topocentric origin, so the centre becomes (0, 0, 0).
        pointW.set( 0.0, 0.0, 0.0 );

        TLcdDefaultModelXYZWorldTransformation modelToTopocentric = new TLcdDefaultModelXYZWorldTransformation();
        modelToTopocentric.setModelReference( m2w.getModelReference() );
        modelToTopocentric.setXYZWorldReference( topoCentricRef );
        // End points are later transformed with this topocentric transformation so they share the
        // box's frame.
        m2w = modelToTopocentric;
      }
    }

    if ( fallback ) {
      // Fall back method: draw the lines from the symbol location itself
      for ( int i = 0, n = aLineEndPoints.getPointCount(); i < n; i++ ) {
        ILcdShape line = geometrySupport.roundedLine( 0.0, new ILcdPoint[]{ aPoint, aLineEndPoints.getPoint( i ) } );
        applyStylesToShape( line, line, strokes[i], null, null, null );
      }
      return;
    }

    // For each end point, the centre-to-end line is intersected with the lines of the four box
    // edges (centre ± u ± v). The smallest non-negative parameter is kept, which for a ray from
    // the box centre is where it leaves the box.
    for ( int i = 0, n = aLineEndPoints.getPointCount(); i < n; i++ ) {
      ILcdPoint endM = aLineEndPoints.getPoint( i );

      try {
        TLinVector3d endW = new TLinVector3d();
        m2w.modelPoint2worldSFCT( endM, endW );

        // Get 4 intersections and find out which one is closest.
        TLinVector3d startW = new TLinVector3d();
        double startDist = Double.MAX_VALUE;
        TLinVector3d tmpW = new TLinVector3d();
        double topDist = intersectSegment( pointW.x, pointW.y, endW.x, endW.y, pointW.x - u.x + v.x, pointW.y - u.y + v.y, pointW.x + u.x + v.x, pointW.y + u.y + v.y, tmpW );
        if ( topDist < startDist ) {
          startDist = topDist;
          startW.set( tmpW );
        }
        double bottomDist = intersectSegment( pointW.x, pointW.y, endW.x, endW.y, pointW.x - u.x - v.x, pointW.y - u.y - v.y, pointW.x + u.x - v.x, pointW.y + u.y - v.y, tmpW );
        if ( bottomDist < startDist ) {
          startDist = bottomDist;
          startW.set( tmpW );
        }
        double leftDist = intersectSegment( pointW.x, pointW.y, endW.x, endW.y, pointW.x - u.x - v.x, pointW.y - u.y - v.y, pointW.x - u.x + v.x, pointW.y - u.y + v.y, tmpW );
        if ( leftDist < startDist ) {
          startDist = leftDist;
          startW.set( tmpW );
        }
        double rightDist = intersectSegment( pointW.x, pointW.y, endW.x, endW.y, pointW.x + u.x - v.x, pointW.y + u.y - v.y, pointW.x + u.x + v.x, pointW.y + u.y + v.y, tmpW );
        if ( rightDist < startDist ) {
          startDist = rightDist;
          startW.set( tmpW );
        }

        // A line is drawn only when the exit point is nearer the centre than the end point; end
        // points inside the box get no line.
        if ( TLcdCartesian.squaredDistance3D( pointW, startW ) < TLcdCartesian.squaredDistance3D( pointW, endW ) ) {

          // Use start point of the draw line.
          // Convert to M.
          ILcd3DEditablePoint startM = aPoint.cloneAs3DEditablePoint();
          m2w.worldPoint2modelSFCT( startW, startM );
          // Set to old z.
          startM.move3D( startM.getX(), startM.getY(), aPoint.getZ() );
          ILcdShape line = geometrySupport.roundedLine( 0.0, new ILcdPoint[]{ startM, endM } );
          applyStylesToShape( line, line, strokes[i], null, null, null );
        }
      } catch ( TLcdOutOfBoundsException e ) {
        // A failed transformation for one end point only affects that line, which then starts at
        // the symbol point.
        ILcdShape line = geometrySupport.roundedLine( 0.0, new ILcdPoint[]{ aPoint, endM } );
        applyStylesToShape( line, line, strokes[i], null, null, null );
      }
    }
  }

  /**
   * Returns the parameter s along start to end where that line meets the infinite line through
   * (X0, Y0)-(X1, Y1): 0 at the start, 1 at the end, with values above 1 allowed. Parallel lines
   * or s < 0 return positive infinity and leave the output untouched. For example, start (0,0),
   * end (10,0) and edge (2,-1)-(2,1) give denom -20, s 0.2 and point (2,0).
   */
  private double intersectSegment( double aXs, double aYs, double aXe, double aYe, double aX0, double aY0, double aX1, double aY1, TLinVector3d aIntersectionSFCT ) {
    double denom = ( aYe - aYs ) * ( aX1 - aX0 ) - ( aXe - aXs ) * ( aY1 - aY0 );
    if ( Math.abs( denom ) < 1.0e-10 ) {
      // The 2 lines are parallel
      return Double.POSITIVE_INFINITY;
    }
    // Parameter of the intersection along the start-end line.
    double s = ( ( aXs - aX0 ) * ( aY1 - aY0 ) - ( aYs - aY0 ) * ( aX1 - aX0 ) ) / denom;
    if ( s < 0 ) {
      return Double.POSITIVE_INFINITY;
    }
    // Only x and y are written, since the intersection is computed in the plane.
    aIntersectionSFCT.move2D(
        aXs + s * ( aXe - aXs ),
        aYs + s * ( aYe - aYs )
    );
    return s;
  }

  /**
   * The factories build the only stroke, fill, label, icon and decoration objects that
   * applyGeometryStyles accepts; other types passed back to draw calls raise
   * IllegalArgumentException.
   */
  @Override
  public Object createStroke( TLinPropertyTree aLine ) {
    return toStrokeStyle( aLine );
  }

  public StrokeStyler toStrokeStyle( TLinPropertyTree aStroke ) {
    return StrokeStyler.fromTree( aStroke );
  }

  @Override
  public Object createFill( TLinPropertyTree aFill ) {
    return FillStyler.create( aFill );
  }

  @Override
  public Object createLabel( TLinPropertyTree aLabel ) {
    return LabelAppenderList.create( aLabel );
  }

  @Override
  public Object createIcon( TLinPropertyTree aIcon ) {
    return IconStyleFactory.create( aIcon );
  }

  @Override
  public Object createDecoration( TLinPropertyTree aDecoration, Object aBufferStroke, Object aBufferFill ) {
    // The decoration receives this canvas along with the buffer's stroke and fill.
    return DecorationFactory.createDecoration(
        aDecoration,
        this,
        aBufferStroke,
        aBufferFill
    );
  }

  /**
   * Shape lists are handled one element at a time, recursively. Each element keeps only the
   * stroke; fill, icon and label are dropped. Every leaf becomes a ShapeGeometry and takes its own
   * geometryIndex.
   */
  private void applyStylesToShape( Object aOriginalGeometry, ILcdShape aGeometry, Object aStroke, Object aFill, Object aIcon, Object aLabel ) {
    if ( aGeometry instanceof ILcdShapeList ) {
      // handle shapelist geometries one by one
      ILcdShapeList sl = (ILcdShapeList) aGeometry;
      for ( int i = 0; i < sl.getShapeCount(); i++ ) {
        applyStylesToShape( aOriginalGeometry, sl.getShape( i ), aStroke, noStyle, null, null );
      }
    } else {
      applyGeometryStyles(
          aOriginalGeometry,
          new ShapeGeometry( aGeometry ),
          aStroke, aFill, aIcon, aLabel
      );
    }
  }

  /**
   * Styles are applied in the order stroke, fill, icon, label; the label step reuses the line
   * style from the stroke step, so stroke must come first. An unsupported type throws only after
   * the earlier steps have already submitted their styles.
   */
  private void applyGeometryStyles(
      Object aOriginalGeometry,
      ShapeGeometry aGeometry,
      Object aStroke, Object aFill, Object aIcon, Object aLabel
  ) {
    ALspStyle lineStyle;
    if ( aStroke instanceof StrokeStyler ) {
      lineStyle = ( (StrokeStyler) aStroke ).createStyle(
          sourceObject, aOriginalGeometry, styleTarget, geometryIndex, aGeometry, coded, symbologyStyle, sequenceIndex, elevationMode, graphicStyleSupport, geometrySupport
      );
      ( (StrokeStyler) aStroke ).apply(
          sourceObject, aOriginalGeometry, styleTarget, geometryIndex, aGeometry, lineStyle, coded, symbologyStyle, elevationMode, graphicStyleSupport, geometrySupport,
          styleCollector
      );
    } else if ( aStroke != null ) {
      throw new IllegalArgumentException( "Unsupported stroke style " + aStroke );
    } else {
      // With no stroke given, a plain line style is built from the coded value and symbology style
      // and submitted straight to the collector.
      lineStyle = StrokeStyler.createPlainStyle( coded, symbologyStyle, geometryIndex, aGeometry, sequenceIndex, elevationMode, graphicStyleSupport, geometrySupport );
      submitStyles( aGeometry, lineStyle );
    }

    if ( aFill instanceof FillStyler ) {
      ( (FillStyler) aFill ).addFill(
          sourceObject, aOriginalGeometry, styleTarget, aGeometry, coded, symbologyStyle, sequenceIndex, elevationMode, graphicStyleSupport, geometrySupport, styleCollector
      );
    } else if ( aFill != null ) {
      throw new IllegalArgumentException( "Unsupported fill style " + aFill );
    }

    if ( aIcon instanceof IconStyleFactory ) {
      // The icon's elevation mode is derived per shape from the object's mode, since non-icon
      // symbols may need a different one for their icons.
      ILspWorldElevationStyle.ElevationMode iconElevationMode = TLinMilitarySymbologyPainterSupport.getIconElevationModeForNonIconSymbol( aGeometry.getShape(), elevationMode );
      TLspIconStyle iconStyle = ( (IconStyleFactory) aIcon ).createStyle(
          sourceObject, aOriginalGeometry, styleTarget, coded, symbologyStyle, sequenceIndex, iconElevationMode, graphicStyleSupport, geometrySupport, aGeometry
      );
      // When displacement is needed (it depends on is3D, the shape and the icon's elevation mode),
      // a displacement style sized from the icon goes out with the icon style.
      if ( DisplacementUtil.isDisplacementNeeded( is3D, aGeometry.getShape(), iconElevationMode ) ) {
        submitStyles( aGeometry,
                      iconStyle,
                      DisplacementUtil.createDisplacementStyle( iconStyle.getIcon() ) );
      } else {
        submitStyles( aGeometry, iconStyle );
      }
    } else if ( aIcon != null ) {
      throw new IllegalArgumentException( "Unsupported icon style " + aIcon );
    }

    if ( aLabel instanceof LabelAppenderList ) {
      ( (LabelAppenderList) aLabel ).apply(
          sourceObject, styleTarget, geometryIndex, aGeometry, lineStyle, coded, symbologyStyle, elevationMode, graphicStyleSupport, geometrySupport, styleCollector
      );
    } else if ( aLabel != null ) {
      throw new IllegalArgumentException( "Unsupported label style " + aLabel );
    }

    // advance to next geometry of this draw step
    geometryIndex += 1;
  }

  /**
   * Does nothing for label collectors, as in start; labels reach the collector only through
   * LabelAppenderList.apply.
   */
  private void submitStyles( ALspStyleTargetProvider aStp, ALspStyle... aStyles ) {
    if ( !( styleCollector instanceof ALspLabelStyleCollector ) ) {
      styleCollector
          .object( sourceObject )
          .styles( aStyles )
          .geometry( aStp )
          .submit();
    }
  }
}
