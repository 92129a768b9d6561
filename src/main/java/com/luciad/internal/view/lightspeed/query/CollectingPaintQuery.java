package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * Extension of {@link ALspPaintQuery} that collects all (domain) objects
 * that are reported to it through {@link #object}.
 */
public class CollectingPaintQuery extends ALspPaintQuery<Collection<Object>> {

  private final TLspPaintRepresentationState paintRepresentationState;
  /**
   * This is null until the first object call, so a query that never receives objects allocates no
   * list.
   */
  private ArrayList<Object> objects;

  /**
   * Creates a new paint query.
   *
   * @param aPaintRepresentationState the paint representation state.
   * @throws NullPointerException if {@code aPaintRepresentationState} is {@code null}.
   */
  public CollectingPaintQuery(TLspPaintRepresentationState aPaintRepresentationState) {
    // Null is rejected here, so getPaintRepresentationState never returns null.
    if (aPaintRepresentationState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    this.paintRepresentationState = aPaintRepresentationState;
  }

  /**
   * Returns the paint representation state of this query.
   *
   * @return the paint representation state of this query.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  /**
   * Returns the {@link Collection} of (domain) objects, provided by {@link #object} method calls.
   * If {@link #object} was not called, an empty {@link Collection} is returned.
   *
   * @return the {@link Collection} of (domain) objects, provided by {@link #object} method calls.
   */
  @Override
  public Collection<Object> getResult() {
    // This returns the live internal list, not a copy, so later object calls show up in a result
    // already handed out. With no objects, the shared immutable empty list is returned, and it
    // cannot be modified.
    return objects == null ? Collections.emptyList() : objects;
  }

  /**
   * Adds the given {@code aDomainObject} to this query result.
   *
   * @param aDomainObject the (domain) object to add
   * @return the result of adding the object to the collected objects
   */
  public boolean object(Object aDomainObject) {
    if (objects == null) {
      objects = new ArrayList<>();
    }
    // ArrayList keeps duplicates and null and always returns true here. There is no
    // synchronization, so concurrent object calls need outside coordination.
    return objects.add(aDomainObject);
  }
}
