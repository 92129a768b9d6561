package com.luciad.internal.lucy.addons.previewer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.Action;

/**
 * Sets the previewer's date to the begin time of the selected time-bounded objects.
 * The action is only enabled and visible while the previewer's application pane is active and the begin and end
 * of the time bounds are defined.
 */
public class TLinSetTimeAction extends PreviewAction {

  /**
   * Time bounds start as null, so canPerformPreviewAction is false and the action stays disabled
   * until setTimeBounds supplies bounds.
   */
  public TLinSetTimeAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    this(aLucyEnv, aMapComponent, null);
  }

  /**
   * This form has no map component. The action works only on the bounds it is given or later set.
   */
  public TLinSetTimeAction(ILcyLucyEnv aLucyEnv, ILcdTimeBounds aTimeBounds) {
    this(aLucyEnv, null, aTimeBounds);
  }

  TLinSetTimeAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aLucyEnv, aMapComponent, aTimeBounds);
    putValue(Action.NAME, TLcyLang.getString("Set time"));
  }

  @Override
  protected boolean canPerformPreviewAction(ILcdTimeBounds aTimeBounds) {
    // Both ends must be defined. A zero-length range is accepted here, unlike in the range action.
    return aTimeBounds != null &&
           aTimeBounds.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNDEFINED &&
           aTimeBounds.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNDEFINED;
  }

  @Override
  protected void performPreviewAction(ILcdTimeBounds aTimeBounds) {
    // Moves the date to the begin time. The filter is widened to the full range only when that
    // time lies outside it.
    setPreviewDate(getPreviewAddOn(), aTimeBounds);
  }
}
