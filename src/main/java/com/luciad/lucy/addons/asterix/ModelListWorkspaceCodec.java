package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.format.asterix.TLcdASTERIXModelListDescriptor;
import com.luciad.internal.lucy.workspace.TopLevelModelCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * ASTERIX specific workspace codec to store ASTERIX model lists.
 */
final class ModelListWorkspaceCodec extends TopLevelModelCodec {

  private final ILcyASTERIXModelDecoder modelDecoder;
  private final DataSourceCodec dataSourceCodec;

  /**
   * Constructs a workspace codec for a new ASTERIX model list with the given parameters.
   *
   * @param aUID             A unique identifier for the model.
   * @param aModelFilter     The filter for the supported ASTERIX model.
   * @param aModelListMemory The memory for the ASTERIX model list.
   * @param aPrefix          The prefix used to parse the properties.
   * @param aModelDecoder    The ASTERIX model decoder used to set the right source name.
   */
  public ModelListWorkspaceCodec(String aUID,
                                 ILcdFilter<ILcdModel> aModelFilter,
                                 TLcyASTERIXModelListMemory aModelListMemory,
                                 String aPrefix,
                                 ILcyASTERIXModelDecoder aModelDecoder) {
    // The superclass argument order here (prefix, filter, memory) differs from
    // LeafModelWorkspaceCodec's (filter, prefix, memory).
    super(aUID, aPrefix, aModelFilter, aModelListMemory);
    modelDecoder = aModelDecoder;
    // The data source is stored under the same prefix as the model properties.
    dataSourceCodec = new DataSourceCodec(aPrefix);
  }

  @Override
  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT)
      throws IOException, TLcyWorkspaceAbortedException {
    // Decoder properties are added after the superclass has written its own properties.
    super.encodeModel(aWSCodec, aModel, aPropertiesSFCT);
    putDecoderProperties(aModel, aPropertiesSFCT);
  }

  /**
   * Return the ASTERIX Source Information of the given ASTERIX model.
   *
   * @param aModel the ASTERIX model we want the source identification of.
   * @return the corresponding data source.
   */
  protected TLcdASTERIXDataSource getDataSource(ILcdModel aModel) {
    // We can cast this to a model list descriptor, because we know that is the type that we require a source for.
    TLcdASTERIXModelListDescriptor asterixModelDescriptor = (TLcdASTERIXModelListDescriptor) aModel.getModelDescriptor();
    // A model whose descriptor is not a TLcdASTERIXModelListDescriptor fails with
    // ClassCastException before reaching this line.
    return asterixModelDescriptor.getDataSource();
  }

  /**
   * Write the given data source into the properties object of the workspace.
   *
   * @param aWSCodec           the workspace codec to use for writing.
   * @param aPropertiesSFCT    the properties to write to.
   * @param aSourceDescription the data source to write.
   */
  protected void writeDataSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, TLcdASTERIXDataSource aSourceDescription) {
    dataSourceCodec.encodeSources(aWSCodec, aPropertiesSFCT, aSourceDescription);
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration)
      throws IOException, TLcyWorkspaceAbortedException {
    TLcdASTERIXDataSource sourceName = readDataSource(aWSCodec, aConfiguration);
    // The source is applied to aConfiguration before the superclass decodes, so decoding sees the
    // source properties. If no source could be read, decoding still proceeds, whereas the leaf
    // codec returns null.
    applyDataSource(sourceName, aConfiguration);

    return super.decodeModel(aWSCodec, aConfiguration);
  }

  private void putDecoderProperties(ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putAll(modelDecoder.getModelProperties(aModel));
  }

  /**
   * Read the data source from the given properties.
   *
   * @param aWSCodec       the workspace codec to use for reading.
   * @param aConfiguration the properties to read from.
   * @return the read source, or {@code null} if the read source is not identifiable.
   */
  protected TLcdASTERIXDataSource readDataSource(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) {
    return dataSourceCodec.decodeSources(aWSCodec, aConfiguration);
  }

  private void applyDataSource(TLcdASTERIXDataSource aDataSource, ALcyProperties aConfiguration) {
    if (aDataSource != null) {
      modelDecoder.setSourceProperties(aDataSource, aConfiguration);
    }
  }

  @Override
  protected Object decodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties) {
     return readDataSource(codec, properties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties, Object dataSource) {
    // The cast relies on describeSource returning the TLcdASTERIXDataSource from getDataSource.
    writeDataSource(codec, properties, (TLcdASTERIXDataSource) dataSource);
  }

  @Override
  protected Object describeSource(ILcdModel model) {
    return getDataSource(model);
  }
}
