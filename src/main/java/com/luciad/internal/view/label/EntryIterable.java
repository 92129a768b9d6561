/*
 * Lets a StyleSubmission's label states be walked in a for-each loop; each iterator call starts a
 * fresh EntryIterator over its current maps.
 */
package com.luciad.internal.view.label;

import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Iterator;

class EntryIterable
  implements Iterable<TLcdPair<TLspLabelID, StyleState>> {

  final StyleSubmission owner;

  EntryIterable(StyleSubmission aOwner) {
    owner = aOwner;
  }

  @Override
  public Iterator<TLcdPair<TLspLabelID, StyleState>> iterator() {
    return new EntryIterator(this);
  }
}
