package com.luciad.internal.model;

import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * <p>The FilteredModel is a model that contains only those elements of the wrapped model
 * that match a filter. The model elements are filtered by a reference
 * object, and that reference object can be changed.
 */
public abstract class FilteredModel<F>
    implements com.luciad.model.c,
               com.luciad.model.l,
               com.luciad.util.b.a {

  /**
   * Listeners added to this model are registered here, not on the wrapped model.
   */
  private final ModelListenerDispatcher listenerDispatcher;

  // collection with the filtered elements
  final ElementCollection elementCollection = new ElementCollection();

  // source model
  final com.luciad.model.c wrappedModel;
  /**
   * Events fired on behalf of this model use the source model, not the wrapped model.
   */
  final com.luciad.model.c sourceModel;

  // reference object used for filtering
  F reference;

  /**
   * While false, updateElement adds every element it is given, whether or not it matches.
   */
  private boolean initialized = false;

  /**
   * Create a new FilteredModel with a source model and a wrapped model.
   * The reference object for filtering can be changed by using
   * 'setReference'.
   */
  public FilteredModel(com.luciad.model.c aSourceModel,
                       com.luciad.model.c aWrappedModel) {
    sourceModel = aSourceModel;
    wrappedModel = aWrappedModel;
    // Registered before the first fill, so later changes to the wrapped model reach the filtered
    // collection.
    wrappedModel.addModelListener(new SourceChangeListener(this));
    listenerDispatcher = new ModelListenerDispatcher(aSourceModel, new com.luciad.model.ILcdModel[]{elementCollection});
    // The reference is still null here, so matches must accept a null reference. initialized must
    // be set only after this fill, because updateElement checks it.
    refresh(null, reference, 2);
    initialized = true;
  }

  /**
   * Returns the model this FilteredModel wraps.
   *
   * @return the wrapped model.
   */
  public com.luciad.model.c getWrappedModel() {
    return wrappedModel;
  }

  // Implementations for l

  /**
   * {@inheritDoc}
   */
  @Override
  public int size() {
    return elementCollection.size();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Object elementAt(int index) {
    return elementCollection.elementAt(index);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int indexOf(Object aElement) {
    return elementCollection.indexOf(aElement);
  }

  /**
   * Create a snapshot of the given event.
   *
   * @param aEvent event to take a snapshot of
   * @return a snapshot copy of the event
   */
  static Map snapshot(TLcdModelChangedEvent aEvent) {
    Map elementcodes = new IdentityHashMap();
    for (Enumeration e = aEvent.elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      elementcodes.put(element, aEvent.qI(element));
    }
    return elementcodes;
  }

  /**
   * Set the reference object for filtering. Depending on how you
   * define your filtering, you may need to override this method with a
   * specific reference object type.
   * <p>Calling this method will force the entire collection to be
   * re-evaluated against the new reference object. This operation
   * can take some time for large models, so plan accordingly.
   *
   * @param aReference The new reference.
   */
  public void setReference(F aReference,
                           int aEventCode) {
    // The old reference is passed on so each element can be compared under both references. Code 0
    // collects the changes and fires them once at the end.
    F oldReference = reference;

    reference = aReference;

    refresh(oldReference, reference, aEventCode);
  }

  /**
   * Returns the current reference object used for filtering. Depending on how you
   * define your filtering, you may need to override this method with a
   * specific reference object type.
   *
   * @return the current reference for filtering.
   */
  public F getReference() {
    return reference;
  }

  /**
   * Refresh the filtered collection. Called when the reference
   * object changes (to re-evaluate against the old collection).
   *
   * @param aOldReference old reference object.
   * @param aNewReference new reference object.
   * @param aEventCode    source of the events that triggered the refresh
   */
  private boolean refresh(F aOldReference,
                          F aNewReference,
                          int aEventCode) {
    return refreshElements(aOldReference, aNewReference, aEventCode);
  }

  /**
   * Refresh all elements in the filtered collection. Called when the reference
   * object changes (to re-evaluate against the old collection).
   *
   * @param aOldReference old reference object.
   * @param aNewReference new reference object.
   * @param aCode         source of the events that triggered the refresh
   * @return {@code true} if the filter result changed for any of the elements,
   * {@code false} otherwise
   */
  private boolean refreshElements(F aOldReference,
                                  F aNewReference,
                                  int aCode) {
    // The result is true if any element's match changed, including elements that were added.
    boolean elementRemoved = false;
    int eventcode = aCode;
    // Code 0 updates elements with event mode 1 and fires everything in one batch afterwards. Any
    // other code is used directly as the event mode.
    if (aCode == 0) {
      eventcode = 1;
    }
    for (Enumeration e = wrappedModel.elements(); e.hasMoreElements();) {
      Object element = e.nextElement();
      // aChanged is false and the code is -1, so the add shortcut never applies. Elements whose
      // match is unchanged produce no event.
      elementRemoved |= updateElement(aOldReference, aNewReference, element, false, -1, eventcode);
    }
    if (aCode == 0) {
      elementCollection.fireCollectedModelChanges();
    }
    return elementRemoved;
  }

  /**
   * Filters an element and updates the filtered collection accordingly.
   *
   * @param aOldReference the previous reference object
   * @param aNewReference the current reference object
   * @param aElement      the element to filter
   * @param aChanged      whether a change of the element should be reported
   * @param aCode         the change code of the element
   * @param aEventSource  the event mode used for the filtered collection
   * @return true if a filter changed from false to true or vice versa
   */
  protected boolean updateElement(F aOldReference,
                                  F aNewReference,
                                  Object aElement,
                                  boolean aChanged,
                                  int aCode,
                                  int aEventSource) {
    // An add that matches is inserted at once without evaluating the old reference, and it is
    // reported as no change.
    boolean contains = matches(aNewReference, aElement);
    if (aCode == 2 && contains) {
      elementCollection.addElement(aElement, aEventSource);
      return false;
    }

    // Every caller other than refresh passes null as the old reference, so the outcome depends on
    // what matches returns for null.
    boolean containsOld = matches(aOldReference, aElement);

    if (!initialized || (!containsOld && contains)) {
      elementCollection.addElement(aElement, aEventSource);
    }
    else if (containsOld && !contains) {
      this.elementCollection.removeElement(aElement, aEventSource);
    }
    else if (aChanged) {
      this.elementCollection.elementChanged(aElement, aEventSource);
    }
    return containsOld != contains;
  }

  /**
   * This method must test whether an object matches the filter.
   *
   * @param aReference the reference object
   * @param aModelElement the model element
   * @return <code>true</code> if the filter matches for this model element, <code>false</code> otherwise
   */
  protected abstract boolean matches(F aReference,
                                     Object aModelElement);

  // Implementations for the ILcdModel

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdModelReference getModelReference() {
    return wrappedModel.getModelReference();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public com.luciad.model.ILcdModelDescriptor getModelDescriptor() {
    return wrappedModel.getModelDescriptor();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public ILcdModelEncoder getModelEncoder() {
    return wrappedModel.getModelEncoder();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public Enumeration elements() {
    return elementCollection.elements();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addElement(Object aElement,
                         int aEventMode) {
    // The wrapped model is updated first. With event mode 2 the filtered collection is updated
    // here directly; with other modes this method leaves it alone.
    wrappedModel.addElement(aElement, aEventMode);

    if (aEventMode == 2) {
      updateElement(null, this.reference, aElement, true, 2, 2);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canAddElement(Object aElement) {
    return wrappedModel.canAddElement(aElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addElements(Vector aElements,
                          int aEventMode) {
    // Only delegates; the filtered collection is not touched here.
    wrappedModel.addElements(aElements, aEventMode);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeElement(Object aElement,
                            int aEventMode) {
    wrappedModel.removeElement(aElement, aEventMode);
    // With event mode 2 the element leaves the filtered collection directly.
    if (aEventMode == 2) {
      removeFromCollection(aElement, 2);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public boolean canRemoveElement(Object aElement) {
    return wrappedModel.canRemoveElement(aElement);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeElements(Vector aElements,
                             int aEventMode) {
    wrappedModel.removeElements(aElements, aEventMode);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeAllElements(int aEventMode) {
    wrappedModel.removeAllElements(aEventMode);
    if (aEventMode == 2) {
      clearElements(2);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void elementChanged(Object aElement,
                             int aEventMode) {
    wrappedModel.elementChanged(aElement, aEventMode);
    if (aEventMode == 2) {
      // aChanged is false, so an element that still matches emits no change event from the
      // filtered collection.
      updateElement(null, this.reference, aElement, false, 1, 2);
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void elementsChanged(Vector aElements,
                              int aEventMode) {
    wrappedModel.elementsChanged(aElements, aEventMode);
    if (aEventMode == 2) {
      for (Object element : aElements) {
        updateElement(null, this.reference, element, false, 1, 2);
      }
    }
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void fireCollectedModelChanges() {
    // The wrapped model fires first, so changes its listener makes to the collection are included
    // when the collection fires.
    wrappedModel.fireCollectedModelChanges();
    elementCollection.fireCollectedModelChanges();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void addModelListener(com.luciad.model.ILcdModelListener listener) {
    listenerDispatcher.addModelListener(listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void removeModelListener(com.luciad.model.ILcdModelListener listener) {
    listenerDispatcher.removeModelListener(listener);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void dispose() {
    // Disposes the wrapped model as well as the filtered collection.
    wrappedModel.dispose();
    elementCollection.dispose();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds,
                                     boolean aInner,
                                     com.luciad.util.J aFunction,
                                     double aInteractXTolerance,
                                     double aInteractYTolerance) {
    // Queries the filtered collection, so only matching elements are visited. getBounds, by
    // contrast, reports the wrapped model's bounds.
    return elementCollection.applyOnInteract2DBounds(aBounds, aInner, aFunction, aInteractXTolerance, aInteractYTolerance);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public int applyOnInteract2DBounds(com.luciad.shape.i aBounds,
                                     boolean aInner,
                                     com.luciad.util.J aFunction,
                                     double aInteractXTolerance,
                                     double aInteractYTolerance,
                                     double aVisibleXTolerance,
                                     double aVisibleYTolerance,
                                     boolean aUseFeelingOfContinuity) {
    return elementCollection.applyOnInteract2DBounds(aBounds, aInner, aFunction, aInteractXTolerance, aInteractYTolerance,
                                                     aVisibleXTolerance, aVisibleYTolerance, aUseFeelingOfContinuity);
  }

  @Override
  public com.luciad.shape.i getBounds() {
    return wrappedModel.getBounds();
  }

  @Override
  public ad getModelMetadata() {
    return wrappedModel.getModelMetadata();
  }

  @Override
  public List<Object> ny() {
    // The only model listed is the filtered collection.
    return Collections.singletonList((Object)elementCollection);
  }

  // Methods for internal use by SourceChangeListener
  final void allElementsChanged(int aEventSource) {
    this.elementCollection.allElementsChanged(aEventSource);
  }

  final void clearElements(int aEventSource) {
    this.elementCollection.removeAllElements(aEventSource);
  }

  final void removeFromCollection(Object aElement,
                                  int aEventSource) {
    this.elementCollection.removeElement(aElement, aEventSource);
  }

  /**
   * Utility method for collecting all {@link java.util.Date} objects from a
   * {@link List} of intervals.
   *
   * @param aTimeSlices a List of intervals to be scanned
   *                              for {@link java.util.Date} objects.
   * @return a List of all {@link Date}s occurring in the input
   */
  public static List<Date> collectDates(List<com.luciad.g.l<Date>> aTimeSlices) {
    // Collects each distinct date once, compared by equals, and returns them sorted and
    // unmodifiable. For example, intervals [t1,t3] and [t2,t3] give [t1,t2,t3].
    ArrayList<Date> dates = new ArrayList(aTimeSlices.size());
    for (Iterator iter = aTimeSlices.iterator(); iter.hasNext();) {
      com.luciad.g.l timeInterval = (com.luciad.g.l) iter.next();
      // When eQg() is true only byS() is taken. Otherwise both byS() and byR() are taken, and
      // nulls are skipped.
      if (timeInterval.eQg()) {
        Date start = (Date) timeInterval.byS();
        if (!dates.contains(start)) {
          dates.add(start);
        }
      }
      else {
        Date start = (Date) timeInterval.byS();
        if (start != null && !dates.contains(start)) {
          dates.add(start);
        }
        Date end = (Date) timeInterval.byR();
        if (end != null && !dates.contains(end)) {
          dates.add(end);
        }
      }
    }
    Collections.sort(dates);
    dates.trimToSize();
    return Collections.unmodifiableList(dates);
  }
}
