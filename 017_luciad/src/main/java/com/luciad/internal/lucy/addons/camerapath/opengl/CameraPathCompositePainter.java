/*
 * Routes painting, bounds and anchor-point requests by the type of the object: a CameraPath goes
 * to a CameraPathPainter2 and a CameraView goes to a CameraPathPainter. Objects of any other type
 * get no output from these three methods. Calls on each object type always reach the same
 * delegate. The paint flag queries combine both delegates, so the composite reports a flag as set
 * if either delegate has it set.
 */
package com.luciad.internal.lucy.addons.camerapath.opengl;

import com.luciad.internal.lucy.addons.camerapath.shape.CameraPath;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditablePoint;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLContext;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.painter.ILcdGLPaintMode;
import com.luciad.view.opengl.painter.TLcdGLPaintablePainter;

/**
 * Delegating painter that asks {@link com.luciad.internal.lucy.addons.camerapath.opengl.CameraPathPainter2}
 * to paint CameraPaths, and asks {@link com.luciad.internal.lucy.addons.camerapath.opengl.CameraPathPainter}
 * to paint camera locations.
 */

class CameraPathCompositePainter extends TLcdGLPaintablePainter {

  /**
   * Created once in the constructor and handles every CameraPath for this composite's lifetime.
   */
  private TLcdGLPaintablePainter curvePainter;
  /**
   * Created once in the constructor and handles every CameraView for this composite's lifetime.
   */
  private TLcdGLPaintablePainter markerPainter;

  public CameraPathCompositePainter() {
    super( new CameraPathPaintableFactory() );
    curvePainter = new CameraPathPainter2();
    markerPainter = new CameraPathPainter();
  }

  @Override
  public void anchorPointSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditablePoint a3DEditablePoint ) throws TLcdNoBoundsException {
    // CameraPath is tested first, so an object that is both types goes to the curve painter. An
    // object of neither type leaves the point as it was and throws nothing.
    if ( aObject instanceof CameraPath ) {
      curvePainter.anchorPointSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditablePoint );
    } else if ( aObject instanceof CameraView ) {
      markerPainter.anchorPointSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditablePoint );
    }
  }

  @Override
  public void boundsSFCT( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext, ILcd3DEditableBounds a3DEditableBounds ) throws TLcdNoBoundsException {
    // Same routing as the anchor point. For other object types, a3DEditableBounds is left
    // untouched and no TLcdNoBoundsException is thrown.
    if ( aObject instanceof CameraPath ) {
      curvePainter.boundsSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditableBounds );
    } else if ( aObject instanceof CameraView ) {
      markerPainter.boundsSFCT( aGLDrawable, aObject, aGLPaintMode, aGLContext, a3DEditableBounds );
    }
  }

  @Override
  public void paint( ILcdGLDrawable aGLDrawable, Object aObject, ILcdGLPaintMode aGLPaintMode, ILcdGLContext aGLContext ) {
    // The superclass paint is never called here, so only the two delegates draw.
    if ( aObject instanceof CameraPath ) {
      curvePainter.paint( aGLDrawable, aObject, aGLPaintMode, aGLContext );
    } else if ( aObject instanceof CameraView ) {
      markerPainter.paint( aGLDrawable, aObject, aGLPaintMode, aGLContext );
    }
  }

  @Override
  public boolean isPaintFill() {
    // CameraPathPainter2 turns fill off in its constructor, so in practice this result follows the
    // marker painter's fill flag.
    return curvePainter.isPaintFill() || markerPainter.isPaintFill();
  }

  @Override
  public boolean isPaintFillSupported() {
    return curvePainter.isPaintFillSupported() || markerPainter.isPaintFillSupported();
  }

  @Override
  public boolean isPaintOutline() {
    // CameraPathPainter2 turns outline on in its constructor, so this returns true while that flag
    // stays set.
    return curvePainter.isPaintOutline() || markerPainter.isPaintOutline();
  }

  @Override
  public boolean isPaintOutlineSupported() {
    return curvePainter.isPaintOutlineSupported() || markerPainter.isPaintOutlineSupported();
  }

  @Override
  public boolean isPaintSelection() {
    // Selection is reported if either delegate paints selections.
    return curvePainter.isPaintSelection() || markerPainter.isPaintSelection();
  }
}
