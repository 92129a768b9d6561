package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

import java.util.List;

/**
 * Helper class to store the paths and the path placement algorithm
 * for a single label.
 */
class PathLabelInfo extends PathInfo {

	/**
	 * Stored in a label's properties under "pathInfoKey", where the placement iterator and the
	 * evaluator read it.
	 */
	private final PathPlacementAlgorithm pathPlacement;

	PathLabelInfo(List<PathLabel<LabelGeometry>> aPaths,
				  PathPlacementAlgorithm aPathPlacement) {
		super(aPaths);
		pathPlacement = aPathPlacement;
	}

	public PathPlacementAlgorithm getPathPlacement() {
		return pathPlacement;
	}
}
