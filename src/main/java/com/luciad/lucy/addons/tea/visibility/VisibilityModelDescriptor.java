/*
 * Model descriptor whose type name is always "Visibility"; the add-on delegate identifies
 * visibility models by checking for this class.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.TLcdModelDescriptor;

/**
 * The model descriptor for the visibility definitions.
 */
class VisibilityModelDescriptor extends TLcdModelDescriptor implements ILcdModelDescriptor {

  public VisibilityModelDescriptor(String aSourceName, String aDisplayName) {
    super(aSourceName, "Visibility", aDisplayName);
  }
}
