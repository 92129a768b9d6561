/*
 * Makes a layer that forwards every shown ILcdGXYLayer call to a wrapped layer. The exceptions are
 * property change listener registration and getWrapped. Listeners added to the decorator are kept
 * in its own PropertyChangeSupport. A WeakPropertyChangeForwarder, registered on the wrapped layer
 * at construction, re-fires each of the wrapped layer's property changes into that support, so
 * listeners see the decorator as the event source. The wrapped layer reaches the support only
 * through the forwarder's weak reference.
 */
package com.luciad.internal.view.overlay;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.range.Range;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.SelectionListener;
import com.luciad.util.ILcdInterval;
import com.luciad.view.MapScale;
import com.luciad.view.gxy.ILcdGXYEditor;
import com.luciad.view.graphics.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.graphics.GXYPen;
import com.luciad.view.gxy.ILcdGXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.Enumeration;

/**
 * A layer that delegates to a wrapped layer and re-fires the wrapped layer's property changes with itself as source.
 */
public abstract class GXYLayerDecorator implements ILcdGXYLayer {

  /**
   * The layer every call is forwarded to; it is fixed at construction and exposed through
   * getWrapped.
   */
  private final ILcdGXYLayer wrapped;
  /**
   * Holds the decorator's own property change listeners; it is created with the decorator as
   * source, so re-fired events name the decorator rather than the wrapped layer.
   */
  private final PropertyChangeSupport changeSupport;

  /**
   * aWrapped must not be null: the constructor calls addPropertyChangeListener on it right away
   * and would throw a NullPointerException.
   */
  public GXYLayerDecorator(ILcdGXYLayer aWrapped) {
    wrapped = aWrapped;
    changeSupport = new PropertyChangeSupport(this);
    // changeSupport has to exist before this line, since the forwarder captures it. The forwarder
    // holds it only weakly, so the wrapped layer's listener list does not keep the support
    // reachable; once the support is collected, the forwarder unregisters itself on the wrapped
    // layer's next event.
    wrapped.addPropertyChangeListener(new WeakPropertyChangeForwarder(changeSupport));
  }

  public ILcdGXYLayer getWrapped() {
    return wrapped;
  }

  @Override
  public int getSelectionCount() {
    return wrapped.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    return wrapped.selectedObjects();
  }

  @Override
  public boolean isSelected(Object object) {
    return wrapped.isSelected(object);
  }

  @Override
  public void addSelectionListener(SelectionListener aSelectionListener) {
    // Selection listeners go straight to the wrapped layer, unlike property change listeners, so
    // they are not routed through changeSupport.
    wrapped.addSelectionListener(aSelectionListener);
  }

  @Override
  public void removeSelectionListener(SelectionListener aSelectionListener) {
    wrapped.removeSelectionListener(aSelectionListener);
  }

  @Override
  public ILcdModel getModel() {
    return wrapped.getModel();
  }

  @Override
  public boolean isVisible() {
    return wrapped.isVisible();
  }

  @Override
  public void setVisible(boolean aState) {
    wrapped.setVisible(aState);
  }

  @Override
  public boolean isSelectableSupported() {
    return wrapped.isSelectableSupported();
  }

  @Override
  public boolean isSelectable() {
    return wrapped.isSelectable();
  }

  @Override
  public void setSelectable(boolean aState) {
    wrapped.setSelectable(aState);
  }

  @Override
  public boolean isEditableSupported() {
    return wrapped.isEditableSupported();
  }

  @Override
  public boolean isEditable() {
    return wrapped.isEditable();
  }

  @Override
  public void setEditable(boolean aState) {
    wrapped.setEditable(aState);
  }

  @Override
  public void selectObject(Object object, boolean select, int aDetailLevel) {
    wrapped.selectObject(object, select, aDetailLevel);
  }

  @Override
  public void paint(Graphics g, int aDetailLevel, ILcdGXYView aGXYView) {
    wrapped.paint(g, aDetailLevel, aGXYView);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    wrapped.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int aDetailLevel) {
    wrapped.clearSelection(aDetailLevel);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    // Listeners added here never reach the wrapped layer; they get its changes only as re-fired by
    // the forwarder. PropertyChangeSupport drops a re-fired event whose old and new values are
    // equal and non-null.
    changeSupport.addPropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener aPropertyChangeListener) {
    changeSupport.removePropertyChangeListener(aPropertyChangeListener);
  }

  @Override
  public String getLabel() {
    return wrapped.getLabel();
  }

  @Override
  public void setLabel(String aLabel) {
    wrapped.setLabel(aLabel);
  }

  @Override
  public ILcdIcon getIcon() {
    return wrapped.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon aIcon) {
    wrapped.setIcon(aIcon);
  }

  @Override
  public int applyOnInteract(ILcdFunction aApplicable, Rectangle aRectangle, boolean aPenetrate, ILcdGXYView aGXYView) {
    return wrapped.applyOnInteract(aApplicable, aRectangle, aPenetrate, aGXYView);
  }

  @Override
  public ILcdBounds getBounds(int aType, ILcdGXYView aView) throws TLcdNoBoundsException {
    return wrapped.getBounds(aType, aView);
  }

  @Override
  public void stopPainting() {
    wrapped.stopPainting();
  }

  @Override
  public ILcdInterval getScaleRange() {
    return wrapped.getScaleRange();
  }

  @Override
  public Range<MapScale> getMapScaleRange() {
    return wrapped.getMapScaleRange();
  }

  @Override
  public ILcdInterval getLabelScaleRange() {
    return wrapped.getLabelScaleRange();
  }

  @Override
  public Range<MapScale> getLabelMapScaleRange() {
    return wrapped.getLabelMapScaleRange();
  }

  @Override
  public ILcdGXYPainter getGXYPainter(Object aObject) {
    return wrapped.getGXYPainter(aObject);
  }

  @Override
  public ILcdGXYEditor getGXYEditor(Object aObject) {
    return wrapped.getGXYEditor(aObject);
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object aObject) {
    return wrapped.getGXYLabelPainter(aObject);
  }

  @Override
  public GXYPen getGXYPen() {
    return wrapped.getGXYPen();
  }

  @Override
  public Class getModelXYWorldTransfoClass() {
    return wrapped.getModelXYWorldTransfoClass();
  }

  @Override
  public boolean isLabeledSupported() {
    return wrapped.isLabeledSupported();
  }

  @Override
  public boolean isLabeled() {
    return wrapped.isLabeled();
  }

  @Override
  public void setLabeled(boolean aLabeled) {
    wrapped.setLabeled(aLabeled);
  }

}
