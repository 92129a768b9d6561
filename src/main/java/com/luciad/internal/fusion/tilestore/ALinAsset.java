/*
 * Adds asynchronous storage of source data to the asset type, with each source addressed by a
 * parent asset part and a source id. Each operation returns a Future and also takes a callback for
 * the same result.
 */
package com.luciad.internal.fusion.tilestore;

import com.luciad.fusion.tilestore.ALfnAsset;
import com.luciad.fusion.tilestore.ALfnTileStore;
import com.luciad.fusion.tilestore.ILfnReadCallback;
import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;
import com.luciad.fusion.util.ILfnCallback;

import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.util.concurrent.Future;

/**
 * Base implementation of the ALfnAsset class.
 */
public abstract class ALinAsset extends ALfnAsset {

  /**
   * The source bytes are read from the given channel, and the content length is passed along with
   * them.
   */
  public abstract Future<ALfnTileStore.WriteResult> putSource(ALfnAssetMetadata.AssetPart aParentAssetPart, String aSourceId, ReadableByteChannel aSource, long aContentLength, ILfnCallback<ALfnTileStore.WriteResult> aCallback);

  public abstract Future<ALfnTileStore.ReadResult> getSource(ALfnAssetMetadata.AssetPart aParentAssetPart, String aSourceId, WritableByteChannel aDestination, long aStartLength, ILfnReadCallback aCallback);

  public abstract Future<ALfnTileStore.WriteResult> deleteSource(ALfnAssetMetadata.AssetPart aParentAssetPart, String aSourceId, ILfnCallback<ALfnTileStore.WriteResult> aCallback);

}
