package com.luciad.format.sqlite.spatialite;

/**
 * A table-qualified column reference. toString gives "table.column", which is the form used in
 * generated SQL.
 */
class SpatiaLiteColumn {

  String tableName = null;
  String name = null;
  final SpatiaLiteReader owner;

  SpatiaLiteColumn(SpatiaLiteReader aOwner, String aTable, String aColumn) {
    owner = aOwner;

    // Determine name of table
    tableName = aTable;
    String colName = tableName + ".";

    name = aColumn;
    // Only the last dot separates table from column. For example, "main.roads.geom" gives the
    // table "main.roads" and the column "geom".
    if (name.startsWith(colName)) {
      // If the column starts with the tablename.column then we strip that prefix
      name = name.substring(colName.length());
    } else if (name.contains(".")) {
      // Otherwise if the column contains a dot, then the part before the last dot is the table name
      int index = name.lastIndexOf(".");
      tableName = name.substring(0, index);
      name = name.substring(index + 1);
    }
  }

  @Override
  public String toString() {
    return tableName + "." + name;
  }

  public String getName() {
    return name;
  }

  public String getTableName() {
    return tableName;
  }

  public boolean sameColumn(SpatiaLiteColumn aColumn) {
    return tableName.equals(aColumn.getTableName()) && name.equals(aColumn.getName());
  }

  public String indexName() {
    // For example, table "roads" with column "geom" gives "idx_roads_geom".
    return "idx_" + tableName + "_" + name;
  }
}
