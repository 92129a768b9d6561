/*
 * Timer callback that recenters the zoom control's view, then rescales both axes by a step
 * proportional to the slider value. It keeps the view origin fixed when applying the new scale.
 */
package com.luciad.view.gxy.navigation.controls;

import com.luciad.internal.samples.common.view.ScaleUtils;
import com.luciad.shape.shape2D.MutablePoint2D;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomTimerListener implements ActionListener {

  final ZoomControl zoom;

  ZoomTimerListener(ZoomControl aZoom1) {
    zoom = aZoom1;
  }

  @Override
  public void actionPerformed(ActionEvent aActionEvent) {

    //Center the map before zooming
    centerView();

    double horizontalScale1 = ScaleUtils.getHorizontalScale(zoom.view);
    double verticalScale1 = ScaleUtils.getVerticalScale(zoom.view);
    // The new scale is old × (1 − value × 0.08). For example, value 0.5 on scale 2.0 gives 1.92,
    // and a negative value raises the scale.
    double horizontalScale = horizontalScale1 - (zoom.getValue() * 0.08 * horizontalScale1);
    double verticalScale = verticalScale1 - (zoom.getValue() * 0.08 * verticalScale1);

    zoom.view.setScaleBetween(horizontalScale, verticalScale,
                          zoom.view.getViewOrigin(), false);
  }

  private void centerView() {
    int x = zoom.view.getWidth() / 2;
    int y = zoom.view.getHeight() / 2;
    // As in the compass, the world point under the pixel center is computed before the view is
    // moved, and only when the center is off.
    if (zoom.view.getCenterPoint().x != x || zoom.view.getCenterPoint().y != y) {
      Point centerPoint = new Point(x, y);
      MutablePoint2D centerInWorld = new MutablePoint2D();
      zoom.view.getViewTransform().transform(centerPoint, centerInWorld);
      //Center at the center of the view
      zoom.view.centerOnPoint(centerPoint, false);
      //Center at a center point in world coordinates.
      zoom.view.centerOnPoint(centerInWorld, false);
    }
  }
}
