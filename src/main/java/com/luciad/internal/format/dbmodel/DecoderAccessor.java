/*
 * Holds one process-wide ColumnNameEscaperSetter. setAccessor accepts a value only once.
 * getAccessor, when nothing is set yet, loads TLcdDatabaseModelDecoder with initialization enabled
 * so its static code runs, then returns whatever is set by then. That can still be null, for
 * example when loading fails and is only logged.
 */
package com.luciad.internal.format.dbmodel;

import com.luciad.format.database.TLcdDatabaseModelDecoder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

/**
 * Gives access to the {@link ColumnNameEscaperSetter}, which is registered when
 * {@link TLcdDatabaseModelDecoder} is initialized.
 */
public class DecoderAccessor {

  private static final Logger LOG = LoggerFactory.getLogger(DecoderAccessor.class);

  private static ColumnNameEscaperSetter accessor;

  public static void setAccessor(ColumnNameEscaperSetter aAccessor) {
    if (accessor != null) {
      throw new IllegalStateException("Friendly accessor already set.");
    }
    accessor = aAccessor;
  }

  public static ColumnNameEscaperSetter getAccessor() {
    if (accessor != null) {
      return accessor;
    }
    try {
      Class.forName(TLcdDatabaseModelDecoder.class.getName(), true, TLcdDatabaseModelDecoder.class.getClassLoader());
    } catch (Exception e) {
      LOG.error("Initialization of TLspLayer failed.", e);
    }
    return accessor;
  }

  private DecoderAccessor() {
  }

}
