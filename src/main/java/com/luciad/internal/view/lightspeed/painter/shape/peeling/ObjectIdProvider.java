package com.luciad.internal.view.lightspeed.painter.shape.peeling;

import com.luciad.view.lightspeed.TLspContext;

/**
 * Maps a painted object to an integer ID within a given paint context.
 */
public interface ObjectIdProvider {
  /**
   * Assigns IDs to objects
   * @param aTarget the object
   * @param aContext the context
   * @return the ID of that object
   */
  int getObjectId(Object aTarget, TLspContext aContext);
}
