package com.luciad.internal.lucy.addons.timerange;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.R;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import javax.swing.Action;

/**
 * Action that sets the time range of the preview add-on to its time bounds.
 *
 * @see com.luciad.lucy.addons.previewer.TLcyPreviewAddOn
 */
public class SetTimeRangeAction extends TimeRangeAction {

  /**
   * Creates a new action that takes its time bounds from the selected objects of the given map component.
   *
   * @param aEnv          The Lucy environment, to obtain the preview add-on.
   * @param aMapComponent The map component whose selected objects provide the time bounds.
   */
  public SetTimeRangeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    this(aEnv, aMapComponent, null);
  }

  /**
   * Creates a new action for the given time bounds.
   *
   * @param aEnv        The Lucy environment, to obtain the preview add-on.
   * @param aTimeBounds The time bounds whose time interval should be set as time range.
   */
  public SetTimeRangeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcdTimeBounds aTimeBounds) {
    this(aEnv, null, aTimeBounds);
  }

  SetTimeRangeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aEnv, aMapComponent, aTimeBounds);
    putValue(Action.NAME, TLcyLang.getString("Set time range"));
  }

  /**
   * Also rejects zero-length bounds, such as begin 1000 and end 1000, because they give no range
   * to set.
   */
  @Override
  protected boolean isTimeBoundsValid(ILcdTimeBounds aBounds) {
    return aBounds != null && aBounds.getBeginTimeBoundedness() != R.UVp && aBounds.getEndTimeBoundedness() != R.UVp && aBounds.getBeginTime() != aBounds.getEndTime();
  }

  @Override
  protected void applyTimeBounds(ILcdTimeBounds aTimeBounds) {
    setPreviewTimeRange(getPreviewAddOn(), aTimeBounds);
  }
}
