package com.luciad.view.lightspeed.labeling.algorithm;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

/**
 * Collects the {@link com.luciad.view.lightspeed.painter.label.Label labels} that need to be placed.
 */
public interface LabelLocationCollector {
  /**
   * Collects labels for the given label and adds them to the given result list.
   *
   * @param aLabel         the label to collect locations for.
   * @param aLabelStyle    the label style of the label.
   * @param aViewRef       the view reference of the label's layer.
   * @param aResultList    the list to which the collected labels are added.
   */
  public void collectLocations( TLspLabelID aLabel, TLspPaintState aLabelStyle, TLspContext aViewRef, List<TLspLabelID> aResultList );
}
