/*
 * Wraps another bounds-indexed model and hands nearly every call straight to it, so elements,
 * listeners, descriptor, reference, encoder, edits and disposal all act on the delegate. Only two
 * behaviours differ: getBounds reports the bounds passed to initialize, and both
 * applyOnInteract2DBounds overloads clip the query rectangle to those bounds before passing it on.
 * initialize must run before any other method, because until then the delegate and both bounds
 * fields are null.
 */
package com.luciad.internal.format.s52;

import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelListener;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.EditableBounds;
import com.luciad.util.Function;

import java.util.Enumeration;
import java.util.Vector;

public class BoundsEditingModel implements BoundsIndexedModel {

  /**
   * Receives every forwarded call; listeners added here are registered on it, so their events come
   * from the delegate itself.
   */
  private BoundsIndexedModel delegate;
  //The bounds of this model are the bounds given at initialization, not those of the delegate
  private ILcdBounds bounds;

  //Reused bounds, set to the intersection of the model bounds and the requested bounds
  private EditableBounds editableBounds;

  /**
   * Keeps aBounds as given for getBounds and makes a separate editable 2D copy to serve as scratch
   * space for clipping queries, so clipping never alters the stored bounds.
   */
  public void initialize(BoundsIndexedModel aDelegate, ILcdBounds aBounds) {
    delegate = aDelegate;
    bounds = aBounds;
    editableBounds = bounds.cloneAs2DEditableBounds();
  }

  @Override
  public Enumeration elements() {
    return delegate.elements();
  }

  @Override
  public ILcdBounds getBounds() {
    return bounds;
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return delegate.getModelDescriptor();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder();
  }

  @Override
  public void dispose() {
    delegate.dispose();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCacheMode, Function aXY2World, double aX, double aY) {
    // The scratch bounds still hold the previous call's intersection, so they are reset to the
    // model bounds before intersecting; without the reset each query would be clipped against an
    // ever smaller rectangle. Example: model bounds x 0 to 10 and a query x 5 to 20 give the
    // delegate x 5 to 10.
    editableBounds.move2D(bounds.getLocation());
    editableBounds.setWidth(bounds.getWidth());
    editableBounds.setHeight(bounds.getHeight());
    editableBounds.setTo2DIntersection(aBounds);

    return delegate.applyOnInteract2DBounds(editableBounds, aCacheMode, aXY2World, aX, aY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCacheMode, Function aXY2World, double aX, double aY, double aPointRadiusX, double aPointRadiusY, boolean aAsScreenSize) {
    // Same reset-then-intersect sequence as the shorter overload, with the point radius arguments
    // passed through unchanged.
    editableBounds.move2D(bounds.getLocation());
    editableBounds.setWidth(bounds.getWidth());
    editableBounds.setHeight(bounds.getHeight());
    editableBounds.setTo2DIntersection(aBounds);

    return delegate.applyOnInteract2DBounds(editableBounds, aCacheMode, aXY2World, aX, aY, aPointRadiusX, aPointRadiusY, aAsScreenSize);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return delegate.canAddElement(aElement);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return delegate.canRemoveElement(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEditType) {
    delegate.addElement(aElement, aEditType);
  }

  @Override
  public void addElements(Vector aElements, int aEditType) {
    delegate.addElements(aElements, aEditType);
  }

  @Override
  public void removeElement(Object aElement, int aEditType) {
    delegate.removeElement(aElement, aEditType);
  }

  @Override
  public void removeElements(Vector aElements, int aEditType) {
    delegate.removeElements(aElements, aEditType);
  }

  @Override
  public void removeAllElements(int aEditType) {
    delegate.removeAllElements(aEditType);
  }

  @Override
  public void elementChanged(Object aElement, int aEditType) {
    delegate.elementChanged(aElement, aEditType);
  }

  @Override
  public void elementsChanged(Vector aElements, int aEditType) {
    delegate.elementsChanged(aElements, aEditType);
  }

  @Override
  public void fireCollectedModelChanges() {
    delegate.fireCollectedModelChanges();
  }
}
