/*
 * Renders world line width choices as formatted distance text beside whatever the parent renderer
 * draws for the width's list position.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class SizeCellRenderer extends ColorIconRenderer {
    private final ILcyLucyEnv units;
    private final List<Integer> sizeValues;

    public SizeCellRenderer(ListCellRenderer peer, int[] sizeValues, ILcyLucyEnv units) {
      super(peer);
      this.units = units;
      this.sizeValues = Arrays.stream(sizeValues).boxed().collect(Collectors.toList());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      String text = units.getDefaultDistanceFormat().format((Integer) value);

      // The parent gets the width's list index, not the width, raised to at least 1: widths 1 and
      // 10 (indices 0 and 1) both give 1, 50 gives 3, and absent values give 1.
      Component component = super.getListCellRendererComponent(list, Math.max(1, sizeValues.indexOf((int) value)), index, isSelected, cellHasFocus);
      if (component instanceof JLabel) {
        ((JLabel) component).setText(text);
      }
      return component;
    }
  }
