/*
 * Base for map actions that push the time bounds of the selected objects into the previewer
 * add-on. Each selection change or setTimeBounds call stores the bounds and recomputes the enabled
 * and visible state. A listener on the add-on repeats that check when the application pane's
 * activity changes. When fired, the subclass checks the bounds and then moves the previewer's date
 * or filter range through the static helpers.
 */
package com.luciad.internal.lucy.addons.previewer;

import com.luciad.internal.lucy.map.action.ALinGenericMapSelectionAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.shape.ILcdTimeBounds;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.util.Date;

/**
 * Abstract action with logic specific to the previewer actions.
 */
abstract class PreviewAction extends ALinGenericMapSelectionAction {

  /**
   * Null when the environment has no previewer add-on, in which case the action stays disabled and
   * hidden.
   */
  private final TLcyPreviewAddOn fPreviewAddOn;
  private ILcdTimeBounds timeBounds = null;

  /**
   * Registers the pane listener first, then stores the initial bounds, which also computes the
   * first enabled state.
   */
  PreviewAction(ILcyLucyEnv aLucyEnv, ILcyGenericMapComponent<? extends ILcdView, ? extends ILcdLayer> aMapComponent, ILcdTimeBounds aTimeBounds) {
    super(aMapComponent);
    fPreviewAddOn = aLucyEnv.retrieveAddOnByClass(TLcyPreviewAddOn.class);
    if (fPreviewAddOn != null) {
      fPreviewAddOn.addPropertyChangeListener(new PreviewActionListener(this));
    }
    setTimeBounds(aTimeBounds);
  }

  protected abstract boolean canPerformPreviewAction(ILcdTimeBounds aTimeBounds);

  protected abstract void performPreviewAction(ILcdTimeBounds aTimeBounds);

  public TLcyPreviewAddOn getPreviewAddOn() {
    return fPreviewAddOn;
  }

  public void setTimeBounds(ILcdTimeBounds aTimeBounds) {
    timeBounds = aTimeBounds;
    updateEnabled();
  }


  @Override
  public void actionPerformed(ActionEvent aEvent) {
    if (canPerformPreviewAction(timeBounds)) {
      performPreviewAction(timeBounds);
    }
  }

  @Override
  protected void selectionChanged() {
    // A selection with no time-bounded object yields null bounds, which both subclasses reject, so
    // the action is disabled.
    setTimeBounds(TLinPreviewActionUtil.computePreviewTimeBounds(getSelectedObjects()));
  }

  private void updateEnabled() {
    boolean enabled = fPreviewAddOn != null && fPreviewAddOn.isApplicationPaneActive() &&
                      canPerformPreviewAction(timeBounds);
    setEnabled(enabled);
    // The action is hidden whenever it is disabled.
    putValue("Visible", enabled);
  }

  static void setPreviewDate(TLcyPreviewAddOn aPreviewAddOn, ILcdTimeBounds aTimeBounds) {
    // The previewer date is always the begin time. For example, with a filter from 10 to 20 and a
    // begin time of 25, the filter is first widened to the add-on's begin and end dates, and then
    // the date is set to 25.
    Date new_preview_date = new Date(aTimeBounds.getBeginTime());
    // widen the filter to the full range when the new date falls outside of it
    if (aPreviewAddOn.getFilterBeginDate().after(new_preview_date) ||
        aPreviewAddOn.getFilterEndDate().before(new_preview_date)) {
      aPreviewAddOn.setFilterBeginDate(aPreviewAddOn.getBeginDate());
      aPreviewAddOn.setFilterEndDate(aPreviewAddOn.getEndDate());
    }
    aPreviewAddOn.setDate(new_preview_date);
  }

  static void setPreviewRange(TLcyPreviewAddOn aPreviewAddOn, ILcdTimeBounds aTimeBounds) {
    aPreviewAddOn.setFilterBeginDate(new Date(aTimeBounds.getBeginTime()));
    aPreviewAddOn.setFilterEndDate(new Date(aTimeBounds.getEndTime()));
    // The filter is set before the date, so the range check in setPreviewDate compares against the
    // new range.
    setPreviewDate(aPreviewAddOn, aTimeBounds);
  }

  /**
   * Holds the action weakly, so the add-on's listener list does not keep the action alive.
   */
  private static class PreviewActionListener extends ALcdWeakPropertyChangeListener<PreviewAction> {

    public PreviewActionListener(PreviewAction aObject) {
      super(aObject);
    }

    protected void onPropertyChange(PreviewAction aPreviewAction, PropertyChangeEvent aPropertyChangeEvent) {
      // Only changes in the application pane's activity affect enabling; all other add-on
      // properties are ignored.
      if ("applicationPaneActive".equals(aPropertyChangeEvent.getPropertyName())) {
        aPreviewAction.updateEnabled();
      }
    }

    @Override
    protected void propertyChangeImpl(PreviewAction aPreviewAction, PropertyChangeEvent aPropertyChangeEvent) {
      onPropertyChange(aPreviewAction, aPropertyChangeEvent);
    }
  }
}
