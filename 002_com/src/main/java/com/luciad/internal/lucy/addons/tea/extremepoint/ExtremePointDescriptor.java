package com.luciad.internal.lucy.addons.tea.extremepoint;

import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;

/**
 * Self-describing feature model descriptor for local extreme point calculation.
 *
 */
class ExtremePointDescriptor extends TLcdDataModelDescriptor {
  /**
   * Indices follow the order of the names and classes passed to super. 0 is Altitude as Double, 1
   * is Type as String.
   */
  public static final int ALTITUDE_INDEX = 0;
  public static final int TYPE_INDEX = 1;

  /**
   * The altitudes of the found extremes.
   */
  public static final String ALTITUDE_NAME = "Altitude";

  /**
   * The type of the found extremes (maximum or minimum).
   */
  public static final String TYPE_NAME = "Type";

  public ExtremePointDescriptor(ILcdModelDescriptor aBaseDescriptor) {
    super(aBaseDescriptor.getSourceName(), aBaseDescriptor.getTypeName(), aBaseDescriptor.getDisplayName(),
        new String[] {ALTITUDE_NAME, TYPE_NAME}, new Class[] {Double.class, String.class});
  }
}
