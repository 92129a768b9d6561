package com.luciad.format.database.gxy;

import com.luciad.gui.ILcdIcon;
import com.luciad.shape.ILcdArc;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCircle;
import com.luciad.shape.ILcdComplexPolygon;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.ILcdPolygon;
import com.luciad.shape.ILcdPolyline;
import com.luciad.shape.ILcdPolypoint;
import com.luciad.shape.ILcdShapeList;
import com.luciad.shape.shape2D.ILcd2DEditableArc;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditableCircle;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;
import com.luciad.shape.shape2D.ILcd2DEditablePolygon;
import com.luciad.shape.shape2D.ILcd2DEditablePolyline;
import com.luciad.shape.shape2D.ILcd2DEditablePolypoint;
import com.luciad.shape.shape3D.ILcd3DEditablePolygon;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.painter.TLcdGXYArcPainter;
import com.luciad.view.gxy.painter.TLcdGXYBoundsPainter;
import com.luciad.view.gxy.painter.TLcdGXYCirclePainter;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.painter.TLcdGXYShapeListPainter;

/**
 * <p>
 * This component provides a painter and an editor for rendering database shapes in
 * GXY views.
 * </p> <p>
 * For shape types that this painter provider does not know, no painter and editor will be provided.
 * </p> <p>
 * One painter instance is shared by all objects of the same shape type.
 * </p> <p>
 * The parameters that can be changed are the line style, the fill style, the icons, the scale, the
 * scaling mode and the area paint mode.
 * </p>
 */
public class TLcdDatabaseGXYPainterProvider implements ILcdGXYEditorProvider, ILcdGXYPainterProvider {

  /**
   * Only one painter and one editor for each class of database's shape types. These objects hold
   * the domain object data that will be painted and/or edited.
   */
  private TLcdGXYIconPainter iconPainter;
  private TLcdGXYPointListPainter polypointPainter;
  private TLcdGXYPointListPainter polylinePainter;
  private TLcdGXYPointListPainter polygonPainter;
  private TLcdGXYPointListPainter complexPolygonPainter;
  private TLcdGXYBoundsPainter boundsPainter;
  private TLcdGXYCirclePainter circlePainter;
  private TLcdGXYArcPainter arcPainter;
  private TLcdGXYShapeListPainter shapeListPainter;

  //Whether this instance uses painting cache or not
  private boolean paintCache;

  /**
   * Creates a new painter provider that is configured with the default line style of the painters
   * and their default fill style.
   *
   * @param aPaintCache <code>true</code> to use the paint cache, <code>false</code> to not use the cache.
   */
  public TLcdDatabaseGXYPainterProvider( boolean aPaintCache ) {
    this( aPaintCache, null, null );
  }

  /**
   * Creates a new painter provider with the given line and fill styles.
   *
   * @param aPaintCache <code>true</code> to use the paint cache, <code>false</code> otherwise.
   * @param aLineStyle  the line style for the painters. Can be a <code>null</code> value, in which
   *                    case the painters keep their own line style.
   * @param aFillStyle  the fill style for area-shaped objects. Can be a <code>null</code> value, in
   *                    which case the painters keep their own fill style and area paint mode.
   */
  public TLcdDatabaseGXYPainterProvider( boolean aPaintCache, ILcdGXYPainterStyle aLineStyle,
                                         ILcdGXYPainterStyle aFillStyle ) {
    // Kept only so that clone() can pass the same flag to the copy; the painters hold the setting
    // they actually use.
    paintCache = aPaintCache;

    // Features one painter of the appropriate type per domain object type supported.
    polypointPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POINT );
    // The polypoint, polyline and polygon painters are separate instances even where the
    // constructor argument matches, so styling one never changes another.
    polylinePainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.POLYLINE );
    complexPolygonPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.OUTLINED_FILLED );
    polygonPainter = new TLcdGXYPointListPainter( TLcdGXYPointListPainter.OUTLINED_FILLED );
    boundsPainter = new TLcdGXYBoundsPainter();
    circlePainter = new TLcdGXYCirclePainter();
    arcPainter = new TLcdGXYArcPainter();
    iconPainter = new TLcdGXYIconPainter();

    // Every painter built above gets the same cache flag.
    polypointPainter.setPaintCache( aPaintCache );
    polylinePainter.setPaintCache( aPaintCache );
    complexPolygonPainter.setPaintCache( aPaintCache );
    polygonPainter.setPaintCache( aPaintCache );
    boundsPainter.setPaintCache( aPaintCache );
    circlePainter.setPaintCache( aPaintCache );
    arcPainter.setPaintCache( aPaintCache );

    //Set the style of the painters when one is given
    if ( aLineStyle != null ) {
      // A null style is skipped, so the painters keep the line style they were constructed with.
      setLineStyle( aLineStyle );
    }
    if ( aFillStyle != null ) {
      setFillStyle( aFillStyle );
      // The area paint mode changes only together with a fill style; without one the painters keep
      // their own mode.
      setAreaPaintMode( 2 );
    }

    // The shape list painter delegates its elements back to this provider
    shapeListPainter = new TLcdGXYShapeListPainter();
    // Elements of a shape list are resolved through this provider, so they get the same shared
    // painters and editors, and their setObject calls replace the object of those painters.
    shapeListPainter.setShapeGXYPainterProvider( this );
    shapeListPainter.setShapeGXYEditorProvider( this );
  }

  /**
   * Returns a shared painter already bound to aObject. The next call for the same shape type
   * rebinds that instance, so use the result before asking again.
   */
  public ILcdGXYPainter getGXYPainter( Object aObject ) {
    // The first matching check wins. An object implementing several shape interfaces gets the
    // painter of the earliest branch.
    if ( aObject instanceof ILcdPoint ) {
      iconPainter.setObject( aObject );
      return iconPainter;
    }
    // Complex polygons are tested before plain polygons, so an object implementing both gets the
    // complex polygon painter. Swapping these branches changes which painter it receives.
    if ( aObject instanceof ILcdComplexPolygon ) {
      complexPolygonPainter.setObject( aObject );
      return complexPolygonPainter;
    }
    if ( aObject instanceof ILcdPolygon ) {
      polygonPainter.setObject( aObject );
      return polygonPainter;
    }
    if ( aObject instanceof ILcdPolyline ) {
      polylinePainter.setObject( aObject );
      return polylinePainter;
    }
    if ( aObject instanceof ILcdPolypoint ) {
      polypointPainter.setObject( aObject );
      return polypointPainter;
    }
    if ( aObject instanceof ILcdBounds ) {
      boundsPainter.setObject( aObject );
      return boundsPainter;
    }
    if ( aObject instanceof ILcdCircle ) {
      circlePainter.setObject( aObject );
      return circlePainter;
    }
    if ( aObject instanceof ILcdArc ) {
      arcPainter.setObject( aObject );
      return arcPainter;
    }
    if ( aObject instanceof ILcdShapeList ) {
      shapeListPainter.setObject( aObject );
      return shapeListPainter;
    }
    // Unknown types get no painter. Null also ends here, because instanceof is false for null.
    return null;
  }

  /**
   * Returns the same instance that getGXYPainter hands out, bound to aObject. Apart from complex
   * polygons and shape lists, only editable subtypes match, so a read-only shape can be painted
   * but gets no editor.
   */
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    if ( aObject instanceof ILcd2DEditablePoint ) {
      iconPainter.setObject( aObject );
      return iconPainter;
    }
    if ( aObject instanceof ILcdComplexPolygon ) {
      complexPolygonPainter.setObject( aObject );
      return complexPolygonPainter;
    }
    // Two-dimensional and three-dimensional editable polygons share one polygon painter.
    if ( aObject instanceof ILcd2DEditablePolygon || aObject instanceof ILcd3DEditablePolygon ) {
      polygonPainter.setObject( aObject );
      return polygonPainter;
    }
    if ( aObject instanceof ILcd2DEditablePolyline ) {
      polylinePainter.setObject( aObject );
      return polylinePainter;
    }
    if ( aObject instanceof ILcd2DEditablePolypoint ) {
      polypointPainter.setObject( aObject );
      return polypointPainter;
    }
    if ( aObject instanceof ILcd2DEditableBounds ) {
      boundsPainter.setObject( aObject );
      return boundsPainter;
    }
    if ( aObject instanceof ILcd2DEditableCircle ) {
      circlePainter.setObject( aObject );
      return circlePainter;
    }
    if ( aObject instanceof ILcd2DEditableArc ) {
      arcPainter.setObject( aObject );
      return arcPainter;
    }
    if ( aObject instanceof ILcdShapeList ) {
      shapeListPainter.setObject( aObject );
      return shapeListPainter;
    }
    return null;
  }

  /**
   * Sets the line style of all area shape painters and the line painter.
   *
   * @param aLineStyle the new line style.
   */
  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    // The polypoint and icon painters are not affected.
    polylinePainter.setLineStyle( aLineStyle );
    complexPolygonPainter.setLineStyle( aLineStyle );
    polygonPainter.setLineStyle( aLineStyle );
    boundsPainter.setLineStyle( aLineStyle );
    circlePainter.setLineStyle( aLineStyle );
    arcPainter.setLineStyle( aLineStyle );
  }

  /**
   * Gets the line style of the polyline painter.
   *
   * @return the line style of the polyline painter.
   */
  public ILcdGXYPainterStyle getLineStyle() {
    // Reads only the polyline painter. If the painters were styled separately, the others may
    // differ from this value.
    return polylinePainter.getLineStyle();
  }

  /**
   * Sets the fill style of all area shape painters.
   *
   * @param aFillStyle the new fill style.
   */
  public void setFillStyle( ILcdGXYPainterStyle aFillStyle ) {
    // Only area shapes get a fill; the arc, polyline and polypoint painters are left out.
    complexPolygonPainter.setFillStyle( aFillStyle );
    polygonPainter.setFillStyle( aFillStyle );
    boundsPainter.setFillStyle( aFillStyle );
    circlePainter.setFillStyle( aFillStyle );
  }

  /**
   * Gets the fill style of the polygon painter.
   *
   * @return the fill style of the polygon painter.
   */
  public ILcdGXYPainterStyle getFillStyle() {
    return polygonPainter.getFillStyle();
  }

  /**
   * Sets the icon used by the point painter.
   *
   * @param aIcon the new icon; <code>null</code> leaves the current icon unchanged.
   */
  public void setIcon( ILcdIcon aIcon ) {
    // Null is ignored rather than passed on, so the painter keeps its current icon.
    if ( aIcon != null ) {
      iconPainter.setIcon( aIcon );
    }
  }

  /**
   * Returns the icon used by the point painter.
   *
   * @return the icon used by the point painter.
   */
  public ILcdIcon getIcon() {
    return iconPainter.getIcon();
  }

  /**
   * Sets the icon used by the point painter when the object is selected.
   *
   * @param aIcon the new selection icon; <code>null</code> leaves the current icon unchanged.
   */
  public void setSelectionIcon( ILcdIcon aIcon ) {
    if ( aIcon != null ) {
      iconPainter.setSelectionIcon( aIcon );
    }
  }

  /**
   * Returns the icon used by the point painter when the object is selected.
   *
   * @return the icon used by the point painter when the object is selected.
   */
  public ILcdIcon getSelectionIcon() {
    return iconPainter.getSelectionIcon();
  }

  /**
   * Sets the icon used by the point painter when the object is snapped to.
   *
   * @param aIcon the new snap icon; <code>null</code> leaves the current icon unchanged.
   */
  public void setSnapIcon( ILcdIcon aIcon ) {
    if ( aIcon != null ) {
      iconPainter.setSnapIcon( aIcon );
    }
  }

  /**
   * Returns the icon used by the point painter when the object is snapped to.
   *
   * @return the icon used by the point painter when the object is snapped to.
   */
  public ILcdIcon getSnapIcon() {
    return iconPainter.getSnapIcon();
  }

  /**
   * Sets the scaling mode of the icon.
   *
   * @param aScalingMode the scaling mode for painting the icon.
   */
  public void setScalingMode( TLcdGXYIconPainter.ScalingMode aScalingMode ) {
    iconPainter.setScalingMode( aScalingMode );
  }

  /**
   * Sets the scale for the icons.
   *
   * @param aScale the new scale for the icon.
   */
  public void setScale( double aScale ) {
    iconPainter.setScale( aScale );
  }

  /**
   * Returns the scaling mode.
   *
   * @return the scaling mode of the icon.
   */
  public TLcdGXYIconPainter.ScalingMode getScalingMode() {
    return iconPainter.getScalingMode();
  }

  /**
   * Returns the scale.
   *
   * @return the scale of the icon.
   */
  public double getScale() {
    return iconPainter.getScale();
  }

  /**
   * Sets the handle snap icon used by the polygon and polyline painters.
   *
   * @param aIcon the new handle snap icon; <code>null</code> leaves the current icon unchanged.
   */
  public void setHandleSnapIcon( ILcdIcon aIcon ) {
    if ( aIcon != null ) {
      // Only the polygon and polyline painters get this icon. The getter reads it back from the
      // polygon painter alone.
      polygonPainter.setSnapIcon( aIcon );
      polylinePainter.setSnapIcon( aIcon );
    }
  }

  /**
   * Returns the handle snap icon used by the polygon painter.
   *
   * @return the handle snap icon used by the polygon painter.
   */
  public ILcdIcon getHandleSnapIcon() {
    return polygonPainter.getSnapIcon();
  }

  /**
   * Sets the current area paint mode.
   *
   * @param aPaintMode the current area paint mode
   */
  public void setAreaPaintMode( int aPaintMode ) {
    // The arc painter is not included.
    complexPolygonPainter.setMode( aPaintMode );
    polygonPainter.setMode( aPaintMode );
    boundsPainter.setMode( aPaintMode );
    circlePainter.setMode( aPaintMode );
  }

  /**
   * Returns the current area paint mode.
   *
   * @return the current area paint mode.
   */
  public int getAreaPaintMode() {
    return complexPolygonPainter.getMode();
  }

  /**
   * Builds a new provider from this one's getters. Each getter reads a single representative
   * painter, so any differences between painters are not carried over to the copy.
   */
  public Object clone() {
    TLcdDatabaseGXYPainterProvider pp = new TLcdDatabaseGXYPainterProvider( paintCache );
    pp.setLineStyle( getLineStyle() );
    pp.setFillStyle( getFillStyle() );
    pp.setIcon( getIcon() );
    pp.setSelectionIcon( getSelectionIcon() );
    pp.setSnapIcon( getSnapIcon() );
    pp.setHandleSnapIcon( getHandleSnapIcon() );
    pp.setScalingMode( getScalingMode() );
    pp.setScale( getScale() );
    // The mode is copied explicitly because the copy is built without a fill style, and its
    // constructor therefore does not set a mode.
    pp.setAreaPaintMode( getAreaPaintMode() );
    return pp;
  }
}
