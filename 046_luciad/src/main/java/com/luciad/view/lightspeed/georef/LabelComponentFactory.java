/*
 * Bridges the generic ComponentFactory to LabelComponentBuilder: create receives an untyped meta
 * object, casts it, and builds a component for one view from a copy of it.
 */
package com.luciad.view.lightspeed.georef;

import com.luciad.internal.view.controls.lightspeed.coordinates.ComponentFactory;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.view.lightspeed.LightspeedAWTView;

import java.util.List;

import javax.swing.JComponent;

class LabelComponentFactory extends ComponentFactory {

  final XYGridLayerBuilder owner;

  LabelComponentFactory(XYGridLayerBuilder owner, ILcdModelDescriptor model, String handleDecoder,
                        List extraModelJsonPropertyValues, List extraPropertyValuesToLookFor) {
    super(model, handleDecoder, extraModelJsonPropertyValues, extraPropertyValuesToLookFor);
    this.owner = owner;
  }

  protected JComponent createComponent(LabelComponentBuilder meta, LightspeedAWTView layer) {
    // Copying first keeps the view added by addStyle off the shared meta builder, so one meta can
    // serve many views.
    return LabelComponentBuilder.create().copyFrom(meta).addStyle(layer)
                                .build();
  }

  @Override
  protected JComponent create(Object meta, LightspeedAWTView layer) {
    // Throws ClassCastException if meta is not a LabelComponentBuilder.
    return createComponent((LabelComponentBuilder) meta, layer);
  }
}
