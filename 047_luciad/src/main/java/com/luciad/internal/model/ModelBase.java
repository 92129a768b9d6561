/*
 * Maintains a filtered view of an upstream model: the elements accepted by the subclass's matches
 * for the current criteria are held in elementList. Size, lookup, enumeration and spatial queries
 * read that list, while edits, reference, descriptor, bounds and metadata go to the upstream
 * model. Upstream events reach UpstreamChangeListener, which calls updateElement to add, remove or
 * mark elements in the view, and setCriteria re-runs every upstream element under the old and new
 * criteria. Listeners register with a ModelChangeBroadcaster that watches elementList and re-sends
 * its events with baseModel as the source.
 */
package com.luciad.internal.model;

import com.luciad.dimension.ValueRange;
import com.luciad.model.Bounds2DIndexedModel;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelChangedEvent;
import com.luciad.model.ILcdModelListener;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModifiableModel;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.lifecycle.HasDependents;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A view on an upstream model that only contains the elements matching the current criteria.
 */
public abstract class ModelBase<F> implements Bounds2DIndexedModel, ModifiableModel, HasDependents {
  /**
   * Used as the source of re-sent events and leased by UpstreamChangeListener while it applies
   * upstream changes.
   */
  final Bounds2DIndexedModel baseModel;
  final Bounds2DIndexedModel upstreamModel;
  /**
   * Holds the visible elements; every view change goes through it, so mode-1 changes collect there
   * until its fireCollectedModelChanges runs.
   */
  final CompositeModel elementList = new CompositeModel();
  private final ModelChangeBroadcaster changeBroadcaster;
  /**
   * Null until setCriteria is first called, because the constructor never assigns it, so matches
   * is called with null criteria.
   */
  F criteria;
  /**
   * False during the constructor's first pass, in which updateElement adds every upstream element
   * regardless of what matches returns.
   */
  private boolean initialized = false;

  public ModelBase(Bounds2DIndexedModel baseModel, Bounds2DIndexedModel upstreamModel) {
    this.baseModel = baseModel;
    this.upstreamModel = upstreamModel;

    upstreamModel.addModelListener(new UpstreamChangeListener(this));

    this.changeBroadcaster = new ModelChangeBroadcaster(this.baseModel, elementList);

    // initial evaluation of all upstream elements
    applyCriteria(null, criteria, 2);

    // Set only after the first pass, so later calls to updateElement compare the old and new match
    // results instead of adding unconditionally.
    initialized = true;
  }

  public Bounds2DIndexedModel getUpstreamModel() {
    return upstreamModel;
  }

  @Override
  public int size() {
    return elementList.size();
  }

  @Override
  public Object elementAt(int index) {
    return elementList.elementAt(index);
  }

  @Override
  public int indexOf(Object element) {
    return elementList.indexOf(element);
  }

  /**
   * Copies each element's change code into an identity map, so distinct but equal elements keep
   * separate entries and the event can be rebuilt with another source.
   */
  static Map collectChangeCodes(TLcdModelChangedEvent event) {
    Map changeCodeSnapshot = new IdentityHashMap();
    for (Enumeration enumeration = event.elements(); enumeration.hasMoreElements(); ) {
      Object element = enumeration.nextElement();
      int changeCode = event.retrieveChange(element);
      changeCodeSnapshot.put(element, changeCode);
    }
    return changeCodeSnapshot;
  }

  /**
   * Sets the criteria to the new value. The changes induced by the new criteria will be broadcasted to the listeners of this model.
   *
   * @param criteria The new criteria to set.
   */
  public void setCriteria(F criteria, int mode) {
    Object oldCriteria = this.criteria;
    this.criteria = criteria;
    // Re-evaluates all upstream elements; an element whose match result differs between the
    // previous and new criteria is added to or removed from the view.
    applyCriteria((F)oldCriteria, this.criteria, mode);
  }

  /**
   * Returns the current criteria.
   *
   * @return the current criteria.
   */
  public F getCriteria() {
    return criteria;
  }

  private boolean applyCriteria(F oldCriteria, F criteria, int mode) {
    return reevaluate(oldCriteria, criteria, mode);
  }

  private boolean reevaluate(F oldCriteria, F criteria, int mode) {
    // With mode 0, the element changes are collected with mode 1 and fired together at the end.
    int elementMode = mode;
    if (mode == 0) {
      elementMode = 1;
    }

    boolean changed = false;
    for (Enumeration enumeration = upstreamModel.elements(); enumeration.hasMoreElements(); ) {
      changed |= updateElement(oldCriteria, criteria, enumeration.nextElement(), false, -1, elementMode);
    }
    if (mode == 0) {
      elementList.fireCollectedModelChanges();
    }
    return changed;
  }

  /**
   * Chooses the view change for one element from its match under the old and new criteria.
   * Example: oldMatches true and newMatches false removes the element and returns true. When both
   * are true, elementChanged is signalled only if fireUpdate is set, and false is returned. Code 2
   * with a match adds the element without evaluating the old criteria and returns false.
   */
  protected boolean updateElement(F oldCriteria, F criteria, Object feature, boolean fireUpdate, int code, int mode) {
    boolean newMatches = matches(criteria, feature);

    int changeCode = code;

    //it's new, it matches, so add it
    if (changeCode == 2 && newMatches) {
      elementList.addElement(feature, mode);
      return false;
    }

    boolean oldMatches = matches(oldCriteria, feature);
    if (!initialized || (!oldMatches && newMatches)) {
      elementList.addElement(feature, mode);
    } else if (oldMatches && !newMatches) {
      elementList.removeElement(feature, mode);
    } else if (fireUpdate) {
      elementList.elementChanged(feature, mode);
    }
    return oldMatches != newMatches;
  }

  protected abstract boolean matches(F criteria, Object object);

  /// delegate the uninteresting parts:
  @Override
  public ILcdModelReference getModelReference() {
    return upstreamModel.getModelReference();
  }

  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    return upstreamModel.getModelDescriptor();
  }

  @Override
  public ILcdModelEncoder getModelEncoder() {
    return upstreamModel.getModelEncoder();
  }

  @Override
  public Enumeration elements() {
    return elementList.elements();
  }

  @Override
  public void addElement(Object element, int mode) {
    upstreamModel.addElement(element, mode);
    // With mode 2 the view is updated immediately, treating the element as new with code 2; with
    // other modes only the upstream model is changed here.
    if (mode == 2) {
      updateElement(null, criteria, element, true, 2, 2);
    }
  }

  @Override
  public boolean canAddElement(Object element) {
    return upstreamModel.canAddElement(element);
  }

  @Override
  public void addElements(Vector elements, int mode) {
    // The view is not touched here; it changes only if upstream reports the additions to
    // UpstreamChangeListener.
    upstreamModel.addElements(elements, mode);
  }


  @Override
  public void removeElement(Object element, int mode) {
    upstreamModel.removeElement(element, mode);
    if (mode == 2) {
      // Mode 2 drops the element from the view directly, without checking whether it was visible.
      removeFromView(element, 2);
    }
  }

  @Override
  public boolean canRemoveElement(Object element) {
    return upstreamModel.canRemoveElement(element);
  }

  @Override
  public void removeElements(Vector elements, int mode) {
    upstreamModel.removeElements(elements, mode);
  }

  @Override
  public void removeAllElements(int mode) {
    upstreamModel.removeAllElements(mode);
    if (mode == 2) {
      removeAllFromView(2);
    }
  }

  @Override
  public void elementChanged(Object elt, int mode) {
    upstreamModel.elementChanged(elt, mode);
    if (mode == 2) {
      // Code 1 with null old criteria re-checks the element; fireUpdate is false, so no view event
      // is produced unless the old and new match results differ.
      updateElement(null, criteria, elt, false, 1, 2);
    }
  }

  @Override
  public void elementsChanged(Vector modified, int mode) {
    upstreamModel.elementsChanged(modified, mode);
    if (mode == 2) {
      for (Object elt : modified) {
        updateElement(null, criteria, elt, false, 1, 2);
      }
    }
  }

  @Override
  public void fireCollectedModelChanges() {
    upstreamModel.fireCollectedModelChanges();
    // Upstream's collected events fire first, then the view's, so changes collected on either side
    // are delivered.
    elementList.fireCollectedModelChanges();
  }

  @Override
  public void addModelListener(ILcdModelListener listener) {
    changeBroadcaster.addModelListener(listener);
  }

  @Override
  public void removeModelListener(ILcdModelListener listener) {
    changeBroadcaster.removeModelListener(listener);
  }

  @Override
  public void dispose() {
    upstreamModel.dispose();
    elementList.dispose();
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean strict, ILcdFunction applicable, double precisionX, double precisionY) {
    return elementList.applyOnInteract2DBounds(bounds, strict, applicable, precisionX, precisionY);
  }

  @Override
  public int applyOnInteract2DBounds(ILcdBounds bounds, boolean strict, ILcdFunction applicable, double precisionX, double precisionY, double minSizeX, double minSizeY, boolean includePoints) {
    return elementList.applyOnInteract2DBounds(bounds, strict, applicable, precisionX, precisionY, minSizeX, minSizeY, includePoints);
  }

  @Override
  public ILcdBounds getBounds() {
    return upstreamModel.getBounds();
  }

  @Override
  public ModelMetadata getModelMetadata() {
    return upstreamModel.getModelMetadata();
  }

  @Override
  public List<Object> getDependentObjects() {
    return Collections.singletonList((Object) elementList);
  }

  final void allElementsChanged(int mode) {
    elementList.allElementsChanged(mode);
  }

  final void removeAllFromView(int mode) {
    elementList.removeAllElements(mode);
  }

  final void removeFromView(Object element, int mode) {
    elementList.removeElement(element, mode);
  }

  /**
   * Gathers the distinct boundary dates of the ranges in ascending order: a singleton contributes
   * its min, and any other range contributes its non-null min and max. Example: ranges [d2,d2] and
   * [d1,d3] give d1, d2, d3. Duplicates are dropped through an equals-based contains check, and
   * the returned list cannot be modified.
   */
  public static List<Date> collectDates(List<ValueRange<Date>> resolutionRanges) {
    ArrayList<Date> result = new ArrayList<>(resolutionRanges.size());
    for (ValueRange<Date> range : resolutionRanges) {
      if (range.isSingleton()) {
        Date start = range.getMin();
        if (!result.contains(start)) {
          result.add(start);
        }
      } else {
        Date start = range.getMin();
        if (start != null && !result.contains(start)) {
          result.add(start);
        }
        Date end = range.getMax();
        if (end != null && !result.contains(end)) {
          result.add(end);
        }
      }
    }
    Collections.sort(result);
    result.trimToSize();
    return Collections.unmodifiableList(result);
  }

}
