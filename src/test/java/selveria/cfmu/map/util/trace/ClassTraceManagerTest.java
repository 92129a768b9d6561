/*
 * Registers class names with the shared ClassTraceManager and checks, for each kind of handler,
 * that switching it changes what reaches the logging system behind it. The manager comes from
 * getInstance, so registrations persist between tests; since a name can be registered only once,
 * each test uses names of its own. The handler type follows the name: a class in the map's package
 * gets CFMU, a com.luciad name gets Luciad, and any other name gets Log4J.
 */
package selveria.cfmu.map.util.trace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.jupiter.api.Test;

import selveria.cfmu.map.util.Logger;
import selveria.cfmu.map.util.LoggerLevel;
import selveria.cfmu.map.view.legend.Legend;

/**
 * The debug tracing switch: per class name a handler of the matching logging system (the map's
 * own logger, the map library's java.util.logging forwarded to log4j, or plain log4j) turns
 * debug output of that class on or off; a name is registered once.
 */
class ClassTraceManagerTest {

  private final ClassTraceManager fManager = ClassTraceManager.getInstance();

  @Test
  void mapClassTracingSwitchesItsDebugOutput() {
    ClassTraceHandler handler = fManager.addClassTraceHandler(Legend.class.getName());
    Logger logger = new Logger(Legend.class);

    assertEquals("CFMU", handler.getType());
    handler.setLogEnabled(true);
    assertTrue(logger.isEnabledFor(LoggerLevel.DEBUG));
    assertTrue(handler.isLogEnabled());
    handler.setLogEnabled(false);
    assertFalse(logger.isEnabledFor(LoggerLevel.DEBUG));

    assertNull(fManager.addClassTraceHandler(Legend.class.getName()), "a name is registered once");
  }

  @Test
  void unknownMapClassIsRefusedAndOtherNamesGoToLog4j() {
    // A name in the map's package must name an existing class; this one does not, so registration
    // throws.
    assertThrows(IllegalArgumentException.class, () -> fManager.addClassTraceHandler("selveria.cfmu.map.NoSuchClass"));

    ClassTraceHandler handler = fManager.addClassTraceHandler("org.example.Tracing");
    assertEquals("Log4J", handler.getType());
    handler.setLogEnabled(true);
    assertTrue(org.apache.log4j.Logger.getLogger("org.example.Tracing").isDebugEnabled());
  }

  @Test
  void libraryTracingIsForwardedToLog4jOnlyWhenOn() {
    List<String> forwarded = new ArrayList<>();
    // The appender on the log4j logger LuciadMap collects the level and message of every forwarded
    // record.
    org.apache.log4j.Logger.getLogger("LuciadMap").addAppender(new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent aEvent) {
        forwarded.add(aEvent.getLevel() + " " + aEvent.getMessage());
      }

      @Override
      public void close() {
      }

      @Override
      public boolean requiresLayout() {
        return false;
      }
    });
    ClassTraceHandler handler = fManager.addClassTraceHandler("com.luciad.example.Painter");
    java.util.logging.Logger library = java.util.logging.Logger.getLogger("com.luciad.example.Painter");

    assertEquals("Luciad", handler.getType());
    handler.setLogEnabled(true);
    // fine arrives at log4j as DEBUG and warning as WARN; once the handler is switched off, even
    // severe is not forwarded.
    library.fine("painted");
    library.warning("slow");
    handler.setLogEnabled(false);
    library.severe("not shown");

    assertEquals(List.of("DEBUG painted", "WARN slow"), forwarded);
  }
}
