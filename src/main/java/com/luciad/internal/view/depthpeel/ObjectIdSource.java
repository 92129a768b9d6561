package com.luciad.internal.view.depthpeel;

import com.luciad.view.lightspeed.TLspContext;

/**
 * Assigns object IDs to objects painted in a layer view.
 */
public interface ObjectIdSource {
  /**
   * IDs from ObjectIdAssigner never reach this value: the counter resets to 1 when it gets here.
   */
  public static final int MAX_OBJECT_ID = 1000000;

  /**
   * Returns an ID for the given object.
   * The returned ID is the same each time for the same object.
   *
   * @param object the object to identify. There are no restrictions on the type.
   * @param lView  the layer view in which the object is painted.
   */
  public int getObjectId(Object object, TLspContext lView);

}
