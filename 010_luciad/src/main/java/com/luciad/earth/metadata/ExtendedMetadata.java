/*
 * Adds a source label and a second model decoder to pixel-density metadata; both are stored as
 * given and only read back through getters. Equality, hashing and ordering are inherited, so
 * instances differing only in these two fields are equal.
 */
package com.luciad.earth.metadata;

import com.luciad.earth.b.j;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.shape.i;

import java.util.Date;

/**
 * {@code DensityMetadata} that also holds a source label and a secondary model decoder.
 *
 */
public class ExtendedMetadata extends DensityMetadata {

  private final String sourceLabel;
  private final ILcdModelDecoder secondaryDecoder;

  public ExtendedMetadata(String aSourceName, ILcdModelDecoder aModelDecoder, i aBounds, j aCoverageType,
                          Date aDate,
                          double aPixelDensity, String aSourceLabel, ILcdModelDecoder aSecondaryDecoder) {
    // The parent sets the inherited priority to 0.
    super(aSourceName, aModelDecoder, aBounds, aCoverageType, aDate, aPixelDensity);
    sourceLabel = aSourceLabel;
    secondaryDecoder = aSecondaryDecoder;
  }

  public String getSourceLabel() {
    return sourceLabel;
  }

  public ILcdModelDecoder getSecondaryDecoder() {
    return secondaryDecoder;
  }
}
