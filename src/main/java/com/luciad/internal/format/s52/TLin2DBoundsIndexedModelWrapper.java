/*
 * Presents a delegate 2D-bounds-indexed model as if its extent were a fixed limit box. Each of the
 * two spatial queries is first cut down to the overlap of the requested bounds with that box
 * before the delegate runs it, and getBounds reports the box itself. Every other model call passes
 * straight to the delegate. initialize must run before any other method, since all fields stay
 * null until then.
 */
package com.luciad.internal.format.s52;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Wrapper that ensures that the specified bounds are limited by the supplied model bounds.
 */
public class TLin2DBoundsIndexedModelWrapper implements ILcd2DBoundsIndexedModel {

  /**
   * Model that answers every query and receives every mutation; set only by initialize.
   */
  private ILcd2DBoundsIndexedModel delegate;
  /**
   * Box reported as this model's bounds and used to cut down each spatial query.
   */
  private ILcdBounds limitBounds;
  // Cannot allocate a new ILcdBounds each iteration... So do it once here.
  private ILcd2DEditableBounds clippedBounds;

  /**
   * Stores both arguments and makes the reusable query box from the limit bounds; aLimitedBounds
   * must be non-null because it is cloned here.
   */
  public void initialize(ILcd2DBoundsIndexedModel aDelegate, ILcdBounds aLimitedBounds) {
    delegate = aDelegate;
    limitBounds = aLimitedBounds;
    clippedBounds = aLimitedBounds.cloneAs2DEditableBounds();
  }

  /**
   * Resets the shared box to the limit bounds, because the previous query left it shrunk to an
   * intersection, then narrows it to the overlap with aBounds. For example, limit (0,0) 10x10 and
   * query (5,5) 10x10 give (5,5) 5x5, which the delegate then searches.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    clippedBounds.move2D(limitBounds.getLocation());
    clippedBounds.setWidth(limitBounds.getWidth());
    clippedBounds.setHeight(limitBounds.getHeight());
    clippedBounds.setTo2DIntersection(aBounds);
    return delegate.applyOnInteract2DBounds(clippedBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  /**
   * Same clipping as the shorter overload; the minimum size and point-inclusion arguments pass
   * through unchanged.
   */
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    clippedBounds.move2D(limitBounds.getLocation());
    clippedBounds.setWidth(limitBounds.getWidth());
    clippedBounds.setHeight(limitBounds.getHeight());
    clippedBounds.setTo2DIntersection(aBounds);
    return delegate.applyOnInteract2DBounds(clippedBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Reports the limit box, not the delegate's own bounds.
   */
  public ILcdBounds getBounds() {
    return limitBounds;
  }

  public void addElement(Object aElement, int aEventMode) {
    delegate.addElement(aElement, aEventMode);
  }

  public void addElements(Vector aElements, int aEventMode) {
    delegate.addElements(aElements, aEventMode);
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    delegate.addModelListener(aModelListener);
  }

  public boolean canAddElement(Object aElement) {
    return delegate.canAddElement(aElement);
  }

  public boolean canRemoveElement(Object aElement) {
    return delegate.canRemoveElement(aElement);
  }

  public void dispose() {
    delegate.dispose();
  }

  public void elementChanged(Object aElement, int aEventMode) {
    delegate.elementChanged(aElement, aEventMode);
  }

  /**
   * Enumerates all of the delegate's elements; the limit box applies only to the two spatial
   * queries.
   */
  public Enumeration elements() {
    return delegate.elements();
  }

  public void elementsChanged(Vector aElements, int aEventMode) {
    delegate.elementsChanged(aElements, aEventMode);
  }

  public void fireCollectedModelChanges() {
    delegate.fireCollectedModelChanges();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return delegate.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return delegate.getModelEncoder();
  }

  public ILcdModelReference getModelReference() {
    return delegate.getModelReference();
  }

  public void removeAllElements(int aEventMode) {
    delegate.removeAllElements(aEventMode);
  }

  public void removeElement(Object aElement, int aEventMode) {
    delegate.removeElement(aElement, aEventMode);
  }

  public void removeElements(Vector aElements, int aEventMode) {
    delegate.removeElements(aElements, aEventMode);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    delegate.removeModelListener(aModelListener);
  }

}
