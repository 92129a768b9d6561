/*
 * Offers a customizer for the label content of Lightspeed layer styles, on the style-context
 * factory base with the codec from DataObjectLabelCustomizer.createCodec(). Acceptance is narrowed
 * twice: an array must pass a shared data-model-descriptor check, and each single style context
 * needs a layer whose model yields a label property name.
 */
package com.luciad.lucy.gui.customizer.lightspeed;

import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.lightspeed.DataObjectLabelCustomizer;
import com.luciad.internal.lucy.map.lightspeed.LspStyleUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.painter.label.style.TLspDataObjectLabelTextProviderStyle;

class DataObjectLabelTextProviderStyleCustomizerPanelFactory extends com.luciad.internal.lucy.gui.customizer.lightspeed.StyleContextCustomizerPanelFactory {

  DataObjectLabelTextProviderStyleCustomizerPanelFactory(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, DataObjectLabelCustomizer.createCodec());
  }

  /**
   * The argument is not inspected; every call builds a new panel titled with the localized "Label
   * content" string.
   */
  public ILcyCustomizerPanel createCustomizerPanel(Object aObject) {
    return new DataObjectLabelCustomizer(TLcyLang.getString("Label content"), getLucyEnv());
  }

  @Override
  public boolean canCreateCustomizerPanel(Object aObject) {
    if (super.canCreateCustomizerPanel(aObject)) {
      // For an array the base class accepted, LspStyleUtil.allShareDataModelDescriptor with the
      // label style class decides; a single object is accepted as is.
      if (aObject.getClass().isArray()) {
        return LspStyleUtil.allShareDataModelDescriptor((Object[]) aObject, TLspDataObjectLabelTextProviderStyle.class);
      }
      return true;
    }
    return false;
  }

  protected boolean canCreateCustomizerPanelSingleObject(Object aObject) {
    if (super.canCreateCustomizerPanelSingleObject(aObject)) {
      //There must be a label property defined for the layer:
      ILspLayer layer = ((TLcyLspCustomizableStyleContext) aObject).getLayer();
      // The null checks come before the lookup because it reads layer.getModel(); a model with
      // zero label property names rejects the object.
      return layer != null && layer.getModel() != null && LayerPropertyCodecs.getLabelPropertyNames(layer.getModel()).length > 0;
    }
    return false;
  }

}
