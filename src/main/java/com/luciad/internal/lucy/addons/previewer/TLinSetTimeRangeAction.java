package com.luciad.internal.lucy.addons.previewer;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import javax.swing.Action;

/**
 * Sets the previewer's filter range to the time bounds of the selected time-bounded objects and moves the date to
 * their begin time.
 * The action is only enabled and visible while the previewer's application pane is active, the begin and end of the
 * time bounds are defined and they differ.
 */
public class TLinSetTimeRangeAction extends PreviewAction  {

  public TLinSetTimeRangeAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent) {
    this(aLucyEnv, aMapComponent, null);
  }

  public TLinSetTimeRangeAction(ILcyLucyEnv aLucyEnv, ILcdTimeBounds aTimeBounds) {
    this(aLucyEnv, null, aTimeBounds);
  }

  TLinSetTimeRangeAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aLucyEnv, aMapComponent, aTimeBounds);
    putValue(Action.NAME, TLcyLang.getString("Set time range"));
  }

  @Override
  protected boolean canPerformPreviewAction(ILcdTimeBounds aTimeBounds) {
    // Requires a non-empty range. The times are long values, so != compares instants. When begin
    // equals end, only the set-time action applies.
    return aTimeBounds != null &&
           aTimeBounds.getBeginTimeBoundedness() != ILcdTimeBounds.Boundedness.UNDEFINED &&
           aTimeBounds.getEndTimeBoundedness() != ILcdTimeBounds.Boundedness.UNDEFINED &&
           aTimeBounds.getBeginTime() != aTimeBounds.getEndTime();
  }

  @Override
  protected void performPreviewAction(ILcdTimeBounds aTimeBounds) {
    // The filter is set to begin..end before the date moves to the begin time.
    setPreviewRange(getPreviewAddOn(), aTimeBounds);
  }

}
