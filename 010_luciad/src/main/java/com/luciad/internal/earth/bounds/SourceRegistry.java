/*
 * Maps a layer id to a set of TileDataCodec instances and returns the first codec for that id that
 * passes optional descriptor and data-type filters. Every method that touches the map is
 * synchronized. Each per-layer set is a CopyOnWriteArraySet, which iterates in insertion order, so
 * registration order decides which codec findSource picks.
 */
package com.luciad.internal.earth.bounds;

import com.luciad.earth.tile2.TileDescriptor;
import com.luciad.earth.repository.format.ElevationTileDataCodec;
import com.luciad.earth.repository.format.GzipTileDataCodec;
import com.luciad.earth.repository.format.ImageTileDataCodec;
import com.luciad.earth.repository.format.SeparateAlphaImageCodec;
import com.luciad.earth.repository.format.TerrainVertexArrayCodec;
import com.luciad.earth.repository.format.TileDataCodec;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps track of the tile data codecs registered per key.
 */
public class SourceRegistry {
  private HashMap<String, CopyOnWriteArraySet<TileDataCodec>> fSourcesByKey;

  public SourceRegistry() {
    fSourcesByKey = new HashMap<>();
  }

  /**
   * A null descriptor or type skips that filter, so findSource(id, null, null) returns the first
   * codec registered for the id; an unknown id yields null.
   */
  public synchronized TileDataCodec findSource(String aLayerId, TileDescriptor aDescriptor, TileDescriptor aType) {
    CopyOnWriteArraySet<TileDataCodec> tileDataCodecs = fSourcesByKey.get(aLayerId);

    if (tileDataCodecs == null) return null;

    for (TileDataCodec TDC : tileDataCodecs) {
      if (aDescriptor != null && !matchesName(TDC, aDescriptor))
        continue;
      if (aType != null && !matchesType(TDC, aType))
        continue;

      return TDC;
    }

    return null;
  }

  /**
   * A codec already in the set (by equals) is not added again and keeps its position.
   */
  public synchronized void register(String aLayerId, TileDataCodec aCodec) {
    CopyOnWriteArraySet<TileDataCodec> tileCodecs = fSourcesByKey.get(aLayerId);
    if (tileCodecs == null) {
      tileCodecs = new CopyOnWriteArraySet<>();
      fSourcesByKey.put(aLayerId, tileCodecs);
    }
    tileCodecs.add(aCodec);
  }

  public synchronized boolean unregister(String aLayerId, TileDataCodec codec) {
    Set<TileDataCodec> codecs = fSourcesByKey.get(aLayerId);
    if (codecs != null) {
      return codecs.remove(codec);
    }
    return false;
  }

  /**
   * Removes all registered sources.
   */
  public synchronized void clear() {
    fSourcesByKey.clear();
  }

  public synchronized Collection<TileDataCodec> getSources(String aLayerId) {
    Set<TileDataCodec> tileDataCodecs = fSourcesByKey.get(aLayerId);
    // The wrapper is a read-only live view, so later registrations for this id appear in it.
    if (tileDataCodecs != null) return Collections.unmodifiableSet(tileDataCodecs);
    return Collections.emptySet();
  }

  /**
   * A codec matches on equal descriptors, or when the filter's type is the codec's type or a
   * supertype of it and their names are equal. Two null names count as equal.
   */
  public static boolean matchesType(TileDataCodec codec, TileDescriptor aFilter) {
    TileDescriptor descr = codec.getDataType();
    return (descr.equals(aFilter) || (descr.getType() != null && aFilter.getType() != null
                                      && aFilter.getType().isAssignableFrom(descr.getType())
                                      && (aFilter.getName() == null ? descr.getName() == null : aFilter.getName().equals(descr.getName()))));
  }

  /**
   * Names are compared ignoring case, so "PNG" matches "png"; a null name on either side matches
   * only through equals.
   */
  public static boolean matchesName(TileDataCodec codec, TileDescriptor aFilter) {
    TileDescriptor descr = codec.getDescriptor();
    return (descr.equals(aFilter) || (descr.getName() != null && aFilter.getName() != null && aFilter.getName().equalsIgnoreCase(descr.getName())));
  }

  /**
   * Because lookup scans in insertion order, each SeparateAlphaImageCodec variant is found before
   * the ImageTileDataCodec with the same argument.
   */
  public void registerDefaults(String aLayerId) {
    register(aLayerId, new SeparateAlphaImageCodec());
    register(aLayerId, new ImageTileDataCodec());
    register(aLayerId, new SeparateAlphaImageCodec("png"));
    register(aLayerId, new ImageTileDataCodec("png"));
    register(aLayerId, new ElevationTileDataCodec());
    register(aLayerId, new GzipTileDataCodec(new TerrainVertexArrayCodec()));
  }
}
