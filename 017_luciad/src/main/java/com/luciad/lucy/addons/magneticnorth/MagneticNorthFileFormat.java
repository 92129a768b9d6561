package com.luciad.lucy.addons.magneticnorth;

import com.luciad.contour.TLcdValuedContour;
import com.luciad.format.magneticnorth.ALcdMagneticNorthModelDescriptor;
import com.luciad.format.magneticnorth.TLcdMagneticNorthMeasureProviderFactory;
import com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYLabelPainter;
import com.luciad.format.magneticnorth.gxy.TLcdMagneticNorthGXYPainter;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.labelpainter.PolylineLabelPainterCustomizer;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.map.GXYLayerBase;
import com.luciad.internal.lucy.map.IdentifiedGXYLayer;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.PolylineLabelPainterCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.GXYPenFactory;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.symbology.app6a_ms2525b.view.common.painter.icon.EmptyIcon;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ALcdGXYPen;
import com.luciad.view.gxy.ILcdGXYContext;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.ILcdGXYPainter;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYOnPathLabelingAlgorithm;

import java.beans.PropertyChangeEvent;

/**
 * File format for magnetic north models: it recognises models by their descriptor and only
 * provides styled layers, labeling and workspace support, with no file decoders or encoders.
 */
class MagneticNorthFileFormat extends ALcyFileFormatWithStyle {

  protected MagneticNorthFileFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);

    // The default style file comes from the add-on properties; when the key is absent, null is
    // passed.
    setDefaultStyleFile(getProperties().getString(
        "TLcyMagneticNorthAddOn.MagneticNorthFormat.defaultStyle", null));
  }

  /**
   * Any model whose descriptor is an ALcdMagneticNorthModelDescriptor counts as this format,
   * whatever produced it.
   */
  public boolean isModelOfFormat(ILcdModel aModel) {
    return aModel.getModelDescriptor() instanceof ALcdMagneticNorthModelDescriptor;
  }

  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      public int getModelContentType(ILcdModel aModel) {
        return 7;
      }
    };
  }

  /**
   * Returns empty arrays rather than null, so there are no file decoders; models come from the
   * producer panel or a workspace.
   */
  protected ILcdModelDecoder[] createModelDecoders() {
    return new ILcdModelDecoder[0];
  }

  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[0];
  }

  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[0];
  }

  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        return 2;
      }
    };
  }

  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new ILcdGXYLayerFactory() {

      // Builds a layer that cannot be selected or edited, with magnetic north painters and a
      // haloed label painter.
      public GXYLayerBase createMagneticNorthLayer(ILcdModel aModel) {
        IdentifiedGXYLayer layer = new IdentifiedGXYLayer(aModel, getShortPrefix());
        layer.setSelectable(false);
        layer.setEditable(false);
        // The pen is created for the model's own reference at the fastest quality.
        layer.setGXYPen(GXYPenFactory.createPen(aModel.getModelReference(), ALcdGXYPen.Quality.FASTEST));

        layer.setGXYPainterProvider(new TLcdMagneticNorthGXYPainter());

        // label painter that follows the environment's default azimuth format
        TLcdMagneticNorthGXYLabelPainter label_painter = new TLcdMagneticNorthGXYLabelPainter();
        label_painter.setHaloEnabled(true);
        label_painter.setDeclinationFormat(getLucyEnv().getDefaultAzimuthFormat());
        // The listener extends WeakPropertyChangeListener, which suggests the environment does not
        // keep the label painter alive after its layer is gone. The listener keeps the declination
        // format in step with later changes to the default azimuth format.
        getLucyEnv().addPropertyChangeListener(new LabelPainterPropertyListener(getLucyEnv(), label_painter));
        layer.setGXYLabelPainterProvider(label_painter);
        // The icon uses the default icon size for both width and height.
        layer.setIcon(new EmptyIcon(TLcdIconFactory.getDefaultSize().getSize(), TLcdIconFactory.getDefaultSize()
                                                                                                        .getSize()));
        return layer;
      }

      public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
        return createMagneticNorthLayer(aModel);
      }
    };
  }

  /**
   * The styled layer properties are read and written in the order the codecs are added. The label
   * painter keys carry the "polylineLabelPainter." prefix, which must match the customizer below.
   */
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addPainterCodec(new MagneticNorthStyleCodec(""));
    builder.addLabelPainterCodec(new PolylineLabelPainterCodec("polylineLabelPainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  /**
   * Mirrors the codec list in createLayerPropertiesCodec, so each edited property has a codec that
   * stores it.
   */
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));
    builder.addPainterCustomizerFactory(new MagneticNorthCustomizerFactory(getLucyEnv(), ""));
    PolylineLabelPainterCustomizer labelPainterStyleCustomizerPanelFactory = new PolylineLabelPainterCustomizer("polylineLabelPainter.", getLucyEnv());
    // The pin option is turned off for these labels.
    labelPainterStyleCustomizerPanelFactory.setIncludePin(false);
    builder.addLabelPainterCustomizerFactory(labelPainterStyleCustomizerPanelFactory);
    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new MagneticNorthModelCodec(getLongPrefix() + "modelCodec", getShortPrefix())
    };
  }

  /**
   * The group name is read once, when the provider is created, and shared by every hint it
   * returns.
   */
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    String group = FormatFilters.labelPlacementGroup(getProperties(), getPropertyPrefix());

    return new ILcyGXYLabelPlacementHintProvider() {

      // Each call builds a new algorithm and priority provider, bound to the layer that was passed
      // in.
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        ILcdGXYMultiLabelPriorityProvider priority_provider = new ILcdGXYMultiLabelPriorityProvider() {

          @Override
          public int getPriority(Object aObject,
                                 int aLabelIndex,
                                 int aSubLabelIndex,
                                 ILcdGXYContext aGXYContext) {
            // Objects not painted by a magnetic north painter, and objects that are not valued
            // contours, get the default priority of 7500.
            ILcdGXYPainter painter = aGXYLayer.getGXYPainter(aObject);
            if (!(painter instanceof TLcdMagneticNorthGXYPainter)) {
              return 7500;
            }
            if (!(aObject instanceof TLcdValuedContour)) {
              return 7500;
            }
            TLcdValuedContour valued_contour = (TLcdValuedContour) aObject;
            double value = valued_contour.getValue();
            TLcdMagneticNorthGXYPainter magnetic_north_painter = (TLcdMagneticNorthGXYPainter) painter;
            double emphasized = magnetic_north_painter.getEmphasizedDegrees();

            // check if this is the emphasized contour
            if (Math.abs(value % emphasized) < 1.0e-6) {
              // The lower number, 2500 against 7500, is what sets emphasized contour labels apart
              // from all others.
              return 2500;
            }
            return 7500;
          }
        };

        final TLcdGXYOnPathLabelingAlgorithm algorithm = new TLcdGXYOnPathLabelingAlgorithm();
        // Labels placed on the same path are kept at least this minimum gap apart.
        algorithm.setMinimumGap(500.0);
        algorithm.setLabelPriorityProvider(priority_provider);

        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {

          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
            // The same algorithm instance is used for every label of the layer.
            return algorithm;
          }
        };

        return new TLcyGXYLabelPlacementHint(algorithm_provider, null, group);
      }
    };
  }

  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcdMagneticNorthMeasureProviderFactory();
  }

  private static class LabelPainterPropertyListener extends WeakPropertyChangeListener {
    private LabelPainterPropertyListener(ILcyLucyEnv aLucyEnv, TLcdMagneticNorthGXYLabelPainter aToModify) {
      super(aLucyEnv, aToModify);
    }

    /**
     * Only changes to "defaultAzimuthFormat" are acted on; all other property events are ignored.
     */
    public void updateDeclinationFormat(TLcdMagneticNorthGXYLabelPainter aToModify, PropertyChangeEvent aEvent) {
      if ("defaultAzimuthFormat".equals(aEvent.getPropertyName())) {
        aToModify.setDeclinationFormat(getLucyEnv().getDefaultAzimuthFormat());
      }
    }

    @Override
    public void propertyChangeImpl(Object aToModify, PropertyChangeEvent aEvent) {
      updateDeclinationFormat((TLcdMagneticNorthGXYLabelPainter) aToModify, aEvent);
    }
  }

}
