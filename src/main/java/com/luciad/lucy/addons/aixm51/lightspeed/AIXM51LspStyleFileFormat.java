/*
 * Lightspeed style-file format for AIXM 5.1 models, accepting those that the TLcyAIXM51AddOn's
 * format recognizes. Each created layer gets a SupportingStyler passed to an SldStyleBinding
 * together with the AIXM 5.1 data model. It also gets a selection styler derived from that styler
 * through the style repository. The same two stylers serve bodies and labels; regular labels are
 * hidden and selected ones shown. The layer's SLD style is exposed to Lucy through
 * AIXM51LayerStyleProvider and SldLayerStyleCodec.
 */
package com.luciad.lucy.addons.aixm51.lightspeed;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.aixm51.model.TLcdAIXM51DataTypes;
import com.luciad.format.aixmcommon.view.lightspeed.TLspAIXMStyler;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.aixm51.TLcyAIXM51AddOn;
import com.luciad.lucy.format.lightspeed.ALcyLspStyleFileFormat;
import com.luciad.lucy.map.ILcyLayerStyleCodec;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.lightspeed.ALcyLspStyleRepository;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.ogc.sld.model.TLcdSLDFeatureTypeStyle;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.view.lightspeed.layer.ALspSingleLayerFactory;
import com.luciad.view.lightspeed.layer.ILspInteractivePaintableLayer;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.ILspLayerFactory;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.shape.TLspShapeLayerBuilder;
import com.luciad.view.lightspeed.painter.label.TLspLabelPainter;
import com.luciad.view.lightspeed.style.styler.ILspStyler;

public final class AIXM51LspStyleFileFormat extends ALcyLspStyleFileFormat {

  public AIXM51LspStyleFileFormat(final ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties,
                           final TLcyAIXM51AddOn aAIXM51AddOn) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties,
          new ILcdFilter<ILcdModel>() {
            public boolean isAcceptedModel(ILcdModel aObject) {
              // The add-on's format is looked up on every call, so acceptance follows whatever
              // format the add-on holds at that moment.
              return aAIXM51AddOn.getFormat().isModelOfFormat(aObject);
            }

            @Override
            public boolean accept(ILcdModel o) {
              return isAcceptedModel(o);
            }
          });
  }

  @Override
  protected final ILspLayerFactory createLayerFactoryImpl() {
    return new ALspSingleLayerFactory() {
      @Override
      public ILspLayer createLayer(ILcdModel aModel) {
        // The binding created below is not kept in a local; code elsewhere in this package reaches
        // a layer's binding through getSupport on this styler.
        final StylerWithSupport styler = new SupportingStyler();
        // Create style support to bind the editable layer style with the styler.
        new SldStyleBinding(styler, TLcdAIXM51DataTypes.getDataModel(),
                            new ILcdFilter<TLcdSLDFeatureTypeStyle>() {
                              public boolean isDeclaredFeatureType(TLcdSLDFeatureTypeStyle aObject) {
                                // Accepts only feature type styles whose feature type name is
                                // declared in the AIXM 5.1 data model; an undeclared name yields
                                // null and is rejected.
                                return TLcdAIXM51DataTypes.getDataModel().getDeclaredType(aObject.getFeatureTypeName()) != null;
                              }

                              @Override
                              public boolean accept(TLcdSLDFeatureTypeStyle o) {
                                return isDeclaredFeatureType(o);
                              }
                            },
                            new ILcdMorphingFunction<TLcdSLDFeatureTypeStyle, TLcdDataType>() {
                              public TLcdDataType getFeatureDataType(TLcdSLDFeatureTypeStyle aObject) {
                                // Maps a feature type style to its declared data type by the same
                                // lookup, giving null when the name is not declared.
                                return TLcdAIXM51DataTypes.getDataModel().getDeclaredType(aObject.getFeatureTypeName());
                              }

                              @Override
                              public TLcdDataType morph(TLcdSLDFeatureTypeStyle o) {
                                return getFeatureDataType(o);
                              }
                            }
        );
        // The selection styler is derived from the regular styler by the Lucy style repository.
        ILspStyler selectionStyler = ALcyLspStyleRepository.getInstance(getLucyEnv()).createSelectionStyler(styler);

        TLspLabelPainter labelPainter = new TLspLabelPainter();
        // Overlay labels are switched on for every layer this factory creates.
        labelPainter.setOverlayLabels(true);
        ILspInteractivePaintableLayer layer = TLspShapeLayerBuilder.newBuilder()
                                                                   .model(aModel)
                                                                   .bodyStyler(TLspPaintState.REGULAR, styler)
                                                                   .bodyStyler(TLspPaintState.SELECTED, selectionStyler)
                                                                   .labelPainter(labelPainter)
                                                                   .labelStyler(TLspPaintState.REGULAR, styler)
                                                                   .labelStyler(TLspPaintState.SELECTED, selectionStyler)
                                                                   .bodyEditable(true)
                                                                   .build();
        // Together with the next line, labels appear only for selected objects.
        layer.setVisible(TLspPaintRepresentationState.REGULAR_LABEL, false);
        layer.setVisible(TLspPaintRepresentationState.SELECTED_LABEL, true);

        // Finally, indicate the layer is NOT editable.
        layer.setEditable(false);
        return layer;
      }

      @Override
      public boolean canCreateLayers(ILcdModel aModel) {
        // Accepts any model; filtering happens in the model filter given to the constructor.
        return true;
      }
    };
  }

  @Override
  protected final ILcyLayerStyleProvider[] createLayerStyleProviders() {
    // A single provider, so getting and applying styles works only for layers whose regular body
    // styler is a StylerWithSupport.
    return new ILcyLayerStyleProvider[]{new AIXM51LayerStyleProvider()};
  }

  @Override
  protected final ILcyLayerStyleCodec createLayerStyleCodecImpl() {
    return new SldLayerStyleCodec();
  }

  /**
   * AIXM styler that diverts setSLDFeatureTypeStyle calls to its binding, while
   * setBaseFeatureTypeStyle writes straight to the inherited styler.
   */
  static class SupportingStyler extends TLspAIXMStyler implements StylerWithSupport {
    /**
     * Null until setSupport is called; setSLDFeatureTypeStyle depends on it being set.
     */
    private SldStyleBinding support;

    @Override
    public void setSLDFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aFeatureStyle) {
      // Route style changes through the layer style support.
      this.support.setSLDFeatureTypeStyle(aFeatureType, aFeatureStyle);
    }

    @Override
    public void setBaseFeatureTypeStyle(TLcdDataType aFeatureType, TLcdSLDFeatureTypeStyle aFeatureStyle) {
      // Calls the inherited setter directly, bypassing this class's override that forwards to the
      // binding.
      super.setSLDFeatureTypeStyle(aFeatureType, aFeatureStyle);
    }

    @Override
    public void setSupport(SldStyleBinding aSupport) {
      this.support = aSupport;
    }

    @Override
    public SldStyleBinding getSupport() {
      return this.support;
    }
  }
}
