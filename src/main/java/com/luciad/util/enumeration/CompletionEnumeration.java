package com.luciad.util.enumeration;

import java.util.Enumeration;

/**
 * A CompletionEnumeration enumerates over another enumeration, and
 * perform some action when the source enumeration has exhausted.
 * Please note that this functionality may be used to implement
 * closing behavior for existing enumerations that do not
 * implement CloseableEnumeration.
 */
public class CompletionEnumeration implements CloseableEnumeration {

  private Enumeration source;
  private Action2 onExhausted;

  /**
   * Constructs an enumeration on top of the specified enumeration.
   * As soon as the source enumeration has exhausted, the
   * specified action is performed.
   *
   * @param source the source enumeration
   * @param onExhausted the action to perform when the source is empty
   */
  public CompletionEnumeration(Enumeration source, Action2 onExhausted) {
    this.source = source;
    this.onExhausted = onExhausted;
    // An empty source triggers the action immediately, during construction.
    if (!this.source.hasMoreElements()) {
      finish();
    }
  }

  public boolean hasMoreElements() {
    // source is null after finish, which marks the end.
    return source != null && source.hasMoreElements();
  }

  public Object nextElement() {
    // Throws NullPointerException, not NoSuchElementException, once finish has nulled source.
    Object result = source.nextElement();
    if (!source.hasMoreElements()) {
      finish();
    }
    return result;
  }

  private void finish() {
    // The action runs before the source is closed; it runs once, since source is nulled afterward.
    onExhausted.execute();
    close();
    source = null;
  }

  public void close() {
    if (source instanceof CloseableEnumeration) {
      ((CloseableEnumeration) source).close();
    }
  }
}
