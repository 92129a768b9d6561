package com.luciad.view.gxy.editor;

import com.luciad.internal.samples.common.MoveCursors;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.AreaShape;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdCompositeCurve;
import com.luciad.shape.connection.ConnectorProvider;
import com.luciad.shape.connection.DefaultConnectorProvider;
import com.luciad.shape.geodesic.Point3D;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ParameterizedCloneable;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYEditorProvider;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.graphics.LabelGeometry;
import com.luciad.view.graphics.PathBuilder;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A painter and editor for ring shapes. A ring contains curve element
 * shapes sharing common end points:
 * <p/><ul>
 * <li> the end point of a curve element is the start point of the next curve element;
 * <li> the end point of the last curve element is the start point of the first curve element.
 * </ul><p/>
 */
public class SubGroupPainterImpl
    extends AbstractGXYShapeEditor
    implements ParameterizedCloneable, CompositeCurveElement, ILcdGXYEditor, GXYEditorProvider {

  /** Anchor point location constant (bounds center) */
  public static final int ANCHOR_BOUNDS_CENTER = 0;

  /** Anchor point location constant (focus point) */
  public static final int ANCHOR_FOCUS_POINT = 1;

  /** Anchor point location constant (super implementation) */
  public static final int ANCHOR_SUPER = 2;

  /** Anchor point location constant (curve) */
  public static final int ANCHOR_CURVE = 3;

  private static Logger sLogger = LoggerFactory.getLogger( SubGroupPainterImpl.class.getName() );

  // We keep a local reference to the shape in this painter, because all delegate methods expect it
  // passed as an argument.
  private transient ILcdCompositeCurve ring;

  private boolean drawBounds = false;

  // Delegate painter that takes care of the curves
  private CompositeRingDelegate ringPainter;

  private CompositeCurveTransformer cachePainter;

  private PathBuilder outlineCache;
  private PathBuilder fillCache;

  /**
   * Creates a new painter/editor for group shapes in the default mode, with
   * a default connector provider.
   */
  public SubGroupPainterImpl() {
    ringPainter = new CompositeRingDelegate( this );
    cachePainter = new CompositeCurveTransformer( this, ringPainter );
    outlineCache = new PathBuilder();
    fillCache = new PathBuilder();
    setDisplayName( "CompositeRing" );
    ringPainter.setCurveConnectorProvider( new DefaultConnectorProvider() );
  }

  /**
   * Creates a new painter/editor for group shapes in the default mode, with
   * the given handle painter provider and editor provider and with a default
   * connector provider.
   *
   * @param handlePainterProvider The handle painter provider
   * @param editorProvider        The editor provider
   */
  public SubGroupPainterImpl( ILcdGXYPainterProvider<CompositeCurveElement> handlePainterProvider, GXYEditorProvider editorProvider ) {
    ringPainter = new CompositeRingDelegate( this );
    cachePainter = new CompositeCurveTransformer( this, ringPainter );
    outlineCache = new PathBuilder();
    fillCache = new PathBuilder();
    setDisplayName( "CompositeRing" );
    ringPainter.setCurveGXYPainterProvider( handlePainterProvider );
    ringPainter.setCurveGXYEditorProvider( editorProvider );
    ringPainter.setCurveConnectorProvider( new DefaultConnectorProvider() );
  }

  /**
   * Creates a new painter/editor for group shapes in the default mode, with
   * the given handle painter provider, editor provider and connector provider.
   *
   * @param handlePainterProvider The handle painter provider
   * @param editorProvider        The editor provider
   * @param connectorProvider     The connector provider
   */
  public SubGroupPainterImpl( ILcdGXYPainterProvider<CompositeCurveElement> handlePainterProvider, GXYEditorProvider editorProvider,
                              ConnectorProvider connectorProvider ) {
    ringPainter = new CompositeRingDelegate( this );
    cachePainter = new CompositeCurveTransformer( this, ringPainter );
    outlineCache = new PathBuilder();
    fillCache = new PathBuilder();
    setDisplayName( "CompositeRing" );
    ringPainter.setCurveGXYPainterProvider( handlePainterProvider );
    ringPainter.setCurveGXYEditorProvider( editorProvider );
    ringPainter.setCurveConnectorProvider( connectorProvider );
  }

  /**
   * Returns an integer constant that specifies the location of the anchor point.
   *
   * @return integer anchor location code
   */
  public int getAnchorLocation() {
    return ringPainter.getAnchorLocation();
  }

  /**
   * Sets an integer constant that specifies the location of the anchor point.
   *
   * @param anchorLocation integer anchor location code
   */
  public void setAnchorLocation( int anchorLocation ) {
    ringPainter.setAnchorLocation( anchorLocation );
  }

  /*
   * Painter implementation
   */

  public void paint( final Graphics graphics, int mode, final ILcdGXYContext lc ) {
    // The 0x100 bit is treated as sliding: the point check below is skipped, the first label
    // geometry is overlaid and the last curve is painted with the full mode.
    final boolean sliding = ( mode & 0x100 ) != 0;
    final boolean filled = isFilled( mode );

    // The ring must have been set through setObject first, since a null ring fails here; unless
    // the 0x100 (sliding) bit is set, every curve must have both a start and an end point, or
    // painting stops with an exception naming the curve index.
    final List curves = ring.getCurves();
    for ( int i = 0; !sliding && i < curves.size(); i++ ) {
      if ( ( (ILcdCurve) curves.get( i ) ).getStartPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid start point." );
      }
      if ( ( (ILcdCurve) curves.get( i ) ).getEndPoint() == null ) {
        throw new RuntimeException( "Cannot paint sub-curve " + i + " because it does not have a valid end point." );
      }
    }

    // Single-element array used as an out-parameter for paintAndCache; lg gets two slots, slot 0
    // overlaid when sliding and slot 1 otherwise.
    int[] cacheStatus = new int[]{0};
    final LabelGeometry[] lg = new LabelGeometry[ 2 ];

    // Let the cache painter produce the shape to draw.
    final ILcdCompositeCurve drawnRing = (ILcdCompositeCurve) cachePainter.paintAndCache( ring,
                                                                     graphics,
                                                                     mode,
                                                                     lc,
                                                                     cacheStatus,
                                                                     outlineCache,
                                                                     ( filled ? fillCache : null ),
                                                                     lg );

    final List dcurves = drawnRing.getCurves();
    // With an empty drawn ring nothing is filled or outlined, but the bounds and separator step
    // below still runs for the 2 bit.
    if ( !dcurves.isEmpty() ) {
      if ( filled ) {
        setupFillStyle( drawnRing, graphics, mode, lc );
        if ( sliding ) {
          lg[ 0 ].paintOverlay( graphics );
        }
        else {
          lg[ 1 ].paintOverlay( graphics );
        }
      }
      // The curve pass also runs when the ring is not outlined but the 2 or 4 bit is set.
      if ( isOutlined( mode ) || ( mode & 2 ) != 0 || ( mode & 4 ) != 0 ) {
        setupLineStyle( drawnRing, graphics, mode, lc );
        for ( int i = 0; i < drawnRing.getCurves().size(); i++ ) {
          final ILcdGXYPainter cp = ringPainter.getCurvePainter( drawnRing, i );
          if ( cp != null && ( !sliding || i != drawnRing.getCurves().size() - 1 ) ) {
            // when sliding, the last segment is painted below with the full mode
            int cMode = mode & ~0x1c0;
            // 0x1c0 is 0x40 | 0x80 | 0x100, the bits resolveMode maps to the edit mode; they are
            // stripped before each curve painter sees the mode.
            if ( !isOutlined( mode ) ) {
              // Bit 1 is cleared when the ring is not outlined, so the curve is painted only for
              // the 2 or 4 bit that opened this pass.
              cMode &= ~1;
            }
            cp.paint( graphics, cMode, lc );
          }
        }
        if ( sliding ) {
          // paint the last curve with the unmodified mode
          final ILcdGXYPainter cp = ringPainter.getCurvePainter( ring, ring.getCurves().size() - 1 );
          if ( cp != null ) {
            cp.paint( graphics, mode, lc );
          }
        }
      }
    }
    // paint the bounds and the separators
    if ( ( mode & 2 ) != 0 ) {
      // show the padded bounding box
      if ( !sliding && drawBounds ) {
        // note: getPaddedBounds depends on the field ring,
        // so temporarily use the one we're rendering
        ILcdCompositeCurve tmp = ring;
        ring = drawnRing;
        final ILcdBounds bounds = ringPainter.getPaddedBounds( graphics, lc );
        ring = tmp;
        if ( bounds != null ) {
          // The color is restored so the black bounds rectangle does not leak into later painting.
          final Color oldColor = graphics.getColor();
          graphics.setColor( Color.black );

          // Corners come from location plus size, e.g. location (10, 20) with size 30 by 40 gives
          // a rectangle from (10, 20) to (40, 60).
          final double x1 = bounds.getLocation().getX();
          final double y1 = bounds.getLocation().getY();
          final double x2 = bounds.getLocation().getX() + bounds.getWidth();
          final double y2 = bounds.getLocation().getY() + bounds.getHeight();

          ( (Graphics2D) graphics ).draw( new Rectangle2D.Double( x1, y1, x2 - x1, y2 - y1 ) );

          graphics.setColor( oldColor );
        }
      }

      // draw separators between the generators of the curve
      final int size = dcurves.size();
      // With n curves this draws n separators: one closing separator at the first start point,
      // then n - 1 at the inner joints. A single curve gets none.
      if ( size > 1 ) {
        final boolean separators = ringPainter.isDrawCurveSeparators();
        if ( separators ) {
          // The closing separator's direction averages the first start tangent and the last end
          // tangent, e.g. 10 and 30 give 20; a failing separator is skipped and the rest are still
          // drawn.
          try {
            ringPainter.drawSeparator( lc,
                                       graphics,
                                       drawnRing,
                                       ( (ILcdCurve) dcurves.get( 0 ) ).getStartPoint(),
                                       ( ( (ILcdCurve) dcurves.get( 0 ) ).getStartTangent2D() + ( (ILcdCurve) dcurves.get( size - 1 ) ).getEndTangent2D() ) * .5 );
          }
          catch ( TLcdOutOfBoundsException e ) {
            // ignore
          }
          catch ( TLcdNoBoundsException e ) {
            // ignore
          }

          // Joint i sits at the end point of curve i, with its direction averaged with the start
          // tangent of curve i + 1.
          for ( int i = 0; i < size - 1; i++ ) {
            try {
              ringPainter.drawSeparator( lc,
                                         graphics,
                                         drawnRing,
                                         ( (ILcdCurve) dcurves.get( i ) ).getEndPoint(),
                                         ( ( (ILcdCurve) dcurves.get( i ) ).getEndTangent2D() + ( (ILcdCurve) dcurves.get( i + 1 ) ).getStartTangent2D() ) * .5 );
            }
            catch ( TLcdOutOfBoundsException e ) {
              // ignore
            }
            catch ( TLcdNoBoundsException e ) {
              // ignore
            }
          }
        }
      }
    }
  }

  /**
   * A null style leaves the graphics settings unchanged; the same applies to the line style below.
   */
  private void setupFillStyle( Object object, Graphics graphics, int translatingMode, ILcdGXYContext labelContext ) {
    if ( getFillStyle() != null ) {
      getFillStyle().setupGraphics( graphics, object, translatingMode, labelContext );
    }
  }

  private void setupLineStyle( Object object, Graphics graphics, int translatingMode, ILcdGXYContext labelContext ) {
    if ( getLineStyle() != null ) {
      getLineStyle().setupGraphics( graphics, object, translatingMode, labelContext );
    }
  }

  /**
   * The delegate's check wins; the area test only runs when the delegate reports no touch and the
   * mode is touchable. A failed world-to-model conversion counts as not touched.
   */
  public boolean isTouched( Graphics graphics, int mode, ILcdGXYContext lc ) {
    boolean touched;
    touched = ringPainter.isTouched( graphics, mode, lc );
    if ( !touched && isTouchable( mode ) ) {
      final Point3D point3D = new Point3D();
      final Point3D projected = new Point3D();
      // The view point is the label context point minus its index offset.
      lc.getGXYViewXYWorldTransformation().viewToWorldSFCT( new Point( lc.getX() - lc.getDeltaX(), lc.getY() - lc.getDeltaY() ), point3D );
      try {
        lc.getModelXYWorldTransformation().worldToModelSFCT( point3D, projected );
        touched = ring.contains2D( projected );
      }
      catch ( TLcdOutOfBoundsException e ) {
        touched = false;
      }
    }
    return touched;
  }

  public Cursor getCursor( Graphics graphics, int mode, ILcdGXYContext lc ) {
    // May return null when neither the delegate nor the area gives a cursor.
    Cursor cursor = ringPainter.getCursor( graphics, mode, lc );
    // fall back to a move cursor when the shape itself is touched
    if ( cursor == null && isTouched( graphics, mode, lc ) ) {
      cursor = MoveCursors.getMoveCursor();
    }

    return cursor;
  }

  /*
   * Editor implementation
   */

  public ILcdGXYEditor getGXYEditor( Object object ) {
    // Identity comparison: setObject only runs for a different instance, and this one editor
    // instance is always returned.
    if ( object != getObject() ) {
      setObject( object );
    }
    return this;
  }

  public void setObject( Object object ) {
    // Only null or an object that is both GroupShape and AreaShape is accepted. Anything else
    // clears both this field and the delegate before throwing, so the previous object is not kept.
    if ( object == null || ( object instanceof ILcdCompositeCurve ) && ( object instanceof AreaShape ) ) {
      this.ring = (ILcdCompositeCurve) object;
      ringPainter.setObject( object );
    }
    else {
      this.ring = null;
      ringPainter.setObject( null );
      throw new IllegalArgumentException( "Composite ring painter can only paint objects that are of type ILcdRing and ILcdCompositeCurve." );
    }
  }

  public Object getObject() {
    // Read from the delegate; setObject keeps it in step with the ring field.
    return ringPainter.getObject();
  }

  // Delegate properties

  /**
   * Sets the painter provider for the handles of the generator shapes.
   *
   * @param handlePainterProvider The handle painter provider.
   */
  public void setHandleProvider( ILcdGXYPainterProvider<CompositeCurveElement> handlePainterProvider ) {
    ringPainter.setCurveGXYPainterProvider( handlePainterProvider );
  }

  /**
   * Returns the provider for painters to paint the handles of the generator shapes.
   *
   * @return The painter provider for the handles of the generator shapes.
   */
  public ILcdGXYPainterProvider<CompositeCurveElement> getHandleProvider() {
    return ringPainter.getCurveGXYPainterProvider();
  }

  /**
   * Sets the provider for editors to edit the generator shapes.
   *
   * @param editorProvider The editor provider.
   */
  public void setEditorProvider( GXYEditorProvider editorProvider ) {
    ringPainter.setCurveGXYEditorProvider( editorProvider );
  }

  /**
   * Returns the provider for editors to edit the generator shapes.
   *
   * @return current editor provider
   */
  public GXYEditorProvider getEditorProvider() {
    return ringPainter.getCurveGXYEditorProvider();
  }

  /**
   * Sets a connector provider between the curves.
   *
   * @param connectorProvider The connector provider
   */
  public void setCurveConnectorProvider( ConnectorProvider connectorProvider ) {
    ringPainter.setCurveConnectorProvider( connectorProvider );
  }

  /**
   * Returns the connector provider between the curves.
   *
   * @return the connector provider between the curves.
   */
  public ConnectorProvider getCurveConnectorProvider() {
    return ringPainter.getCurveConnectorProvider();
  }

  /**
   * Sets whether painting cache is active or not.
   *
   * @param cache <code>true</code> to use paint cache.
   */
  public void setPaintCache( boolean cache ) {
    cachePainter.setPaintCache( cache );
  }

  /**
   * Returns whether painting cache is active or not.
   *
   * @return <code>true</code> if painting cache is active.
   */
  public boolean getPaintCache() {
    return cachePainter.getPaintCache();
  }

  /*
   * Delegating methods
   */

  public boolean edit( Graphics graphics, int mode, ILcdGXYContext lc ) {
    return ringPainter.edit( graphics, mode, lc );
  }

  public void anchorPointSFCT( Graphics graphics, int mode, ILcdGXYContext lc, Point p ) throws TLcdNoBoundsException {
    ringPainter.anchorPointSFCT( graphics, mode, lc, p );
  }

  public boolean supportSnap( Graphics graphics, ILcdGXYContext lc ) {
    return ringPainter.supportSnap( graphics, lc );
  }

  public Object snapTarget( Graphics graphics, ILcdGXYContext lc ) {
    return ringPainter.snapTarget( graphics, lc );
  }

  public void boundsSFCT( Graphics g, int renderMode, ILcdGXYContext lc, ILcd2DEditableBounds bounds ) throws TLcdNoBoundsException {
    ringPainter.boundsSFCT( g, renderMode, lc, bounds );
  }

  public int getCreationClickCount() {
    return ringPainter.getCreationClickCount();
  }

  public boolean acceptSnapTarget( Graphics graphics, ILcdGXYContext lc ) {
    return ringPainter.acceptSnapTarget( graphics, lc );
  }

  public boolean appendAWTPath( ILcdGXYContext lc, int mode, LabelGeometry lg ) {
    // Both path methods use the ring field and always pass true for the closing flag.
    return ringPainter.buildAWTPath( ring, lc, mode, lg, true );
  }

  public boolean appendGeneralPath( ILcdGXYContext lc, int mode, GXYNavigationState tgp ) {
    return ringPainter.buildGeneralPath( ring, lc, mode, tgp, true );
  }

  /**
   * clones maps originals to copies by identity, so each painter is copied once per clone
   * operation.
   */
  public Object clone( Map clones ) {
    // be sure to have the same painter instance for the same object instance through the same clone operation
    SubGroupPainterImpl clone = (SubGroupPainterImpl) clones.get( this );
    if ( clone == null ) {
      clone = (SubGroupPainterImpl) super.clone();
      // The copy is registered before the delegate is cloned, so a lookup of this painter in the
      // same map during that step finds the copy.
      clones.put( this, clone );
      clone.ringPainter = (CompositeRingDelegate) this.ringPainter.clone( clones );
      // The delegate copy is repointed so its owner and event source are the clone.
      clone.ringPainter.setOwner( clone );
      clone.cachePainter = (CompositeCurveTransformer) this.cachePainter.clone();
      // The cache copy is reattached to the clone and its own delegate rather than the original's.
      clone.cachePainter.reattach( clone, clone.ringPainter );
      // Fresh builders, so the original and the clone never share path buffers.
      clone.outlineCache = new PathBuilder();
      clone.fillCache = new PathBuilder();
    }

    return clone;
  }

  public Object clone() {
    // IdentityHashMap so distinct but equal objects each get their own copy.
    return this.clone( new IdentityHashMap() );
  }
}
