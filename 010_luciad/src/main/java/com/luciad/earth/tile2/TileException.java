/*
 * Unchecked exception that carries the tile it concerns, with the same message and cause
 * combinations as RuntimeException.
 */
package com.luciad.earth.tile2;

/**
 * Exception that indicates an issue with a tile.
 */
public class TileException extends RuntimeException {

	private final Tile tile;

	/**
	 * The tile is stored as given, null included.
	 */
	public TileException(Tile tile) {
		this.tile = tile;
	}

	public TileException(String message, Tile tile) {
		super(message);
		this.tile = tile;
	}

	public TileException(String message, Throwable cause, Tile tile) {
		super(message, cause);
		this.tile = tile;
	}

	public TileException(Throwable cause, Tile tile) {
		super(cause);
		this.tile = tile;
	}


	/**
	 * Returns the tile that triggered this exception.
	 */
	public Tile getTile() {
		return tile;
	}

}
