/*
 * Builds an AWT panel for editing a grid reference from three parts: a geodetic datum editor, a
 * projection editor and a panel of text fields for false easting, false northing, scale, unit of
 * measure and rotation. setObject lays these out for a given reference and listens to the two
 * sub-editors. Every accepted edit is written straight into that reference and then goes through
 * propertyHasChanged. That method pushes a clone back into the owning TLcdGridReferenceEditor, if
 * there is one, and fires a property change event to the registered listeners.
 */
package com.luciad.reference;

import com.luciad.beans.TLcdBeanGUIFactory;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatumEditor;
import com.luciad.gui.awt.TLcdGroupBox;
import com.luciad.projection.ILcdProjection;
import com.luciad.projection.TLcdProjectionCustomEditor;
import com.luciad.projection.TLcdProjectionEditor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.Customizer;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Grid Projection Customizer,
 * allowing to customize a grid projection through a graphical user interface.
 * This customizer is used within the <code>TLcdGridReferenceEditor</code>.
 */
public class TLcdGridReferenceCustomizer extends Container implements Customizer {

  /**
   * The reference being edited. When the customizer is built from an editor, this is a clone of
   * the editor's value, so edits reach the editor only through the clones passed in
   * propertyHasChanged.
   */
  TLcdGridReference gridReference;
  /**
   * Null when built through the no-argument constructor; propertyHasChanged then only fires
   * events.
   */
  TLcdGridReferenceEditor gridReferenceEditor;

  TLcdGroupBox datumBox;
  TLcdGeodeticDatumEditor datumEditor;
  Component datumComponent;

  TLcdGroupBox projectionBox;
  TLcdProjectionEditor projectionEditor;
  TLcdProjectionCustomEditor projectionCustomEditor;

  TLcdGroupBox gridBox;
  GridParametersPanel gridPanel;

  PropertyChangeSupport fPropertyChangeSupport = new PropertyChangeSupport(this);

  DatumChangeListener datumListener = new DatumChangeListener();
  ProjectionChangeListener projectionListener = new ProjectionChangeListener();

  /**
   * Leaves the panel empty until setObject is called with a grid reference.
   */
  public TLcdGridReferenceCustomizer() {
  }

  public TLcdGridReferenceCustomizer(TLcdGridReferenceEditor aGridRefEditor) {
    gridReferenceEditor = aGridRefEditor;
    // Starts from a clone of the editor's current value rather than the value itself.
    setObject(((ILcdGridReference) gridReferenceEditor.getValue()).clone());
  }

  public void setObject(Object aBean) {
    // Any other object is ignored and the current contents stay in place. removeAll clears the
    // components of an earlier call, so the panel can be rebuilt for a new reference.
    if (aBean instanceof ILcdGridReference) {
      removeAll();
      gridReference = (TLcdGridReference) aBean;

      datumBox = new TLcdGroupBox();
      datumEditor = new TLcdGeodeticDatumEditor();
      datumEditor.setValue(gridReference.getGeodeticDatum());
      datumComponent = TLcdBeanGUIFactory.createPropertyEditorComponent(datumEditor, null);
      datumBox.setComponent(datumComponent);
      datumBox.setLabel("Geodetic Datum");

      projectionBox = new TLcdGroupBox();
      projectionEditor = new TLcdProjectionEditor();
      projectionEditor.setValue(gridReference.getProjection());
      projectionCustomEditor = new TLcdProjectionCustomEditor(projectionEditor);
      projectionBox.setComponent(projectionCustomEditor.getComponent());
      projectionBox.setLabel("Projection");

      gridBox = new TLcdGroupBox();
      gridPanel = new GridParametersPanel();
      gridBox.setComponent(gridPanel);
      gridBox.setLabel("Grid");

      setLayout(new BorderLayout());
      add(datumBox.getComponent(), BorderLayout.NORTH);
      add(projectionBox.getComponent(), BorderLayout.CENTER);
      add(gridBox.getComponent(), BorderLayout.SOUTH);
      invalidate();
      // Calling validate right after invalidate lays out the three boxes at once.
      validate();

      // The listeners are attached only after the editors hold their initial values, so loading
      // those values is not reported as an edit.
      datumEditor.addPropertyChangeListener(datumListener);
      projectionEditor.addPropertyChangeListener(projectionListener);
    }
  }

  public void addPropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.addPropertyChangeListener(aListener);
  }

  public void removePropertyChangeListener(PropertyChangeListener aListener) {
    fPropertyChangeSupport.removePropertyChangeListener(aListener);
  }

  class DatumChangeListener implements PropertyChangeListener {

    /**
     * Copies the datum chosen in the datum editor into the reference and reports the old and new
     * datum under "GeodeticDatum".
     */
    public void propertyChange(PropertyChangeEvent event) {
      ILcdGeodeticDatum old_geodetic_datum = gridReference.getGeodeticDatum();
      gridReference.setGeodeticDatum((ILcdGeodeticDatum) datumEditor.getValue());
      propertyHasChanged("GeodeticDatum", old_geodetic_datum, gridReference.getGeodeticDatum());
    }
  }

  class ProjectionChangeListener implements PropertyChangeListener {

    /**
     * Copies the chosen projection into the reference and reports it under "Projection".
     */
    public void propertyChange(PropertyChangeEvent event) {
      ILcdProjection old_projection = gridReference.getProjection();
      gridReference.setProjection((ILcdProjection) projectionEditor.getValue());
      propertyHasChanged("Projection", old_projection, gridReference.getProjection());
    }
  }

  /**
   * Called after every accepted change. The editor receives a clone rather than gridReference
   * itself, so further edits here do not alter the value it already holds.
   */
  protected void propertyHasChanged(String aPropertyName, Object aOldValue, Object aNewValue) {
    if (gridReferenceEditor != null) {
      gridReferenceEditor.setValue(gridReference.clone());
    }
    // fire property change event
    fPropertyChangeSupport.firePropertyChange(aPropertyName, aOldValue, aNewValue);
  }

  /**
   * Holds one label and one text field per grid parameter. Each field is filled from gridReference
   * when the panel is created, so setObject builds a new panel for each reference.
   */
  private class GridParametersPanel extends Panel {

    Label falseEastingLabel = new Label("false easting ", Label.RIGHT);
    Label falseNorthingLabel = new Label("false northing ", Label.RIGHT);
    Label scaleLabel = new Label("scale ", Label.RIGHT);
    Label unitOfMeasureLabel = new Label("unit of measure ", Label.RIGHT);
    Label rotationLabel = new Label("rotation (rad) ", Label.RIGHT);

    TextField falseEastingField = new TextField();
    TextField falseNorthingField = new TextField();
    TextField scaleField = new TextField();
    TextField unitOfMeasureField = new TextField();
    TextField rotationField = new TextField();

    /**
     * A single listener instance serves all five fields and tells them apart by the event source.
     */
    FieldKeyListener fieldKeyListener = new FieldKeyListener();

    /**
     * Restored on a field after each commit attempt, which removes the gray used for pending text.
     */
    Color defaultForeground = this.getForeground();

    GridParametersPanel() {
      setLayout(new GridLayout(0, 2)); // two columns, number of rows chosen by layout manager

      add(falseEastingLabel);
      add(falseEastingField);
      falseEastingField.setText(Double.toString(gridReference.getFalseEasting()));
      falseEastingField.addKeyListener(fieldKeyListener);

      add(falseNorthingLabel);
      add(falseNorthingField);
      falseNorthingField.setText(Double.toString(gridReference.getFalseNorthing()));
      falseNorthingField.addKeyListener(fieldKeyListener);

      add(scaleLabel);
      add(scaleField);
      scaleField.setText(Double.toString(gridReference.getScale()));
      scaleField.addKeyListener(fieldKeyListener);

      add(unitOfMeasureLabel);
      add(unitOfMeasureField);
      unitOfMeasureField.setText(Double.toString(gridReference.getUnitOfMeasure()));
      unitOfMeasureField.addKeyListener(fieldKeyListener);

      add(rotationLabel);
      add(rotationField);
      rotationField.setText(Double.toString(gridReference.getRotation()));
      rotationField.addKeyListener(fieldKeyListener);
    }

    class FieldKeyListener extends KeyAdapter {

      /**
       * Enter or Tab commits the field that received the key. Any other key except Escape turns
       * that field gray to mark text not yet applied, while Escape changes nothing.
       */
      public void keyReleased(KeyEvent e) {
        try {
          if ((e.getKeyCode() == KeyEvent.VK_ENTER) ||
              (e.getKeyCode() == KeyEvent.VK_TAB)) {
            if (e.getSource() == falseEastingField) {
              double old_value = gridReference.getFalseEasting();
              try {
                // Text that is not a number, such as "abc" in the scale field, makes
                // Double.valueOf throw. The field is then reset to the old value, for example
                // "1.0", the reference stays unchanged and no event fires. The same happens if the
                // setter throws.
                double new_value = Double.valueOf(falseEastingField.getText()).doubleValue();
                gridReference.setFalseEasting(new_value);
                propertyHasChanged("FalseEasting", new Double(old_value), new Double(new_value));
              } catch (Exception ex) {
                falseEastingField.setText(Double.toString(old_value));
              }
              falseEastingField.setForeground(defaultForeground);
            } else if (e.getSource() == falseNorthingField) {
              double old_value = gridReference.getFalseNorthing();
              try {
                double new_value = Double.valueOf(falseNorthingField.getText()).doubleValue();
                gridReference.setFalseNorthing(new_value);
                propertyHasChanged("FalseNorthing", new Double(old_value), new Double(new_value));
              } catch (Exception ex) {
                falseNorthingField.setText(Double.toString(old_value));
              }
              falseNorthingField.setForeground(defaultForeground);
            } else if (e.getSource() == scaleField) {
              double old_value = gridReference.getScale();
              try {
                double new_value = Double.valueOf(scaleField.getText()).doubleValue();
                gridReference.setScale(new_value);
                propertyHasChanged("Scale", new Double(old_value), new Double(new_value));
              } catch (Exception ex) {
                scaleField.setText(Double.toString(old_value));
              }
              scaleField.setForeground(defaultForeground);
            } else if (e.getSource() == unitOfMeasureField) {
              double old_value = gridReference.getUnitOfMeasure();
              try {
                double new_value = Double.valueOf(unitOfMeasureField.getText()).doubleValue();
                gridReference.setUnitOfMeasure(new_value);
                // Listeners see this change under the name "UOM".
                propertyHasChanged("UOM", new Double(old_value), new Double(new_value));
              } catch (Exception ex) {
                unitOfMeasureField.setText(Double.toString(old_value));
              }
              unitOfMeasureField.setForeground(defaultForeground);
            } else if (e.getSource() == rotationField) {
              double old_value = gridReference.getRotation();
              try {
                double new_value = Double.valueOf(rotationField.getText()).doubleValue();
                gridReference.setRotation(new_value);
                propertyHasChanged("Rotation", new Double(old_value), new Double(new_value));
              } catch (Exception ex) {
                rotationField.setText(Double.toString(old_value));
              }
              rotationField.setForeground(defaultForeground);
            }
          } else if (e.getKeyCode() != KeyEvent.VK_ESCAPE) {
            // The cast holds because this listener is added only to the five text fields.
            TextField tf = (java.awt.TextField) e.getSource();
            tf.setForeground(Color.gray);
          }
        } catch (IllegalArgumentException e1) {
        }
      }
    }
  }
}
