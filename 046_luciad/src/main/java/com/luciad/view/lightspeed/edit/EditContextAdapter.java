/*
 * Backs the EventContext interface with fields stored directly on one TLspEditContext. The pending
 * event, string translator and view size read and write that context's handleConfig,
 * stringTranslator, maxTolerance and minTolerance, so the state lives with the edit context.
 */
package com.luciad.view.lightspeed.edit;

import com.luciad.view.lightspeed.editor.TLspEditContext;
import com.luciad.internal.view.event.context.EventContext;
import com.luciad.internal.view.lightspeed.event.context.PendingEvent;
import com.luciad.util.ILcdStringTranslator;

class EditContextAdapter implements EventContext {

  final TLspEditContext context;

  EditContextAdapter(TLspEditContext aContext) {
    context = aContext;
  }

  @Override
  public PendingEvent getPendingEvent() {
    return context.handleConfig;
  }

  @Override
  public void setPendingEvent(PendingEvent aPendingEvent) {
    context.handleConfig = aPendingEvent;
  }

  @Override
  public ILcdStringTranslator getStringTranslator() {
    return context.stringTranslator;
  }

  @Override
  public void setStringTranslator(ILcdStringTranslator aStringTranslator) {
    context.stringTranslator = aStringTranslator;
  }

  @Override
  public int getViewWidth() {
    // Until a width has been set, this reads as Integer.MAX_VALUE. Any set value, zero included,
    // is returned as stored.
    return context.maxTolerance == null ? Integer.MAX_VALUE : context.maxTolerance;
  }

  @Override
  public int getViewHeight() {
    // An unset height reads as 2. A stored value replaces that default.
    return context.minTolerance == null ? 2 : context.minTolerance;
  }

  @Override
  public void setViewWidth(int aViewWidth) {
    context.maxTolerance = aViewWidth;
  }

  @Override
  public void setViewHeight(int aViewHeight) {
    context.minTolerance = aViewHeight;
  }
}
