/*
 * Centred label with black text on an opaque white background, a black line border and a preferred
 * size of 120 by 40 px. setOpaque(true) is what makes the white background get painted.
 */
package com.luciad.internal.lucy.gui;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

class FontPreviewLabel extends JLabel {

  final FontChooserDialog owner;

  public FontPreviewLabel(FontChooserDialog _owner, String text) {
    super(text, SwingConstants.CENTER);
    owner = _owner;

    setBackground(Color.white);
    setOpaque(true);
    setForeground(Color.black);
    setBorder(new LineBorder(Color.black));
    setPreferredSize(new Dimension(120, 40));
  }
}
