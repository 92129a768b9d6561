/*
 * Labeled slider for the color map's master transparency. The slider runs from 0 to 255 and shows
 * transparency, which is 255 minus opacity. SliderChangeListener writes slider moves into the map,
 * SliderSyncListener pulls map and enabled changes back, and TranslatedLabelUpdater keeps the
 * label translated.
 */
package com.luciad.gui.swing;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;

class TransparencyPanel extends JPanel {
  final ColorMapHolder editor;
  final JLabel label;
  final JSlider slider;

  TransparencyPanel(ColorMapHolder editor, int orientation) {
    this.editor = editor;

    slider = new TransparencySlider(this, 0, 255, 0);
    this.editor.addPropertyChangeListener(new SliderSyncListener(this));
    // The slider starts in the holder's current enabled state; later changes arrive through
    // SliderSyncListener.
    slider.setEnabled(this.editor.isEnabled());

    slider.addChangeListener(new SliderChangeListener(this));

    label = new SmallLabel();
    new TranslatedLabelUpdater(this, "Master transparency");
    // TOP and LEFT give a horizontal row with a 5-pixel gap; any other orientation stacks the
    // label above the slider.
    if (orientation == SwingConstants.TOP || orientation == SwingConstants.LEFT) {
      setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
      add(label);
      add(Box.createHorizontalStrut(5));
      add(slider);
    } else {
      setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
      add(label);
      add(slider);
    }
    label.setAlignmentX(0.5f);
    slider.setAlignmentX(0.5f);

    setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
  }

  final void updateEnabled() {
    slider.setEnabled(editor.isEnabled());
    label.setEnabled(editor.isEnabled());
  }

  /**
   * Capping at the preferred size keeps box layouts from stretching the panel.
   */
  public Dimension getMaximumSize() {
    return getPreferredSize();
  }
}
