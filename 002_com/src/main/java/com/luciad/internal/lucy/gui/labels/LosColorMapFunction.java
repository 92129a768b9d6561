package com.luciad.internal.lucy.gui.labels;

import com.luciad.internal.lucy.provider.ColorMapCodec;
import com.luciad.util.RasterLevels;

import java.util.function.Function;

/**
 * Preset that supplies a copy of the height based visibility color map.
 */
class LosColorMapFunction implements Function {
  final LineOfSightPanel owner;

  LosColorMapFunction(LineOfSightPanel owner) {
    this.owner = owner;
  }

  /**
   * The argument is ignored. Each call builds a new visibility map and returns a copy of it, so
   * editing a preset never changes another one.
   */
  public RasterLevels transformColorMap(RasterLevels color) {
    return ColorMapCodec.copyColorMap(owner.createVisibilityColorMap());
  }

  @Override
  public Object apply(Object o) {
    // A non-RasterLevels argument throws ClassCastException.
    return transformColorMap((RasterLevels) o);
  }
}
