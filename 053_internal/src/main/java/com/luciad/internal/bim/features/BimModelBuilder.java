/*
 * Turns a set of batch source paths into BIM models: mesh or feature model metadata, a tiled mesh
 * model, or a feature-based model. The metadata paths only derive each batch's .binzx path, while
 * the two model builders convert each batch with DatakitConverter and decode its archive. They
 * also read the archive's assembly.json for the placement matrix and feature ids, and pass each
 * decoded feature through the source filter. A running render id offset keeps the ids of
 * successive batches apart. The BinzDecoder in modelReferenceSupport holds the model reference and
 * decoder that every created SceneContext uses. Each model's metadata is computed lazily, once,
 * from the same datasets.
 */
package com.luciad.internal.bim.features;

import com.luciad.datamodel.TLcdDataType;
import com.luciad.format.bim.BimModelType;
import com.luciad.format.bim.TLcdBIMDataSource;
import com.luciad.format.metadata.model.iso.DatasetMetadata;
import com.luciad.internal.bim.BimModelDescriptor;
import com.luciad.internal.bim.BimSupport;
import com.luciad.internal.bim.BimTileModel;
import com.luciad.internal.bim.CountingFilter;
import com.luciad.internal.bim.mesh.FeatureBatch;
import com.luciad.internal.bim.mesh.feature.Feature;
import com.luciad.internal.bim.mesh.feature.builder.FeatureBuilderFactory;
import com.luciad.internal.bim.scene.SceneContext;
import com.luciad.internal.bim.scene.SceneTiling;
import com.luciad.internal.datakit.convert.DatakitConverter;
import com.luciad.internal.format.binz.decoder.BinzArchive;
import com.luciad.internal.format.binz.decoder.BinzArchives;
import com.luciad.internal.format.binz.decoder.BinzDecoder;
import com.luciad.internal.format.metadata.MetadataUtil;
import com.luciad.internal.util.function.ThrowingFunctions;
import com.luciad.internal.util.function.ThrowingSuppliers;
import com.luciad.model.TLcdVectorModel;
import com.luciad.model.FeatureModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelDataCategory;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelMetadataBuilder;
import com.luciad.model.ModelSourceInfo;
import com.luciad.shape.bounds.Bounds3D;
import com.luciad.util.Pair;
import com.luciad.util.ProgressMonitor;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Vector;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.hiranabe.vecmath.Matrix4d;

public class BimModelBuilder {

  private static final Logger LOG = LoggerFactory.getLogger(BimModelBuilder.class);

  /**
   * Shared reference for transformFunction's check of whether a batch needs any coordinate change.
   * It is set to identity in the static block and never written again.
   */
  private static final Matrix4d IDENTITY_MATRIX = new Matrix4d();

  static {
    IDENTITY_MATRIX.setIdentity();
  }

  private final String modelId;
  /**
   * Holds the configured model reference and reference decoder, creates the scene contexts, and
   * decodes the tile archives.
   */
  private final BinzDecoder modelReferenceSupport;
  private final TLcdDataType primaryDataType;
  private final TLcdDataType secondaryDataType;
  /**
   * Maps a source name to the display name that precedes the model-type suffix in model names.
   */
  private final Function<String, String> sourceNameFunction;

  public BimModelBuilder(String aModelId,
                         TLcdDataType aPrimaryDataType,
                         TLcdDataType aSecondaryDataType,
                         Function<String, String> aSourceNameFunction) {
    modelId = aModelId;
    primaryDataType = aPrimaryDataType;
    secondaryDataType = aSecondaryDataType;
    sourceNameFunction = aSourceNameFunction;
    modelReferenceSupport = new BinzDecoder();
  }

  public void setModelReference(ILcdModelReference aModelReference) {
    modelReferenceSupport.setModelReference(aModelReference);
  }

  public ILcdModelReference getModelReference() {
    return modelReferenceSupport.getModelReference();
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceSupport.getModelReferenceDecoder();
  }

  public void setModelReferenceDecoder(ILcdModelReferenceDecoder aModelReferenceDecoder) {
    modelReferenceSupport.setModelReferenceDecoder(aModelReferenceDecoder);
  }

  /**
   * Builds mesh metadata without converting anything. Each batch path is wrapped in a
   * ConvertedDataset that only derives the sibling .binzx location.
   */
  public ModelMetadata createBinzModel(Collection<String> aXMLBatches, TLcdBIMDataSource aDataSource) throws IOException {
    SceneContext modelReference = modelReferenceSupport.createSceneContext(aDataSource.getSourceName());
    Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair =
        BimSupport.createFilter(modelReferenceSupport.getInputStreamFactory(), aDataSource.getSourceName(), modelReference);
    List<ConvertedDataset> dataSets = aXMLBatches.stream()
                                                 .map(Path::of)
                                                 .map(ConvertedDataset::new)
                                                 .toList();
    return buildBinzModel(aDataSource, dataSets, modelReference, filterPair);
  }

  private ModelMetadata buildBinzModel(TLcdBIMDataSource aDataSource,
                                        Collection<ConvertedDataset> aDataSets,
                                        SceneContext aModelReference,
                                        Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair) throws IOException {
    // Example: a display name "Tower" gives the model name "Tower [MESH]".
    String modelName = sourceNameFunction.apply(aDataSource.getSourceName())
                       + " [" + BimModelType.MESH + "]";
    ModelMetadataBuilder modelBuilder = ModelMetadata.newBuilder()
                                                           .displayName(modelName)
                                                           .dataCategory(ModelDataCategory.MESH)
                                                           .source(aDataSource)
                                                           .modelReference(aModelReference.getMeshModelReference());
    // buildMetadata fills these bounds while reading the datasets. They are set only if that
    // produced a defined extent.
    Bounds3D bounds = new Bounds3D();
    DatasetMetadata aMetadata = buildMetadata(aDataSource, aModelReference, filterPair, aDataSets, bounds);
    modelBuilder.formatMetadata(aMetadata);
    if (bounds.isDefined()) {
      modelBuilder.bounds(bounds);
    }
    return modelBuilder.build();
  }

  public ModelMetadata createFeatureModel(Collection<String> aXMLBatches, TLcdBIMDataSource aDataSource) throws IOException {
    SceneContext modelReference = modelReferenceSupport.createSceneContext(aDataSource.getSourceName());
    Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair =
        BimSupport.createFilter(modelReferenceSupport.getInputStreamFactory(), aDataSource.getSourceName(), modelReference);
    List<ConvertedDataset> dataSets = aXMLBatches.stream()
                                                 .map(Path::of)
                                                 .map(ConvertedDataset::new)
                                                 .toList();
    return buildFeatureModel(aDataSource, dataSets, modelReference, filterPair);
  }

  /**
   * Unlike the mesh variant, this uses the feature model reference and a type name. The source
   * bounds are transformed into that reference first.
   */
  private ModelMetadata buildFeatureModel(TLcdBIMDataSource aDataSource,
                                           Collection<ConvertedDataset> aDataSets,
                                           SceneContext aModelReference,
                                           Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair) throws IOException {
    String modelName = sourceNameFunction.apply(aDataSource.getSourceName())
                       + " [" + BimModelType.FEATURES + "]";
    ModelMetadataBuilder modelBuilder = ModelMetadata.newBuilder()
                                                           .displayName(modelName)
                                                           .typeName(modelId)
                                                           .dataCategory(ModelDataCategory.VECTOR)
                                                           .source(aDataSource)
                                                           .modelReference(aModelReference.getFeatureModelReference());
    Bounds3D bounds = new Bounds3D();
    DatasetMetadata metadata = buildMetadata(aDataSource, aModelReference, filterPair, aDataSets, bounds);
    modelBuilder.formatMetadata(metadata);
    try {
      if (bounds.isDefined()) {
        modelBuilder.bounds(BimSupport.transformBounds(bounds, aModelReference));
      }
    } catch (TransformationException e) {
      // A bounds transformation failure is reported as an IOException, matching the method's
      // declared error type.
      throw new IOException("Failed to build model metadata: source bounds cannot be transformed into model bounds.", e);
    }
    return modelBuilder.build();
  }

  /**
   * Reads the dataset metadata and fills aBounds as a side effect, then stamps the format and
   * suffixes the title with the data source type. A null title is left as it is.
   */
  private DatasetMetadata buildMetadata(TLcdBIMDataSource aDataSource, SceneContext aModelReference, Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair, Collection<ConvertedDataset> dataSets, Bounds3D bounds) throws IOException {
    DatasetMetadata metadata = new DatakitConverter().readMetadata(aDataSource.getSourceName(), dataSets, bounds);
    MetadataUtil.setFormat(modelId, metadata);
    String title = metadata.getTitle();
    if (title != null) {
      MetadataUtil.setTitle(title + " [" + aDataSource.getType() + "]", metadata);
    }
    // Every reference source of the scene context, and the filter's source when there is one, is
    // recorded as a metadata source.
    Stream.concat(aModelReference.getReferenceSources().stream(), filterPair.getValue().stream())
          .forEach(source -> MetadataUtil.addSource(source.getSourceName(), source.getTypeName(), metadata));
    return metadata;
  }

  /**
   * Converts and decodes each batch in order, places its features with that batch's assembly
   * transform, filters them, and tiles all accepted features into one BimTileModel. The converted
   * datasets are kept so the model's disposer can remove temporary files.
   */
  public TLcdVectorModel createTiledModel(Collection<String> aXMLBatches, TLcdBIMDataSource aDataSource, ProgressMonitor<?> aProgress) throws IOException {
    String sourceName = aDataSource.getSourceName();
    SceneContext modelReference = modelReferenceSupport.createSceneContext(sourceName);
    Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair =
        BimSupport.createFilter(modelReferenceSupport.getInputStreamFactory(), sourceName, modelReference);
    CountingFilter geometryFilter = new CountingFilter(filterPair.getKey());
    FeatureBatch featureTileCollector = new FeatureBatch();

    // Convert source files and load features
    Collection<ConvertedDataset> dataSets = new ArrayList<>();
    // Shared id space across batches. Each batch starts just above the highest id used by the one
    // before it.
    int renderIdOffset = 0;
    for (String xmlBatch : aXMLBatches) {
      aProgress.setMessage("Generating Binz [" + xmlBatch + "]");
      ConvertedDataset dataSet = new DatakitConverter().openDataset(xmlBatch);
      dataSets.add(dataSet);
      aProgress.setMessage("Decoding [" + xmlBatch + "]");
      Path binzxFile = dataSet.getBinzxPath();
      BinzArchive tileStore = BinzArchives.open(binzxFile.toString());
      Collection<FeatureBatch> tiles = Collections.synchronizedCollection(new ArrayList<>());
      // Decodes the archive's tiles into the local collection, given the same running offset that
      // is used for feature ids.
      modelReferenceSupport.decode(aProgress, tileStore, renderIdOffset, tiles);
      // A fresh identity per batch, so one batch's placement never leaks into the next.
      // countFeatures overwrites it from the assembly document.
      Matrix4d transform = new Matrix4d();
      transform.setIdentity();
      try (ZipFile zipFile = new ZipFile(binzxFile.toString())) {
        ZipEntry assemblyEntry = new ZipEntry("assembly.json");
        InputStream assemblyStream = zipFile.getInputStream(assemblyEntry);
        int featureCount = AssemblyJsonReader.countFeatures(assemblyStream, transform);
        // countFeatures returns the highest relative id, so the next free id is one past it. A
        // batch using ids 0 to 9 returns 9 and moves the offset from 0 to 10.
        renderIdOffset = renderIdOffset + featureCount + 1;
      }
      // The transform is applied before filtering, so the filter judges features in their final
      // position.
      tiles.stream()
           .flatMap(FeatureBatch::features)
           .map(transformFunction(transform))
           .filter(geometryFilter)
           .forEach(featureTileCollector::add);
    }

    // The warning fires only when something was rejected and nothing was accepted. Empty input,
    // with both counts zero, stays silent.
    if (geometryFilter.getAcceptedCount() == 0 && geometryFilter.getRejectedCount() > 0) {
      LOG.warn("All geometry in dataset [" + sourceName + "] was filtered out by [" +
               filterPair.getValue().map(ModelSourceInfo::getSourceName).orElse(null) + "].");
    }

    BimTileModel model = new BimTileModel();
    // The disposer holds the datasets so their deletable files are removed when the model is
    // disposed.
    model.setModelDisposer(new ModelDisposer(model, dataSets));
    String modelName = sourceNameFunction.apply(sourceName) + " [" + BimModelType.MESH + "]";
    model.setModelDescriptor(new BimModelDescriptor(sourceName, modelId, modelName));
    model.setSceneContext(modelReference);

    aProgress.setMessage("Tiling model ...");
    SceneTiling tiling = SceneTiling.create(modelReference, featureTileCollector);
    model.addElements(new Vector<>(tiling.getTiles()), 2);

    // Metadata is built on first request only and then reused, rebuilt from the same datasets,
    // scene context and filter captured here.
    model.setModelMetadataFunction(new MemoizingFunction<>(
        ThrowingSuppliers.wrap(() -> buildBinzModel(aDataSource, dataSets, modelReference, filterPair))));

    return model;
  }

  /**
   * Returns a function that places features with aTransform. A matrix within 1e-10 of identity
   * gives Function.identity(), so features are passed through without being rebuilt.
   */
  private static Function<Feature, Feature> transformFunction(Matrix4d aTransform) {
    // Do we really need to transform the coordinates?
    if (IDENTITY_MATRIX.epsilonEquals(aTransform, 1.E-10)) {
      // Avoid unnecessary re-instantiation of Feature
      return Function.identity();
    } else {
      // Transform the coordinates into the geographic frame of reference
      return ThrowingFunctions.wrap(feature ->
          (Feature) FeatureBuilderFactory.getInstance()
                                                       .newBuilder(feature.getFeatureId())
                                                       .copyFrom(feature)
                                                       .transform(aTransform)
                                                       .build());
    }
  }

  /**
   * Like createTiledModel, but the assembly nodes become features in a FeatureModelBuilder, and
   * decoded geometry only widens the bounds of the feature with the same id.
   */
  public FeatureModel createFeatureBasedModel(Collection<String> aXMLBatches, TLcdBIMDataSource aDataSource, ProgressMonitor<?> aProgress) throws IOException {
    String sourceName = aDataSource.getSourceName();
    SceneContext modelReference = modelReferenceSupport.createSceneContext(sourceName);
    Pair<Predicate<Object>, Optional<ModelSourceInfo>> filterPair =
        BimSupport.createFilter(modelReferenceSupport.getInputStreamFactory(), sourceName, modelReference);
    CountingFilter geometryFilter = new CountingFilter(filterPair.getKey());

    String modelName = sourceNameFunction.apply(sourceName) + " [" + BimModelType.FEATURES + "]";
    // The builder is named after the raw source name, while the suffixed display name goes into
    // the description.
    FeatureModelBuilder featureBuilder = new FeatureModelBuilder(primaryDataType, secondaryDataType)
        .setModelName(sourceName)
        .setModelDescription(modelName);

    // Convert source files and load features
    Collection<ConvertedDataset> dataSets = new ArrayList<>();
    int renderIdOffset = 0;
    for (String xmlBatch : aXMLBatches) {
      ConvertedDataset dataSet = new DatakitConverter().openDataset(xmlBatch);
      dataSets.add(dataSet);
      Path binzxFile = dataSet.getBinzxPath();
      BinzArchive tileStore = BinzArchives.open(binzxFile.toString());
      Collection<FeatureBatch> tiles = Collections.synchronizedCollection(new ArrayList<>());
      modelReferenceSupport.decode(aProgress, tileStore, renderIdOffset, tiles);
      Matrix4d transform = new Matrix4d();
      transform.setIdentity();
      try (ZipFile zipFile = new ZipFile(binzxFile.toString())) {
        ZipEntry assemblyEntry = new ZipEntry("assembly.json");
        InputStream assemblyStream = zipFile.getInputStream(assemblyEntry);
        // Loads this batch's features with ids shifted by the running offset and fills transform
        // from the same document.
        AssemblyJsonReader.loadFeatures(xmlBatch, assemblyStream, renderIdOffset, featureBuilder, transform);
      }
      tiles.stream()
           .flatMap(FeatureBatch::features)
           .map(transformFunction(transform))
           .filter(geometryFilter)
           .forEach(feature -> featureBuilder.extendBounds(feature.getFeatureId(), feature.getBounds()));
      tileStore.close();
      // The next offset comes from the builder's highest id rather than from a count. A batch
      // whose largest id is 14 makes the next batch start at 15.
      renderIdOffset = featureBuilder.getMaxFeatureId() + 1;
    }

    if (geometryFilter.getAcceptedCount() == 0 && geometryFilter.getRejectedCount() > 0) {
      LOG.warn("All features in dataset [" + sourceName + "] were filtered out by [" +
               filterPair.getValue().map(ModelSourceInfo::getSourceName).orElse(null) + "].");
    }

    // The datasets are handed to the model, and the lazy metadata function below reads them again
    // when first needed.
    FeatureModel model = featureBuilder.createModel(modelId, modelReference, dataSets);
    model.setModelMetadataFunction(new MemoizingFunction<>(
        ThrowingSuppliers.wrap(() -> buildFeatureModel(aDataSource, dataSets, modelReference, filterPair))));
    return model;
  }

}
