/*
 * Edits the minimum and maximum altitude of an extruded shape through two altitude-formatted
 * fields. Each field's listener writes a user edit into the shape and marks changes pending.
 * refreshFields copies the shape's current altitudes into the fields with the listeners detached,
 * so that copy is not taken as an edit.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.addons.drawing.format.ShapeCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.ILcdShape;
import com.luciad.shape.extrusion.ExtrudedShape;
import com.luciad.util.ResourceProvider;

import java.beans.PropertyChangeListener;

public class ExtrudedShapeCustomizer extends AbstractSymbolAdapter {

  private static final String[] labels = new String[]{
      Language.getString("Minimum altitude"),
      Language.getString("Maximum altitude")};
  private FormattedValueField minimumAltitudeField;
  private FormattedValueField maximumAltitudeField;

  private PropertyChangeListener minimumAltitudeListener = new MinimumAltitudeListener(this);
  private PropertyChangeListener maximumAltitudeListener = new MaximumAltitudeListener(this);

  public ExtrudedShapeCustomizer(String aTitle, ResourceProvider aResourceBundle, ShapeCodec aSymbol, ILcyLucyEnv aLucyEnv) {
    super(aTitle, aSymbol, aResourceBundle, aLucyEnv);
    minimumAltitudeField = new FormattedValueField(getFormats().getAltitudeFormat(), getLucyEnv());
    maximumAltitudeField = new FormattedValueField(getFormats().getAltitudeFormat(), getLucyEnv());

    minimumAltitudeField.addPropertyChangeListener("value", minimumAltitudeListener);
    ComponentLabels.addLabeled(this, labels[0], minimumAltitudeField);
    maximumAltitudeField.addPropertyChangeListener("value", maximumAltitudeListener);
    ComponentLabels.addLabeled(this, labels[1], maximumAltitudeField);
  }

  protected void updateCustomizerPanelFromObject(boolean aKnownSafe) {
    refreshFields();
  }

  private void refreshFields() {
    // Each call to extrudedShape() re-reads the panel's shape. A shape of another type makes it
    // throw before any listener is detached.
    if (extrudedShape() != null) {
      // Detached so that setting the fields' values neither runs the altitude checks nor marks
      // changes pending.
      minimumAltitudeField.removePropertyChangeListener("value", minimumAltitudeListener);
      maximumAltitudeField.removePropertyChangeListener("value", maximumAltitudeListener);

      minimumAltitudeField.setFormat(getFormats().getAltitudeFormat(), extrudedShape().getMinimumZ());
      maximumAltitudeField.setFormat(getFormats().getAltitudeFormat(), extrudedShape().getMaximumZ());

      // Editable state follows the panel on each refresh.
      maximumAltitudeField.setEditable(isPanelEditable());
      minimumAltitudeField.setEditable(isPanelEditable());

      minimumAltitudeField.addPropertyChangeListener("value", minimumAltitudeListener);
      maximumAltitudeField.addPropertyChangeListener("value", maximumAltitudeListener);
    }
  }

  /**
   * Gives null when no shape is set, and rejects any shape that is not an ExtrudedShape with
   * IllegalArgumentException.
   */
  public ExtrudedShape extrudedShape() {
    ILcdShape shape = getShape();
    if (shape instanceof ExtrudedShape) {
      return (ExtrudedShape) shape;
    } else if (shape == null) {
      return null;
    } else {
      throw new IllegalArgumentException("The set object [" + shape + "] was not an extruded shape");
    }
  }
}
