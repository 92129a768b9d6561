package com.luciad.internal.format.dbmodel;

import com.luciad.format.database.TLcdDatabaseModelDecoder;

import java.util.function.UnaryOperator;

/**
 * Sets a column name escaper on a {@link TLcdDatabaseModelDecoder}.
 * This allows to escape column names in SQL statements.
 */
public interface ColumnNameEscaperSetter {
  /**
   * The operator is applied to column names before they are used in SQL statements.
   */
  void setColumnNameEscaper(TLcdDatabaseModelDecoder aDatabaseModelDecoder, UnaryOperator<String> aUnaryOperator);
}
