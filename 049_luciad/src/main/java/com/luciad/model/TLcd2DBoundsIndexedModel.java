package com.luciad.model;

import com.luciad.shape.ALcdBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFilter;
import com.luciad.util.ILcdFunction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

/**
 * This class is a default implementation of {@link ILcd2DBoundsIndexedModel}.
 * <P>
 * Use this model when elements are most likely removed or have to be looked up based on the location of an element.
 * <P>
 * For efficient retrieval, bounds are kept in a bounds index that is created lazily.
 * Elements are retrieved using the {@link #applyOnInteract2DBounds} method.
 * <P>
 * The index can be created as being <i>synchronized</i> or non-synchronized.
 * However, synchronization applies only to the bounds index itself and not to the complete model.
 * More specifically, thread-safety is not provided for methods like {@link #addElement}, {@link #removeElement},
 * and {@link #contains}.
 * <P>
 * The following JVM property switches the index to synchronized mode:
 * <code>java -Dcom.luciad.model.TLcd2DBoundsIndexedModel.synchronized=true ...</code><br>
 * The property value doesn't really matter; synchronized mode is implied if the property has <i>any value</i>.
 * Synchronized mode can also be enabled / disabled at runtime using the {@link #setSynchronized} method.
 * If reading the property is not permitted, the default non-synchronized mode is used.
 */
public class TLcd2DBoundsIndexedModel
    extends ALcdModel
    implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel, Serializable {

  /**
   * Do newly created TLcd2DBoundsIndexedModel instances use the synchronized state.
   */
  private static boolean synchronizedMode = false;

  static {
    // Any value of the property, even an empty one, turns synchronized mode on; if reading the
    // property is denied, the default stays off.
    try {
      String trigger = System.getProperty("com.luciad.model.TLcd2DBoundsIndexedModel.synchronized");
      if (trigger != null) {
        synchronizedMode = true;
      }
    } catch (SecurityException ignore) {
    }
  }

  /**
   * Enables or disables the synchronized mode of models that are created afterwards.
   *
   * @param aEnable when enabled, new models will be synchronized.
   * @see #isSynchronized
   */
  public static void setSynchronized(boolean aEnable) {
    // Only models created after this call see the new value, because the element list is chosen
    // from this flag when a model is built, and its index wrapper follows that list.
    synchronizedMode = aEnable;
  }

  /**
   * Queries the synchronized mode of models that are created afterwards.
   *
   * @return true when new models will be synchronized.
   * @see #setSynchronized
   */
  public static boolean isSynchronized() {
    return synchronizedMode;
  }

  /**
   * The list wrapper is fixed at construction, so changing the static flag later does not change
   * how this model's list is synchronized.
   */
  private final List<ILcdBounded> elementList = synchronizedMode ? Collections.synchronizedList(new ArrayList<ILcdBounded>()) : new ArrayList<ILcdBounded>();
  /**
   * Volatile, so the double-checked creation in ensureBoundsIndex publishes a fully filled index
   * to other threads; null means the index is not built yet or was dropped.
   */
  private volatile ShpFeatureFile boundsIndex;
  private ILcdFilter addFilter;
  private ILcdFilter removeFilter;
  private ILcdBounds fBounds;

  /**
   * Constructs an unlimited 2D bounds indexed model.
   * The bounds of this model are {@link #getBounds Undefined}.
   */
  public TLcd2DBoundsIndexedModel() {
    // Delegates with null bounds, so the model is unbounded and gets a fresh default descriptor.
    this(null);
  }

  /**
   * Constructs an unlimited 2D bounds indexed model.
   * The bounds of this model are {@link #getBounds Undefined}.
   *
   * @param aModelReference  The model reference - may be <code>null</code>
   * @param aModelDescriptor The model descriptor - may be <code>null</code>
   */
  public TLcd2DBoundsIndexedModel(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    // Chains to the bounds constructor first, which installs a default descriptor; the given
    // descriptor then replaces it, even when null.
    this(null);
    setModelReference(aModelReference);
    setModelDescriptor(aModelDescriptor);
  }

  /**
   * Constructs a 2D bounds indexed model with the given <code>bounds</code>.
   * The elements added to this model must be within these bounds.
   *
   * @param aBounds The physical bounds related to this model.
   *                Pass <code>null</code> to create an unbounded model.
   *                The bounds of this model will be {@link #getBounds Undefined} in that case.
   */
  public TLcd2DBoundsIndexedModel(ILcdBounds aBounds) {
    // Keeps a copy, so later edits to the caller's bounds do not move this model's bounds.
    fBounds = aBounds != null ? aBounds.cloneAs2DEditableBounds() : null;
    setModelDescriptor(new TLcdModelDescriptor());
  }

  /**
   * Sets a filter to be used as follows. Every time elements need be added to the
   * model, the filter will be used to verify whether the element could be added. If the
   * outcome of the call to <code>accept()</code> is
   * true the element will be added, otherwise the element will
   * not be added.
   * The default value is <code>null</code>, which means that every instance which implements
   * {@link com.luciad.shape.ILcdBounded ILcdBounded} can be added.
   * @param aFilter the filter that determines whether a certain element can be added
   * @see #setRemoveElementFilter
   */
  public void setAddElementFilter(ILcdFilter aFilter) {
    addFilter = aFilter;
  }

  /**
   * Returns the filter that determines which objects can be added to this model.
   * @return the filter that determines which objects can be added to this model
   */
  public ILcdFilter getAddElementFilter() {
    return addFilter;
  }

  /**
   * Sets a filter to be used as follows. Every time an element need be removed from the
   * model, the filter will be used to verify whether the element could be removed. If the
   * outcome of the call to <code>accept()</code> is
   * true the element will be removed, otherwise the element will
   * not be removed.
   * The default value is <code>null</code>, which means that every instance which implements
   * {@link com.luciad.shape.ILcdBounded ILcdBounded} can be removed.
   *
   * @param aFilter the filter that determines whether a certain element can be removed
   * @see #setAddElementFilter
   */
  public void setRemoveElementFilter(ILcdFilter aFilter) {
    removeFilter = aFilter;
  }

  /**
   * Returns the filter that determines which objects can be removed from this model.
   * @return the filter that determines which objects can be removed from this model
   */
  public ILcdFilter getRemoveElementFilter() {
    return removeFilter;
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Elements that are not ILcdBounded are refused before the filter is consulted, so the filter
    // only ever sees bounded objects.
    return aElement instanceof ILcdBounded && (addFilter == null || addFilter.accept(aElement));
  }

  @Override
  public void addElement(Object aElement, int aEventMode) {
    // addElement does not consult the add filter; callers that want it must call canAddElement
    // first.
    if (aElement == null) {
      throw new NullPointerException("Element [null] cannot be added.");
    }
    if (!(aElement instanceof ILcdBounded)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }

    // The list is updated first; an existing index is kept in step, while a missing one will pick
    // the element up when it is built.
    elementList.add((ILcdBounded) aElement);
    // Elements with undefined bounds stay in the list but are never indexed, so bounds queries
    // never return them.
    if (boundsIndex != null && ALcdBounds.isDefined((ILcdBounded) aElement)) {
      boundsIndex.addElement((ILcdBounded) aElement);
    }
    super.elementAdded(aElement, aEventMode);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    return aElement instanceof ILcdBounded && (removeFilter == null || removeFilter.accept(aElement));
  }

  @Override
  public void removeElement(Object aElement, int aEventMode) {
    if (aElement == null) {
      throw new NullPointerException("Element [null] cannot be removed.");
    }
    if (!(aElement instanceof ILcdBounded)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }

    int index = indexOf(aElement);
    // Removing an element that is not in the model is a silent no-op and fires no event.
    if (index >= 0) {
      elementList.remove(index);
      if (boundsIndex != null) {
        // Called even for elements with undefined bounds, which were never added to the index.
        boundsIndex.removeElement((ILcdBounded) aElement);
      }
      super.elementRemoved(aElement, aEventMode);
    }
  }

  @Override
  public void removeAllElements(int aEventMode) {
    if (size() > 0) {
      elementList.clear();
      // Dropping the index is cheaper than emptying it; it is rebuilt lazily on the next query.
      boundsIndex = null;
      super.allElementsRemoved(aEventMode);
    }
  }

  @Override
  public void elementsChanged(Vector aElements, int aFireEventMode) {
    if (boundsIndex != null) {
      //this may be slow. however we must update the bounds index.
      for (Enumeration enumeration = aElements.elements(); enumeration.hasMoreElements();) {
        // Each element must be ILcdBounded or this cast fails partway through, leaving earlier
        // elements already re-indexed.
        boundsIndex.elementChanged((ILcdBounded) enumeration.nextElement());
      }
    }
    super.elementsChanged(aElements, aFireEventMode);
  }

  @Override
  public void allElementsChanged(int aFireEventMode) {
    //remove bounds index, we'll recreate it on request.
    boundsIndex = null;
    super.allElementsChanged(aFireEventMode);
  }

  @Override
  public void elementChanged(Object aElement, int aFireEventMode) {
    // Only an existing index needs updating; a missing one reads current bounds when it is built.
    if (boundsIndex != null) {
      boundsIndex.elementChanged((ILcdBounded) aElement);
    }
    super.elementChanged(aElement, aFireEventMode);
  }

  /* -------------------- Optimized indexOf / contains -------------------- */

  public boolean contains(Object aElement) {
    if (!(aElement instanceof ILcdBounded)) {
      return false;
    }
    // Membership is answered by the index, so this builds it if needed; elements with undefined
    // bounds are not in the index and yield false here.
    ensureBoundsIndex();
    return boundsIndex.containsElement((ILcdBounded) aElement);
  }

  @Override
  public int size() {
    return elementList.size();
  }

  @Override
  public Enumeration elements() {
    return new Enumeration() {
      private int fIndex = 0;

      @Override
      public boolean hasMoreElements() {
        // Reads the live list on each call, so adding or removing during enumeration shifts what
        // is returned instead of failing fast.
        return fIndex < elementList.size();
      }

      public ILcdBounded nextBounded() {
        return elementList.get(fIndex++);
      }

      @Override
      public Object nextElement() {
        return nextBounded();
      }
    };
  }

  @Override
  public Object elementAt(int aIndex) {
    return elementList.get(aIndex);
  }

  /**
   * Return the index of <code>aElement</code> within the model or -1 if not contained.
   *
   * @param aElement the model element to search for
   * @return the index of the element, or -1 if not contained
   */
  @Override
  public int indexOf(Object aElement) {
    // Look for the identical instance first.
    int index = 0;
    for (Object element : elementList) {
      // Identity is checked first so that the exact instance is found when several elements are
      // equal().
      if (element == aElement) {
        return index;
      }
      ++index;
    }
    // Fall back to a search based on equals().
    return elementList.indexOf(aElement);
  }

  /* -------------------- ILcd2DBoundsIndexedModel -------------------- */

  @Override
  public ILcdBounds getBounds() {
    ensureBoundsIndex();
    // Bounds computed from indexed content take precedence; the constructor bounds are used only
    // when the index reports none.
    return boundsIndex.getBounds() != null ? boundsIndex.getBounds(): fBounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY) {
    // Delegates with no minimum size and points excluded.
    return applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, 0.0, 0.0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aFunctionToApply == null) {
      throw new NullPointerException("Function is null.");
    }
    // The first query pays to build the index from every element in the list.
    ensureBoundsIndex();
    return boundsIndex.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  private void ensureBoundsIndex() {
    // Reads the volatile field once, so the fast path needs no lock once the index exists.
    ShpFeatureFile boundsIndex = this.boundsIndex;
    if (boundsIndex == null) {
      synchronized (this) {
        // Checked again under the lock, so two threads racing here build the index only once.
        boundsIndex = this.boundsIndex;
        if (boundsIndex == null) {
          //we lazy create this when we need it.
          final boolean boundsDefined = fBounds == null ? false : fBounds.isDefined();
          // A bounded index is used only when defined constructor bounds exist; otherwise the
          // list-based index is used.
          boundsIndex = boundsDefined ? new ContourTracer(fBounds) : new ListBoundsIndex();
          if (!(elementList instanceof ArrayList)) {
            boundsIndex = new SynchronizedBoundsIndex(boundsIndex);
          }
          for (ILcdBounded bounded : elementList) {
            if (ALcdBounds.isDefined(bounded)) {
              boundsIndex.addElement(bounded);
            }
          }
          // Published only after it is fully filled, so no thread sees a partly built index.
          this.boundsIndex = boundsIndex;
        }
      }
    }
  }
}
