/*
 * State held for event handling during an edit: a pending event, a string translator and the
 * current view width and height.
 */
package com.luciad.internal.view.event.context;

import com.luciad.util.ILcdStringTranslator;

public interface EventContext {

  PendingEvent getPendingEvent();

  void setPendingEvent(PendingEvent pendingEvent);

  ILcdStringTranslator getStringTranslator();

  void setStringTranslator(ILcdStringTranslator stringTranslator);

  int getViewWidth();

  int getViewHeight();

  void setViewWidth(int width);

  void setViewHeight(int height);
}
