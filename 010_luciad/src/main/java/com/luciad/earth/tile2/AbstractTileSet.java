/*
 * Base TileSet that fixes a tile grid which doubles per level and builds the synchronous calls on
 * top of the listener-based ones. Subclasses supply the listener variant of produceTile, getBounds
 * and the indexed coverages. produceTile, updateTile and containsTile without a listener run the
 * listener variants in FORCE_SYNCHRONOUS mode, then read the result back from a SyncTileCallback.
 * Lookup of a coverage by name scans the coverages through getTileSetCoverageCount and
 * getTileSetCoverage(int).
 */
package com.luciad.earth.tile2;

import com.luciad.internal.earth.bounds.CoverageLookup;
import com.luciad.internal.earth.tile.SyncTileCallback;
import com.luciad.internal.reference.format.ReferenceComparator;
import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.shape2D.ViewGeometry;

import java.io.IOException;

/**
 * Abstract TileSet, which can be extended by TileSet implementors.
 */
public abstract class AbstractTileSet implements TileSet {

	private int levelCount;
	private long rootRowCount;
	private long rootColumnCount;

	/**
	 * Uses a 2 by 2 grid of root tiles, so level 0 has 4 tiles and every deeper level doubles each
	 * axis.
	 */
	public AbstractTileSet(int levelCount) {
		this(levelCount, 2, 2);
	}

	/**
	 * No argument is checked; levelCount is only reported back by getLevelCount, and the root
	 * counts feed the per-level counts and the tile bounds.
	 */
	public AbstractTileSet(int levelCount, long rootRowCount, long rootColumnCount) {
		this.levelCount = levelCount;
		this.rootRowCount = rootRowCount;
		this.rootColumnCount = rootColumnCount;
	}

	@Override
	public long getTileColumnCount(int level) {
		// Each level doubles the count: with 2 root columns, level 3 gives 2 << 3 = 16 columns.
		// Java uses only the low six bits of a long shift count, so level 64 yields the root count
		// again.
		return rootColumnCount << level;
	}

	@Override
	public long getTileRowCount(int level) {
		return rootRowCount << level;
	}

	@Override
	public int getLevelCount() {
		return levelCount;
	}

	/**
	 * Stores the bounds of the given tile in <code>placement</code>.
	 */
	protected void getTileBoundsSFCT(int level, long positionX, long positionY, ViewGeometry placement) {
		CoverageLookup.placeTileShapeInBounds(getBounds(), rootRowCount, rootColumnCount, level, positionX, positionY, placement);
	}

	/**
	 * Notifies the listener synchronously with the given tile.
	 * <p/>
	 * Subclasses can override this method to handle tile asynchronously.
	 */
	@Override
	public void updateTile(Tile tile, ExecutionMode executionMode, TileListener listener, Object userObject) {
		// The tile goes back unchanged on the calling thread whatever executionMode says, so the
		// synchronous updateTile below receives the same tile through its callback.
		listener.tileReady(tile, userObject);
	}

	/**
	 * Does nothing.
	 * <p/>
	 * Subclasses can override this method to handle tile asynchronously.
	 */
	@Override
	public void cancelTile(int level, long x, long y, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor format, TileListener listener, Object userObject) {
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void dispose() {
	}

	@Override
	public Tile produceTile(TileSetCoverage coverage, int level, long x, long y, ILcdGeoReference reference, TileDescriptor format, Object userObject) throws IOException {
		SyncTileCallback syncTileCallback = new SyncTileCallback();
		// FORCE_SYNCHRONOUS obliges the implementation to notify syncTileCallback before this call
		// returns, which is why the result can be read on the next line.
		produceTile(coverage, level, x, y, reference, format, ExecutionMode.FORCE_SYNCHRONOUS, syncTileCallback, userObject);
		return syncTileCallback.getResultAsIo();
	}

	@Override
	public boolean containsTile(TileSetCoverage coverage, int level, long x, long y, Object userObject) {
		try {
			// Existence is tested by producing the whole tile in the coverage's native reference,
			// with a descriptor of type Object and no name, so this costs as much as a real
			// request; a null tile means it does not exist.
			return produceTile(coverage, level, x, y, coverage.getNativeGeoReference(), new TileDescriptor(null,
																										   Object.class), userObject) != null;
		} catch (IOException e) {
			// A failed production is reported as a missing tile instead of being passed on.
			return false;
		}
	}

	@Override
	public Tile updateTile(Tile tile, Object userObject) throws IOException {
		SyncTileCallback syncTileCallback = new SyncTileCallback();
		updateTile(tile, ExecutionMode.FORCE_SYNCHRONOUS, syncTileCallback, userObject);
		return syncTileCallback.getResultAsIo();
	}

	@Override
	public boolean isFormatSupported(TileSetCoverage coverage, TileDescriptor format) {
		return CoverageLookup.isCompatibleType(format, coverage.getNativeFormat());
	}

	@Override
	public boolean isGeoReferenceSupported(TileSetCoverage coverage, ILcdGeoReference reference) {
		return ReferenceComparator.isCompatible(reference, coverage.getNativeGeoReference());
	}

    @Override
	public boolean containsTileSetCoverage(String name) {
        // getTileSetCoverageCount is evaluated again on every pass; a null name throws
        // NullPointerException once any coverage exists, and coverages whose name is null never
        // match.
        for (int i = 0; i < getTileSetCoverageCount(); i++) {
            if (name.equals(getTileSetCoverage(i).getName())) {
                return true;
            }
        }

		return false;
	}

    @Override
    public TileSetCoverage getTileSetCoverage(String name) {
        for (int i = 0; i < getTileSetCoverageCount(); i++) {
            TileSetCoverage coverage = getTileSetCoverage(i);
            // With duplicate names the coverage at the lowest index wins.
            if (name.equals(coverage.getName())) {
                return coverage;
            }
        }

        return null;
    }
}
