package com.luciad.view.lightspeed.label;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

/**
 * An interface which a class should implement
 * in order to specify the priority of a label.
 */
public interface ILspLabelPriorityProvider {

  /**
   * Determines the priority of the label indicated by the label ID and the paint state.
   * @param aLabelId the label ID
   * @param aPaintState the paint state
   * @param aContext the current LightSpeed context
   * @return the priority
   */
  int getPriority( TLspLabelID aLabelId, TLspPaintState aPaintState, TLspContext aContext );
}
