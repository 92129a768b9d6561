package com.luciad.internal.view.layer.style;

import com.luciad.internal.view.quadtree.PatchSet;
import com.luciad.internal.view.quadtree.RenderPatch;
import com.luciad.view.lightspeed.style.TLspRasterStyle;

import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Holds the fill and outline tiles that can possibly be rendered,
 * together with their texture keys.
 */
final class RasterCache {
  private final com.luciad.internal.view.quadtree.MeshBuilder outline;
  private final TileSequence fillTiles;
  private CacheRequest source;

  private final CacheRequest owner;
  private TileSequence outlineTiles;
  /**
   * Lazily built key sets. Null means not computed yet. Empty means computed with nothing in it.
   */
  private Set<TextureTileKey> fillTileSet;
  private Set<TextureTileKey> outlineTileSet;

  public RasterCache(CacheRequest aOwner, List<PatchSet> aFillTiles, com.luciad.internal.view.quadtree.MeshBuilder aOutline) {
    owner = aOwner;
    // A null fill list leaves fillTiles null, which makes isEmpty true.
    fillTiles = aFillTiles != null ? new TileSequence(aFillTiles) : null;
    outline = aOutline;
  }

  /**
   * Copies the reference counts of the matching tiles of aOther
   * to the fill and outline tiles of this cache.
   */
  public void merge(RasterCache aOther) {
    TileSequence lOtherFill = aOther.getFillTiles();
    TileSequence lOtherOutline = aOther.getOutlineTiles();

    // Both of the other cache's sequences are merged into each of ours, so a tile that moved
    // between fill and outline keeps its count. For a key present in both, the outline count wins
    // because it is merged last.
    if (fillTiles != null) {
      if (lOtherFill != null) {
        fillTiles.merge(lOtherFill);
      }
      if (lOtherOutline != null) {
        fillTiles.merge(lOtherOutline);
      }
    }
    if (outlineTiles != null) {
      if (lOtherFill != null) {
        outlineTiles.merge(lOtherFill);
      }
      if (lOtherOutline != null) {
        outlineTiles.merge(lOtherOutline);
      }
    }
  }

  /**
   * Returns <code>true</code> if the tile caches do not contain any tiles.
   *
   * @return <code>true</code> if the tile caches do not contain any tiles.
   */
  public boolean isEmpty() {
    // Only the fill tiles decide emptiness. A cache with outline tiles but no fill tiles still
    // counts as empty.
    return fillTiles == null;
  }

  /**
   * Whether this cache is valid for the given tile loader and style.
   *
   * @param aLayer The tile loader.
   * @param aView The raster style.
   * @return {@code true} If the cache is valid.
   */
  public boolean acceptsTile(MosaicTileLoader aLayer, TLspRasterStyle aView, com.luciad.view.lightspeed.TLspContext aModel) {
    return owner.acceptsTile(aLayer, aView, aModel);
  }

  public boolean matches(RasterCache aOther) {
    return owner.matches(aOther.owner);
  }

  public boolean acceptsView(TLspRasterStyle aStyle, com.luciad.view.lightspeed.TLspContext aModel) {
    return owner.acceptsView(aModel.getXYZWorldReference(), aStyle);
  }

  public TileSequence getFillTiles() {
    return fillTiles;
  }

  public com.luciad.internal.view.quadtree.MeshBuilder getOutline() {
    return outline;
  }

  public TileSequence getOutlineTiles() {
    return outlineTiles;
  }

  public void setOutlineTiles(List<PatchSet> aOutlineTiles) {
    outlineTiles = aOutlineTiles != null ? new TileSequence(aOutlineTiles) : null;
  }

  public void clearOutline() {
    this.outlineTiles = null;
    // Caches an empty set rather than null, so getOutlineTileSet returns it without rebuilding.
    this.outlineTileSet = Collections.emptySet();
  }

  public com.luciad.internal.view.lightspeed.painter.raster.quadtree.QuadTreeContext getContext() {
    return owner.getContext();
  }

  /**
   * Computed once on first call. Later visibility changes show up only after setSource with
   * aRecalculateKeys true.
   */
  public Set<TextureTileKey> getFillTileSet() {
    if (fillTileSet == null) {
      this.fillTileSet = collectTiles(fillTiles, owner.isLoadTexturesInBorder());
    }
    return fillTileSet;
  }

  public Set<TextureTileKey> getOutlineTileSet() {
    if (outlineTileSet == null) {
      this.outlineTileSet = collectTiles(outlineTiles, owner.isLoadTexturesInBorder());
    }
    return outlineTileSet;
  }

  public CacheRequest getSource() {
    return source;
  }

  public void setSource(CacheRequest aSource, boolean aRecalculateKeys) {
    source = aSource;
    if (aRecalculateKeys) {
      // Rebuilds both key sets eagerly, replacing any cached ones.
      fillTileSet = collectTiles(fillTiles, owner.isLoadTexturesInBorder());
      outlineTileSet = collectTiles(outlineTiles, owner.isLoadTexturesInBorder());
    }
  }

  /**
   * A null sequence yields an empty set. Visible keys come first, then invisible ones if
   * aCollectInvisible. When invisible keys are not collected, the set is an unordered HashSet.
   */
  private static Set<TextureTileKey> collectTiles(TileSequence aTileCache, boolean aCollectInvisible) {
    if (aTileCache == null) {
      return Collections.emptySet();
    }
    // When invisible tiles are collected too, the set preserves insertion order.
    Set<TextureTileKey> lResult = aCollectInvisible ? new LinkedHashSet<TextureTileKey>() : new HashSet<TextureTileKey>();
    Set<TextureTileKey> lInvisible = new HashSet<TextureTileKey>();
    for (int i = 0; i < aTileCache.size2(); i++) {
      PatchSet lTile = aTileCache.getTile(i);
      for (int lR = 0; lR < lTile.size(); lR++) {
        RenderPatch lQuad = lTile.getPatch(lR);
        if (lQuad.isVisible()) {
          lResult.add(lQuad.getKey());
        } else if (aCollectInvisible) {
          lInvisible.add(lQuad.getKey());
        }
      }
    }
    // Put non-rendered tiles last.
    lResult.addAll(lInvisible);
    return lResult;
  }

  @Override
  public String toString() {
    return "RasterCache{" +
           "Fill=" + fillTiles +
           ", Outline=" + outline +
           '}';
  }
}
