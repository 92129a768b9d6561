package com.luciad.util;

/**
 * Log listener that writes to the console: out, debug and event go to standard output, warn and
 * fail to standard error, each with its own prefix.
 */
public class TLcdSystemLog implements ILcdLogListener {

  /**
   * Print the given message to standard output.
   *
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void out(String aMessage) {
    // The concatenation prints a null message as "null".
    System.out.println("" + aMessage);
  }

  /**
   * Print the given message to standard output. The Object is included to identify
   * the originating class.
   *
   * @param aObject An instance to identify the originating class.
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void out(Object aObject, String aMessage) {
    out(getObjectMessage(aObject) + ": " + aMessage);
  }

  /**
   * Print the given message to standard error.
   *
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void fail(String aMessage) {
    System.err.println("FAILED: " + aMessage);
  }

  /**
   * Print the given message to standard error. The Object is included to identify
   * the failure.
   *
   * @param aObject An instance to identify the originating class.
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void fail(Object aObject, String aMessage) {
    fail(getObjectMessage(aObject) + ": " + aMessage);
  }

  /**
   * Log the given message as a Warning.
   *
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void warn(String aMessage) {
    System.err.println("WARNING: " + aMessage);
  }

  /**
   * Log the given message as a Warning. The Object is included to give additional
   * information about the occurrence.
   *
   * @param aObject An instance to identify the originating class.
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void warn(Object aObject, String aMessage) {
    warn(getObjectMessage(aObject) + ": " + aMessage);
  }

  /**
   * Log the given message as a Debug.
   *
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void debug(String aMessage) {
    System.out.println("DEBUG: " + aMessage);
  }

  /**
   * Log the given message as a Debug. The Object is included to give additional
   * information about the occurrence.
   *
   * @param aObject An instance to identify the originating class.
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void debug(Object aObject, String aMessage) {
    debug(getObjectMessage(aObject) + ": " + aMessage);
  }

  /**
   * Log the given message as an Event.
   *
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void event(String aMessage) {
    System.out.println("EVENT: " + aMessage);
  }

  /**
   * Log the given message as an Event. The Object is included to give additional
   * information about the occurrence.
   *
   * @param aObject An instance to identify the originating class.
   * @param aMessage Additional user-defined message.
   */
  @Override
  public void event(Object aObject, String aMessage) {
    event(getObjectMessage(aObject) + ": " + aMessage);
  }

  protected static String getObjectMessage(Object aObject) {
    // Throws NullPointerException when aObject is null, so every method taking an object needs a
    // non-null one.
    String instance_name = aObject.getClass().getName();
    int index = instance_name.lastIndexOf(".");
    // Keeps the text after the last dot, e.g. "com.luciad.util.TLcdSystemLog" gives
    // "TLcdSystemLog". A nested class keeps its "$", as in "Outer$Inner". With no package,
    // lastIndexOf returns -1 and the whole name is kept.
    return instance_name.substring(index+1);
  }
}
