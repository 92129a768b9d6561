/*
 * Collects a scale and an elevation mode for a sized style, starting from 1.0 and ON_TERRAIN, and
 * passes itself to a subclass's createStyle when built. Setters return the builder cast to B so a
 * subclass's call chain keeps its own type, and the generic all, build and elevationMode entry
 * points delegate to copyFrom, createStyle and setElevationMode.
 */
package com.luciad.view.lightspeed.style;

import com.luciad.view.lightspeed.style.ILspWorldElevationStyle.ElevationMode;

/**
 * Base builder for styles with a scale and an elevation mode.
 */
public abstract class BaseStyleBuilder<B extends BaseStyleBuilder<B>>
      extends ALspStyle.Builder
      implements ElevationModeBuilder {

  float scale;
  ElevationMode elevationMode;

  BaseStyleBuilder() {
    scale = 1.0f;
    elevationMode = ElevationMode.ON_TERRAIN;
  }

  /**
   * Only an AbstractSizedStyle supplies values; any other style, including null, leaves the
   * builder unchanged.
   */
  public B copyFrom(ALspStyle aStyle) {
    if (aStyle instanceof AbstractSizedStyle) {
      AbstractSizedStyle sized = (AbstractSizedStyle) aStyle;
      setScale(sized.getScale());
      setElevationMode(sized.getElevationMode());
    }

    return (B) this;
  }

  public B setScale(float aScale) {
    scale = aScale;
    return (B) this;
  }

  public B setElevationMode(ElevationMode aElevationMode) {
    elevationMode = aElevationMode;
    return (B) this;

  }

  public abstract AbstractSizedStyle createStyle();

  @Override
  public ALspStyle build() {
    return createStyle();
  }

  @Override
  public ALspStyle.Builder all(ALspStyle aStyle) {
    return copyFrom(aStyle);
  }

  @Override
  public ElevationModeBuilder elevationMode(ElevationMode aElevationMode) {
    return setElevationMode(aElevationMode);
  }
}
