/*
 * Saves and restores a model's place in a workspace as two properties under the codec prefix: the
 * list of original indices and the model's source name, path-encoded by the workspace codec. The
 * overridden hooks pair up: describeSource and encodeSource write the source name,
 * encodeIdentifier writes the indices, and decodeSource and decodeIdentifier read them back.
 * decodeByIndices routes through createModelFromIndex, which uses the parent's index lookup when
 * indices were stored and otherwise loads the model from its source name.
 */
package com.luciad.internal.lucy.workspace;

import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

/**
 * <p>
 * This version of {@link ModelListCodec} will load the model based on its source name as fall-back<br>
 * when the original index of the model is not available.
 * </p>
 */
public class ModelSourceCodec extends ModelListCodec {

  /**
   * Appended to getPrefix(), so codecs with different prefixes keep their source names apart in
   * one property set.
   */
  private static final String SOURCE_NAME = "sourceName";

  public ModelSourceCodec(String aUID,
                          ILcdFilter aModelFilter,
                          String aPrefix,
                          ModelListMemory aModelListMemory) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory);
  }

  public ModelSourceCodec(String aUID,
                          ILcdFilter aModelFilter,
                          String aPrefix,
                          ModelListMemory aModelListMemory,
                          ILcdModelDecoder aModelDecoder) {
    super(aUID, aModelFilter, aPrefix, aModelListMemory, aModelDecoder);
  }

  protected String readSourceName(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // Returns the decoded form of what encodeSource stored; when the key is absent the lookup
    // yields null instead of failing.
    return aWSCodec.decodePath(aProperties.getString(getPrefix() + SOURCE_NAME, null));
  }

  protected void writeSourceName(ALcyWorkspaceCodec aWSCodec,
                                 ALcyProperties aPropertiesSFCT,
                                 String aSourceDescription) {
    aPropertiesSFCT.putString(getPrefix() + SOURCE_NAME, aWSCodec.encodePath(aSourceDescription));
  }

  protected String sourceNameOf(ILcdModel aModel) {
    // A model without a descriptor has no source name, so null is described and later stored.
    if (aModel.getModelDescriptor() == null) {
      return null;
    } else {
      return aModel.getModelDescriptor().getSourceName();
    }
  }

  protected void writeOriginalIndex(List<Integer> indexList,
                                    ALcyWorkspaceCodec aWSCodec,
                                    ILcdModel aModel,
                                    ALcyProperties aPropertiesSFCT) {
    // Copies the boxed list into an int array in list order, because the properties store int
    // arrays; for [4, 0, 2], nextIndex gives 0, 1, 2 and the array becomes {4, 0, 2}. A null
    // element would throw a NullPointerException on unboxing.
    int[] indices = new int[indexList.size()];
    ListIterator<Integer> it = indexList.listIterator();
    while (it.hasNext()) {
      int listIndex = it.nextIndex();
      indices[listIndex] = it.next();
    }
    aPropertiesSFCT.putIntArray(getPrefix() + "originalIndex", indices);
  }

  protected List<Integer> readOriginalIndex(ALcyWorkspaceCodec aWSCodec, ALcyProperties aProperties) {
    // The null default turns a missing key into null, which sends createModelFromIndex to the
    // source-name fallback.
    return LcyPropertyUtils.readIntList(aProperties, getPrefix() + "originalIndex", (List<Integer>) null);
  }

  /**
   * With stored indices the normal index lookup of the parent is used; without them the model is
   * decoded from its source name, by the decoder when one was supplied, else by the model list memory.
   */
  protected ILcdModel createModelFromIndex(ALcyWorkspaceCodec aWSCodec,
                                           List<Integer> aOriginalIndices,
                                           String aSourceName,
                                           String aRootModelContainerUUID) throws IOException {
    if (aOriginalIndices != null) {
      // The explicit super call matters: this class overrides decodeByIndices to call
      // createModelFromIndex, so an unqualified call would recurse without end.
      return super.decodeByIndices(aWSCodec, aOriginalIndices, aSourceName, aRootModelContainerUUID);
    } else {
      if (getModelDecoder() != null) {
        return decodeModel(aWSCodec, aSourceName);
      } else {
        return super.decodeByIndices(aWSCodec, null, aSourceName, aRootModelContainerUUID);
      }
    }
  }

  private ILcdModel decodeModel(ALcyWorkspaceCodec aWSCodec, String aSourceName) {
    // Asks the decoder first, so an unsupported source only gets a warning; any exception from
    // decoding is logged and also ends in null, so callers see null rather than an exception.
    if (getModelDecoder().canDecodeSource(aSourceName)) {
      try {
        return getModelDecoder().decode(aSourceName);
      } catch (Exception e) {
        ModelCodec.logLoadFailure(this, aSourceName, e, aWSCodec);
        return null;
      }
    } else {
      aWSCodec.getLogListener().warn(this, "createObject: the model decoder could not decode the source " + aSourceName);
      return null;
    }
  }

  @Override
  protected Object decodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readSourceName(codec, properties);
  }

  /**
   * The source value here is always the String produced by decodeSource, so the cast holds for
   * values this codec wrote.
   */
  @Override
  protected ILcdModel decodeByIndices(ALcyWorkspaceCodec codec, List originalIndex, Object source, String aRootModelContainerUID) throws IOException {
    return createModelFromIndex(codec, originalIndex, (String) source, aRootModelContainerUID);
  }

  @Override
  protected Object decodeIdentifier(ALcyWorkspaceCodec codec, ALcyProperties properties) {
    return readOriginalIndex(codec, properties);
  }

  @Override
  protected void encodeIdentifier(Object aIndex, ALcyWorkspaceCodec codec, ILcdModel aModel, ALcyProperties properties) {
    writeOriginalIndex((List<Integer>) aIndex, codec, aModel, properties);
  }

  @Override
  protected void encodeSource(ALcyWorkspaceCodec codec, ALcyProperties properties, Object aSource) {
    writeSourceName(codec, properties, (String) aSource);
  }

  @Override
  protected Object describeSource(ILcdModel model) {
    return sourceNameOf(model);
  }

}
