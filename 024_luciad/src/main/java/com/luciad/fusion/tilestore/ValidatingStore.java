package com.luciad.fusion.tilestore;

import java.io.IOException;

/**
 * A {@link TileStoreWrapper} that wraps the coverages that the
 * delegate tile store returns, reporting corrupt tiles to a {@link CorruptTileHandler}.
 */
@SuppressWarnings("unused")
public class ValidatingStore extends TileStoreWrapper {

    private final boolean wrapCoverages;
    final CorruptTileHandler corruptTileHandler;

    /**
     * Create a validating tile store.
     * @param delegate the tile store
     * @param wrapCoverages passed on to each wrapped coverage
     * @param corruptTileHandler the handler to receive any corrupt tiles
     */
    public ValidatingStore(TileStore delegate, boolean wrapCoverages, CorruptTileHandler corruptTileHandler) {
        super(delegate);
        // A null handler is rejected before any field is set.
        if (corruptTileHandler != null) {
            // Passed unchanged to every coverage opened through this store.
            this.wrapCoverages = wrapCoverages;
            this.corruptTileHandler = corruptTileHandler;
        } else {
            throw new NullPointerException("Corrupt tile handler must not be null");
        }
    }

    /**
     * Opens a validating {@link TileChannelStore}.
     * @param coverageName the name of the coverage to validate
     * @return a validating {@link TileChannelStore} or null if the delegate tile store returned null
     */
    @Override
    public TileChannelStore openCoverage(String coverageName) throws IOException, TileStoreException {
        // A null coverage from the delegate is returned as null, unwrapped.
        TileChannelStore coverage = delegate.openCoverage(coverageName);
        if (coverage != null) {
            // Content compression is always enabled; only the wrap flag comes from the
            // constructor.
            return new ValidatingCoverage(this, coverage, true, wrapCoverages);
        } else {
            return null;
        }
    }
}
