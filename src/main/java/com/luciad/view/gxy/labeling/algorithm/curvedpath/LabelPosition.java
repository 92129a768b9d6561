package com.luciad.view.gxy.labeling.algorithm.curvedpath;

/**
 * The position a label can take relative to its domain object.
 */
public enum LabelPosition {
	/**
	 * A label position at the south-east.
	 */
	SOUTH_EAST,
	/**
	 * A label position at the north-west.
	 */
	NORTH_WEST,
	/**
	 *  A label position at the north-east.
	 */
	NORTH_EAST,
	/**
	 * A label position at the south-west.
	 */
	SOUTH_WEST,
	/**
	 * A label position at the east.
	 */
	EAST,
	/**
	 * A label position at the west.
	 */
	WEST,
	/**
	 * A label position at the north.
	 */
	NORTH,
	/**
	 * A label position at the south.
	 */
	SOUTH,
	/**
	 * A label position at the center.
	 */
	CENTER,
}
