package com.luciad.lucy;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.gui.ResizedIcon;
import com.luciad.gui.swing.TLcdSWIcon;

import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar that lays out its items along a line and sizes the filler
 * to the height of a button with a small icon.
 */
class ChangesToolBar extends JToolBar {

  final Box.Filler filler;
  final TLcyMain app;

  ChangesToolBar(TLcyMain app, Box.Filler filler) {
    this.app = app;
    this.filler = filler;
    updateUI();
  }

  @Override
  public void updateUI() {
    super.updateUI();

    // Layout and filler size are reset on every look-and-feel change, since super.updateUI may
    // replace them.
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    // The filler height follows the preferred height of a button with a 12 by 12 icon, so it
    // tracks the current look and feel. The width stays at 5.
    int size = new JButton(new TLcdSWIcon(new ResizedIcon(TLcdIconFactory.create("cancel_changes"), 12, 12))).getPreferredSize().height;
    Dimension d = new Dimension(5, size);
    if (filler != null) {
      filler.changeShape(d, d, d);
    }
  }
}
