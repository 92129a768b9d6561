package com.luciad.lucy.addons.tea.loscoverage;

import com.luciad.internal.lucy.addons.tea.ShapeField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

/**
 * ShapeField wrapper that enables or disables its editing depending on whether its value is an editable 2D point.
 */
class ShapeValueEditor extends ShapeField {
  final CoverageSettingsPanel owner;

  ShapeValueEditor(CoverageSettingsPanel aOwner, ILcyLucyEnv aContext, ALcyProperties aProperties, String aKey, ILcdPoint aDefaultValue) {
    owner = aOwner;
    super (aContext, aProperties, aKey, aDefaultValue);
  }

  @Override
  public void setValue(Object aValue) {
    super.setValue(aValue);
    // Editing is enabled only for an EditablePoint2D value; null or any other value leaves the
    // field read-only.
    setEditable(aValue instanceof ILcd2DEditablePoint);
  }

}
