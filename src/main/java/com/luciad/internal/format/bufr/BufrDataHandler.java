/*
 * Declares a handler taking value-tracker updates, a finish call and a model.
 */
package com.luciad.internal.format.bufr;

import com.luciad.model.ILcdModel;

public interface BufrDataHandler {

  void update(BufrValueTracker valueTracker);

  void finish();

  ILcdModel getModel();
}
