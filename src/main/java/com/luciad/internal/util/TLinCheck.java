package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class TLinCheck {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory
      .getLogger(TLinCheck.class);

  /**
   * Take care when applying this optimization.
   * <p>
   * Use only when the code deployed by default could be considered ineffective
   * because of the current use
   * case of the software
   * <p>
   * Don't use when this would deploy software that is known to be flawed either
   * because of state of
   * development or because of our ability to assert proper use.
   * <p>
   * If the performance hits are considered acceptable then just remove
   * asserts, don't put code in here. If you
   * keep the code in there something might escape being left out.
   */
  public static final boolean SLOW_ASSERTS_DISABLED = Boolean.parseBoolean(
      System.getProperty("com.luciad.slowAssertsDisabled", "false"));

  /**
   * True only when assertions are enabled for this class. Callers can guard costly checks with it.
   */
  public static final boolean ASSERT_ENABLED;
  /**
   * Read once at class initialization. Changing assertion status later has no effect on
   * ASSERT_ENABLED.
   */
  private final static boolean assertionsOff =
      !TLinCheck.class.desiredAssertionStatus();

  // ASSERT_ENABLED can only be true when assert was enabled.
  static {
    // Logged once, when the class is loaded.
    if (SLOW_ASSERTS_DISABLED) {
      LOGGER.info("Slow asserts are disabled (com.luciad.slowAssertsDisabled)");
    }
    boolean assertOn = false;
    if (!assertionsOff) {
      assertOn = true;
      assert assertOn == true;
    }
    // Assigned exactly once, in the static initializer, as a final field requires.
    ASSERT_ENABLED = assertOn;
  }

  /**
   * Protected rather than private, so subclasses can still be declared.
   */
  protected TLinCheck() {
    /* Disable unintended construction. */
  }

  /**
   * Check if an object reference is {@code null}.
   *
   * @param aToCheck the object reference to check, must not be {@code null}
   * @param aMessage the detail message to be used in the event that a {@code
   *                 NullPointerException} is thrown
   * @return the object reference that was guaranteed not to be {@code null}
   */
  public static <T> T checkNotNull(T aToCheck, String aMessage) {
    // With a null message, the NullPointerException carries no detail message.
    if (aMessage != null) {
      return Objects.requireNonNull(aToCheck, aMessage);
    } else {
      return Objects.requireNonNull(aToCheck);
    }
  }

  /**
   * Check if an object reference is {@code null}.
   *
   * @param aToCheck the object reference to check, must not be {@code null}
   * @return the object reference that was guaranteed not to be {@code null}
   */
  public static <T> T checkNotNull(T aToCheck) {
    return checkNotNull(aToCheck, null);
  }

  /**
   * Check if a condition is {@code true}.
   *
   * @param aToCheck the condition to check, must be {@code true}
   * @param aMessage the detail message to be used in the event that a {@code
   *                 IllegalArgumentException} is thrown
   */
  public static void checkTrue(boolean aToCheck, String aMessage) {
    // A null aMessage yields an exception with a null message.
    if (!aToCheck) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Check if a condition is {@code false}.
   *
   * @param aToCheck the condition to check, must be {@code false}
   * @param aMessage the detail message to be used in the event that a {@code
   *                 IllegalArgumentException} is thrown
   */
  public static void checkFalse(boolean aToCheck, String aMessage) {
    if (aToCheck) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Check if two <code>long</code> values are equal.
   *
   * @param aExpected the expected value
   * @param aActual   the actual value
   * @param aMessage  the detail message to be used in the event that a {@code
   *                  IllegalArgumentException} is thrown
   */
  public static void checkEqual(long aExpected, long aActual, String aMessage) {
    // int arguments widen to long, so this also serves int comparisons.
    if (aExpected != aActual) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if a given number is not negative. If the number is negative, throws a IllegalArgumentException
   * with the accompanying error message.
   *
   * @param aToCheck The number to be checked to not be negative.
   * @param aMessage The error message to be attached to the exception.
   */
  public static void checkNotNegative(int aToCheck, String aMessage) {
    if (aToCheck < 0) {
      throw aMessage == null ? new IllegalArgumentException() : new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Produces an overview of the state of all running threads for debugging
   * purposes
   *
   * @return the thread dump
   */
  public static String getThreadDump() {
    StringBuilder builder = new StringBuilder();
    // Snapshot of the threads alive at this call. Some threads may report an empty stack, which
    // prints only the name line.
    Set<Map.Entry<Thread, StackTraceElement[]>> threads =
        Thread.getAllStackTraces().entrySet();
    for (Map.Entry<Thread, StackTraceElement[]> entry : threads) {
      builder.append("  Thread: ").append(entry.getKey().getName())
          .append("\n");
      StackTraceElement[] stackTrace = entry.getValue();
      for (StackTraceElement stackTraceElement : stackTrace) {
        builder.append("    ").append(stackTraceElement).append("\n");
      }
      builder.append("\n");
    }

    return builder.toString();
  }

  /**
   * Checks whether this method is called on the EDT. If true, does nothing, otherwise throws an exception.
   *
   * @throws IllegalStateException if currentThread is not the EDT.
   */
  public static void checkOnEventDispatchThread() {
    // Throws rather than logs.
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("This method should be called from the Event Dispatch Thread");
    }
  }

  /**
   * Checks if a given String is not null and not empty. If the String is null, throws a NullPointerException;
   * if it is empty or only contains whitespace, throws a IllegalArgumentException.
   *
   * @param aToCheck The String to be checked to not be empty.
   */
  public static void checkNotEmpty(String aToCheck) {
    checkNotEmpty(aToCheck, null);
  }

  /**
   * Checks if a given String is not null and not empty. If the String is null, throws a NullPointerException;
   * if it is empty or only contains whitespace, throws a IllegalArgumentException.
   * Both exceptions carry the accompanying error message.
   *
   * @param aToCheck The String to be checked to not be empty.
   * @param aMessage The error message to be attached to the exception.
   */
  public static void checkNotEmpty(String aToCheck, String aMessage) {
    checkNotNull(aToCheck, aMessage);
    // Whitespace-only strings fail too, since trim removes leading and trailing spaces.
    if(aToCheck.trim().length() == 0) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if a given object is instanceof a given class
   *
   * @param aObject   The object to be tested for its instanceof
   * @param aClass    The class instanceof to be tested
   */
  public static void checkInstanceOf(Object aObject, Class aClass) {
    // The message is built on every call, even when the check passes, so aObject.toString always
    // runs.
    checkInstanceOf(aObject, aClass, "Given object[" + aObject + "] is not instance of class[" + aClass.getName() + "]");
  }

  /**
   * Checks if a given object is instanceof a given class
   *
   * @param aObject   The object to be tested for its instanceof
   * @param aClass    The class instanceof to be tested
   * @param aMessage  The error message to be attached to the exception.
   */
  public static void checkInstanceOf(Object aObject, Class aClass, String aMessage) {
    // A null object always fails, even for Object.class.
    if(aObject == null || !aClass.isAssignableFrom(aObject.getClass())) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks whether a given index is bounded by a given lower and  upper bound.
   * If the index is not bounded, throws an IndexOutOfBoundsException with a default error message.
   *
   * @param aIndex      the index to check
   * @param aLowerBound the lower bound
   * @param aUpperBound the upper bound
   */
  public static void checkIndex(int aIndex, int aLowerBound, int aUpperBound) {
    checkIndex(aIndex, aLowerBound, aUpperBound,
               aIndex + " not between " + aLowerBound + " and " + aUpperBound);
  }

  /**
   * Checks whether a given index is bounded by a given lower and  upper bound.
   * If the index is not bounded, throws an IndexOutOfBoundsException with the accompanying error message.
   *
   * @param aIndex      the index to check
   * @param aLowerBound the lower bound
   * @param aUpperBound the upper bound
   * @param aMessage    The error message to be attached to the exception
   */
  public static void checkIndex(int aIndex, int aLowerBound, int aUpperBound, String aMessage) {
    // The lower bound is inclusive and the upper bound exclusive: index 5 with bounds 0 and 5
    // throws.
    if (aIndex < aLowerBound || aIndex >= aUpperBound) {
      throw new IndexOutOfBoundsException(aMessage);
    }
  }
}
