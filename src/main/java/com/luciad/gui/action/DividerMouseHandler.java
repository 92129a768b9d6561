/*
 * Drives interactive resizing of a split panel. A press on the divider records the press point,
 * sets the panel's dragging flag and adds the ghost divider. Drags reported by the panel's other
 * components then move that ghost. A release on the divider turns the pointer offset into a new
 * fractional divider location, clears the flag, removes the ghost and resets the press point to
 * -1.
 */
package com.luciad.gui.action;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

class DividerMouseHandler extends MouseAdapter implements MouseMotionListener {

  int fXPressed = -1;

  int fYPressed = -1;

  final SplitPanel owner;

DividerMouseHandler(SplitPanel sp) {
    owner = sp;
  }

public void mouseDragged(MouseEvent e) {
    // Drag events come from the first or second component, so the ghost is placed in that
    // component's coordinates and spans its full height or width.
    if (owner.dragging && e.getSource() != owner.divider) {
      Component c = (Component) e.getSource();
      if (owner.getOrientation() == SplitPanel.HORIZONTAL) {
        owner.ghostDivider.setBounds(e.getX(), 0, owner.getDividerSize(), c.getSize().height);
      } else {
        owner.ghostDivider.setBounds(0, e.getY(), c.getSize().width, owner.getDividerSize());
      }
    }
  }

public void mouseMoved(MouseEvent e) {
  }

public void mouseClicked(MouseEvent e) {
  }

public void mousePressed(MouseEvent e) {
    if (e.getSource() == owner.divider) {
      fXPressed = e.getX();
      fYPressed = e.getY();
      owner.dragging = true;
      owner.add(owner.ghostDivider);
    }
  }

public void mouseReleased(MouseEvent e) {
    if (e.getSource() == owner.divider) {
      // A release without a recorded press (x or y of -1) never moves the divider.
      if (fXPressed >= 0 && fYPressed >= 0) {
        Dimension oldSize = owner.size();
        if (owner.orientation == SplitPanel.HORIZONTAL) {
          // The offset is in divider coordinates: width 1000 and location 0.3 give 300 px; a press
          // at x 5 and release at x 45 yield (300 + 40) / 1000 = 0.34.
          float value = (float) ( (int) (oldSize.width * owner.dividerLocation) - (fXPressed - e.getX())) / (float) oldSize.width;
          owner.setDividerLocation(value, true);

        } else {
          float value = (float) ( (int) (oldSize.height * owner.dividerLocation) - (fYPressed - e.getY())) / (float) oldSize.height;
          owner.setDividerLocation(value, true);
        }
      }
      owner.dragging = false;
      owner.remove(owner.ghostDivider);
      fXPressed = fYPressed = -1;
    }
  }

public void mouseEntered(MouseEvent e) {
    if (e.getSource() == owner.divider) {
      if (owner.getOrientation() == SplitPanel.HORIZONTAL) {
        ( (Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
      } else {
        ( (Component) e.getSource()).setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
      }
    }
  }

public void mouseExited(MouseEvent e) {
    // The cursor is reset on the panel rather than on the divider whose cursor was changed on
    // entry.
    owner.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  }

}
