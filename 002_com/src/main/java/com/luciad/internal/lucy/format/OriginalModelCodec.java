package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.converter.PropertyFileCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.WorkspaceException;
import com.luciad.model.ILcdModel;
import com.luciad.model.derived.DerivedModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Codec that stores a reference to the original model of a derived model.
 */
public final class OriginalModelCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String keyPrefix;
  private final Predicate<ILcdModel> modelFilter;
  private final Function<ILcdModel, ILcdModel> modelConverter;

  public OriginalModelCodec(String aUID, String aKeyPrefix, Predicate<ILcdModel> aModelFilter, Function<ILcdModel, ILcdModel> aModelConverter) {
    uid = aUID;
    keyPrefix = aKeyPrefix;
    modelFilter = aModelFilter;
    modelConverter = aModelConverter;
  }

  /**
   * Returns the fixed unique ID of this codec.
   */
  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aOptions) {
    // The filter only ever sees DerivedModel instances. Any other object is refused before the
    // filter runs.
    return aObject instanceof DerivedModel && modelFilter.test((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aCodec, Object aObject, Object aOptions, OutputStream aOutput) throws IOException, WorkspaceException {
    TLcyStringProperties properties = new TLcyStringProperties();
    ILcdModel originalContext = ((DerivedModel) aObject).getOriginalModel();
    // The reference is written only when the workspace can reference the original model. Otherwise
    // the stored properties have no key, and createObject later returns null.
    if (aCodec.canEncodeReference(originalContext)) {
      properties.putString(keyPrefix + "originalModel", aCodec.encodeReference(originalContext));
    }
    // A properties stream is written even when it is empty, so decoding always has something to
    // read.
    new PropertyFileCodec().store(properties, aOutput);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aCodec, Object aOptions, InputStream aInput) throws IOException, WorkspaceException {
    ALcyProperties properties = new PropertyFileCodec().loadFromStream(aInput);
    // The key must match the one written in encodeObject: keyPrefix followed by "originalModel".
    String originalReference = properties.getString(keyPrefix + "originalModel", null);
    if (originalReference != null) {
      ILcdModel modelContext = (ILcdModel) aCodec.decodeReference(originalReference);
      if (modelContext != null) {
        // The converter builds the result from the decoded original model, and its return value is
        // passed on as is.
        return modelConverter.apply(modelContext);
      }
    }
    // Null is returned when the key is missing or the reference decodes to null.
    return null;
  }

  /**
   * Applies the given function to all codecs that are not OriginalModelCodecs, and appends the
   * OriginalModelCodecs after the result.
   *
   * @param codecs the codecs that need to be wrapped to enforce the hierarchy.
   * @param f      the function applied to the codecs that are not OriginalModelCodecs.
   * @return the new set of codecs.
   */
  public static ALcyWorkspaceObjectCodec[] applyToNonInstances(ALcyWorkspaceObjectCodec[] codecs, Function<ALcyWorkspaceObjectCodec[], ALcyWorkspaceObjectCodec[]> f) {
    /*Split the objectCodecs into 2 sets:
      one containing all of the OriginalModelCodecs,
      and another set with the others*/
    Predicate<ALcyWorkspaceObjectCodec> isOriginalModelCodec = OriginalModelCodec.class::isInstance;
    // Filtering keeps the original order within each group.
    List<ALcyWorkspaceObjectCodec> noInstances = Arrays.stream(codecs)
        .filter(isOriginalModelCodec.negate())
        .collect(Collectors.toList());
    List<ALcyWorkspaceObjectCodec> instances = Arrays.stream(codecs)
        .filter(isOriginalModelCodec)
        .collect(Collectors.toList());

    //Apply the function to the other codecs
    ALcyWorkspaceObjectCodec[] newNoInstances = f.apply(noInstances.toArray(new ALcyWorkspaceObjectCodec[noInstances.size()]));

    //now combine the new ones, to create a new array
    List<ALcyWorkspaceObjectCodec> newCodecs = new ArrayList<>();
    // The codecs returned by f come first. The OriginalModelCodecs follow in their original order
    // and are never passed to f.
    newCodecs.addAll(Arrays.asList(newNoInstances));
    newCodecs.addAll(instances);

    return newCodecs.toArray(new ALcyWorkspaceObjectCodec[newCodecs.size()]);
  }

}
