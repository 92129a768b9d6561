/*
 * Holds a detached copy of a GXY layer's state: its flags, label, icon, pen, model, scale ranges,
 * transformation class and selected objects, read from the layer once during construction. Each
 * setter compares the new value with the current one. Only on a real change does it build a
 * PropertyChangeEvent whose source is the given source object and pass it to the registered
 * listeners, unless firing has been switched off. Selection calls go to a TLcdSelectionSupport
 * that is also built with that source, so its events report the same source. clone gives the copy
 * its own selection support filled with the same objects.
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
 * A copy of a layer's properties and selection. Events use the given source as their source, not
 * this snapshot.
 */
public class GXYLayerSnapshot
        implements ILcdSelection<Object>, ILcdGXYLayerChanges, Cloneable {

  private boolean editable = false;

  private boolean visible = false;

  private boolean selectable = false;

  private String label = null;

  private ILcdModel model = null;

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
   * Registered property listeners. The field is final and is never replaced, so a clone made with
   * super.clone keeps using this same Vector.
   */
  private final Vector<PropertyChangeListener> propertyChangeListeners = new Vector<PropertyChangeListener>();

  /**
   * Used as the source of every property event and handed to each selection support, so listeners
   * never see the snapshot itself as the source.
   */
  private final ILcdSelection<Object> source;

  /**
   * Not final because clone replaces it on the copy after super.clone.
   */
  private TLcdSelectionSupport selectionSupport;

  /**
   * While false, firePropertyChangeEvent drops events outright. They are not queued, so changes
   * made during that time are never announced later.
   */
  private boolean firePropertyChangeEvents = true;

  public GXYLayerSnapshot(ILcdGXYLayer aGXYLayer, ILcdSelection<Object> aSource) {
    // Must be assigned before copyFrom runs, because every setter builds its event with this
    // source.
    source = aSource;
    // Created before copyFrom, which clears and selects through it; a null support would make
    // copyFrom fail.
    selectionSupport = new TLcdSelectionSupport(aSource);
    // The setters fire events here, but no property listeners can be registered yet during
    // construction.
    copyFrom(aGXYLayer);
  }

  public Object getSource() {
    return source;
  }

  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener){
    propertyChangeListeners.add(aPropertyChangeListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener){
    propertyChangeListeners.remove(aPropertyChangeListener);
  }

  @SuppressWarnings("unchecked")
  public void firePropertyChangeEvent(PropertyChangeEvent aEvent) {
    if (firePropertyChangeEvents) {
      // Listeners are copied so one may add or remove listeners while the event is dispatched.
      Vector listeners = (Vector) propertyChangeListeners.clone();
      for (Enumeration enumeration = listeners.elements(); enumeration.hasMoreElements();) {
        PropertyChangeListener listener = (PropertyChangeListener) enumeration.nextElement();
        listener.propertyChange(aEvent);
      }
    }
  }

  /**
   * Affects only property events; selection events go through the selection support and ignore
   * this flag.
   */
  public void setFirePropertyChangeEvents(boolean aFirePropertyChangeEvents) {
    firePropertyChangeEvents = aFirePropertyChangeEvents;
  }

  /**
   * Each setter skips values equal to the current field. On a fresh snapshot, a layer value
   * matching a default (false or null) therefore leaves the field as it is and fires nothing.
   */
  private void copyFrom(ILcdGXYLayer aGXYLayer) {
    setEditable( aGXYLayer.isEditable() );
    setSelectable( aGXYLayer.isSelectable() );
    setVisible( aGXYLayer.isVisible() );
    setLabeled( aGXYLayer.isLabeled() );
    setLabel( aGXYLayer.getLabel() );


    // The selection is cleared first so only the layer's current selection remains.
    clearSelection( 2 );
    // Each object the layer reports as selected is added to this snapshot's own selection support,
    // so later changes on the layer do not alter the copy.
    Enumeration e = aGXYLayer.selectedObjects();
    while (e.hasMoreElements()) {
      selectObject(e.nextElement(), true, 2);
    }
    setIcon(aGXYLayer.getIcon());
    setModelXYWorldTransfoClass(aGXYLayer.getModelXYWorldTransfoClass());
    setGXYPen(aGXYLayer.getGXYPen());
    setLabelScaleRange(aGXYLayer.getLabelScaleRange());
    setScaleRange(aGXYLayer.getScaleRange());
    setModel(aGXYLayer.getModel());

    // The supported flags are copied independently of editable, selectable and labeled above; none
    // of these setters checks one flag against another.
    setSelectableSupported(aGXYLayer.isSelectableSupported());
    setEditableSupported(aGXYLayer.isEditableSupported());
    setLabeledSupported(aGXYLayer.isLabeledSupported());
  }

  public Object clone() throws CloneNotSupportedException {
    // super.clone copies field references, including the listener vector. A new selection support
    // is made so that selecting on the clone does not change this snapshot's selection.
    GXYLayerSnapshot clone = (GXYLayerSnapshot) super.clone();
    // A fresh support starts empty, so selection listeners added to this snapshot are not carried
    // over to the clone's selection.
    clone.selectionSupport = new TLcdSelectionSupport(source);
    // Replays this snapshot's current selection into the clone, using the same dispatch mode that
    // copyFrom uses.
    for (Enumeration<Object> e = selectionSupport.selectedObjects(); e.hasMoreElements();) {
      clone.selectObject(e.nextElement(), true, 2);
    }
    return clone;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean aEditable) {
    // Equal values return early, so calling setEditable(true) twice notifies listeners only once.
    if (aEditable == editable) {
      return;
    }
    // The event is built before the assignment so its old value is the previous state. The same
    // order is used in the other setters.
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
    // The field is set before the clear, so any selection listener called during the clear already
    // sees isSelectable() as false.
    selectable = aSelectable;

    //change the selection if not anymore selectable, otherwise when resetting selectable to true,
    //it will also select the previously selected objects
    if (!selectable && getSelectionCount() > 0) {
      // The selection is cleared before the selectable event is fired.
      clearSelection(0);
    }

    firePropertyChangeEvent(event);
  }

  public void clearSelection(int aDispatchEventMode) {
    // The dispatch mode is passed through to the support unchanged; this class gives it no meaning
    // of its own.
    selectionSupport.clearSelection(aDispatchEventMode);
  }

  public int getSelectionCount() {
    return selectionSupport.getSelectionCount();
  }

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
    // Null-safe comparison: null to null is no change, and null to "a" or "a" to null is a change.
    if (aLabel != null && !aLabel.equals(label) || aLabel == null && label != null) {

      // Old and new values are the raw strings. Changing "a" to null fires an event with old value
      // "a" and new value null.
      PropertyChangeEvent event = new PropertyChangeEvent(source, "label", label, aLabel);
      label = aLabel;
      firePropertyChangeEvent(event);
    }
  }

  public Enumeration<Object> selectedObjects() {
    return selectionSupport.selectedObjects();
  }

  public void selectObject(Object aObject, boolean aSelectionState, int aDispatchEventMode) {
    selectionSupport.selectObject(aObject, aSelectionState, aDispatchEventMode);
  }

  public ILcdIcon getIcon() {
    return icon;

  }

  public void setIcon(ILcdIcon aIcon) {
    // Compared with equals, so an equal but different icon instance fires no event.
    if (aIcon == null && icon == null || aIcon!= null && aIcon.equals(icon)) {
      return;
    }
    // Either value may be null. An event from a null icon to a set icon has a null old value.
    PropertyChangeEvent event = new PropertyChangeEvent(source, "icon", icon, aIcon);
    icon = aIcon;
    firePropertyChangeEvent(event);
  }

  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  public void setModelXYWorldTransfoClass(Class aModelXYWorldTransfoClass) {
    // Compared by identity, which matches equality for Class objects.
    if (aModelXYWorldTransfoClass == modelXYWorldTransfoClass) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "modelXYWorldTransfoClass", modelXYWorldTransfoClass, aModelXYWorldTransfoClass);
    modelXYWorldTransfoClass = aModelXYWorldTransfoClass;
    firePropertyChangeEvent(event);
  }

  public void setGXYPen(ILcdGXYPen aGXYPen) {
    // Same null-safe equals test as setIcon. The event name is spelled "GXYPen", so a listener
    // must match that exact case.
    if (aGXYPen == null && gxyPen == null || aGXYPen != null && aGXYPen.equals(gxyPen)) {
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
    // Compared by value through intervalsEqual. A new interval object with the same min, max and
    // display name fires nothing.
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
    // Uses the model's equals, so which models count as "the same" depends on how the model
    // implements equals.
    if (aModel == null && model == null || aModel != null && aModel.equals(model)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(source, "model", model, aModel);
    model = aModel;
    firePropertyChangeEvent(event);
  }

  /**
   * Two nulls are equal and one null is not. Otherwise max, min and display name must match. For
   * example, [0, 10] "a" equals [0, 10] "a" but not [0, 20] "a". A NaN bound never compares equal,
   * so such an interval always counts as changed.
   */
  public static boolean intervalsEqual(ILcdInterval aInterval1, ILcdInterval aInterval2) {
    if (aInterval1 == null) {
      return aInterval2 == null;
    }
    if (aInterval2 == null) {
      return false;
    }
    // The bounds are compared as exact doubles, so 10.0 and 10.000001 count as different.
    if (aInterval1.getMax() != aInterval2.getMax()) {
      return false;
    }
    if (aInterval1.getMin() != aInterval2.getMin()) {
      return false;
    }
    // The display names are compared null-safely, so two intervals that both lack a name still
    // match.
    if (!stringsEqual(aInterval1.getDisplayName(), aInterval2.getDisplayName())) {
      return false;
    }
    return true;
  }


  private static boolean stringsEqual(String aString1, String aString2) {
    // Example: (null, null) gives true, (null, "a") gives false, and ("a", "a") gives true through
    // equals.
    return aString1 == null ? aString2 == null : aString1.equals(aString2);
  }



  /**
   * @see com.luciad.util.ILcdSelection#addSelectionListener(com.luciad.util.ILcdSelectionListener)
   */
  public void addSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    // Listeners added here receive events whose source is the snapshot's source object, not the
    // snapshot.
    selectionSupport.addSelectionListener(aSelectionListener);
  }

  /**
   * @see com.luciad.util.ILcdSelection#removeSelectionListener(com.luciad.util.ILcdSelectionListener)
   */
  public void removeSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    selectionSupport.removeSelectionListener(aSelectionListener);
  }

  public void fireCollectedSelectionChanges() {
    // Sends the selection changes the support has collected but not yet dispatched.
    selectionSupport.fireCollectedSelectionChanges();
  }

  /**
   * The supported flags follow the same pattern as the other setters: an event fires only on a
   * real change, under the names "labeledSupported", "selectableSupported" and
   * "editableSupported".
   */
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
}
