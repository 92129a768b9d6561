/*
 * Applies a style change to edit sessions on the view thread. When the event names an affected
 * model, only the session registered for that model is updated; otherwise every session is. Each
 * update applies to all objects without forcing, so only edits whose needsUpdate is true are
 * rebuilt.
 */
package com.luciad.view.lightspeed.creation;

import com.luciad.model.ILcdModel;
import com.luciad.view.lightspeed.style.styler.TLspStyleChangeEvent;

class StyleChangeTask implements Runnable {
  final TLspStyleChangeEvent change;
  final StyleListener listener;

  StyleChangeTask(StyleListener listener, TLspStyleChangeEvent change) {
    this.listener = listener;
    this.change = change;
  }

  @Override
  public void run() {
    ILcdModel model = change.getAffectedModel();
    if (model != null) {
      EditSession session = listener.controller.sessionsByModel.get(model);
      if (session != null) {
        session.applyChanges(null, false);
      }
    } else {
      for (EditSession session : listener.controller.sessionsByModel.values()) {
        session.applyChanges(null, false);
      }
    }

  }
}
