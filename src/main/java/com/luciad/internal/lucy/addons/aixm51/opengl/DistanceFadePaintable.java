/*
 * Wraps another paintable and fades it by scaling the alpha of the current OpenGL color as the
 * paintable shrinks on screen and moves away from the camera. paint measures the delegate's bounds
 * against the camera, draws the delegate with the scaled alpha and then restores the old alpha.
 * Bounds and altitude exaggeration pass straight to the delegate.
 */
package com.luciad.internal.lucy.addons.aixm51.opengl;

import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.util.TLcdConstant;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLAltitudeExaggerator;
import com.luciad.view.opengl.ILcdGLView;
import com.luciad.view.opengl.binding.ILcdGL;
import com.luciad.view.opengl.binding.ILcdGLDrawable;
import com.luciad.view.opengl.paintable.ILcdGLPaintable;

class DistanceFadePaintable implements ILcdGLPaintable {

  private ILcdGLPaintable delegate;
  private ILcdGLView glView;

  private float[] currentColor = new float[4];

  public DistanceFadePaintable(ILcdGLPaintable aDelegate, ILcdGLView aGLView) {
    delegate = aDelegate;
    glView = aGLView;
  }

  @Override
  public void paint(ILcdGLDrawable aGLDrawable) {
    try {
      // If getBounds throws TLcdNoBoundsException, the catch at the end swallows it and nothing is
      // painted.
      ILcdBounds bounds = delegate.getBounds();
      ILcdPoint loc = bounds.getLocation();
      double width = bounds.getWidth();
      double height = bounds.getHeight();
      double depth = bounds.getDepth();

      // The plain 3D diagonal of the bounds; for 3×4×0 it gives 5.
      double diagonal = Math.sqrt(width*width + height*height + depth*depth);
      double radius = diagonal/2;

      // The distance is measured from the camera eye to the centre of the bounds, in world
      // coordinates.
      ILcdPoint eye = glView.getCamera().getEyePoint();

      double lx = loc.getX() + width/2 - eye.getX();
      double ly = loc.getY() + height/2 - eye.getY();
      double lz = loc.getZ() + depth/2 - eye.getZ();

      double distance = Math.sqrt(lx*lx + ly*ly + lz*lz);
      // radius/distance approximates the tangent of the half angle the bounds cover. For example,
      // a radius of 5000 at a distance of 100000 under a 60° field of view gives 0.05/0.577 ≈
      // 0.087.
      double angularSize = radius / distance;

      double tanFoV = Math.tan(TLcdConstant.DEG2RAD * glView.getCamera().getFov() / 2);

      double area_percentage = angularSize/tanFoV;

      //an item is fully faded out when it is smaller than 5% of the screen
      //and further away than 1000km
      if (area_percentage > ALPHA_THRESHOLD || distance < 1000000) {
        ILcdGL gl = aGLDrawable.getGL();

        // Size alpha runs from 0 at 0.05 to 1 at 0.10, so 0.075 gives 0.5. Distance alpha is 1 up
        // to 500000, then falls to 0 at 1000000, so 750000 gives 0.5. The larger of the two wins.
        float alpha_size = (float)Math.min((area_percentage - ALPHA_THRESHOLD)/ALPHA_THRESHOLD, 1.0);
        float alpha_dist = (float)Math.min(1 - (distance - FADE_DISTANCE)/FADE_DISTANCE, 1.0);

        float alpha = Math.max(alpha_size, alpha_dist);

        if (alpha > 0) {
          gl.glGetFloatv(ILcdGL.GL_CURRENT_COLOR, currentColor);
          float oldAlpha = currentColor[3];
          // Only the alpha component is scaled and then restored; the RGB values written back are
          // the ones that were read.
          currentColor[3] *= alpha;

          gl.glColor4fv(currentColor);
          delegate.paint(aGLDrawable);

          currentColor[3] = oldAlpha;
          gl.glColor4fv(currentColor);
        }
      }
    } catch (TLcdNoBoundsException e) {}
  }

  private static final double ALPHA_THRESHOLD = 0.05;
  private static final double FADE_DISTANCE = 500000;


  public ILcdBounds getBounds() throws TLcdNoBoundsException {
    return delegate.getBounds();
  }

  public void exaggerateAltitudeValues(ILcdGLAltitudeExaggerator aAltitudeExaggerator, double aExaggerationFactor) {
    delegate.exaggerateAltitudeValues(aAltitudeExaggerator, aExaggerationFactor);
  }
}
