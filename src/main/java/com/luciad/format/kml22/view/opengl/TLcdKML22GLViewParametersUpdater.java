/*
 * Turns an OpenGL camera into the view parameters of a KML parameters object. updateParameters
 * maps the camera's reference point to longitude and latitude and estimates the extent visible
 * from the eye's distance. It then sets that longitude-latitude box, together with the view's
 * pixel size, on the parameters. The parameters reflect the camera only as of the last call.
 */
package com.luciad.format.kml22.view.opengl;

import com.luciad.format.kml22.model.TLcdKML22Parameters;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;
import com.luciad.transformation.TLcdDefaultModelXYZWorldTransformation;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.view.opengl.ILcdGLCamera;
import com.luciad.view.opengl.ILcdGLView;

/**
 * Keeps KML view parameters up to date with an OpenGL view: the longitude-latitude box around the
 * point the camera looks at that the camera sees from its distance, and the size of the view.
 */
public class TLcdKML22GLViewParametersUpdater {

  /**
   * Approximate length in meters of one degree of latitude; it turns distances on the earth into
   * degrees.
   */
  private static final double METERS_PER_DEGREE = 111320;

  private final TLcdKML22Parameters fParameters;

  public TLcdKML22GLViewParametersUpdater(TLcdKML22Parameters aParameters) {
    fParameters = aParameters;
  }

  /**
   * Sets the bounds and size of the view on the parameters; a camera that looks beside the earth
   * leaves them as they are.
   */
  public void updateParameters(ILcdGLView aGLView) {
    ILcdGLCamera camera = aGLView.getCamera();
    TLcdLonLatHeightPoint center = new TLcdLonLatHeightPoint();
    try {
      new TLcdDefaultModelXYZWorldTransformation(new TLcdGeodeticReference(), aGLView.getXYZWorldReference())
          .worldPoint2modelSFCT(camera.getReferencePoint(), center);
    } catch (TLcdOutOfBoundsException e) {
      // A reference point that does not map onto the earth leaves the parameters as they were.
      return;
    }
    ILcdPoint eye = camera.getEyePoint();
    ILcdPoint reference = camera.getReferencePoint();
    double distance = Math.sqrt(Math.pow(eye.getX() - reference.getX(), 2) + Math.pow(eye.getY() - reference.getY(), 2) +
                                Math.pow(eye.getZ() - reference.getZ(), 2));
    // Half the visible height in degrees, capped at 90. An eye 1,113,200 away with a 60 degree
    // field of view sees 1,113,200 × 0.577 / 111,320 ≈ 5.77 degrees up and down.
    double halfHeight = Math.min(90, distance * Math.tan(Math.toRadians(camera.getFov() / 2)) / METERS_PER_DEGREE);
    // Degrees of longitude shrink with the cosine of latitude, so the half-width is the
    // half-height times the aspect ratio divided by that cosine. With aspect 1.5 at latitude 60,
    // the example gives 5.77 × 1.5 / 0.5 ≈ 17.3 degrees; near the poles the cosine is floored and
    // the result capped at 180.
    double halfWidth = Math.min(180, halfHeight * camera.getAspectRatio() / Math.max(Math.cos(Math.toRadians(center.getY())), 1e-6));
    double south = Math.max(-90, center.getY() - halfHeight);
    double north = Math.min(90, center.getY() + halfHeight);
    // The box is centered on the reference longitude and may reach past ±180 degrees. Latitudes
    // are clamped to ±90, so near a pole the box is no longer centered in latitude.
    fParameters.setView(new TLcdLonLatBounds(center.getX() - halfWidth, south, 2 * halfWidth, north - south), aGLView.getWidth(), aGLView.getHeight());
  }
}
