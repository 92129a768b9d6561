/*
 * Base for actions that push time bounds onto the preview add-on. The constructor looks up the
 * add-on, registers a TimeRangeListener on it and stores the first bounds. Each setTimeBounds call
 * recomputes the enabled and "Visible" state, and the dzH override replaces the bounds with the
 * union computed from the selected objects. Subclasses supply the validity check and the apply
 * step, which use the static helpers below.
 */
package com.luciad.internal.lucy.addons.timerange;

import com.luciad.internal.lucy.map.a.a_2;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.view.ILcdView;
import com.luciad.view.ILcdLayer;

import java.awt.event.ActionEvent;
import java.util.Date;

/**
 * Base action that applies time bounds to the preview add-on.
 *
 * @see com.luciad.lucy.addons.previewer.TLcyPreviewAddOn
 */
abstract class TimeRangeAction extends a_2 {

  /**
   * Null when the environment has no preview add-on; updateEnabledState then keeps the action
   * disabled and hidden.
   */
  private final TLcyPreviewAddOn previewAddOn;
  private ILcdTimeBounds timeBounds = null;

  TimeRangeAction(com.luciad.lucy.ILcyLucyEnv aEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aMapComponent);
    previewAddOn = aEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (previewAddOn != null) {
      // The listener calls updateEnabledState whenever the add-on reports an
      // "applicationPaneActive" change.
      previewAddOn.addPropertyChangeListener(new TimeRangeListener(this));
    }

    // Must come after previewAddOn is assigned, because setTimeBounds calls updateEnabledState,
    // which reads previewAddOn.
    setTimeBounds(aTimeBounds);
  }

  protected abstract boolean isTimeBoundsValid(ILcdTimeBounds aBounds);

  protected abstract void applyTimeBounds(ILcdTimeBounds aTimeBounds);

  public TLcyPreviewAddOn getPreviewAddOn() {
    return previewAddOn;
  }

  /**
   * Sets the time bounds of the action and updates its enabled state.
   *
   * @param aBounds The time bounds to set.
   */
  public void setTimeBounds(ILcdTimeBounds aBounds) {
    timeBounds = aBounds;
    updateEnabledState();
  }

  @Override
  public void actionPerformed(ActionEvent aEvent) {
    // Repeats the validity check so applyTimeBounds never receives null or rejected bounds, even
    // if the action is invoked while disabled.
    if (isTimeBoundsValid(timeBounds)) {
      applyTimeBounds(timeBounds);
    }
  }

  @Override
  protected void dzH() {
    // computeTimeBounds returns null when no selected domain object has time bounds, which
    // disables and hides the action.
    setTimeBounds(TimeBoundsUtil.computeTimeBounds(getSelectedObjects()));
  }

  final void updateEnabledState() {
    // All three must hold; for example, an active pane with null bounds still gives false.
    boolean enabled = previewAddOn != null && previewAddOn.isApplicationPaneActive() && isTimeBoundsValid(timeBounds);
    setEnabled(enabled);
    // Mirrors the enabled flag, so the action is hidden whenever it is disabled.
    putValue("Visible", enabled);
  }

  /**
   * aTimeBounds must be non-null; its begin time is read as milliseconds since the epoch.
   */
  static void setPreviewDate(TLcyPreviewAddOn aPreviewAddOn, ILcdTimeBounds aTimeBounds) {
    Date date = new Date(aTimeBounds.getBeginTime());
    // The date lies outside the current range: reset the range to the begin and end dates first
    if (aPreviewAddOn.fCq().after(date) || aPreviewAddOn.fCr().before(date)) {
      aPreviewAddOn.v(aPreviewAddOn.getBeginDate());
      aPreviewAddOn.w(aPreviewAddOn.getEndDate());
    }
    aPreviewAddOn.setDate(date);
  }

  static void setPreviewTimeRange(TLcyPreviewAddOn aPreviewAddOn, ILcdTimeBounds aTimeBounds) {
    aPreviewAddOn.v(new Date(aTimeBounds.getBeginTime()));
    aPreviewAddOn.w(new Date(aTimeBounds.getEndTime()));
    // Runs after v and w get the new dates, so the range check in setPreviewDate compares against
    // values obtained after that update.
    setPreviewDate(aPreviewAddOn, aTimeBounds);
  }
}
