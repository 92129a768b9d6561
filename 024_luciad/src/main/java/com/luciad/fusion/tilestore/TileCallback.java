package com.luciad.fusion.tilestore;

import com.luciad.fusion.tilestore.descriptor.AssetDescriptor;

/**
 * Callback interface that receives the results of an asynchronous query.
 */
public interface TileCallback extends ErrorHandler {

    /**
     * Called for each asset in the result.
     */
    void onResult(AssetDescriptor result);

    /**
     * Called when the operation is completed.
     */
    void done();
}
