package com.luciad.internal.model;

import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdIntegerIndexedModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.concurrent.TLcdLockUtil;

import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Provides a filtered view on an unfiltered model: that is, a model that contains a subset of the elements of the unfiltered model.
 * <p/>
 * This is an internal class subject to change, which can be used to provide other filtered views on the unfiltered model.
 *
 */
public abstract class TLinFilteredModelSupport<F>
    implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  private final ILcd2DBoundsIndexedModel filteredModel;
  private final ILcd2DBoundsIndexedModel unfilteredModel;
  /**
   * Holds the filtered subset; size, index, element and bounds queries are all answered from it.
   */
  private final TLinMixedModel mixedModel = new TLinMixedModel();
  private final TLinDelegatingModelEventSupport delegatingEventSupport;
  private F filterValue;
  /**
   * Stays false while the constructor fills mixedModel, so that fill adds every element regardless
   * of accept().
   */
  private boolean initialized = false;

  /**
   * Initializes the filtered model.
   * Note that the filtered model must be given as an argument to avoid a chicken/egg problem: this model will be given as
   * "model" to the ILcdModelChangedEvents that are sent out by the event support.
   *
   * @param aFilteredModel   the filtered model.
   * @param aUnfilteredModel the unfiltered model.
   */
  public TLinFilteredModelSupport(ILcd2DBoundsIndexedModel aFilteredModel,
                                  ILcd2DBoundsIndexedModel aUnfilteredModel) {
    filteredModel = aFilteredModel;
    unfilteredModel = aUnfilteredModel;
    // Registered before the initial fill, so changes to the unfiltered model are mirrored from
    // construction on.
    unfilteredModel.addModelListener(new UnfilteredChangeListener());
    delegatingEventSupport = new TLinDelegatingModelEventSupport(filteredModel, mixedModel);
    // filterValue is still null here, so both filter values passed are null.
    this.refilter(null, filterValue, 2);
    initialized = true;
  } // constructor

  /**
   * Returns the unfiltered model.
   *
   * @return the unfiltered model.
   */
  public ILcd2DBoundsIndexedModel getUnfilteredModel() {
    return unfilteredModel;
  }

  public int size() {
    //call size on mixedModel, as it indexes the model
    return mixedModel.size();
  }

  public Object elementAt(int aIndex) {
    //call elementAt on mixedModel, as it indexes the model
    return mixedModel.elementAt(aIndex);
  }

  public int indexOf(Object aElement) {
    //call indexOf on mixedModel, as it indexes the model
    return mixedModel.indexOf(aElement);
  }

  /**
   * Identity map: one entry per distinct element object.
   */
  private static Map createChangeMap(TLcdModelChangedEvent aEvent) {
    Map<Object, Integer> changeMap = new IdentityHashMap<Object, Integer>();
    for (Enumeration elements = aEvent.elements(); elements.hasMoreElements(); ) {
      Object key = elements.nextElement();
      changeMap.put(key, aEvent.retrieveChange(key));
    }
    return changeMap;
  } // createChangeMap

  /**
   * Notify the filter implementation of some new data value, typically triggered by some UI element. If the filter value
   * results in elements being filtered out of the filtered model, then a model changed event will be fired to update the model's listeners.
   *
   * @param aNewValue The new data value of the filter.
   */
  public void setFilterValue(F aNewValue, int aEventMode) {
    // The old value is kept so refilter can compare each element's old and new acceptance;
    // accept() must handle null.
    F oldValue = filterValue;               // may be null
    filterValue = aNewValue;                // may be null
    this.refilter(oldValue, filterValue, aEventMode);
  } // setFilterValue

  /**
   * Returns the filter value.
   *
   * @return the filter value.
   */
  public F getFilterValue() {
    return filterValue;
  }

  /**
   * Refilters the model with the new filter value, restoring elements if needed.
   *
   * @param aOldValue        the previous filter value.
   * @param aFilterValue     the new filter value.
   * @param aEventMode       the event mode.
   * @return Returns true if the filter result of any element changed
   */
  private boolean refilter(F aOldValue, F aFilterValue, int aEventMode) {
    return this.refilterElements(aOldValue, aFilterValue, aEventMode);
  }

  /**
   * Filters the elements of the input base model and applies the results in the filtered model
   *
   * @param aOldValue        the previous filter value.
   * @param aFilterValue     the new filter value.
   * @param aEventMode       the event mode.
   * @return Returns true if the filter result of any element changed
   */
  private boolean refilterElements(F aOldValue, F aFilterValue, int aEventMode) {
    int eventMode = aEventMode;
    // Mode 0 becomes 1 so per-element changes are collected and fired once after the loop; other
    // modes pass through unchanged.
    if (aEventMode == 0) {
      // eliminate immediate events being fired to avoid unecessary interaction.
      eventMode = 1;
    }

    boolean changed = false;
    // fire changes for all eventual changes
    for (Enumeration objects = unfilteredModel.elements(); objects.hasMoreElements(); ) {
      Object object = objects.nextElement();
      // The right side of |= is always evaluated, so every element is visited even after a change
      // is found. Elements whose acceptance did not change send no event.
      changed |= objectAddedOrChanged(aOldValue, aFilterValue, object, false, -1, eventMode);
    }

    // For modes other than 0, the collected changes stay pending in mixedModel.
    if (aEventMode == 0) {
      // fire changes if requested
      mixedModel.fireCollectedModelChanges();
    }

    return changed;
  } // refilterElements

  /**
   * Updates the filtered model for the given object. An object that is added and passes the new filter is added.
   * Otherwise, an object that passes the new filter but not the old one is added, an object that passed the old
   * filter but not the new one is removed, and for any other object an element changed event is sent if
   * aFireElementChanged is true. Before initialization, every object is added.
   *
   * @param aOldValue             the previous filter value.
   * @param aFilterValue          the new filter value.
   * @param aObject               The object that is being added
   * @param aFireElementChanged   whether to send an element changed event.
   * @param aObjectState          the changed object's state.
   * @param aEventMode            the event mode.
   * @return Returns true if the filter result of the object changed, false otherwise
   */
  protected boolean objectAddedOrChanged(F aOldValue, F aFilterValue, Object aObject, boolean aFireElementChanged,
                                         int aObjectState, int aEventMode) {
    boolean passesFilter = accept(aFilterValue, aObject);

    // An added element that passes is added without checking the old filter, and false is returned
    // even though it was added.
    if (aObjectState == 2 && passesFilter) {
      mixedModel.addElement(aObject, aEventMode);
      return false;
    }

    boolean passedFilteredBefore = accept(aOldValue, aObject);

    // Old rejects and new accepts: add. Old accepts and new rejects: remove. Both accept: change
    // event only if requested. Both reject: nothing.
    if (!initialized || (!passedFilteredBefore && passesFilter)) {
      mixedModel.addElement(aObject, aEventMode);
    } else if (passedFilteredBefore && !passesFilter) {
      mixedModel.removeElement(aObject, aEventMode);
    } else if (aFireElementChanged) {
      mixedModel.elementChanged(aObject, aEventMode);
    }
    // true only when acceptance flipped between the old and the new filter value.
    return passedFilteredBefore != passesFilter;
  } // objectAddedOrChanged

  /**
   * Checks if the given object should be present in the filtered model, using the given filter value.
   *
   * @return true if the object should be present in the filtered model, false otherwise.
   */
  protected abstract boolean accept(F aFilterValue, Object aObject);

  public ILcdModelReference getModelReference() {
    return unfilteredModel.getModelReference();
  }

  public ILcdModelDescriptor getModelDescriptor() {
    return unfilteredModel.getModelDescriptor();
  }

  public ILcdModelEncoder getModelEncoder() {
    return unfilteredModel.getModelEncoder();
  }

  public Enumeration elements() {
    //call elements on the mixedModel, as it indexes the model.
    return mixedModel.elements();
  }

  public void addElement(Object aElement, int aEventMode) {
    unfilteredModel.addElement(aElement, aEventMode);
    if (aEventMode == 2) {
      // upon client request, handle the update synchronously
      this.objectAddedOrChanged(null, filterValue, aElement, true, 2, 2);
    } // else, rely on unfilteredModelListener to handle asynchonously
  }

  public boolean canAddElement(Object aElement) {
    return unfilteredModel.canAddElement(aElement);
  }

  public void addElements(Vector aElements, int aEventMode) {
    // No synchronous path: the filtered view follows only through the unfiltered model's listener.
    // removeElements works the same way.
    unfilteredModel.addElements(aElements, aEventMode);
  }

  public void removeElement(Object aElement, int aEventMode) {
    unfilteredModel.removeElement(aElement, aEventMode);
    if (aEventMode == 2) {
      // upon client request, handle the update synchronously
      this.removeFromMixed(aElement, 2);
    } // else, rely on unfilteredModelListener to handle asynchronously
  }

  public boolean canRemoveElement(Object aElement) {
    return unfilteredModel.canRemoveElement(aElement);
  }

  public void removeElements(Vector aElements, int aEventMode) {
    unfilteredModel.removeElements(aElements, aEventMode);
  }

  public void removeAllElements(int aEventMode) {
    unfilteredModel.removeAllElements(aEventMode);
    if (aEventMode == 2) {
      // upon client request, handle the update synchronously
      this.removeAllFromMixed(2);
    } // else, rely on unfilteredModelListener to handle asynchronously
  }

  public void elementChanged(Object aElement, int aEventMode) {
    unfilteredModel.elementChanged(aElement, aEventMode);
    if (aEventMode == 2) {
      // upon client request, handle the update synchronously
      this.objectAddedOrChanged(null, filterValue, aElement, false, 1, 2);
    } // else, rely on unfilteredModelListener to handle asynchronously
  }

  public void elementsChanged(Vector aElements, int aEventMode) {
    unfilteredModel.elementsChanged(aElements, aEventMode);
    if (aEventMode == 2) {
      // upon client request, handle the update synchronously
      for (Object aElement : aElements) {
        this.objectAddedOrChanged(null, filterValue, aElement, false, 1, 2);
      }
    } // else, rely on unfilteredModelListener to handle asynchronously
  }

  public void fireCollectedModelChanges() {
    // The unfiltered model is flushed first so its events reach the listener, which updates and
    // flushes mixedModel; the second flush covers changes made directly.
    unfilteredModel.fireCollectedModelChanges();
    mixedModel.fireCollectedModelChanges();
  }

  public void addModelListener(ILcdModelListener aModelListener) {
    delegatingEventSupport.addModelListener(aModelListener);
  }

  public void removeModelListener(ILcdModelListener aModelListener) {
    delegatingEventSupport.removeModelListener(aModelListener);
  }

  public void dispose() {
    // pass on to the unfiltered and the mixed model
    unfilteredModel.dispose();
    // This also disposes the unfiltered model that was passed in.
    mixedModel.dispose();
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply,
                                     double aPrecisionX, double aPrecisionY) {
    //call applyOnInteract2DBounds on the mixedModel, as it indexes the model.
    return mixedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY);
  }

  public int applyOnInteract2DBounds(ILcdBounds aBounds, boolean aStrictInteract, ILcdFunction aFunctionToApply, double aPrecisionX, double aPrecisionY, double aMinSizeX, double aMinSizeY, boolean aIncludePoints) {
    //call applyOnInteract2DBounds on the mixedModel, as it indexes the model.
    return mixedModel.applyOnInteract2DBounds(aBounds, aStrictInteract, aFunctionToApply, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints);
  }

  /**
   * This can be larger than the extent of the elements that pass the filter.
   */
  public ILcdBounds getBounds() {
    // bounds of the unfiltered model
    return unfilteredModel.getBounds();
  }

  /**
   * Listener for the unfiltered model, copies events as-is to the filtered model,
   * but only for objects that pass the filter.
   * <p/>
   */
  private class UnfilteredChangeListener implements ILcdModelListener {

    public void modelChanged(TLcdModelChangedEvent aEvent) {
      // Mirroring runs under the filtered model's write lock, which try-with-resources releases
      // before the finally block.
      try (var lock = TLcdLockUtil.writeLock(filteredModel)) {
        Map changeMap = createChangeMap(aEvent);
        int code = aEvent.getCode();
        // Used only to enumerate the changed elements; this event is not sent anywhere.
        TLcdModelChangedEvent event = new TLcdModelChangedEvent(filteredModel,
                                                                code, changeMap);

        // The remove-all flag takes precedence: the all-changed flag and per-element changes in
        // the same event are ignored.
        if ((code & 8) != 0) {
          removeAllFromMixed(1);
        } else {
          if ((code & 0x10) != 0) {
            // All-changed: every unfiltered element is checked again against the current filter,
            // with no element-changed events.
            for (Enumeration delegateElems = unfilteredModel.elements(); delegateElems.hasMoreElements(); ) {
              objectAddedOrChanged(null, filterValue, delegateElems.nextElement(), false,
                                   1, 1);
            }
          }

          for (Enumeration elements = event.elements(); elements.hasMoreElements(); ) {
            Object element = elements.nextElement();
            // Codes other than 2, 1 and 3 are skipped here, unlike the manual listener, which
            // throws.
            Integer eventType = (Integer) changeMap.get(element);
            if (eventType.intValue() == 2 ||
                eventType.intValue() == 1) {
              // The code is unboxed into the object state, so state 2 follows the add branch of
              // objectAddedOrChanged.
              objectAddedOrChanged(null, filterValue, element, true, eventType, 1);
            } else if (eventType.intValue() == 3) {
              removeFromMixed(element, 1);
            }
          }
        }
      }
      finally {
        // Runs after the lock is released, and also when mirroring threw, so collected changes are
        // not left pending.
        mixedModel.fireCollectedModelChanges();
      }
    } // modelChanged

  } // end UnfilteredChangeListener inner class

  private void removeAllFromMixed(int aEventMode) {
    mixedModel.removeAllElements(aEventMode);
  }

  private void removeFromMixed(Object aElement, int aEventMode) {
    mixedModel.removeElement(aElement, aEventMode);
  }

  /**
   * Returns the start date of each of the given time intervals, in the order of the intervals.
   */
  public static java.util.List<java.util.Date> getPossibleDatesFromPossibleTimeIntervals(java.util.List<com.luciad.multidimensional.TLcdDimensionInterval<java.util.Date>> aIntervals) {
    java.util.List<java.util.Date> dates = new java.util.ArrayList<>(aIntervals.size());
    for (com.luciad.multidimensional.TLcdDimensionInterval<java.util.Date> interval : aIntervals) {
      dates.add(interval.getMin());
    }
    return dates;
  }
}
