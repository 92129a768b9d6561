/*
 * Base for edit handle results, holding the edit operations and the interaction status while each
 * subclass supplies the event. Its constructor is package-private, so only classes in this package
 * can extend it.
 */
package com.luciad.view.lightspeed.edit.handle2;

import com.luciad.view.lightspeed.editor.operation.ELspInteractionStatus;

import java.util.Collection;
import java.util.EventObject;

public abstract class EditHandleResult<E extends EventObject> {

  private final Collection<EditOperation> handles;
  private final ELspInteractionStatus request;

  EditHandleResult(Collection<EditOperation> aHandles, ELspInteractionStatus aRequest) {
    handles = aHandles;
    request = aRequest;
  }

  public Collection<EditOperation> getHandles() {
    return handles;
  }

  public ELspInteractionStatus getRequest() {
    return request;
  }

  public abstract E getEvent();

  @Override
  public String toString() {
    // Calls getEvent, so the subclass's event appears in the text.
    return "ALspEditHandleResult{" + handles.size() + " / " + request + " / " + getEvent() + "}";
  }
}
