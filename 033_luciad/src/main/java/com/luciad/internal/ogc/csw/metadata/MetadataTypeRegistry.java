/*
 * Static lookup table from the lower-cased name of each of seventeen MetadataType constants to
 * that constant, built once and exposed as an unmodifiable map.
 */
package com.luciad.internal.ogc.csw.metadata;

import com.luciad.format.metadata.model.types.MetadataType;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MetadataTypeRegistry {

  private static final Map<String, MetadataType> typesByName;

  static {
    Map<String, MetadataType> types = new HashMap<>();

    // Keys are lower-cased with the default locale, so lookups must lower-case their input the
    // same way; two names differing only in case would collide, and the later put would win.
    types.put(MetadataType.FIRST.getName().toLowerCase(), MetadataType.FIRST);
    types.put(MetadataType.SECOND.getName().toLowerCase(), MetadataType.SECOND);
    types.put(MetadataType.THIRD.getName().toLowerCase(), MetadataType.THIRD);
    types.put(MetadataType.FOURTH.getName().toLowerCase(), MetadataType.FOURTH);
    types.put(MetadataType.FIFTH.getName().toLowerCase(), MetadataType.FIFTH);
    types.put(MetadataType.SIXTH.getName().toLowerCase(), MetadataType.SIXTH);
    types.put(MetadataType.SEVENTH.getName().toLowerCase(), MetadataType.SEVENTH);
    types.put(MetadataType.EIGHTH.getName().toLowerCase(), MetadataType.EIGHTH);
    types.put(MetadataType.NINTH.getName().toLowerCase(), MetadataType.NINTH);
    types.put(MetadataType.TENTH.getName().toLowerCase(), MetadataType.TENTH);
    types.put(MetadataType.ELEVENTH.getName().toLowerCase(), MetadataType.ELEVENTH);
    types.put(MetadataType.TWELFTH.getName().toLowerCase(), MetadataType.TWELFTH);
    types.put(MetadataType.THIRTEENTH.getName().toLowerCase(), MetadataType.THIRTEENTH);
    types.put(MetadataType.FOURTEENTH.getName().toLowerCase(), MetadataType.FOURTEENTH);
    types.put(MetadataType.FIFTEENTH.getName().toLowerCase(), MetadataType.FIFTEENTH);
    types.put(MetadataType.SIXTEENTH.getName().toLowerCase(), MetadataType.SIXTEENTH);
    types.put(MetadataType.SEVENTEENTH.getName().toLowerCase(), MetadataType.SEVENTEENTH);

    // Wrapping makes put or remove through getTypesByName throw UnsupportedOperationException;
    // after this block the HashMap is reachable only through this wrapper.
    typesByName = Collections.unmodifiableMap(types);
  }

  /**
   * Every call returns the same map instance.
   */
  public static Map<String, MetadataType> getTypesByName() {
    return typesByName;
  }
}
