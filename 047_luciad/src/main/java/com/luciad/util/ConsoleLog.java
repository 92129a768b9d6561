/*
 * Writes messages to the console: out, debug and event lines go to standard output, fail and warn
 * lines to standard error, each with its own prefix; every two-argument form prefixes the message
 * with the object's simple class name and delegates to the one-argument form.
 */
package com.luciad.util;

public class ConsoleLog implements MessageLog {
  @Override
  public void out(String aString) {
    System.out.println(""+aString);
  }

  @Override
  public void out(Object aObject, String aString) {
    out(simpleNameOf(aObject) + ": " + aString);
  }

  @Override
  public void fail(String aString) {
    System.err.println("FAILED: " + aString);
  }

  @Override
  public void fail(Object aObject, String aString) {
    fail(simpleNameOf(aObject) + ": " + aString);
  }

  @Override
  public void warn(String aString) {
    System.err.println("WARNING: " + aString);
  }

  @Override
  public void warn(Object aObject, String aString) {
    warn(simpleNameOf(aObject) + ": " + aString);
  }

  @Override
  public void debug(String aString) {
    System.out.println("DEBUG: " + aString);
  }

  @Override
  public void debug(Object aObject, String aString) {
    debug(simpleNameOf(aObject) + ": " + aString);
  }

  @Override
  public void event(String aString) {
    System.out.println("EVENT: " + aString);
  }

  @Override
  public void event(Object aObject, String aString) {
    event(simpleNameOf(aObject) + ": " + aString);
  }

  /**
   * Keeps the text after the last dot of the class name, so a class without a package keeps its
   * whole name (lastIndexOf gives -1, start 0); a null object throws from getClass.
   */
  protected static String simpleNameOf(Object aObject) {
    final String fullName = aObject.getClass().getName();
    return fullName.substring(fullName.lastIndexOf(".")+1);
  }
}
