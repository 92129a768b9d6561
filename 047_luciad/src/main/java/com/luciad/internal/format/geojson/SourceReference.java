/*
 * Records how a decoded reference was identified, either by a known type or as raw source text
 * whose type is UNKNOWN.
 */
package com.luciad.internal.format.geojson;

/**
 * Contains a source reference string saved from the input geojson stream.
 */
class SourceReference {
  final ReferenceType type;
  private final String source;

  private SourceReference(ReferenceType type, String source) {
    this.type = type;
    this.source = source;
  }

  static SourceReference fromType(ReferenceType type) {
    return new SourceReference(type, null);
  }

  static SourceReference fromSource(String source) {
    return new SourceReference(ReferenceType.UNKNOWN, source);
  }

  final void validate() {
    // Only an UNKNOWN reference that carries source text logs a warning. Instances from fromType
    // have no source and never warn.
    if (ReferenceType.UNKNOWN.equals(type) && source != null) {
      GeoJsonSupport.logger.warn("Cannot decode reference from source input. " + source);
    }
  }
}
