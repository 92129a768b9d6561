package com.luciad.model;

import com.luciad.internal.dataobjects.BoundedObjects;
import com.luciad.shape.AbstractBounds;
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
 * <code>BoundsIndexedModel</code> is a modifiable 2D <code>Model</code>. An object can only be
 * added through {@link #addElement} if it is bounded.
 * <p/>
 * It is possible to validate addition and removal of elements with filters. See {@link
 * #setAddElementFilter} and {@link #setRemoveElementFilter}
 * <p/>
 * Elements with defined bounds are kept in a lazily built spatial index.
 */
public class BoundsIndexedModel extends AbstractModel implements Bounds2DIndexedModel, ModifiableModel, Serializable {
  /**
   * List of elements.
   */
  final List<Object> fElements;
  /**
   * Index of elements. Is lazily initialized when needed.
   */
  private volatile com.luciad.internal.model.BoundsIndex fBoundsIndex;
  /**
   * Additional filter (optional).
   */
  private ILcdFilter fAddElementFilter;
  /**
   * Additional filter (optional).
   */
  private ILcdFilter fRemoveElementFilter;
  /**
   * If defined, the bounds used for the index.
   */
  private ILcdBounds fBounds;
  /**
   * By default, the <code>BoundsIndexedModel</code> is not synchronized.
   */
  private static boolean sSynchronized = false;

  static {
    try {
      // This is read once at class load. Any non-null value turns it on, even "false"; a
      // SecurityException leaves the default.
      sSynchronized = System.getProperty("com.luciad.model.TLcd2DBoundsIndexedModel.synchronized") != null;
    } catch (SecurityException ignored) {

    }
  }

  /**
   * Indicates whether the <code>BoundsIndexedModel</code> is synchronized. The default value is
   * <code>false</code>, unless the
   * <code>com.luciad.model.TLcd2DBoundsIndexedModel.synchronized</code> system property is set.
   * The value is used when a model is created and when its index is built.
   *
   * @return {@code true} if this model is synchronized, {@code false} by default.
   * @see #setSynchronized(boolean)
   */
  public static boolean isSynchronized() {
    return sSynchronized;
  }

  /**
   * Specifies whether the <code>BoundsIndexedModel</code> is synchronized.
   *
   * @param aSynchronized {@code true} if you want to synchronize all instances of
   *                      <code>BoundsIndexedModel</code>; {@code false} otherwise.
   * @see #isSynchronized()
   */
  public static void setSynchronized(boolean aSynchronized) {
    sSynchronized = aSynchronized;
  }

  /**
   * Creates a new <code>BoundsIndexedModel</code>.
   */
  public BoundsIndexedModel() {
    this(null);
  }

  /**
   * Creates a new <code>BoundsIndexedModel</code> with a given model reference and model descriptor
   *
   * @param aModelReference model reference
   * @param aModelDescriptor model descriptor
   */
  public BoundsIndexedModel(ILcdModelReference aModelReference, ILcdModelDescriptor aModelDescriptor) {
    this(null);
    setModelReference(aModelReference);
    setModelDescriptor(aModelDescriptor);
  }

  /**
   * Creates a <code>BoundsIndexedModel</code> whose index uses the bounds passed on.
   *
   * @param aBounds the area for which this model is valid, or <code>null</code>.
   */
  public BoundsIndexedModel(ILcdBounds aBounds) {
    // The choice of list is fixed at construction, so a later setSynchronized call only affects
    // models created afterwards.
    fElements = (sSynchronized) ?
                Collections.synchronizedList(new ArrayList<>()) :
                new ArrayList<>();
    // The bounds are copied, so later edits to the caller's bounds do not change the index area.
    fBounds = (aBounds != null) ? aBounds.cloneAs2DEditableBounds() : null;
    setModelDescriptor(new DisplayNames());
  }

  /**
   * Sets a filter that is asked permission to add an element to this model before actually adding
   * it. Note that it is possible to set a filter that does not accept to add any of the elements
   * passed, thereby making the model as good as read-only.
   *
   * @param aAddElementFilter the filter which must be set or <code>null</code> if no filtering is
   *                          required.
   * @see #canAddElement(Object)
   */
  public void setAddElementFilter(ILcdFilter aAddElementFilter) {
    fAddElementFilter = aAddElementFilter;
  }

  /**
   * Returns the filter that was previously set with a call to {@link #setAddElementFilter}, if any.
   *
   * @return the add element filter set by the client of this object or <code>null</code> if such a
   * filter has not been set.
   * @see #setAddElementFilter(AcceptFilter)
   */
  public ILcdFilter getAddElementFilter() {
    return fAddElementFilter;
  }

  /**
   * Sets a filter that is asked permission to remove an element to this model before actually
   * removing it. Note that it is possible to set a filter that does not accept to remove any of the
   * elements passed, thereby making the model as good as read-only.
   *
   * @param aRemoveElementFilter the filter which must be set or <code>null</code> if no filtering
   *                             is required.
   * @see #canRemoveElement(Object)
   */
  public void setRemoveElementFilter(ILcdFilter aRemoveElementFilter) {
    fRemoveElementFilter = aRemoveElementFilter;
  }

  /**
   * Returns the filter that was previously set with a call to {@link #setRemoveElementFilter}, if
   * any.
   *
   * @return the remove element filter set by the client of this object or <code>null</code> if such
   * a filter has not been set.
   * @see #setRemoveElementFilter(AcceptFilter)
   */
  public ILcdFilter getRemoveElementFilter() {
    return fRemoveElementFilter;
  }

  @Override
  public boolean canAddElement(Object aElement) {
    // Unbounded objects are refused before the filter is consulted, so a filter never sees them.
    if (!BoundedObjects.isBounded(aElement)) {
      return false;
    }
    return (null == fAddElementFilter) || fAddElementFilter.accept(aElement);
  }

  @Override
  public void addElement(Object aElement, int aIndex) {
    if (null == aElement) {
      throw new NullPointerException("Element [null] cannot be added.");
    }

    if (!BoundedObjects.isBounded(aElement)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }

    // The filter is not checked here; callers are expected to use canAddElement first. When the
    // index already exists it is kept in step, and elements without defined bounds go into the
    // list only.
    fElements.add(aElement);
    if (fBoundsIndex != null && hasBounds(aElement)) {
      fBoundsIndex.add(aElement);
    }
    super.elementAdded(aElement, aIndex);
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    if (!BoundedObjects.isBounded(aElement)) {
      return false;
    }

    return (null == fRemoveElementFilter) || fRemoveElementFilter.accept(aElement);
  }

  @Override
  public void removeElement(Object aElement, int aIndex) {
    if (null == aElement) {
      throw new NullPointerException("Element [null] cannot be removed.");
    }

    if (!BoundedObjects.isBounded(aElement)) {
      throw new ClassCastException(aElement + " does not implement ILcdBounded.");
    }

    // Removal is silent for an element not in the model: nothing changes and no event is sent.
    int i = indexOf(aElement);
    if (i >= 0) {
      fElements.remove(i);
      if (fBoundsIndex != null) {
        fBoundsIndex.remove(aElement);
      }
      super.elementRemoved(aElement, aIndex);
    }
  }

  @Override
  public void removeAllElements(int aIndex) {
    if (size() > 0) {
      fElements.clear();
      // The index is dropped rather than cleared; the next query rebuilds it from the now empty
      // list.
      fBoundsIndex = null;
      super.allElementsRemoved(aIndex);
    }
  }

  @Override
  public void elementsChanged(Vector aVector, int aIndex) {
    if (fBoundsIndex != null) { // only fix index if index is used
      Enumeration anEnum = aVector.elements();
      while (anEnum.hasMoreElements()) {
        Object el = anEnum.nextElement();
        // A changed element may have moved, so it is removed and re-added under its new bounds.
        // The indexOf check also re-adds an element that had no bounds before but has them now.
        // fBoundsIndex is re-read because another thread may have reset it.
        if (fBoundsIndex != null && (fBoundsIndex.remove(el) || fElements.indexOf(el) >= 0)) {
          if (hasBounds(el)) {
            fBoundsIndex.add(el);
          }
        }
      }
    }
    super.elementsChanged(aVector, aIndex);
  }

  @Override
  public void allElementsChanged(int aIndex) {
    // It is cheaper to rebuild the index lazily than to re-add every element now.
    fBoundsIndex = null;
    super.allElementsChanged(aIndex);
  }

  @Override
  public void elementChanged(Object aElement, int aIndex) {
    if (fBoundsIndex != null && (fBoundsIndex.remove(aElement) || fElements.indexOf(aElement) >= 0)) {
      if (hasBounds(aElement)) {
        fBoundsIndex.add(aElement);
      }
    }
    super.elementChanged(aElement, aIndex);
  }

  public boolean contains(Object aElement) {
    // Elements without defined bounds are never in the index, so only the list can answer for
    // them.
    if (!hasBounds(aElement)) {
      return fElements.contains(aElement);
    }

    // the index is needed to ensure contains returns the right result also if the element has changed
    // in that case, the index must first be updated before returning an answer
    ensureBoundsIndex();
    return fBoundsIndex.contains(aElement);
  }

  // implementations for the Model-interface
  @Override
  public int size() {
    com.luciad.internal.util.concurrent.lock.ModelLockCheck.check(this);
    return fElements.size();
  }

  @Override
  public Enumeration elements() {
    com.luciad.internal.util.concurrent.lock.ModelLockCheck.check(this);
    return new ElementEnumeration(this);
  }

  @Override
  public Object elementAt(int aIndex) {
    com.luciad.internal.util.concurrent.lock.ModelLockCheck.check(this);
    return fElements.get(aIndex);
  }

  @Override
  public int indexOf(Object aElement) {
    com.luciad.internal.util.concurrent.lock.ModelLockCheck.check(this);
    int i = 0;
    // Identity matches are tried first, so an element equal to an earlier one is still found at
    // its own position. The equals-based lookup is only a fallback.
    for (Object fElement : fElements) {
      if (fElement == aElement) {
        return i;
      }
      i++;
    }
    return fElements.indexOf(aElement);
  }

  @Override
  public ILcdBounds getBounds() {
    // the index is used to determine the bounds as well for the same reasons as for the contains method
    ensureBoundsIndex();
    // Falls back to the constructor bounds when the indexed elements give no bounds, for example
    // when the model is empty.
    return fBoundsIndex.getBounds() != null ? fBoundsIndex.getBounds() : fBounds;
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCompletelyInside,
                                     ILcdFunction aApplicable, double aPrecisionX, double aPrecisionY) {
    return applyOnInteract2DBounds(aBounds, aCompletelyInside, aApplicable, aPrecisionX, aPrecisionY, 0, 0, false);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aCompletelyInside,
                                     ILcdFunction aApplicable, double aPrecisionX, double aPrecisionY,
                                     double aWidth, double aHeight, boolean aWidthOrHeightInJava) {
    if (aBounds == null) {
      throw new NullPointerException("Bounds are null.");
    }
    if (aApplicable == null) {
      throw new NullPointerException("Function is null.");
    }
    ensureBoundsIndex();
    return fBoundsIndex.applyOnInteract2DBounds(aBounds, aCompletelyInside, aApplicable, aPrecisionX, aPrecisionY,
                                                aWidth, aHeight, aWidthOrHeightInJava);
  }

  private void ensureBoundsIndex() {
    com.luciad.internal.util.concurrent.lock.ModelLockCheck.check(this);
    // Double-checked locking; the volatile field makes the fully built index visible to other
    // threads. The index is published only after it is filled, so readers never see a partial one.
    if (fBoundsIndex == null) {
      synchronized (this) {
        if (fBoundsIndex == null) {
          // A defined constructor bounds area selects the bounded index type; otherwise the
          // default index is used.
          com.luciad.internal.model.BoundsIndex newBoundsIndex = fBounds != null && fBounds.isDefined() ?
                                                                 new BoundedElementModel(fBounds) :
                                                                 new com.luciad.internal.model.DefaultBoundsIndex();
          if (sSynchronized) {
            newBoundsIndex = new SynchronizedBoundsIndex(newBoundsIndex);
          }
          for (Object fElement : fElements) {
            if (hasBounds(fElement)) {
              newBoundsIndex.add(fElement);
            }
          }
          fBoundsIndex = newBoundsIndex;
        }
      }
    }
  }

  private static boolean hasBounds(Object aObject) {
    return AbstractBounds.isDefined(AbstractBounds.fromDomainObject(aObject));
  }
}
