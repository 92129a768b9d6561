/*
 * Customizer panel with a location field and a radius field that edit the circle obtained from the
 * ShapeCustomizer base. A refresh from the object pushes the circle's radius and center into the
 * fields with listening switched off; after that, user edits fire value events that
 * CircleCenterListener and CircleRadiusListener apply to the circle as pending changes. The
 * listeningEnabled flag is the state shared between this panel and both listeners.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.Circle;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;

/**
 * <p>Panel that allows to change the radius and center of a circle.</p>
 */
public class CircleCustomizer extends ShapeCustomizer {

  /**
   * Index 0 is the radius label and index 1 the location label; the constructor adds the location
   * row first, so rows appear in reverse array order.
   */
  private static final String[] labels = {
      Language
          .getString("Radius"),
      Language.getString("Location")
  };

  private FormattedValueField radiusEditor;
  private FormattedValueField centerEditor;

  private PropertyChangeListener centerListener = new CircleCenterListener(this);

  private PropertyChangeListener radiusListener = new CircleRadiusListener(this);

  /**
   * Starts false, so value events fired before the first refresh has filled the fields are ignored
   * by both listeners.
   */
  protected boolean listeningEnabled = false;

  /**
   * @param aShapeFormat shape format
   * @param aShapeFilter shape filter
   */
  public CircleCustomizer(ShapeFormat aShapeFormat,
                          ILcdFilter aShapeFilter,
                          ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aShapeFilter, aLucyEnv);

    radiusEditor = new FormattedValueField(getEditorSupport().getDistanceFormat(), getLucyEnv());

    centerEditor = new FormattedValueField(getEditorSupport().getLocationFormat(),
                                   getLucyEnv());

    radiusEditor.addPropertyChangeListener("value", radiusListener);
    centerEditor.addPropertyChangeListener("value", centerListener);

    ComponentLabels.addLabelRow(this, labels[1], centerEditor);
    ComponentLabels.addLabelRow(this, labels[0], radiusEditor);

  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean forceUpdate) {
    updateEditorsFromShape();
  }

  protected void updateEditorsFromShape() {
    Circle circle = getCircleShape();
    // With no circle, the fields keep their previous values and editability.
    if (circle != null) {
      // Listening is off while the fields are set because setting a value can fire the same value
      // event as a user edit; otherwise the refresh would write back to the circle and mark
      // changes pending.
      disableListening();

      radiusEditor.setFormat(getEditorSupport().getDistanceFormat(), circle.getRadius());
      centerEditor.setFormat(getEditorSupport().getPointFormat(), circle.getCenter());
      radiusEditor.setEditable(isPanelEditable());
      centerEditor.setEditable(isPanelEditable());

      // Re-enabled only after both fields and their editability are set.
      enableListening();
    }
  }

  /**
   * Returns the edited circle.
   *
   * @return the edited circle. May return <code>null</code>.
   */
  final Circle getCircleShape() {
    return (Circle) getShapeCopy();
  }

  protected void enableListening() {
    listeningEnabled = true;
  }

  protected void disableListening() {
    listeningEnabled = false;
  }
}
