/*
 * Model decoder that answers only for the owner's sourceName and then hands back the owner's model
 * field as it stands at call time, without decoding anything.
 */
package com.luciad.internal.lucy.earth.terrain;

import com.luciad.model.ILcdModelDecoder;

import java.io.IOException;

class TLcyModelAsset$1
implements ILcdModelDecoder {
    final TerrainSourceBase owner;

    TLcyModelAsset$1(TerrainSourceBase terrainSourceBase) {
        this.owner = terrainSourceBase;
    }

    @Override
    public String getDisplayName() {
        return "TLcyModelAsset modeldecoder";
    }

    @Override
    public boolean canDecodeSource(String source) {
        // A null source matches only when sourceName is also null; otherwise exact string equality
        // decides.
        return source == null ? this.owner.sourceName == null : source.equals(this.owner.sourceName);
    }

    @Override
    public com.luciad.model.ILcdModel decode(String source) throws IOException {
        if (this.canDecodeSource(source)) {
            return this.owner.model;
        }
        // Unmatched sources yield null rather than an exception.
        return null;
    }
}
