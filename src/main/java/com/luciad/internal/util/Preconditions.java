package com.luciad.internal.util;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.EventQueue;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.MemoryUsage;
import java.util.Collection;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

/**
 * Complements java.util.Objects with additional precondition and utility methods.
 * This class is not meant to be instantiated.
 */
public class Preconditions {
  /**
   * Created before the static blocks below, because the first of them logs through it.
   */
  private static final Logger logger = LoggerFactory.getLogger(Preconditions.class);

  /** Whether slow assertions were disabled through the system property. */
  public final static boolean slowAssertsDisabled = Boolean.parseBoolean(System.getProperty("com.luciad.slowAssertsDisabled", "false"));

  static {
    // Logged once, at class initialization, so the effect of the system property shows up in the
    // log.
    if (slowAssertsDisabled) {
      logger.info("Slow asserts are disabled (com.luciad.slowAssertsDisabled)");
    }
  }

  /** Whether assertions are enabled for this class. */
  public final static boolean assertionsEnabled;
  static {
    // Starts false so that, when assertions are disabled, the assert below is skipped and the flag
    // stays false.
    boolean flag = false;

    // The assignment inside the assert only runs when assertions are enabled.
    //noinspection UnusedAssignment
    assert flag = true;

    // Fixed once per class load; enabling assertions later at runtime does not change it.
    assertionsEnabled = flag;
  }

  /**
   * This should only be called on the EDT. Throws an
   * IllegalStateException when it is not called on the EDT.
   */
  public static void checkEventDispatchThread() {
    // Fails fast instead of letting Swing state be touched from another thread.
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("This method should be called from the Event Dispatch Thread. Instead, it is being called on " + Thread.currentThread().getName() + ".");
    }
  }

  /**
   * Show a warning if not triggered on the EDT.
   * @param aLogger the logger for which the warning will be logged.
   */
  public static void warnIfNotEventDispatchThread(Logger aLogger) {
    if (!EventQueue.isDispatchThread()) {
      // The exception is only used to capture the stack; it is logged with the warning, never
      // thrown.
      Exception e = new Exception("This method should be called from the Event Dispatch Thread. Instead, it is being called on " + Thread.currentThread().getName() + ".");
      StackTraceElement[] stackTrace = e.getStackTrace();
      String msg;
      // Index 0 is this method itself, so index 1 is the caller that broke the EDT rule.
      if (stackTrace.length > 1) {
        StackTraceElement nonESstackTraceElement = stackTrace[1];
        String methodName = nonESstackTraceElement.getMethodName();
        msg = "The method '" + nonESstackTraceElement.getClassName() + "#" + methodName + "' should be called from the Event Dispatch Thread. Instead, it is being called on " + Thread.currentThread().getName() + ".";
      } else {
        //well... lets simply use the default message.
        msg = "This method should be called from the Event Dispatch Thread. Instead, it is being called on " + Thread.currentThread().getName() + ".";
      }
      aLogger.warn(msg, e);
    }
  }

  /**
   * Prevent instantiation.
   */
  protected Preconditions() {
  }

  /**
   * Returns the argument so it can be checked and assigned in one expression; a null message gives
   * an exception without a message.
   */
  public static <T> T requireNonNull(T obj, String message) {
    if (message != null) {
      Objects.requireNonNull(obj, message);
    } else {
      Objects.requireNonNull(obj);
    }
    return obj;
  }

  public static <T> T requireNonNull(T obj) {
    return requireNonNull(obj, null);
  }

  /**
   * Checks that the argument is not null; a null message gives an exception without a message.
   *
   * @return the argument, so it can be checked and assigned in one expression
   * @throws NullPointerException if the argument is null
   */
  public static <T> T checkNotNull(T obj, String message) {
    return requireNonNull(obj, message);
  }

  public static void checkTrue(boolean predicate, String message) {
    if (!predicate) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * The supplier is only called on failure, so building an expensive message costs nothing on the
   * success path.
   */
  public static void checkTrueLazy(boolean predicate, Supplier<String> messageSupplier) {
    if (!predicate) {
      throw new IllegalArgumentException(messageSupplier.get());
    }
  }

  public static void checkFalse(boolean predicate, String message) {
    if (predicate) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkEqual(long x, long y, String message) {
    if (x != y) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Two nulls count as equal; a null on one side only fails without calling equals.
   */
  public static void checkEquals(Object o1, Object o2, String message) {
    if (o1 == null) {
      if (o2 != null) {
        throw new IllegalArgumentException(message);
      }
    } else if (!o1.equals(o2)) {
      throw new IllegalArgumentException(message);
    }
  }

  /**
   * Mirrors checkEquals: two nulls count as equal and therefore fail here.
   */
  public static void checkNotEquals(Object o1, Object o2, String message) {
    if (o1 == null) {
      if (o2 == null) {
        throw new IllegalArgumentException(message);
      }
    } else if (o1.equals(o2)) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkNotEqual(long x, long y, String message) {
    if (x == y) {
      throw new IllegalArgumentException(message);
    }
  }

  public static void checkNonNegative(int aInt) {
    checkNonNegative(aInt, null);
  }

  public static void checkNonNegative(int aInt, String message) {
    if (aInt < 0) {
      // A null message gives an exception without a message rather than the text "null".
      throw message == null ? new IllegalArgumentException() : new IllegalArgumentException(message);
    }
  }

  /**
   * Check if the String is not null nor blank.
   * Throws NullPointerException if it is null, IllegalArgumentException if it is blank.
   * @param aString the String to test.
   */
  public static void checkNotBlank(String aString) {
    checkNotBlank(aString, null);
  }

  /**
   * Check if the String is not null nor blank.
   * Throws NullPointerException if it is null, IllegalArgumentException if it is blank.
   * @param aString the String to test.
   * @param aName  the name of the String to test, used as exception message.
   */
  public static void checkNotBlank(String aString, String aName) {
    // A null string fails here with NullPointerException, before trim is reached.
    requireNonNull(aString, aName);
    // Whitespace-only strings such as "  " count as blank.
    if (aString.trim().length() == 0) {
      throw new IllegalArgumentException(aName);
    }
  }

  /**
   * Check if the Collection is not null nor empty.
   * Throws NullPointerException if it is null, IllegalArgumentException if it is empty.
   * 
   * @param aCollection the collection to test.
   */
  public static void checkNotEmpty(Collection<?> aCollection) {
    checkNotEmpty(aCollection, null);
  }

  /**
   * Check if the Collection is not null nor empty.
   * Throws NullPointerException if it is null, IllegalArgumentException if it is empty.
   * 
   * @param aCollection the collection to test.
   * @param aMessage the message for the exception
   */
  public static void checkNotEmpty(Collection<?> aCollection, String aMessage) {
    // A null collection throws NullPointerException, not IllegalArgumentException.
    requireNonNull(aCollection, aMessage);
    if (aCollection.isEmpty()) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Check if the object is not null and is an instance of the given Class.
   * Throw IllegalArgumentException if it is null or not a instance.
   * @param aObj the object to check.
   * @param aClass the class it must be instance of.
   */
  public static void checkInstanceOf(Object aObj, Class aClass) {
    // The message is built eagerly, even when the check passes; aClass must not be null.
    checkInstanceOf(aObj, aClass, "Given object[" + aObj + "] is not instance of class[" + aClass.getName() + "]");
  }

  /**
   * Check if the object is not null and is an instance of the given Class.
   * Throw IllegalArgumentException if it is null or not a instance.
   * @param aObj the object to check.
   * @param aClass the class it must be instance of.
   * @param aMessage the message for the IllegalArgumentException.
   */
  public static void checkInstanceOf(Object aObj, Class aClass, String aMessage) {
    // Also accepts subclasses and implementors of aClass; null always fails.
    if (aObj == null || !aClass.isAssignableFrom(aObj.getClass())) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks that a value lies within a range.
   * @param aValue the value that must be between aFrom (inclusive) and aTo (exclusive).
   * @param aFrom the start value of the range
   * @param aTo the end value of the range
   * @throws IndexOutOfBoundsException if aValue is not in the range aFrom, aTo.
   */
  public static void checkInRange(int aValue, int aFrom, int aTo) {
    checkInRange(aValue, aFrom, aTo, aValue + " not between " + aFrom + " and " + aTo);
  }

  /**
   * Checks that the index is within the bounds of the provided array.
   *
   * @param aIndex the index to check.
   * @param aLength the length of the array.
   *
   * @throws IndexOutOfBoundsException if aIndex is not in the range [0, aLength-1].
   */
  public static void checkIndex(int aIndex, int aLength) {
    // aLength is exclusive, so a length of 0 rejects every index, and the message then shows [0,
    // -1].
    checkInRange(aIndex, 0, aLength, aIndex + " is outside range [0, " + (aLength -1) + "].");
  }

  /**
   * @param aValue the value that must be between aFrom (inclusive) and aTo (exclusive).
   * @param aFrom the start value of the range
   * @param aTo the end value of the range
   * @param aMessage the message for the IndexOutOfBoundsException
   * @throws IndexOutOfBoundsException if aValue is not in the range aFrom, aTo.
   */
  public static void checkInRange(int aValue, int aFrom, int aTo, String aMessage) {
    // aFrom is inclusive and aTo exclusive: for the range 2 to 5, the values 2, 3 and 4 pass.
    if (aValue < aFrom || aValue >= aTo) {
      throw new IndexOutOfBoundsException(aMessage);
    }
  }

  /**
   * A diagnostic string holding every live thread's stack followed by a heap summary.
   */
  public static String getThreadAndHeapDump() {
    StringBuilder sb = new StringBuilder();


    for (Map.Entry<Thread,StackTraceElement[]> threadEntry : Thread.getAllStackTraces().entrySet()) {
      sb.append("  Thread: ").append(threadEntry.getKey().getName()).append("\n");
      for (StackTraceElement stackTraceElement : threadEntry.getValue()) {
        sb.append("    ").append(stackTraceElement).append("\n");
      }
      sb.append("\n");
    }

    MemoryMXBean memoryMXBean = ManagementFactory.getMemoryMXBean();
    MemoryUsage heapUsage = memoryMXBean.getHeapMemoryUsage();
    // Bytes are converted to whole megabytes and truncated, for example 1610612736 bytes becomes
    // 1536.
    int useMB   = (int)(heapUsage.getUsed() / 1024. / 1024.);
    // getMax may be -1 when the maximum is undefined; that value then shows up here.
    int maxMB   = (int)(heapUsage.getMax()  / 1024. / 1024.);
    sb.append("Heap use: ").append(useMB).append(" of ").append(maxMB).append("MB");

    return sb.toString();
  }
}
