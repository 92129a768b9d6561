package com.luciad.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The logging bridge hands each java.util.logging record to the log listener by level: FINEST to
 * debug, FINE..INFO to out, WARNING to warn, SEVERE to fail, with the first parameter as source.
 */
class LogBridgeHandlerTest {

  private final List<String> calls = new ArrayList<>();

  @AfterEach
  void clearListener() {
    LogBridgeHandler.setLogListener(null);
  }

  private ILcdLogListener recorder() {
    return (ILcdLogListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ILcdLogListener.class},
        (proxy, method, args) -> {
          calls.add(method.getName() + Arrays.toString(args));
          return null;
        });
  }

  private static LogRecord record(Level aLevel, String aMessage, Object... aParameters) {
    LogRecord record = new LogRecord(aLevel, aMessage);
    if (aParameters.length > 0) {
      record.setParameters(aParameters);
    }
    return record;
  }

  @Test
  void recordsGoToTheListenerByLevel() {
    LogBridgeHandler.setLogListener(recorder());
    LogBridgeHandler handler = LogBridgeHandler.getInstance();
    handler.setLevel(Level.ALL);
    handler.publish(record(Level.FINEST, "trace"));
    handler.publish(record(Level.INFO, "info", "source", "ignored"));
    handler.publish(record(Level.WARNING, "warning"));
    handler.publish(record(Level.SEVERE, "severe", "source"));
    assertEquals(List.of("debug[trace]", "out[source, info]", "warn[warning]", "fail[source, severe]"), calls);
  }

  @Test
  void recordsBelowTheHandlerLevelOrWithoutListenerAreDropped() {
    LogBridgeHandler handler = LogBridgeHandler.getInstance();
    handler.setLevel(Level.ALL);
    handler.publish(record(Level.SEVERE, "no listener yet"));
    LogBridgeHandler.setLogListener(recorder());
    handler.setLevel(Level.WARNING);
    handler.publish(record(Level.INFO, "below the level"));
    handler.publish(record(Level.WARNING, "kept"));
    assertEquals(List.of("warn[kept]"), calls);
  }
}
