/*
 * Walks the labels of a collection and skips those without a PathCursor under "pathInfoKey". Each
 * other label is handed out once for every candidate path its cursor still has, and the current
 * path is stored under "clippedPathKey" before the label is returned. next only returns what
 * hasNext found, so hasNext must come first each time.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.labeling.core.CollectedLabel;
import com.luciad.view.labeling.core.LabelCollection;

import java.util.Iterator;
import java.util.List;

class ClippedPathLabelIterator implements Iterator {

  private List<CollectedLabel> labels;
  private CollectedLabel nextLabel = null;

  private int position = 0;

  public ClippedPathLabelIterator( LabelCollection aGlobalLabelInfo ) {
    labels = aGlobalLabelInfo.getLabels();
  }

  @Override
  public boolean hasNext() {
    nextLabel = findNextLabel();
    return nextLabel != null;
  }

  public CollectedLabel takeNext() {
    CollectedLabel res = nextLabel;
    nextLabel = null;
    return res;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException( "Removing labels is not supported for this Iterator : " + this );
  }

  private CollectedLabel findNextLabel() {
    // A label that was found but not yet taken is returned again, so repeated hasNext calls do not
    // advance the cursor.
    if ( nextLabel != null ) {
      return nextLabel;
    }
    while ( position < labels.size() ) {
      CollectedLabel label = labels.get( position );
      PathCursor pathCursor = ( PathCursor ) label.getProperties().get( "pathInfoKey" );
      if ( pathCursor == null ) {
        //Nothing to place
        position++;
        continue;
      }
      PathLabel clippedPath = ( PathLabel ) pathCursor.nextPath();
      if ( clippedPath != null ) {
        label.getProperties().put( "clippedPathKey", clippedPath );

        return label;
      }
      // position advances only when a label's cursor is exhausted, so the same label comes back
      // for its next path.
      position++;
    }
    return null;
  }

  @Override
  public Object next() {
    return takeNext();
  }
}
