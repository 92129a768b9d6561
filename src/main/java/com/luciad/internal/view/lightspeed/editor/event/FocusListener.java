package com.luciad.internal.view.lightspeed.editor.event;

/**
 * Listener for focus change events.
 */
public interface FocusListener {

  /**
   * Called when an object gets defocused or focused.
   *
   * @param aEvent the event that characterizes the change.
   */
  void onFocusChanged(LspFocusEvent aEvent);
}
