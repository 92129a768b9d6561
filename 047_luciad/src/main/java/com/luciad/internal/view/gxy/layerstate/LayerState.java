package com.luciad.internal.view.gxy.layerstate;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.range.Range;
import com.luciad.util.Selection;
import com.luciad.util.SelectionListener;
import com.luciad.util.SelectionSupport;
import com.luciad.util.ILcdInterval;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.asynchronous.LabelState;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

/**
 * Holds a copy of a layer's display state so it can be read and changed apart from the layer. Each
 * setter fires a PropertyChangeEvent only when the value really changes, and the event's source is
 * eventSource, not necessarily this object.
 */
public class LayerState implements Selection<Object>, LabelState, Cloneable {

  /**
   * The source this {@link LayerState} delegates all {@link PropertyChangeEvent}s and selection events to.
   * This can be this object, if no explicit source is set.
   */
  private final Selection<Object> eventSource;

  // All mutable properties

  private boolean editable = false;
  private boolean visible = false;
  private boolean selectable = false;
  private String label = null;
  private boolean labeled = false;

  private GXYPen gxyPen;
  private ILcdIcon icon;
  private Class modelXYWorldTransfoClass;
  private ILcdInterval scaleRange;
  private ILcdInterval labelScaleRange;
  private Range<MapScale> mapScaleRange;
  private Range<MapScale> labelMapScaleRange;
  private ILcdModel model = null;

  // Event generation. Vector doesn't get cloned.
  private final Vector<PropertyChangeListener> propertyListeners = new Vector<PropertyChangeListener>();
  /**
   * When false, firePropertyChangeEvent drops events; they are not queued, so listeners never
   * learn of changes made while disabled.
   */
  private boolean eventsEnabled = true;

  // Support class delegates all SelectionSupport method calls to.
  private SelectionSupport<Object> selection;

  /**
   * The three "supported" flags are copied from the layer and fire events like the other
   * properties. Nothing here stops setEditable, setSelectable or setLabeled when the matching flag
   * is false.
   */
  private boolean labeledSupported;
  private boolean selectableSupported;
  private boolean editableSupported;

  public LayerState(ILcdGXYLayer aLayer) {
    this.eventSource = this;
    // Selection events use this object as their source, the same source the property events use.
    selection = new SelectionSupport<Object>(this);
    applyInitialState(aLayer);
  }

  public LayerState(ILcdGXYLayer aLayer, Selection<Object> eventSource) {
    this.eventSource = eventSource;
    // Selection events are given the external source, so listeners see one source for both kinds
    // of event.
    selection = new SelectionSupport<Object>(this.eventSource);
    applyInitialState(aLayer);
  }

  public Object getSource() {
    return eventSource;
  }

  public void addPropertyChangeListener(PropertyChangeListener listener) {
    propertyListeners.add(listener);
  }

  public void removePropertyChangeListener(PropertyChangeListener listener) {
    propertyListeners.remove(listener);
  }

  public void firePropertyChangeEvent(PropertyChangeEvent event) {
    if (eventsEnabled) {
      // The loop walks a copy of the listener list, so a listener may add or remove listeners
      // during propertyChange without disturbing the loop.
      Enumeration list = ((Vector) propertyListeners.clone()).elements();
      while (list.hasMoreElements()) {
        PropertyChangeListener pcl = (PropertyChangeListener) list.nextElement();
        pcl.propertyChange(event);
      }
    }
  }

  public boolean isEventsEnabled() {
    return eventsEnabled;
  }

  public void setEventsEnabled(boolean eventsEnabled) {
    this.eventsEnabled = eventsEnabled;
  }

  /**
   * Runs through the setters, so each value that differs from the field default fires an event.
   * Listeners added in a constructor would still miss these, since this runs before the
   * constructor returns.
   */
  private void applyInitialState(ILcdGXYLayer layer) {
    setEditable(layer.isEditable());
    setSelectable(layer.isSelectable());
    setVisible(layer.isVisible());
    setLabeled(layer.isLabeled());
    setLabel(layer.getLabel());
    // The layer's selection is copied with selection type 2. Whether that fires selection events
    // at once is decided by SelectionSupport.
    clearSelection(2);
    for (Enumeration e = layer.selectedObjects(); e.hasMoreElements(); ) {
      selectObject(e.nextElement(), true, 2);
    }
    setIcon(layer.getIcon());
    setModelXYWorldTransfoClass(layer.getModelXYWorldTransfoClass());
    setGXYPen(layer.getGXYPen());
    setScaleRange(layer.getScaleRange());
    setLabelScaleRange(layer.getLabelScaleRange());
    setMapScaleRange(layer.getMapScaleRange());
    setLabelMapScaleRange(layer.getLabelMapScaleRange());
    setModel(layer.getModel());
    setSelectableSupported(layer.isSelectableSupported());
    setEditableSupported(layer.isEditableSupported());
    setLabeledSupported(layer.isLabeledSupported());
  }

  /**
   * Returns a clone of this <code>LayerState</code> instance.
   *
   * @return Clone of this instance.
   */
  @Override
  public Object clone() throws CloneNotSupportedException {
    // super.clone copies fields by reference, so the clone shares propertyListeners, eventSource
    // and the range, pen and model objects with the original. Only the selection is rebuilt.
    LayerState state = (LayerState) super.clone();

    // The clone needs its own SelectionSupport; a shared one would make selection changes on
    // either state show up in both. The new one is built on the original's eventSource.
    state.selection = new SelectionSupport<Object>(eventSource);
    for (Enumeration e = selection.selectedObjects(); e.hasMoreElements(); ) {
      state.selectObject(e.nextElement(), true, 2);
    }

    return state;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    if (editable == this.editable) {
      return;
    }
    // The event is built before the field is set, so it carries the true old value.
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "editable", this.editable, editable);
    this.editable = editable;
    firePropertyChangeEvent(event);
  }

  public boolean isVisible() {
    return visible;
  }

  public void setVisible(boolean visible) {
    if (visible == this.visible) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "visible", this.visible, visible);
    this.visible = visible;
    firePropertyChangeEvent(event);
  }

  public boolean isSelectable() {
    return selectable;
  }

  public void setSelectable(boolean selectable) {
    if (selectable == this.selectable) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "selectable", this.selectable, selectable);
    this.selectable = selectable;
    // Turning selectable off also clears any selection. This happens before the "selectable" event
    // fires, so listeners already see an empty selection.
    if (!this.selectable) {
      if (getSelectionCount() > 0) {
        clearSelection(0);
      }
    }
    firePropertyChangeEvent(event);
  }

  // Selection interface delegation

  public void clearSelection(int selectionType) {
    selection.clearSelection(selectionType);
  }

  @Override
  public int getSelectionCount() {
    return selection.getSelectionCount();
  }

  @Override
  public boolean isSelected(Object object) {
    return selection.isSelected(object);
  }

  public boolean isLabeled() {
    return labeled;
  }

  public void setLabeled(boolean labeled) {
    if (labeled == this.labeled) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "labeled", this.labeled, labeled);
    this.labeled = labeled;
    firePropertyChangeEvent(event);
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    // Null-safe equality check: null to null fires nothing, and null to a value or a value to null
    // fires.
    if ((label != null && !label.equals(this.label)) || (label == null && this.label != null)) {
      PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "label", this.label, label);
      this.label = label;
      firePropertyChangeEvent(event);
    }
  }

  @Override
  public Enumeration<Object> selectedObjects() {
    return selection.selectedObjects();
  }

  public void selectObject(Object object, boolean select, int selectionType) {
    selection.selectObject(object, select, selectionType);
  }

  public ILcdIcon getIcon() {
    return icon;
  }

  public void setIcon(ILcdIcon icon) {
    // Icons are compared with equals, so a different but equal icon fires no event.
    if ((icon == null && this.icon == null) || (icon != null && icon.equals(this.icon))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "icon", this.icon, icon);
    this.icon = icon;
    firePropertyChangeEvent(event);
  }

  public Class getModelXYWorldTransfoClass() {
    return modelXYWorldTransfoClass;
  }

  public void setModelXYWorldTransfoClass(Class classModelXYWorldTransfo) {
    // Compared by identity. For Class objects from the same class loader this is the same as
    // equals.
    if (classModelXYWorldTransfo == modelXYWorldTransfoClass) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "modelXYWorldTransfoClass", modelXYWorldTransfoClass, classModelXYWorldTransfo);
    modelXYWorldTransfoClass = classModelXYWorldTransfo;
    firePropertyChangeEvent(event);
  }

  public GXYPen getGXYPen() {
    return gxyPen;
  }

  public void setGXYPen(GXYPen gxyPen) {
    if ((gxyPen == null && this.gxyPen == null) || (gxyPen != null && gxyPen.equals(this.gxyPen))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "GXYPen", this.gxyPen, gxyPen);
    this.gxyPen = gxyPen;
    firePropertyChangeEvent(event);
  }

  public ILcdInterval getLabelScaleRange() {
    return labelScaleRange;
  }

  public void setLabelScaleRange(ILcdInterval labelScaleRange) {
    // Scale ranges are compared with sameScaleRange, by their bounds and display name, not with
    // ValueRange.equals.
    if (sameScaleRange(labelScaleRange, this.labelScaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "labelScaleRange", this.labelScaleRange, labelScaleRange);
    this.labelScaleRange = labelScaleRange;
    firePropertyChangeEvent(event);
  }

  public ILcdInterval getScaleRange() {
    return scaleRange;
  }

  public void setScaleRange(ILcdInterval scaleRange) {
    if (sameScaleRange(scaleRange, this.scaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "scaleRange", this.scaleRange, scaleRange);
    this.scaleRange = scaleRange;
    firePropertyChangeEvent(event);
  }

  public Range<MapScale> getMapScaleRange() {
    return mapScaleRange;
  }

  public void setMapScaleRange(Range<MapScale> aScaleRange) {
    // Objects.equals handles null on either side.
    if (Objects.equals(aScaleRange, this.mapScaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "mapScaleRange", this.mapScaleRange, aScaleRange);
    this.mapScaleRange = aScaleRange;
    firePropertyChangeEvent(event);
  }

  public Range<MapScale> getLabelMapScaleRange() {
    return labelMapScaleRange;
  }

  public void setLabelMapScaleRange(Range<MapScale> aScaleRange) {
    if (Objects.equals(aScaleRange, this.labelMapScaleRange)) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "labelMapScaleRange", this.labelMapScaleRange, aScaleRange);
    this.labelMapScaleRange = aScaleRange;
    firePropertyChangeEvent(event);
  }

  public void setModel(ILcdModel model) {
    if ((model == null && this.model == null) || (model != null && model.equals(this.model))) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "model", this.model, model);
    this.model = model;
    firePropertyChangeEvent(event);
  }

  /**
   * Returns whether two scale ranges are the same.
   *
   * @param aScaleRange1 A scale range.
   * @param aScaleRange2 Another scale range.
   */
  public static boolean sameScaleRange(ILcdInterval aScaleRange1, ILcdInterval aScaleRange2) {
    if (aScaleRange1 == null) {
      return aScaleRange2 == null;
    }
    if (aScaleRange2 == null) {
      return false;
    }
    if (aScaleRange1.getMax() != aScaleRange2.getMax()) {
      return false;
    }
    if (aScaleRange1.getMin() != aScaleRange2.getMin()) {
      return false;
    }
    if (!equalStrings(aScaleRange1.getDisplayName(), aScaleRange2.getDisplayName())) {
      return false;
    }
    return true;
  }

  /**
   * Returns true if aString1 equals aString2.
   * Can handle null strings.
   */
  private static boolean equalStrings(String aString1, String aString2) {
    return aString1 == null ? aString2 == null : aString1.equals(aString2);
  }

  // Selection
  @Override
  public void addSelectionListener(SelectionListener<Object> listener) {
    selection.addSelectionListener(listener);
  }

  @Override
  public void removeSelectionListener(SelectionListener<Object> listener) {
    selection.removeSelectionListener(listener);
  }

  public void fireCollectedSelectionChanges() {
    selection.fireCollectedSelectionChanges();
  }

  public void setLabeledSupported(boolean aLabeledSupported) {
    if (aLabeledSupported == this.labeledSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "labeledSupported", this.labeledSupported, aLabeledSupported);
    this.labeledSupported = aLabeledSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isLabeledSupported() {
    return labeledSupported;
  }

  public void setSelectableSupported(boolean aSelectableSupported) {
    if (aSelectableSupported == this.selectableSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "selectableSupported", this.selectableSupported, aSelectableSupported);
    this.selectableSupported = aSelectableSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isSelectableSupported() {
    return selectableSupported;
  }

  public void setEditableSupported(boolean aEditableSupported) {
    if (aEditableSupported == this.editableSupported) {
      return;
    }
    PropertyChangeEvent event = new PropertyChangeEvent(eventSource, "editableSupported", this.editableSupported, aEditableSupported);
    this.editableSupported = aEditableSupported;
    firePropertyChangeEvent(event);
  }

  public boolean isEditableSupported() {
    return editableSupported;
  }

  public ILcdModel getModel() {
    return model;
  }

}
