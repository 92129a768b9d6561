/*
 * Defines LVDB as a Lucy file format with style. It decides which models belong to the format and
 * decodes LVDB files with status reporting. It builds layers through the LVDB layer factory and
 * exports through the encoder wrapper and its options panel, with each create method supplying one
 * of these parts.
 */
package com.luciad.lucy.addons.lvdb;

import com.luciad.format.sqlite.lvdb.TLcdLVDBModelDecoder;
import com.luciad.format.sqlite.lvdb.TLcdLVDBModelDescriptor;
import com.luciad.internal.lucy.format.style.ALcyFileFormatWithStyle;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerFactory;

final class LvdbFormat extends ALcyFileFormatWithStyle {

  LvdbFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties);
  }

  public boolean isModelOfFormat(ILcdModel aModel) {
    // Null-safe; membership is decided only by the type of the model descriptor.
    return (aModel != null) && (aModel.getModelDescriptor() instanceof TLcdLVDBModelDescriptor);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    return new ILcyModelContentTypeProvider() {
      @Override
      public int getModelContentType(ILcdModel aModel) {
        // Every model gets the same constant content type, whatever its contents.
        return 2;
      }
    };
  }

  @Override
  protected ILcdGXYLayerFactory createStyledGXYLayerFactory() {
    // The factory takes the prefix, properties and Lucy environment from this format.
    return new TLcyLVDBLayerFactory(this);
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLinStatusSourceModelDecoder modelDecoder = new TLinStatusSourceModelDecoder(new TLcdLVDBModelDecoder());
    // Registering the Lucy environment as a listener lets it receive the decoder's status events
    // while files are decoded.
    modelDecoder.addStatusListener(getLucyEnv());
    return new ILcdModelDecoder[]{
        modelDecoder
    };
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    return new ILcyGXYLayerTypeProvider() {
      public int getGXYLayerType(ILcdGXYLayer aGXYLayer) {
        // As with the content type, every layer gets the same constant.
        return 2;
      }
    };
  }

  @Override
  protected ILcdModelEncoder[] createModelEncoders() {
    return new ILcdModelEncoder[]{
        new TLcyLVDBModelEncoderWrapper(this, getLucyEnv())
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createModelEncoderFileTypeDescriptors() {
    // Encoding reuses the decoder's file type descriptors, so files are saved under the same file
    // types that can be opened.
    return super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return new ILcyCustomizerPanelFactory[]{
        new LvdbEncoderCustomizerFactory(getLucyEnv())
    };
  }
}
