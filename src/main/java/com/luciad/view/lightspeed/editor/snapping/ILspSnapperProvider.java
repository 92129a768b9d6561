package com.luciad.view.lightspeed.editor.snapping;

import com.luciad.view.lightspeed.TLspContext;

import java.awt.AWTEvent;

/**
 * <p>
 * Extension point to allow custom provider of snapping behavior for implementing a custom interaction or program.
 * </p>
 */
public interface ILspSnapperProvider {
  /**
   * Returns the snapping strategy to use based on the current incoming event and context.
   *
   * @param aInputEvent the current AWTEvent
   * @param aContext    the current context
   *
   * @return the snapping strategy
   */
  public ILspSnapper getSnapper(AWTEvent aInputEvent, TLspContext aContext);
}
