package com.luciad.model;

import com.luciad.internal.datamodel.TLinDataObjectUtil;
import com.luciad.internal.model.BoundsIndex;
import com.luciad.internal.model.TLinRTree;
import com.luciad.internal.util.concurrent.debug.TLinModelLockFriend;
import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * <p>Implementation of a 2D bounds indexed model.</p>
 */
public class TLcd2DBoundsIndexedModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel,  Serializable  {

  /**
   * Read once per model at field initialization, so changing this only affects models constructed
   * afterwards; existing models keep the list and index kind they were built with.
   */
  private static boolean synchronizedMode = false;

  static {
    try {
      // Any non-null value, even an empty one, turns synchronized mode on; a SecurityException
      // leaves the default of false.
      synchronizedMode = System.getProperty("com.luciad.model.TLcd2DBoundsIndexedModel.synchronized") != null;
    } catch (SecurityException e) {
      // ignore
    }
  }

  /**
   * Sets whether models created afterwards synchronize access to their element list
   * and bounds index.
   */
  public static void setSynchronized(boolean aSynchronized) {
    synchronizedMode = aSynchronized;
  }

  /**
   * Returns whether models created afterwards synchronize access to their element list
   * and bounds index. Default is false, unless the system property
   * <code>com.luciad.model.TLcd2DBoundsIndexedModel.synchronized</code> is set.
   */
  public static boolean isSynchronized() {
    return synchronizedMode;
  }

  /**
   * Member that stores all the elements of the model.
   */
  private final List<Object> elementList = (synchronizedMode ? Collections.synchronizedList(new ArrayList<Object>()) : new ArrayList<Object>());

  /**
   * Member that stores the bounds index.
   */
  private volatile BoundsIndex boundsIndex;

  /**
   * Optional bounds given at construction, indicating the domain containing all domain objects.
   */
  private ILcdBounds fBounds;

  private ILcdFilter addElementFilter;
  private ILcdFilter removeElementFilter;

  public TLcd2DBoundsIndexedModel() {
    this(null);
  }

  public TLcd2DBoundsIndexedModel(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    this(null);
    setModelReference(aModelReference);
    setModelDescriptor(aModelDescriptor);
  }

  /**
   * Creates a new model. In the case <code>aBounds</code> is not equal to null, it is known in
   * advance, at least as a loose approximation, which area the model's objects will cover. In this case,
   * these bounds are used to create a better fitting bounds index when the model is used.
   *
   * @param aBounds optional bounds that give an indication of the area
   *                that will contain all objects in the model.
   */
  public TLcd2DBoundsIndexedModel(ILcdBounds aBounds) {
    // Cloned so later edits to the caller's bounds do not change the index domain.
    fBounds = (aBounds != null) ? aBounds.cloneAs2DEditableBounds() : null;
    setModelDescriptor(new TLcdModelDescriptor());
  }

  /**
   * Sets the ILcdFilter that tests whether elements are accepted by the ILcdModel.
   *
   * @param aFilter a filter that accepts java objects implementing ILcdBounded.
   * @see #canAddElement(Object)
   */
  public void setAddElementFilter(ILcdFilter aFilter) {
    addElementFilter = aFilter;
  }

  /**
   * Returns the ILcdFilter that tests whether elements are accepted by the ILcdModel.
   *
   * @return a filter that accepts java objects implementing ILcdBounded.
   */
  public ILcdFilter getAddElementFilter() {
    return addElementFilter;
  }

  /**
   * Sets the ILcdFilter that tests whether elements can be removed from the ILcdModel.
   *
   * @param aFilter a filter that accepts java objects implementing ILcdBounded.
   * @see #canRemoveElement(Object)
   */
  public void setRemoveElementFilter(ILcdFilter aFilter) {
    removeElementFilter = aFilter;
  }

  /**
   * Returns the ILcdFilter that tests whether elements can be removed from the ILcdModel.
   *
   * @return a filter that accepts java objects implementing ILcdBounded.
   */
  public ILcdFilter getRemoveElementFilter() {
    return removeElementFilter;
  }

  public boolean canAddElement(Object aElement) {
    return TLinDataObjectUtil.isBounded(aElement) &&
           (addElementFilter == null || addElementFilter.accept(aElement));
  }

  public void addElement(Object aElement, int aEventMode) {
    if (aElement == null) {
      throw new NullPointerException("Element [null] cannot be added.");
    }
    if (!TLinDataObjectUtil.isBounded(aElement)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }
    // The list holds every element, including ones without defined bounds; the index only holds
    // the bounded ones, so the list is the authority for size and order.
    elementList.add(aElement);
    // If no index exists yet, nothing is done here: ensureBoundsIndex will pick the element up
    // from the list when it builds the index.
    if (boundsIndex != null && hasDefinedBounds(aElement)) {
      boundsIndex.addElement(aElement);
    }
    super.elementAdded(aElement, aEventMode);
  }

  public boolean canRemoveElement(Object aElement) {
    return TLinDataObjectUtil.isBounded(aElement) &&
           (removeElementFilter == null || removeElementFilter.accept(aElement));
  }

  public void removeElement(Object aElement, int aEventMode) {
    if (aElement == null) {
      throw new NullPointerException("Element [null] cannot be removed.");
    }
    if (!TLinDataObjectUtil.isBounded(aElement)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }
    // Identity is matched first, so of two equal but distinct elements the one passed in is
    // removed.
    int index = indexOf(aElement);
    // Removing an element that is not in the model is silent and fires no event.
    if (index >= 0) {
      elementList.remove(index);
      if (boundsIndex != null) {
        boundsIndex.removeElement(aElement);
      }
      super.elementRemoved(aElement, aEventMode);
    }
  }

  public void removeAllElements(int aEventMode) {
    if (size() > 0) {
      elementList.clear();
      // Dropping the index instead of clearing it lets the next query rebuild it from the now
      // empty list.
      boundsIndex = null;
      super.allElementsRemoved(aEventMode);
    }
  }

  public void elementsChanged(Vector aElements, int aFireEventMode) {
    if (boundsIndex != null) {
      for (Enumeration e = aElements.elements(); e.hasMoreElements(); ) {
        Object element = e.nextElement();
        if (boundsIndex != null) {
          boolean removed = boundsIndex.removeElement(element);
          // Re-adds only elements that were indexed or are still in the model, so a changed
          // element that was removed is not brought back into the index.
          if (removed || (elementList.indexOf(element) >= 0)) {
            // An element whose bounds became undefined stays in the list but leaves the index.
            if (hasDefinedBounds(element)) {
              boundsIndex.addElement(element);
            }
          }
        }
      }
    }
    super.elementsChanged(aElements, aFireEventMode);
  }

  public void allElementsChanged(int aFireEventMode) {
    // Any element may have moved, so the whole index is discarded and rebuilt lazily from the
    // list.
    boundsIndex = null;
    super.allElementsChanged(aFireEventMode);
  }

  public void elementChanged(Object aElement, int aFireEventMode) {
    if (boundsIndex != null) {
      boolean removed = boundsIndex.removeElement(aElement);
      if (removed || (elementList.indexOf(aElement) >= 0)) {
        if (hasDefinedBounds(aElement)) {
          boundsIndex.addElement(aElement);
        }
      }
    }
    super.elementChanged(aElement, aFireEventMode);
  }

  /**
   * Tests whether the model contains the specified element.
   *
   * @param aElement an element to be tested.
   * @return true if the model contains the element.
   */
  public boolean contains(Object aElement) {
    // Elements without defined bounds are never in the index, so they can only be found by a
    // linear scan of the list.
    if (!hasDefinedBounds(aElement)) {
      return elementList.contains(aElement);
    } else {
      ensureBoundsIndex();
      return boundsIndex.contains(aElement);
    }
  }

  /**
   * Returns the number of elements associated with this model.
   *
   * @return The number of elements associated with this model.
   */
  @Override
  public int size() {
    TLinModelLockFriend.reportReadOperation(this);
    return elementList.size();
  }

  /**
   * Returns an enumeration of the elements of this model.
   *
   * @return An enumeration of the elements of this model.
   */
  @Override
  public Enumeration elements() {
    TLinModelLockFriend.reportReadOperation(this);
    return new Enumeration<Object>() {
      private int fIndex = 0;

      public boolean hasMoreElements() {
        return fIndex < elementList.size();
      }

      public Object nextElement() {
        if (!hasMoreElements()) {
          throw new NoSuchElementException();
        }
        return elementList.get(fIndex++);
      }
    };
  }

  /**
   * Returns the element at the specified position in this model.<br>
   *
   * @param aIndex The index of the element to return.
   * @return Object The element at the specified position in this model.
   */
  public Object elementAt(int aIndex) {
    TLinModelLockFriend.reportReadOperation(this);
    return elementList.get(aIndex);
  }


  /**
   * Returns the index of the first occurrence of  <code>aObject</code>
   * in the list.
   *
   * @param aObject The object to search.
   * @return The index of the first occurrence of  <code>aObject</code>
   * in the list, <code>-1</code> if <code>aObject</code> is not in the list.
   */
  public int indexOf(Object aObject) {
    TLinModelLockFriend.reportReadOperation(this);

    int index = 0;
    // Identity pass first; the equals-based lookup below only runs when no identical instance is
    // stored.
    for (Object element : elementList) {
      if (element == aObject) {
        return index;
      }
      index++;
    }

    return elementList.indexOf(aObject);
  }

  /**
   * Returns the 2D bounds that include all shapes in the model.
   *
   * @return the 2D bounds that include all shapes in the model, or the bounds given at
   * construction if the index has no bounds.
   */
  public ILcdBounds getBounds() {
    ensureBoundsIndex();
    // Falls back to the construction bounds, which are null when none were given.
    return ((boundsIndex.getBounds() != null) ? boundsIndex.getBounds() : fBounds);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Defaults: no minimum size filtering and points not included.
    return applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictOverlap, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }

    if (aFunctionToApply == null) {
      throw new NullPointerException("Function is null.");
    }

    ensureBoundsIndex();

    return boundsIndex.applyOnInteract2DBounds(aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * Ensures that the internal index data structure has been created.
   */
  private void ensureBoundsIndex() {
    TLinModelLockFriend.reportReadOperation(this);

    // Read the volatile field once into a local so a concurrent reset to null cannot be seen
    // between the check and the use.
    BoundsIndex index = boundsIndex;
    if (index == null) {
      //synchronize access
      synchronized (this) {
        //check again to make sure the boundsIndex wasn't created by another thread
        index = boundsIndex;
        if (index == null) {
          //create new index
          index = (fBounds != null && fBounds.isDefined()) ? new TreeBoundsIndexedModel(fBounds) : new TLinRTree();
          // Follows the mode this model's element list was built with, not the current static mode.
          if (!(elementList instanceof ArrayList)) {
            index = new SynchronizedBoundsIndex(index);
          }
          //add existing elements if there are any
          for (Object bounded : elementList) {
            if (hasDefinedBounds(bounded)) {
              index.addElement(bounded);
            }
          }
          // Assigned only after all elements are added, so other threads never see a partly filled
          // index.
          boundsIndex = index;
        }
      }
    }
  }

  private static boolean hasDefinedBounds(Object aElement) {
    // Elements whose bounds are missing or undefined are kept out of the index.
    return ALcdBounds.isDefined(ALcdBounds.fromDomainObject(aElement));
  }

}
