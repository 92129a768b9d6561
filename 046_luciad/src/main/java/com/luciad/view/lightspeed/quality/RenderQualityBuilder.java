/*
 * Mutable chaining builder whose hint starts as AUTOMATIC. build hands its current state to a new
 * RenderQuality, and setQuality stores null as given.
 */
package com.luciad.view.lightspeed.quality;

import com.luciad.view.lightspeed.RenderQualityHint;

public class RenderQualityBuilder {

  RenderQualityHint quality = RenderQualityHint.AUTOMATIC;

  public RenderQuality build() {
    return new RenderQuality(this);
  }

  public RenderQualityBuilder setQuality(RenderQualityHint quality) {
    this.quality = quality;
    return this;
  }
}
