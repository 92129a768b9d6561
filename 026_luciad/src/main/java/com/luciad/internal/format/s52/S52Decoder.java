/*
 * Thin subclass that only forwards constructor arguments to its parent panel; the two-argument
 * form fixes the parent's third argument to false.
 */
package com.luciad.internal.format.s52;

import com.luciad.format.s52.ColorResolver;
import com.luciad.format.s52.DisplaySettings;
import com.luciad.internal.samples.decoder.filter.DepthFilterPanel;

public class S52Decoder extends DepthFilterPanel {
  public S52Decoder(boolean aIsGray) {
    super(aIsGray);
  }

  public S52Decoder(ColorResolver aColorResolver, DisplaySettings aSettings) {
    super(aColorResolver, aSettings,false);
  }
}
