package com.luciad.lucy.addons.magneticnorth;

import com.luciad.format.magneticnorth.TLcdMagneticNorthMeasureProviderFactory;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.provider.style.o;
import com.luciad.internal.lucy.provider.b_2;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.util.measure.ILcdModelMeasureProviderFactory;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * File format for magnetic north models; it reads and writes no files, models come from workspaces
 * only.
 */
class MagneticNorthFormat extends ALcyFileFormatWithStyle {

  protected MagneticNorthFormat(com.luciad.lucy.ILcyLucyEnv aEnv, String aLongFormatName, String aShortFormatName, ALcyProperties aProperties) {
    super(aEnv, aLongFormatName, aShortFormatName, aProperties);
    // Applies the default style from the properties, or null when none is set.
    Kr(getProperties().getString("TLcyMagneticNorthAddOn.MagneticNorthFormat.defaultStyle", null));
  }

  @Override
  public boolean isModelOfFormat(com.luciad.model.ILcdModel aModel) {
    // Format membership rests on the model descriptor type alone.
    return aModel.getModelDescriptor() instanceof com.luciad.format.magneticnorth.e;
  }

  @Override
  protected com.luciad.lucy.model.ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new MagneticNorthContentTypeProvider(this);
  }

  /**
   * Returns the model decoder of this file format.
   * @return the model decoder of this file format.
   */
  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // Empty arrays: there is no decoder, encoder or file type for this format.
    return new ILcdModelDecoder[0];
  }

  /**
   * Returns the descriptions of the files handled by the decoder of this format.
   * @return the descriptions of the files handled by the decoder of this format.
   */
  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelDecoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[0];
  }

  /**
   * Returns the groups of the decoder file type descriptions.
   * @return the groups of the decoder file type descriptions.
   */
  @Override
  protected String[][] createModelDecoderFileTypeDescriptorGroups() {
    return new String[0][0];
  }

  /**
   * Returns the model encoder of this file format.
   * @return the model encoder of this file format.
   */
  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[0];
  }

  /**
   * Returns the descriptions of the files handled by the encoder of this format.
   * @return the descriptions of the files handled by the encoder of this format.
   */
  @Override
  protected com.luciad.lucy.model.ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    return new com.luciad.lucy.model.ALcyFileTypeDescriptor[0];
  }

  /**
   * Creates the GXY layer type provider for a layer out of a model of this format.
   *
   * @return the GXY layer type provider for a layer out of a model of this format.
   */
  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new MagneticNorthLayerTypeProvider(this);
  }

  /**
   * Creates the GXY layer factory for this file format.
   *
   * @return the GXY layer factory for this file format.
   */
  @Override
  protected ILcdGXYLayerFactory dme() {
    return new MagneticNorthLayerFactory(this);
  }

  /**
   * Creates the specialized style painter factories for this format.
   *
   * @return the specialized style painter factories for this format.
   */
  @Override
  protected b_2<ILcdGXYLayer> dmf() {
    com.luciad.internal.lucy.k.a.g result = new com.luciad.internal.lucy.k.a.g();
    result.a(new com.luciad.internal.lucy.k.a.f());
    // Factories are added in order; the label painter keys use the "polylineLabelPainter." prefix.
    result.a(new com.luciad.internal.lucy.k.a.b.a("", getLucyEnv()));
    result.a(new com.luciad.internal.lucy.addons.magneticnorth.a_2(""));
    result.a(new o("polylineLabelPainter."));
    return result.dRO();
  }

  /**
   * Creates the layer customizer panel factories for this format.
   *
   * @return the layer customizer panel factories for this format.
   */
  @Override
  protected com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    com.luciad.internal.lucy.gui.a.b.h result = new com.luciad.internal.lucy.gui.a.b.h(dFm());
    result.a(new com.luciad.internal.lucy.k.a.f());
    result.a(new com.luciad.internal.lucy.gui.a.b.b.b("", true, true, getLucyEnv()));
    result.a(new MagneticNorthCustomizerFactory(getLucyEnv(), ""));
    com.luciad.internal.lucy.gui.a.b.a.k labelCustomizer = new com.luciad.internal.lucy.gui.a.b.a.k("polylineLabelPainter.", getLucyEnv());
    // Label customizer created with this option turned off.
    labelCustomizer.kX(false);
    result.a(labelCustomizer);
    return new com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory[]{result.dJA()};
  }

  @Override
  protected com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec[]{
            new MagneticNorthModelCodec(getLongPrefix() + "modelCodec", getShortPrefix())
    };
  }

  @Override
  protected ILcdModelMeasureProviderFactory createModelMeasureProviderFactory() {
    return new TLcdMagneticNorthMeasureProviderFactory();
  }

}
