/*
 * Subclasses SQLException, so a geometry failure passes through the same throws clauses as
 * database errors, while its own type lets callers tell the two apart.
 */
package com.luciad.internal.format.sqlite.featuredb;

import java.sql.SQLException;

/**
 * The failure to encode the geometry of a row as WKB; writers that report failing rows to a
 * {@link BatchListener} go on with the next row.
 */
class GeometryEncodingException extends SQLException {

  GeometryEncodingException(String aMessage) {
    super(aMessage);
  }
}
