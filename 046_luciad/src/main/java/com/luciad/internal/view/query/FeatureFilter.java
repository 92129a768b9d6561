/*
 * Gate that passes each body to an ObjectCollector's add and accepts the body when add returns
 * true.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.query.ObjectCollector;

class FeatureFilter implements Gate<Object> {

  final ObjectCollector<?> query;

  FeatureFilter(ObjectCollector<?> query) {
    this.query = query;
  }

  @Override
  public boolean accept(Object body) {
    return query.add(body);
  }
}
