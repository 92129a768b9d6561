/*
 * Both methods pass their two arguments to bg.a, together with a localized message and the
 * constant bi.VfQ. They differ only in the message text, which names either objects or a layer as
 * not visible in the current projection.
 */
package com.luciad.internal.lucy.util;

import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.bg;
import com.luciad.util.bi;

/**
 * Utility class that can fit a map.
 */
public final class MapFitter {

  private MapFitter() {
  }

  public static <T> void fitObjectsInView(com.luciad.util.Z<T> aObjects, T aZoomTarget) {
    bg.a(aObjects, aZoomTarget,
         TLcyLang.getString("Can't fit map, object(s) not visible in current projection"),
         bi.VfQ);
  }

  public static <T> void fitLayerInView(com.luciad.util.Z<T> aLayer, T aObjects) {
    bg.a(aLayer, aObjects,
         TLcyLang.getString("Can't fit map, layer not visible in current projection"),
         bi.VfQ);
  }
}
