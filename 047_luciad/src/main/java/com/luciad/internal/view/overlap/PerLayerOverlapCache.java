/*
 * Groups label placements by the layer that owns them, giving each layer its own container so that
 * placements are compared only with others from the same layer. Boxes go to the delegate and to
 * every layer container. Layer containers come from a pool that setBounds rewinds:
 * acquireLayerCache hands pooled containers out in order, refilling each with the current bounds
 * and the delegate's boxes, and clones the delegate once the pool runs out. setBounds must come
 * before placements are added so that viewBounds is set for reused containers.
 */
package com.luciad.internal.view.overlap;

import com.luciad.view.ILcdLayer;
import com.luciad.view.labeling.core.LabelBox;
import com.luciad.view.labeling.core.LabelContainer;
import com.luciad.view.labeling.core.LabelPlacement;
import com.luciad.view.labeling.core.VisibilityFlags;

import lombok.SneakyThrows;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This is a {@link LabelContainer} implementation that keeps a separate label container for each layer. It doesn't compute overlap
 * itself but relies on a delegate instance and copies of it for that.
 *
 * Thread safety is not guaranteed.
 */
public class PerLayerOverlapCache implements LabelContainer {
  private LabelContainer delegate;
  private Map<ILcdLayer, LabelContainer> layerCaches = new HashMap<ILcdLayer, LabelContainer>();
  /**
   * Containers handed out since the last setBounds are the pool entries below poolIndex; entries
   * from poolIndex on are free for reuse.
   */
  private List<LabelContainer> pool = new ArrayList<LabelContainer>();
  private int poolIndex = 0;
  private Rectangle viewBounds;

  public PerLayerOverlapCache(LabelContainer delegate) {
    this.delegate = delegate;
  }

  public PerLayerOverlapCache copy() {
    try {
      // The clone gets its own delegate copy and pool and starts with no layer containers.
      PerLayerOverlapCache copy = (PerLayerOverlapCache) super.clone();
      // The clone keeps the same viewBounds reference and holds no placements, since layerCaches
      // starts empty.
      copy.delegate = (LabelContainer) delegate.clone();
      copy.pool = new ArrayList<LabelContainer>();
      copy.poolIndex = 0;
      copy.layerCaches = new HashMap<ILcdLayer, LabelContainer>();
      return copy;
    }
    catch (CloneNotSupportedException e) {
      throw new RuntimeException("Cloning is not supported for this object : " + this);
    }
  }

  @Override
  public void setBounds(Rectangle bounds) {
    delegate.setBounds(bounds);

    layerCaches.clear();
    viewBounds = bounds;
    // Drops the entries not handed out during the last cycle and keeps the first poolIndex ones
    // for reuse; e.g. with 5 pooled and poolIndex 2, three are removed.
    while (poolIndex < pool.size()) {
      pool.remove(pool.size() - 1);
    }
    poolIndex = 0;
  }

  @Override
  public void addBox(LabelBox box) {
    delegate.addBox(box);
    // Existing layer containers get the box too; containers created later receive the delegate's
    // boxes in acquireLayerCache.
    for (LabelContainer layerCache : layerCaches.values()) {
      layerCache.addBox(box);
    }
  }

  @Override
  public void removeBox(LabelBox box) {
    delegate.removeBox(box);
    for (LabelContainer layerCache : layerCaches.values()) {
      layerCache.removeBox(box);
    }
  }

  @Override
  public List<LabelBox> getBoxes() {
    return delegate.getBoxes();
  }

  @Override
  public void addPlacement(LabelPlacement label) {
    ILcdLayer layer = label.getOwner().getContext().getLayer();
    LabelContainer layerCache = layerCaches.get(layer);
    if (layerCache == null) {
      layerCache = acquireLayerCache();
      layerCaches.put(layer, layerCache);
    }
    layerCache.addPlacement(label);
  }

  /**
   * Reuses a pooled container, reinitialized with the current bounds and boxes, or clones the delegate when the pool is exhausted.
   */
  @SneakyThrows
  private LabelContainer acquireLayerCache() {
    LabelContainer result = null;

    if (poolIndex < pool.size()) {
      result = pool.get(poolIndex);
    }
    // A fresh clone is used as clone returned it, with no setBounds or box replay here.
    if (result == null) {
      result = (LabelContainer) delegate.clone();
      pool.add(result);
    }
    else {
      result.setBounds(viewBounds);
      for (LabelBox labelBox : delegate.getBoxes()) {
        result.addBox(labelBox);
      }
    }
    poolIndex++;

    return result;
  }

  @Override
  public void removePlacement(LabelPlacement label) {
    ILcdLayer layer = label.getOwner().getContext().getLayer();
    LabelContainer layerCache = layerCaches.get(layer);
    if (layerCache == null) {
      return;
    }
    layerCache.removePlacement(label);
  }

  @Override
  public List<LabelPlacement> getPlacements() {
    List<LabelPlacement> result = new ArrayList<LabelPlacement>();
    for (LabelContainer labelContainer : layerCaches.values()) {
      result.addAll(labelContainer.getPlacements());
    }
    return result;
  }

  @Override
  public VisibilityFlags getStatus(LabelPlacement label) {
    ILcdLayer layer = label.getOwner().getContext().getLayer();
    LabelContainer layerCache = layerCaches.get(layer);
    if (layerCache == null) {
      // A layer with no placements is judged against the delegate, which holds the boxes but never
      // receives placements.
      layerCache = delegate;
    }
    return layerCache.getStatus(label);
  }

  @Override
  public Object clone() throws CloneNotSupportedException {
    return copy();
  }
}
