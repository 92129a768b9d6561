/*
 * FeatureCoverage that also exposes a list of ElevationDescriptor entries for its levels.
 */
package com.luciad.earth.tile2;

import com.luciad.earth.util.ElevationDescriptor;

import java.util.List;

/**
 * A FeatureCoverage with per-level information.
 */
public interface TileSetInfo extends FeatureCoverage {
	public List<ElevationDescriptor> getLevelInfos();
}
