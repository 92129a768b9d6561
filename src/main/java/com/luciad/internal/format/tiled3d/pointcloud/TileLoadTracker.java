/*
 * Combines per-file SourceState objects, keyed by file name, into processed bytes, weighted
 * progress, elapsed time and failures. States are updated elsewhere and only read here. Elapsed
 * time runs from construction until finish.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Class that keeps note of all {@link SourceState}s.
 */
public class TileLoadTracker {

  static final double EXPLICIT_PROGRESS_WEIGHT = 0.05;
  private final long startNanos;

  private long finishNanos = -1;

  private final Map<String, SourceState> sources = new HashMap<>();

  private double externalProgress = 0;

  public TileLoadTracker() {
    startNanos = System.nanoTime();
  }

  protected void addSource(SourceState sourceState) {
    // A second source with the same name replaces the first.
    this.sources.put(sourceState.getSource(), sourceState);
  }

  public SourceState findSource(String filename) {
    return this.sources.get(filename);
  }

  public long getProcessedBytes() {
    Collection<SourceState> sources = this.sources.values();
    // Counts whole files once FINISHED and partial bytes only while TILING; bytes reported during
    // SORTING are left out.
    long finishedBytes = sources.stream()
                                .filter(source -> source.getState() == ProcessingState.FINISHED)
                                .mapToLong(SourceState::getTotalBytes)
                                .sum();
    long tilingBytes = sources.stream()
                              .filter(source -> source.getState() == ProcessingState.TILING)
                              .mapToLong(SourceState::getProcessedBytes)
                              .sum();
    return finishedBytes + tilingBytes;
  }

  public void finish() {
    finishNanos = System.nanoTime();
  }

  public long getElapsedNanos() {
    return finishNanos == -1 ? System.nanoTime() - startNanos : finishNanos - startNanos;
  }

  /**
   * Sets explicit progress of work that is not directly related to the added sources.
   *
   * @param progress External progress between 0.0 and 1.0.
   */
  public void setExternalProgress(double progress) {
    externalProgress = progress;
  }

  /**
   * Calculates total progress based on all added sources.
   *
   * @return Total progress between 0.0 and 1.0.
   */
  public double getProgress() {
    long numSources = this.sources.size();
    // Each source gets an equal share whatever its size. With no sources the sum is 0, and nothing
    // is divided.
    double sourceProgress = this.sources.values().stream()
                                        .mapToDouble(source -> source.getProgress() / numSources)
                                        .sum();
    // Two sources, one FINISHED and one SORTED, give 0.625; with external progress 0.5 the result
    // is 0.95*0.625 + 0.05*0.5 = 0.61875.
    return (1 - EXPLICIT_PROGRESS_WEIGHT) * sourceProgress +
           EXPLICIT_PROGRESS_WEIGHT * externalProgress;
  }

  public List<Throwable> getErrors() {
    // Only sources failed through SourceState.fail carry an exception, so skipped sources are not
    // errors.
    return this.sources.values().stream().filter(s -> s.getException() != null).map(SourceState::getException).collect(Collectors
                                                                                                                               .toList());
  }

  public boolean hasErrors() {
    return this.sources.values().stream().anyMatch(s -> s.getException() != null);
  }
}
