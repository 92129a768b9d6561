/*
 * Keeps, for each repository name, an ordered set of tile data codecs and picks one by the formats
 * it encodes to and decodes to. Codecs for a name are kept in the order they were added, and a
 * lookup returns the earliest one that matches. Methods that touch the map are synchronized. The
 * static format checks are also usable on their own. The defaults method registers a fixed list of
 * image, elevation and terrain codecs for one name.
 */
package com.luciad.internal.earth.util;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthCompressorTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthElevationDataTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthSeparateAlphaImageTileDataCodec;
import com.luciad.earth.repository.codec.TLcdEarthTerrainTileVertexArrayTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TLinTileDataCodecUtil {

  /**
   * The HashMap is guarded only by the synchronized methods. The copy-on-write sets keep insertion
   * order, ignore a codec that is already present, and can be iterated through the views that are
   * handed out while adds still happen.
   */
  private HashMap<String, CopyOnWriteArraySet<ILcdEarthTileDataCodec>> codecsByName = new HashMap<>();

  public synchronized ILcdEarthTileDataCodec findOneCodec(String aName, TLcdEarthTileFormat aEncodedFormat, TLcdEarthTileFormat aDecodedFormat) {
    Collection<ILcdEarthTileDataCodec> codecs = codecsByName.get(aName);
    if (codecs == null) {
      return null;
    }
    for (ILcdEarthTileDataCodec codec : codecs) {
      // A null format skips that check, so with both formats null the first codec added under the
      // name is returned.
      if ((aEncodedFormat != null && !canEncodeTo(codec, aEncodedFormat)) || (aDecodedFormat != null && !canDecodeTo(codec, aDecodedFormat))) {
        continue;
      }
      return codec;
    }
    return null;
  }

  /**
   * Adds a codec for the tiles served by a repository with the given name.
   * Codecs are tried in the order in which they are added.
   *
   * @param aName the name of the repository
   * @param aCodec the codec to add.
   */
  public synchronized void addTileDataCodec(String aName, ILcdEarthTileDataCodec aCodec) {
    CopyOnWriteArraySet<ILcdEarthTileDataCodec> codecs = codecsByName.get(aName);
    if (codecs == null) {
      codecs = new CopyOnWriteArraySet<ILcdEarthTileDataCodec>();
      codecsByName.put(aName, codecs);
    }
    codecs.add(aCodec);
  }

  public synchronized boolean removeTileDataCodec(String aName, ILcdEarthTileDataCodec aCodec) {
    Set<ILcdEarthTileDataCodec> codecs = codecsByName.get(aName);
    // Returns false when the name is unknown or the codec is absent. An emptied set stays in the
    // map under its name.
    return codecs != null && codecs.remove(aCodec);
  }

  public synchronized void clear() {
    codecsByName.clear();
  }

  /**
   * Returns a collection of tile data codecs of the repository with the given name.
   * The codecs are returned in the order they were added.
   *
   * @param aName the repository name.
   * @return the collection of tile data codecs.
   */
  public synchronized Collection<ILcdEarthTileDataCodec> getTileDataCodecs(String aName) {
    Set<ILcdEarthTileDataCodec> codecs = codecsByName.get(aName);
    if (codecs != null) {
      // The wrapper is a read-only view of the live set, so codecs added or removed later show
      // through it.
      return Collections.unmodifiableSet(codecs);
    }
    else {
      return Collections.emptySet();
    }
  }

  public static boolean canDecodeTo(ILcdEarthTileDataCodec aCodec, TLcdEarthTileFormat aFormat) {
    TLcdEarthTileFormat decodedFormat = aCodec.getDecodedTileFormat();
    // Matches on an equal format, or when the requested class is a supertype of the decoded class
    // and the format names are equal, where two null names also count as equal.
    return (decodedFormat.equals(aFormat)) ||
           (decodedFormat.getFormatClass() != null && aFormat.getFormatClass() != null &&
            aFormat.getFormatClass().isAssignableFrom(decodedFormat.getFormatClass()) &&
            (aFormat.getFormatName() == null ?
             decodedFormat.getFormatName() == null :
             aFormat.getFormatName().equals(decodedFormat.getFormatName())));
  }

  public static boolean canEncodeTo(ILcdEarthTileDataCodec aCodec, TLcdEarthTileFormat aFormat) {
    TLcdEarthTileFormat encodedFormat = aCodec.getEncodedDataFormat();
    // Unlike decoding, this ignores the format class and compares names without case, so "PNG"
    // matches "png".
    return encodedFormat.equals(aFormat) ||
           (encodedFormat.getFormatName() != null &&
            aFormat.getFormatName() != null &&
            aFormat.getFormatName().equalsIgnoreCase(encodedFormat.getFormatName()));
  }

  /**
   * Adds one codec at a time without holding a single lock, so other threads may add codecs in
   * between. Because lookups take the earliest match, the separate-alpha variants here are tried
   * before the plain image codecs.
   */
  public void addDefaultTileDataCodecs(String aName) {
    addTileDataCodec(aName, new TLcdEarthSeparateAlphaImageTileDataCodec());
    addTileDataCodec(aName, new TLcdEarthImageTileDataCodec());
    addTileDataCodec(aName, new TLcdEarthSeparateAlphaImageTileDataCodec("png"));
    addTileDataCodec(aName, new TLcdEarthImageTileDataCodec("png"));
    addTileDataCodec(aName, new TLcdEarthElevationDataTileDataCodec());
    addTileDataCodec(aName, new TLcdEarthCompressorTileDataCodec(new TLcdEarthTerrainTileVertexArrayTileDataCodec()));
  }

}
