/*
 * Customizer that holds a feature-index binding for label content and, whenever it receives a
 * non-null object, points that binding at the model descriptor of the layer it shows.
 * setLabelContent must run before setObject for the binding to be updated.
 */
package com.luciad.internal.lucy.gui.label.style;

import com.luciad.internal.lucy.gui.binding.PropertyEditor2;
import com.luciad.internal.lucy.gui.binding.FeatureIndexBinding;
import com.luciad.internal.lucy.gui.label.DerivedPropertiesCustomizer;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.model.ILcdModel;
import com.luciad.util.FeatureModelDescriptor;

class ContentLabelStyle extends DerivedPropertiesCustomizer {

  private FeatureIndexBinding labelContent;
  private PropertyEditor2 labelContentCustomizer;

  public ContentLabelStyle(String title) {
    super(title);
  }

  public FeatureIndexBinding getLabelContent() {
    return labelContent;
  }

  public void setLabelContent(FeatureIndexBinding labelContent) {
    this.labelContent = labelContent;
    // The editor is rebuilt on every assignment, so an override of createLabelContentCustomizer
    // always wraps the current binding.
    labelContentCustomizer = createLabelContentCustomizer(labelContent);
  }

  public PropertyEditor2 getLabelContentCustomizer() {
    return labelContentCustomizer;
  }

  protected PropertyEditor2 createLabelContentCustomizer(final FeatureIndexBinding labelContent) {
    return labelContent;
  }

  @Override
  public void setObject(Object aObject) {
    super.setObject(aObject);
    if (aObject != null) {
      if (labelContent != null) {
        // The stored object must be a LayerContext and the model descriptor a
        // FeatureModelDescriptor, or a ClassCastException is thrown.
        ILcdModel modelContext = ((LayerContext) getObject()).getLayer().getModel();
        if (labelContent != null) {
          labelContent.setSource((FeatureModelDescriptor) modelContext.getModelDescriptor());
        }
      }
    }
  }
}
