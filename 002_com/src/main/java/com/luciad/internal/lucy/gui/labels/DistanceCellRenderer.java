/*
 * Renders distance size values with the host's unit name as the text. Each icon pairs the unit
 * combo's selected size with the pixel size at the same position in IconSizes.
 */
package com.luciad.internal.lucy.gui.labels;

import com.luciad.gui.SizedIcon;
import com.luciad.internal.lucy.gui.style.panels.renderers.DelegatingRenderer;
import com.luciad.internal.lucy.gui.style.panels.renderers.IconSizes;

import java.awt.Component;
import java.util.Arrays;
import java.util.stream.Collectors;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class DistanceCellRenderer extends DelegatingRenderer {

  final IconSizeSettings owner;

  DistanceCellRenderer(IconSizeSettings settings, ListCellRenderer delegate) {
    super(delegate);
    owner = settings;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // The value must be an Integer. The text is replaced only when the delegate returns a JLabel.
    String name = owner.host.getUnitNames().getName((Integer)value);
    Component component = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (component instanceof JLabel) {
      ((JLabel) component).setText(name);
    }
    return component;
  }

  @Override
  public SizedIcon toIcon(Object obj) {
    // obj must occur in distanceSizes. Its position picks the pixel size, so the third distance
    // entry maps to pixelSizes[2].
    int index = Arrays.stream(IconSizes.distanceSizes).boxed().collect(Collectors.toList()).indexOf(obj);
    return new SizedIcon((Integer)owner.unitCombo.getSelectedItem(), IconSizes.pixelSizes[index], IconSizeSettings.controlTextColor, IconSizeSettings.controlShadowColor);
  }
}
