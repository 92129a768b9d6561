package com.luciad.internal.lightspeed.view.layer.paint;

import com.luciad.internal.view.support.query.RepresentationQuery;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;

/**
 * Feeds every object the query accepts into the collector, which always returns true, so no object
 * is rejected here.
 */
class QueryAdapter extends RepresentationQuery {

  final ObjectCollector collector;

  QueryAdapter(TLspPaintRepresentationState aState, ObjectCollector aObjectCollector) {
    super(aState);
    collector = aObjectCollector;
  }

  @Override
  public boolean acceptObject(Object aDomainObject) {
    return collector.applyOn(aDomainObject);
  }

}
