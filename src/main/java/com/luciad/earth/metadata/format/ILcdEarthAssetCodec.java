package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.ILcdEarthAsset;

import java.util.Properties;

/**
 * This interface is a generic interface for encoding/decoding an
 * {@link com.luciad.earth.metadata.ILcdEarthAsset} to/from a
 * set of properties.
 */
public interface ILcdEarthAssetCodec {

  /**
   * An asset property for specifying an identification of the asset type that the properties
   * represent data for.
   */
  String TYPE_NAME = "TypeName";

  /**
   * Decode an asset instance from the given set of properties.
   *
   * @param aProperties asset properties.
   * @return a new asset instance initialized from the given properties.
   */
  ILcdEarthAsset decodeAsset(Properties aProperties);

  /**
   * Encode an asset.
   *
   * @param aAsset an asset, containing data that should be encoded.
   * @return a set of properties in which the asset data is stored.
   */
  Properties encodeAsset(ILcdEarthAsset aAsset);

  /**
   * Determine if this codec is able to handle the given asset properties.
   * @param aProperties asset properties.
   * @return true if this codec can handle the given properties.
   */
  boolean canDecodeAsset(Properties aProperties);

  /**
   * Determine if this codec can handle the given asset.
   * @param aAsset an asset.
   * @return true if this codec can handle the given asset.
   */
  boolean canEncodeAsset(ILcdEarthAsset aAsset);

  /**
   * Returns the name used for display purposes.
   *
   * @return a display name.
   */
  String getDisplayName();
}
