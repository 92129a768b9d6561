/*
 * Builds the Lightspeed layers for this format: each model gets a selectable shape layer whose
 * bodies cannot be edited and are painted by a MIF styler. Labels use customizable label styles,
 * and selected labels use a styler that the style repository derives from that same label styler.
 * The constructor passes the prefixes, properties and model filter straight to the superclass.
 */
package com.luciad.lucy.addons.mif.lightspeed;

import com.luciad.format.mif.lightspeed.TLspMIFStyler;
import com.luciad.internal.lucy.format.lightspeed.LabelStyles;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyle;
import com.luciad.view.lightspeed.style.styler.TLspCustomizableStyler;

import java.util.Collection;
import java.util.Map;

class ShapeStyleFormat extends ALcyLspStyleFormat {

  public ShapeStyleFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    // The factory itself never checks the model, since canCreateLayers returns true for every
    // model. The only model test in this file is the filter handed to the superclass constructor.
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        TLspShapeLayerBuilder layerBuilder = TLspShapeLayerBuilder.newBuilder();
        layerBuilder.model(aModel)
            .selectable(true)
            .bodyEditable(false)
            .bodyStyler(TLspPaintState.REGULAR, new TLspMIFStyler());

        Map<ALspStyleTargetProvider, Collection<TLspCustomizableStyle>> styles = LabelStyles.createLabelStyles(null, null, null);
        // This one styler instance serves two roles: it paints the labels in the regular state,
        // and it is the input for the selection styler below. So it must exist before the
        // selected-state styler is created.
        TLspCustomizableStyler labelStyler = new TLspCustomizableStyler(styles);
        layerBuilder.labelStyler(TLspPaintState.REGULAR, labelStyler);

        ALcyLspStyleRepository styleRepository = ALcyLspStyleRepository.getInstance(getLucyEnv());
        // The styler for selected labels wraps the regular label styler, so changes to the regular
        // label styles also feed the look of selected labels.
        layerBuilder.labelStyler(TLspPaintState.SELECTED, styleRepository.createSelectionStyler(labelStyler));
        return layerBuilder.build();
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        return true;
      }
    };
  }

}
