package com.luciad.internal.fusion.core.util;

import com.luciad.earth.repository.codec.ILcdEarthTileDataCodec;
import com.luciad.earth.tileset.TLcdEarthTileFormat;
import com.luciad.fusion.core.ALfnEnvironment;
import com.luciad.fusion.tilestore.ELfnDataType;
import com.luciad.internal.earth.util.TLinTileDataCodecUtil;
import com.luciad.internal.util.collections.ConcatenatedCollection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class to register tile data codecs belonging to one of the namespaces as defined by {@link ELfnDataType}.
 */
public class TLinFusionTileDataCodecUtil {

  private final TLinTileDataCodecUtil codecUtil;

  public TLinFusionTileDataCodecUtil() {
    codecUtil = new TLinTileDataCodecUtil();
  }

  /**
   * Copies the environment's codecs per data type, in the order IMAGE, ELEVATION, VECTOR, RASTER.
   */
  public TLinFusionTileDataCodecUtil(ALfnEnvironment aEnvironment) {
    this();
    for (ILcdEarthTileDataCodec codec : aEnvironment.getTileDataCodecs(ELfnDataType.IMAGE)) {
      addTileDataCodec(codec, ELfnDataType.IMAGE);
    }
    for (ILcdEarthTileDataCodec codec : aEnvironment.getTileDataCodecs(ELfnDataType.ELEVATION)) {
      addTileDataCodec(codec, ELfnDataType.ELEVATION);
    }
    for (ILcdEarthTileDataCodec codec : aEnvironment.getTileDataCodecs(ELfnDataType.VECTOR)) {
      addTileDataCodec(codec, ELfnDataType.VECTOR);
    }
    for (ILcdEarthTileDataCodec codec : aEnvironment.getTileDataCodecs(ELfnDataType.RASTER)) {
      addTileDataCodec(codec, ELfnDataType.RASTER);
    }
  }

  /**
   * Add a tile data codec to the specified namespace or to all namespaces (if the specified aDataType is <code>null</code>).
   * @param aCodec the tile data codec
   * @param aDataType the data type
   */
  public void addTileDataCodec(ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType) {
    // A null type adds the codec to every value of ELfnDataType.
    if (aDataType == null) {
      for (ELfnDataType dataType : ELfnDataType.values()) {
        addTileDataCodec(aCodec, dataType);
      }
    } else {
      codecUtil.addTileDataCodec(aDataType.name(), aCodec);
    }
  }

  /**
   * Removes the tile data codec from the specified namespace or from all namespaces (if the specified aDataType is <code>null</code>).
   * @param aCodec the tile data codec
   * @param aDataType the data type
   */
  public boolean removeTileDataCodec(ILcdEarthTileDataCodec aCodec, ELfnDataType aDataType) {
    if (aDataType == null) {
      boolean ret = false;
      for (ELfnDataType dataType : ELfnDataType.values()) {
        // Using |= visits every namespace. The result is true if the codec was removed from any of
        // them.
        ret |= removeTileDataCodec(aCodec, dataType);
      }
      return ret;
    } else {
      return codecUtil.removeTileDataCodec(aDataType.name(), aCodec);
    }
  }

  /**
   * Retrieve all tile data codecs. The specified aDataType defines the namespace. If aDataType is <code>null</code>
   * then all tile data codecs are returned regardless of the different data type namespaces (see {@link ELfnDataType}).
   * @param aDataType datatype identifying the namespace.
   * @return registered tile data codecs in the given namespace.
   */
  public Collection<ILcdEarthTileDataCodec> getTileDataCodecs(ELfnDataType aDataType) {
    if (aDataType == null) {
      List<Collection<ILcdEarthTileDataCodec>> codecLists = new ArrayList<Collection<ILcdEarthTileDataCodec>>();
      for (ELfnDataType dataType : ELfnDataType.values()) {
        codecLists.add(getTileDataCodecs(dataType));
      }
      return new ConcatenatedCollection<ILcdEarthTileDataCodec>(codecLists);
    } else {
      return codecUtil.getTileDataCodecs(aDataType.name());
    }
  }

  /**
   * Retrieve a codec according to the given criteria. Only codecs that can encode to aEncodedFormatMimeType and
   * decode to any format are considered.
   *
   * <p>
   * Preference is given to an exact match if aMatchVersionExactly is true. For other codecs, only the versions with
   * the same major version are considered. The exact match still has precedence though.
   * </p>
   *
   * @param aDataType                  required data type namespace
   * @param aEncodedFormatMimeType     required format to encode to, or null to accept any format
   * @param aEncodedFormatVersion      required format version, or null to accept any version
   * @param aMatchVersionExactly       whether or not the version number should be matched exact.
   * @return corresponding codec, or <code>null</code> if no matching codec could be found
   */
  public ILcdEarthTileDataCodec findOneCodec(ELfnDataType aDataType,
                                             String aEncodedFormatMimeType,
                                             String aEncodedFormatVersion,
                                             boolean aMatchVersionExactly) {
    return findOneCodec(aDataType, aEncodedFormatMimeType, aEncodedFormatVersion, null, aMatchVersionExactly);
  }

  /**
   * Retrieve a codec according to the given criteria.
   *
   * <p>
   * Preference is given to an exact match if aMatchVersionExactly is true. For other codecs, only the versions with
   * the same major version are considered. The exact match still has precedence though.
   * </p>
   *
   * @param aDataType            required data type namespace
   * @param aEncodedFormatMimeType required format to encode to, or null to accept any format
   * @param aEncodedFormatVersion  required format version, or null to accept any format
   * @param aDecodedType           required type to decode to, or null to accept any type
   * @param aMatchVersionExactly   whether or not the version number should be matched exact.
   * @return corresponding codec, or <code>null</code> if no matching codec could be found
   */
  public ILcdEarthTileDataCodec findOneCodec(ELfnDataType aDataType,
                                             String aEncodedFormatMimeType,
                                             String aEncodedFormatVersion,
                                             Class aDecodedType,
                                             boolean aMatchVersionExactly) {
    TLcdEarthTileFormat encodedFormat = aEncodedFormatMimeType != null ? new TLcdEarthTileFormat(aEncodedFormatMimeType) : null;
    TLcdEarthTileFormat decodedFormat = aDecodedType != null ? new TLcdEarthTileFormat(aDecodedType) : null;

    // Unlike the other methods, a null aDataType is not allowed here; name() throws
    // NullPointerException.
    Collection<ILcdEarthTileDataCodec> codecs = codecUtil.getTileDataCodecs(aDataType.name());
    String majorVersionToMatch = majorVersionOf(aEncodedFormatVersion);

    ILcdEarthTileDataCodec candidateCodec = null;
    String candidateVersion = null;
    TLinVersionComparator versionComparator = new TLinVersionComparator();

    // Codecs are checked in collection order. When aEncodedFormatVersion is null, or a matching
    // codec is not versioned, that codec is returned at once, even if a versioned candidate was
    // already found.
    for (ILcdEarthTileDataCodec codec : codecs) {
      if ((encodedFormat == null || TLinTileDataCodecUtil.canEncodeTo(codec, encodedFormat)) &&
          (decodedFormat == null || TLinTileDataCodecUtil.canDecodeTo(codec, decodedFormat))) {

        //version matching only applies to versioned tile codecs
        if (codec instanceof ILinVersionedTileDataCodec && aEncodedFormatVersion != null) {
          ILinVersionedTileDataCodec versionedCodec = (ILinVersionedTileDataCodec) codec;

          // Exact matching never sets a candidate. Without an identical version string, the result
          // is null unless an unversioned codec matches later.
          if (aMatchVersionExactly) {
            if (aEncodedFormatVersion.equals(versionedCodec.getVersion())) {
              return codec;
            }
          } else {
            //do version matching on major versions (e.g. 1.x).
            String majorVersion = majorVersionOf(versionedCodec.getVersion());
            if (majorVersionToMatch == null || majorVersionToMatch.equals(majorVersion)) {

              // Picks the highest version within the same major that does not exceed the requested
              // one. For example, a request for "1.3" with codecs 1.1, 1.2, 1.4 and 2.0 gives 1.2.
              // On equal versions the later codec wins because of >=.
              if (versionComparator.compare(versionedCodec.getVersion(), aEncodedFormatVersion) <= 0) {
                if (candidateVersion == null || versionComparator.compare(versionedCodec.getVersion(), candidateVersion) >= 0) {
                  candidateCodec = codec;
                  candidateVersion = versionedCodec.getVersion();
                }
              }
            }
          }
          continue;
        }
        return codec;
      }
    }
    return candidateCodec;
  }

  /**
   * Returns the text before the first dot, e.g. "1.2.3" -> "1". A version without a dot is
   * returned whole, and null stays null.
   */
  private static String majorVersionOf(String aVersion) {
    if (aVersion == null) {
      return null;
    }

    String majorVersion = aVersion;
    int dotIndex = majorVersion.indexOf('.');
    if (dotIndex != -1) {
      majorVersion = majorVersion.substring(0, dotIndex);
    }
    return majorVersion;
  }

}
