/*
 * Holds one produced tile's content and metadata in final fields, plus a per-tile object cache
 * that is created lazily. The timestamp defaults to the construction time. Equality covers
 * position, coverage, format, reference and timestamp but not the content or the bounds. The
 * quality is fixed at 1, so the tile always reports itself complete.
 */
package com.luciad.earth.tile2;

import com.luciad.reference.ILcdGeoReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.ObjectCache;

import java.util.Date;

public class DefaultTile extends Tile {
	/**
	 * Tile content returned by getUserObject; it is not the userObject passed to TileSet calls,
	 * and it plays no part in equality.
	 */
	private final Object data;
	private final int level;
	private final long tileX;
	private final long tileY;
	private final TileSetCoverage coverage;
	private final ILcdBounds bounds;
	private final ILcdGeoReference geoReference;
	private final TileDescriptor format;
	private final Date timestamp;
	/**
	 * Created by the first insertIntoCache and dropped again when emptied or cleared, so a tile
	 * without cached objects holds no cache.
	 */
	private ObjectCache cache;

	public DefaultTile(ILcdBounds bounds, Object data, int level, long positionX, long positionY, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor format) {
		// Stamps the tile with the current time, so two tiles built this way at different moments
		// are not equal.
		this(bounds, data, level, positionX, positionY, coverage, reference, format, new Date());
	}

	public DefaultTile(ILcdBounds bounds, Object data, int level, long positionX, long positionY, TileSetCoverage coverage, ILcdGeoReference reference, TileDescriptor format, Date timestamp) {
		this.bounds = bounds;
		this.data = data;
		this.level = level;
		this.tileX = positionX;
		this.tileY = positionY;
		this.coverage = coverage;
		this.geoReference = reference;
		this.format = format;
		this.timestamp = timestamp;
	}

	@Override
	public TileDescriptor getTileGrid() {
		return format;
	}

	@Override
	public Object getUserObject() {
		return data;
	}

	@Override
	public ILcdBounds getBounds() {
		return bounds;
	}

	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public long getTileX() {
		return tileX;
	}

	@Override
	public long getTileY() {
		return tileY;
	}

	@Override
	public TileSetCoverage getCoverage() {
		return coverage;
	}

	/**
	 * Returns the GeoReference of the tile.
	 */
	@Override
	public ILcdGeoReference getReference() {
		return geoReference;
	}

	@Override
	public boolean isComplete() {
		// Always true here because getQuality is fixed at 1; a subclass that overrides getQuality
		// changes this as well.
		return getQuality() >= 1f;
	}

	@Override
	public float getQuality() {
		return 1f;
	}

	@Override
	public Date getTimestamp() {
		return timestamp;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// Requires the same runtime class, so a subclass instance never equals a plain
		// DefaultTile.
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		DefaultTile tile = (DefaultTile) o;

		if (level != tile.level) {
			return false;
		}
		if (tileX != tile.tileX) {
			return false;
		}
		if (tileY != tile.tileY) {
			return false;
		}
		// coverage, format and geoReference are dereferenced without null checks, so a tile with
		// any of them null throws NullPointerException here.
		if (!coverage.equals(tile.coverage)) {
			return false;
		}
		if (!format.equals(tile.format)) {
			return false;
		}
		if (!geoReference.equals(tile.geoReference)) {
			return false;
		}
		if (timestamp != null ? !timestamp.equals(tile.timestamp) : tile.timestamp != null) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// Hashes only level, position and coverage, a subset of what equals compares, so equal
		// tiles still hash alike; each long is folded as its high 32 bits XOR its low 32 bits.
		int result = level;
		result = 31 * result + (int) (tileX ^ (tileX >>> 32));
		result = 31 * result + (int) (tileY ^ (tileY >>> 32));
		result = 31 * result + coverage.hashCode();
		return result;
	}

	@Override
	public String toString() {
		return "TLcdEarthTile{" +
			   "Level=" + level +
			   ", TileX=" + tileX +
			   ", TileY=" + tileY +
			   ", Coverage=" + coverage +
			   '}';
	}

	@Override
	public void insertIntoCache(Object key, Object object) {
		if (cache == null) {
			cache = new ObjectCache(true, false);
		}
		cache.insertIntoCache(key, object);
	}

	@Override
	public Object getCachedObject(Object key) {
		return cache == null ? null : cache.getCachedObject(key);
	}

	@Override
	public Object removeCachedObject(Object key) {
		Object result = null;
		if (cache != null) {
			result = cache.removeCachedObject(key);
			// Dropping the emptied cache puts getCachedObject back on its null path and lets
			// insertIntoCache create a fresh cache.
			if (cache.size() == 0) {
				cache = null;
			}
		}
		return result;
	}

	@Override
	public void clearCache() {
		cache = null;
	}
}
