package com.luciad.internal.lightspeed.view.layer.paint;

import com.luciad.util.ILcdFunction;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Internal utility class to process the {@link ObjectFilter#applyOn(Object)} invocations,
 * for a given {@link QueryAccessor}, {@link TLspPaintRepresentationState} and {@link com.luciad.view.lightspeed.TLspContext}.
 * <p>
 *   Objects are collected, while applying the filter, and flushed at the end of the query by explicitly calling
 *   {@link #flush()}.
 * </p>
 */
class ObjectCollector implements ILcdFunction {

  private final QueryAccessor accessor;
  private final TLspPaintRepresentationState state;
  private final TLspContext view;

  /**
   * Stays null until the first object arrives, so a pass that matches nothing allocates no list.
   */
  private Collection<Object> objects = null; // lazy intitialization

  public ObjectCollector(QueryAccessor aPaintCollectorAccess, TLspPaintRepresentationState aState, TLspContext aViewRef) {
    accessor = aPaintCollectorAccess;
    state = aState;
    view = aViewRef;
  }

  @Override
  public boolean applyOn(Object aDomainObject) throws IllegalArgumentException {
    if (objects == null) {
      objects = new ArrayList<Object>();
    }
    objects.add(aDomainObject);
    return true;
  }

  /**
   * Does nothing when no object was collected, so an empty pass never calls paintObjects.
   */
  public void flush() {
    if (objects != null) {
      accessor.onObjectsCollected(objects, state.getPaintRepresentation(), state.getPaintState(), view);
    }
  }
}
