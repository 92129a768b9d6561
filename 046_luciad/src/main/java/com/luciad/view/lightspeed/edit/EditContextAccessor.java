package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.event.context.EventContext;
import com.luciad.internal.view.lightspeed.event.context.EventContextProvider;

/**
 * This class provides a way to associate an {@link com.luciad.view.lightspeed.editor.TLspEditContext} with an
 * {@link com.luciad.internal.view.event.context.EventContext}
 */
class EditContextAccessor implements EventContextProvider {

  @Override
  public EventContext getEventContext(TLspEditContext aContext) {
    // Each TLspEditContext owns one adapter, so all state set through the registry is stored on that
    // context's own fields.
    return aContext.contextAdapter;
  }
}
