package com.luciad.view.lightspeed.label.algorithm;

import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;

import java.util.List;

/**
 * Provides the labels that depend on a given label.
 */
public interface ILspLabelDependencyProvider {

  /**
   * Collects the labels that depend on the given label.
   *
   * @param aLabelID The label for which to get the depending labels.
   * @param aPaintState The current paint state of the label.
   * @param aContext The current context in which the labels are painted.
   * @param aDependingLabels A list in which the identifiers of any dependent labels need to be returned.
   */
  void getDependingLabels(TLspLabelID aLabelID, TLspPaintState aPaintState, TLspContext aContext, List<TLspLabelID> aDependingLabels);
}
