/*
 * Draws, bounds and hit-tests a CameraPath in the view. Each operation has the pen project every
 * curve of the path, through a CurvePointSource, into a buffer, calling dhh() after each curve.
 * The buffer is then painted, measured or tested against the mouse. paint draws the body in up to
 * four passes whose CameraPathStyle flags set color and width, and hands handle bits 2 and 4 to
 * the superclass. Every call reuses the fields shapeBuffer, scratchPoint and previousPoint, so one
 * instance should not serve two calls at once.
 */
package com.luciad.internal.lucy.addons.camerapath.render;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelFactory;
import com.luciad.internal.lucy.addons.camerapath.path.CameraPath;
import com.luciad.internal.view.gxy.c.q;
import com.luciad.shape.shape3D.TLcdXYZPoint;
import com.luciad.shape.ILcdCurve;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.gxy.ILcdGXYViewXYWorldTransformation;
import com.luciad.view.gxy.T;
import com.luciad.view.gxy.X;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;
import com.luciad.view.gxy.k;
import com.luciad.view.gxy.n;
import com.luciad.view.gxy.ILcdGXYContext;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;

public class CameraPathPainter extends aD {


  /**
   * Installs CameraPathStyle, so the flag bits that paintCurves adds to the paint mode choose each
   * pass's color, width and dash.
   */
  public CameraPathPainter() {
    setLineStyle( new CameraPathStyle() );
  }

  /**
   * Reset and refilled by boundsSFCT, isTouched and paintCurves; each of them overwrites what the
   * others left.
   */
  private transient X shapeBuffer = new X();
  private transient TLcdXYZPoint scratchPoint = new TLcdXYZPoint();
  private transient TLcdXYZPoint previousPoint = new TLcdXYZPoint();

  @Override
  public void paint(Graphics g, int aPaintMode, ILcdGXYContext aSymbolStyleSettings) {
    CameraPath path = (CameraPath) getObject();
    // An empty path draws nothing, not even handles.
    if ( path.getPointCount() <= 0 ) {
      return;
    }

    // The hints are saved here and put back at the end, because the style setup done by each pass
    // can change them.
    RenderingHints hints = null;
    if ( g instanceof Graphics2D ) {
      hints = ( (Graphics2D) g ).getRenderingHints();
    }

    if ( ( aPaintMode & 1 ) != 0 ) {
      // Bits 0x100, 0x80 and 0x40 apply an edit. The edit runs on a copy, the real path is
      // restored as the painter's object, and only the copy is drawn, so the model is not changed
      // by painting.
      if ( ( aPaintMode & 0x100 ) != 0 || ( aPaintMode & 0x80 ) != 0 || ( aPaintMode & 0x40 ) != 0 ) {
        // These modes alter the paint; so we need to swap in our tmp paths instead of the real ones.
        CameraPath tmpPath = new CameraPath( new CameraPathModelFactory() );
        CameraPath.copyFrom( path, tmpPath );
        setObject( tmpPath );
        edit( g, q.paintModeToEditMode( aPaintMode ), aSymbolStyleSettings );
        setObject( path );
        path = tmpPath;
      }
      // The translucent one-pixel tertiary passes run only when none of 0x100, 0x80, 0x40 or 0x20
      // is set. They draw from a copy of the path.
      if ( ( aPaintMode & 0x100 ) == 0 && ( aPaintMode & 0x80 ) == 0 && ( aPaintMode & 0x40 ) == 0 && ( aPaintMode & 0x20 ) == 0 ) {
        CameraPath copy = path.copy();
        paintCurves( g, copy, aPaintMode | CameraPathStyle.FLAG_TERTIARY | CameraPathStyle.FLAG_SECONDARY, aSymbolStyleSettings );
        paintCurves( g, copy, aPaintMode | CameraPathStyle.FLAG_TERTIARY | CameraPathStyle.FLAG_PRIMARY, aSymbolStyleSettings );
      }
      // line
      paintCurves( g, path, aPaintMode | CameraPathStyle.FLAG_QUATERNARY | CameraPathStyle.FLAG_SECONDARY, aSymbolStyleSettings );
      // The secondary pass draws a solid 4 px dark line, then this primary pass lays a dashed 2 px
      // light line (4 on, 7 off) over it.
      paintCurves( g, path, aPaintMode | CameraPathStyle.FLAG_QUATERNARY | CameraPathStyle.FLAG_PRIMARY, aSymbolStyleSettings );
    }
    // Handle bits are passed on alone, so 0x20 and the style flags do not reach the superclass.
    if ( ( aPaintMode & 2 ) != 0 ) {
      super.paint( g, 2, aSymbolStyleSettings );
    }
    if ( ( aPaintMode & 4 ) != 0 ) {
      super.paint( g, 4, aSymbolStyleSettings );
    }

    if ( g instanceof Graphics2D ) {
      ( (Graphics2D) g ).setRenderingHints( hints );
    }
  }


  @Override
  public void boundsSFCT( Graphics g, int aPaintMode, ILcdGXYContext aSymbolStyleSettings, ILcd2DEditableBounds aTargetBounds ) throws TLcdNoBoundsException {
    CameraPath path = (CameraPath) getObject();
    // The cast assumes the context's pen is a k.
    k gxyPen = (k) aSymbolStyleSettings.getGXYPen();
    ILcdModelXYWorldTransformation dow = aSymbolStyleSettings.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aSymbolStyleSettings.getGXYViewXYWorldTransformation();
    shapeBuffer.reset();
    for ( ILcdCurve curve : path.getCurves() ) {
      gxyPen.a( new CurvePointSource( curve ), true, dow, transformation, shapeBuffer );
      shapeBuffer.dhh();
    }
    Rectangle bounds = new Rectangle();
    shapeBuffer.g( bounds );
    aTargetBounds.move2D( bounds.x, bounds.y );
    aTargetBounds.setWidth( bounds.width );
    aTargetBounds.setHeight( bounds.height );
  }

  @Override
  public void anchorPointSFCT( Graphics g, int aPaintMode, ILcdGXYContext aSymbolStyleSettings, Point aTargetShape ) throws TLcdNoBoundsException {
    CameraPath curve = (CameraPath) getObject();

    ILcdModelXYWorldTransformation dow = aSymbolStyleSettings.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aSymbolStyleSettings.getGXYViewXYWorldTransformation();
    // The anchor is the point at parameter 0.5 of the whole path, taken from model to world and
    // then to view. If the point is out of bounds, the error is logged and aTargetShape is left as
    // it was.
    try {
      curve.computePointSFCT( 0.5, scratchPoint );
      dow.f( scratchPoint, scratchPoint );
      transformation.a( scratchPoint, aTargetShape );
    } catch ( TLcdOutOfBoundsException e ) {
      LOG.error( e.getMessage(), e );
    }
  }

  @Override
  public boolean isTouched( Graphics g, int aPaintMode, ILcdGXYContext aPaintState ) {
    // Handles are tested first, and only when bit 2 is set. A hit on the body is tested next.
    if ( ( aPaintMode & 2 ) != 0 && super.isTouched( g, 2, aPaintState ) ) {
      return true;
    }
    CameraPath path = (CameraPath) getObject();
    k gxyPen = (k) aPaintState.getGXYPen();
    ILcdModelXYWorldTransformation domainObjectWrapper = aPaintState.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aPaintState.getGXYViewXYWorldTransformation();
    shapeBuffer.reset();
    for ( ILcdCurve curve : path.getCurves() ) {
      gxyPen.a( new CurvePointSource( curve ), true, domainObjectWrapper, transformation, shapeBuffer );
      shapeBuffer.dhh();
    }
    // The hit point is the mouse position minus the drag delta. The tolerance comes from
    // q.getSensitivity applied to the pen's hot-point size.
    return shapeBuffer.k( aPaintState.getX() - aPaintState.getDeltaX(), aPaintState.getY() - aPaintState.getDeltaY(), q.getSensitivity( aPaintState, aPaintState.getGXYPen().getHotPointSize() ) );
  }

  /**
   * Samples each curve at t = i / 1000 for i from 1 to 999 and tests the segment between
   * consecutive samples. The first hit is mapped through path.viewIndexAt; if nothing is hit, it
   * returns -1. Example: a hit at i = 250 on a curve gives viewIndexAt(curve, 0.25).
   */
  public int findTouchedParameter( Graphics g, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    CameraPath path = (CameraPath) getObject();
    k pen = (k) aSymbolStyleSettings.getGXYPen();
    int hitX = aSymbolStyleSettings.getX() - aSymbolStyleSettings.getDeltaX();
    int hitY = aSymbolStyleSettings.getY() - aSymbolStyleSettings.getDeltaY();
    int sensitivity = q.getSensitivity( aSymbolStyleSettings, pen.getHotPointSize() );

    int NUM_SAMPLES = 1000;
    for ( ILcdCurve curve : path.getCurves() ) {
      curve.computePointSFCT( 0, scratchPoint );
      for ( int i = 1; i < NUM_SAMPLES; i++ ) {
        double t = i / ( (double) NUM_SAMPLES );
        // The previous sample is saved before scratchPoint is overwritten, so each test covers the
        // segment from t − 0.001 to t.
        previousPoint.move3D( scratchPoint );
        curve.computePointSFCT( t, scratchPoint );
        if ( pen.a( previousPoint, scratchPoint, hitX, hitY, false, sensitivity, aSymbolStyleSettings.getModelXYWorldTransformation(), aSymbolStyleSettings.getGXYViewXYWorldTransformation() ) ) {
          return path.viewIndexAt( curve, t );
        }
      }
    }
    return -1;
  }

  @Override
  public boolean appendAWTPath( ILcdGXYContext aPaintState, int aPaintMode, n aAWTPath ) {
    CameraPath path = (CameraPath) getObject();
    k gxyPen = (k) aPaintState.getGXYPen();
    ILcdModelXYWorldTransformation domainObjectWrapper = aPaintState.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aPaintState.getGXYViewXYWorldTransformation();
    for ( ILcdCurve curve : path.getCurves() ) {
      gxyPen.a( new CurvePointSource( curve ), true, domainObjectWrapper, transformation, aAWTPath );
      aAWTPath.dhh();
    }
    return true;
  }

  /**
   * Unlike appendAWTPath, this passes the pen only the model-to-world transformation, with no view
   * transformation.
   */
  public boolean appendGeneralPath( ILcdGXYContext aPaintState, int aPaintMode, T aGeneralPath ) {
    CameraPath path = (CameraPath) getObject();
    k gxyPen = (k) aPaintState.getGXYPen();
    ILcdModelXYWorldTransformation domainObjectWrapper = aPaintState.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aPaintState.getGXYViewXYWorldTransformation();
    for ( ILcdCurve curve : path.getCurves() ) {
      gxyPen.a( new CurvePointSource( curve ), true, domainObjectWrapper, aGeneralPath );
      aGeneralPath.dhh();
    }
    return true;
  }

  /**
   * The buffer is filled before the graphics are set up from the flags in aPaintMode, then it is
   * drawn with those settings.
   */
  private void paintCurves( Graphics aGraphics, CameraPath aCurve, int aPaintMode, ILcdGXYContext aSymbolStyleSettings ) {
    k gxyPen = (k) aSymbolStyleSettings.getGXYPen();
    ILcdModelXYWorldTransformation domainObjectWrapper = aSymbolStyleSettings.getModelXYWorldTransformation();
    ILcdGXYViewXYWorldTransformation transformation = aSymbolStyleSettings.getGXYViewXYWorldTransformation();
    shapeBuffer.reset();
    for ( ILcdCurve curve : aCurve.getCurves() ) {
      gxyPen.a( new CurvePointSource( curve ), true, domainObjectWrapper, transformation, shapeBuffer );
      shapeBuffer.dhh();
    }
    setupGraphicsForLine( aGraphics, aPaintMode, aSymbolStyleSettings );
    shapeBuffer.O( aGraphics );
  }

  /**
   * The logger is obtained for the superclass aD, not for this class.
   */
  private static final com.luciad.util.logging.ILcdLogger LOG = com.luciad.util.logging.TLcdLoggerFactory.getLogger( aD.class );
}
