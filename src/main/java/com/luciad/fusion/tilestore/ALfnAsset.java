package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.metadata.ALfnAssetMetadata;

/**
 * A resource described by asset metadata.
 */
public abstract class ALfnAsset extends ALfnResource<ALfnAssetMetadata> {
}
