/*
 * Builds an AWT form that edits a grid reference in three stacked sections: a geodetic datum
 * editor, a projection chooser and a panel of numeric grid parameters. Edits land directly on the
 * customizer's own reference. The two change listeners and the parameter panel's key listener each
 * apply a value and then call fireReferenceChange. That method pushes a clone back into the owning
 * GridReferenceEditor, if there is one, and notifies registered listeners.
 */
package com.luciad.reference;

import com.luciad.beanedit.BeanEditorModel;
import com.luciad.beanedit.EditableObject;
import com.luciad.geodesy.GeodeticDatumEditor;
import com.luciad.gui.action.LabeledPanel;
import com.luciad.projection.ProjectionChooser;
import com.luciad.projection.ProjectionPropertyEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyEditor;

/**
 * Customizer to edit <code>TLcdGridReference</code>s.
 */
public class GridReferenceCustomizer extends Container implements Customizer {
  /**
   * Working object that every section mutates; when built from an editor it is a clone, so the
   * editor's value changes only when fireReferenceChange pushes a new clone.
   */
  TLcdGridReference reference;
  /**
   * Null when built with the no-argument constructor; changes are then only broadcast to
   * listeners.
   */
  GridReferenceEditor editor;

  LabeledPanel datumSection;
  GeodeticDatumEditor datumEditor;
  Component datumComponent;

  LabeledPanel projectionSection;
  ProjectionPropertyEditor projectionEditor;
  ProjectionChooser projectionPanel;

  LabeledPanel gridSection;
  ParametersPanel gridPanel;

  /**
   * Notifies external listeners; PropertyChangeSupport skips events whose old and new values are
   * equal and non-null.
   */
  PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  DatumChangeListener datumListener = new DatumChangeListener(this);
  ProjectionChangeListener projectionListener = new ProjectionChangeListener(this);

  /**
   * Constructs a new <code>GridReferenceCustomizer</code>.
   */
  public GridReferenceCustomizer() {
  }

  /**
   * Constructs a new <code>GridReferenceCustomizer</code> for a clone of the value of <code>aGridEditor</code>.
   */
  public GridReferenceCustomizer(GridReferenceEditor aGridEditor) {
    editor = aGridEditor;
    // Works on a clone so the editor keeps its current value until fireReferenceChange replaces
    // it.
    setObject(((ProjectedModelReference) editor.getValue()).clone());
  }

  /**
   * Sets up the customizer for the given grid reference. Add <code>PropertyChangeListener</code>s to
   * be notified when a property of that object has changed.
   */
  @Override
  public void setObject(Object object) {
    if (object instanceof ProjectedModelReference) {
      // Drops the sections of a previously set object before building new ones.
      removeAll();

      reference = (TLcdGridReference) object;

      datumSection = new LabeledPanel();
      datumEditor = new GeodeticDatumEditor();
      datumEditor.setValue(reference.getGeodeticDatum());
      datumComponent = BeanEditorModel.createEditorComponent((PropertyEditor) datumEditor, (EditableObject) null);
      datumSection.setContent(datumComponent);
      datumSection.setLabel("Geodetic Datum");

      projectionSection = new LabeledPanel();
      projectionEditor = new ProjectionPropertyEditor();
      projectionEditor.setValue(reference.getProjection());
      projectionPanel = new ProjectionChooser(projectionEditor);
      projectionSection.setContent(projectionPanel.getComponent());
      projectionSection.setLabel("Projection");

      gridSection = new LabeledPanel();
      // Needs reference to be assigned already, since the ParametersPanel constructor reads its
      // initial field values from it.
      gridPanel = new ParametersPanel(this);
      gridSection.setContent(gridPanel);
      gridSection.setLabel("Grid");

      setLayout(new BorderLayout());
      add(datumSection.getComponent(), BorderLayout.NORTH);
      add(projectionSection.getComponent(), BorderLayout.CENTER);
      add(gridSection.getComponent(), BorderLayout.SOUTH);

      // Forces layout of the newly added sections.
      invalidate();
      validate();

      // Attached only now so that seeding the two new editors above does not write back into the
      // reference or fire change events.
      datumEditor.addPropertyChangeListener(datumListener);
      projectionEditor.addPropertyChangeListener(projectionListener);
    }
  }

  /**
   * Adds new property change listener.
   */
  @Override
  public void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  /**
   * Removes property change listener.
   */
  @Override
  public void removePropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  /**
   * Fires a reference change event.
   */
  protected void fireReferenceChange(String name, Object o, Object n) {
    if (editor != null) {
      // A fresh clone each time, so the editor's value stays separate from the working reference
      // that later edits keep mutating.
      editor.setValue(reference.clone());
    }
    changeSupport.firePropertyChange(name, o, n);
  }

}
