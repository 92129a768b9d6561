package com.luciad.view.gxy.asynchronous.paintblock;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Describes a set of possible values that a hint can have.
 */
public class PossibleValuesHint implements Hint {

  private Set<Object> possibleValues = new HashSet<Object>();

  /**
   * Creates a new <code>PossibleValuesHint</code> with the given possible values.
   *
   * @param values a set of possible values that a hint can have
   */
  public PossibleValuesHint(Set<?> values) {
    // The values are copied, so later changes to the argument set have no effect here. A null set
    // throws.
    possibleValues.addAll(values);
  }

  /**
   * Creates a new <code>PossibleValuesHint</code> with the given possible values.
   *
   * @param values possible values that a hint can have
   */
  public PossibleValuesHint(Object... values) {
    // With no arguments this gives an empty hint. An empty hint intersects with nothing, because
    // its intersection is always empty.
    if (values.length != 0) possibleValues.addAll(Arrays.asList(values));
  }

  /**
   * Returns the possible values for this <code>Hint</code>.
   *
   * @return the possible values for this <code>Hint</code>.
   */
  public Set<Object> getPossibleValues() {
    return Collections.unmodifiableSet(possibleValues);
  }

  @Override
  public Hint intersect(Hint hint) {
    if (hint instanceof PossibleValuesHint) {
      return intersectPossibleValues((PossibleValuesHint) hint);
    }
    // Hints of different kinds never combine.
    return null;
  }

  private PossibleValuesHint intersectPossibleValues(PossibleValuesHint hint) {
    Set<Object> intersection = new HashSet<Object>();

    Set<Object> otherPossibleValues = hint.getPossibleValues();

    for (Object possibleValue : possibleValues) {
      if (otherPossibleValues.contains(possibleValue)) intersection.add(possibleValue);
    }

    // An empty intersection yields null rather than an empty hint, which matches the "no overlap"
    // contract of Hint. For example, {a,b} with {b,c} gives {b}, while {a} with {c} gives null.
    if (!intersection.isEmpty()) return new PossibleValuesHint(intersection);

    return null;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName()).append(":");

    if (possibleValues != null) {
      builder.append("Possible values[");
      for (Object possibleValue : possibleValues) {
        if (possibleValue == null) possibleValue = "null";
        builder.append("[").append(possibleValue.toString()).append("]");
      }
      builder.append("]");
    }
    return builder.toString();
  }
}
