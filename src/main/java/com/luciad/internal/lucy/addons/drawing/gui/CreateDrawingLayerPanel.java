/*
 * Builds the content of the dialog that creates a drawing layer. It is a composite of three
 * sub-customizers: the layer name, the coordinate system, and the drawing features or properties.
 * Each is registered with the composite so that all three receive the same customized object and
 * apply their changes together. Each sub-panel is preceded by a titled separator. A property
 * lookup on the prefix decides which descriptor kind the third panel handles and how its heading
 * reads.
 */
package com.luciad.internal.lucy.addons.drawing.gui;

import com.luciad.internal.lucy.addons.drawing.model.DrawingModelDescriptorBuilder;
import com.luciad.internal.lucy.gui.ALinGUIUtil;
import com.luciad.internal.lucy.gui.customizer.MorphingCustomizerPanel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingDataModelDescriptor;
import com.luciad.lucy.addons.drawing.model.TLcyDrawingModelDescriptor;
import com.luciad.lucy.gui.TLcyCommonWidgetFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.gui.customizer.TLcyCompositeCustomizerPanel;
import com.luciad.lucy.util.context.TLcyModelMetaDataContext;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A panel which allows for the customization of a new Drawing layer.
 */
public class CreateDrawingLayerPanel extends TLcyCompositeCustomizerPanel {

  /**
   * Creates a panel with Drawing layer customization.
   */
  public CreateDrawingLayerPanel(ILcyLucyEnv aLucyEnv,
                                 ILcdFilter aModelMetadataContextFilter,
                                 String aPrefix,
                                 ALcyProperties aProperties) {
    super(TLcyLang.getString("Create a new Drawing layer"), new BorderLayout());

    // Read once and used for both the descriptor filter and the separator title, so the two always
    // agree.
    final boolean useDataModel = DrawingModelDescriptorBuilder.isDataModelEnabled(aPrefix, aProperties);

    LayerNameCustomizer labelCustomizer = new LayerNameCustomizer(aModelMetadataContextFilter, aLucyEnv);
    ALinGUIUtil.addComponent(
        this,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Layer name")));
    ALinGUIUtil.addComponent(this, labelCustomizer);
    addCustomizerPanel(labelCustomizer, false);

    ModelReferenceCustomizer modelDescriptorCustomizer = new ModelReferenceCustomizer(aModelMetadataContextFilter, aLucyEnv);
    ALinGUIUtil.addComponent(
        this,
        TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(TLcyLang.getString("Coordinate System")));
    ALinGUIUtil.addComponent(this, modelDescriptorCustomizer);
    addCustomizerPanel(modelDescriptorCustomizer, false);

    ILcyCustomizerPanel featuredDescriptorPanel;
    // With the data model enabled, the feature customizer accepts only
    // TLcyDrawingDataModelDescriptor instances. Otherwise it accepts drawing descriptors but
    // rejects the data variant, so the two filters never accept the same descriptor.
    if (useDataModel) {
      featuredDescriptorPanel = new DrawingFeatureCustomizer(
          new ILcdFilter() {
            public boolean accept(Object aObject) {
              return aObject instanceof TLcyDrawingDataModelDescriptor;
            }
          },
          aPrefix, aProperties, aLucyEnv);
    } else {
      featuredDescriptorPanel = new DrawingFeatureCustomizer(
          new ILcdFilter() {
            public boolean accept(Object aObject) {
              return aObject instanceof TLcyDrawingModelDescriptor && !(aObject instanceof TLcyDrawingDataModelDescriptor);
            }
          },
          aPrefix, aProperties, aLucyEnv);
    }
    Component propertiesSeparator = TLcyCommonWidgetFactory.getSharedInstance().createTitledSeparator(useDataModel ? TLcyLang.getString("Properties") : TLcyLang.getString("Features"));
    // The sub-customizer edits the model descriptor rather than the context. The morphing function
    // unwraps a TLcyModelMetaDataContext to its model's descriptor, and it expects every object it
    // receives to be such a context, since any other type fails the cast.
    MorphingCustomizerPanel propertiesCustomizerPanel = new MorphingCustomizerPanel(null, featuredDescriptorPanel,
                                                                                    new ILcdMorphingFunction() {
                                                                                      public Object morph(Object aObject) {
                                                                                        return ((TLcyModelMetaDataContext) aObject).getModel().getModelDescriptor();
                                                                                      }
                                                                                    }
    );

    // Registered with the composite before its separator and panel are laid out; the two
    // addComponent calls below still put the heading above the panel.
    addCustomizerPanel(propertiesCustomizerPanel, false);
    ALinGUIUtil.addComponent(this, propertiesSeparator);
    ALinGUIUtil.addComponent(this, propertiesCustomizerPanel);
    // Associates the new-layer dialog help ID with this panel through the help manager.
    aLucyEnv.getHelpManager().putHelpIDString(this, "HelpIDaddons.redlining.newlayerdialog");
  }
}
