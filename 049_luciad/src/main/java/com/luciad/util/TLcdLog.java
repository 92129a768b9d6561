package com.luciad.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.logging.Logger;

/**
 * Simple debug-monitor that forwards messages to a log listener.
 * <p>
 * A TLcdLog provides a central and simple way to log messages in a LuciadLightspeed application. It provides basic operations to print (both conditional and
 * unconditional) messages.
 * </p>
 */
public class TLcdLog {

  /**
   * Switches the logging of trace messages on/off. <b>Use this in your code as the general switch for logging.</b>
   */
  public static boolean TRACEON = true;

  /**
   * Switches the logging of debug messages on/off. Il you want to use TLcdLog to print debug messages in your application only, use this static field.
   */
  public static boolean DEBUGON = true;

  /**
   * Switches the logging of event messages on/off. Event-messages are a kind of debug-messages that are used to switch all debugging instant with events
   * on specific moments. Switch this field you if you want this kind of logging off.
   * <p>Beware of the performance penalties that can be related to the debugging.</p>
   */
  public static boolean EVENTON = false;

  private static ILcdLogListener logListener = null;

  /**
   * Adds a listener that should be called when a log message is printed. Only the last added log listener affects the run time behavior; this method
   * behaves like {@link #setLogListener(ILcdLogListener)}.
   *
   * @param aLogListener a log listener lister.
   */
  public static void addLogListener(ILcdLogListener aLogListener) {
    setLogListener(aLogListener);
  }

  /**
   * Sets the listener that should be called when a log message is printed.
   *
   * @param aLogListener a log listener.
   */
  public static void setLogListener(ILcdLogListener aLogListener) {
    logListener = aLogListener;
    LcdLogHandler.setLogListener(aLogListener);
    // register the handler of the bridge on the com.luciad logger
    Logger logger = Logger.getLogger("com.luciad");
    logger.addHandler(LcdLogHandler.getInstance());
  }

  /**
   * Prints out the given string.
   * <p/>
   * This method will only print message if <code>TRACEON</code> is set to true.
   *
   * @param aString the string to be printed out.
   */
  public static synchronized void out(String aString) {
    if (TRACEON && logListener != null) {
      logListener.out(aString);
    }
  }

  /**
   * Prints out the given string including information about the trace's originating class.
   * <p/>
   * This method will only print message if <code>TRACEON</code> is set to true.
   *
   * @param aClassInstance the originating instance of <code>Object</code> class.
   * @param aString        the string to be printed out.
   */
  public static synchronized void out(Object aClassInstance, String aString) {
    if (TRACEON && logListener != null) {
      logListener.out(aClassInstance, aString);
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace.
   * <p/>
   * This method will only print the given stack trace if <code>TRACEON</code> is set to true.
   *
   * @param aThrowable the <code>Throwable</code> to be printed out.
   */
  public static synchronized void out(Throwable aThrowable) {
    if (TRACEON && logListener != null) {
      out(stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace including information about the trace's originating class.
   * <p/>
   * This method will only print the given stack trace if <code>TRACEON</code> is set to true.
   *
   * @param aSourceObject the originating instance of <code>Object</code> class.
   * @param aThrowable    the <code>Throwable</code> to be printed out.
   */
  public static synchronized void out(Object aSourceObject, Throwable aThrowable) {
    if (TRACEON && logListener != null) {
      out(aSourceObject, stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the given string.
   * <p/>
   * This method will only print when both <code>TRACEON</code> and <code>DEBUGON</code> are set to true.
   *
   * @param aString the string to be printed out.
   */
  public static synchronized void debug(String aString) {
    if (TRACEON && DEBUGON && logListener != null) {
      logListener.debug(aString);
    }
  }

  /**
   * Prints out the given string including information about the trace's originating class.
   * <p/>
   * This method will only print when both <code>TRACEON</code> and <code>DEBUGON</code> are set to true.
   *
   * @param aClassInstance the originating instance of <code>Object</code> class.
   * @param aString        the string to be printed out.
   */
  public static synchronized void debug(Object aClassInstance, String aString) {
    if (TRACEON && DEBUGON && logListener != null) {
      logListener.debug(aClassInstance, aString);
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace.
   * <p/>
   * This method will only print the given stack trace when both <code>TRACEON</code> and <code>DEBUGON</code> are set to true.
   *
   * @param aThrowable the <code>Throwable</code> to be printed out.
   */
  public static synchronized void debug(Throwable aThrowable) {
    if (TRACEON && DEBUGON && logListener != null) {
      debug(stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace including information about the trace's originating class.
   * <p/>
   * This method will only print the given stack trace when both <code>TRACEON</code> and <code>DEBUGON</code> are set to true.
   *
   * @param aSourceObject the originating instance of <code>Object</code> class.
   * @param aThrowable    the <code>Throwable</code> to be printed out.
   */
  public static synchronized void debug(Object aSourceObject, Throwable aThrowable) {
    if (TRACEON && DEBUGON && logListener != null) {
      debug(aSourceObject, stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the given string.
   * <p/>
   * This method will only print when both <code>TRACEON</code> and <code>EVENTON</code> are set to true.
   *
   * @param aString the string to be printed out.
   */
  public static synchronized void event(String aString) {
    if (TRACEON && EVENTON && logListener != null) {
      logListener.debug(aString);
    }
  }

  /**
   * Prints out the given string including information about the trace's originating class.
   * <p/>
   * This method will only print when both <code>TRACEON</code> and <code>EVENTON</code> are set to true.
   *
   * @param aClassInstance the originating instance of <code>Object</code> class.
   * @param aString        the string to be printed out.
   */
  public static synchronized void event(Object aClassInstance, String aString) {
    if (TRACEON && EVENTON && logListener != null) {
      logListener.debug(aClassInstance, aString);
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace.
   * <p/>
   * This method will only print the given stack trace when both <code>TRACEON</code> and <code>EVENTON</code> are set to true.
   *
   * @param aThrowable the <code>Throwable</code> to be printed out.
   */
  public static synchronized void event(Throwable aThrowable) {
    if (TRACEON && EVENTON && logListener != null) {
      event(stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace including information about the trace's originating class.
   * <p/>
   * This method will only print the given stack trace when both <code>TRACEON</code> and <code>EVENTON</code> are set to true.
   *
   * @param aSourceObject the originating instance of <code>Object</code> class.
   * @param aThrowable    the <code>Throwable</code> to be printed out.
   */
  public static synchronized void event(Object aSourceObject, Throwable aThrowable) {
    if (TRACEON && EVENTON && logListener != null) {
      event(aSourceObject, stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the given string.
   * <p/>
   * This method will always print out the given string.
   *
   * @param aString the string to be printed out.
   */
  public static synchronized void fail(String aString) {
    if (logListener != null) {
      logListener.fail(aString);
    }
  }

  /**
   * Prints out the given string including information about the trace's originating class.
   * <p/>
   * This method will always print out the given string.
   *
   * @param aClassInstance the originating instance of <code>Object</code> class.
   * @param aString        the string to be printed out.
   */
  public static synchronized void fail(Object aClassInstance, String aString) {
    if (logListener != null) {
      logListener.fail(aClassInstance, aString);
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace.
   * <p/>
   * This method will always print out the given stack trace.
   *
   * @param aThrowable the <code>Throwable</code> to be printed out.
   */
  public static synchronized void fail(Throwable aThrowable) {
    if (logListener != null) {
      fail(stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace including information about the trace's originating class.
   * <p/>
   * This method will always print out the given stack trace.
   *
   * @param aSourceObject the originating instance of <code>Object</code> class.
   * @param aThrowable    the <code>Throwable</code> to be printed out.
   */
  public static synchronized void fail(Object aSourceObject, Throwable aThrowable) {
    if (logListener != null) {
      fail(aSourceObject, stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the given string with a warning prefix including information about the trace's originating class.
   * <p/>
   * This method will always print out the given string.
   *
   * @param aClassInstance the originating instance of <code>Object</code> class.
   * @param aString        the string to be printed out.
   */
  public static synchronized void warn(Object aClassInstance, String aString) {
    if (logListener != null) {
      logListener.warn(aClassInstance, aString);
    }
  }

  /**
   * Prints out the given string with a warning prefix.
   * <p/>
   * This method will always print out the given string.
   *
   * @param aString the string to be printed out.
   */
  public static synchronized void warn(String aString) {
    if (logListener != null) {
      logListener.warn(aString);
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace including information about the trace's originating class with a warning prefix.
   * <p/>
   * This method will always print out the given stack trace.
   *
   * @param aSourceObject the originating instance of <code>Object</code> class.
   * @param aThrowable    the <code>Throwable</code> to be printed out.
   */
  public static synchronized void warn(Object aSourceObject, Throwable aThrowable) {
    if (logListener != null) {
      warn(aSourceObject, stackTraceToString(aThrowable));
    }
  }

  /**
   * Prints out the (string representation of the) given stack trace with a warning prefix.
   * <p/>
   * This method will always print out the given stack trace.
   *
   * @param aThrowable the <code>Throwable</code> to be printed out.
   */
  public static synchronized void warn(Throwable aThrowable) {
    if (logListener != null) {
      warn(stackTraceToString(aThrowable));
    }
  }

  /**
   * Returns String representation of stack trace. Prepares stacktrace situated in throwable object to be printed in string object.
   */
  private static synchronized String stackTraceToString(Throwable aThrowable) {
    StringWriter sw = new StringWriter();
    PrintWriter pw = new PrintWriter(sw);
    aThrowable.printStackTrace(pw);
    return sw.toString();
  }

}
