/*
 * Turns a collection of input mesh files into model entries and mesh keys. DatasetAnalyzer first
 * builds a descriptor that holds the model reference of each file. Each regular file is then
 * parsed. Files ending in ".obj" go through one shared PreemptiveSplitter. Any other file is read
 * by FileParser, and each mesh it yields is stored in the format's mesh store under a random UUID.
 * The entries and keys from all files are gathered into collections that the call owns, and
 * progress is reported once per input path. A dataset that mixes geo-referenced and unreferenced
 * files is rejected only after all files have been parsed.
 */
package com.luciad.internal.massaging;

import com.luciad.internal.mesh.MeshFormat;
import com.luciad.internal.geometry.MeshUtil;
import com.luciad.internal.geometry.ProgressMonitor;
import com.luciad.internal.geometry.TaskStep;
import com.luciad.internal.massaging.cache.PreemptiveSplitter;
import com.luciad.internal.mesh.massaging.settings.DatasetAnalyzer;
import com.luciad.internal.mesh.massaging.settings.DatasetDescriptor;
import com.luciad.internal.mesh.massaging.settings.MassagingSettings;
import com.luciad.internal.mesh.model.Mesh;
import com.luciad.internal.mesh.model.MeshKey;
import com.luciad.internal.mesh.model.ModelEntry;
import com.luciad.internal.obj.FileParser;
import com.luciad.model.ILcdModelReference;
import com.luciad.processing.MeshProcessor;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.util.TilingResult;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class DatasetMassager {

  /**
   * The logger is keyed on MeshProcessor, so these messages appear under that class's logger name.
   */
  private static final Logger LOG = LoggerFactory.getLogger(MeshProcessor.class);

  private final MeshFormat meshFormat;

  public DatasetMassager(MeshFormat meshFormat) {
    this.meshFormat = meshFormat;
  }

  public MassagingResult massage(Collection<Path> inputFiles,
                                 MassagingContext context,
                                 ProgressMonitor progressMonitor) throws IOException {
    // The step is started before any work, so that every later progress, info and error report
    // belongs to the massaging step.
    progressMonitor.startStep(TaskStep.MASSAGING);

    // Calculate the model references
    DatasetDescriptor descriptor = DatasetAnalyzer.analyze(inputFiles, context.getDecoder(), context.getReference());

    MassagingSettings settings = context.getSettings();

    Set<MeshKey> meshKeys = new HashSet<>();
    // meshKeys is filled as a side effect: collectEntries adds the keys of every parsed file to
    // it.
    Collection<ModelEntry> entries = collectEntries(inputFiles, descriptor, settings, meshKeys, progressMonitor, meshFormat);

    // The descriptor already knows this after analyze. The exception is unchecked, so massage does
    // not declare it.
    if (descriptor.hasGeoReferencedFiles() && descriptor.hasUnreferencedFiles()) {
      LOG.error("The dataset cannot be processed. The dataset contains both geoReferenced and unreferenced files.");
      throw new RuntimeException("The dataset cannot be processed. The dataset contains both geoReferenced and unreferenced files.");
    }

    return new MassagingResult(entries, meshKeys, descriptor);
  }

  private Collection<ModelEntry> collectEntries(Collection<Path> inputFiles,
                                                DatasetDescriptor descriptor,
                                                MassagingSettings settings,
                                                Set<MeshKey> allTiles,
                                                ProgressMonitor progressMonitor,
                                                MeshFormat meshFormatContext) {
    long before = System.nanoTime();

    // A single geocentric reference and a single splitter are created per call and used for every
    // file, so the splitter's state spans the whole dataset.
    TLcdGeocentricReference tlcGeocentricReference = new TLcdGeocentricReference();
    PreemptiveSplitter preprocSplitter = new PreemptiveSplitter(meshFormatContext);

    ArrayList<ModelEntry> entries = new ArrayList<>();
    int total = inputFiles.size();
    // An AtomicInteger serves as a counter that can be changed inside the lambda, because a local
    // int captured there must be effectively final.
    AtomicInteger processed = new AtomicInteger();

    try {
      inputFiles.forEach(dir -> {
        LOG.debug(() -> "Massaging " + dir);
        // Paths that are not regular files, such as directories or missing paths, are not parsed,
        // but they still count toward progress.
        if (Files.isRegularFile(dir)) {
          try {
            TilingResult<Collection<ModelEntry>, Collection<? extends MeshKey>> nodes = parseFile(dir,
                                                                                                  descriptor,
                                                                                                  settings,
                                                                                                  meshFormatContext,
                                                                                                  preprocSplitter,
                                                                                                  tlcGeocentricReference);

            entries.addAll(nodes.getKey());
            allTiles.addAll(nodes.getValue());

          } catch (RuntimeException | IOException e) {
            // The file name is added here, and the outer catch wraps the exception again, so
            // callers see two layers of cause.
            throw new RuntimeException("Error while decoding mesh file " + dir, e);
          }
        }

        // For example, with total 4, the third path reports 0.75 and "Parsed 3/4 input files".
        // With no inputs the lambda never runs, so there is no division by zero.
        int itemsIndex = processed.incrementAndGet();
        progressMonitor.progress((double) itemsIndex / (double) total, "Parsed " + itemsIndex + "/" + total + " input files");
      });

    } catch (Exception ex) {
      // The first failure stops forEach, so the remaining files are not processed. The monitor is
      // told before the exception is rethrown.
      progressMonitor.error("Process ended with exceptions");
      throw new RuntimeException("error reading files from provided input path", ex);
    }

    long after = System.nanoTime();
    // Nanoseconds are converted to seconds. For example, 2_500_000_000 ns becomes 2.5 and is
    // logged as "2.50 sec.".
    double spent = (after - before) * 1e-9;
    progressMonitor.info(String.format("Parsed input data in %.2f sec.", spent));

    return entries;
  }

  private TilingResult<Collection<ModelEntry>, Collection<? extends MeshKey>> parseFile(Path file,
                                                                                        DatasetDescriptor descriptor,
                                                                                        MassagingSettings settings,
                                                                                        MeshFormat meshFormatContext,
                                                                                        PreemptiveSplitter preprocSplitter,
                                                                                        ILcdGeoReference tlcGeocentricReference) throws IOException {

    String fileName = file.toString();
    ReferenceTransformer transformer = null;
    // The descriptor is looked up by the path's string form, the same key that is used for the
    // pre-transform settings below.
    ILcdModelReference modelReference = descriptor.getModelReference(fileName);

    // A transformer to geocentric coordinates is built only when transformation is not skipped and
    // the file has a reference. Otherwise null is passed on to the splitter or parser.
    if (!descriptor.isTransformationSkipped() && modelReference != null) {
      // The cast fails with a ClassCastException for a reference that is not an ILcdGeoReference,
      // and collectEntries wraps that as a decoding error.
      transformer = new ReferenceTransformer((ILcdGeoReference) modelReference, tlcGeocentricReference);
    }

    // The match is case-sensitive, so a file ending in ".OBJ" goes to FileParser.
    if (fileName.endsWith(".obj")) {
      Set<MeshKey> tiles = new HashSet<>();
      Collection<ModelEntry> nodes = preprocSplitter.split(file, settings.getPreTransform(fileName), transformer, tiles);
      return new TilingResult<>(nodes, tiles);
    } else {
      List<Mesh> meshParts = new FileParser(meshFormatContext).parse(fileName, settings.getPreTransform(fileName), transformer);

      List<ModelEntry> entries = new ArrayList<>();
      for (Mesh part : meshParts) {
        // Each mesh part gets its own random id, which is the key both in the mesh store and in
        // the model entry.
        String meshId = "" + UUID.randomUUID();
        meshFormatContext.getMeshStore().put(meshId, part);
        entries.add(new ModelEntry(meshId, part));
      }
      return new TilingResult<>(entries, MeshUtil.collectMeshKeys(meshParts));
    }
  }
}
