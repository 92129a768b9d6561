/*
 * Adapts a painted-objects query for one paint representation state so that each domain object it
 * reports is passed to an ObjectCollector.
 */
package com.luciad.internal.lightspeed.view.layer.paint;

import com.luciad.view.lightspeed.query.TLspPaintedObjectsQuery;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

class QueryAdapter extends TLspPaintedObjectsQuery {

  final ObjectCollector collector;

  QueryAdapter(TLspPaintRepresentationState aState, ObjectCollector aObjectCollector) {
    super(aState, null);
    collector = aObjectCollector;
  }

  @Override
  public boolean object(Object aDomainObject) {
    return collector.applyOn(aDomainObject);
  }

}
