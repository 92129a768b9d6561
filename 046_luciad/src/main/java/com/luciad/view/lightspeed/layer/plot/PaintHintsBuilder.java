/*
 * Collects a render quality, starting at AUTOMATIC, and passes itself to the PaintHints
 * constructor, which copies the quality when build is called.
 */
package com.luciad.view.lightspeed.layer.plot;

import com.luciad.view.lightspeed.RenderQualityHint;

/**
 * Builder for {@code PaintHints}.
 */
public class PaintHintsBuilder {

  RenderQualityHint quality;

  public PaintHintsBuilder() {
    this.quality = RenderQualityHint.AUTOMATIC;
  }

  public PaintHints build() {
    return new PaintHints(this);
  }

  public PaintHintsBuilder setQuality(RenderQualityHint aQuality) {
    this.quality = aQuality;
    return this;
  }
}
