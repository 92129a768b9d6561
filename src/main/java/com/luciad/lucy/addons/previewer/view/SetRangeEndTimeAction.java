/*
 * Supplies PreviewDateAction with the filter end date as the value to edit. It is bounded below by
 * the current filter begin and above by the end date of the data. The chosen date is written back
 * as the new filter end.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.Date;

/**
 * Picks the end of the preview's filter range, between the begin of the filter range and the end
 * of the data.
 */
class SetRangeEndTimeAction extends PreviewDateAction {

  public SetRangeEndTimeAction( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    setShortDescription( TLcyLang.getString( "Set the end of the time range" ) );
  }

  @Override
  protected Date readDate( TLcyPreviewAddOn aPreviewAddOn ) {
    return aPreviewAddOn.getFilterEndDate();
  }

  @Override
  protected Date readBeginLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    // The lower limit is the current filter begin, which mirrors SetRangeBeginTimeAction using the
    // filter end as its upper limit.
    return aPreviewAddOn.getFilterBeginDate();
  }

  @Override
  protected Date readEndLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    // The upper limit is the end of all data, so the filter end can be pushed out as far as the
    // data goes.
    return aPreviewAddOn.getEndDate();
  }

  @Override
  protected void writeDate( TLcyPreviewAddOn aPreviewAddOn, Date aDate ) {
    aPreviewAddOn.setFilterEndDate( aDate );
  }
}
