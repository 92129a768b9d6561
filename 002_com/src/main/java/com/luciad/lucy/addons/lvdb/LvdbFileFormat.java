package com.luciad.lucy.addons.lvdb;

import com.luciad.format.sqlite.lvdb.LvdbModelDescriptor;
import com.luciad.format.sqlite.lvdb.TLcdLVDBModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.SourceDescriptor;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

/**
 * File format for LVDB models, providing decoders, encoders and a styled layer factory.
 */
final class LvdbFileFormat extends ALcyFileFormatWithStyle {

  LvdbFileFormat(ILcyLucyEnv aLucyEnv, String aName, String aLayerFactoryName, ALcyProperties aModelEncoderProperties) {
    super(aLucyEnv, aName, aLayerFactoryName, aModelEncoderProperties);
  }

  /**
   * Checks whether the given <code>ModelContext</code> consists of models of the file type of this controller.
   *
   * @param aModelContext the <code>ModelContext</code> to check.
   *
   * @return <code>true</code> if the <code>ModelContext</code> consists of this format, <code>false</code> otherwise.
   */
  @Override
  public boolean isModelOfFormat(ILcdModel aModelContext) {
    // A null context returns false instead of throwing.
    return aModelContext != null && aModelContext.getModelDescriptor() instanceof LvdbModelDescriptor;
  }

  /**
   * Creates a <code>ModelContentTypeResolver</code> instance.
   *
   * @return a <code>ModelContentTypeResolver</code> instance.
   */
  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ModelContentTypeProvider(this);
  }

  /**
   * Creates a styled layers factory for this format.
   *
   * @return the styled layers factory.
   */
  @Override
  protected ILcdGXYLayerFactory createStyledLayerFactory() {
    return new TLcyLVDBLayerFactory(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    // The decoder is wrapped so that its status events reach the Lucy environment, which is
    // registered as a listener.
    TLinStatusSourceModelDecoder lDecoder = new TLinStatusSourceModelDecoder(new TLcdLVDBModelDecoder());
    lDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{lDecoder};
  }


  /**
   * Creates a <code>GXYLayerTypeProvider</code> instance.
   *
   * @return an <code>GXYLayerTypeProvider</code> instance.
   */
  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new GxyLayerTypeProvider(this);
  }

  /**
   * Provides the <code>ILcdModelEncoder</code> instances which are used by this format to handle the encoding of models.
   */
  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{new TLcyLVDBModelEncoderWrapper(this, getLucyEnv())};
  }

  /**
   * Returns the decoder's <code>SourceDescriptor</code> instances, reused for the encoding of models.
   *
   * @return the <code>SourceDescriptor</code> instances.
   */
  @Override
  protected SourceDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Export reuses the decoder's file type descriptors, so it offers the same file types as
    // import.
    return super.createModelDecoderFileTypeDescriptors();
  }

  /**
   * Creates a default export customizer.
   *
   * @return the {@link Action2 customizer panels}
   */
  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return new Action2[]{new LvdbCustomizer(getLucyEnv())};
  }


}
