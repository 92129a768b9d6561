/*
 * Customizer panel with three point fields that edit the start, intermediate and end points of the
 * ArcBy3Points obtained from the ShapeCustomizer base. A refresh writes the arc's points into the
 * fields; user edits then reach FirstPointListener, SecondPointListener and ThirdPointListener,
 * which move the matching point in 2D and set changes pending. Instead of a flag, the refresh
 * detaches all three listeners while it sets the field values.
 */
package com.luciad.internal.lucy.addons.drawing.editor;

import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.format.ShapeFormat;
import com.luciad.lucy.util.language.Language;
import com.luciad.shape.shape2D.ArcBy3Points;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;

/**
 * <p>Panel that allows to change the three points of an arc.</p>
 */
public class ThreePointCustomizer extends ShapeCustomizer {

  /**
   * Row labels in display order; index i labels the field for the i-th point.
   */
  private static final String[] pointLabels = {
      Language.getString("First point"),
      Language.getString("Second point"),
      Language.getString("Third point")
  };

  private FormattedValueField firstPointEditor;
  private FormattedValueField secondPointEditor;
  private FormattedValueField thirdPointEditor;
  /**
   * Each listener is held in a field because updateEditorsFromShape must remove and re-add that
   * same instance.
   */
  private PropertyChangeListener firstPointListener = new FirstPointListener(this);
  private PropertyChangeListener secondPointListener = new SecondPointListener(this);
  private PropertyChangeListener thirdPointListener = new ThirdPointListener(this);

  public ThreePointCustomizer(ShapeFormat aShapeFormat,
                              ILcdFilter aShapeFilter,
                              ILcyLucyEnv aLucyEnv) {
    super(aShapeFormat, aShapeFilter, aLucyEnv);

    firstPointEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());

    secondPointEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());

    thirdPointEditor = new FormattedValueField(getEditorSupport().getPointFormat(), getLucyEnv());

    firstPointEditor.addPropertyChangeListener("value", firstPointListener);
    secondPointEditor.addPropertyChangeListener("value", secondPointListener);
    thirdPointEditor.addPropertyChangeListener("value", thirdPointListener);

    ComponentLabels.addLabelRow(this, pointLabels[0], firstPointEditor);
    ComponentLabels.addLabelRow(this, pointLabels[1], secondPointEditor);
    ComponentLabels.addLabelRow(this, pointLabels[2], thirdPointEditor);
  }

  private void updateEditorsFromShape() {
    ArcBy3Points shape = getEditedShape();

    // With no arc, fields and listeners are left as they are.
    if (shape != null) {
      // Listeners come off before the fields are set so that any value events from loading the
      // arc's points do not move points or mark changes pending.
      secondPointEditor.removePropertyChangeListener("value", secondPointListener);
      firstPointEditor.removePropertyChangeListener("value", firstPointListener);
      thirdPointEditor.removePropertyChangeListener("value", thirdPointListener);

      firstPointEditor.setFormat(getEditorSupport().getPointFormat(), shape.getStartPoint());
      secondPointEditor.setFormat(getEditorSupport().getPointFormat(), shape.getIntermediatePoint());
      thirdPointEditor.setFormat(getEditorSupport().getPointFormat(), shape.getEndPoint());
      // Editability follows isPanelEditable at each refresh.
      firstPointEditor.setEditable(isPanelEditable());
      secondPointEditor.setEditable(isPanelEditable());
      thirdPointEditor.setEditable(isPanelEditable());

      // Each listener goes back onto its own field once, matching the constructor, so none ends up
      // registered twice.
      firstPointEditor.addPropertyChangeListener("value", firstPointListener);
      secondPointEditor.addPropertyChangeListener("value", secondPointListener);
      thirdPointEditor.addPropertyChangeListener("value", thirdPointListener);
    }
  }

  /**
   * Returns the edited arc.
   *
   * @return the edited arc. May return <code>null</code>.
   */
  final ArcBy3Points getEditedShape() {
    return (ArcBy3Points) getShapeCopy();
  }

  @Override
  protected void updateCustomizerPanelFromObject(boolean forceUpdate) {
    updateEditorsFromShape();
  }
}
