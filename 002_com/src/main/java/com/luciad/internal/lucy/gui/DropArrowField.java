/*
 * After normal painting, and only while enabled, paints a 20-pixel strip in the arrow background
 * colour at the right edge with a 16-pixel arrow icon on it.
 */
package com.luciad.internal.lucy.gui;

import com.luciad.internal.samples.common.ArrowIcon;
import com.luciad.internal.samples.common.SamplesUtil;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Graphics;
import java.awt.Insets;
import java.text.Format;

class DropArrowField extends FormattedValueField {

  final DateEditorFactory owner;

  public DropArrowField(DateEditorFactory _owner, Format _format, ILcyLucyEnv _lucyEnv) {
    super(_format, _lucyEnv);
    owner = _owner;
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (isEnabled()) {
      Insets insets = getInsets();
      g.setColor(SamplesUtil.getArrowBackground());
      // The strip width is reduced by the right inset. For example, width 100 and right inset 2
      // give a strip at x 80 that is 18 px wide.
      g.fillRect(getWidth() - 20, insets.top, 20 - insets.right, getHeight() - insets.top - insets.bottom);

      ArrowIcon arrowIcon = new ArrowIcon(16);
      // For example, height 30, top and bottom insets 2 and an icon 16 high give y = (30 - 4 - 16)
      // / 2 = 5.
      arrowIcon.paintIcon(this, g, getWidth() - 16, (getHeight() - insets.top - insets.bottom - arrowIcon.getIconHeight()) / 2);
    }
  }
}
