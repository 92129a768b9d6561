/*
 * Immutable holder for an SQL string, its parameter values and a CrsReference.
 */
package com.luciad.internal.util;

import com.luciad.ogc.query.CrsReference;

import java.util.List;

public final class SqlQuery {
  public final String sql;
  public final List<Object> parameters;
  public final CrsReference filter;

  public SqlQuery(String aSql, List<Object> aParameters, CrsReference aFilter) {
    sql = aSql;
    parameters = aParameters;
    filter = aFilter;
  }
}
