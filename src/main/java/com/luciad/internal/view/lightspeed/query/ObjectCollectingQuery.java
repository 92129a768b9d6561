/*
 * Paint query that collects each domain object passed to object() and returns them as its result,
 * for one fixed paint representation state.
 */
package com.luciad.internal.view.lightspeed.query;

import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.query.ALspPaintQuery;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

public class ObjectCollectingQuery extends ALspPaintQuery<Collection<Object>> {
  
  private ArrayList<Object> collectedObjects;
  private final TLspPaintRepresentationState paintRepresentationState;

  public ObjectCollectingQuery( TLspPaintRepresentationState aPaintRepresentationState ) {
    if ( aPaintRepresentationState == null ) {
      throw new NullPointerException( "PaintRepresentationState is null" );
    }
    paintRepresentationState = aPaintRepresentationState;
  }

  public TLspPaintRepresentationState getPaintRepresentationState() {
    return paintRepresentationState;
  }

  @Override
  public Collection<Object> getResult() {
    // Returns the live list, not a copy, so objects added later show up in a result obtained
    // earlier; before any object arrives it is an immutable empty list.
    return collectedObjects == null ? Collections.<Object>emptyList() : collectedObjects;

  }

  public boolean object( Object aDomainObject ) {
    if ( collectedObjects == null ) {
      collectedObjects = new ArrayList<Object>();
    }

    // ArrayList.add always returns true, so this never signals a stop, and duplicates are kept.
    return collectedObjects.add( aDomainObject );
  }
}
