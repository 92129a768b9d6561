/*
 * Edits which features of a model's featured descriptor appear as label text, for label styles of
 * one specific featured-label style type. The static codec factory configures the style codec
 * handed to the superclass, and the superclass calls back into the hooks below to create the
 * indices editor and to refresh it when a model is chosen. When a model arrives, its descriptor is
 * handed to the widget so it can offer that descriptor's features.
 */
package com.luciad.internal.lucy.gui.customizer.styled.lightspeed;

import com.luciad.internal.lucy.gui.properties.FeaturedDescriptorWidget;
import com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.TLcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFeaturedDescriptor;
import com.luciad.view.lightspeed.style.ALspStyle;

/**
 * Customizes the featured indices of {@link TLinFeaturedLabelTextProviderStyle}s.
 */
public class FeaturedLabelTextCustomizer extends com.luciad.internal.lucy.gui.customizer.styled.lightspeed.AbstractLabelCustomizer<FeaturedDescriptorWidget> {

  public static com.luciad.internal.lucy.style.codec.lightspeed.FeaturedLabelTextProviderStyleCodec createStyleCodec() {
    com.luciad.internal.lucy.style.codec.lightspeed.FeaturedLabelTextProviderStyleCodec result = new com.luciad.internal.lucy.style.codec.lightspeed.FeaturedLabelTextProviderStyleCodec();
    result.setUseFullPrefix(false);
    result.setKeyMode(com.luciad.internal.lucy.style.codec.lightspeed.AbstractCustomizableStyleContextCodec.KeyMode.PUBLIC_AND_PRIVATE_KEYS);
    return result;
  }

  public FeaturedLabelTextCustomizer(String aName, ILcyLucyEnv aLucyEnv) {
    super(aName, createStyleCodec(), aLucyEnv);
  }

  /**
   * Each call builds a fresh properties object, so the widget shares no state with other editors;
   * it has no enabling property (null) and starts with an empty index array, meaning no features
   * are selected.
   */
  protected FeaturedDescriptorWidget createIndicesProperty() {
    TLcyProperties properties = new TLcyProperties();
    return new FeaturedDescriptorWidget(fLucyEnv, properties, "labelContents.featured.indices", null, new int[0]);
  }

  @Override
  protected boolean supportsStyle(ALspStyle aStyle) {
    return aStyle instanceof com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle;
  }

  /**
   * Precondition: the model descriptor must implement ILcdFeaturedDescriptor, otherwise the cast
   * throws ClassCastException; the model argument is not used.
   */
  protected void applyFeaturedDescriptor(ILcdModel aModel, ILcdModelDescriptor aModelDescriptor, FeaturedDescriptorWidget aListSelectorSFCT) {
    aListSelectorSFCT.setFeaturedDescriptor((ILcdFeaturedDescriptor) aModelDescriptor);
  }

  /**
   * Must return the same key the indices widget is created with, so the superclass reads and
   * writes the value the widget edits.
   */
  @Override
  protected String getExpressionPropertyName() {
    return "labelContents.featured.indices";
  }

  @Override
  public boolean canSetObject(Object aObject) {
    // An array is accepted only if every element is a featured-label style and all of them share
    // one featured descriptor, because one widget can show only one descriptor's features; a
    // single non-array object needs only the superclass check.
    if (super.canSetObject(aObject)) {
      if (aObject != null && aObject.getClass().isArray()) {
        return com.luciad.internal.lucy.map.lightspeed.LspStyleUtil.allShareFeaturedDescriptor((Object[]) aObject, com.luciad.internal.view.lightspeed.painter.label.style.TLinFeaturedLabelTextProviderStyle.class);
      }
      return true;
    } else {
      return super.canSetObject(aObject);
    }
  }

  @Override
  protected void updateLabelModel(ILcdModel model, ILcdModelDescriptor descriptor, FeaturedDescriptorWidget b1) {
    applyFeaturedDescriptor(model, descriptor, b1);
  }

  @Override
  protected FeaturedDescriptorWidget createEditorProperties() {
    return createIndicesProperty();
  }
}
