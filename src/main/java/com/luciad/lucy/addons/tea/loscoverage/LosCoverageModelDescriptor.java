/*
 * Describes a LOS coverage model with the fixed type name "LOS coverage" and the source and
 * display names given by the caller.
 */
package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * Model descriptor for a LOS coverage model.
 */
class LosCoverageModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor {
  public LosCoverageModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, "LOS coverage", aDisplayName);
  }
}
