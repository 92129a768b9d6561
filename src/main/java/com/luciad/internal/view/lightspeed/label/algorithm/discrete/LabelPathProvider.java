package com.luciad.internal.view.lightspeed.label.algorithm.discrete;

import com.luciad.shape.ILcdPoint;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.List;

/**
 * Gives the paths along which labels of a domain object are laid out.
 */
public interface LabelPathProvider {

  /**
   * Adds, for each of the given labels of the domain object, its path in world coordinates: a list
   * of parts, each a list of points.
   *
   * @param aDomainObject  the domain object the labels belong to
   * @param aLabels        the labels
   * @param aElevationModes the elevation mode of each label, in the order of the labels
   * @param aContext       the context of the labels' layer and view
   * @param aPaintState    the paint state of the labels
   * @param aPathsSFCT     receives one path per label, in the order of the labels
   * @return false when the path of a label cannot be made
   */
  boolean retrievePaths(Object aDomainObject, List<TLspLabelID> aLabels, List<ILspWorldElevationStyle.ElevationMode> aElevationModes,
                        TLspContext aContext, TLspPaintState aPaintState, List<List<List<ILcdPoint>>> aPathsSFCT);
}
