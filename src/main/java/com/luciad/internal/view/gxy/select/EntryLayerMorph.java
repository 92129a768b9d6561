/*
 * Maps a LayerEntry to its layer, for enumerating layers.
 */
package com.luciad.internal.view.gxy.select;

import com.luciad.util.enumeration.Transformer;

class EntryLayerMorph implements Transformer {

  public Object morph(Object aObj) {
    return ((LayerEntry) aObj).getGXYLayer();
  }
}
