package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.util.ILcdCloneable;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacement;
import com.luciad.view.lightspeed.label.location.ALspLabelLocations;
import com.luciad.view.lightspeed.layer.ILspLayer;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;

import java.util.List;
import java.util.Map;

/**
 * A {@code ILspLabelingAlgorithm} has the responsibility to come up with actual placements of each given labels.
 * The provided conflict checker can be used to find out whether a placement conflicts with other labels.
 */
public interface ILspLabelingAlgorithm extends ILcdCloneable {

  /**
   * Places the given labels.
   * While placing labels, the given conflict checker can be used to find out what labels should be excluded.
   *
   * @param aLabelIDs        the labels to place
   * @param aLabelContext    the context info
   * @param aConflictChecker the conflict checker
   * @param aView            the view for which the labels need to be placed
   * @return the placements of the labels
   */
  List<TLspLabelPlacement> placeLabels(
      List<TLspLabelID> aLabelIDs, LabelContext aLabelContext,
      ILspLabelConflictChecker aConflictChecker,
      ILspView aView);

  /**
   * Context info for a label placement. This context info is used to determine a valid label placement.
   */
  abstract class LabelContext {

    /**
     * Returns the context in which the given layer is painted
     *
     * @param aLayer the layer
     * @param aView  the view
     * @return the context
     */
    public abstract TLspContext getContext(ILspLayer aLayer,
                                           ILspView aView);

    /**
     * Get the priority of the given label
     *
     * @param aLabelID the label
     * @param aView    the view
     * @return the priority
     */
    public abstract int getPriority(TLspLabelID aLabelID,
                                    ILspView aView);

    /**
     * Get the previous placement of the label. If there's no previous placement, return {@code null}.
     *
     * @param aLabelID the label
     * @param aView    the view
     * @return the previous placement info, or {@code null} if there is none
     */
    public abstract ALspLabelLocations.LocationInfo getPreviousLocation(TLspLabelID aLabelID,
                                                                        ILspView aView);

    /**
     * The paint state of the label
     *
     * @param aLabelID the label
     * @param aView    the view
     * @return the paint state
     */
    public abstract TLspPaintState getPaintState(TLspLabelID aLabelID,
                                                 ILspView aView);

    /**
     * Returns the label's elevation mode. By default this is
     * {@link ILspWorldElevationStyle.ElevationMode#OBJECT_DEPENDENT}.
     *
     * @param aLabelID the label
     * @param aView    the view
     * @return the elevation mode
     */
    public ILspWorldElevationStyle.ElevationMode getElevationMode(TLspLabelID aLabelID,
                                                                  ILspView aView) {
      // Subclasses need not override this; only the elevation mode given here is used unless they
      // do, so every label is treated as object dependent.
      return ILspWorldElevationStyle.ElevationMode.OBJECT_DEPENDENT;
    }

    /**
     * Provides access to a generic map of properties. These are user level objects that can be used to store temporary meta data.
     *
     * @return The map of properties.
     */
    public abstract Map<String, Object> getProperties();

    /**
     * Provides access to a generic map of properties for the given label. These are user level objects that can be used to store temporary label meta data.
     *
     * @param aLabelID the label
     * @return The map of properties.
     */
    public abstract Map<String, Object> getProperties(TLspLabelID aLabelID);
  }
}
