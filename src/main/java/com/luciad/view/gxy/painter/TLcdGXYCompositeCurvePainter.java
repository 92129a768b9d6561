/*
 * Paints and edits composite curves by giving each sub-curve to a painter obtained through the
 * nested delegate, which also holds the curve providers, the current object and the anchor-point
 * logic. setObject, called directly or through getGXYEditor, must come before paint, because paint
 * reads the curve field it sets. For edit render modes, paint deep-copies the curve and edits the
 * copy through the delegate. It then paints every sub-curve and, when render-mode bit 2 is set, a
 * bounds rectangle and separator markers. Most editor, snapping and path calls forward straight to
 * the delegate, and cloning copies the delegate and rebinds it to the new painter.
 */
package com.luciad.view.gxy.painter;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.constraints.ILcdCurveConnectorProvider;
import com.luciad.shape.constraints.TLcdDefaultCurveConnectorProvider;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.util.ILcdCloneable;
import com.luciad.util.ILcdDeepCloneable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.ALcdGXYPainter;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYEditorProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPainterStyle;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGeneralPath;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>Paints and edits an <code>ILcdCompositeCurve</code> object.</p>
 */
public class TLcdGXYCompositeCurvePainter
    extends ALcdGXYPainter
    implements ILcdDeepCloneable,

               // Edit support
               ILcdGXYEditor,
               ILcdGXYEditorProvider,

               // Path support.
               ILcdGXYPathPainter {

  /**
   * Anchor-point location codes read by AnchorPointPainter.anchorPointSFCT; any other value makes
   * that method throw TLcdNoBoundsException.
   */
  public static final int MIDDLE_OF_BOUNDS = 0;
  public static final int FOCUS_POINT = 1;
  public static final int ONE_CURVE_ANCHOR_POINT = 2;
  public static final int FIRST_POSSIBLE_CURVE_ANCHOR_POINT = 3;
  public static final int START_OF_CURVE = 4;
  public static final int MIDDLE_OF_CURVE = 5;
  public static final int END_OF_CURVE = 6;

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdGXYCompositeCurvePainter.class.getName() );

  //===================================================================================================================
  //================================================== Operational data ===============================================
  //===================================================================================================================

  private boolean boundsVisible = false;

  /**
   * Holds the providers, the current object and the anchor-point mode, so most of this painter's
   * behaviour and state live here; clone replaces it per copy.
   */
  private transient AnchorPointPainter delegate = new AnchorPointPainter( this );

  /**
   * Kept in step with the delegate's object by setObject; paint and the two path methods read this
   * field rather than the delegate.
   */
  private transient ILcdCompositeCurve curve;

  private ILcdGXYPainterStyle lineStyle;

  //===================================================================================================================
  //======================================================== Methods ==================================================
  //===================================================================================================================

  /**
   * Creates a new GXY painter for <code>ILcdCompositeCurve</code> objects,
   * using a default curve connector provider.
   */
  public TLcdGXYCompositeCurvePainter() {
    setDisplayName( "CompositeCurve" );

    // Only the connector provider is set here, so the sub-curve painter and editor providers keep
    // whatever the delegate starts with.
    delegate.setCurveConnectorProvider(new TLcdDefaultCurveConnectorProvider());
  }

  /**
   * Creates a new painter for an <code>ILcdCompositeCurve</code>, using a default curve connector provider.
   *
   * @param aCurveGXYPainterProvider the painter to configure for each of the sub curves of the curve.
   * @param aCurveGXYEditorProvider  the editor to configure for each of the sub curves of the curve.
   */
  public TLcdGXYCompositeCurvePainter( ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider,
                                       ILcdGXYEditorProvider aCurveGXYEditorProvider ) {
    setDisplayName( "CompositeCurve" );

    delegate.setCurveGXYPainterProvider( aCurveGXYPainterProvider );
    delegate.setCurveGXYEditorProvider( aCurveGXYEditorProvider );

    delegate.setCurveConnectorProvider( new TLcdDefaultCurveConnectorProvider() );
  }

  /**
   * Creates a new painter for an <code>ILcdCompositeCurve</code>.
   * @param aCurveGXYPainterProvider the painter to configure for each of the sub curves of the curve.
   * @param aCurveGXYEditorProvider  the editor to configure for each of the sub curves of the curve.
   * @param aCurveConnectorProvider  the curve connector provider
   */
  public TLcdGXYCompositeCurvePainter( ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider,
                                       ILcdGXYEditorProvider aCurveGXYEditorProvider,
                                       ILcdCurveConnectorProvider aCurveConnectorProvider ) {
    setDisplayName( "CompositeCurve" );

    delegate.setCurveGXYPainterProvider( aCurveGXYPainterProvider );
    delegate.setCurveGXYEditorProvider( aCurveGXYEditorProvider );

    delegate.setCurveConnectorProvider( aCurveConnectorProvider );
  }

  public int getAnchorPointLocation() {
    return delegate.getAnchorPointLocation();
  }

  public void setAnchorPointLocation( int aAnchorPointLocation ) {
    delegate.setAnchorPointLocation( aAnchorPointLocation );
  }

  public void paint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Starts as the set curve and is swapped for an edited deep copy when an edit bit is set, so
    // the steps after the edit paint the copy.
    ILcdCompositeCurve compositeCurve = curve;
    boolean isCreating = ( aRenderMode & 0x100 ) != 0;
    boolean isEditing = ( aRenderMode & 0x80 ) != 0 || ( aRenderMode & 0x40 ) != 0;

    // Check validity of curve.
    List<ILcdCurve> curves = curve.getCurves();
    // Runs only when bit 0x100 is clear, and it runs before the try block, so a sub-curve without
    // a start or end point makes paint throw instead of being logged below.
    for ( int i = 0; !isCreating && i < curves.size(); i++ ) {
      if ( curves.get( i ).getStartPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid start point." );
      }
      if ( curves.get( i ).getEndPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid end point." );
      }
    }

    try {

      if ( isEditing ) {
        // Clone the curve, so we don't mess up with the original.
        ILcdCompositeCurve clone = (ILcdCompositeCurve) compositeCurve.clone();
        // The shallow clone shares the original sub-curve list contents, so it is emptied first
        // and refilled with cloned sub-curves; adding without clearing would leave every original
        // in the list as well.
        clone.getCurves().clear();
        for ( ILcdCurve curve : compositeCurve.getCurves() ) {
          clone.getCurves().add( (ILcdCurve) curve.clone() );
        }
        compositeCurve = clone;
        // Edit the composite curve.
        int editMode = ( aRenderMode & 0x40 ) != 0 ? 64 : 128;
        delegate.editCompositeCurve( compositeCurve, aGraphics, editMode, aGXYContext );
      }

      // Paint the path.
      curves = compositeCurve.getCurves();
      if ( !curves.isEmpty() ) {
        setupGraphicsForLine( compositeCurve, aGraphics, aRenderMode, aGXYContext );
        // Every sub-curve except the last is painted here; the last one is painted after the loop
        // with a different mask.
        for ( int index = 0; index < compositeCurve.getCurves().size() - 1; index++ ) {
          ILcdGXYPainter curvePainter = delegate.getCurvePainter( compositeCurve, index );
          if ( curvePainter != null ) {
            // Clears bits 0x40, 0x80 and 0x100 for inner sub-curves, while the last one keeps
            // 0x100; e.g. mode 0x1C2 gives 0x002 for inner curves and 0x102 for the last.
            int curveRenderMode = aRenderMode & ~0x1c0;
            curvePainter.paint( aGraphics, curveRenderMode, aGXYContext );
          }
        }
        ILcdGXYPainter curvePainter = delegate.getCurvePainter( compositeCurve, curves.size() - 1 );
        int curveRenderMode = aRenderMode & ~0xc0;
        curvePainter.paint( aGraphics, curveRenderMode, aGXYContext );
      }

      if ( ( aRenderMode & 2 ) != 0 ) {

        // Paint the outline.
        if ( !isCreating ) {
          if ( boundsVisible ) {
            // Compute the bounds.
            ILcdCompositeCurve oldCompositeCurve = curve;
            // Points the field at the painted copy only for the bounds call, then restores the
            // original so later calls still see the set object.
            curve = compositeCurve;
            ILcdBounds box = delegate.getRoundedBounds( aGraphics, aGXYContext );
            curve = oldCompositeCurve;
            if ( box != null ) {
              // Render the bounds.
              Color oldCol = aGraphics.getColor();
              aGraphics.setColor( Color.BLACK );
              {
                // Floor on the start and ceil on the end keep the whole box inside the rectangle;
                // x=10.4, width 5.3 gives sx=10, ex=ceil(15.7)=16, width 6.
                int sx = (int) Math.floor( box.getLocation().getX() );
                int sy = (int) Math.floor( box.getLocation().getY() );
                int ex = (int) Math.ceil( box.getLocation().getX() + box.getWidth() );
                int ey = (int) Math.ceil( box.getLocation().getY() + box.getHeight() );
                aGraphics.drawRect( sx, sy, ex - sx, ey - sy );
              }
              aGraphics.setColor( oldCol );
            }
          }
        }

        // One marker at the overall start, one at each joint and one at the overall end, so three
        // sub-curves give four markers.
        if (curves.size() > 1 && delegate.isDrawCurveSeparators()) {
          delegate.drawTangentMarker( aGXYContext, aGraphics, compositeCurve, curves.get( 0 ).getStartPoint(), curves.get( 0 ).getStartTangent2D() );
          for ( int i = 0; i < curves.size() - 1; i++ ) {
            // The joint marker uses the mean of the two tangents at the joint; an end tangent of
            // 80 and a next start tangent of 100 give 90.
            delegate.drawTangentMarker( aGXYContext,aGraphics, compositeCurve, curves.get( i ).getEndPoint(), ( curves.get( i ).getEndTangent2D() + curves.get( i + 1 ).getStartTangent2D() ) * 0.5 );
          }
          delegate.drawTangentMarker( aGXYContext,aGraphics, compositeCurve, curves.get( curves.size() - 1 ).getEndPoint(), curves.get( curves.size() - 1 ).getEndTangent2D() );
        }
            
      }
    }
    catch ( Exception e ) {
      // Any exception during editing or painting is logged and swallowed, so a failing curve does
      // not stop the caller.
      sLogger.error( "paint: " + curve + " in state: " + aRenderMode + " ex:" + e );
      sLogger.error( e.getMessage(), e );
    }
  }

  /**
   * Implementation of {@link ILcdGXYEditorProvider}. Returns <code>this</code>.
   */
  public ILcdGXYEditor getGXYEditor( Object aObject ) {
    // Compared by identity, so handing the same object again leaves the delegate untouched; a
    // non-composite object makes setObject throw IllegalArgumentException from here.
    if ( aObject != getObject() ) {
      setObject( aObject );
    }
    return this;
  }

  //===================================================================================================================
  //============================================= Administration Methods ==============================================
  //===================================================================================================================

  public void setObject( Object aObject ) {
    // null is accepted and clears both this painter and the delegate.
    if ( aObject == null || aObject instanceof ILcdCompositeCurve ) {
      curve = (ILcdCompositeCurve) aObject;
      delegate.setObject( aObject );
    }
    else {
      // State is cleared before the exception, so after a rejected object the painter holds
      // nothing rather than the previous curve.
      curve = null;
      delegate.setObject( null );
      throw new IllegalArgumentException( "Composite curve painter can only paint ILcdCompositeCurve objects." );
    }
  }

  /**
   * Sets the painter style that is used to set up the graphics before the sub-curves are painted.
   * @param aLineStyle the painter style used to set up the graphics.
   */
  public void setLineStyle( ILcdGXYPainterStyle aLineStyle ) {
    // Fires an event only on a real change by equals; null to null, or to an equal style, fires
    // nothing.
    if ( ( lineStyle != null && !lineStyle.equals( aLineStyle ) ) || ( lineStyle == null && aLineStyle != null ) ) {
      Object old_line_style = lineStyle;
      lineStyle = aLineStyle;
      firePropertyChangeEvent( new PropertyChangeEvent( this, "lineStyle", old_line_style, lineStyle ) );
    }
  }

  public ILcdGXYPainterStyle getLineStyle() {
    return lineStyle;
  }

  protected void setupGraphicsForLine( ILcdCompositeCurve aCurve, Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    // Without a line style the graphics are left exactly as the caller set them up.
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( aGraphics, aCurve, aRenderMode, aGXYContext );
    }
  }


  public Object getObject() {
    return delegate.getObject();
  }

  public void setCurveGXYPainterProvider( ILcdGXYPainterProvider<ILcdGXYPathPainter> aCurveGXYPainterProvider ) {
    delegate.setCurveGXYPainterProvider( aCurveGXYPainterProvider );
  }

  public ILcdGXYPainterProvider<ILcdGXYPathPainter> getCurveGXYPainterProvider() {
    return delegate.getCurveGXYPainterProvider();
  }

  public void setCurveGXYEditorProvider( ILcdGXYEditorProvider aCurveGXYEditorProvider ) {
    delegate.setCurveGXYEditorProvider( aCurveGXYEditorProvider );
  }

  public ILcdGXYEditorProvider getCurveGXYEditorProvider() {
    return delegate.getCurveGXYEditorProvider();
  }

  public void setCurveConnectorProvider(ILcdCurveConnectorProvider aCurveConnectorProvider) {
    delegate.setCurveConnectorProvider(aCurveConnectorProvider);
  }

  public ILcdCurveConnectorProvider getCurveConnectorProvider() {
    return delegate.getCurveConnectorProvider();
  }

  public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
    delegate.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
  }

  public boolean supportSnap( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return delegate.supportSnap( aGraphics, aGXYContext );
  }

  public Object snapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return delegate.snapTarget( aGraphics, aGXYContext );
  }

  public void boundsSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, ILcd2DEditableBounds aBoundsSFCT ) throws TLcdNoBoundsException {
    delegate.boundsSFCT( aGraphics, aRenderMode, aGXYContext, aBoundsSFCT );
  }

  public Cursor getCursor( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return delegate.getCursor( aGraphics, aRenderMode, aGXYContext );
  }

  public boolean edit( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return delegate.edit( aGraphics, aRenderMode, aGXYContext );
  }

  public int getCreationClickCount() {
    return delegate.getCreationClickCount();
  }

  public boolean acceptSnapTarget( Graphics aGraphics, ILcdGXYContext aGXYContext ) {
    return delegate.acceptSnapTarget( aGraphics, aGXYContext );
  }

  public boolean isTouched( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext ) {
    return delegate.isTouched( aGraphics, aRenderMode, aGXYContext );
  }

  public boolean appendAWTPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdAWTPath aAWTPathSFCT ) {
    // Passes this painter's curve field, not the delegate's object; the two match as long as the
    // curve is set only through setObject.
    return delegate.appendToAWTPath( curve, aGXYContext, aRenderMode, aAWTPathSFCT, false );
  }

  public boolean appendGeneralPath( ILcdGXYContext aGXYContext, int aRenderMode, ILcdGeneralPath aGeneralPathSFCT ) {
    return delegate.appendToGeneralPath( curve, aGXYContext, aRenderMode, aGeneralPathSFCT, false );
  }

  public Object clone( Map aObjectDictionary ) {
    // The dictionary maps each original painter to its copy, so a painter reached twice in one
    // object graph is cloned once.
    TLcdGXYCompositeCurvePainter clone = (TLcdGXYCompositeCurvePainter) aObjectDictionary.get( this );
    if ( clone == null ) {
      clone = (TLcdGXYCompositeCurvePainter) super.clone();
      // Registered before the delegate is cloned, so a reference back to this painter inside the
      // delegate resolves to the new copy.
      aObjectDictionary.put( this, clone );
      // A line style that is not ILcdCloneable stays shared between the original and the copy.
      if ( lineStyle instanceof ILcdCloneable ) {
        clone.lineStyle = (ILcdGXYPainterStyle) ( (ILcdCloneable) lineStyle ).clone();
      }
      if ( delegate != null ) {
        clone.delegate = (AnchorPointPainter) delegate.clone( aObjectDictionary );
        // Rebinding makes the copied delegate forward property events to the new painter instead
        // of the original.
        clone.delegate.setOwner( clone );
      }
      else {
        clone.delegate = null;
      }
    }
    return clone;
  }

  public Object clone() {
    // IdentityHashMap keys by reference, so distinct but equal objects each get their own copy.
    return clone( new IdentityHashMap() );
  }

  /**
   * Adds a selectable anchor-point rule on top of AbstractCompositeCurvePainter and sends property
   * events through the painter that owns it.
   */
  private static class AnchorPointPainter extends AbstractCompositeCurvePainter {
    private TLcdGXYCompositeCurvePainter owner;

    /**
     * Default mode defers to the inherited anchor-point logic.
     */
    private int anchorPointLocation = ONE_CURVE_ANCHOR_POINT;

    protected AnchorPointPainter( TLcdGXYCompositeCurvePainter aPropertySource ) {
      super( aPropertySource );
      owner = aPropertySource;
    }

    public void setOwner( TLcdGXYCompositeCurvePainter aPainter ) {
      owner = aPainter;
      // Owner and property source are updated together so events and property lookups refer to the
      // same painter after cloning.
      setPropertySource( owner );
    }

    void firePropertyChangeEvent( PropertyChangeEvent aEvent ) {
      owner.firePropertyChangeEvent( aEvent );
    }

    public int getAnchorPointLocation() {
      return anchorPointLocation;
    }

    public void setAnchorPointLocation( int aAnchorPointLocation ) {
      anchorPointLocation = aAnchorPointLocation;
    }

    public void anchorPointSFCT( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT ) throws TLcdNoBoundsException {
      if ( anchorPointLocation == FOCUS_POINT ) {
        ILcdCompositeCurve curve = (ILcdCompositeCurve)getObject();
        ILcdPoint point = curve.getFocusPoint();
        locatePoint( aGraphics, aRenderMode, aGXYContext, aPointSFCT, point );
      } else if ( anchorPointLocation == MIDDLE_OF_BOUNDS ) {
        // The center of the bounding box is required.
        TLcdXYBounds bounds = new TLcdXYBounds();
        // boundsSFCT may throw TLcdNoBoundsException, which passes on to the caller.
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        // The cast truncates toward zero; x=10, width 5 gives 12.5, stored as 12.
        aPointSFCT.x = (int) ( bounds.getLocation().getX() + ( bounds.getWidth() / 2. ) );
        aPointSFCT.y = (int) ( bounds.getLocation().getY() + ( bounds.getHeight() / 2. ) );
      } else if ( anchorPointLocation == ONE_CURVE_ANCHOR_POINT ) {
        super.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
      }
      else if ( anchorPointLocation == FIRST_POSSIBLE_CURVE_ANCHOR_POINT ){
        ILcdCompositeCurve composite_curve = (ILcdCompositeCurve)getObject();
        // Asks each sub-curve painter in list order and keeps the first anchor that does not throw
        // TLcdNoBoundsException; with no sub-curves, or when every one throws, it falls back to
        // the bounds centre below.
        for ( int i = 0; i < composite_curve.getCurves().size(); i++ ) {
          ILcdGXYPainter curve_painter = getCurvePainter( composite_curve, i );
          try {
            curve_painter.anchorPointSFCT( aGraphics, aRenderMode, aGXYContext, aPointSFCT );
            return;
          } catch ( TLcdNoBoundsException e) {
            // Keep trying.
          }
        }
        // The center of the bounding box is required.
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        aPointSFCT.x = ( int ) ( bounds.getLocation().getX() + ( bounds.getWidth() / 2. ) );
        aPointSFCT.y = ( int ) ( bounds.getLocation().getY() + ( bounds.getHeight() / 2. ) );
      }
      else if ( anchorPointLocation == START_OF_CURVE ) {
        ILcdCompositeCurve curve = (ILcdCompositeCurve)getObject();
        ILcdPoint point = curve.getStartPoint();
        locatePoint( aGraphics, aRenderMode, aGXYContext, aPointSFCT, point );
      }
      else if ( anchorPointLocation == MIDDLE_OF_CURVE ) {
        ILcdCompositeCurve curve = (ILcdCompositeCurve)getObject();
        ILcd3DEditablePoint temp_point = new TLcdXYZPoint();
        // 0.5 is the midpoint of the curve's own parameter range, passed to computePointSFCT.
        curve.computePointSFCT( 0.5, temp_point );
        locatePoint( aGraphics, aRenderMode, aGXYContext, aPointSFCT, temp_point );
      }
      else if ( anchorPointLocation == END_OF_CURVE ) {
        ILcdCompositeCurve curve = (ILcdCompositeCurve)getObject();
        ILcdPoint point = curve.getEndPoint();
        locatePoint( aGraphics, aRenderMode, aGXYContext, aPointSFCT, point );
      }
      else {
        // Unknown codes are reported as a missing anchor rather than a different exception type.
        throw new TLcdNoBoundsException( "Invalid anchor point location code: " + anchorPointLocation );
      }
    }

    private void locatePoint( Graphics aGraphics, int aRenderMode, ILcdGXYContext aGXYContext, Point aPointSFCT, ILcdPoint aPoint ) throws TLcdNoBoundsException {
      try {
        ILcdGXYPen pen = aGXYContext.getGXYPen();
        // Maps the model point to world coordinates and then to view pixels with the context's two
        // transformations.
        pen.moveTo( aPoint, aGXYContext.getModelXYWorldTransformation(), aGXYContext.getGXYViewXYWorldTransformation() );
        aPointSFCT.setLocation( pen.getX(), pen.getY() );
      } catch ( TLcdOutOfBoundsException e1 ) {
        // The center of the bounding box is required.
        TLcdXYBounds bounds = new TLcdXYBounds();
        boundsSFCT( aGraphics, aRenderMode, aGXYContext, bounds );
        aPointSFCT.x = ( int ) ( bounds.getLocation().getX() + ( bounds.getWidth() / 2. ) );
        aPointSFCT.y = ( int ) ( bounds.getLocation().getY() + ( bounds.getHeight() / 2. ) );
      }
    }

  }


}
