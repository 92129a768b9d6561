/*
 * Maps a LayerEntry to an enumeration over its element vector.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.util.enumeration.Transformer;

class EntryElementsMorph implements Transformer {

  public Object morph(Object aObj) {
    return ((LayerEntry) aObj).getElements().elements();
  }
}
