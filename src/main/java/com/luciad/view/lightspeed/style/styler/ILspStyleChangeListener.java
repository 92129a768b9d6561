/*
 * Callback that stylers notify when their styling output changes.
 */
package com.luciad.view.lightspeed.style.styler;

/**
 * Hears that a styler styles objects differently now.
 */
public interface ILspStyleChangeListener {

  void styleChanged(TLspStyleChangeEvent aEvent);
}
