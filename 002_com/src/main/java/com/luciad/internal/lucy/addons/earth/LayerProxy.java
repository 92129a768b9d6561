/*
 * Stands in for a model layer inside LayerList. Label and icon are read from the wrapped layer,
 * and visibility is kept in the proxy. Each real visibility change is queued on the owner as a
 * SetLayerVisibleChange and announced to its listeners. Selection, editing, the label and icon
 * setters and property listeners do nothing, and getModel returns null.
 */
package com.luciad.internal.lucy.addons.earth;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.Enumeration;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLayeredEvent;

class LayerProxy implements ILcdLayer {
  private final LayerList owner;
  private final ILcdLayer layer;
  private boolean visible;

  public LayerProxy(LayerList pOwner, ILcdLayer layer) {
    owner = pOwner;
    this.layer = layer;
    // Visibility is copied once here; later changes made directly on the wrapped layer are not
    // seen by isVisible.
    this.visible = layer.isVisible();
  }

  public ILcdModel getModel() {
    return null;
  }

  public String getLabel() {
    return layer.getLabel();
  }

  public void setLabel(String s) {

  }

  public ILcdIcon getIcon() {
    return layer.getIcon();
  }

  public void setIcon(ILcdIcon icon) {

  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean b) {
    // Only a real change is queued, so repeated calls with the same value add nothing; the old
    // value is passed before the field is overwritten.
    if (visible != b) {
      owner.addPendingChange(new SetLayerVisibleChange(layer, visible, b));
      visible = b;
      owner.fireStateChanged(new TLcdLayeredEvent(owner, 1, this));
    }
  }

  public boolean isSelectableSupported() {
    return false;
  }

  public boolean isSelectable() {
    return false;
  }

  public void setSelectable(boolean b) {

  }

  public boolean isEditableSupported() {
    return false;
  }

  public boolean isEditable() {
    return false;
  }

  public void setEditable(boolean b) {

  }

  public void selectObject(Object o, boolean b, int i) {

  }

  public void fireCollectedSelectionChanges() {

  }

  public void clearSelection(int i) {

  }

  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {

  }

  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {

  }

  public int getSelectionCount() {
    return 0;
  }

  public Enumeration selectedObjects() {
    return Collections.emptyEnumeration();
  }

  public boolean isSelected(Object o) {
    return false;
  }

  public void addSelectionListener(ILcdSelectionListener selectionListener) {

  }

  public void removeSelectionListener(ILcdSelectionListener selectionListener) {

  }

  public ILcdLayer getLayer() {
    return layer;
  }
}
