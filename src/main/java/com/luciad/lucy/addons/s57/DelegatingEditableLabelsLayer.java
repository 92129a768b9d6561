/*
 * Wraps another editable-labels layer so that it appears under a different layer identity while
 * the wrapped layer does the actual work. Almost every query, painting, editing and selection call
 * is forwarded unchanged to the delegate. Listeners are the exception: property-change and
 * selection listeners register on this wrapper, and the constructor subscribes once to the
 * delegate to relay its events with this wrapper as source. The wrapper therefore holds no
 * selection or painting state of its own. Its own state is only its two listener collections and a
 * style holder.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.gui.ILcdIcon;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.style.PropertiesLayerStyle;
import com.luciad.internal.lucy.style.StyleHolder;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.ILcdInterval;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.TLcdSelectionChangedEvent;
import com.luciad.view.ALcdLabelLocations;
import com.luciad.view.gxy.ILcdGXYEditableLabelsLayer;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.gxy.ILcdGXYLabelEditor;
import com.luciad.view.gxy.ILcdGXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.ILcdGXYPainterProvider;
import com.luciad.view.gxy.ILcdGXYPen;
import com.luciad.view.gxy.ILcdGXYView;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A GXYLayer implementation that holds a delegate GXYLayer.
 * <p/>
 * Property change and selection events of the delegate are re-fired with this layer as source.
 */
public class DelegatingEditableLabelsLayer implements GXYLayerBase, ILcdGXYEditableLabelsLayer {

  /**
   * The wrapped layer. It is fixed at construction and receives every forwarded call, so all
   * selection, visibility and painting state lives there.
   */
  private final ILcdGXYEditableLabelsLayer delegate;
  /**
   * The source is this wrapper, so listeners of the wrapper see it, not the delegate, as the
   * origin of relayed events.
   */
  private final PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);
  /**
   * Copy-on-write list, so the relay loop iterates over a snapshot. A listener added or removed
   * while an event is being dispatched does not disturb that dispatch.
   */
  private final CopyOnWriteArrayList<ILcdSelectionListener> selectionListeners = new CopyOnWriteArrayList<ILcdSelectionListener>();

  private final StyleHolder styleHolder = new StyleHolder();

  /**
   * Subscribes to the delegate right away. Events the delegate fires from then on reach whatever
   * listeners are registered on this wrapper at that moment. The delegate must not be null,
   * because the constructor calls it straight away.
   */
  public DelegatingEditableLabelsLayer(ILcdGXYEditableLabelsLayer aDelegate) {
    delegate = aDelegate;
    delegate.addPropertyChangeListener(new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only name and old and new values are copied. PropertyChangeSupport skips firing when old
        // and new are equal and non-null, so such events from the delegate are not relayed.
        fPropertyChangeSupport.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
      }
    });
    delegate.addSelectionListener(new ILcdSelectionListener() {
      @Override
      public void selectionChanged(TLcdSelectionChangedEvent aSelectionEvent) {
        // The event's enumerations are drained into Vectors so that a new event can be built with
        // this wrapper as source. If the delegate reports 2 selected and 1 deselected object, the
        // new event carries the same 2 and 1.
        Vector selectedElements = new Vector();
        Enumeration selectedElementsInEvent = aSelectionEvent.selectedElements();
        while (selectedElementsInEvent.hasMoreElements()) {
          Object selected = selectedElementsInEvent.nextElement();
          selectedElements.add(selected);
        }

        Vector deselectedElements = new Vector();
        Enumeration deselectedElementsInEvent = aSelectionEvent.deselectedElements();
        while (deselectedElementsInEvent.hasMoreElements()) {
          Object deselected = deselectedElementsInEvent.nextElement();
          deselectedElements.add(deselected);
        }

        TLcdSelectionChangedEvent selectionEvent = new TLcdSelectionChangedEvent(
            DelegatingEditableLabelsLayer.this,
            selectedElements,
            deselectedElements
        );

        // Each listener registered on the wrapper gets the same rebuilt event, in registration
        // order.
        for (ILcdSelectionListener selectionListener : selectionListeners) {
          selectionListener.selectionChanged(selectionEvent);
        }
      }
    });
  }

  /**
   * From here on, label editing, painting, interaction, bounds, painters and layer flags pass
   * straight through, so their results and exceptions are exactly those of the delegate.
   */
  @Override
  public ILcdGXYLabelEditor getGXYLabelEditor(Object aObject) {
    return delegate.getGXYLabelEditor(aObject);
  }

  @Override
  public boolean isLabelsEditable() {
    return delegate.isLabelsEditable();
  }

  @Override
  public void setLabelsEditable(boolean aLabelsEditable) {
    delegate.setLabelsEditable(aLabelsEditable);
  }

  @Override
  public boolean isLabelsEditableSupported() {
    return delegate.isLabelsEditableSupported();
  }

  @Override
  public ALcdLabelLocations getLabelLocations() {
    return delegate.getLabelLocations();
  }

  @Override
  public void paint(Graphics aGraphics, int aMode, ILcdGXYView aGXYView) {
    delegate.paint(aGraphics, aMode, aGXYView);
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    return delegate.applyOnInteract(aFunction, aGraphics, aPaintMode, aGXYView);
  }

  @Override
  public int applyOnInteractLabels(ILcdFunction aLabelFunction, Graphics aGraphics, int aPaintMode, ILcdGXYView aGXYView) {
    return delegate.applyOnInteractLabels(aLabelFunction, aGraphics, aPaintMode, aGXYView);
  }

  @Override
  public int applyOnInteract(ILcdFunction aFunction, Rectangle aBounds, boolean aStrictInteract, ILcdGXYView aGXYView) {
    return delegate.applyOnInteract(aFunction, aBounds, aStrictInteract, aGXYView);
  }

  @Override
  public ILcdBounds getBounds(int aMode, ILcdGXYView aGXYView) throws TLcdNoBoundsException {
    return delegate.getBounds(aMode, aGXYView);
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return delegate.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return delegate.getGXYEditor(aObject);
  }

  @Override
  public ILcdGXYLabelPainter getGXYLabelPainter(Object aObject) {
    return delegate.getGXYLabelPainter(aObject);
  }

  @Override
  public ILcdGXYPen getGXYPen() {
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
  public void setLabeled(boolean aLabeled) {
    delegate.setLabeled(aLabeled);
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
  public void setVisible(boolean aVisible) {
    delegate.setVisible(aVisible);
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
  public void setSelectable(boolean aSelectable) {
    delegate.setSelectable(aSelectable);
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
  public void setEditable(boolean aEditable) {
    delegate.setEditable(aEditable);
  }

  /**
   * Selection changes go to the delegate. The resulting notifications come back through the relay
   * set up in the constructor.
   */
  @Override
  public void selectObject(Object aObject, boolean aSelection, int aDispatchEventMode) {
    delegate.selectObject(aObject, aSelection, aDispatchEventMode);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aDispatchEventMode) {
    delegate.clearSelection(aDispatchEventMode);
  }

  /**
   * Listeners are kept by this wrapper and never handed to the delegate, which only ever sees the
   * single relay listener.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    delegate.setLabel(aLabel);
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    delegate.setIcon(aIcon);
  }

  /**
   * Selection queries read the delegate's state, so they agree with the events relayed from it.
   */
  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return delegate.selectedObjects();
  }

  @Override
  public boolean isSelected(Object aObject) {
    return delegate.isSelected(aObject);
  }

  /**
   * Unlike the other layer methods, selection listeners stay local so that they receive events
   * sourced at this wrapper.
   */
  @Override
  public void addSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionListeners.add(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener aSelectionListener) {
    selectionListeners.remove(aSelectionListener);
  }

  /**
   * Returns the layer style kept by this layer's style holder.
   *
   * @return The layer style of this layer, or {@code null}.
   */
  @Override
  public PropertiesLayerStyle getStyle() {
    return styleHolder.getStyle();
  }

  @Override
  public void invalidate() {
    // Only a TLcdGXYLayer delegate can be invalidated. For any other delegate type this call does
    // nothing.
    if (delegate instanceof TLcdGXYLayer) {
      ((TLcdGXYLayer) delegate).invalidate();
    }
  }

  /**
   * Not part of the layer interfaces. Returns the delegate's painter provider when the delegate is
   * a TLcdGXYLayer, and null otherwise.
   */
  public ILcdGXYPainterProvider getGXYPainterProvider() {
    if (delegate instanceof TLcdGXYLayer) {
      return ((TLcdGXYLayer) delegate).getGXYPainterProvider();
    }
    return null;
  }
}
