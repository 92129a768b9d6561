package com.luciad.internal.lucy.format;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.TLcyStringProperties;
import com.luciad.lucy.util.properties.codec.TLcyStringPropertiesCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.lucy.workspace.TLcyWorkspaceAbortedException;
import com.luciad.model.ILcdModel;
import com.luciad.model.transformation.ALcdTransformingModel;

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
 * Workspace codec for {@link ALcdTransformingModel}s: it stores a reference to the original model and
 * recreates the transforming model from it when decoding.
 * <p>
 * We do not assume that the concrete {@link ALcdTransformingModel} subclass is known. In order to handle potentially multiple subclasses,
 * the filter and the transforming function args are used.
 */
public final class TransformingModelCodec extends ALcyWorkspaceObjectCodec {

  private final String uid;
  private final String prefix;
  private final Predicate<ILcdModel> modelFilter;
  private final Function<ILcdModel, ILcdModel> modelTransformer;

  /**
   * @param aUID                       uniquely identifies this codec
   * @param aPrefix                    a prefix used for all the property keys managed by this codec
   * @param aModelFilter               selects the {@link ALcdTransformingModel}s managed by this codec
   * @param aModelTransformingFunction method to be invoked in order to create a new {@link ALcdTransformingModel} from the original one
   */
  public TransformingModelCodec(
      String aUID,
      String aPrefix,
      Predicate<ILcdModel> aModelFilter,
      Function<ILcdModel, ILcdModel> aModelTransformingFunction
  ) {
    uid = aUID;
    prefix = aPrefix;
    modelFilter = aModelFilter;
    modelTransformer = aModelTransformingFunction;
  }

  @Override
  public String getUID() {
    return uid;
  }

  @Override
  public boolean canEncodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent) {
    // The type check runs first, so the filter is only asked about transforming models and the
    // cast cannot fail.
    return aObject instanceof ALcdTransformingModel && modelFilter.test((ILcdModel) aObject);
  }

  @Override
  public void encodeObject(ALcyWorkspaceCodec aWSCodec, Object aObject, Object aParent, OutputStream aOut) throws IOException, TLcyWorkspaceAbortedException {
    TLcyStringProperties properties = new TLcyStringProperties();

    ILcdModel originalModel = ((ALcdTransformingModel) aObject).getOriginalModel();
    // If the original model cannot be referenced, empty properties are written, and createObject
    // later returns null for this entry.
    if (aWSCodec.canEncodeReference(originalModel)) {
      // The prefix keeps this key apart from other codecs created with a different prefix.
      properties.putString(prefix + "originalModel", aWSCodec.encodeReference(originalModel));
    }

    new TLcyStringPropertiesCodec().encode(properties, aOut);
  }

  @Override
  public Object createObject(ALcyWorkspaceCodec aWSCodec, Object aParent, InputStream aIn) throws IOException, TLcyWorkspaceAbortedException {
    ALcyProperties properties = new TLcyStringPropertiesCodec().decode(aIn);

    String originalModelReference = properties.getString(prefix + "originalModel", null);
    // A missing reference means nothing was stored at encode time, so no model is restored.
    if (originalModelReference == null) {
      return null;
    }

    ILcdModel originalModel = (ILcdModel) aWSCodec.decodeReference(originalModelReference);
    // The reference can fail to resolve; in that case no transforming model is created.
    if (originalModel != null) {
      // The function receives the original model, not the transforming one, so one codec class can
      // rebuild any subclass its function knows.
      return modelTransformer.apply(originalModel);
    }

    return null;
  }

  /**
   * This method performs the following steps for the provided `aCodecs` args:
   *
   * <ol>
   *   <li> Splits it into two separate codec groups: {@link TransformingModelCodec} vs all the rest
   *   <li> Applies the argument function to the "all the rest" group
   *   <li> Combines the results of all the above, and returns a single group of codecs
   * </ol>
   *
   * <p>
   * The caller only provides its custom `aFunctionToApply`; the {@link TransformingModelCodec}s are
   * left untouched and appended after the modified regular codecs.
   *
   * @param aCodecs           original list of all the codecs
   * @param aFunctionToApply  some custom-made function to be applied to the regular codecs
   * @return the original codecs list, modified by the function.
   */
  public static ALcyWorkspaceObjectCodec[] applyToRegularCodecs(
      ALcyWorkspaceObjectCodec[] aCodecs,
      Function<ALcyWorkspaceObjectCodec[], ALcyWorkspaceObjectCodec[]> aFunctionToApply
  ) {
    // List of all the codecs, partitioned into two disjoint groups: the special ones and the regular ones
    Predicate<ALcyWorkspaceObjectCodec> transformingModelCodecFilter = TransformingModelCodec.class::isInstance;
    // Stream filtering keeps the encounter order, so both groups keep their relative order from
    // aCodecs.
    List<ALcyWorkspaceObjectCodec> regularModelCodecs = Arrays.stream(aCodecs)
        .filter(transformingModelCodecFilter.negate())
        .collect(Collectors.toList());
    List<ALcyWorkspaceObjectCodec> transformingModelCodecs = Arrays.stream(aCodecs)
        .filter(transformingModelCodecFilter)
        .collect(Collectors.toList());

    // The function never sees the TransformingModelCodecs, so it cannot drop or reorder them.
    ALcyWorkspaceObjectCodec[] modifiedCodecs = aFunctionToApply.apply(
        regularModelCodecs.toArray(new ALcyWorkspaceObjectCodec[regularModelCodecs.size()])
    );

    List<ALcyWorkspaceObjectCodec> result = new ArrayList<>();
    result.addAll(Arrays.asList(modifiedCodecs));
    // Transforming codecs always end up last, whatever their original positions were.
    result.addAll(transformingModelCodecs);
    return result.toArray(new ALcyWorkspaceObjectCodec[result.size()]);
  }

}
