package com.luciad.internal.lucy.addons.timerange;

import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.shape.R;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import javax.swing.Action;

/**
 * Action that sets the date of the preview add-on to the begin time of its time bounds.
 *
 * @see com.luciad.lucy.addons.previewer.TLcyPreviewAddOn
 */
public class SetTimeAction extends TimeRangeAction {

  /**
   * Creates a new action that takes its time bounds from the selected objects of the given map component.
   *
   * @param aEnv          The Lucy environment, to obtain the preview add-on.
   * @param aMapComponent The map component whose selected objects provide the time bounds.
   */
  public SetTimeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    this(aEnv, aMapComponent, null);
  }

  /**
   * Creates a new action for the given time bounds.
   *
   * @param aEnv        The Lucy environment, to obtain the preview add-on.
   * @param aTimeBounds The time bounds whose begin time should be set as date.
   */
  public SetTimeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcdTimeBounds aTimeBounds) {
    this(aEnv, null, aTimeBounds);
  }

  SetTimeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aEnv, aMapComponent, aTimeBounds);
    putValue(Action.NAME, TLcyLang.getString("Set time"));
  }

  /**
   * Both the begin and the end must differ from R.UVp. Zero-length bounds are accepted here,
   * because only the begin time is used.
   */
  @Override
  protected boolean isTimeBoundsValid(ILcdTimeBounds aBounds) {
    return aBounds != null && aBounds.getBeginTimeBoundedness() != R.UVp && aBounds.getEndTimeBoundedness() != R.UVp;
  }

  @Override
  protected void applyTimeBounds(ILcdTimeBounds aTimeBounds) {
    setPreviewDate(getPreviewAddOn(), aTimeBounds);
  }
}
