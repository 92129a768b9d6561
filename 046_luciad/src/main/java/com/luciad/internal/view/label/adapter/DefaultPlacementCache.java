/*
 * Builds the per-label path placement settings from the owning LabelPlacer's current values
 * whenever the path resolver asks for them. Each distance and the scale are multiplied by the
 * view's world scale, so the settings follow the current zoom.
 */
package com.luciad.internal.view.label.adapter;

import com.luciad.internal.view.clip.ClippedPath;
import com.luciad.internal.view.render.capture.ViewScaleUtils;
import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;

import java.util.List;

class DefaultPlacementCache extends LabelPathResolver {

  /**
   * Settings are read from this placer on every createParams call, so setter changes affect
   * configurations built afterwards.
   */
  final LabelPlacer owner;

  DefaultPlacementCache( LabelPlacer placer ) {
    owner = placer;
  }

  protected PlacementConfig createParams( List<List<ILcdPoint>> points, List<ClippedPath<List<List<ILcdPoint>>>> clippedPaths, TLspContext vr ) {
    double worldScale = ViewScaleUtils.getWorldScale( vr );
    // Lengths are multiplied by the world scale, while the flags and the anchor position are
    // passed through unchanged. For example, with minDistance 100 and a world scale of 2, the
    // first distance becomes 200 and the fixed 25 becomes 50.
    return new PlacementConfig( clippedPaths,
                                owner.getMinDistance() * worldScale,
                                           25 * worldScale,
                                owner.getMinPathLength() * worldScale,
                                owner.isClipped(),
                                owner.isAutoRotate(),
                                           owner.getAnchorPosition(),
                                owner.getScale() * worldScale,
                                vr );
  }

  @Override
  protected AbstractPathList createPathInfo( List points, List clippedPaths, TLspContext vr ) {
    // The raw-typed hook from the resolver is forwarded here, so every path info it builds is a
    // PlacementConfig.
    return createParams( points, clippedPaths, vr );
  }
}
