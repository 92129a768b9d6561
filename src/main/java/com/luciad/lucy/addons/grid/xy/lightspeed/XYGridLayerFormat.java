/*
 * Turns XY grid models into Lightspeed layers. Its model filter accepts a non-null model only when
 * it is an instance of the reference grid model's class and has the same model-descriptor type
 * name. Any other model is rejected, and null is rejected too. For any model it receives, the
 * layer factory builds a grid layer with the three-level default style, a 2D-only label and the
 * shared grid icon.
 */
package com.luciad.lucy.addons.grid.xy.lightspeed;

import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.samples.lightspeed.grid.GridStyleSupport;
import com.luciad.internal.samples.lightspeed.grid.TwoDOnlyLayerLabel;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFormat;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.painter.grid.TLspXYGridLayerBuilder;
import com.luciad.view.lightspeed.painter.grid.TLspXYGridStyle;

/**
 * The format supporting XY Grids.
 */
class XYGridLayerFormat extends ALcyLspStyleFormat {

  private static final ILcdIcon gridIcon = TLcdIconFactory.create("grid");
  /**
   * Built once when the class loads. Only its class and descriptor type name are read, as the
   * template that candidate models are compared against.
   */
  private static final ILcdModel gridModel = TLcyLspXYGridAddOn.createGridModel();

  XYGridLayerFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, new ILcdFilter<ILcdModel>() {

      @Override
      public boolean accept(ILcdModel aModel) {
        if (aModel != null) {
          // Both tests must pass. A model of the right class with a different type name is
          // refused, and so is a model with a matching type name but another class.
          return gridModel.getClass().isInstance(aModel) && gridModel.getModelDescriptor().getTypeName()
                                                                     .equals(aModel.getModelDescriptor().getTypeName());
        } else {
          return false;
        }
      }
    });
  }

  @Override
  protected ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      public ILspLayer createLayer(ILcdModel aModel) {
        // The default style is given translated names for the primary, secondary and tertiary grid
        // levels.
        TLspXYGridStyle gridStyle = GridStyleSupport.applyDefaultStyle(TLspXYGridStyle.newBuilder(), TLcyLang.getString("Primary"),
                                                    TLcyLang.getString("Secondary"),
                                                    TLcyLang.getString("Tertiary")
        ).build();
        ILspLayer layer = TLspXYGridLayerBuilder.newBuilder()
                                                .model(aModel)
                                                .style(gridStyle)
                                                .build();
        // This object is handed the layer, the bracketed translated "Only 2D" text and a sentence
        // saying XY grids are not supported in 3D views. The object itself isn't kept here.
        new TwoDOnlyLayerLabel(layer, "(" + TLcyLang.getString("Only 2D") + ")", TLcyLang.getString("XY grids are not supported in 3D views"));
        layer.setIcon(gridIcon);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Answers true for every model. The only model check in this file is the filter passed to
        // the superclass constructor.
        return true;
      }
    };
  }
}
