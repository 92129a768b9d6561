/*
 * Holds one batch's inputs and outputs as parallel lists. Each engine image is paired with its
 * tile, and each region request with its result. setImages and setRegions install the keys and
 * allocate a result list of nulls with the same length. Both must be called before storing,
 * because putAt finds the slot by looking the key up in those lists. setRegions checks every
 * non-null request against its image bounds before accepting the list. The getters read the filled
 * slots back, and the kernel context is carried along as a plain property.
 */
package com.luciad.internal.imaging.engine.opencl;

import com.luciad.imaging.TiledImage;
import com.luciad.internal.imaging.engine.EngineImage;
import com.luciad.internal.imaging.engine.opencl.kernel.KernelContext;
import com.luciad.internal.imaging.util.region.RegionUtil;

import java.awt.Rectangle;
import java.util.ArrayList;

public class RegionResultStore extends TileBatchBase {
  private ArrayList<EngineImage> images;
  /**
   * Entry i belongs to images.get(i) and stays null until storeImageTile fills it.
   */
  private ArrayList<TiledImage> imageTiles;
  private KernelContext context;

  private ArrayList<RegionRequest> regions;
  /**
   * Entry i belongs to regions.get(i) and stays null until storeRegionResult fills it.
   */
  private ArrayList<RegionResult> regionResults;

  public ArrayList<EngineImage> getImages() {
    return images;
  }

  public void setImages(ArrayList<EngineImage> images) {
    this.images = images;
    this.imageTiles = createNullList(this.images.size());
  }

  public ArrayList<RegionRequest> getRegions() {
    return regions;
  }

  public void setRegions(ArrayList<RegionRequest> regions) {
    for (int i = 0; i < regions.size(); i++) {
      RegionRequest request = regions.get(i);
      // Null requests skip the bounds check and are kept, so they still occupy a slot.
      if (request != null && !RegionUtil.isWithinImage(request.getImage(), request.getRegion())) {
        // Throwing before the assignment leaves the previous regions and results unchanged.
        throw new IllegalStateException(
            String.format("Requested region %s is outside of image extents %s",
                request.getRegion(),
                new Rectangle(
                    0,
                    0,
                    request.getImage().getGeometry().getWidth(),
                    request.getImage().getGeometry().getHeight())));
      }
    }
    this.regions = regions;
    this.regionResults = createNullList(this.regions.size());
  }

  private static <T> ArrayList<T> createNullList(int size) {
    ArrayList<T> result = new ArrayList<T>(size);
    for (int i = 0; i < size; i++) {
      result.add(null);
    }
    return result;
  }

  @Override
  public void storeImageTile(EngineImage image, TiledImage tile) {
    putAt(image, tile, images, imageTiles);
  }

  @Override
  public void storeRegionResult(RegionRequest region, RegionResult result) {
    putAt(region, result, regions, regionResults);
  }

  private static <K, V> void putAt(K key, V value, ArrayList<K> keys, ArrayList<V> values) {
    // indexOf uses equals and returns the first match, so duplicate keys share the first slot. A
    // key that is not in the list is ignored without error.
    int idx = keys.indexOf(key);
    if (idx != -1) {
      values.set(idx, value);
    }
  }

  public TiledImage getImageTile(EngineImage image) {
    int idx = images.indexOf(image);
    // An image outside this batch yields null instead of an exception.
    return idx == -1 ? null : imageTiles.get(idx);
  }

  public RegionResult getRegionResult(int regionIdx) {
    RegionRequest region = regions.get(regionIdx);
    // For equal duplicate requests this maps to the first one, which is the slot where putAt
    // stored the result.
    int idx = regions.indexOf(region);
    return regionResults.get(idx);
  }

  public KernelContext getContext() {
    return this.context;
  }

  public void setContext(KernelContext context) {
    this.context = context;
  }
}
