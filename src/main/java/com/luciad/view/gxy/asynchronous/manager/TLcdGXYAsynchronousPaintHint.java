/*
 * Holds hints for an asynchronous paint queue as a map from string keys to Combinable values, with
 * typed getters and setters for the eight keys declared below. Each value can be combined with
 * another of the same kind: Range intersects numeric intervals, Choice intersects sets of allowed
 * values, and EqualsCombinable keeps a value only when both sides are equal. Combining returns
 * null when the kinds differ or nothing is shared, so callers must treat null as having no common
 * value. The property map is mutable and shared by all accessors, so a value written by any route
 * is seen by every getter and by toString.
 */
package com.luciad.view.gxy.asynchronous.manager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * <p>
 * This class acts as hints for the asynchronous paint queue. Each property can have one or more
 * possible values.
 * </p>
 * <p>
 * A possible value for a property can be any implementation of
 * {@link com.luciad.view.gxy.asynchronous.manager.TLcdGXYAsynchronousPaintHint.Combinable}.
 * </p>
 */
public class TLcdGXYAsynchronousPaintHint {

  /**
   * Key of the Choice indicating how the asynchronous paint queue must paint the layer content.
   */
  public static final String PAINTING_MODE_KEY = "paintingMode";

  /**
   * Key of the Range for the border factor.
   */
  public static final String BORDER_FACTOR_KEY = "borderFactor";

  /**
   * Key of the Range for the skip delay.
   */
  public static final String SKIP_DELAY_KEY = "skipDelay";

  /**
   * Key of the Range for the synchronous delay.
   */
  public static final String SYNCHRONOUS_DELAY_KEY = "synchronousDelay";

  /**
   * Key of the Range for the thread priority of the paint queue.
   */
  public static final String THREAD_PRIORITY_KEY = "threadPriority";

  /**
   * Key of the Range for the intermediate update range.
   */
  public static final String INTERMEDIATE_UPDATE_RANGE_KEY = "intermediateUpdateRange";

  /**
   * Key of the Choice indicating whether the painting can be interrupted.
   */
  public static final String INTERRUPT_PAINTING_KEY = "interruptPainting";

  /**
   * Key of the Choice for the interrupt mode.
   */
  public static final String INTERRUPT_MODE_KEY = "interruptMode";

  /**
   * Backing store for every hint; the typed accessors all go through getProperties, so a value put
   * straight into this map under one of the keys is returned by the matching getter.
   */
  private Map<String, Combinable> fProperties = new HashMap<String, Combinable>();

  /**
   * Returns null when no painting mode was set; the cast throws ClassCastException if a value that
   * is not a Choice was put under this key directly in the map.
   */
  public Choice getPaintingMode() {
    return (Choice) getProperties().get(PAINTING_MODE_KEY);
  }

  public void setPaintingMode(Choice aPaintingMode) {
    getProperties().put(PAINTING_MODE_KEY, aPaintingMode);
  }

  /**
   * Like the other Range getters, this returns null when unset and throws ClassCastException if a
   * value of another type sits under the key.
   */
  public Range getBorderFactor() {
    return (Range) getProperties().get(BORDER_FACTOR_KEY);
  }

  public void setBorderFactor(Range aBorderFactor) {
    getProperties().put(BORDER_FACTOR_KEY, aBorderFactor);
  }

  public Range getSkipDelay() {
    return (Range) getProperties().get(SKIP_DELAY_KEY);
  }

  public void setSkipDelay(Range aSkipDelay) {
    getProperties().put(SKIP_DELAY_KEY, aSkipDelay);
  }

  public Range getSynchronousDelay() {
    return (Range) getProperties().get(SYNCHRONOUS_DELAY_KEY);
  }

  public void setSynchronousDelay(Range aSynchronousDelay) {
    getProperties().put(SYNCHRONOUS_DELAY_KEY, aSynchronousDelay);
  }

  public Range getThreadPriority() {
    return (Range) getProperties().get(THREAD_PRIORITY_KEY);
  }

  public void setThreadPriority(Range aThreadPriority) {
    getProperties().put(THREAD_PRIORITY_KEY, aThreadPriority);
  }

  public Range getIntermediateUpdateRange() {
    return (Range) getProperties().get(INTERMEDIATE_UPDATE_RANGE_KEY);
  }

  public void setIntermediateUpdateRange(Range aIntermediateUpdateRange) {
    getProperties().put(INTERMEDIATE_UPDATE_RANGE_KEY, aIntermediateUpdateRange);
  }

  public Choice getInterruptPainting() {
    return (Choice) getProperties().get(INTERRUPT_PAINTING_KEY);
  }

  public void setInterruptPainting(Choice aInterruptPainting) {
    getProperties().put(INTERRUPT_PAINTING_KEY, aInterruptPainting);
  }

  public Choice getInterruptMode() {
    return (Choice) getProperties().get(INTERRUPT_MODE_KEY);
  }

  public void setInterruptMode(Choice aInterruptMode) {
    getProperties().put(INTERRUPT_MODE_KEY, aInterruptMode);
  }

  /**
   * Returns the live map, not a copy, so changes made through it affect all getters and setters.
   */
  public Map<String, Combinable> getProperties() {
    return fProperties;
  }

  public String toString() {
    StringBuffer result = new StringBuffer();
    result.append(getClass().getSimpleName()).append(":");
    // Entry order follows the HashMap and is not fixed, so the text may list the same properties
    // in a different order.
    Set<Map.Entry<String, Combinable>> entries = getProperties().entrySet();
    for (Map.Entry<String, Combinable> entry : entries) {
      result.append(entry.getKey()).append("[");
      Object value = entry.getValue();
      // A null value stored in the map is printed as "null" instead of throwing.
      if (value == null) {
        value = "null";
      }
      result.append(value.toString());
      result.append("]");
    }
    return result.toString();
  }

  /**
   * A property value that can be combined with another one. Combining returns <code>null</code>
   * when the two values have nothing in common.
   */
  public interface Combinable {

    /**
     * Implementations return null when aOtherProperty is of another type or when the two values
     * share nothing.
     */
    Combinable combine(Combinable aOtherProperty);
  }

  /**
   * A range of values between a minimum and a maximum value. Combining two ranges yields their intersection.
   */
  public static class Range implements Combinable {

    private double minimumValue;
    private double maximumValue;

    public Range(double aMinimumValue, double aMaximumValue) {
      // Equal bounds are allowed and give a single-point range; new Range(2, 1) throws
      // IllegalArgumentException.
      if (aMinimumValue > aMaximumValue) {
        throw new IllegalArgumentException("The minimum value [" + aMinimumValue + "] must be smaller the or equal to the maximum value [" + aMaximumValue + "]");
      }
      minimumValue = aMinimumValue;
      maximumValue = aMaximumValue;
    }

    public double getMinimumValue() {
      return minimumValue;
    }

    public double getMaximumValue() {
      return maximumValue;
    }

    public Combinable combine(Combinable aOtherProperty) {
      if (aOtherProperty instanceof Range) {
        return intersect((Range) aOtherProperty);
      } else {
        return null;
      }
    }

    private Range intersect(Range aRange) {
      // Disjoint ranges give null: for [0,1] and [2,3], the maximum 1 is below the other minimum
      // 2. Touching ranges such as [0,1] and [1,2] pass and yield [1,1].
      if (minimumValue > aRange.getMaximumValue() || maximumValue < aRange.getMinimumValue()) {
        return null;
      }
      if (aRange.getMinimumValue() > maximumValue || aRange.getMaximumValue() < aRange.getMinimumValue()) {
        return null;
      }
      // Example: [0,5] with [3,8] gives max(0,3)=3 and min(5,8)=5, so [3,5]; the new Range's bound
      // check holds because disjoint cases returned earlier.
      return new Range(Math.max(minimumValue, aRange.getMinimumValue()), Math.min(maximumValue, aRange.getMaximumValue()));
    }

    public String toString() {
      StringBuffer result = new StringBuffer();
      result.append(getClass().getSimpleName()).append(":");
      result.append("minimumValue[").append(minimumValue).append("]");
      result.append("maximumValue[").append(maximumValue).append("]");
      return result.toString();
    }
  }

  public static class Choice implements Combinable {

    /**
     * Being a set, duplicate values collapse; values are copied in by the constructors, so later
     * changes to a passed Set do not reach this Choice.
     */
    private Set<Object> possibleValues = new HashSet<Object>();

    /**
     * Passing null throws NullPointerException from addAll.
     */
    public Choice(Set<?> aPossibleValues) {
      possibleValues.addAll(aPossibleValues);
    }

    /**
     * With no arguments the Choice is empty, and combining an empty Choice with anything returns
     * null because the intersection is empty.
     */
    public Choice(Object... aPossibleValues) {
      if (aPossibleValues.length != 0) {
        possibleValues.addAll(Arrays.asList(aPossibleValues));
      }
    }

    /**
     * A read-only view; callers cannot add or remove values through it.
     */
    public Set<Object> getPossibleValues() {
      return Collections.unmodifiableSet(possibleValues);
    }

    public Combinable combine(Combinable aOtherProperty) {
      if (aOtherProperty instanceof Choice) {
        return intersect((Choice) aOtherProperty);
      } else {
        return null;
      }
    }

    /**
     * Example: {A,B,C} combined with {B,D} keeps only B and returns a Choice of {B}; membership
     * uses equals and hashCode of the values.
     */
    private Choice intersect(Choice aChoiceProperty) {
      Set<Object> possibleValues = new HashSet<Object>();
      Set<Object> values = aChoiceProperty.getPossibleValues();
      for (Object value : this.possibleValues) {
        if (values.contains(value)) {
          possibleValues.add(value);
        }
      }
      // An empty intersection is reported as null rather than as an empty Choice, matching the
      // Combinable rule.
      if (possibleValues.isEmpty()) {
        return null;
      } else {
        return new Choice(possibleValues);
      }
    }

    public String toString() {
      StringBuffer result = new StringBuffer();
      result.append(getClass().getSimpleName()).append(":");
      if (possibleValues != null) {
        result.append("Possible values[");
        for (Object value : possibleValues) {
          if (value == null) {
            value = "null";
          }
          result.append("[").append(value.toString()).append("]");
        }
        result.append("]");
      }
      return result.toString();
    }
  }

  public static class EqualsCombinable implements Combinable {

    /**
     * May be null; null delegates are compared as equal to each other in intersectDelegates.
     */
    private Object delegate;

    public EqualsCombinable(Object aDelegate) {
      delegate = aDelegate;
    }

    public Object getDelegate() {
      return delegate;
    }

    public Combinable combine(Combinable aOtherProperty) {
      if (aOtherProperty instanceof EqualsCombinable) {
        return intersectDelegates((EqualsCombinable) aOtherProperty);
      } else {
        return null;
      }
    }

    private EqualsCombinable intersectDelegates(EqualsCombinable aEqualsCombinableProperty) {
      // Equality uses the delegate's own equals, so the result reuses this side's delegate; for
      // example "a" with "a" yields a new EqualsCombinable holding "a", while "a" with "b" yields
      // null.
      if (delegate != null && delegate.equals(aEqualsCombinableProperty.getDelegate())) {
        return new EqualsCombinable(delegate);
      } else if (delegate == null && aEqualsCombinableProperty.getDelegate() == null) {
        return new EqualsCombinable(null);
      } else {
        return null;
      }
    }

    public String toString() {
      StringBuffer result = new StringBuffer();
      result.append(getClass().getSimpleName()).append(":");
      // A null delegate is shown as "null" so toString never throws.
      String text = this.delegate != null ? this.delegate.toString() : "null";
      result.append("delegate[").append(text).append("]");
      return result.toString();
    }
  }
}
