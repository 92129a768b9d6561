/*
 * Edits the display name of a drawing model. It shows the name of the model held by a
 * TLcyModelMetaDataContext in a string field and marks the panel as having pending changes
 * whenever the field's value changes. When changes are applied, it writes the field value back to
 * the model descriptor.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.samples.lucy.e.TextFormats;
import com.luciad.internal.samples.lucy.util.FormattedValueField;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.gui.customizer.ALcyCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * A customizer panel for the name of a layer.
 */
final class LayerNameCustomizer extends ALcyCustomizerPanel {

  FormattedValueField labelField;

  /**
   * Any change of the field's value property flags pending changes.
   */
  private PropertyChangeListener valueListener = new PropertyChangeListener() {
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
      setChangesPending(true);
    }
  };

  LayerNameCustomizer(ILcdFilter aModelMetaDataContextFilter, ILcyLucyEnv aLucyEnv) {
    super(aModelMetaDataContextFilter);
    labelField = new FormattedValueField(TextFormats.createStringFormat(false), aLucyEnv);
    labelField.addPropertyChangeListener("value", valueListener);
    ALinGUIUtil.addComponent(this, labelField);
  }

  @Override
  protected boolean applyChangesImpl() {
    // Returns false for objects that are not a model context. Otherwise the descriptor must be a
    // TLcyDrawingModelDescriptor, or the cast throws ClassCastException.
    if (getObject() instanceof TLcyModelMetaDataContext) {
      ILcdModel model = ((TLcyModelMetaDataContext) getObject()).getModel();
      TLcyDrawingModelDescriptor modelDescriptor = (TLcyDrawingModelDescriptor) model.getModelDescriptor();
      modelDescriptor.setDisplayName((String) labelField.getValue());
      return true;
    }
    return false;
  }

  @Override
  protected void updateCustomizerPanelFromObject() {
    // The listener is detached while the field is filled from the model, so loading the current
    // name does not flag pending changes. The finally block reattaches it even if reading fails.
    labelField.removePropertyChangeListener("value", valueListener);
    try {
      if (getObject() instanceof TLcyModelMetaDataContext) {
        ILcdModel model = ((TLcyModelMetaDataContext) getObject()).getModel();
        labelField.setValue(model.getModelDescriptor().getDisplayName());
      }

    } finally {
      labelField.addPropertyChangeListener("value", valueListener);
    }
  }
}
