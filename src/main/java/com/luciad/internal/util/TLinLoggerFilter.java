package com.luciad.internal.util;

import java.util.WeakHashMap;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * The {@link Filter} used to filter messages in a logger.
 * The filter is based on the {@link LogRecord} parameters,
 * which are simply the objects involved in the record.
 * The filter will accept all <code>LogRecord</code>s whose
 * first parameter is one of the allowed objects.
 */
public class TLinLoggerFilter implements Filter {

  private static final Object ALLOWED_MARKER = new Object();
  /**
   * Weak keys let allowed objects be collected without removing them, after which their records
   * are no longer accepted.
   */
  private WeakHashMap<Object, Object> allowedObjects = new WeakHashMap<Object, Object>();

  public TLinLoggerFilter(Object aAllowedObject) {
    allowedObjects.put(aAllowedObject, ALLOWED_MARKER);
  }


  @Override
  public boolean isLoggable(LogRecord record) {
    // Records without parameters are always rejected; only the first parameter is checked.
    return (record.getParameters() != null) && (record.getParameters().length > 0) && (allowedObjects.containsKey(record.getParameters()[0]));
  }

  public void addAllowedObject(Object aAllowedObject) {
    allowedObjects.put(aAllowedObject, ALLOWED_MARKER);
  }

  public void removeAllowedObject(Object aAllowedObject) {
    allowedObjects.remove(aAllowedObject);
  }

  public boolean isAllowed(Object aObject) {
    return allowedObjects.containsKey(aObject);
  }

}
