package com.luciad.beaneditor;

import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

// Repaints the owner label when the value of its property editor changes.
class EditorRepaintListener implements PropertyChangeListener {
  final ColorPropertyLabel owner;

  /**
   * Should not be public API.
   */
  EditorRepaintListener(ColorPropertyLabel aOwner) {
    super();
    this.owner = aOwner;
  }

  public void propertyChange(PropertyChangeEvent aEvent) {
    ColorPropertyLabel.sLogger.debug("propertyChange...");
    // Paints straight onto the label instead of calling repaint; getGraphics returns null when the
    // label is not displayable.
    Graphics g = owner.getGraphics();
    if (g == null) {
      return;
    }
    owner.paintComponent(g);
    g.dispose();
  }
}
