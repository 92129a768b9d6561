/*
 * Holds the shared state of one processing run: its id, a work directory backed by an LRU disk
 * cache over file storage, the mesh, texture and metadata caches constructed with this object, the
 * settings, counters that hand out node and resource ids, two string maps, and the input tiles
 * with their keys. Pipeline stages receive this one object and read or update that state through
 * it. Equality and hash code depend only on the processing id.
 */
package com.luciad.internal.tiled3d.processing;

import com.luciad.internal.format.tiled3d.ogc3dtiles.ImageProperty;
import com.luciad.internal.format.tiled3d.ogc3dtiles.ValueProperty;
import com.luciad.internal.tiled3d.cache.ImageLoader;
import com.luciad.internal.tiled3d.cache.disk.FileStorage;
import com.luciad.internal.tiled3d.cache.disk.ImageCache;
import com.luciad.internal.tiled3d.cache.disk.LruCache;
import com.luciad.internal.tiled3d.cache.disk.MeshCache;
import com.luciad.internal.tiled3d.cache.disk.TextureCache;
import com.luciad.internal.mesh.model.Mesh;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

public class MeshFormat {

  // the identifier for this tiling process
  private final String processingId;

  /**
   * Path of the per-run directory; the disk cache's file storage is created on it.
   */
  private final String workDirectory;

  private final MeshCache meshCache;

  private final TextureCache textureCache;

  private final ImageCache metadataCache;

  private final LruCache diskCache;

  private final ProcessingSettings settings;

  /**
   * Both counters start at 0, and getAndIncrement keeps each id unique even across threads: three
   * calls give 0, 1, 2.
   */
  private final AtomicInteger nodeCounter = new AtomicInteger(0);
  private final AtomicInteger resourceCounter = new AtomicInteger(0);

  private final Map<String, String> nodeIdMap;
  private final Map<String, String> uriMap;

  private final List<ValueProperty> inputTiles;
  private final List<ImageProperty> tileKeys;

  public MeshFormat(String processingId, String workDirectory, ProcessingSettings settings) {
    this.processingId = processingId;
    this.workDirectory = workDirectory;
    diskCache = new LruCache(new FileStorage(workDirectory));
    this.settings = settings;

    meshCache = new MeshCache(this);
    textureCache = new TextureCache(this);
    metadataCache = new ImageCache(this);

    nodeIdMap = new HashMap<>();
    uriMap = new HashMap<>();

    inputTiles = new ArrayList<>();
    tileKeys = new ArrayList<>();
  }

  public String getId() {
    return processingId;
  }

  public int nextNodeId() {
    return nodeCounter.getAndIncrement();
  }

  public int nextResourceId() {
    return resourceCounter.getAndIncrement();
  }

  public String getWorkDirectory() {
    return workDirectory;
  }

  public ImageLoader<Mesh> getMeshCache() {
    return meshCache;
  }

  public ImageLoader<BufferedImage> getTextureCache() {
    return textureCache;
  }

  public ImageCache getMetadataCache() {
    return metadataCache;
  }

  public LruCache getDiskCache() {
    return diskCache;
  }

  public ProcessingSettings getSettings() {
    return settings;
  }

  /**
   * Returns the live HashMap, not a copy, so callers share and change it directly; the map has no
   * synchronization of its own.
   */
  public Map<String, String> getNodeIdMap() {
    return nodeIdMap;
  }

  public Map<String, String> getUriMap() {
    return uriMap;
  }

  /**
   * Clears both lists, then fills them in step, so tileKeys at index i always wraps the key of
   * inputTiles at index i; an empty list leaves both empty.
   */
  public void setInputTiles(List<ValueProperty> tiles) {
    inputTiles.clear();
    tileKeys.clear();
    tiles.forEach(t -> {
      inputTiles.add(t);
      tileKeys.add(new ImageProperty(t.getKey()));
    });
  }

  public List<ValueProperty> getInputTiles() {
    return inputTiles;
  }

  public List<ImageProperty> getTileKeys() {
    return tileKeys;
  }

  /**
   * Uses List.indexOf, so matching goes through ImageProperty.equals, gives the first matching
   * position and returns -1 when the key is absent.
   */
  public int indexOfTileKey(ImageProperty tileKey) {
    return tileKeys.indexOf(tileKey);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    MeshFormat that = (MeshFormat) o;
    return processingId.equals(that.processingId);
  }

  @Override
  public int hashCode() {
    return Objects.hash(processingId);
  }
}
