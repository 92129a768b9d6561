/*
 * Supplies the hooks of the generic model codec so that a model is identified by its source name
 * alone. describeModel takes the name from the model descriptor, encodeSource stores it as an
 * encoded path under the key prefix plus sourceName, and decodeSource reads it back.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

public class SourceNameCodec extends ModelCodec {

  private static final String SOURCE_NAME_KEY = "sourceName";

  public SourceNameCodec(String uid, ILcdFilter<ILcdModel> filter, ModelSourceCache<String, ILcdModelDecoder, ?> sourceCache, String prefix) {
    super(uid, prefix, filter, sourceCache);
  }

  protected String readSourceName(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    // A missing key gives the default null, which is passed to decodePath as is.
    return aWorkspaceCodec.decodePath(aModelProperties.getString(getKeyPrefix() + SOURCE_NAME_KEY, null));
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties, String aSourceName) {
    aModelProperties.setString(getKeyPrefix() + SOURCE_NAME_KEY, aWorkspaceCodec.encodePath(aSourceName));
  }

  protected String getModelSourceName(ILcdModel aModel) {
    // A model without a descriptor yields null as its description.
    if (aModel.getModelDescriptor() != null) {
      return aModel.getModelDescriptor().getSourceName();
    } else {
      return null;
    }
  }

  @Override
  protected Object decodeSource(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    return readSourceName(aWorkspaceCodec, aModelProperties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties, Object aEncodedSource) {
    // The value is expected to be the string returned by describeModel; any other type fails the
    // cast.
    writeSourceName(aWorkspaceCodec, aModelProperties, (String) aEncodedSource);
  }

  @Override
  protected Object describeModel(ILcdModel aModel) {
    return getModelSourceName(aModel);
  }

}
