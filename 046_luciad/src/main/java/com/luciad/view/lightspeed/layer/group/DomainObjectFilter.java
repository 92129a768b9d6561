/*
 * A pick query whose object test unwraps a LabelIdentifier to the domain object it labels before
 * the inherited check, so label hits are matched as their labeled objects; any other object is
 * tested as given.
 */
package com.luciad.view.lightspeed.layer.group;

import com.luciad.internal.view.query.PickQuery;
import com.luciad.view.LabelIdentifier;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.query.QueryBase;

class DomainObjectFilter extends PickQuery {

  final QueryPainter outerPainter;

  DomainObjectFilter( QueryPainter aOuterPainter, QueryBase aQuery, TLspContext aView ) {
    super( aQuery, aView );
    outerPainter = aOuterPainter;
  }

  @Override
  public boolean matchesObject( Object aObject ) {
    return super.matchesObject( ( aObject instanceof LabelIdentifier ? ( (LabelIdentifier) aObject ).getDomainObject() : aObject ) );
  }
}
