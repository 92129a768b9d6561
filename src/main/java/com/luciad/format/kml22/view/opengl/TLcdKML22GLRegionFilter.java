/*
 * Decides whether a KML region is active in an OpenGL view. accept converts the region's
 * longitude-latitude-altitude box to world coordinates and rejects boxes the camera cannot see. It
 * then estimates how many pixels the box spans at its distance from the eye, and the region
 * decides whether that size lies within its level of detail.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.model.TLcdKML22Region;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape3D.TLcdXYZBounds;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Accepts the KML regions that are active in an OpenGL view: their box is in sight of the camera and
 * spans a number of pixels within their level of detail at its distance from the eye.
 */
public class TLcdKML22GLRegionFilter implements ILcdFilter<TLcdKML22Region> {

  private final ILcdGLView fGLView;

  public TLcdKML22GLRegionFilter(ILcdGLView aGLView) {
    fGLView = aGLView;
  }

  public ILcdGLView getGLView() {
    return fGLView;
  }

  @Override
  public boolean accept(TLcdKML22Region aRegion) {
    TLcdXYZBounds world = new TLcdXYZBounds();
    try {
      // A box that cannot be converted to world coordinates counts as not active.
      new TLcdDefaultModelXYZWorldTransformation(new TLcdGeodeticReference(), fGLView.getXYZWorldReference())
          .modelBounds2worldSFCT(aRegion.getLatLonAltBox(), world);
    } catch (TLcdNoBoundsException e) {
      return false;
    }
    ILcdGLCamera camera = fGLView.getCamera();
    if (!camera.isBoundsVisible(world)) {
      return false;
    }
    ILcdPoint eye = camera.getEyePoint();
    double dx = world.getLocation().getX() + world.getWidth() / 2 - eye.getX();
    double dy = world.getLocation().getY() + world.getHeight() / 2 - eye.getY();
    double dz = world.getLocation().getZ() + world.getDepth() / 2 - eye.getZ();
    // This is the distance from the eye to the box center, floored at a millionth so that an eye
    // at the center cannot cause a division by zero.
    double distance = Math.max(Math.sqrt(dx * dx + dy * dy + dz * dz), 1e-6);
    double size = Math.sqrt(world.getWidth() * world.getHeight());
    // The box size, the square root of width times height, is divided by the frustum height at
    // that distance and scaled to the view's pixel height. A 1000 by 1000 box seen from 10000
    // away, with a 60 degree field of view in an 800-pixel view, spans 1000 / (2 × 10000 × 0.577)
    // × 800 ≈ 69 pixels.
    double pixels = size / (2 * distance * Math.tan(Math.toRadians(camera.getFov() / 2))) * fGLView.getHeight();
    return aRegion.isActiveAtPixelSize(pixels);
  }
}
