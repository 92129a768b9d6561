package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.ShapeField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Shape field for the viewshed eye point. It is only editable while its value is an editable point.
 */
class ViewshedEyePointEditor extends ShapeField {

  final ViewshedSettingsPanel parentPanel;

  ViewshedEyePointEditor(ViewshedSettingsPanel parentPanel, ILcyLucyEnv aLucyEnv, ALcyProperties aProperties, String aPropertyName, com.luciad.shape.ILcdPoint aDefaultShape) {
    super(aLucyEnv, aProperties, aPropertyName, aDefaultShape);
    this.parentPanel = parentPanel;
  }

  @Override
  public void setValue(Object aObject) {
    super.setValue(aObject);
    // Editability is recomputed on every value change. A null value fails the instanceof check and
    // makes the field read-only.
    setEditable(aObject instanceof com.luciad.shape.shape2D.ILcd2DEditablePoint);
  }
}
