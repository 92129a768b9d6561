/*
 * Holds one parsed table definition. The schema, the name and both lists are kept as passed, and
 * the lists are neither copied nor wrapped, so each getter returns the very list that the
 * constructor received.
 */
package com.luciad.internal.format.sqlite.sql;

import java.util.List;

/**
 * The definition of an SQLite table: its schema (null for the main schema), name, columns and
 * table constraints.
 */
public class TableDefinition {

  private final String schemaName;
  private final String tableName;
  private final List<ColumnDefinition> columns;
  private final List<TableConstraint> tableConstraints;

  public TableDefinition(String aSchemaName, String aTableName, List<ColumnDefinition> aColumns, List<TableConstraint> aTableConstraints) {
    schemaName = aSchemaName;
    tableName = aTableName;
    columns = aColumns;
    tableConstraints = aTableConstraints;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public String getTableName() {
    return tableName;
  }

  public List<ColumnDefinition> getColumns() {
    return columns;
  }

  public List<TableConstraint> getTableConstraints() {
    return tableConstraints;
  }
}
