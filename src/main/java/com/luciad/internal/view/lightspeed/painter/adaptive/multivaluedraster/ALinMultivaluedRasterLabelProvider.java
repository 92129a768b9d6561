/*
 * Supplies labels for the points of a multivalued raster in an adaptive layer. getLabels pairs
 * each TLinMultivaluedRasterData with a style target provider in the adaptive model reference and
 * a sublabel ID. getStyles asks the subclass for an icon per sublabel and wraps it in an icon
 * style draped on the terrain. getGroup hands out one placement group and registers it with the
 * view's label placer on first use, and getLabelingAlgorithm places single-valued data at the
 * center and everything else with the orientation-aware raster algorithm.
 */
package com.luciad.internal.view.lightspeed.painter.adaptive.multivaluedraster;

import com.luciad.gui.ILcdAnchoredIcon;
import com.luciad.internal.view.lightspeed.painter.adaptive.ILinAdaptiveLabelProvider;
import com.luciad.internal.view.lightspeed.style.TLinSingleObjectStyleTargetProvider;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.ILspLabelPlacer;
import com.luciad.view.lightspeed.label.TLspLabelConflictChecker;
import com.luciad.view.lightspeed.label.TLspLabelPlacer;
import com.luciad.view.lightspeed.label.algorithm.TLspLabelLocationProvider;
import com.luciad.view.lightspeed.label.algorithm.discrete.ALspDiscreteLabelingAlgorithm;
import com.luciad.view.lightspeed.label.algorithm.discrete.TLspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.ILspWorldElevationStyle;
import com.luciad.view.lightspeed.style.TLspIconStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public abstract class ALinMultivaluedRasterLabelProvider implements ILinAdaptiveLabelProvider {

  /**
   * Reference in which the adaptive raster points are expressed; each style target provider
   * created in getLabels interprets its point in this reference.
   */
  protected final ILcdModelReference fAdaptiveModelReference;
  /**
   * Both algorithms are created once per provider and shared by all labels; this one uses
   * TLinMultivaluedRasterLabelLocationProvider, which derives a world rotation offset from the
   * anchor point's orientation.
   */
  private final ALspDiscreteLabelingAlgorithm rasterLabelingAlgorithm = new TLspLabelingAlgorithm(new TLinMultivaluedRasterLabelLocationProvider());
  private final ALspDiscreteLabelingAlgorithm centerLabelingAlgorithm = new TLspLabelingAlgorithm(new TLspLabelLocationProvider(TLspLabelLocationProvider.Location.CENTER));
  private final String declutterGroup;

  protected ALinMultivaluedRasterLabelProvider(ILcdModelReference aAdaptiveModelReference, boolean aDecluttered) {
    fAdaptiveModelReference = aAdaptiveModelReference;
    // Decluttered providers use a group that getGroup ties to a conflict checker; otherwise a
    // different group name is returned.
    declutterGroup = aDecluttered ? "GRIB_DECLUTTER_GROUP" : "defaultNoDeclutterGroup";
  }

  @Override
  public Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aObjects, ILcdModelReference aModelReference, TLspContext aContext) {
    Collection<TLcdPair<ALspStyleTargetProvider, Object>> labels = new ArrayList<TLcdPair<ALspStyleTargetProvider, Object>>();

    for (Object object : aObjects) {
      // Every object passed in must be a TLinMultivaluedRasterData; any other type fails here with
      // a ClassCastException.
      TLinMultivaluedRasterData iconLocation = (TLinMultivaluedRasterData) object;
      ALspStyleTargetProvider styleTargetProvider = new TLinSingleObjectStyleTargetProvider(iconLocation, fAdaptiveModelReference);
      Object sublabelID = new TLinMultivaluedRasterSublabelID(iconLocation);
      labels.add(new TLcdPair<ALspStyleTargetProvider, Object>(styleTargetProvider, sublabelID));
    }
    return labels;
  }

  @Override
  public List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext) {
    TLinMultivaluedRasterSublabelID sublabelID = (TLinMultivaluedRasterSublabelID) aSublabelID;
    ILcdAnchoredIcon icon = createIconForValues(sublabelID);

    // A null icon, or one with zero width or height (for example 0 by 16), yields an empty list,
    // so nothing is painted for that sublabel.
    if (icon != null && icon.getIconWidth() > 0 && icon.getIconHeight() > 0) {
      TLspIconStyle iconStyle = TLspIconStyle.newBuilder()
                                             .icon(icon)
                                             .elevationMode(ILspWorldElevationStyle.ElevationMode.ON_TERRAIN)
                                             .build();
      return Collections.singletonList(iconStyle);
    } else {
      return Collections.emptyList();
    }
  }

  /**
   * Subclasses build the icon from the values carried by the sublabel; returning null suppresses
   * the label.
   */
  protected abstract ILcdAnchoredIcon createIconForValues(TLinMultivaluedRasterSublabelID aSublabelID);

  @Override
  public String getGroup(Object aSublabelID, TLspContext aContext) {
    ILspLabelPlacer labelPlacer = aContext.getView().getLabelPlacer();
    if (labelPlacer instanceof TLspLabelPlacer) {
      TLspLabelPlacer placer = (TLspLabelPlacer) labelPlacer;
      // The group can only be registered once a context gives access to the placer; the contains
      // check keeps it from being added again, since this runs for every sublabel. With a placer
      // of another type the name is still returned, unregistered.
      if (!placer.getPlacementGroups().contains(declutterGroup)) {
        placer.addPlacementGroup(declutterGroup, new TLspLabelConflictChecker());
      }
    }
    return declutterGroup;
  }

  @Override
  public ALspDiscreteLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabelID, TLspPaintState aPaintState, TLspContext aContext) {
    int valueCount = getDimension(aContext.getModel().getModelDescriptor(), aLabelID.getDomainObject());
    // A dimension of 1 centers the label on its point; 2, or any other count, uses the raster
    // algorithm.
    return valueCount == 1 ? centerLabelingAlgorithm : rasterLabelingAlgorithm;
  }


  protected abstract int getDimension(ILcdModelDescriptor aModelDescriptor, Object aDomainObject);


  @Override
  public int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext) {
    // Every label gets the same priority, so none is favoured during placement.
    return 0;
  }
}
