package com.luciad.internal.lucy.workspace;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

/**
 * Extension of {@link ModelSourceCodec} that, by default, uses the file names / source names as a unique identifier
 * to be stored in the workspace file.
 */
public class SourceNameModelCodec extends TopLevelModelCodec<String, ILcdModelDecoder> {

  /**
   * Creates a new SourceNameModelCodec. This codec encodes a source name for every model that is selected by
   * aModelFilter. NOTE: In order to decode these models, a correct model decoder must be available.
   * @param aUID The UID of this codec, which is utilized during en- and decoding
   * @param aModelFilter The filter specifying for which {@link com.luciad.model.ILcdModel}s this codec should code
   * @param aModelListMemory The {@code ModelListMemory} used to decode the models
   * @param aPrefix The prefix that will be prefixed to every property/attribute that this codec registers
   */
  public SourceNameModelCodec(String aUID, ILcdFilter<ILcdModel> aModelFilter, ModelListMemory<String, ILcdModelDecoder, ?> aModelListMemory, String aPrefix) {
    super(aUID, aPrefix, aModelFilter, aModelListMemory);
  }

  /**
   * Reads the name of the file from which the model was loaded. Override this method and {@link #writeSourceName(ALcyWorkspaceCodec, ALcyProperties, String)} if you want to encode/save the model in another way (e.g. a GML doc).
   * @param aWSCodec  The workspace file encoder/decoder that holds the workspace that's being read
   * @param aProperties All properties of one top-level model
   * @return A string that uniquely identifies the top-level model, or null if no such identification could be constructed.
   */
  protected String readSourceName(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // The key string must stay equal to the one in writeSourceName; a missing key passes null to
    // decodePath.
    return aWSCodec.decodePath(aProperties.getString(getPrefix()+"sourceName", null));
  }

  /**
   * Writes the name of the file that is returned by {@link #sourceNameOf(com.luciad.model.ILcdModel)}. Override this method if you want to encode/save the model in another way (e.g. a GML doc).
   * @param aWSCodec  The workspace file encoder/decoder that holds the workspace that's being written
   * @param aPropertiesSFCT All properties of one top-level model
   * @param aUniqueIdentifier A string that uniquely identifies the top-level model (see {@link #sourceNameOf(com.luciad.model.ILcdModel)})
   */
  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT, String aUniqueIdentifier) {
    aPropertiesSFCT.putString(getPrefix() + "sourceName", aWSCodec.encodePath(aUniqueIdentifier));
  }

  /**
   * Examines the given data model and determines its unique identifier (in this case the source name).
   * If no unique identifier can be obtained, this method should return null.
   * @param aModel A data model that must be uniquely identified
   * @return a String that uniquely identifies the model or null if this identification couldn't be made.
   */
  protected String sourceNameOf(ILcdModel aModel) {
    // A model without a descriptor has no identifier; the base class decides what happens to such
    // models.
    if (aModel.getModelDescriptor() != null) {
      return aModel.getModelDescriptor().getSourceName();
    }
    else {
      return null;
    }
  }

  @Override
  protected String decodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readSourceName(codec, properties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties, String o) {
    writeSourceName(codec, properties, o);
  }

  @Override
  protected String describeSource(ILcdModel model) {
    return sourceNameOf(model);
  }
}
