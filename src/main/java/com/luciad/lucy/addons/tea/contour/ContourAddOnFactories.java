/*
 * Plugs the contour format into the styled TEA format base by supplying its model, layer,
 * encoding, styling and transfer pieces. The base class calls the create methods, and this class
 * only decides what each one returns. A layer belongs to the format when it is a TLcdGXYLayer
 * painted by a ContourPainterProvider, and a model belongs to it when its descriptor is a
 * ContourModelDescriptor. Encoding always offers the contour encoder. A workspace property can add
 * an ASCII polyline encoder, which a property change listener keeps on the Lucy environment's
 * default model reference.
 */
package com.luciad.lucy.addons.tea.contour;

import com.luciad.internal.lucy.addons.tea.StyledFormatBase;
import com.luciad.internal.lucy.addons.tea.DescriptorModelFactory;
import com.luciad.internal.lucy.addons.tea.ShapeTransferHandler;
import com.luciad.internal.lucy.format.style.LayerPropertyCodecs;
import com.luciad.internal.lucy.gui.customizer.styled.StyledCustomizerPanelBuilder;
import com.luciad.internal.lucy.gui.customizer.styled.layer.LayerCustomizerPanelFactory;
import com.luciad.internal.lucy.style.codec.DefaultLayerPainterSource;
import com.luciad.internal.lucy.style.codec.LayerStylePropertiesCodec;
import com.luciad.internal.lucy.style.codec.StyleCodecRegistry;
import com.luciad.internal.lucy.style.codec.labelpainter.LabelPainterCodec;
import com.luciad.internal.lucy.style.codec.layer.GxyLayerStyleCodec;
import com.luciad.internal.lucy.util.ActionBarConfigs;
import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.internal.lucy.util.properties.codec.WorkspacePropertyConverter;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.preferences.TLcyPreferencesTool;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ILcdFilter;
import com.luciad.view.ILcdLayer;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.TLcdGXYLayer;

import java.beans.PropertyChangeEvent;

class ContourAddOnFactories extends StyledFormatBase {

  /**
   * Add-on passed on to TLcyContourLayerFactory whenever the styled layer factory is created.
   */
  private final TLcyContourAddOn contourAddOn;

  public ContourAddOnFactories(ILcyLucyEnv aLucyEnv,
                               String aLongPrefix,
                               String aShortPrefix,
                               String aShortTeaPrefix,
                               TLcyPreferencesTool aPreferencesTool,
                               TLcyContourAddOn aContourAddOn,
                               WorkspacePropertyConverter aPropertyConverter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aShortTeaPrefix, aPreferencesTool.getCompositeWorkspacePreferences(), aPropertyConverter);
    contourAddOn = aContourAddOn;
  }

  @Override
  public boolean isGXYLayerOfFormat(ILcdGXYLayer aGXYLayer) {
    // The checks run in this order so the cast happens only after the instanceof test succeeds,
    // and the base check runs last, only for layers with a contour painter provider.
    return aGXYLayer instanceof TLcdGXYLayer
           && ( (TLcdGXYLayer) aGXYLayer ).getGXYPainterProvider() instanceof ContourPainterProvider
           && super.isGXYLayerOfFormat(aGXYLayer);
  }

  @Override
  public boolean isModelOfFormat(ILcdModel aModel) {
    // Decides purely by descriptor type; the model's contents are not inspected.
    return aModel.getModelDescriptor() instanceof ContourModelDescriptor;
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // The same constant for every model, whatever its contents.
        return 3;
      }
    };
  }

  @Override
  protected ILcdModelFactory createModelFactory() {
    return new DescriptorModelFactory(ContourModelDescriptor.class, false, getLucyEnv());
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // A single decoder reading through the base's default input stream factory; its file type
    // descriptor is the sole entry built in createModelDecoderFileTypeDescriptors.
    TLcyContourModelDecoder decoder = new TLcyContourModelDecoder();
    decoder.setInputStreamFactory(createDefaultInputStreamFactory());
    return new ILcdModelDecoder[]{decoder};
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new ALcyFileTypeDescriptor[]{createContourFileTypeDescriptor()};
  }

  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    // One slot, left null, matching the length of the single decoder descriptor array.
    return new String[1][];
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    TLcyContourASCIIModelEncoder txtEncoder = null;
    // The property is read again in createModelEncoderFileTypeDescriptors, and both methods put
    // the contour entry first and the ASCII one second, so the two arrays line up only if the
    // property does not change between the calls.
    boolean useASCIIEncoder = isASCIIEncoderEnabled();
    if (useASCIIEncoder) {
      txtEncoder = new TLcyContourASCIIModelEncoder();
      txtEncoder.setOutputStreamFactory(createFileOutputStreamFactory());
      // The constructor registers this listener with the Lucy environment, so no reference to it
      // is kept here.
      new AsciiEncoderReferenceUpdater(txtEncoder, getLucyEnv());
    }

    TLcyContourModelEncoder contourEncoder = new TLcyContourModelEncoder();
    contourEncoder.setOutputStreamFactory(createFileOutputStreamFactory());

    if (txtEncoder != null) {
      return new ILcdModelEncoder[]{contourEncoder, txtEncoder};
    } else {
      return new ILcdModelEncoder[]{contourEncoder};
    }
  }

  private boolean isASCIIEncoderEnabled() {
    // The key is the short prefix followed by legacy.enableASCIIPolylineEncoder; when it is absent
    // the result is false, so by default only the contour encoder is offered.
    return getProperties().getBoolean(getShortPrefix() + "legacy.enableASCIIPolylineEncoder", false);
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return isASCIIEncoderEnabled() ?
           new ALcyFileTypeDescriptor[]{
               createContourFileTypeDescriptor(),
               createASCIIFileTypeDescriptor()} :
           new ALcyFileTypeDescriptor[]{createContourFileTypeDescriptor()};
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      @Override
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // The same constant for every layer.
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    return new TLcyContourLayerFactory(contourAddOn);
  }

  private ALcyFileTypeDescriptor createASCIIFileTypeDescriptor() {
    // Read under the bare short prefix, with filter *.txt and default extension txt.
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix(),
        "ASCII Polyline Contour files",
        new String[]{"*.txt"},
        "txt");
  }

  private ALcyFileTypeDescriptor createContourFileTypeDescriptor() {
    String extension = TLcyContourModelDecoder.getDefaultExtension();
    // Properties are read under the short prefix plus tea.contours., and both the filter and the
    // default extension use the decoder's default extension, so decoding and encoding describe the
    // same file type.
    return ActionBarConfigs.createFileTypeDescriptor(
        getProperties(),
        getShortPrefix() + "tea.contours.",
        "Contour files",
        new String[]{"*." + extension},
        extension);
  }

  /**
   * Updates the model reference of the ASCII encoder when the default model reference of the
   * Lucy environment changes.
   */
  private static class AsciiEncoderReferenceUpdater extends WeakPropertyChangeListener {

    /**
     * Registers itself on the environment at construction, so creating an instance is enough to
     * start receiving events.
     */
    public AsciiEncoderReferenceUpdater(TLcyContourASCIIModelEncoder aContourModelEncoder, ILcyLucyEnv aLucyEnv) {
      super(aLucyEnv, aContourModelEncoder);
      aLucyEnv.addPropertyChangeListener(this);
    }

    public void updateModelReference(TLcyContourASCIIModelEncoder aToModify, PropertyChangeEvent evt) {
      // Null events and every other property are ignored. The property name is matched without
      // regard to case, and the new value must be an ILcdModelReference or the cast fails.
      if (evt != null) {
        if ("defaultModelReference".equalsIgnoreCase(evt.getPropertyName())) {
          aToModify.setEncodeModelReference((ILcdModelReference) evt.getNewValue());
        }
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      updateModelReference((TLcyContourASCIIModelEncoder) o, event);
    }
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // Placement hints are read from the properties under the format's property prefix.
    return LayerPropertyCodecs.createLabelPlacementHintProvider(getPropertyPrefix(), getProperties(), null);
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    // The panel reads and writes style under the layer style property prefix, using the default
    // layer painter source and a generic layer customizer.
    StyledCustomizerPanelBuilder builder = new StyledCustomizerPanelBuilder(getLayerStylePropertyPrefix());
    builder.addLayerPainterSource(new DefaultLayerPainterSource());
    builder.addLayerCustomizerFactory(new LayerCustomizerPanelFactory("", true, true, getLucyEnv()));

    return new ILcyCustomizerPanelFactory[]{builder.createCustomizerPanelFactory()};
  }

  @Override
  protected LayerStylePropertiesCodec<ILcdGXYLayer> createLayerPropertiesCodec() {
    // Assembles the codec that stores layer style: painter parts come from the default layer
    // painter source, layer settings from the GXY layer codec, and label painter settings sit
    // under keys starting with labelPainter.
    StyleCodecRegistry builder = new StyleCodecRegistry();
    builder.addStylePartsRetriever(new DefaultLayerPainterSource());
    builder.addLayerCodec(new GxyLayerStyleCodec("", getLucyEnv()));
    builder.addLabelPainterCodec(new LabelPainterCodec("labelPainter."));
    return builder.createLayerStylePropertiesCodec();
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    return new ALcyLayerSelectionTransferHandler[]{
        new ShapeTransferHandler(
            new ILcdFilter<ILcdLayer>() {
              @Override
              public boolean accept(ILcdLayer aObject) {
                // Reuses isGXYLayerOfFormat so only contour GXY layers offer shape transfer.
                return aObject instanceof ILcdGXYLayer
                       && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
              }
            }
        )
    };
  }

}
