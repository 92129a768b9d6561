/*
 * Presents a read-only view of another 2D bounds-indexed model in which only ResourceTypedElement
 * instances whose resource type is in the given array are visible. Spatial queries hand the
 * wrapped model a TypeFilterFunction around the caller's function, and elements() wraps the
 * wrapped model's enumeration in a FilteredElementEnumeration; both apply the same membership
 * test. Bounds, metadata, change notifications, listeners and disposal are forwarded unchanged, so
 * they still describe the whole wrapped model. Every add and remove operation is rejected.
 */
package com.luciad.internal.fusion.tilestore.query;

import com.luciad.fusion.tilestore.ELfnResourceType;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Implementation of {@link com.luciad.model.ILcdModel} that provides a view on the source model that only shows
 * elements of a given resource type(s).
 * <p>
 *   Since instances of {@link com.luciad.model.ILcdModel} require support for adding and removing
 *   elements, this class implements all methods doing so to throw an {@link UnsupportedOperationException}.
 * </p>
 */
class FilteredBoundsIndexedModel implements ILcd2DBoundsIndexedModel {
  private final ILcd2DBoundsIndexedModel wrappedModel;
  /**
   * Shared by reference with each filter and enumeration created here. An empty array hides every
   * element, and so does a null one, because ArrayUtils.contains returns false for a null array.
   */
  private final ELfnResourceType[] resourceTypes;

  public FilteredBoundsIndexedModel(ILcd2DBoundsIndexedModel aModel, ELfnResourceType[] aTypes) {
    wrappedModel = aModel;
    resourceTypes = aTypes;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunction, double aPrecisionX, double aPrecisionY) {
    // The wrapped model still does the spatial search over all of its elements; the wrapper only
    // keeps non-matching ones away from aFunction.
    return wrappedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, new TypeFilterFunction(aFunction, resourceTypes), aPrecisionX, aPrecisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunction, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    return wrappedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, new TypeFilterFunction(aFunction, resourceTypes), aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  @Override
  public ILcdBounds getBounds() {
    // Bounds of the whole wrapped model, so they can be larger than the area covered by the
    // visible elements.
    return wrappedModel.getBounds();
  }

  @Override
  public ILcdModelReference getModelReference() {
    return wrappedModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return wrappedModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return wrappedModel.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return new FilteredElementEnumeration(wrappedModel.elements(), resourceTypes);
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
  public void addElements(Vector aVector, int i) {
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
  public void removeElements(Vector aVector, int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void removeAllElements(int i) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void elementChanged(Object o, int i) {
    // Forwarded even for elements that this view hides.
    wrappedModel.elementChanged(o, i);
  }

  @Override
  public void elementsChanged(Vector aVector, int i) {
    wrappedModel.elementsChanged(aVector, i);
  }

  @Override
  public void fireCollectedModelChanges() {
    wrappedModel.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener aILcdModelListener) {
    // The listener is registered on the wrapped model and receives its unfiltered events.
    wrappedModel.addModelListener(aILcdModelListener);
  }

  @Override
  public void removeModelListener(ILcdModelListener aILcdModelListener) {
    wrappedModel.removeModelListener(aILcdModelListener);
  }

  @Override
  public void dispose() {
    // Disposing the view also disposes the wrapped source model.
    wrappedModel.dispose();
  }

  private static class TypeFilterFunction implements ILcdFunction {
    private final ELfnResourceType[] resourceTypes;
    private final ILcdFunction function;

    public TypeFilterFunction(ILcdFunction aFunction, ELfnResourceType[] aTypes) {
      function = aFunction;
      resourceTypes = aTypes;
    }

    @Override
    public boolean applyOn(Object o) throws IllegalArgumentException {
      // A non-typed element or a type outside the array returns true, so it is skipped and the
      // wrapped model's traversal goes on; for a match, the caller's own answer is returned.
      if (o instanceof ResourceTypedElement) {
        ResourceTypedElement element = (ResourceTypedElement) o;
        if (ArrayUtils.contains(resourceTypes, element.getResourceType())) {
          return function.applyOn(o);
        }
      }
      return true;
    }
  }

  /**
   * Look-ahead enumeration: nextMatch holds the next element to hand out, or null once the source
   * has no further match.
   */
  private static class FilteredElementEnumeration implements Enumeration {
    private final Enumeration sourceElements;
    private final ELfnResourceType[] resourceTypes;

    private ResourceTypedElement nextMatch;

    public FilteredElementEnumeration(Enumeration aSourceElements, ELfnResourceType[] aTypes) {
      sourceElements = aSourceElements;
      resourceTypes = aTypes;
      // Primes the look-ahead so that hasMoreElements is already correct before the first
      // nextElement call.
      advanceToMatch();
    }

    private void advanceToMatch() {
      nextMatch = null;
      while (sourceElements.hasMoreElements()) {
        Object next = sourceElements.nextElement();
        if (next instanceof ResourceTypedElement) {
          ResourceTypedElement element = (ResourceTypedElement) next;
          if (ArrayUtils.contains(resourceTypes, element.getResourceType())) {
            nextMatch = element;
            return;
          }
        }
      }
    }

    @Override
    public boolean hasMoreElements() {
      return nextMatch != null;
    }

    @Override
    public Object nextElement() {
      // The match is saved before advancing, because advanceToMatch overwrites nextMatch. For
      // example, with source [A of type X, B of type Y, C of type X] and types {X}, the calls
      // return A and then C.
      ResourceTypedElement element = nextMatch;
      advanceToMatch();
      return element;
    }
  }
}
