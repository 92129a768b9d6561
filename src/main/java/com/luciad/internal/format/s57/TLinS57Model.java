/*
 * Wraps a mixed model and forwards every model operation to it, so elements, listeners, events and
 * spatial queries all live in that one inner instance. Two things differ from plain delegation. An
 * anonymous subclass treats elements whose bounds contain NaN as unbounded. getBounds returns an
 * override set through setBounds when one is present, and otherwise the bounds the inner model
 * computes. The descriptor and reference setters also go straight to the inner model.
 */
package com.luciad.internal.format.s57;

import com.luciad.internal.model.TLinMixedModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

/**
 * S-57 model that delegates to a mixed model.
 * When bounds are set with {@link #setBounds(ILcdBounds)}, {@link #getBounds()} returns those
 * instead of the bounds computed from the elements.
 */
public class TLinS57Model implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * Inner model that holds all state except the bounds override; it is created once in the
   * constructor and not reassigned anywhere in this class.
   */
  private TLinMixedModel mixedModel;
  /**
   * Optional bounds override; while it is null, getBounds falls back to the inner model's computed
   * bounds.
   */
  private ILcdBounds fBounds;

  public TLinS57Model() {
    mixedModel = new TLinMixedModel() {
      // Adds a NaN check on top of the inherited test: for example, bounds located at (3.0, NaN)
      // or with a NaN width make this return false even when the inherited test passes.
      @Override
      protected boolean isBounded(Object aElement) {
        // Elements whose bounds contain NaN values are not considered bounded
        if (!super.isBounded(aElement)) {
          return false;
        }
        // The cast relies on the inherited check having returned true; only location x, location
        // y, width and height are tested for NaN.
        ILcdBounds bounds = ((ILcdBounded) aElement).getBounds();
        return !Double.isNaN(bounds.getLocation().getX()) && !Double.isNaN(bounds.getLocation().getY()) && !Double.isNaN(bounds.getWidth()) && !Double.isNaN(bounds.getHeight());
      }
    };
  }

  /**
   * Stores the reference as given; passing null restores the computed bounds.
   */
  public void setBounds(ILcdBounds aBounds) {
    fBounds = aBounds;
  }

  /**
   * Forwarded to the inner model, so getModelDescriptor returns whatever was set here.
   */
  public void setModelDescriptor(ILcdModelDescriptor aModelDescriptor) {
    mixedModel.setModelDescriptor(aModelDescriptor);
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    mixedModel.setModelReference(aModelReference);
  }

  /**
   * Indexing, size and indexOf all read the inner model, so indices stay consistent with
   * elements() and with adds and removes made through this wrapper.
   */
  @Override
  public Object elementAt(int aIndex) {
    return mixedModel.elementAt(aIndex);
  }

  @Override
  public int size() {
    return mixedModel.size();
  }

  @Override
  public int indexOf(Object aElement) {
    return mixedModel.indexOf(aElement);
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    mixedModel.addElement(aElement, aEventMode);
  }

  @Override
  public void addElements(Vector aElements, int aEventMode) {
    mixedModel.addElements(aElements, aEventMode);
  }

  @Override
  public void addModelListener(ILcdModelListener aModelListener) {
    mixedModel.addModelListener(aModelListener);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    return mixedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return mixedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public boolean canAddElement(Object aElement) {
    return mixedModel.canAddElement(aElement);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return mixedModel.canRemoveElement(aElement);
  }

  @Override
  public void dispose() {
    mixedModel.dispose();
  }

  @Override
  public void elementChanged(Object aElement, int aEventMode) {
    mixedModel.elementChanged(aElement, aEventMode);
  }

  @Override
  public Enumeration elements() {
    return mixedModel.elements();
  }

  @Override
  public void elementsChanged(Vector aElements, int aEventMode) {
    mixedModel.elementsChanged(aElements, aEventMode);
  }

  @Override
  public void fireCollectedModelChanges() {
    mixedModel.fireCollectedModelChanges();
  }

  @Override
  public ILcdBounds getBounds() {
    // The override wins even after more elements are added; for example, after setBounds(b),
    // adding an element outside b still leaves this returning b.
    return fBounds != null ? fBounds : mixedModel.getBounds();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return mixedModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return mixedModel.getModelEncoder();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return mixedModel.getModelReference();
  }

  @Override
  public void removeAllElements(int aEventMode) {
    mixedModel.removeAllElements(aEventMode);
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    mixedModel.removeElement(aElement, aEventMode);
  }

  @Override
  public void removeElements(Vector aElements, int aEventMode) {
    mixedModel.removeElements(aElements, aEventMode);
  }

  @Override
  public void removeModelListener(ILcdModelListener aModelListener) {
    mixedModel.removeModelListener(aModelListener);
  }
}
