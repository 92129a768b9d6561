package com.luciad.internal.g.topology;

/**
 * Slot positions for NodeArray; an array built from a single location has only SLOT_FIRST.
 */
public class SlotIndex {

  public static final int SLOT_FIRST = 0;//!< The first slot of a <code>NodeArray</code> (i.e. 0).
  public static final int SLOT_SECOND = 1;//!< The second slot of a <code>NodeArray</code> (i.e. 1).
  public static final int SLOT_THIRD = 2;//!< The third slot of a <code>NodeArray</code> (i.e. 2).
}
