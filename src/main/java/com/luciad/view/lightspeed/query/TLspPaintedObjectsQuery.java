package com.luciad.view.lightspeed.query;

import com.luciad.shape.ILcdBounds;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A paint query that asks for all objects painted in a particular paint representation state,
 * optionally limited to a bounds in view coordinates.
 * <p/>
 * The answers consist of domain objects. All delivered domain objects are collected in the result
 * of this query; the same object can be delivered more than once.
 */
public class TLspPaintedObjectsQuery extends ALspPaintQuery<Collection<Object>> {

  private final TLspPaintRepresentationState paintRepresentationState;
  private final ILcdBounds viewBounds;
  /**
   * Lazily created; stays null when no painter reports an object.
   */
  private ArrayList<Object> domainObjects;

  /**
   * Creates a new query for the objects painted in the given paint representation state.
   *
   * @param aPaintRepresentationState the paint representation state to restrict the search.
   * @param aViewBounds               an optional bounds in view coordinates to limit the search in.
   */
  public TLspPaintedObjectsQuery(TLspPaintRepresentationState aPaintRepresentationState, ILcdBounds aViewBounds) {
    if (aPaintRepresentationState == null) {
      throw new NullPointerException("PaintRepresentationState is null");
    }
    this.paintRepresentationState = aPaintRepresentationState;
    // May be null, meaning the search is not limited to view bounds.
    this.viewBounds = aViewBounds;
  }

  /**
   * Returns the paint representation state for which to query painted objects.
   *
   * @return the paint representation state for which to query painted objects.
   */
  public TLspPaintRepresentationState getPaintRepresentationState() {
    return this.paintRepresentationState;
  }

  /**
   * Returns the bounds in view coordinates in which to query painted objects.
   *
   * @return the bounds in view coordinates in which to query painted objects.
   */
  public ILcdBounds getViewBounds() {
    return this.viewBounds;
  }

  /**
   * Returns the collection of results found for this query.
   * If more than 1 result was delivered, the collection will contain more than 1 element.
   *
   * @return the collection of results found for this query.
   */
  @Override
  public Collection<Object> getResult() {
    // Returns an immutable empty list when nothing was reported, otherwise the internal list
    // itself.
    return (this.domainObjects == null ? Collections.emptyList() : this.domainObjects);
  }

  /**
   * Called by painters to report a painted object in the queried paint representation state.
   *
   * @param aDomainObject the painted domain object.
   * @return whether this domain object was added to the result of this query.
   */
  public boolean object(Object aDomainObject) {
    if (this.domainObjects == null) {
      this.domainObjects = new ArrayList<Object>();
    }
    // ArrayList.add always returns true, and duplicates are kept.
    return this.domainObjects.add(aDomainObject);
  }

}
