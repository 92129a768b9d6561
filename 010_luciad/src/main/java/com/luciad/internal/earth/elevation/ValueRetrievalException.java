package com.luciad.internal.earth.elevation;

/**
 * Indicates that an exception occurred while extracting a multi-valued provider's value.
 * It contains the specific value that failed.
 */
public class ValueRetrievalException extends RuntimeException {

  private final ModelProviderEntry entry;

  public ValueRetrievalException(Exception e, ModelProviderEntry entry) {
    super("Error while retrieving values", e);
    this.entry = entry;
  }

  public ModelProviderEntry getEntry() {
    return entry;
  }

  /**
   * The cause is always the Exception given to the constructor, so this cast holds.
   */
  public Exception getException() {
    return (Exception) super.getCause();
  }

  @Override
  public Throwable getCause() {
    // Same value as getException.
    return getException();
  }
}
