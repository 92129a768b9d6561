/*
 * Names the meta table's key and value columns; toString returns the SQL name.
 */
package com.luciad.format.sqlite.lrdb;

enum MetaColumn {
  KEY("KEY"),
  VALUE("VALUE");

  private MetaColumn( String aSqlName ) {
    sqlName = aSqlName;
  }

  private String sqlName;

  @Override
  public String toString() {
    return sqlName;
  }
}
