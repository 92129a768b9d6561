/*
 * Wraps a delegate and forwards nearly every call to it unchanged, so painting, labeling,
 * selection state, visibility and editing flags all live in the delegate. Listener registration
 * does not go to the delegate: property change and selection listeners register on this wrapper.
 * The constructor subscribes to the delegate so that its events are re-fired with the wrapper as
 * their source. The layer style comes from the wrapper's own LayerStyleHolder, and invalidate and
 * getGXYPainterProvider reach the delegate only when it is an aS.
 */
package com.luciad.internal.lucy.addons.customizer;

import com.luciad.gui.j;
import com.luciad.internal.lucy.map.StyledLayer;
import com.luciad.internal.lucy.style.LayerStyle;
import com.luciad.internal.lucy.style.LayerStyleHolder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.i;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.J;
import com.luciad.util.K;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.aL;
import com.luciad.view.ad;
import com.luciad.view.gxy.I;
import com.luciad.view.gxy.L;
import com.luciad.view.gxy.N;
import com.luciad.view.gxy.aS;
import com.luciad.view.gxy.q;
import com.luciad.view.gxy.r;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.w;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layer that delegates to a {@link q} and forwards its property and selection changes
 * with itself as source.
 */
public class DelegatingLayer implements StyledLayer, q {

  /**
   * Set once and final, so the two bridge listeners added in the constructor stay bound to this
   * one instance for the wrapper's whole life.
   */
  private final q delegate;
  /**
   * Built with this wrapper as source, so re-fired events name the wrapper; firePropertyChange
   * skips firing when old and new values are equal and non-null, so such delegate events are not
   * passed on.
   */
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write lets onSelectionChanged iterate over a snapshot while listeners add or remove
   * themselves during dispatch, without a ConcurrentModificationException.
   */
  private final CopyOnWriteArrayList<ILcdSelectionListener<Object>> selectionListeners = new CopyOnWriteArrayList<>();
  /**
   * Owns the style returned by getStyle and getLayerStyle; the delegate is never asked for a
   * style.
   */
  private final LayerStyleHolder holder = new LayerStyleHolder();

  /**
   * A null delegate fails with a NullPointerException on the first subscription call. Listeners
   * added to the wrapper after construction still get events, because the bridges read
   * changeSupport and selectionListeners only at fire time.
   */
  public DelegatingLayer(q delegate) {
    this.delegate = delegate;
    // Rebuilds the event from name, old and new value only, so the delegate's event object, with
    // its source, is not passed on.
    this.delegate.addPropertyChangeListener((PropertyChangeEvent evt) ->
        changeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    // The intersection cast makes the lambda both a selection listener and Serializable.
    this.delegate.addSelectionListener((ILcdSelectionListener<Object> & Serializable) (event) -> onSelectionChanged(event));
  }

  @Override
  public t getGXYLabelEditor(Object object) {
    return delegate.getGXYLabelEditor(object);
  }

  @Override
  public com.luciad.view.gxy.labeling.algorithm.a_2 getGXYLabelingAlgorithm(ad context) {
    return delegate.getGXYLabelingAlgorithm(context);
  }

  @Override
  public boolean isLabelsEditable() {
    return delegate.isLabelsEditable();
  }

  @Override
  public void setLabelsEditable(boolean editable) {
    delegate.setLabelsEditable(editable);
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return delegate.isLabelsEditableSupported();
  }

  @Override
  public com.luciad.view.f getLabelLocations() {
    return delegate.getLabelLocations();
  }

  @Override
  public void paint(Graphics g, int mode, N gxyContext) {
    delegate.paint(g, mode, gxyContext);
  }

  @Override
  public int applyOnInteract(J interactPainter, Graphics g, int mode, N gxyContext) {
    return delegate.applyOnInteract(interactPainter, g, mode, gxyContext);
  }

  @Override
  public int applyOnInteractLabels(J interactPainter, Graphics g, int mode, N gxyContext) {
    return delegate.applyOnInteractLabels(interactPainter, g, mode, gxyContext);
  }

  @Override
  public int applyOnInteract(J interactPainter, Rectangle bounds, boolean onObjects, N gxyContext) {
    return delegate.applyOnInteract(interactPainter, bounds, onObjects, gxyContext);
  }

  @Override
  public i getBounds(int mode, N gxyContext) throws aL {
    return delegate.getBounds(mode, gxyContext);
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public K getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public K getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public I getGXYPainter(Object object) {
    return delegate.getGXYPainter(object);
  }

  @Override
  public r getGXYEditor(Object object) {
    return delegate.getGXYEditor(object);
  }

  @Override
  public w getGXYLabelPainter(Object object) {
    return delegate.getGXYLabelPainter(object);
  }

  @Override
  public L getGXYPen() {
    return delegate.getGXYPen();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return delegate.getModelXYWorldTransfoClass();
  }

  @Override
  public boolean isLabeledSupported() {
    return delegate.isLabeledSupported();
  }

  @Override
  public boolean isLabeled() {
    return delegate.isLabeled();
  }

  @Override
  public void setLabeled(boolean isLabelPainted) {
    delegate.setLabeled(isLabelPainted);
  }

  @Override
  public ILcdModel getModel() {
    return delegate.getModel();
  }

  @Override
  public boolean isVisible() {
    return delegate.isVisible();
  }

  @Override
  public void setVisible(boolean visible) {
    delegate.setVisible(visible);
  }

  @Override
  public boolean isSelectableSupported() {
    return delegate.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return delegate.isSelectable();
  }

  @Override
  public void setSelectable(boolean selectable) {
    delegate.setSelectable(selectable);
  }

  @Override
  public boolean isEditableSupported() {
    return delegate.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return delegate.isEditable();
  }

  @Override
  public void setEditable(boolean editable) {
    delegate.setEditable(editable);
  }

  /**
   * Selection events the delegate fires as a result reach this wrapper's listeners only through
   * onSelectionChanged, re-sourced to the wrapper.
   */
  @Override
  public void selectObject(Object object, boolean select, int mode) {
    delegate.selectObject(object, select, mode);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int mode) {
    delegate.clearSelection(mode);
  }

  /**
   * Listeners go only into changeSupport; they hear delegate changes solely through the bridge set
   * up in the constructor.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel(String label) {
    delegate.setLabel(label);
  }

  @Override
  public j getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon(j icon) {
    delegate.setIcon(icon);
  }

  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return delegate.selectedObjects();
  }

  @Override
  public boolean isSelected(Object object) {
    return delegate.isSelected(object);
  }

  @SuppressWarnings({"unchecked", "rawtypes"}) // API not generified
  @Override
  public void addSelectionListener(ILcdSelectionListener selectionListener) {
    // Duplicates are kept, so a listener added twice is notified twice per change, and remove
    // drops only one occurrence.
    selectionListeners.add(selectionListener);
  }

  @SuppressWarnings({"unchecked", "rawtypes"}) // API not generified
  @Override
  public void removeSelectionListener(ILcdSelectionListener selectionListener) {
    selectionListeners.remove(selectionListener);
  }

  @Override
  public LayerStyle getStyle() {
    return holder.getStyle();
  }

  @Override
  public void invalidate() {
    // When the delegate is not an aS, this is a no-op.
    if (delegate instanceof aS) {
      ((aS) delegate).invalidate();
    }
  }

  public com.luciad.view.gxy.J getGXYPainterProvider() {
    // Returns null whenever the delegate is not an aS, so callers must handle null.
    return delegate instanceof aS ? ((aS) delegate).getGXYPainterProvider() : null;
  }

  @Override
  public com.luciad.lucy.map.i getLayerStyle() {
    // Returns the same object as getStyle, taken from the holder.
    return getStyle();
  }

  /**
   * Merges selected and deselected elements into one map, then sends a single new event with this
   * wrapper as source. Deselections are put second and overwrite, so an element in both lists ends
   * up false: selected {A, B} and deselected {B, C} give {A: true, B: false, C: false}. Equal
   * elements collapse into one key.
   */
  private void onSelectionChanged(TLcdSelectionChangedEvent event) {
    Map<Object, Boolean> selectedObjects = new HashMap<>();
    for (Enumeration e = event.selectedElements(); e.hasMoreElements(); ) {
      selectedObjects.put(e.nextElement(), true);
    }
    for (Enumeration e = event.deselectedElements(); e.hasMoreElements(); ) {
      selectedObjects.put(e.nextElement(), false);
    }
    TLcdSelectionChangedEvent changedEvent = new TLcdSelectionChangedEvent(this, selectedObjects);
    // Each registered listener receives the same event instance, in registration order.
    for (ILcdSelectionListener<Object> selectionListener : selectionListeners) {
      selectionListener.selectionChanged(changedEvent);
    }
  }
}
