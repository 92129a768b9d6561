package com.luciad.internal.util;

import com.luciad.util.logging.ILcdLogger;

import java.awt.EventQueue;

/**
 * Helper class for checking runtime conditions.
 */
public class TLinCheck {

  protected TLinCheck() {
  }

  /**
   * Checks whether this method is called on the EDT. If true, does nothing, otherwise throws an exception.
   *
   * @throws IllegalStateException if currentThread is not the EDT.
   */
  public static void checkOnEventDispatchThread() {
    // Throws rather than logs, unlike warnIfNotEventDispatchThread.
    if (!EventQueue.isDispatchThread()) {
      throw new IllegalStateException("This method should be called from the Event Dispatch Thread");
    }
  }

  /**
   * Checks whether this method is called on the EDT. If true, does nothing, otherwise logs a warning.<br />
   * The warning includes an exception so that we can log a stack trace.
   *
   * @param aLogger the logger to use to report the warning.
   */
  public static void warnIfNotEventDispatchThread(ILcdLogger aLogger) {
    if (!EventQueue.isDispatchThread()) {
      Exception exception = new Exception("This method should be called from the Event Dispatch Thread.");
      StackTraceElement[] stackTrace = exception.getStackTrace();
      String message;
      // Index 0 is this method itself, so index 1 is the caller that broke the rule; without that
      // frame a generic message is used.
      if (stackTrace.length > 1) {
        final StackTraceElement element = stackTrace[1];
        String methodName = element.getMethodName();
        String className = element.getClassName();
        message = "The method '" + className + '#' + methodName + "' should be called from the Event Dispatch Thread.";
      } else {
        message = "This method should be called from the Event Dispatch Thread.";
      }
      // The exception is only passed along for its stack trace and is never thrown.
      aLogger.warn(message, exception);
    }
  }

  /**
   * Checks if a given object is not null. If no object was given, throws a NullPointerException with the accompanying error message.
   *
   * @param aToCheck The object to be checked if it is not null
   * @param aMessage The error message to be attached to the exception
   */
  public static void checkNotNull(Object aToCheck, String aMessage) {
    if (aToCheck == null) {
      // A null message gives an exception with no message rather than one whose message is the
      // text "null".
      throw aMessage == null ? new NullPointerException() : new NullPointerException(aMessage);
    }
  }

  /**
   * Checks if a given object is not null. If no object was given, throws a NullPointerException.
   *
   * @param aToCheck The object to be checked if it is not null
   */
  public static void checkNotNull(Object aToCheck) {
    checkNotNull(aToCheck, null);
  }

  /**
   * Checks if a given condition is true. If the condition is not true, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aToCheck The boolean value to be checked to be true.
   * @param aMessage The error message to be attached to the exception
   */
  public static void checkTrue(boolean aToCheck, String aMessage) {
    if (!aToCheck) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if a given condition is false. If the condition is not false, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aToCheck The boolean value to be checked to be false.
   * @param aMessage The error message to be attached to the exception
   */
  public static void checkFalse(boolean aToCheck, String aMessage) {
    if (aToCheck) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if two numbers are equal. If they are not, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aExpected The first number to be checked to be equal.
   * @param aActual   The second number to be checked to be equal.
   * @param aMessage  The error message to be attached to the exception
   */
  public static void checkEqual(long aExpected, long aActual, String aMessage) {
    // Compared as long, so int arguments are widened first and compared exactly.
    if (aExpected != aActual) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if two objects are equal. If they are not, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aExpected The first object to be checked to be equal.
   * @param aActual   The second object to be checked to be equal.
   * @param aMessage  The error message to be attached to the exception
   */
  public static void checkEqual(Object aExpected, Object aActual, String aMessage) {
    // Two nulls count as equal; a null expected and non-null actual fail.
    if (aExpected == null) {
      if (aActual != null) {
        throw new IllegalArgumentException(aMessage);
      }
    } else {
      if (!aExpected.equals(aActual)) {
        throw new IllegalArgumentException(aMessage);
      }
    }
  }

  /**
   * Checks if two objects are not equal. If they are, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aExpected The first object to be checked not to be equal.
   * @param aActual   The second object to be checked not to be equal.
   * @param aMessage  The error message to be attached to the exception
   */
  public static void checkNotEqual(Object aExpected, Object aActual, String aMessage) {
    if (aExpected == null) {
      if (aActual == null) {
        throw new IllegalArgumentException(aMessage);
      }
    } else {
      // Uses aExpected.equals, so an asymmetric equals can give a different result with the
      // arguments swapped.
      if (aExpected.equals(aActual)) {
        throw new IllegalArgumentException(aMessage);
      }
    }
  }

  /**
   * Checks if two numbers are not equal. If they are, throws a IllegalArgumentException with the accompanying error message.
   *
   * @param aExpected The first number to be checked not to be equal.
   * @param aActual   The second number to be checked not to be equal.
   * @param aMessage  The error message to be attached to the exception
   */
  public static void checkNotEqual(long aExpected, long aActual, String aMessage) {
    if (aActual == aExpected) {
      throw new IllegalArgumentException(aMessage);
    }
  }

  /**
   * Checks if a given number is not negative. If the number is negative, throws a IllegalArgumentException.
   *
   * @param aToCheck The number to be checked to not be negative.
   */
  public static void checkNotNegative(int aToCheck) {
    checkNotNegative(aToCheck, null);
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
