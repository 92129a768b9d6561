package com.luciad.earth.metadata.format;

import com.luciad.earth.metadata.DatasetMetadata;

import java.util.Properties;

/**
 * Codec that can read/write asset metadata from properties.
 */
public interface AssetCodec {

  /** Key of the property that holds the asset type name. */
  public static final String TYPE_NAME_KEY = "TypeName";

  /**
   * Returns whether or not this decoder can decode the given properties.
   *
   * @param properties the asset properties to check
   *
   * @return <code>true</code> if this decoder can decode the given properties, <code>false</code>
   *         otherwise.
   */
  public boolean canDecode(Properties properties);

  /**
   * Resolves the <code>DatasetMetadata</code> from the given properties. The properties are provided
   * by the asset model codec based on the asset files. The resolution happens by trying each
   * available <code>{@link #canDecode(Properties) capable}</code> asset codec.
   *
   * @param properties Metadata properties to resolve
   *
   * @return DatasetMetadata instance
   */
  public DatasetMetadata createAsset(Properties properties);

  /**
   * Returns whether or not this encoder can encode the given asset.
   *
   * @param asset the terrain asset to encode
   *
   * @return <code>true</code> if this encoder can encode the given asset, <code>false</code>
   *         otherwise.
   */
  public boolean canEncode(DatasetMetadata asset);

  /**
   * Creates the asset properties for the given metadata instance.
   *
   * @param asset the terrain asset to encode
   *
   * @return the properties for the asset
   */
  public Properties createProperties(DatasetMetadata asset);

  /**
   * Returns a short, user-friendly description of this asset codec.
   */
  String getDisplayName();

}
