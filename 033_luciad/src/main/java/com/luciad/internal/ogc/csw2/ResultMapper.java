package com.luciad.internal.ogc.csw2;

import com.luciad.internal.ogc.csw5.CswVersion;

/**
 * The version argument lets a single mapper serve the encoders for both CSW versions.
 */
@FunctionalInterface
public interface ResultMapper {

  // Hook applied to each transformed object before it is encoded.
  Object map(Object result, CswVersion version);
}
