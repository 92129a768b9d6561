package com.luciad.internal.lucy.addons.drawing.gui.customizer;

import com.luciad.internal.lucy.addons.drawing.format.CompositeRingFormat;

/**
 * Customizer panel for a ring (= composite curve).
 * Contains sub-panels for all underlying curves.
 */
public class CompositeRingCustomizerPanel extends CompositeCurveCustomizerPanel{

  /**
   * Only restricts the supplier to a CompositeRingFormat; all behaviour is inherited.
   */
  public CompositeRingCustomizerPanel(CompositeRingFormat aShapeSupplier) {
    super(aShapeSupplier);
  }
}
