package com.luciad.internal.model;

import com.luciad.band.ImageSource;
import com.luciad.format.raster.FlaggedRasterModel;
import com.luciad.format.raster.RasterModelBase;
import com.luciad.internal.util.OgcFilterFacade;
import com.luciad.internal.util.streams.StreamCollectors;
import com.luciad.internal.view.ReferenceTracker;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.OutputStreamFactory;
import com.luciad.io.OutputStreamFactoryAware;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModelReferenceEncoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelContainer3;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelQuery;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.model.ModelUnion;
import com.luciad.shape.AbstractBounds;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.geodesic.EditableBounds;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.ILcdFilter;
import com.luciad.util.Disposable;
import com.luciad.util.TLcdNoBoundsException;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;
import com.luciad.util.lifecycle.Releasable;
import com.luciad.util.lifecycle.ResourceTracker;
import com.luciad.util.logging.Logger;
import com.luciad.view.ScaleRangeLookup;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * <p>
 * Various utility methods related to models.
 * </p>
 */
public class ModelUtils {

  private ModelUtils() {
  }

  /**
   * Returns null when the model has no reference. Otherwise the bounds are expressed in the
   * model's own reference. For a ModelUnion, each member's bounds come from this method and are
   * then transformed into the union's reference.
   */
  public static ILcdBounds getModelBounds(ILcdModel aModel) {
    return (aModel.getModelReference() == null) ? null : computeBounds(aModel, aModel.getModelReference());
  }

  /**
   * A ModelUnion yields the union of its members' bounds. A ModelContainer3 yields its own element
   * bounds plus those of its contained models, all transformed into aRefCurrent. The result is
   * null when nothing has bounds.
   */
  private static ILcdBounds computeBounds(ILcdModel aModel, ILcdModelReference aRefCurrent) {
    if (aModel instanceof ModelUnion) {
      ModelUnion union = (ModelUnion) aModel;
      EditableBounds union_bounds = null;
      for (int i = 0; i < union.getModelCount(); i++) {
        ILcdModel member = union.getModel(i);
        ILcdBounds model_bounds = transformBounds(getModelBounds(member), member.getModelReference(), aRefCurrent);
        if (model_bounds != null) {
          if (union_bounds == null) {
            // The first bounds found are cloned so that the following unionBounds calls grow a
            // private copy, not the member's own bounds object.
            union_bounds = model_bounds.cloneAs3DEditableBounds();
          } else {
            union_bounds.unionBounds(model_bounds);
          }
        }
      }
      return union_bounds;
    } else {
      ILcdBounds model_bounds = computeElementBounds(aModel, aRefCurrent);

      // for container models, compute the union with the bounds of the contained models
      if (aModel instanceof ModelContainer3) {
        // Cloned for the same reason: the union must not enlarge the bounds object returned for
        // the container itself.
        EditableBounds union_bounds = model_bounds == null ? null : model_bounds.cloneAs3DEditableBounds();
        for (int i = 0; i < ((ModelContainer3) aModel).modelCount(); i++) {
          // Contained models are passed the top-level reference, so nested containers are all
          // expressed in that one reference.
          ILcdBounds mc_model_bounds = computeBounds(((ModelContainer3) aModel).getModel(i), aRefCurrent);
          if (mc_model_bounds != null) {
            if (union_bounds == null) {
              union_bounds = mc_model_bounds.cloneAs3DEditableBounds();
            } else {
              union_bounds.unionBounds(mc_model_bounds);
            }
          }
        }
        return union_bounds;
      } else {
        return model_bounds;
      }
    }
  }

  private static ILcdBounds computeElementBounds(ILcdModel aModel, ILcdModelReference aRefCurrent) {
    ILcdBounds model_bounds;
    // The model is acquired only while its bounds or elements are read. Try-with-resources
    // releases it even if getBounds or elements throws.
    try (Releasable res = ResourceTracker.acquire(aModel)) {
      // A Boundable model whose getBounds returns null falls back to the union of its elements,
      // which is null for an empty model.
      model_bounds = (aModel instanceof ILcdBounded) && (((ILcdBounded) aModel).getBounds() != null) ?
                     ((ILcdBounded) aModel).getBounds() :
                     unionBounds(aModel.elements(), null);
    }
    // The result is transformed only when both references are known; otherwise it is returned in
    // the model's own reference.
    if (aRefCurrent != null && aModel.getModelReference() != null) {
      model_bounds = transformBounds(model_bounds, aModel.getModelReference(), aRefCurrent);
    }
    return model_bounds;
  }

  private static ILcdBounds transformBounds(ILcdBounds aSourceBounds, ILcdModelReference aRefSource, ILcdModelReference aRefCurrent) {
    // Null or undefined bounds, and identical reference instances, are returned as they are. The
    // check is by identity, so two equal but distinct references still go through a
    // transformation.
    if (aSourceBounds == null || !aSourceBounds.isDefined() || aRefSource == aRefCurrent) {
      return aSourceBounds;
    }

    if (aRefSource == null || aRefCurrent == null) {
      throw new IllegalArgumentException("Cannot determine transform model bounds: missing model reference");
    }

    ReferenceTransformer transformer = new ReferenceTransformer(aRefSource, aRefCurrent);
    // The target object is made from a point of the target reference so that it has that
    // reference's bounds type. The radius is set to zero and the origin reset so that nothing of
    // the point's own extent is carried over.
    EditableBounds model_bounds = aRefCurrent.makeModelPoint().getBounds().cloneAs3DEditableBounds();
    model_bounds.setRadius(0d);
    model_bounds.move3D(0, 0, 0);
    try {
      transformer.transformBounds3D(aSourceBounds, model_bounds);
    } catch (TLcdNoBoundsException e) {
      // A failed transformation gives null, which the union loops above skip like a model without
      // bounds.
      return null;
    }
    return model_bounds;
  }

  /**
   * Computes the union bounds of all elements in the given enumeration for which the given filter evaluates to true.
   * The bounds of each element are obtained with {@link AbstractBounds#fromDomainObject(Object)}.
   * If <code>null</code> is passed for the filter all elements are considered.
   *
   * @param aEnumeration      The enumeration for which to compute the bounds.
   * @param aAcceptNodeFilter The accept filter that tests on elements. If <code>null</code>, all elements are
   *                          considered.
   * @return The Bounds representing the union of all element bounds or <code>null</code> if no accepted element
   * has bounds.
   */
  public static ILcdBounds unionBounds(Enumeration aEnumeration, ILcdFilter<Object> aAcceptNodeFilter) {
    // The enumeration is consumed. An empty enumeration, or one where every element is rejected or
    // has no bounds, gives null.
    EditableBounds union_bounds = null;

    // go through all the elements of the enumeration and compute the union bounds
    while (aEnumeration.hasMoreElements()) {
      Object element = aEnumeration.nextElement();
      if (aAcceptNodeFilter != null && !aAcceptNodeFilter.accept(element)) {
        continue;
      }
      ILcdBounds element_bounds = AbstractBounds.fromDomainObject(element);
      if (element_bounds != null) {
        if (union_bounds == null) {
          union_bounds = element_bounds.cloneAs3DEditableBounds();
        } else {
          union_bounds.unionBounds(element_bounds);
        }
      }
    }
    return union_bounds;
  }

  /**
   * Decodes a model reference using the given reference decoder.
   * <p/>
   * If no reference could be decoded, the given fallback model reference is used. Decoding errors other than
   * interruptions are logged to the optional logger.
   *
   * @param aSourceName      the source name
   * @param aRefDecoder      the reference decoder, possibly null
   * @param aModelSaver      the model reference to use when none could be decoded, possibly null
   * @param aInputStreamFactory the input stream factory to set on the decoder while decoding, possibly null
   * @param aLogger          the optional logger
   * @return a model reference holder
   * @throws IOException when decoding was interrupted or no model reference is available
   */
  public static ModelReferenceHolder decodeModelReference(String aSourceName,
                                                          ILcdModelReferenceDecoder aRefDecoder,
                                                          ILcdModelReference aModelSaver,
                                                          ILcdInputStreamFactory aInputStreamFactory,
                                                          Logger aLogger) throws IOException {
    ModelReferenceHolder refHolder = null;
    // first try to decode the reference
    if (aRefDecoder != null) {
      // The factory is swapped only when one is given and the decoder can take it. Otherwise the
      // decoder is used as configured.
      boolean hasInputStreamFactory =
              aInputStreamFactory != null && (aRefDecoder instanceof InputStreamFactoryAware);
      // temporarily set the input stream factory on the decoder
      ILcdInputStreamFactory oldFactory = null;
      try {
        if (hasInputStreamFactory) {
          oldFactory = ((InputStreamFactoryAware) aRefDecoder).getInputStreamFactory();
          ((InputStreamFactoryAware) aRefDecoder).setInputStreamFactory(aInputStreamFactory);
        }
        refHolder = aRefDecoder.decodeReferenceChecked(aSourceName);
      } catch (IOException e) {
        // interruptions are propagated, other errors are only logged
        if (e instanceof InterruptedIOException) {
          // Interruptions are propagated so that a cancelled decode is not mistaken for a missing
          // reference and silently replaced by the fallback.
          throw e;
        } else if (aLogger != null && aLogger.isDebugEnabled()) {
          aLogger.debug("Error while decoding the model reference for data source [" + aSourceName + "]", e);
        }
      } finally {
        // reset the input stream factory
        if (hasInputStreamFactory) {
          ((InputStreamFactoryAware) aRefDecoder).setInputStreamFactory(oldFactory);
        }
      }
    }
    // Order of preference: the decoded reference, then aModelSaver, then an IOException. A decoder
    // that returns null without throwing also ends up on the fallback.
    if (refHolder != null) {
      return refHolder;
    } else if (aModelSaver != null) {
      // fall back to the given reference
      return new ModelReferenceHolder(aModelSaver);
    } else {
      throw new IOException("Missing model reference for data source [" + aSourceName + "]");
    }
  }

  /**
   * Encodes a model reference with the given reference encoder.
   * If the encoder is {@link OutputStreamFactoryAware} and an output stream factory is given, that factory is set
   * on the encoder while encoding.
   * @param aSourceName the source name
   * @param aRef the model reference
   * @param aEncoder the encoder
   * @param aOutputStreamProvider the optional output stream provider
   * @throws IOException when saving the reference has failed in some way
   */
  public static void encodeModelReference(String aSourceName,
                                          ILcdModelReference aRef,
                                          ILcdModelReferenceEncoder aEncoder,
                                          OutputStreamFactory aOutputStreamProvider) throws IOException {
    // Same swap-and-restore pattern as decodeModelReference. Unlike decoding, every IOException
    // from writeReference reaches the caller.
    OutputStreamFactory oldFactory = null;
    boolean hasOutputStreamFactory =
            (aOutputStreamProvider != null) && (aEncoder instanceof OutputStreamFactoryAware);
    try {
      if (hasOutputStreamFactory) {
        oldFactory = ((OutputStreamFactoryAware) aEncoder).getOutputStreamFactory();
        ((OutputStreamFactoryAware) aEncoder).setOutputStreamFactory(aOutputStreamProvider);
      }
      aEncoder.save(aRef, aSourceName);
    } finally {
      if (hasOutputStreamFactory) {
        ((OutputStreamFactoryAware) aEncoder).setOutputStreamFactory(oldFactory);
      }
    }
  }

  /**
   * Creates a function that creates a {@link ModelMetadata} instance for a model.
   * The metadata contains the given {@link ModelKind} and the non-null given {@link ModelSource}s.
   * <p>
   * If the model descriptor of the model has a source name, a {@link ModelSource} for that source name and the
   * given target source name is set as well.
   * </p>
   *
   * @param aTargetSourceName The target source name of the {@link ModelSource} created for the source name of the model.
   * @param aKind           The {@link ModelKind} of the model. If <code>null</code>, no kinds are set.
   * @param aModelSources    The available {@link ModelSource}s.
   * @return A function that creates a {@link ModelMetadata} instance.
   */
  public static <M extends ILcdModel> Function<M, ModelMetadata> createModelFunction(String aTargetSourceName,
                                                                                 ModelKind aKind,
                                                                                 ModelSource... aModelSources) {
    // Arrays.asList is backed by the varargs array, which the returned function reads on every
    // call.
    return createModelFunctionFromList(aTargetSourceName, aKind, Arrays.asList(aModelSources));
  }

  /**
   * Creates a function that creates a {@link ModelMetadata} instance for a model.
   * The metadata contains the given {@link ModelKind} and the non-null given {@link ModelSource}s.
   * <p>
   * If the model descriptor of the model has a source name, a {@link ModelSource} for that source name and the
   * given target source name is set as well.
   * </p>
   *
   * @param aTargetSourceName  The target source name of the {@link ModelSource} created for the source name of the model.
   * @param aKind              The {@link ModelKind} of the model. If <code>null</code>, no kinds are set.
   * @param aModelSources      The available {@link ModelSource}s.
   * @return A function that creates a {@link ModelMetadata} instance.
   */
  public static <M extends ILcdModel> Function<M, ModelMetadata> createModelFunctionFromList(String aTargetSourceName,
                                                                                         ModelKind aKind,
                                                                                         List<ModelSource> aModelSources) {
    // The list is captured, not copied, and is filtered for nulls each time the function runs. The
    // model's descriptor must be non-null; a descriptor without a source name gives no model
    // source.
    return model -> {
      String sourceName = model.getModelDescriptor().getSourceName();
      return ModelMetadata.builder()
                          .model(model)
                          .modelSource(sourceName == null ? null : new ModelSource(sourceName, aTargetSourceName))
                          .modelKinds(aKind != null ? EnumSet.of(aKind) : Collections.emptySet())
                          .modelSources(aModelSources.stream().filter(Objects::nonNull).collect(Collectors.toList()))
                          .build();
    };
  }

  /**
   * Creates a function that creates a {@link ModelMetadata} instance for a model.
   * The metadata contains the given {@link ModelKind}, the given {@link Unit} category and the non-null given
   * {@link ModelSource}s.
   * <p>
   * If the model descriptor of the model has a source name, a {@link ModelSource} for that source name and the
   * given target source name is set as well.
   * </p>
   *
   * @param aTargetSourceName The target source name of the {@link ModelSource} created for the source name of the model.
   * @param aKind           The {@link ModelKind} of the model. If <code>null</code>, no kinds are set.
   * @param aCategory       The {@link Unit} category of the model. If <code>null</code>, no categories are set.
   * @param aModelSources    The available {@link ModelSource}s.
   * @return A function that creates a {@link ModelMetadata} instance.
   */
  public static <M extends ILcdModel> Function<M, ModelMetadata> createModelFunctionWithCategory(String aTargetSourceName,
                                                                                             ModelKind aKind,
                                                                                             ILcdISO19103UnitOfMeasure aCategory,
                                                                                             ModelSource... aModelSources) {
    return createModelFunctionWithCategoryList(aTargetSourceName, aKind, aCategory, Arrays.asList(aModelSources));
  }

  /**
   * Creates a function that creates a {@link ModelMetadata} instance for a model.
   * The metadata contains the given {@link ModelKind}, the given {@link Unit} category and the non-null given
   * {@link ModelSource}s.
   * <p>
   * If the model descriptor of the model has a source name, a {@link ModelSource} for that source name and the
   * given target source name is set as well.
   * </p>
   *
   * @param aTargetSourceName  The target source name of the {@link ModelSource} created for the source name of the model.
   * @param aKind              The {@link ModelKind} of the model. If <code>null</code>, no kinds are set.
   * @param aCategory          The {@link Unit} category of the model. If <code>null</code>, no categories are set.
   * @param aModelSources       The available {@link ModelSource}s.
   * @return A function that creates a {@link ModelMetadata} instance.
   */
  public static <M extends ILcdModel> Function<M, ModelMetadata> createModelFunctionWithCategoryList(String aTargetSourceName,
                                                                                                 ModelKind aKind,
                                                                                                 ILcdISO19103UnitOfMeasure aCategory,
                                                                                                 List<ModelSource> aModelSources) {
    // Each call builds fresh metadata. The categories set is a new HashSet, empty when aCategory
    // is null.
    return model -> {
      String sourceName = model.getModelDescriptor().getSourceName();
      return ModelMetadata.builder()
                          .model(model)
                          .modelSource(sourceName == null ? null : new ModelSource(sourceName, aTargetSourceName))
                          .modelKinds(aKind != null ? EnumSet.of(aKind) : Collections.emptySet())
                          .categories(new HashSet<>(aCategory == null ? Collections.<ILcdISO19103UnitOfMeasure>emptySet() : Collections.singleton(aCategory)))
                          .modelSources(aModelSources.stream().filter(Objects::nonNull).collect(Collectors.toList()))
                          .build();
    };
  }

  /**
   * Steps run in this order: a filter equal to ScaleRangeLookup.DEFAULT_VALUE yields nothing, then
   * nulls are dropped, then the filter applies, then sorting and the limit.
   */
  public static <T> Stream<T> filterStream(ILcdModel model, Stream<T> stream, ModelQuery query) {

    // this filter value yields no elements at all
    if (query.getFilter() != null && query.getFilter().equals(ScaleRangeLookup.DEFAULT_VALUE)) {
      return (Stream<T>) Stream.empty();
    }

    //remove null from stream
    stream = stream.filter(Objects::nonNull);
    if (query.getFilter() != null) {
      stream = stream.filter(OgcFilterFacade.toPredicate(query.getFilter(), model));
    }

    // a sort order with a small limit: only collect the top elements
    if (query.getSortOrder() != null && query.getLimit() != null && query.getLimit() <= 5000) {
      return stream
              .collect(StreamCollectors.<T>topN(query.getLimit(), OgcFilterFacade.asComparator(query.getSortOrder(), model)))
              .stream();
    } else {
      if (query.getSortOrder() != null) {
        stream = stream.sorted(OgcFilterFacade.asComparator(query.getSortOrder(), model));
      }

      if (query.getLimit() != null) {
        stream = stream.limit(query.getLimit());
      }

      return stream;
    }
  }

  /**
   * A null object or undefined bounds count as relevant. Otherwise the object must touch
   * aViewBounds in 2D and either be a point or reach the minimum width or height. With minimums 10
   * x 10: 12 x 1 is relevant, 5 x 5 is not, 0 x 0 is.
   */
  public static boolean isSizeRelevant(Object aObject, ILcdBounds aViewBounds, double aMinimumWidth, double aMinimumHeight) {
    if (aObject == null) {
      return true;
    }
    ILcdBounds bounds = AbstractBounds.fromDomainObject(aObject);
    if (!AbstractBounds.isDefined(bounds)) {
      return true;
    }
    double width = bounds.getWidth();
    double height = bounds.getHeight();
    return aViewBounds.interacts2D(bounds) && (width == 0 && height == 0 || width >= aMinimumWidth || height >= aMinimumHeight);
  }

  /**
   * Contained models are disposed first, then the elements of raster and image models, and only
   * then the model itself. Null is ignored.
   */
  public static void disposeModel(ILcdModel aModel) {
    if (aModel == null) {
      return;
    }
    if (aModel instanceof ModelContainer3) {
      ModelContainer3 cont = (ModelContainer3) aModel;
      // The count is read once before the loop.
      final int modelCount = cont.modelCount();
      for (int i = 0; i != modelCount; i++) {
        disposeModel(cont.getModel(i));
      }
    }
    Object descriptor = aModel.getModelDescriptor();
    if (descriptor instanceof RasterModelBase || descriptor instanceof FlaggedRasterModel || descriptor instanceof ImageSource) {
      // dispose the elements of raster and image models
      disposeElements(aModel);
    }
    aModel.dispose();
  }

  /**
   * Disposes only the model's elements, never the model itself.
   */
  public static Consumer<ILcdModel> getDisposer() {
    return ModelUtils::disposeElements;
  }

  private static void disposeElements(ILcdModel model) {
    // The lease is held for the whole enumeration. Each Disposable element is disposed first and
    // then removed from the ReferenceTracker.
    try (Releasable lease = ResourceTracker.lease(model)) {
      Enumeration elements = model.elements();
      while (elements.hasMoreElements()) {
        Object element = elements.nextElement();
        if (element instanceof Disposable) {
          Disposable disposableElement = (Disposable) element;
          disposableElement.dispose();
          ReferenceTracker.untrack(disposableElement);
        }
      }
    }
  }

}
