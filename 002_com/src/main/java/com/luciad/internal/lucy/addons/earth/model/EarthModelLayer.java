/*
 * Minimal ILcdLayer that holds a model, label, icon and visibility flag, and serves as the base
 * for coverage and GXY layer nodes. Selection and editing are unsupported: the flags report false
 * and the selection methods do nothing, so the selection is always empty. Only visibility changes
 * are observable, through property events named IS_VISIBLE_PROPERTY. Subclasses set the model and
 * label in their constructors.
 */
package com.luciad.internal.lucy.addons.earth.model;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.SelectionListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Collections;
import java.util.Enumeration;

public class EarthModelLayer implements ILcdLayer {

  /**
   * LayerVisibilityListener filters events on this name, reached through GXYLayerNode.
   */
  public static final String IS_VISIBLE_PROPERTY = "isVisible";
  /**
   * Created on the first addPropertyChangeListener; while it is null no listener exists and
   * setVisible fires nothing.
   */
  private PropertyChangeSupport propertyChangeSupport;

  private ILcdModel model;
  private String label;
  private boolean visible;
  private ILcdIcon icon;

  EarthModelLayer() {
    this(true);
  }

  EarthModelLayer(boolean visible) {
    this.visible = visible;
  }

  @Override
  public ILcdIcon getIcon() {
    return icon;
  }

  @Override
  public void setIcon(ILcdIcon icon) {
    this.icon = icon;
  }

  @Override
  public ILcdModel getModel() {
    return model;
  }

  /**
   * Model, label and icon changes fire no property events.
   */
  public void setModel(ILcdModel model) {
    this.model = model;
  }

  @Override
  public String getLabel() {
    return label;
  }

  @Override
  public void setLabel(String label) {
    this.label = label;
  }

  @Override
  public boolean isVisible() {
    return visible;
  }

  @Override
  public void setVisible(boolean visible) {
    // Setting the current value again does nothing, so listeners see only real transitions: true
    // to false fires once, and a second false fires nothing.
    if (this.visible != visible) {
      boolean oldValue = this.visible;
      boolean newValue = visible;
      this.visible = visible;

      if (propertyChangeSupport != null) {
        propertyChangeSupport.firePropertyChange(IS_VISIBLE_PROPERTY, oldValue, newValue);
      }
    }
  }

  //
  // Functionality
  //

  @Override
  public boolean isSelectableSupported() {
    return false;
  }

  @Override
  public boolean isSelectable() {
    return false;
  }

  @Override
  public void setSelectable(boolean select) {

  }

  @Override
  public boolean isEditableSupported() {
    return false;
  }

  @Override
  public boolean isEditable() {
    return false;
  }

  @Override
  public void setEditable(boolean editable) {

  }

  @Override
  public void selectObject(Object aObject, boolean aSelect, int aMode) {

  }

  @Override
  public void fireCollectedSelectionChanges() {
  }

  @Override
  public void clearSelection(int aMode) {
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    if (propertyChangeSupport == null) {
      propertyChangeSupport = new PropertyChangeSupport(this);
    }
    propertyChangeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    // Removing a listener before any was added is ignored rather than creating the support object.
    if (propertyChangeSupport != null) {
      propertyChangeSupport.removePropertyChangeListener(listener);
    }
  }

  @Override
  public int getSelectionCount() {
    return 0;
  }

  @Override
  public Enumeration selectedObjects() {
    return Collections.emptyEnumeration();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return false;
  }

  @Override
  public void addSelectionListener(SelectionListener aSelectionListener) {
  }

  @Override
  public void removeSelectionListener(SelectionListener aSelectionListener) {
  }

  /**
   * Returns the layer that stands for this entry: the node itself here, while GXYLayerNode returns
   * its wrapped layer.
   */
  public ILcdLayer getLayer() {
    return this;
  }
}
