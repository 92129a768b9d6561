/*
 * Identifies a saved model by its source name and by the index path at which it sat in its decoded
 * source, storing both as properties under the codec prefix. The overridden hooks feed the base
 * identity codec. describeSource and writeSourceDescription store the source name as an encoded
 * path, and writeIdentity stores the index list as an int array under originalIndex. On restore,
 * decodeSourceDescription and decodeIdentity read both values back for buildModel. Without a saved
 * index path, it falls back to decoding the whole source with the optional model decoder.
 */
package com.luciad.internal.lucy.codec;

import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>Codec for a model that stores its source name and its original index.</p>
 */
public class OriginalIndexModelCodec
    extends IdentityModelCodec {

  private static final String SOURCE_NAME_KEY = "sourceName";

  public OriginalIndexModelCodec(String aUID, ILcdFilter aFilter, String aPrefix, ModelSourceCache aModelCache) {
    super(aUID, aFilter, aPrefix, aModelCache);
  }
  public OriginalIndexModelCodec(String aUID, ILcdFilter aFilter, String aPrefix, ModelSourceCache aModelCache, ILcdModelDecoder aDecoder) {
    super(aUID, aFilter, aPrefix, aModelCache, aDecoder);
  }

  protected String readSourceName(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    // A missing key hands null to decodePath as is.
    return aWorkspaceCodec.decodePath(aModelProperties.getString(getPrefix() + SOURCE_NAME_KEY, null));
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties, String aSourceName) {
    aModelProperties.setString(getPrefix() + SOURCE_NAME_KEY, aWorkspaceCodec.encodePath(aSourceName));
  }

  protected String getModelSourceName(ILcdModel aModel) {
    // A model without a descriptor has no source name, so null is returned.
    if (aModel.getModelDescriptor() == null) {
      return null;
    } else {
      return aModel.getModelDescriptor().getSourceName();
    }
  }

  protected void writeOriginalIndex(List<Integer> aIndices, ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aProperties) {
    int[] indices = new int[aIndices.size()];
    ListIterator<Integer> lit = aIndices.listIterator();
    while (lit.hasNext()) indices[lit.nextIndex()]=lit.next();
    aProperties.setInts(getPrefix() + "originalIndex", indices);
  }

  protected List<Integer> readOriginalIndex(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    // A missing key yields null, which sends buildModel down the decoder fallback.
    return ConfigUtil.readIntegerList(aModelProperties, getPrefix() + "originalIndex", null);
  }

  protected ILcdModel buildModel(ALcyWorkspaceCodec aWorkspaceCodec, List<Integer> aIndexPath, String aSourceName, String aModelSourceName) throws IOException {
    // A saved index path is resolved by the base class. Otherwise the whole source is decoded, or,
    // with no decoder, a warning is logged and null returned.
    if (aIndexPath != null) {
      return super.buildModel(aWorkspaceCodec, aIndexPath, aSourceName, aModelSourceName);
    } else if (getModelDecoder() != null) {
      return decodeWithModelDecoder(aWorkspaceCodec, aSourceName);
    } else {
      aWorkspaceCodec.getLogListener().warn(this, "createObject: original index of model is not available and the model decoder is null");
      return null;
    }
  }

  private ILcdModel decodeWithModelDecoder(ALcyWorkspaceCodec aWorkspaceCodec, String aSourceName) {
    // Sources the decoder rejects are reported as a warning and not tried. Decode errors are
    // logged and turned into null, so restoring can continue.
    if (getModelDecoder().canDecodeSource(aSourceName)) {
      try {
        return getModelDecoder().decode(aSourceName);
      } catch (Exception e) {
        SourceModelCodec.logDecodeError(this, aSourceName, e, aWorkspaceCodec);
        return null;
      }
    } else {
      aWorkspaceCodec.getLogListener().warn(this, "createObject: the model decoder could not decode the source " + aSourceName);
      return null;
    }
  }

  @Override
  protected Object decodeSourceDescription(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    return readSourceName(aWorkspaceCodec, aModelProperties);
  }

  @Override
  protected ILcdModel buildModel(ALcyWorkspaceCodec aWorkspaceCodec, List aIndex, Object aDecodedSource, String aModelSourceName) throws IOException {
    // Bridges the untyped hook to the typed overload; the source here is the string returned by
    // decodeSourceDescription.
    return buildModel(aWorkspaceCodec, aIndex, (String) aDecodedSource, aModelSourceName);
  }

  @Override
  protected Object decodeIdentity(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties) {
    return readOriginalIndex(aWorkspaceCodec, aModelProperties);
  }

  @Override
  protected void writeIdentity(Object aStringListIndex, ALcyWorkspaceCodec aWorkspaceCodec, ILcdModel aModel, ALcyProperties aModelProperties) {
    writeOriginalIndex((List<Integer>) aStringListIndex, aWorkspaceCodec, aModel, aModelProperties);
  }

  @Override
  protected void writeSourceDescription(ALcyWorkspaceCodec aWorkspaceCodec, ALcyProperties aModelProperties, Object aSourceHint) {
    writeSourceName(aWorkspaceCodec, aModelProperties, (String) aSourceHint);
  }

  @Override
  protected Object describeSource(ILcdModel aModel) {
    return getModelSourceName(aModel);
  }

}
