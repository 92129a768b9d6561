/*
 * Renders world-sized icon size choices as formatted distance text beside an icon whose size grows
 * with the choice's position in the list.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.IntegerSpinnerModel;
import com.luciad.internal.lucy.gui.style.editor.IconStyleEditor;
import com.luciad.internal.lucy.gui.style.editor.ShapeIconCellRenderer;
import com.luciad.lucy.ILcyLucyEnv;

import java.awt.Component;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class IconSizeCellRenderer extends ShapeIconCellRenderer {

    private final ILcyLucyEnv units;
    private final List<Integer> sizeValues;

    public IconSizeCellRenderer(ListCellRenderer delegate, int[] sizeValues, ILcyLucyEnv units) {
      super(delegate);
      this.units = units;
      this.sizeValues = Arrays.stream(sizeValues).boxed().collect(Collectors.toList());
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
      // Each value must be an Integer, formatted with the environment's default distance format.
      String text = units.getDefaultDistanceFormat().format((Integer) value);

      Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      if (component instanceof JLabel) {
        ((JLabel) component).setText(text);
      }
      return component;
    }

    @Override
    public IntegerSpinnerModel createShapeIcon(Object item) {
      // Icon size is the list position plus 3, at least 3: the first value gives 3, the fourth
      // gives 6, and a value absent from the list (index -1) clamps to 3.
      int shapeSize = Math.max(3, sizeValues.indexOf((int) item) + 3);
      return new IntegerSpinnerModel(1, shapeSize, IconStyleEditor.DEFAULT_FOREGROUND, IconStyleEditor.DEFAULT_SHADOW);
    }
  }
