/*
 * Compass panel bound to a GXY view. Turning the compass recenters the view, then rotates it until
 * the view's north matches the compass angle. Holding the pan control runs a 50 ms timer that pans
 * the view on every tick. A property listener registered in the constructor updates the compass
 * angle whenever the view transform changes. The updating flag is shared with that listener so
 * that rotations applied here do not feed back into the compass.
 */
package com.luciad.view.gxy.navigation.controls;

import com.luciad.contour.isoline.AngleUtil;
import com.luciad.gui.swing.navigation.CompassPanel;
import com.luciad.internal.samples.gxy.common.GeodeticAngleCalculator;
import com.luciad.internal.view.gxy.navcontrols.NavigationIcons;
import com.luciad.shape.shape2D.MutablePoint2D;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.RotatableGXYView;

import java.awt.Point;
import java.io.IOException;

import javax.swing.Timer;

public class CompassControl extends CompassPanel {

  private static Logger sLogger = LoggerFactory.getLogger(CompassControl.class.getName());

  private static final double PIXELS_PER_UNIT = 56;

  ILcdGXYView view;
  //Pans the view periodically while panning is active
  private Timer timer = new Timer(50, new PanTimerListener(this));

  private final GeodeticAngleCalculator angleCalculator = new GeodeticAngleCalculator();

  boolean updating = false;
  private static final double ANGLE_TOLERANCE = 0.0001;
  private static final int MAX_ITERATIONS = 20;

  public CompassControl(ILcdGXYView aGXYView) throws IOException {
    this(NavigationIcons.getDefaultIconPath() + "compass/", aGXYView);
  }

  public CompassControl(String aPath, ILcdGXYView aGXYView) throws IOException {
    super(aPath);
    view = aGXYView;
    ViewChangeListener listener = new ViewChangeListener(this);
    view.addPropertyChangeListener(listener);
  }

  @Override
  protected void onRotating() {
    // A ClassCastException from centering or aligning is logged as a warning instead of being
    // propagated.
    try {
      centerView();
      alignToNorth();
    } catch (ClassCastException e) {
      sLogger.warn("Rotation not possible for this view!");
    }
  }

  private void centerView() {
    int x = view.getWidth() / 2;
    int y = view.getHeight() / 2;
    // Nothing happens when the view's center point already lies at the pixel center. Otherwise the
    // world point under the pixel center is computed before the first centerOnPoint call changes
    // the view.
    if (view.getCenterPoint().x != x || view.getCenterPoint().y != y) {
      Point centerPoint = new Point(x, y);
      MutablePoint2D centerInWorld = new MutablePoint2D();
      view.getViewTransform().transform(centerPoint, centerInWorld);
      //Center at the center of the view
      view.centerOnPoint(centerPoint, false);
      //Center at a center point in world coordinates.
      view.centerOnPoint(centerInWorld, false);
    }
  }

  @Override
  protected void onPanning() {
    if (!timer.isRunning()) {
      timer.start();
    }
  }

  @Override
  protected void onPanEnded() {
    timer.stop();
  }

  /**
   * computeViewRotation gives degrees, converted here to radians; for example 90 becomes π/2.
   */
  final double getNorthAngle() {
    return angleCalculator.computeViewRotation(view, getMagneticNorth()) * (Math.PI / 180.0);
  }

  private void alignToNorth() {
    if (view instanceof RotatableGXYView) {
      // Rotation is corrected in repeated steps because getNorthAngle is recomputed from the
      // rotated view. The loop stops once the gap is below 0.0001 radians, or after 20 passes.
      for (int k = 0; k < MAX_ITERATIONS; k++) {
        double deltaAngle = getAngle() - getNorthAngle();
        if (Math.abs(deltaAngle) < ANGLE_TOLERANCE) {
          //At this point, the map is aligned with the compass
          break;
        }

        double deltaAngleDegrees = Math.toDegrees(deltaAngle);
        // Example: compass angle 0.1 rad and north angle 0 give a gap of about 5.73°, so a view
        // rotation of 10° becomes about 4.27°, normalized.
        double newAngle = AngleUtil.normalize(((RotatableGXYView) view).getRotation() - deltaAngleDegrees);
        //Suppress the property listener while the rotation is applied
        updating = true;
        ((RotatableGXYView) view).setRotation(newAngle);
        updating = false;
      }
    }
  }
}
