/*
 * Wraps a layer object of type q and hands nearly every call straight to it, so painting, labels,
 * selection state, visibility and model access all live in the wrapped layer. Events go the other
 * way: the constructor subscribes to the wrapped layer's property and selection events and
 * re-fires each one to this layer's own listeners. Layer style is not forwarded; it comes from a
 * ModelHolder owned by this object. Painter provider lookup and invalidation reach through only
 * when the wrapped layer is a TLcdGXYLayer.
 */
package com.luciad.internal.lucy.addons.labeling;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.layer.LayerStyle;
import com.luciad.internal.lucy.layer.ModelHolder;
import com.luciad.internal.lucy.map.GXYLayer;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.ILcdFunction;
import com.luciad.util.K;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.view.ad;
import com.luciad.view.f;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.labeling.algorithm.a_2;
import com.luciad.view.gxy.q;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.t;
import com.luciad.view.gxy.ILcdGXYLabelPainter;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * (Internal) This layer decorates a {@link com.luciad.view.gxy.q}, forwarding to it and re-firing its
 * property and selection events with itself as source.
 */
public class ForwardingLabeledLayer implements GXYLayer, q {

  private final q wrappedLayer;
  /**
   * Holds listeners added to this layer; events are fired with this layer as source, whatever
   * source the wrapped layer used.
   */
  private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write, so listeners may be added or removed while an event is being delivered; each
   * delivery walks a snapshot taken when the loop starts.
   */
  private final CopyOnWriteArrayList<ILcdSelectionListener<Object>> selectionListeners = new CopyOnWriteArrayList<>();
  /**
   * Owned by this layer alone, so its style is independent of any style the wrapped layer has.
   */
  private final ModelHolder layerSettings = new ModelHolder();

  public ForwardingLabeledLayer(q aWrappedLayer) {
    wrappedLayer = aWrappedLayer;
    // Only the name, old value and new value are carried over. PropertyChangeSupport skips events
    // whose old and new values are equal and non-null, so such events from the wrapped layer are
    // dropped here.
    wrappedLayer.addPropertyChangeListener(evt -> propertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue()));
    // The intersection cast makes the lambda Serializable as well as a selection listener.
    wrappedLayer.addSelectionListener((ILcdSelectionListener<Object> & Serializable) this::onSelectionChanged);
  }

  @Override
  public t getGXYLabelEditor(Object aObject) {
    return wrappedLayer.getGXYLabelEditor(aObject);
  }

  @Override
  public a_2 getGXYLabelingAlgorithm(ad aGXYContext) {
    return wrappedLayer.getGXYLabelingAlgorithm(aGXYContext);
  }

  @Override
  public boolean isLabelsEditable() {
    return wrappedLayer.isLabelsEditable();
  }

  @Override
  public void setLabelsEditable(boolean aB) {
    wrappedLayer.setLabelsEditable(aB);
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return wrappedLayer.isLabelsEditableSupported();
  }

  @Override
  public f getLabelLocations() {
    return wrappedLayer.getLabelLocations();
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGxyView) {
    wrappedLayer.paint(aGraphics, aMode, aGxyView);
  }

  @Override
  public int applyOnInteract(ILcdFunction aAction, Graphics aGraphics, int aMode, ILcdGXYView aGxyView) {
    return wrappedLayer.applyOnInteract(aAction, aGraphics, aMode, aGxyView);
  }

  @Override
  public int applyOnInteractLabels(ILcdFunction aAction, Graphics aGraphics, int aMode, ILcdGXYView aGxyView) {
    return wrappedLayer.applyOnInteractLabels(aAction, aGraphics, aMode, aGxyView);
  }

  @Override
  public int applyOnInteract(ILcdFunction aAction, Rectangle aRect, boolean aSpecial, ILcdGXYView aGxyView) {
    return wrappedLayer.applyOnInteract(aAction, aRect, aSpecial, aGxyView);
  }

  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aView) throws TLcdNoBoundsException {
    return wrappedLayer.getBounds(aMode, aView);
  }

  @Override
  public void stopPainting() {
    wrappedLayer.stopPainting();
  }

  @Override
  public K getScaleRange() {
    return wrappedLayer.getScaleRange();
  }

  @Override
  public K getLabelScaleRange() {
    return wrappedLayer.getLabelScaleRange();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return wrappedLayer.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return wrappedLayer.getGXYEditor(aObject);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return wrappedLayer.getGXYLabelPainter(aObject);
  }

  @Override
  public ILcdGXYPen getGXYPen() {
    return wrappedLayer.getGXYPen();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return wrappedLayer.getModelXYWorldTransfoClass();
  }

  @Override
  public boolean isLabeledSupported() {
    return wrappedLayer.isLabeledSupported();
  }

  @Override
  public boolean isLabeled() {
    return wrappedLayer.isLabeled();
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    wrappedLayer.setLabeled(aLabeled);
  }

  @Override
  public ILcdModel getModel() {
    return wrappedLayer.getModel();
  }

  @Override
  public boolean isVisible() {
    return wrappedLayer.isVisible();
  }

  /**
   * Any property event the wrapped layer fires for this change reaches this layer's listeners
   * through the constructor's forwarding listener.
   */
  @Override
  public void setVisible(boolean aVisible) {
    wrappedLayer.setVisible(aVisible);
  }

  @Override
  public boolean isSelectableSupported() {
    return wrappedLayer.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return wrappedLayer.isSelectable();
  }

  @Override
  public void setSelectable(boolean aSelectable) {
    wrappedLayer.setSelectable(aSelectable);
  }

  @Override
  public boolean isEditableSupported() {
    return wrappedLayer.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return wrappedLayer.isEditable();
  }

  @Override
  public void setEditable(boolean aEditable) {
    wrappedLayer.setEditable(aEditable);
  }

  /**
   * Selection is stored in the wrapped layer; any events it fires for the change come back through
   * onSelectionChanged, rebuilt with this layer as source.
   */
  @Override
  public void selectObject(Object aObject, boolean aSelect, int aType) {
    wrappedLayer.selectObject(aObject, aSelect, aType);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrappedLayer.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aType) {
    wrappedLayer.clearSelection(aType);
  }

  /**
   * Registration stays on this layer: listeners are not added to the wrapped layer and only get
   * events re-fired from it.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    propertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public String getLabel() {
    return wrappedLayer.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    wrappedLayer.setLabel(aLabel);
  }

  @Override
  public ILcdIcon getIcon() {
    return wrappedLayer.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    wrappedLayer.setIcon(aIcon);
  }

  @Override
  public int getSelectionCount() {
    return wrappedLayer.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return wrappedLayer.selectedObjects();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return wrappedLayer.isSelected(aObject);
  }

  /**
   * Listeners are kept here and receive only the rebuilt events from onSelectionChanged; adding
   * the same listener twice makes it get each event twice.
   */
  @Override
  public void addSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    selectionListeners.add(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener<Object> aSelectionListener) {
    selectionListeners.remove(aSelectionListener);
  }

  @Override
  public LayerStyle getLayerStyle() {
    return layerSettings.getDelegate();
  }

  @Override
  public void invalidate() {
    // Only a TLcdGXYLayer can be invalidated through here; for any other wrapped layer the call
    // does nothing.
    if (wrappedLayer instanceof TLcdGXYLayer) {
      ((TLcdGXYLayer) wrappedLayer).invalidate();
    }
  }

  /**
   * Returns null unless the wrapped layer is a TLcdGXYLayer; FilteredPainterProviderFinder reads
   * the provider of a wrapped layer through this method.
   */
  public com.luciad.view.gxy.ILcdGXYPainterProvider getGXYPainterProvider() {
    if (wrappedLayer instanceof TLcdGXYLayer) {
      return ((TLcdGXYLayer) wrappedLayer).getGXYPainterProvider();
    }
    return null;
  }

  /**
   * Same object as getLayerStyle, taken from layerSettings.
   */
  @Override
  public ILcyLayerStyle getStyleSource() {
    return getLayerStyle();
  }

  /**
   * Turns the wrapped layer's event into a map from element to selected flag, then delivers one
   * new event, sourced from this layer, to each registered listener.
   */
  private void onSelectionChanged(TLcdSelectionChangedEvent<?> aSelectionChangedEvent) {
    Map<Object, Boolean> resultSelectionChanges = new HashMap<>();

    Enumeration<?> selected = aSelectionChangedEvent.selectedElements();
    while (selected.hasMoreElements()) {
      resultSelectionChanges.put(selected.nextElement(), true);
    }

    // Elements from geq are put after the selected ones, so an element in both enumerations ends
    // as false: selected {x, y} and geq {y} give {x=true, y=false}.
    Enumeration<?> deselected = aSelectionChangedEvent.geq();
    while (deselected.hasMoreElements()) {
      resultSelectionChanges.put(deselected.nextElement(), false);
    }
    // The map holds each element once, so duplicates within one enumeration collapse to a single
    // entry, and the HashMap does not keep the original order.
    TLcdSelectionChangedEvent<Object> selectionChange = new TLcdSelectionChangedEvent<>(this, resultSelectionChanges);
    for (ILcdSelectionListener<Object> listener : selectionListeners) {
      listener.selectionChanged(selectionChange);
    }
  }

}
