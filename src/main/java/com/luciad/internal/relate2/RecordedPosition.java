/*
 * Pairs a position with the NodeArray that records locations for it.
 */
package com.luciad.internal.relate2;

import com.luciad.internal.g.topology.NodeArray;

public class RecordedPosition extends Position {

  public NodeArray fRecorder;

  public RecordedPosition(int aRow, int aColumn, NodeArray aRecorder) {
    super(aRow, aColumn);

    fRecorder = aRecorder;
  }

}
