package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.style.codec.FillStyleContextCodec;
import com.luciad.internal.lucy.gui.style.editor.IconCellRenderer;
import com.luciad.internal.view.lightspeed.icons.ColoredIcon;
import com.luciad.view.lightspeed.style.StipplePattern;

import java.awt.Color;

import javax.swing.Icon;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Draws each stipple pattern name as a colored icon of that pattern.
 */
class StipplePatternCellRenderer extends IconCellRenderer {

    StipplePatternCellRenderer(ListCellRenderer peer) {
      super(peer);
    }

    @Override
    public Icon getIcon(Object o, JList list, boolean isSelected, int index) {
      StipplePattern stipplePattern = FillStyleContextCodec.stipplePatternFromName((String) o);
      // Swing renders the closed combo's current value with index -1, which gets 1 dot; entries in
      // the open list get 2.
      int dotCount = index == -1 ? 1 : 2;

      // determine the appropriate color used for this pattern.
      // realize, however, that now the icon colors might not
      // coincide with the selection colors.
      Color patternColor = isSelected ? list.getSelectionForeground() : list.getForeground();
      return new ColoredIcon(stipplePattern.getPattern(), dotCount, patternColor);
    }


  }
