/*
 * Walks a StyleSubmission's states as (label id, state) pairs, skipping hidden ones. For each
 * domain object with a non-null state, it goes through that object's per-label states or, when the
 * object has none, a single entry under SINGLE_KEY. hasNext does the advancing and stores the pair
 * it finds; next only returns that pair, so each next must be preceded by a hasNext.
 */
package com.luciad.internal.view.label;

import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;

class EntryIterator
  implements Iterator<TLcdPair<TLspLabelID, StyleState>> {
  final EntryIterable owner;
  private Iterator<Map.Entry<Object, StyleState>> objects;
  private Object currentObject;
  private Iterator<Map.Entry<Object, StyleState>> styles;
  private TLcdPair<TLspLabelID, StyleState> nextEntry;

  EntryIterator(EntryIterable aOwner) {
    owner = aOwner;
    objects = owner.owner.objectStates.entrySet().iterator();
    currentObject = null;
    styles = null;
    nextEntry = null;
  }

  @Override
  public boolean hasNext() {
    // Loops until a visible state is found or the objects run out; a null currentObject means the
    // next object must be fetched first.
    for (; ; ) {
      if (currentObject == null) {
        if (objects.hasNext()) {
          Map.Entry<Object, StyleState> objectEntry = objects.next();
          StyleState objectState = objectEntry.getValue();
          if (objectState == null) {
            continue;
          }
          currentObject = objectEntry.getKey();
          Map<Object, StyleState> objectStyles = owner.owner.styleStates.get(currentObject);
          if (objectStyles == null) {
            // An object with no per-label styles still yields one label, keyed by SINGLE_KEY and
            // carrying the object's own state.
            objectStyles = Collections.singletonMap(StyleSubmission.SINGLE_KEY, objectState);
          }
          styles = objectStyles.entrySet().iterator();
        }
        else {
          return false;
        }
      }
      if (styles.hasNext()) {
        Map.Entry<Object, StyleState> styleEntry = styles.next();
        StyleState state = styleEntry.getValue();
        if (!state.isHidden()) {
          nextEntry = new TLcdPair<TLspLabelID, StyleState>(new TLspLabelID(owner.owner.layer, owner.owner.paintRepresentation, currentObject, styleEntry.getKey()), styleEntry.getValue());
          return true;
        }
      }
      else {
        // This object's styles are used up; clearing it makes the next pass fetch the next object.
        currentObject = null;
      }
    }
  }

  public TLcdPair<TLspLabelID, StyleState> getNextEntry() {
    return nextEntry;
  }

  @Override
  public void remove() {
    throw new UnsupportedOperationException();
  }

  @Override
  public TLcdPair<TLspLabelID, StyleState> next() {
    return getNextEntry();
  }
}
