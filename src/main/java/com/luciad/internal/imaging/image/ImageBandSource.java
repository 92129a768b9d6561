/*
 * Declares two lookups that return a list of band semantics, one given a raster level and one
 * given a raster model.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.BandSemantics;
import com.luciad.format.raster.RasterLevel;
import com.luciad.format.raster.RasterModel;

import java.util.List;

public interface ImageBandSource {
  List<BandSemantics> channelSemantics(RasterLevel level);

  List<BandSemantics> bandSemantics(RasterModel model);
}
