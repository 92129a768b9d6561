package com.luciad.view.gxy.asynchronous.paintblock;

/**
 * Describes a single value for a certain painting hint.
 */
public class SingleValueHint implements Hint {

  private Object value;

  /**
   * Creates a new <code>SingleValueHint</code> with the given value.
   *
   * @param value a value for a hint
   */
  public SingleValueHint(Object value) {
    this.value = value;
  }

  /**
   * Returns the value for this <code>Hint</code>.
   *
   * @return the value for this <code>Hint</code>.
   */
  public Object getValue() {
    return value;
  }

  @Override
  public Hint intersect(Hint hint) {
    if (hint instanceof SingleValueHint) {
      return intersectValue((SingleValueHint) hint);
    } else {
      return null;
    }
  }

  private SingleValueHint intersectValue(SingleValueHint hint) {
    // Two null values count as equal and give a null-valued hint; null and non-null give no
    // overlap.
    if (value != null && value.equals(hint.getValue())) return new SingleValueHint(value);
    if (value == null && hint.getValue() == null) return new SingleValueHint(null);

    return null;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName()).append(":");
    String string = value != null ? value.toString() : "null";
    builder.append("delegate[").append(string).append("]");
    return builder.toString();
  }
}
