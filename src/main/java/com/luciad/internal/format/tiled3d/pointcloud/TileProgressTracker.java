/*
 * Combines the progress of many sources, keyed by source name, with a separately weighted setup
 * share. It also measures wall time from construction until finish(). Registering a second
 * progress with the same source name replaces the first.
 */
package com.luciad.internal.format.tiled3d.pointcloud;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class TileProgressTracker {

  private final long startTime;
  private long endTime = -1;
  private final Map<String, TileProgress> tiles = new HashMap<>();
  private double extraProgress = 0;

  public TileProgressTracker() {
    startTime = System.nanoTime();
  }

  protected void register(TileProgress tile) {
    this.tiles.put(tile.getSource(), tile);
  }

  public TileProgress getTile(String source) {
    return tiles.get(source);
  }

  public long getTotalTime() {
    Collection<TileProgress> values = tiles.values();
    // Sums the totals of finished sources and the processed counts of sources still tiling, so the
    // result is a count.
    return values.stream().filter(p -> p.getStage() == TileStage.FINISHED).mapToLong(TileProgress::getTotal).sum() +
           values.stream().filter(p -> p.getStage() == TileStage.TILING).mapToLong(TileProgress::getProcessed).sum();
  }

  public void finish() {
    endTime = System.nanoTime();
  }

  public long getElapsedTime() {
    // Before finish() is called, elapsed time runs up to now.
    return endTime == -1 ? System.nanoTime() - startTime : endTime - startTime;
  }

  /**
   * Assign a chunk of the progress to an abstract unit.
   */
  public void setExtraProgress(double extraProgress) {
    this.extraProgress = extraProgress;
  }

  /**
   * Gets the progress across all tiles and extra tasks.
   * @return a number between 0.0 and 1.0
   */
  public double getProgress() {
    long count = tiles.size();
    // Every source counts equally, whatever its size. For example, two sources at 1.0 and 0.5 with
    // extra 1.0 give .95 × .75 + .05 = .7625. With no sources the stream is empty, so only the
    // setup share counts.
    return (1 - SETUP_WEIGHT) * tiles.values().stream().mapToDouble(tile -> tile.getProgress() / count).sum() + SETUP_WEIGHT * extraProgress;
  }

  /**
   * Weight of the first generation step. Remaining weight is used for point processing.
   */
  static final double SETUP_WEIGHT = 0.05;

  public List<Throwable> getErrors() {
    // Only sources that reached fail() carry an error.
    return tiles.values().stream().filter(p -> p.getError() != null).map(TileProgress::getError).collect(Collectors.toList());
  }

  public boolean hasErrors() {
    return tiles.values().stream().anyMatch(p -> p.getError() != null);
  }
}
