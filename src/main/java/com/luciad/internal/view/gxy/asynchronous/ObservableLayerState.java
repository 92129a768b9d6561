/*
 * Holds a separate copy of a GXY layer's properties and selection, filled from a shared layer in
 * the constructor. It reports each real change to registered PropertyChangeListeners and, through
 * a TLcdSelectionSupport, to selection listeners. Every setter compares the new value with the
 * current one and returns early when they match. Otherwise it builds the event before assigning,
 * so the event carries the old value, and then fires it. Events name the source object, which is
 * this state unless another ILcdSelection is passed in. clone gives the copy its own selection
 * support holding the same selected objects.
 */
package com.luciad.internal.view.gxy.asynchronous;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelection;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdSelectionSupport;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.asynchronous.ILcdGXYLayerChanges;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Object collecting layer state changes.
 *
 */
public class ObservableLayerState implements ILcdSelection, ILcdGXYLayerChanges, Cloneable {

  /**
   * All properties start false or null, so copyFrom fires events only for shared-layer values that
   * differ from these defaults.
   */
  private boolean editable = false;
  private boolean visible = false;
  private boolean selectable = false;
  private String label = null;
  private boolean labeled = false;
  private ILcdGXYPen gxyPen;
  private ILcdIcon icon;
  private ILcdInterval labelScaleRange;
  private Class modelXYWorldTransfoClass;
  private ILcdInterval scaleRange;
  private boolean labeledSupported;
  private boolean selectableSupported;
  private boolean editableSupported;
  /**
   * Listeners are called on the caller's thread in registration order. super.clone copies this
   * reference, so a clone shares the same Vector.
   */
  private final Vector propertyChangeListeners = new Vector();
  /**
   * Put in every property event and handed to the selection support, so listeners see this object
   * rather than the state when another source is supplied.
   */
  private final ILcdSelection source;
  private ILcdModel model = null;
  private TLcdSelectionSupport selectionSupport;

  /**
   * When false, setters still store new values but no property event reaches any listener.
   * Selection events are unaffected because they go through selectionSupport.
   */
  private boolean firePropertyChangeEvents = true;

  public ObservableLayerState(ILcdGXYLayer aSharedLayer) {
    source = this;
    selectionSupport = new TLcdSelectionSupport(this);
    // Runs before any listener can be added, so the events it triggers reach nobody.
    copyFrom(aSharedLayer);
  }

  public ObservableLayerState(ILcdGXYLayer aSharedLayer, ILcdSelection aSource) {
    source = aSource;
    selectionSupport = new TLcdSelectionSupport(aSource);
    copyFrom(aSharedLayer);
  }

  /**
   * LayerChangeTracker uses this to give events it fires directly the same source as the setters'
   * events.
   */
  public Object getSource() {
    return source;
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeListeners.add(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    propertyChangeListeners.remove(aListener);
  }

  public void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    if (firePropertyChangeEvents) {
      // clone, to prevent concurrent modification exceptions!
      Vector listeners = (Vector) propertyChangeListeners.clone();
      Enumeration enumeration = listeners.elements();
      while (enumeration.hasMoreElements()) {
        PropertyChangeListener listener = (PropertyChangeListener) enumeration.nextElement();
        listener.propertyChange(aEvent);
      }
    }
  }

  public boolean isFirePropertyChangeEvents() {
    return firePropertyChangeEvents;
  }

  public void setFirePropertyChangeEvents(boolean aFire) {
    firePropertyChangeEvents = aFire;
  }

  private void copyFrom(ILcdGXYLayer aSharedLayer) {
    setEditable(aSharedLayer.isEditable());
    setSelectable(aSharedLayer.isSelectable());
    setVisible(aSharedLayer.isVisible());
    setLabeled(aSharedLayer.isLabeled());
    setLabel(aSharedLayer.getLabel());
    // Clears and then refills the selection from the shared layer's selectedObjects, so the
    // selected set matches the shared one.
    clearSelection(2);
    for (Enumeration e = aSharedLayer.selectedObjects(); e.hasMoreElements(); ) {
      selectObject(e.nextElement(), true, 2);
    }
    setIcon(aSharedLayer.getIcon());
    setModelXYWorldTransfoClass(aSharedLayer.getModelXYWorldTransfoClass());
    setGXYPen(aSharedLayer.getGXYPen());
    setLabelScaleRange(aSharedLayer.getLabelScaleRange());
    setScaleRange(aSharedLayer.getScaleRange());
    setModel(aSharedLayer.getModel());
    setSelectableSupported(aSharedLayer.isSelectableSupported());
    setEditableSupported(aSharedLayer.isEditableSupported());
    setLabeledSupported(aSharedLayer.isLabeledSupported());
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies field references, so without a new TLcdSelectionSupport the copy and the
    // original would share one selection. The loop then copies the currently selected objects into
    // the new support.
    ObservableLayerState clone = (ObservableLayerState) super.clone();
    // The new support reports the same source as this state, so selection events from the clone
    // carry that source too.
    clone.selectionSupport = new TLcdSelectionSupport(source);

    for (Enumeration e = selectionSupport.selectedObjects(); e.hasMoreElements(); ) {
      clone.selectObject(e.nextElement(), true, 2);
    }
    return clone;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    if (aEditable == editable) {
      return;
    }
    // The event is built before the field changes, so getOldValue holds the previous value.
    PropertyChangeEvent event = new PropertyChangeEvent(source, "editable", new Boolean(editable), new Boolean(aEditable));
    editable = aEditable;
    firePropertyChangeEvent(event);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean aVisible) {
    if (aVisible == visible) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "visible", new Boolean(visible), new Boolean(aVisible));
    visible = aVisible;
    firePropertyChangeEvent(event);
  }

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean aSelectable) {
    if (aSelectable == selectable) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "selectable", new Boolean(selectable), new Boolean(aSelectable));
    selectable = aSelectable;
    // Turning selectable off clears the selection before the property event fires, so listeners
    // already see an empty selection. The count check skips the clear when nothing is selected.
    if (!selectable && getSelectionCount() > 0) {
      clearSelection(0);
    }
    firePropertyChangeEvent(event);
  }

  public void clearSelection(int aDispatchEventMode) {
    selectionSupport.clearSelection(aDispatchEventMode);
  }

  @Override
  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return selectionSupport.isSelected(aObject);
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean aLabeled) {
    if (aLabeled == labeled) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "labeled", new Boolean(labeled), new Boolean(aLabeled));
    labeled = aLabeled;
    firePropertyChangeEvent(event);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String aLabel) {
    // Null-safe comparison: null to "a" fires, "a" to an equal "a" does not, and null to null does
    // not.
    if ((aLabel != null && !aLabel.equals(label)) || (aLabel == null && label != null)) {
      PropertyChangeEvent event = new PropertyChangeEvent(source, "label", label, aLabel);
      label = aLabel;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Enumeration selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  public void selectObject(Object aObject, boolean aSelect, int aDispatchEventMode) {
    selectionSupport.selectObject(aObject, aSelect, aDispatchEventMode);
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon aIcon) {
    // Icons, like pens and models, are compared with equals, so a different instance that equals
    // the current one causes no event.
    if ((aIcon == null && icon == null) || (aIcon != null && aIcon.equals(icon))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "icon", icon, aIcon);
    icon = aIcon;
    firePropertyChangeEvent(event);
  }

  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  public void setModelXYWorldTransfoClass(Class aModelXYWorldTransfoClass) {
    // Compared by reference, which for Class objects matches what equals does.
    if (aModelXYWorldTransfoClass == modelXYWorldTransfoClass) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "modelXYWorldTransfoClass", modelXYWorldTransfoClass, aModelXYWorldTransfoClass);
    modelXYWorldTransfoClass = aModelXYWorldTransfoClass;
    firePropertyChangeEvent(event);
  }

  public ILcdGXYPen getGXYPen() {
    return gxyPen;
  }

  public void setGXYPen(ILcdGXYPen aGXYPen) {
    if ((aGXYPen == null && gxyPen == null) || (aGXYPen != null && aGXYPen.equals(gxyPen))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "GXYPen", gxyPen, aGXYPen);
    gxyPen = aGXYPen;
    firePropertyChangeEvent(event);
  }

  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  public void setLabelScaleRange(ILcdInterval aLabelScaleRange) {
    if (intervalsEqual(aLabelScaleRange, labelScaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "labelScaleRange", labelScaleRange, aLabelScaleRange);
    labelScaleRange = aLabelScaleRange;
    firePropertyChangeEvent(event);
  }

  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  public void setScaleRange(ILcdInterval aScaleRange) {
    if (intervalsEqual(aScaleRange, scaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "scaleRange", scaleRange, aScaleRange);
    scaleRange = aScaleRange;
    firePropertyChangeEvent(event);
  }

  public void setModel(ILcdModel aModel) {
    if ((aModel == null && model == null) || (aModel != null && aModel.equals(model))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "model", model, aModel);
    model = aModel;
    firePropertyChangeEvent(event);
  }

  /**
   * Value comparison used by both scale range setters. Two distinct intervals with the same min,
   * max and display name count as equal, so swapping one for the other fires nothing. Because !=
   * is applied to the doubles, a NaN bound never compares equal, so such a range always counts as
   * changed.
   */
  public static boolean intervalsEqual(ILcdInterval aInterval1,
                                       ILcdInterval aInterval2) {
    if (aInterval1 == null) {
      return aInterval2 == null;
    } else if (aInterval2 == null) {
      return false;
    }

    if (aInterval1.getMax() != aInterval2.getMax()) {
      return false;
    }
    if (aInterval1.getMin() != aInterval2.getMin()) {
      return false;
    }
    if (!stringsEqual(aInterval1.getDisplayName(), aInterval2.getDisplayName())) {
      return false;
    }
    return true;
  }

  private static boolean stringsEqual(String aMyString,
                                      String aOtherString) {
    // A null string matches only another null.
    return (aMyString == null) ? (aOtherString == null) : aMyString.equals(aOtherString);
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionSupport.removeSelectionListener(aSelectionListener);
  }

  /**
   * Sends the selection changes collected by selectionSupport as events; LayerChangeTracker calls
   * this around its replayed selectObject calls.
   */
  public void fireCollectedSelectionChanges() {
    selectionSupport.fireCollectedSelectionChanges();  
  }

  public void setLabeledSupported(boolean aLabeledSupported) {
    if (aLabeledSupported == labeledSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "labeledSupported", new Boolean(labeledSupported), new Boolean(aLabeledSupported));
    labeledSupported = aLabeledSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isLabeledSupported() {
    return labeledSupported;
  }

  public void setSelectableSupported(boolean aSelectableSupported) {
    if (aSelectableSupported == selectableSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "selectableSupported", new Boolean(selectableSupported), new Boolean(aSelectableSupported));
    selectableSupported = aSelectableSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isSelectableSupported() {
    return selectableSupported;
  }

  public void setEditableSupported(boolean aEditableSupported) {
    if (aEditableSupported == editableSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "editableSupported", new Boolean(editableSupported), new Boolean(aEditableSupported));
    editableSupported = aEditableSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isEditableSupported() {
    return editableSupported;
  }

  public ILcdModel getModel() {
    return model;
  }
}
