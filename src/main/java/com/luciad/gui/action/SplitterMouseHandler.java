package com.luciad.gui.action;

import java.awt.Cursor;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 *
 * <p>SplitterMouseHandler is the mouse and mouse motion listener <Code>MouseAdapter<Code>
 * class for the  <Code>LabeledSplitPanel<Code> splitter bar.<br>
 * </p>
 *<br>
 */

class SplitterMouseHandler extends java.awt.event.MouseAdapter implements java.awt.event.MouseListener, java.awt.event.MouseMotionListener {

  boolean dragging = false;

  final LabeledSplitPanel panel;

  /**
   *  Creates one SplitterMouseHandler for the splitter bar of the given LabeledSplitPanel.
   */
  SplitterMouseHandler ( LabeledSplitPanel pPanel ) {
    super();
    this.panel = pPanel;
  }

  private boolean isOnSplitter( MouseEvent ev ) {
    boolean onSplitter = false;
    // Events are in split-bar coordinates. A hit is within 3 px of labelWidth + splitterGap/2, so
    // 79..85 with the defaults.
    int tol = 3;
    int splitterX = (panel.labelWidth + (panel.splitterGap / 2));
    if( ev.getX() >= splitterX - tol && ev.getX() <= splitterX + tol ) {
      onSplitter = true;
    }
    return onSplitter;
  }

// METHODS TO IMPLEMENT THE MouseListener FUNCTIONS....

  /**
   * Moves the splitter while dragging, keeping it within the minimum-width bounds.
   */
  @Override
  public void mouseDragged( MouseEvent ev ) {
    if (dragging) {
      // Example: width 400, minimum 100, margin 5 accepts x from 106 to 289. Outside that range
      // the drag is ignored.
      if( ev.getX() > (panel.leftMargin + panel.getMinimumWidth()) && ev.getX() < (panel.getWidth() - panel.getMinimumWidth()-2*panel.leftMargin) ) {
        // Only the split bar repaints while dragging. The rows move on release.
        panel.labelWidth = ev.getX();
        panel.splitBar.repaint();
      }
    }
  }

  /**
   * Shows a resize cursor while the mouse is over the splitter.
   */
  @Override
  public void mouseMoved(MouseEvent ev) {
    if (isOnSplitter(ev)) {
      panel.splitBar.setCursor( Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR) );
    } else {
      panel.splitBar.setCursor( Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR) );
    }
  }

  /**
   * If down on the splitter bar , then start dragging .. (only if  button 3 not pressed)
   */
  @Override
  public void mousePressed(MouseEvent ev) {
    // Presses with button 3 never start a drag.
    if( (ev.getModifiers() & InputEvent.BUTTON3_MASK) == 0 ) {
      if( isOnSplitter(ev) ) {
        dragging = true;
      }
    }
  }

  @Override
  public void mouseReleased(MouseEvent ev) {
    if (dragging) {
      // Layout runs only if a drag was active. The flag is cleared either way.
      panel.doLayout();
      panel.repaint();
    }
    dragging = false;
  }

}
