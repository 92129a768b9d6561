/*
 * Builds the customizer panel for RhumbPolylineFormat shapes, taking the Lucy environment from the
 * owning format's fLucyEnv field.
 */
package com.luciad.internal.lucy.addons.drawing.format;

import com.luciad.internal.lucy.addons.drawing.editor.aN;
import com.luciad.internal.lucy.gui.customizer.ah;
import com.luciad.util.aG;

/**
 * Creates the customizer panel for the shapes of the {@link RhumbPolylineFormat}.
 */
class RhumbPolylineCustomizerFactory extends com.luciad.internal.samples.lucy.a.b {

  /**
   * RhumbPolylineFormat passes itself both here and as the shapeFormat given to super.
   */
  final RhumbPolylineFormat owner;

  RhumbPolylineCustomizerFactory( RhumbPolylineFormat rhumbFormat, com.luciad.lucy.addons.drawing.format.d shapeFormat) {
    super( shapeFormat );
    owner = rhumbFormat;
  }

  @Override
  public com.luciad.lucy.gui.customizer.ILcyCustomizerPanel createCustomizerPanel( Object aData ) {
    // Each call builds a new ah and a new aN, so no panel is shared between calls.
    ah points = new ah( owner.fLucyEnv, 2, aG.VcO );
    return new aN( points, owner, etx(), owner.fLucyEnv );
  }

}
