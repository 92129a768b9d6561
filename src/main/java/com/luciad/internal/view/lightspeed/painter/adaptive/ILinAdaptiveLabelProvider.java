package com.luciad.internal.view.lightspeed.painter.adaptive;

import com.luciad.model.ILcdModelReference;
import com.luciad.util.TLcdPair;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.label.algorithm.ILspLabelingAlgorithm;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.painter.label.TLspLabelID;
import com.luciad.view.lightspeed.style.ALspStyle;
import com.luciad.view.lightspeed.style.styler.ALspStyleTargetProvider;

import java.util.Collection;
import java.util.List;

/**
 * Gives the labels of the data of an adaptive styler: the data that its
 * {@link com.luciad.internal.view.map.adaptive.ILinAdaptiveDataProvider data providers} calculate
 * for the current view.
 *
 * @see TLinAdaptiveStylerSupport
 */
public interface ILinAdaptiveLabelProvider {

  /**
   * Returns the labels for the given data: for each label, the provider of the geometry it is
   * placed on and its sublabel ID.
   *
   * @param aData           the data calculated for the current view
   * @param aModelReference the reference of the data
   * @param aContext        the context
   * @return the labels
   */
  Collection<TLcdPair<ALspStyleTargetProvider, Object>> getLabels(Collection<Object> aData, ILcdModelReference aModelReference, TLspContext aContext);

  /**
   * Returns the styles of a label.
   *
   * @param aSublabelID a sublabel ID that {@link #getLabels} returned
   * @param aContext    the context
   * @return the styles, or {@code null} to paint no label
   */
  List<? extends ALspStyle> getStyles(Object aSublabelID, TLspContext aContext);

  /**
   * Returns the placement group of a label.
   */
  String getGroup(Object aSublabelID, TLspContext aContext);

  /**
   * Returns the labeling algorithm that places a label.
   */
  ILspLabelingAlgorithm getLabelingAlgorithm(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext);

  /**
   * Returns the priority of a label.
   */
  int getPriority(TLspLabelID aLabel, TLspPaintState aPaintState, TLspContext aContext);
}
