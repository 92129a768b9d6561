/*
 * Wraps an ILcdGXYLayer and forwards every interface method to it unchanged, keeping the
 * GeodeticOverviewAdapter passed in at construction. Only paint adds behaviour: it holds the
 * wrapped layer's monitor while painting, so paints through other paths that lock on the same
 * layer object run one at a time. Visibility, labels, selection and listeners all live in the
 * wrapped layer, and the wrapper keeps no state of its own beyond its two final references.
 */
package com.luciad.internal.view.grouping;

import com.luciad.gui.ILcdIcon;
import com.luciad.model.ILcdModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.Interval;
import com.luciad.util.ObjectFunction;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.ILcdSelectionListener;
import com.luciad.view.gxy.GXYEditor;
import com.luciad.view.gxy.GXYLabelPainter;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.GXYPainter;
import com.luciad.view.gxy.GXYPen;
import com.luciad.view.gxy.GXYView;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.util.Enumeration;

class GXYLayerDelegate implements ILcdGXYLayer {

  /**
   * The wrapped layer, fixed at construction and also used as the monitor for painting.
   */
  private final ILcdGXYLayer delegate;

  /**
   * The overview adapter this wrapper was built for; package-visible and never reassigned.
   */
  final GeodeticOverviewAdapter owner;

  public GXYLayerDelegate(GeodeticOverviewAdapter owner, ILcdGXYLayer delegate) {
    this.owner = owner;
    this.delegate = delegate;
  }

  @Override
  public void paint(Graphics graphics, int i, GXYView n) {
    // Locks on the wrapped layer itself, so a concurrent paint on any path that also synchronizes
    // on that object waits; none of the other forwarded calls take a lock.
    synchronized (delegate) {
      delegate.paint(graphics, i, n);
    }
  }

  @Override
  public int applyOnInteract(ObjectFunction j, Rectangle rectangle, boolean b, GXYView n) {
    // Forwards without locking, unlike paint; the returned count comes straight from the wrapped
    // layer.
    return delegate.applyOnInteract(j, rectangle, b, n);
  }

  @Override
  public ILcdBounds getBounds(int i, GXYView n) throws TLcdNoBoundsException {
    // A TLcdNoBoundsException thrown by the wrapped layer propagates unchanged to the caller.
    return delegate.getBounds(i, n);
  }

  @Override
  public void stopPainting() {
    delegate.stopPainting();
  }

  @Override
  public Interval getScaleRange() {
    return delegate.getScaleRange();
  }

  @Override
  public Interval getLabelScaleRange() {
    return delegate.getLabelScaleRange();
  }

  @Override
  public GXYPainter getGXYPainter(Object o) {
    return delegate.getGXYPainter(o);
  }

  @Override
  public GXYEditor getGXYEditor(Object o) {
    return delegate.getGXYEditor(o);
  }

  @Override
  public GXYLabelPainter getGXYLabelPainter(Object o) {
    return delegate.getGXYLabelPainter(o);
  }

  @Override
  public GXYPen getGXYPen() {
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
  public void setLabeled(boolean b) {
    // Changes the wrapped layer directly, so anyone else holding that layer sees the new value
    // too; the same holds for every setter below.
    delegate.setLabeled(b);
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
  public void setVisible(boolean b) {
    delegate.setVisible(b);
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
  public void setSelectable(boolean b) {
    delegate.setSelectable(b);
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
  public void setEditable(boolean b) {
    delegate.setEditable(b);
  }

  @Override
  public void selectObject(Object o, boolean b, int i) {
    // Selection state lives in the wrapped layer; a change collected by this call reaches
    // listeners through fireCollectedSelectionChanges, which forwards to the same layer.
    delegate.selectObject(o, b, i);
  }

  @Override
  public void fireCollectedSelectionChanges() {
    delegate.fireCollectedSelectionChanges();
  }

  @Override
  public void clearSelection(int i) {
    delegate.clearSelection(i);
  }

  @Override
  public void addPropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    // The listener is attached to the wrapped layer, not to this wrapper, so it can be removed
    // through the layer itself or through any wrapper of it.
    delegate.addPropertyChangeListener(propertyChangeListener);
  }

  @Override
  public void removePropertyChangeListener(PropertyChangeListener propertyChangeListener) {
    delegate.removePropertyChangeListener(propertyChangeListener);
  }

  @Override
  public String getLabel() {
    return delegate.getLabel();
  }

  @Override
  public void setLabel(String s) {
    delegate.setLabel(s);
  }

  @Override
  public ILcdIcon getIcon() {
    return delegate.getIcon();
  }

  @Override
  public void setIcon(ILcdIcon paintableIcon) {
    delegate.setIcon(paintableIcon);
  }

  @Override
  public int getSelectionCount() {
    return delegate.getSelectionCount();
  }

  @Override
  public Enumeration selectedObjects() {
    // Returns the wrapped layer's enumeration as it is; no copy is made here.
    return delegate.selectedObjects();
  }

  @Override
  public boolean isSelected(Object o) {
    return delegate.isSelected(o);
  }

  @Override
  public void addSelectionListener(ILcdSelectionListener x) {
    // Like property listeners, selection listeners are registered on the wrapped layer.
    delegate.addSelectionListener(x);
  }

  @Override
  public void removeSelectionListener(ILcdSelectionListener x) {
    delegate.removeSelectionListener(x);
  }

}
