package com.luciad.internal.fusion.tilestore.coverage;

import com.luciad.internal.fusion.core.statistics.ILinCounter;
import com.luciad.internal.fusion.core.statistics.ILinDoubleSampler;
import com.luciad.internal.fusion.core.statistics.ILinSamplerManager;

/**
 * Counters and samplers for tile container metrics.
 */
public class TLinFileSystemTileRepositorySamplers implements ContainerListener {

  private final String fNamespace;
  /**
   * Kept so that per-resource size samplers can be registered and removed after construction.
   */
  private final ILinSamplerManager samplerManager;

  private final ILinCounter openedCounter;
  private final ILinCounter putCounter;
  private final ILinCounter gottenCounter;
  private final ILinCounter deletedCounter;
  private final ILinCounter syncedCounter;
  private final ILinCounter closedCounter;

  private final ILinDoubleSampler putDurationSampler;
  private final ILinDoubleSampler getDurationSampler;
  private final ILinDoubleSampler deleteDurationSampler;

  /**
   * Construct a sampler set.
   *
   * @param aSamplerManager sampler manager which will provide access to the samplers.
   * @param aNamespace     name used to qualify all samplers
   */
  public TLinFileSystemTileRepositorySamplers(ILinSamplerManager aSamplerManager, String aNamespace) {
    samplerManager = aSamplerManager;
    fNamespace = aNamespace;

    // With namespace "tiles", this counter is named "tiles.tileContainersOpened".
    openedCounter = aSamplerManager.getCounter(fNamespace + ".tileContainersOpened");
    putCounter = aSamplerManager.getCounter(fNamespace + ".tilesPut");
    gottenCounter = aSamplerManager.getCounter(fNamespace + ".tilesGotten");
    deletedCounter = aSamplerManager.getCounter(fNamespace + ".tilesDeleted");
    syncedCounter = aSamplerManager.getCounter(fNamespace + ".tileContainersSynced");
    closedCounter = aSamplerManager.getCounter(fNamespace + ".tileContainersClosed");

    // Duration samplers are declared in "ns" and accumulate variance, while resource size samplers
    // accumulate a total.
    putDurationSampler = aSamplerManager.getDoubleSampler(fNamespace + ".putTileDuration", "ns").setVarianceAccumulator();
    getDurationSampler = aSamplerManager.getDoubleSampler(fNamespace + ".getTileDuration", "ns").setVarianceAccumulator();
    deleteDurationSampler = aSamplerManager.getDoubleSampler(fNamespace + ".deleteTileDuration", "ns").setVarianceAccumulator();
  }

  @Override
  public void opened() {
    openedCounter.increment();
  }

  @Override
  public void put() {
    putCounter.increment();
  }

  @Override
  public void got() {
    gottenCounter.increment();
  }

  @Override
  public void deleted() {
    deletedCounter.increment();
  }

  @Override
  public void synced() {
    syncedCounter.increment();
  }

  @Override
  public void closed() {
    closedCounter.increment();
  }

  @Override
  public void fileLengthAfterOpening(long aLength) {
    // not sampled
  }

  @Override
  public void fileLengthBeforeClosing(long aLength) {
    // not sampled
  }

  /**
   * Record the duration of inserting a tile into a container.
   *
   * @param aDuration duration of the insert operation.
   */
  public void samplePutTileDuration(long aDuration) {
    // The value is recorded as is, so callers must pass nanoseconds to match the "ns" unit.
    putDurationSampler.sample(aDuration);
  }

  /**
   * Record the duration of retrieving a tile from a container.
   *
   * @param aDuration duration of the retrieve operation.
   */
  public void sampleGetTileDuration(long aDuration) {
    getDurationSampler.sample(aDuration);
  }

  /**
   * Record the duration of deleting a tile from a container.
   *
   * @param aDuration duration of the delete operation.
   */
  public void sampleDeleteTileDuration(long aDuration) {
    deleteDurationSampler.sample(aDuration);
  }

  /**
   * Start monitoring the total size (in bytes) of the given resource.
   *
   * @param aResourceId identifier for the resource whose size the sampler will track.
   *
   * @return a sampler which accumulates the total size.
   */
  public ILinDoubleSampler getResourceSizeSampler(String aResourceId) {
    // The name is namespace + ".resourceSize." + id, so removeResourceSizeSampler must be given
    // the same id to reach this sampler.
    return samplerManager.getDoubleSampler(fNamespace + ".resourceSize." + aResourceId, "B").setTotalAccumulator();
  }

  /**
   * Stop monitoring the total size (in bytes) of the given resource.
   *
   * @param aResourceId identifier for the resource whose size will no longer be tracked.
   *
   * @return the sampler which was used to track the total size.
   *
   * @see #getResourceSizeSampler(String)
   */
  public ILinDoubleSampler removeResourceSizeSampler(String aResourceId) {
    // The cast assumes the sampler under this name is a double sampler, as created by
    // getResourceSizeSampler.
    return (ILinDoubleSampler) samplerManager.removeSampler(fNamespace + ".resourceSize." + aResourceId);
  }
}
