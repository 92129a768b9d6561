package com.luciad.view.gxy.asynchronous.manager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A paint hint consists of a range of properties relating to the asynchronous paint queue.
 */
public class TLcdGXYAsynchronousPaintHint {

  private Map<String, Combinable> fProperties;

  /**
   * Default constructor.
   */
  public TLcdGXYAsynchronousPaintHint() {
    fProperties = new HashMap<String, Combinable>();
  }

  /**
   * Returns a property that limits the range of possible border factor values.
   *
   * @return a range of possible border factor values. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Range getBorderFactor() {
    Map<String, Combinable> properties = getProperties();
    // A property that was never put into the map gives null, which means the hint places no limit
    // on that value.
    return (Range) properties.get("borderFactor");
  }

  /**
   * Returns a property that limits the range of possible skip delay values.
   *
   * @return a range of possible skip delay values. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Range getSkipDelay() {
    Map<String, Combinable> properties = getProperties();
    return (Range) properties.get("skipDelay");
  }

  /**
   * Returns a property that limits the range of possible synchronous delay values.
   *
   * @return a range of possible synchronous delay values. A property value will be combined with other
   *         property values of the same type. Several property values
   *         can be combined if they can overlap.
   */
  public Range getSynchronousDelay() {
    Map<String, Combinable> properties = getProperties();
    return (Range) properties.get("synchronousDelay");
  }

  /**
   * Returns a property that limits the range of possible painting modes.
   *
   * @return a range of possible painting modes. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Choice getPaintingMode()
  {
    Map<String, Combinable> properties = getProperties();
    return (Choice) properties.get("paintingMode");
  }

  /**
   * Returns a property that limits the range of possible thread priorities.
   *
   * @return a range of possible thread priority values. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Range getThreadPriority() {
    Map<String, Combinable> properties = getProperties();
    return (Range) properties.get("threadPriority");
  }

  /**
   * Returns a property that limits the range of possible intermediate update ranges.
   *
   * @return a range of possible intermediate update ranges. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Range getIntermediateUpdateRange() {
    Map<String, Combinable> properties = getProperties();
    return (Range) properties.get("intermediateUpdateRange");
  }

  /**
   * Returns a property that limits whether interruption of painting is allowed.
   *
   * @return a choice of the allowed values for interrupting the painting.
   */
  public Choice getInterruptPainting() {
    Map<String, Combinable> properties = getProperties();
    return (Choice) properties.get("interruptPainting");
  }

  /**
   * Returns a property that limits the range of possible interrupt modes.
   *
   * @return a range of possible interrupt modes. A property value will be combined with other
   *         property values of the same type (if there are other paint hints of the same type). Several property values
   *         can be combined if they can overlap.
   */
  public Choice getInterruptMode() {
    Map<String, Combinable> properties = getProperties();
    return (Choice) properties.get("interruptMode");
  }

  /**
   * Returns the internal map with paint hint properties.
   * The map can be modified, which can be used
   * to allow the paint hint to allow other paint property values that are possible.
   *
   * @return the map with the properties of this paint hint
   */
  public Map<String, Combinable> getProperties() {
    // The live map is returned, not a copy, so callers can add or replace properties and the typed
    // getters above will see the change.
    return fProperties;
  }

  /**
   * Returns a string representation of this paint hint.
   *
   * @return a textual representation of this paint hint
   */
  @Override
  public String toString() {
    StringBuilder result = new StringBuilder();
    result.append(getClass().getSimpleName()).append(":");

    Set<Map.Entry<String, Combinable>> entries = getProperties().entrySet();
    for (Map.Entry<String, Combinable> entry : entries) {
      result.append(entry.getKey()).append("[");
      Object value = entry.getValue();
      if (value == null) {
        value = "null";
      }
      // Null values are shown as "null" so that an entry kept only to record an absent property
      // does not break the text output.
      result.append(value.toString());
      result.append("]");
    }
    return result.toString();
  }

  /**
   * An object of this class represents a range of possible property values.
   */
  public static class Range implements Combinable {

    private double minimumValue;
    private double maximumValue;

    /**
     * Creates a range of possible values, starting from the given smallest value up to and including the given largest value.
     *
     * @param aMinimumValue the smallest possible value in the range
     * @param aMaximumValue the largest possible value in the range (must be larger than or equal to <code>aMinimumValue</code>)
     */
    public Range(double aMinimumValue, double aMaximumValue) {
      // Equal bounds are allowed, so a range can pin a property to one exact value; for example,
      // Range(2, 2) allows only 2.
      if (aMinimumValue > aMaximumValue)
        throw new IllegalArgumentException("The minimum value [" + aMinimumValue + "] must be smaller the or equal to the maximum value [" + aMaximumValue + "]");
      this.minimumValue = aMinimumValue;
      this.maximumValue = aMaximumValue;
    }

    /**
     * Returns the smallest possible value in the range.
     *
     * @return the smallest possible value in the range.
     */
    public double getMinimumValue() {
      return minimumValue;
    }

    /**
     * Returns the largest possible value in the range.
     *
     * @return the largest possible value in the range
     */
    public double getMaximumValue() {
      return maximumValue;
    }

    /**
     * Creates a new range of possible values, which is the intersection of this range and the given other range.
     *
     * @param aOtherProperty another range of possible values that should be applied on this value
     */
    @Override
    public Combinable combine(Combinable aOtherProperty) {
      if (aOtherProperty instanceof Range) {
        return intersect((Range) aOtherProperty);
      }
      // Combining with a different kind of property gives null, the same result as two ranges with
      // no overlap.
      return null;
    }

    private Range intersect(Range aRangeProperty) {
      // Bounds are inclusive, so ranges that only touch still overlap; for example, [0, 5] with
      // [5, 9] gives [5, 5], while [0, 5] with [6, 9] gives null.
      if (minimumValue > aRangeProperty.getMaximumValue() ||
          maximumValue < aRangeProperty.getMinimumValue() ||
          aRangeProperty.getMinimumValue() > maximumValue ||
          aRangeProperty.getMaximumValue() < aRangeProperty.getMinimumValue()) {
        return null;
      }

      // The intersection keeps the larger minimum and the smaller maximum; for example, [1, 10]
      // with [4, 20] gives [4, 10].
      return new Range(Math.max(minimumValue, aRangeProperty.getMinimumValue()),
                       Math.min(maximumValue, aRangeProperty.getMaximumValue()));
    }

    /**
     * Returns a string representation of this property value.
     */
    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append(getClass().getSimpleName()).append(":");

      result.append("minimumValue[").append(minimumValue).append("]");
      result.append("maximumValue[").append(maximumValue).append("]");

      return result.toString();
    }
  }

  /**
   * A class which represents a property value that can be one of a number of possible values.
   */
  public static class Choice implements Combinable {

    /**
     * A set is used so that duplicate possible values are stored only once.
     */
    private Set<Object> possibleValues = new HashSet<Object>();

    /**
     * Creates a possible value property from a collection of possible values.
     *
     * @param aPossibleValues a collection of possible values for this property
     */
    public Choice(Set<?> aPossibleValues) {
      this.possibleValues.addAll(aPossibleValues);
    }

    /**
     * Creates a possible value property from a collection of possible values.
     *
     * @param aPossibleValues a list of possible values for this property
     */
    public Choice(Object... aPossibleValues) {
      // Calling with no arguments gives an empty choice, and combining it with any other choice
      // always gives null.
      if (aPossibleValues.length != 0) {
        this.possibleValues.addAll(Arrays.asList(aPossibleValues));
      }
    }

    /**
     * Returns a set of all possible values for this property.
     *
     * @return a collection of possible values for this property
     */
    public Set<Object> getPossibleValues() {
      // Callers get a read-only view, so the possible values can only be set through a
      // constructor.
      return Collections.unmodifiableSet(possibleValues);
    }

    /**
     * Creates a new value property containing only values that are in both this and the property value.
     *
     * @param aOtherProperty value property for which we want to select the common values with this property.
     *
     * @return A possible value property with only values in common with the property value, or <code>null</code> if the
     *         property value was not a possible value property or if no values were held in common.
     */
    @Override
    public Combinable combine(Combinable aOtherProperty) {
      if (aOtherProperty instanceof Choice) {
        return intersect((Choice) aOtherProperty);
      }
      return null;
    }

    private Choice intersect(Choice aChoiceProperty) {
      Set<Object> commonValues = new HashSet<Object>();
      Set<Object> values = aChoiceProperty.getPossibleValues();

      for (Object value : possibleValues) {
        // Membership uses equals and hashCode of the values, so values of different types that are
        // not equal are never treated as shared.
        if (values.contains(value)) {
          commonValues.add(value);
        }
      }

      // An empty intersection is returned as null rather than as an empty choice, matching the
      // failure result of combine.
      if (!commonValues.isEmpty()) {
        return new Choice(commonValues);
      }
      return null;
    }

    /**
     * Returns a string representation of this property value.
     */
    @Override
    public String toString() {
      StringBuilder result = new StringBuilder();
      result.append(getClass().getSimpleName()).append(":");

      // The field is set when declared and never reassigned, so this check always passes.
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

  /**
   * Combinable properties are used in paint hints. They are combined with each other through the
   * {@link #combine(Combinable)} method.
   */
  public static interface Combinable {

    /**
     * Applies a property value to this property value.
     *
     * @param aOtherProperty the property value to be applied on this property value
     *
     * @return the combination of both property values, or <code>null</code> if the two property values could not be applied.
     */
    public Combinable combine(Combinable aOtherProperty);

  }
}
