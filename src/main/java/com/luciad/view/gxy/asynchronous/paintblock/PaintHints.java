package com.luciad.view.gxy.asynchronous.paintblock;

import java.util.HashMap;
import java.util.Map;

/**
 * Object that contains additional paint information for a certain layer, stored as a {@link Hint} per key.
 */
public class PaintHints {

  /**
   * Key of the painting mode hint.
   */
  public static final String PAINTING_MODE_KEY = "paintingMode";

  /**
   * Key of the border factor hint.
   */
  public static final String BORDER_FACTOR_KEY = "borderFactor";

  /**
   * Key of the skip delay hint.
   */
  public static final String SKIP_DELAY_KEY = "skipDelay";

  /**
   * Key of the synchronous delay hint.
   */
  public static final String SYNCHRONOUS_DELAY_KEY = "synchronousDelay";

  /**
   * Key of the thread priority hint.
   */
  public static final String THREAD_PRIORITY_KEY = "threadPriority";

  /**
   * Key of the intermediate update range hint.
   */
  public static final String INTERMEDIATE_UPDATE_RANGE_KEY = "intermediateUpdateRange";

  /**
   * Key of the interrupt painting hint.
   */
  public static final String INTERRUPT_PAINTING_KEY = "interruptPainting";

  /**
   * Key of the interrupt mode hint.
   */
  public static final String INTERRUPT_MODE_KEY = "interruptMode";

  /**
   * Keys map to hints of different types; each typed getter casts, so putting a hint of the wrong
   * type under a standard key through getProperties makes that getter throw ClassCastException.
   */
  private Map<String, Hint> properties;

  /**
   * Constructs an empty <code>PaintHints</code> object.
   */
  public PaintHints() {
    properties = new HashMap<String, Hint>();
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #PAINTING_MODE_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #PAINTING_MODE_KEY}.
   */
  public PossibleValuesHint getPaintingMode() {
    // Returns null when no hint is set for this key.
    return (PossibleValuesHint) getProperties().get(PAINTING_MODE_KEY);
  }

  /**
   * Sets a <code>PossibleValuesHint</code> for the {@link #PAINTING_MODE_KEY}.
   *
   * @param paintingMode a <code>PossibleValuesHint</code> for this key.
   */
  public void setPaintingMode(PossibleValuesHint paintingMode) {
    getProperties().put(PAINTING_MODE_KEY, paintingMode);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #BORDER_FACTOR_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #BORDER_FACTOR_KEY}.
   */
  public RangeHint getBorderFactor() {
    return (RangeHint) getProperties().get(BORDER_FACTOR_KEY);
  }

  /**
   * Sets a <code>RangeHint</code> for the {@link #BORDER_FACTOR_KEY}.
   *
   * @param borderFactor a <code>RangeHint</code> for this key.
   */
  public void setBorderFactor(RangeHint borderFactor) {
    getProperties().put(BORDER_FACTOR_KEY, borderFactor);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #SKIP_DELAY_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #SKIP_DELAY_KEY}.
   */
  public RangeHint getSkipDelay() {
    return (RangeHint) getProperties().get(SKIP_DELAY_KEY);
  }

  /**
   * Sets a <code>RangeHint</code> for the {@link #SKIP_DELAY_KEY}.
   *
   * @param skipDelay a <code>RangeHint</code> for this key.
   */
  public void setSkipDelay(RangeHint skipDelay) {
    getProperties().put(SKIP_DELAY_KEY, skipDelay);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #SYNCHRONOUS_DELAY_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #SYNCHRONOUS_DELAY_KEY}.
   */
  public RangeHint getSynchronousDelay() {
    return (RangeHint) getProperties().get(SYNCHRONOUS_DELAY_KEY);
  }

  /**
   * Sets a <code>RangeHint</code> for the {@link #SYNCHRONOUS_DELAY_KEY}.
   *
   * @param synchronousDelay a <code>RangeHint</code> for this key.
   */
  public void setSynchronousDelay(RangeHint synchronousDelay) {
    getProperties().put(SYNCHRONOUS_DELAY_KEY, synchronousDelay);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #THREAD_PRIORITY_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #THREAD_PRIORITY_KEY}.
   */
  public RangeHint getThreadPriority() {
    return (RangeHint) getProperties().get(THREAD_PRIORITY_KEY);
  }

  /**
   * Sets a <code>RangeHint</code> for the {@link #THREAD_PRIORITY_KEY}.
   *
   * @param threadPriority a <code>RangeHint</code> for this key.
   */
  public void setThreadPriority(RangeHint threadPriority) {
    getProperties().put(THREAD_PRIORITY_KEY, threadPriority);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #INTERMEDIATE_UPDATE_RANGE_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #INTERMEDIATE_UPDATE_RANGE_KEY}.
   */
  public RangeHint getIntermediateUpdateRange() {
    return (RangeHint) getProperties().get(INTERMEDIATE_UPDATE_RANGE_KEY);
  }

  /**
   * Sets a <code>RangeHint</code> for the {@link #INTERMEDIATE_UPDATE_RANGE_KEY}.
   *
   * @param intermediateUpdateRange a <code>RangeHint</code> for this key.
   */
  public void setIntermediateUpdateRange(RangeHint intermediateUpdateRange) {
    getProperties().put(INTERMEDIATE_UPDATE_RANGE_KEY, intermediateUpdateRange);
  }

  /**
   * Returns the current <code>Hint</code> for the {@link #INTERRUPT_PAINTING_KEY}.
   *
   * @return the current <code>Hint</code> for the {@link #INTERRUPT_PAINTING_KEY}.
   */
  public PossibleValuesHint getInterruptPainting() {
    return (PossibleValuesHint) getProperties().get(INTERRUPT_PAINTING_KEY);
  }

  /**
   * Sets a <code>PossibleValuesHint</code> for the {@link #INTERRUPT_PAINTING_KEY}.
   *
   * @param interruptPainting a <code>PossibleValuesHint</code> for this key.
   */
  public void setInterruptPainting(PossibleValuesHint interruptPainting) {
    getProperties().put(INTERRUPT_PAINTING_KEY, interruptPainting);
  }

  /**
   * Returns the current <code>PossibleValuesHint</code> for the {@link #INTERRUPT_MODE_KEY}.
   *
   * @return the current <code>PossibleValuesHint</code> for the {@link #INTERRUPT_MODE_KEY}.
   */
  public PossibleValuesHint getInterruptMode() {
    return (PossibleValuesHint) getProperties().get(INTERRUPT_MODE_KEY);
  }

  /**
   * Sets a <code>PossibleValuesHint</code> for the {@link #INTERRUPT_MODE_KEY}.
   *
   * @param interruptMode a <code>PossibleValuesHint</code> for this key.
   */
  public void setInterruptMode(PossibleValuesHint interruptMode) {
    getProperties().put(INTERRUPT_MODE_KEY, interruptMode);
  }

  /**
   * Returns all the hints of these paint hints, by key.
   *
   * @return all the hints of these paint hints, by key.
   */
  public Map<String, Hint> getProperties() {
    // Returns the live mutable map, so changes to it affect these hints directly.
    return properties;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append(getClass().getSimpleName()).append(":");
    for (Map.Entry<String, Hint> stringHintEntry : getProperties().entrySet()) {
      builder.append(stringHintEntry.getKey()).append("[");
      Object value = stringHintEntry.getValue();
      // A null hint stored through getProperties is printed as "null" instead of causing an
      // exception.
      if (value == null) value = "null";
      builder.append(value.toString());
      builder.append("]");
    }
    return builder.toString();
  }
}
