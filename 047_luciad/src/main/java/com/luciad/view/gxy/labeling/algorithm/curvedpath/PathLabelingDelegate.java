/*
 * Builds an AlignedPathInfo for each label geometry. Its placement reads the owning
 * PathLabelingAlgorithm's alignments, offsets and relative position, and its delegate's settings,
 * at the moment of creation, so later setter calls affect only path infos created afterwards.
 */
package com.luciad.view.gxy.labeling.algorithm.curvedpath;

import com.luciad.internal.view.clip.PathLabel;
import com.luciad.view.graphics.LabelGeometry;

import java.util.List;

class PathLabelingDelegate extends AbstractPathLabelingDelegate {

  final PathLabelingAlgorithm owner;

  PathLabelingDelegate( PathLabelingAlgorithm aPathLabelingAlgorithm, PathProvider aPathProvider, boolean aDiscardLabelsWithoutPathInDownsampledView ) {
    super( aPathProvider, aDiscardLabelsWithoutPathInDownsampledView );
    owner = aPathLabelingAlgorithm;
  }

  @Override
  PathInfo createPathInfo( LabelGeometry aLabelGeometry, List<PathLabel<LabelGeometry>> aLabelGeometryList ) {
    // 25 is passed as the maximum allowable path angle, and the alignment enums are converted to
    // the LabelPosition values that AlignedPathPlacement checks.
    AlignedPathPlacement aligner = new AlignedPathPlacement(
            aLabelGeometryList,
            owner.delegate.getLabelSpaceRequirement(),
            25, // maximum allowable angle of the path geometry that contains the label.
            owner.delegate.getMinPathLength(),
            owner.delegate.isFlipped(),
            owner.delegate.isAlignedToPath(),
            owner.horizontalAlignment.getLabelPosition(),
            owner.horizontalOffset,
            owner.verticalAlignment.getLabelPosition(),
            owner.verticalOffset,
            owner.relativePosition );
    return new AlignedPathInfo( aLabelGeometryList, aligner );
  }
}
