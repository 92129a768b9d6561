package com.luciad.view.lightspeed.k.c;

/**
 * <p>
 * <code>StyleChangeListener</code> can be registered on an <code>Styler</code> to
 * receive notifications about its styling changes.
 * </p>
 *
 * @see Styler#addStyleChangeListener(StyleChangeListener)
 * @see Styler#removeStyleChangeListener(StyleChangeListener)
 */
public interface StyleChangeListener {

  /**
   * Invoked when a <code>Styler</code> detects a change in styling attributes.
   *
   * @param aStyleChangeEvent an object describing the changes
   */
  void styleChanged(B aStyleChangeEvent);
}
