/*
 * Holds one global ContextProvider and asks it to build an EventContext for each edit context.
 */
package com.luciad.internal.view.event.context;

import com.luciad.view.lightspeed.editor.TLspEditContext;

public class EventContextRegistry {

  private static ContextProvider instance = null;

  public static EventContext contextFor(TLspEditContext editContext) {
    // setContextProvider has to run first; while instance is null this call throws a
    // NullPointerException.
    return instance.createContext(editContext);
  }

  public static void setContextProvider(ContextProvider contextProvider) {
    instance = contextProvider;
  }
}
