/*
 * Edit handle result tied to an AWT event. The two shorter constructors wrap no operation or one
 * operation into a collection, and all three pass it with the interaction status to the base
 * class.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.awt.AWTEvent;
import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

public final class AwtEditHandleResult extends EditHandleResult {

  private final AWTEvent awtEvent;

  public AwtEditHandleResult(EventObject anEvent, ELspInteractionStatus aRequest) {
    this(Collections.<EditOperation>emptyList(), anEvent, aRequest);
  }

  public AwtEditHandleResult(EditOperation aOperation, EventObject anEvent, ELspInteractionStatus aRequest) {
    this(Collections.singletonList(aOperation), anEvent, aRequest);
  }

  public AwtEditHandleResult(Collection<EditOperation> aOperations, EventObject anEvent, ELspInteractionStatus aRequest) {
    super(aOperations, aRequest);
    // The event must be null or an AWTEvent. With assertions off, any other event fails at the
    // cast with a ClassCastException instead.
    assert anEvent == null || anEvent instanceof AWTEvent;
    awtEvent = (AWTEvent) anEvent;
  }

  public final AWTEvent getAwtEvent() {
    return awtEvent;
  }

  @Override
  public EventObject getEvent() {
    // Returns the same stored event as getAwtEvent, which may be null.
    return getAwtEvent();
  }
}
