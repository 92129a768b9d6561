/*
 * Handles hovering, dragging and releasing over the point handles of the altitude view. mouseMoved
 * takes the point found by findPoint and selects it only if the mouse lies inside that point's
 * symbol box, widened by pixelTolerance on every side. It repaints when the selection changes and
 * picks the mouse cursor shape. A drag records the y pixel for repainting. A release turns the y
 * pixel into a z value and writes it to both zValues and the point model.
 */
package com.luciad.view.altitude;

import com.luciad.internal.samples.common.MoveCursors;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class HandleMouseHandler extends MouseAdapter implements MouseMotionListener {

  final AltitudeModel view;

  HandleMouseHandler(AltitudeModel aProfileModel) {
    view = aProfileModel;
  }

  @Override
  public void mouseMoved(MouseEvent aEvent) {
    if (!view.interactionEnabled) return;
    int x = aEvent.getX();
    int y = aEvent.getY();

    // findPoint gives -1 when no point is near; selectedPoint is then cleared, so a
    // selection does not survive moves that hit nothing.
    int candidate = view.findPoint(x, y);
    int current = view.selectedPoint;

    if (candidate != -1) {
      double nX = view.getHandleX(candidate);
      int nY = view.getHandleY(candidate);
      Dimension size = view.getRenderer().getSymbolSize(candidate);
      // A missing symbol size counts as zero, so the hit box is made of the tolerance alone.
      if (size == null) {
        size = new Dimension();
      }
      // A 10x10 symbol with tolerance 3 becomes 16x16, so the mouse must be within 8 pixels of the
      // handle centre on each axis.
      size.setSize(size.getWidth() + view.pixelTolerance * 2, size.getHeight() + view.pixelTolerance * 2);
      if ((x < nX - size.getWidth() / 2.0)
          || (y < nY - size.getHeight() / 2.0)
          || (x > nX + size.getWidth() / 2.0)
          || (y > nY + size.getHeight() / 2.0)) {
        view.selectedPoint = -1;
      } else {
        view.selectedPoint = candidate;
      }
    } else {
      view.selectedPoint = -1;
    }

    if (current != view.selectedPoint) {
      view.repaint();
    }

    // The cursor hit is tested first, so it wins over a handle that lies underneath it.
    if (view.cursorHandler.isOnCursor(aEvent)) {
      view.changeCursor(MoveCursors.getMoveCursor());
    } else if (view.selectedPoint != -1) {
      if ((view.profileModel != null) && view.profileModel.isEditable()) {
        view.changeCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      } else {
        view.changeCursor(view.defaultCursor);
      }
    } else {
      view.changeCursor(view.defaultCursor);
    }
  }

  @Override
  public void mousePressed(MouseEvent e) {}

  @Override
  public void mouseDragged(MouseEvent aEvent) {
    if (!view.interactionEnabled) return;
    // Set on every drag, even when no point is selected or the model cannot be edited.
    view.draggingPoint = true;
    if ((view.profileModel != null) && (view.profileModel.isEditable()) && (view.selectedPoint != -1)) {
      view.dragPixelY = aEvent.getY();
      view.repaint();
    }
  }

  @Override
  public void mouseReleased(MouseEvent aEvent) {
    if (!view.interactionEnabled) return;
    view.draggingPoint = false;
    if ((view.profileModel != null) && (view.profileModel.isEditable()) && (view.selectedPoint != -1)) {
      int zYPixel = aEvent.getY();
      double newZ = view.pixelToZ(zYPixel);
      view.zValues[view.selectedPoint] = newZ;
      // selectedPoint counts from the first visible point, so the model index adds
      // firstVisibleIndex: selected 2 with first visible 10 writes model point 12.
      view.getPointModel().setPointZ(view.selectedPoint + view.firstVisibleIndex, view.zValues[view.selectedPoint], true);
    }
  }

}
