package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.ALcdASTERIXModelDescriptor;
import com.luciad.format.asterix.TLcdASTERIXDataSource;
import com.luciad.internal.lucy.workspace.ModelListCodec;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.ILcdFilter;

import java.io.IOException;

/**
 * ASTERIX specific workspace codec to store ASTERIX leaf models.
 */
final class LeafModelWorkspaceCodec extends ModelListCodec {

  /**
   * These keys are appended to getPrefix() and must match between writeInfo and readInfo.
   */
  private static final String MODEL_TYPE = "modelType";
  private static final String CATEGORY = "category";
  private static final String uapKey = "uap";

  private final ILcyASTERIXModelDecoder modelDecoder;
  private final DataSourceCodec dataSourceCodec;

  /**
   * Constructs a workspace codec for an ASTERIX model list with the given parameters.
   *
   * @param aUID             A unique identifier for the model.
   * @param aModelFilter     The filter for the supported ASTERIX model.
   * @param aPrefix          The prefix used to parse the properties.
   * @param aModelListMemory The memory for the ASTERIX model list.
   * @param aModelDecoder    The ASTERIX model decoder used to set the right source name.
   */
  LeafModelWorkspaceCodec(String aUID,
                          ILcdFilter<ILcdModel> aModelFilter,
                          String aPrefix,
                          TLcyASTERIXModelListMemory aModelListMemory,
                          ILcyASTERIXModelDecoder aModelDecoder) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory);
    modelDecoder = aModelDecoder;
    dataSourceCodec = new DataSourceCodec(aPrefix);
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

  /**
   * Return the ASTERIX Source Information of the given ASTERIX model.
   *
   * @param aModel Model to get the source information of.
   * @return Source information of the given model
   */
  protected TLcdASTERIXDataSource getDataSource(ILcdModel aModel) {
    ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
    if (modelDescriptor instanceof ALcdASTERIXModelDescriptor) {
      ALcdASTERIXModelDescriptor descriptor = (ALcdASTERIXModelDescriptor) modelDescriptor;
      return descriptor.getDataSource();
    } else {

      // A null descriptor also ends up here, since instanceof fails on null; the message then
      // shows "null".
      throw new IllegalArgumentException("Can only get the source description of an ASTERIX leaf-model, not of " + modelDescriptor);
    }

  }

  /**
   * Write the given ASTERIX info into the properties object of the workspace.
   *
   * @param aInfo           the ASTERIX info to write.
   * @param aWSCodec        the workspace codec to use for writing.
   * @param aModel          the model to write the info for.
   * @param aPropertiesSFCT the properties to write to.
   */
  protected void writeInfo(TLcyASTERIXModelListMemory.ASTERIXInfo aInfo, ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    // The category and model type are always written, the UAP name only when present. A category
    // of -1 would read back as "not an ASTERIX model".
    aPropertiesSFCT.putInt(getPrefix() + CATEGORY, aInfo.getCategoryNumber());
    if (aInfo.getUapName() != null) {
      aPropertiesSFCT.putString(getPrefix() + uapKey, aInfo.getUapName());
    }
    aPropertiesSFCT.putString(getPrefix() + MODEL_TYPE, aInfo.getModelType());
  }

  @Override
  protected void encodeModel(ALcyWorkspaceCodec aWSCodec, ILcdModel aModel, ALcyProperties aPropertiesSFCT)
      throws IOException, TLcyWorkspaceAbortedException {
    // Decoder properties are added after the superclass has written its own properties.
    super.encodeModel(aWSCodec, aModel, aPropertiesSFCT);
    putDecoderProperties(aModel, aPropertiesSFCT);
  }

  @Override
  protected ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, ALcyProperties aConfiguration) {
    TLcdASTERIXDataSource asterixDataSource = readDataSource(aWSCodec, aConfiguration);
    // Without a readable source, the leaf is skipped with a warning and no model is restored.
    if (asterixDataSource == null) {
      aWSCodec.getLogListener().warn(this, "The source name for the ASTERIX file(s) could not be read from the workspace.");
      return null;
    } else {

      applyDataSource(asterixDataSource, aConfiguration);

      return super.decodeModel(aWSCodec, aConfiguration);
    }
  }

  /**
   * Read the data source from the given properties.
   *
   * @param aWSCodec       the workspace codec to use for reading.
   * @param aConfiguration the properties to read from.
   * @return the read source, or {@code null} if the read source is not identifiable.
   */
  protected TLcdASTERIXDataSource readDataSource(ALcyWorkspaceCodec aWSCodec,ALcyProperties aConfiguration) {
    return dataSourceCodec.decodeSources(aWSCodec, aConfiguration);
  }

  /**
   * Read the ASTERIX info from the model list in the given properties.
   *
   * @param aWSCodec     Workspace codec to use to read the info.
   * @param aProperties Properties to read the info from.
   * @return The parsed ASTERIX info, or {@code null} if the category or the model type is not available.
   */
  protected TLcyASTERIXModelListMemory.ASTERIXInfo readInfo(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // -1 is the sentinel for a missing category, so a stored -1 also reads back as absent.
    int categoryNumber = aProperties.getInt(getPrefix() + CATEGORY, -1);
    if (categoryNumber == -1) {
      return null; // Not an ASTERIX model
    }

    // The UAP name is optional; when it is absent, null is passed into ASTERIXInfo.
    String uapName = aProperties.getString(getPrefix() + uapKey, null);
    String modelType = aProperties.getString(getPrefix() + MODEL_TYPE, null);
    if (modelType == null) {
      return null; // No model type stored
    }
    return new TLcyASTERIXModelListMemory.ASTERIXInfo(categoryNumber, uapName, modelType);
  }

  private void putDecoderProperties(ILcdModel aModel, ALcyProperties aPropertiesSFCT) {
    aPropertiesSFCT.putAll(modelDecoder.getModelProperties(aModel));
  }

  private void applyDataSource(TLcdASTERIXDataSource aDataSource, ALcyProperties aConfiguration) {
    // There is no null check here because decodeModel only calls this with a non-null source.
    modelDecoder.setSourceProperties(aDataSource, aConfiguration);
  }

  @Override
  protected Object decodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readDataSource(codec, properties);
  }

  @Override
  protected Object decodeIdentifier(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    // Returns null when the category or the model type is missing.
    return readInfo(codec, properties);
  }

  @Override
  protected void encodeIdentifier(Object o, ALcyWorkspaceCodec codec, ILcdModel model, ALcyProperties properties) {
    // The cast assumes the info object is always an ASTERIXInfo, as produced by readInfo.
    writeInfo((TLcyASTERIXModelListMemory.ASTERIXInfo) o, codec, model, properties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties, Object dataSource) {
    writeDataSource(codec, properties, (TLcdASTERIXDataSource) dataSource);
  }

  @Override
  protected Object describeSource(ILcdModel model) {
    return getDataSource(model);
  }
}
