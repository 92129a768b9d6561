/*
 * Presents a read-only view of a catalog model limited to entries of the given item types.
 * Enumeration goes through FilteredEnumeration, and spatial visits wrap the caller's function in a
 * TypeFilter, while bounds, reference, descriptor, encoder, change notification, listeners and
 * disposal pass straight to the wrapped model. Adding or removing elements is refused: the
 * can-methods answer false and the mutators throw UnsupportedOperationException.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ItemType;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ElementFunction;

import java.util.Enumeration;
import java.util.Vector;

class FilteredModel implements ILcdModel {

  private final ILcdModel model;
  private final ItemType[] types;

  public FilteredModel(ILcdModel model, ItemType[] types) {
    this.model = model;
    this.types = types;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds paramILcd2DEditableBounds, boolean paramBoolean, ElementFunction function, double paramDouble1, double paramDouble2) {
    // Only the element function is wrapped and every other argument passes through unchanged, so
    // the wrapped model still visits all elements and the TypeFilter decides which reach the
    // caller's function.
    return model.applyOnInteract2DBounds(paramILcd2DEditableBounds, paramBoolean, new TypeFilter(function, types), paramDouble1, paramDouble2);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds paramILcd2DEditableBounds, boolean paramBoolean1, ElementFunction function, double paramDouble1, double paramDouble2, double paramDouble3, double paramDouble4, boolean paramBoolean2) {
    return model.applyOnInteract2DBounds(paramILcd2DEditableBounds, paramBoolean1, new TypeFilter(function, types), paramDouble1, paramDouble2, paramDouble3, paramDouble4, paramBoolean2);
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds of the whole wrapped model, not only of the kept types.
    return model.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return model.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return model.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return model.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    // A new filtering enumeration per call, each reading its own enumeration from the wrapped
    // model.
    return new FilteredEnumeration(model.elements(), types);
  }

  @Override
  public void addElement(Object o, int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canAddElement(Object o) {
    return false;
  }

  @Override
  public void addElements(Vector objects, int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeElement(Object o, int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canRemoveElement(Object o) {
    return false;
  }

  @Override
  public void removeElements(Vector objects, int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void elementChanged(Object o, int i) {
    // Change notifications are forwarded even though the view itself cannot be edited.
    model.elementChanged(o, i);
  }

  @Override
  public void elementsChanged(Vector objects, int i) {
    model.elementsChanged(objects, i);
  }

  @Override
  public void fireCollectedModelChanges() {
    model.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener modelListener) {
    model.addModelListener(modelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener modelListener) {
    model.removeModelListener(modelListener);
  }

  @Override
  public void dispose() {
    // Forwards to the wrapped model, so disposing this view disposes the model it was built on,
    // which in the catalog is the shared index.
    model.dispose();
  }
}
