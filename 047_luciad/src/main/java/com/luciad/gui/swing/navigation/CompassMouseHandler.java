/*
 * Turns left-button mouse input on a CompassPanel into rotation and panning by writing the owner's
 * package fields directly. A press chooses a mode and sets dragging. Drags then update either the
 * normalized pan point and direction, or the angle as baseAngle plus dragDelta. The release
 * commits the rotation and clears the mode. Mouse moves keep indicatorLayer visible exactly while
 * the inverse-rotated pointer is over the indicator image, and that visibility in turn decides at
 * press time whether a drag rotates.
 */
package com.luciad.gui.swing.navigation;

import com.luciad.internal.samples.common.ModifierKeys;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

class CompassMouseHandler extends MouseInputAdapter {

  final CompassPanel owner;

  CompassMouseHandler(CompassPanel owner) {
    this.owner = owner;
  }

  public void mouseClicked(MouseEvent e) {
    if (!SwingUtilities.isLeftMouseButton(e)) {
      return;
    }
    Point p_real = owner.toComponentPoint(e);
    Point p = new Point();
    // Undoing the compass rotation lets the hit test run against the unrotated indicator image.
    owner.inverseRotationTransform().transform(p_real, p);
    if (owner.isPointOverImage(p.x, p.y, owner.indicatorSelected)) {
      // Clicking the indicator resets the compass to north up and clears the rotation state, so
      // the next drag starts from zero.
      owner.setAngle(0);
      owner.onRotating();
      owner.baseAngle = 0;
      owner.dragDelta = 0;

      // hide the highlight when the unrotated point is no longer over the indicator
      if (!owner.isPointOverImage(p_real.x, p_real.y, owner.indicatorSelected)) {
        owner.indicatorLayer.setVisible(false);
      }

      owner.repaint();
    }
  }

  public void mouseExited(MouseEvent e) {
    if (owner.indicatorLayer.isVisible()) {
      owner.indicatorLayer.setVisible(false);
      owner.repaint();
    }
  }

  public void mouseMoved(MouseEvent e) {
    Point p = owner.toComponentPoint(e);
    owner.inverseRotationTransform().transform(p, p);
    if (owner.isPointOverImage(p.x, p.y, owner.indicatorSelected)) {
      if (!owner.indicatorLayer.isVisible()) {
        owner.indicatorLayer.setVisible(true);
        owner.repaint();
      }
    } else {
      if (owner.indicatorLayer.isVisible()) {
        owner.indicatorLayer.setVisible(false);
        owner.repaint();
      }
    }
  }

  public void mouseReleased(MouseEvent e) {

    if (SwingUtilities.isLeftMouseButton(e) && owner.dragging) {

      owner.dragging = false;
      if (owner.rotating) {
        // Commits the finished drag: baseAngle absorbs the offset (for example, 0.5 plus 0.3 gives
        // 0.8), and the next drag measures from there.
        owner.baseAngle += owner.dragDelta;
        owner.dragDelta = 0;
        owner.ringLayer.setIcon(owner.ringInactive);
      }

      if (owner.panning) {
        owner.onPanEnded();
      }

      owner.rotating = false;
      owner.panning = false;
      owner.mouseVectorX = 0;
      owner.mouseVectorY = 0;
      owner.directionLayer.setVisible(false);
      owner.repaint();

    }
    mouseMoved(e); // refresh display to indicate whether input will be detected
  }

  public void mousePressed(MouseEvent e) {
    if (!(SwingUtilities.isLeftMouseButton(e))) {
      return;
    }

    if (!owner.dragging) {

      Point p = owner.toComponentPoint(e);
      // The mode is chosen once per drag: a highlighted indicator or a press on the ring starts
      // rotating, and anything else pans.
      if (owner.indicatorLayer.isVisible() || owner.isPointOverImage(p.x, p.y, owner.ringInactive)) {
        owner.rotating = true;
        owner.ringLayer.setIcon(owner.ring);
        owner.storeMouseVector(e);
        // The press vector becomes the anchor from which updateDragDelta measures the drag angle.
        owner.anchorX = owner.mouseVectorX;
        owner.anchorY = owner.mouseVectorY;
        owner.dragging = true;
      } else if (!owner.indicatorLayer.isVisible()) {
        owner.panning = true;
        owner.directionLayer.setVisible(true);
        owner.dragging = true;
      }
    }

    if (owner.panning) {
      owner.storeMouseVector(e);
      // Normalizes by dividing by half the icon size; with a 100-pixel-wide icon, a clamped x of
      // 25 gives 0.5.
      Point2D.Double d = new Point2D.Double(owner.mouseVectorX / owner.getMaxX(), owner.mouseVectorY / owner.getMaxY());
      owner.setNormalizedPoint(d);
      owner.updateDragStartAngle();
      owner.onPanning();

    } else if (owner.rotating) {
      // Starting the rotation from the current angle keeps the compass from jumping when the
      // button is pressed.
      owner.baseAngle = owner.fAngle;
      owner.dragDelta = 0;
    }

    owner.repaint();
  }

  public void mouseDragged(MouseEvent e) {
    if (SwingUtilities.isLeftMouseButton(e) && owner.dragging) {
      if (owner.panning) {
        owner.storeMouseVector(e);
        Point2D.Double d = new Point2D.Double(owner.mouseVectorX / owner.getMaxX(), owner.mouseVectorY / owner.getMaxY());
        owner.setNormalizedPoint(d);
        owner.updateDragStartAngle();
        owner.repaint();
      } else if (owner.rotating) {
        owner.storeMouseVector(e);
        owner.updateDragDelta();

        // Without the platform modifier, the angle follows the mouse freely. With it, the angle
        // snaps to 15-degree steps (for example, 0.30 rad rounds to one step of about 0.2618 rad)
        // and repaints only when the snapped value changes.
        if ((e.getModifiersEx() & ModifierKeys.getPlatformModifierMask()) == 0) {
          owner.setAngle(owner.baseAngle + owner.dragDelta);
          owner.onRotating();
          owner.repaint();
        } else {
          double fNewAngle = owner.snapAngle(owner.baseAngle + owner.dragDelta);
          if (fNewAngle != owner.fAngle) {
            owner.setAngle(fNewAngle);
            owner.onRotating();
            owner.repaint();
          }
        }
      }
    }
    mouseMoved(e); // refresh display to indicate whether input will be detected
  }

}
