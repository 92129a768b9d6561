/*
 * Edits the display name of a model's descriptor through one string-valued FormattedValueField.
 * Changes to the field's value property mark the panel as having pending changes via
 * DisplayNameChangeListener. Applying writes the field's value back to the descriptor, and
 * refreshing loads the descriptor's current name into the field.
 */
package com.luciad.internal.lucy.addons.drawing.editor2;

import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.internal.samples.lucy.format.Formats;
import com.luciad.internal.lucy.gui.ComponentLabels;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.DrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.ModelMetaDataContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeListener;

/**
 * Customizer by which the display name of the DrawingModelDescriptor can be selected
 */
final class DisplayNameCustomizer extends ALcyCustomizerPanel {

  FormattedValueField stringEditor;
  private PropertyChangeListener changeListener = new DisplayNameChangeListener(this);

  DisplayNameCustomizer(ILcdFilter filter, ILcyLucyEnv aLucyEnv) {
    super(filter);

    stringEditor = new FormattedValueField(Formats.createStringFormat(false), aLucyEnv);
    stringEditor.addPropertyChangeListener("value", changeListener);
    ComponentLabels.addRow(this, stringEditor);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Returns false and changes nothing when the object is not a ModelMetaDataContext. Otherwise
    // the descriptor is cast to DrawingModelDescriptor, which throws ClassCastException for any
    // other descriptor type.
    if (getObject() instanceof ModelMetaDataContext) {
      ModelMetaDataContext mctx = (ModelMetaDataContext) getObject();
      DrawingModelDescriptor modelDescriptor = (DrawingModelDescriptor) mctx.getModel().getModelDescriptor();
      modelDescriptor.setDisplayName((String) stringEditor.getValue());
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The listener is detached while the field is filled from the model, so loading a value does
    // not mark the panel as changed. The finally block re-attaches it even if reading the model
    // throws.
    stringEditor.removePropertyChangeListener("value", changeListener);
    try {
      if (getObject() instanceof ModelMetaDataContext) {
        ModelMetaDataContext mctx = (ModelMetaDataContext) getObject();
        ILcdModel model = mctx.getModel();
        stringEditor.setValue(model.getModelDescriptor().getDisplayName());
      }
    } finally {
      stringEditor.addPropertyChangeListener("value", changeListener);
    }
  }
}
