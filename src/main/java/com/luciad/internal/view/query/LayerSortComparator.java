/*
 * Orders touch hits by their SortableLayer sort keys. A pair where either hit is not a
 * SortableLayer compares as equal.
 */
package com.luciad.internal.view.query;

import com.luciad.view.lightspeed.layer.TouchHit;

import java.util.Comparator;

class LayerSortComparator implements Comparator {
    public int compareLayers(TouchHit o1, TouchHit o2) {
      if (o1 instanceof SortableLayer && o2 instanceof SortableLayer) {
        return ((SortableLayer)o1).sortKey.compareTo(((SortableLayer)o2).sortKey);
      }
      return 0;
    }

    @Override
    public int compare(Object o1, Object o2) {
      // Arguments that are not TouchHit fail the cast.
      return compareLayers((TouchHit)o1, (TouchHit)o2);
    }
  }
