package com.luciad.view.gxy.labeling.algorithm.discrete;

import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdAWTPath;
import com.luciad.view.gxy.ILcdGXYContext;

import java.util.List;

/**
 * This provider interface allows a labeling algorithm to associate paths to
 * domain objects by a list of label identifiers of the given
 * domain objects.
 */
public interface ILcdGXYLabelingPathProvider {
  /**
   * Adds the AWT paths for the given <code>aDomainObject</code>
   * and the corresponding <code>aIdentifiers</code> to <code>aPaths</code>.
   * Exactly one path (or null) should be added for each given identifier.
   * A null path means the corresponding label has no path.
   *
   * @param aDomainObject the domain object
   * @param aIdentifiers the label identifiers
   * @param aGXYContext the GXY context
   * @param aPaths the path list to fill, with one entry for each given identifier.
   * @return true if paths have been added for the given identifiers, false otherwise.
   */
  boolean getPathsSFCT(Object aDomainObject, List<TLcdLabelIdentifier> aIdentifiers, ILcdGXYContext aGXYContext, List<ILcdAWTPath> aPaths);
}
