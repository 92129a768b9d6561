/*
 * JavaFX counterpart of the AWT edit handle result: it stores a JavaFX event. The shorter
 * constructors wrap zero or one operation into a collection before passing it with the interaction
 * status to the base class.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.Collection;
import java.util.Collections;
import java.util.EventObject;

import javafx.event.Event;

public final class FxEditHandleResult extends EditHandleResult {

  private final Event fxEvent;

  public FxEditHandleResult(Event anEvent, ELspInteractionStatus aRequest) {
    this(Collections.<EditOperation>emptyList(), anEvent, aRequest);
  }

  public FxEditHandleResult(EditOperation aOperation, Event anEvent, ELspInteractionStatus aRequest) {
    this(Collections.singletonList(aOperation), anEvent, aRequest);
  }

  public FxEditHandleResult(Collection<EditOperation> aOperations, Event anEvent, ELspInteractionStatus aRequest) {
    super(aOperations, aRequest);
    // No type check is needed because the parameter is already typed as a JavaFX event. Nothing
    // rejects null here.
    fxEvent = anEvent;
  }

  public final Event getFxEvent() {
    return fxEvent;
  }

  @Override
  public EventObject getEvent() {
    return getFxEvent();
  }
}
