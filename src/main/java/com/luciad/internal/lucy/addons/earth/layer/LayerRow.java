/*
 * One table row: the object it stands for, its icon and label, and a selected flag that
 * LayerTableModel flips and counts.
 */
package com.luciad.internal.lucy.addons.earth.layer;

import javax.swing.Icon;

/**
 * A row as used by the layer table model.
 */
public class LayerRow {
  /**
   * The listed object, compared by identity when a map's layers are removed. The placeholder row
   * holds null here.
   */
  private Object value;
  private boolean selected;
  private Icon icon;
  private String label;

  public LayerRow(Object value, Icon icon, String label, boolean selected) {
    this.value = value;
    this.icon = icon;
    this.label = label;
    this.selected = selected;
  }

  public boolean isSelected() {
    return selected;
  }

  public Object getValue() {
    return value;
  }

  public Icon getIcon() {
    return icon;
  }

  public String getLabel() {
    return label;
  }

  public void setIcon(Icon icon) {
    this.icon = icon;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
