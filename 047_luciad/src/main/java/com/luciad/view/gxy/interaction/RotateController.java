/*
 * Lets the user rotate a rotatable view by dragging around the view's centre. A press records the
 * centre, the press point and the view's current rotation. Each drag sets the rotation to that
 * start value plus the angle swept between the press point and the current point, seen from the
 * centre. A release clears the centre, which ends rotation and feedback painting. While dragging,
 * an icon is painted at the centre, rotated by the negative of the rotation added since the press.
 */
package com.luciad.view.gxy.interaction;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.Icons;
import com.luciad.internal.icon.IconAdapter;
import com.luciad.internal.view.CrosshairIcon;
import com.luciad.math.cartesian.CartesianUtil;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.graphics.RotatableGXYView;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Controller that allows the user to interactively rotate a {@link GXYView}.
 */
public class RotateController extends GXYControllerBase implements MouseMotionListener {

  private TLcdXYPoint rotationCenter;
  private TLcdXYPoint rotationStartPoint;
  private double startRotation;
  private ILcdIcon rotationIcon;

  public RotateController() {
    setIcon( Icons.getIcon( "hand" ));
    setName( "Rotate" );
    setShortDescription( "Rotate the view" );
    rotationIcon = IconAdapter.adapt(new CrosshairIcon());
  }

  @Override
  public void startInteraction(ILcdGXYView gxyView) {
    // Only views of this type are accepted because every mouse handler and paint cast the view to
    // it.
    if (gxyView instanceof RotatableGXYView) {
      super.startInteraction(gxyView);
    } else {
      throw new IllegalArgumentException("The given view cannot be rotated: " + gxyView);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {
    super.mousePressed(e);
    // Centre in view pixels: an 800x600 view gives (400, 300); integer division drops the half
    // pixel for odd sizes.
    rotationCenter = new TLcdXYPoint(getGXYView().getWidth() / 2, getGXYView().getHeight() / 2);
    rotationStartPoint = new TLcdXYPoint(e.getPoint());
    startRotation = ((RotatableGXYView) getGXYView()).getRotation();
  }

  @Override
  public void mouseDragged(MouseEvent e) {
    super.mouseDragged(e);
    // A null centre means no press is active, so the drag is ignored.
    if (rotationCenter != null) {
      TLcdXYPoint currentPos = new TLcdXYPoint(e.getPoint());
      double startAngle = CartesianUtil.angle(rotationCenter, rotationStartPoint);
      double currentAngle = CartesianUtil.angle(rotationCenter, currentPos);
      // The rotation is recomputed from the press state each time, not accumulated per event: with
      // a start angle of 0.5 and a current angle of 0.6 radians, this gives about +5.73 degrees.
      double angle = -Math.toDegrees(startAngle - currentAngle);
      ((RotatableGXYView) getGXYView()).setRotation(startRotation + angle);
      getGXYView().repaint();
    }
  }

  @Override
  public void mouseReleased(MouseEvent e) {
    super.mouseReleased(e);
    // Clearing the centre stops drag handling and feedback; the repaint removes the icon.
    rotationCenter = null;
    getGXYView().repaint();
  }

  @Override
  public void paint(Graphics g) {
    super.paint(g);
    if (rotationCenter != null) {
      // Draws on a copy so the translate and rotate do not leak into the caller's graphics.
      Graphics2D g2d = (Graphics2D) g.create();
      g2d.translate((int) rotationCenter.getX(), (int) rotationCenter.getY());
      g2d.rotate(-Math.toRadians(((RotatableGXYView) getGXYView()).getRotation() - startRotation));
      // Anchored icons are placed with their anchor point on the centre; other icons are centred
      // by half their width and height.
      if (rotationIcon instanceof ILcdAnchoredIcon) {
        Point anchorPoint = new Point();
        ((ILcdAnchoredIcon) rotationIcon).anchorPointSFCT(anchorPoint);
        rotationIcon.paintIcon((Component) getGXYView(), g2d, -anchorPoint.x, -anchorPoint.y);
      } else if (rotationIcon != null) {
        rotationIcon.paintIcon((Component) getGXYView(), g2d, -rotationIcon.getIconWidth() / 2, -rotationIcon.getIconHeight() / 2);
      }
      g2d.dispose();
    }
  }

  public ILcdIcon getRotationIcon() {
    return rotationIcon;
  }

  public void setRotationIcon(ILcdIcon rotationIcon) {
    this.rotationIcon = rotationIcon;
  }
}
