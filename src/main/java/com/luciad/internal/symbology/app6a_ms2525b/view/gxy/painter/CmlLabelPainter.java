/*
 * Uses the bio layout unchanged but records "CML" as the fixed text.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

/**
 * Label painter for CML points.
 */
class CmlLabelPainter extends BioLabelPainter {

  private static final String CML_FIXED_LABEL = "CML";

  public CmlLabelPainter() {
    super( CML_FIXED_LABEL );
  }
}
