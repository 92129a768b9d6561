package com.luciad.view.gxy.controller;

import com.luciad.geometry.cartesian.TLcdCartesian;
import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.gui.TLinAntiAliasedIcon;
import com.luciad.internal.view.TLinNavigateIcon;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.ILcdRotationCapableGXYView;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Interactive {@link com.luciad.view.gxy.ILcdGXYController ILcdGXYController} to rotate a
 * {@link com.luciad.view.gxy.ILcdRotationCapableGXYView ILcdRotationCapableGXYView}.
 */
public class TLcdGXYRotateController extends ALcdGXYSmartController implements MouseMotionListener {
  private TLcdXYPoint rotationCenter;
  private TLcdXYPoint dragStartPoint;
  private double startRotation;
  private ILcdIcon rotateSpotIcon;

  /**
   * Creates a new <code>TLcdGXYRotateController</code>.
   */
  public TLcdGXYRotateController() {
    setIcon(TLcdIconFactory.create("hand"));
    setName("Rotate");
    setShortDescription("Rotate the view");
    rotateSpotIcon = TLinAntiAliasedIcon.create(new TLinNavigateIcon());
  }

  @Override
  public void startInteraction(ILcdGXYView aGXYView) {
    // Only rotation-capable views are accepted, which is what the casts in the mouse and paint
    // handlers rely on.
    if (aGXYView instanceof ILcdRotationCapableGXYView) {
      super.startInteraction(aGXYView);
    } else {
      throw new IllegalArgumentException("The given view cannot be rotated: " + aGXYView);
    }
  }

  /**
   * Listens to mouse pressed events in the view, so we can calculate the rotations around the center of the view.
   *
   * @param me The AWT Mouse event.
   */
  @Override
  public void mousePressed(MouseEvent me) {
    super.mousePressed(me);
    // The rotation always pivots about the view center in pixels, taken again at each press so it
    // follows resizes.
    rotationCenter = new TLcdXYPoint(getGXYView().getWidth() / 2, getGXYView().getHeight() / 2);
    dragStartPoint = new TLcdXYPoint(me.getPoint());
    // The rotation at press time is the base; each drag event sets an absolute rotation from it
    // rather than adding to the previous one.
    startRotation = ((ILcdRotationCapableGXYView) getGXYView()).getRotation();
  }

  /**
   * Called to update the view during mouse drag. Derived classes may want to override this method if the behavior of
   * <code>TLcdGXYRotateController</code> during mouse drag is to be extended.
   *
   * @param me the mouse event
   */
  @Override
  public void mouseDragged(MouseEvent me) {
    super.mouseDragged(me);
    // rotationCenter is null outside a press-release pair, so a drag without a press does nothing.
    if (rotationCenter != null) {
      double deltaInRadCW = TLcdCartesian.forwardAzimuth2D(rotationCenter, dragStartPoint) -
                            TLcdCartesian.forwardAzimuth2D(rotationCenter, new TLcdXYPoint(me.getPoint()));
      // The difference is clockwise radians; negating it and converting gives the
      // counter-clockwise degrees that setRotation expects.
      double deltaInDegreesCCW = -Math.toDegrees(deltaInRadCW);
      ((ILcdRotationCapableGXYView) getGXYView()).setRotation(startRotation + deltaInDegreesCCW);
      getGXYView().repaint();
    }
  }

  /**
   * Listens to mouse released events in the view, so we can stop calculating rotations.
   *
   *@param me The AWT Mouse event.
   */
  @Override
  public void mouseReleased(MouseEvent me) {
    super.mouseReleased(me);
    // Clearing the center ends the drag and hides the icon; the repaint removes the icon from the
    // screen.
    rotationCenter = null;
    getGXYView().repaint();
  }

  @Override
  public void paint(Graphics aGraphics) {
    super.paint(aGraphics);
    if (rotationCenter != null) {
      // an icon is drawn at the rotation center
      Graphics2D g2d = (Graphics2D) aGraphics.create();
      g2d.translate((int) rotationCenter.getX(), (int) rotationCenter.getY());
      double rotation = ((ILcdRotationCapableGXYView) getGXYView()).getRotation() - startRotation;
      // Rotating by the opposite of the change since the press keeps the icon fixed on screen
      // while the view turns under it.
      g2d.rotate(-Math.toRadians(rotation));
      if (rotateSpotIcon instanceof ILcdAnchoredIcon) {
        Point anchor = new Point();
        ((ILcdAnchoredIcon) rotateSpotIcon).anchorPointSFCT(anchor);
        // The icon is placed so its anchor point, or its center below, sits on the rotation
        // center.
        rotateSpotIcon.paintIcon((Component) getGXYView(), g2d, -anchor.x, -anchor.y);
      } else if (rotateSpotIcon != null) {
        rotateSpotIcon.paintIcon((Component) getGXYView(), g2d, -rotateSpotIcon.getIconWidth() / 2, -rotateSpotIcon.getIconHeight() / 2);
      }
      g2d.dispose();
    }
  }

  /**
   * Returns the rotation spot icon drawn as part of the graphics of the view object by the
   * controller.
   *
   * @return the current rotate spot icon.
   */
  public ILcdIcon getRotateSpotIcon() {
    return rotateSpotIcon;
  }

  /**
   * Sets the rotation spot icon.
   *
   * @param aRotateSpotIcon the new rotate spot icon.
   */
  public void setRotateSpotIcon(ILcdIcon aRotateSpotIcon) {
    rotateSpotIcon = aRotateSpotIcon;
  }
}
