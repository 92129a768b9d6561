/*
 * Builds an action for one simulator model that sets the preview's filter range to that model's
 * time range. The constructor reads the model's dates, falling back to the preview's full range
 * when one is missing, and uses them for the tooltip and a RangeIcon; actionPerformed reads them
 * again and writes them as the filter begin and end dates.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.gui.ALcdAction;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.realtime.ILcdSimulatorModel;

import java.awt.event.ActionEvent;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.Date;

/**
 * Sets the time range of the preview to the time range of one simulator model. Its name is the
 * model's display name, and its icon shows the model's range within the full range of the preview.
 */
class ModelRangeAction extends ALcdAction {

  private final TLcyPreviewAddOn fPreviewAddOn;
  private final ILcdSimulatorModel fSimulatorModel;

  ModelRangeAction( TLcyPreviewAddOn aPreviewAddOn, ILcdSimulatorModel aSimulatorModel ) {
    // The add-on supplies the display name, which becomes the action's name.
    super( aPreviewAddOn.getSimulatorModelDisplayName( aSimulatorModel ) );
    fPreviewAddOn = aPreviewAddOn;
    fSimulatorModel = aSimulatorModel;
    // Read here only for the tooltip and icon; actionPerformed reads the model's dates again, so
    // it applies the dates current when it runs.
    Date begin = getModelBeginDate();
    Date end = getModelEndDate();
    DateFormat format = aPreviewAddOn.getDateFormat();
    setShortDescription( MessageFormat.format( TLcyLang.getString( "Set the time range to {0} - {1}" ), format.format( begin ), format.format( end ) ) );
    // The icon gets four times in milliseconds, in this order: preview begin, model begin, model
    // end, preview end.
    setIcon( new RangeIcon( aPreviewAddOn.getBeginDate().getTime(), begin.getTime(), end.getTime(), aPreviewAddOn.getEndDate().getTime() ) );
  }

  /**
   * A model without a begin date starts at the begin of the preview.
   */
  private Date getModelBeginDate() {
    Date begin = fSimulatorModel.getBeginDate();
    return begin != null ? begin : fPreviewAddOn.getBeginDate();
  }

  /**
   * A model without an end date ends at the end of the preview.
   */
  private Date getModelEndDate() {
    Date end = fSimulatorModel.getEndDate();
    return end != null ? end : fPreviewAddOn.getEndDate();
  }

  @Override
  public void actionPerformed( ActionEvent aEvent ) {
    // The begin goes first: the filter end is raised to it if needed, then set to the model's end.
    fPreviewAddOn.setFilterBeginDate( getModelBeginDate() );
    fPreviewAddOn.setFilterEndDate( getModelEndDate() );
  }
}
