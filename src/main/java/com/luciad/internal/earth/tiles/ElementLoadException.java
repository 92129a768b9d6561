package com.luciad.internal.earth.tiles;

import java.io.IOException;

/**
 * Exception occurred while loading elements (not tiles).
 */
public class ElementLoadException extends IOException {

  private final Object element;

  public ElementLoadException(Exception e, Object element) {
    super("Failed to load element " + element);
    // The cause must be an Exception, so the cast in getOriginalException always holds; getCause
    // returns that same cause.
    initCause(e);
    this.element = element;
  }

  /**
   * Returns the cause of this exception.
   */
  public Exception getOriginalException() {
    return (Exception) super.getCause();
  }

  /**
   * Returns the element for which this exception occurred.
   *
   * @return the element
   */
  public Object getElement() {
    return element;
  }

  @Override
  public Throwable getCause() {
    return getOriginalException();
  }

}
