package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.labeling.path.placement.PathAlignment;

/**
 * Each public constant wraps exactly one internal path alignment. PathPlacementAlgorithm passes it
 * to its superclass through toInternalAlignment.
 */
public enum LabelAlignment {
	/**
	 * Labels are centered on the path.
	 */
	CENTER(PathAlignment.CENTER),

	/**
	 * Labels are placed on the outside of the path.
	 */
	OUTSIDE(PathAlignment.OUTSIDE),

	/**
	 * Labels are placed on the inside of the path.
	 */
	INSIDE(PathAlignment.INSIDE),

	/**
	 * Labels are placed on the left side of the path.
	 */
	LEFT(PathAlignment.LEFT),

	/**
	 * Labels are placed on the right side of the path.
	 */
	RIGHT(PathAlignment.RIGHT),

	/**
	 * Labels are placed above the path.
	 */
	ABOVE(PathAlignment.ABOVE),

	/**
	 * Labels are placed below the path.
	 */
	BELOW(PathAlignment.BELOW);

	private final PathAlignment internalAlignment;

	/**
	 * Creates a new LabelAlignment.
	 *
	 * @param aAlignment the internal alignment to wrap.
	 */
	private LabelAlignment(PathAlignment aAlignment) {
		internalAlignment = aAlignment;
	}

	/**
	 * Returns the internal alignment wrapped in this constant.
	 *
	 * @return the internal alignment wrapped in this constant.
	 */
	PathAlignment toInternalAlignment() {
		return internalAlignment;
	}
}
