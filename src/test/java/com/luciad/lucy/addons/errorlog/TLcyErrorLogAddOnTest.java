/*
 * Attaches a LogHandler that feeds a two-entry ErrorLog to the "com.luciad" logger from
 * java.util.logging. It logs two errors, a warning and an info message through TLcdLoggerFactory
 * under child logger names, and then checks the rows of the table model and the highest level
 * seen.
 */
package com.luciad.lucy.addons.errorlog;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.util.logging.TLcdLoggerFactory;
import java.util.logging.Level;
import java.util.logging.Logger;
import org.junit.jupiter.api.Test;

/**
 * The error log add-on: its handler on the configured "com.luciad" logger passes the warnings and
 * errors logged anywhere below it to the error log, whose table shows the newest first and keeps
 * at most the configured number of entries.
 */
class TLcyErrorLogAddOnTest {

  @Test
  void loggedErrorsReachTheErrorLogTable() {
    // Capacity 2: of the three warnings and errors logged, the oldest, about rivers.shp, is
    // dropped.
    ErrorLog errorLog = new ErrorLog(2);
    ErrorLogTableModel table = new ErrorLogTableModel(errorLog);
    Logger configured = Logger.getLogger("com.luciad");
    LogHandler handler = new LogHandler(errorLog);
    configured.addHandler(handler);
    try {
      TLcdLoggerFactory.getLogger("com.luciad.format.shp.Decoder").error("Could not open rivers.shp");
      TLcdLoggerFactory.getLogger("com.luciad.format.shp.Decoder").warn("Missing .prj for roads.shp");
      TLcdLoggerFactory.getLogger("com.luciad.view.Painter").error("Could not paint roads");
      // The info message is not passed on and does not count toward the capacity.
      TLcdLoggerFactory.getLogger("com.luciad.format.shp.Decoder").info("Decoded roads.shp");
    } finally {
      // The handler is removed in finally, so the shared logger stops feeding this log even when a
      // log call throws.
      configured.removeHandler(handler);
    }

    assertEquals(2, table.getRowCount());
    // Row 0 holds the newest entry; column 3 holds the message and column 2 the level name.
    assertEquals("Could not paint roads", table.getValueAt(0, 3));
    assertEquals("SEVERE", table.getValueAt(0, 2));
    assertEquals("Missing .prj for roads.shp", table.getValueAt(1, 3));
    assertEquals("WARNING", table.getValueAt(1, 2));
    assertEquals(Level.SEVERE, errorLog.getHighestLevel());
  }
}
