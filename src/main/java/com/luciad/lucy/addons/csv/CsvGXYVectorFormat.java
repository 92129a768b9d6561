/*
 * Adds CSV support to a GXY vector format by answering the hooks its base class calls: one decoder
 * chain, one workspace codec, one data source handler, and fixed content and layer type providers.
 * The CSV decoder is wrapped in a data-source-only decoder and then in a status-source decoder
 * that reports to the Lucy environment. The data source handlers reuse the file type descriptors
 * and groups that the base class builds for the model decoders.
 */
package com.luciad.lucy.addons.csv;

import com.luciad.format.csv.TLcdCSVModelDecoder;
import com.luciad.internal.lucy.format.lightspeed.TLcyDataSourceOnlyModelDecoder;
import com.luciad.internal.lucy.format.style.ALcyGXYVectorFormat;
import com.luciad.internal.lucy.format.style.TLinStatusSourceModelDecoder;
import com.luciad.internal.lucy.io.TLinIOUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.model.ALcyDataSourceHandler;
import com.luciad.lucy.model.ALcyFileTypeDescriptor;
import com.luciad.lucy.model.ILcyModelContentTypeProvider;
import com.luciad.lucy.model.TLcyCompositeModelReferenceDecoder;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

final class CsvGXYVectorFormat extends ALcyGXYVectorFormat {

  CsvGXYVectorFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties,
                     ILcdFilter<ILcdModel> aModelFilter) {
    super(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aModelFilter);
  }

  @Override
  protected ILcyModelContentTypeProvider createModelContentTypeProvider() {
    // Every CSV model holds vector content
    return aModel -> 2;
  }

  @Override
  protected ILcdModelDecoder[] createModelDecoders() {
    TLcdCSVModelDecoder csvModelDecoder = new TLcdCSVModelDecoder();
    // Model references are resolved through a composite decoder built on the Lucy environment, and
    // files are opened through the environment's default input stream factory.
    csvModelDecoder.setModelReferenceDecoder(new TLcyCompositeModelReferenceDecoder(getLucyEnv()));
    csvModelDecoder.setInputStreamFactory(TLinIOUtil.createDefaultInputStreamFactory(getLucyEnv()));

    ILcdModelDecoder cvsDataSourceOnlyModelDecoder = new TLcyDataSourceOnlyModelDecoder(csvModelDecoder);

    TLinStatusSourceModelDecoder tLinDataSourceLoadModelDecoder = new TLinStatusSourceModelDecoder(cvsDataSourceOnlyModelDecoder);
    // The Lucy environment listens for status events, so it receives the load status that the
    // outer wrapper reports while decoding.
    tLinDataSourceLoadModelDecoder.addStatusListener(getLucyEnv());

    // Only the outermost wrapper is exposed, so every decode goes through both wrappers before it
    // reaches the CSV decoder.
    return new ILcdModelDecoder[]{
        tLinDataSourceLoadModelDecoder
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    return new ALcyWorkspaceObjectCodec[]{
        new CsvWorkspaceObjectCodec(
            getLongPrefix(),
            getShortPrefix()
        )
    };
  }

  @Override
  protected ALcyDataSourceHandler[] createDataSourceHandlers() {
    return new ALcyDataSourceHandler[]{
        new CsvDataSourceHandler(getLucyEnv())
    };
  }

  @Override
  protected ALcyFileTypeDescriptor[] createDataSourceHandlerFileTypeDescriptors() {
    // Returning the model decoder descriptors makes the handler offer exactly the file types that
    // the decoder chain was registered for.
    return super.createModelDecoderFileTypeDescriptors();
  }

  @Override
  protected String[][] createDataSourceHandlerFileTypeDescriptorGroups() {
    return super.createModelDecoderFileTypeDescriptorGroups();
  }

  @Override
  protected ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    // Every CSV layer is treated as a vector layer
    return aGXYLayer -> 1;
  }

}
