/*
 * Implements the tile store monitor by counting each callback in a statistics registry under a
 * caller-given prefix, and keeps nanosecond histograms with means for put, get and delete
 * durations. The two byte callbacks do nothing. Resource size statistics are created and removed
 * by name under the same prefix.
 */
package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.stats.StatisticsRegistry;
import com.luciad.internal.fusion.core.stats.WritableHistogramStatistic;
import com.luciad.internal.fusion.core.stats.WritableStatistic;

/**
 * Basic tile metrics.
 */
public class TileContainerMetrics implements TileStoreMonitor {

  private final String prefix;
  private final StatisticsRegistry registry;

  private final WritableStatistic containersOpened;
  private final WritableStatistic tilesPut;
  private final WritableStatistic tilesGotten;
  private final WritableStatistic tilesDeleted;
  private final WritableStatistic containersSynced;
  private final WritableStatistic containersClosed;

  private final WritableHistogramStatistic putTileDuration;
  private final WritableHistogramStatistic getTileDuration;
  private final WritableHistogramStatistic deleteTileDuration;

  public TileContainerMetrics(StatisticsRegistry registry, String prefix) {
    this.registry = registry;

    this.prefix = prefix;
    containersOpened = registry.createCounter(this.prefix + ".tileContainersOpened");
    tilesPut = registry.createCounter(this.prefix + ".tilesPut");
    tilesGotten = registry.createCounter(this.prefix + ".tilesGotten");
    tilesDeleted = registry.createCounter(this.prefix + ".tilesDeleted");
    containersSynced = registry.createCounter(this.prefix + ".tileContainersSynced");
    containersClosed = registry.createCounter(this.prefix + ".tileContainersClosed");

    putTileDuration = registry.createStatistic(this.prefix + ".putTileDuration", "ns").addMean();
    getTileDuration = registry.createStatistic(this.prefix + ".getTileDuration", "ns").addMean();
    deleteTileDuration = registry.createStatistic(this.prefix + ".deleteTileDuration", "ns").addMean();
  }

  @Override
  public void onPut() {
    // FileTileContainer.flush calls this after raising its open count.
    containersOpened.increment();
  }

  @Override
  public void onGet() {
    // FileTileContainer.writeTile calls this after each completed write.
    tilesPut.increment();
  }

  @Override
  public void onDelete() {
    // FileTileContainer.readTile calls this after every lookup, found or not.
    tilesGotten.increment();
  }

  @Override
  public void onSync() {
    // FileTileContainer.deleteTile calls this even when nothing was removed.
    tilesDeleted.increment();
  }

  @Override
  public void onFinish() {
    // Called only when invalidateTile actually synced.
    containersSynced.increment();
  }

  @Override
  public void onClose() {
    containersClosed.increment();
  }

  @Override
  public void onBytesRead(long bytes) {
    // ignore
  }

  @Override
  public void onBytesWritten(long bytes) {
    // ignore
  }

  public void recordPutDuration(long durationInNanos) {
    putTileDuration.addValue(durationInNanos);
  }

  public void recordGetDuration(long durationInNanos) {
    getTileDuration.addValue(durationInNanos);
  }

  public void recordDeleteDuration(long durationInNanos) {
    deleteTileDuration.addValue(durationInNanos);
  }

  public WritableHistogramStatistic createResourceSize(String name) {
    // Example: name "x" registers prefix + ".resourceSize.x", in bytes, keeping a total.
    return registry.createStatistic(prefix + ".resourceSize." + name, "B").addTotal();
  }

  public WritableHistogramStatistic findResourceSize(String name) {
    // The cast throws ClassCastException if another statistic type is registered under that key.
    return (WritableHistogramStatistic) registry.remove(prefix + ".resourceSize." + name);
  }
}
