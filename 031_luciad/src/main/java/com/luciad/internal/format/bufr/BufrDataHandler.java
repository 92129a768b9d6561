package com.luciad.internal.format.bufr;

import com.luciad.model.m;

/**
 * Receives the shared BufrValueTracker through update.
 */
public interface BufrDataHandler {

  void update(BufrValueTracker valueTracker);

  void finish();

  m getModel();
}
