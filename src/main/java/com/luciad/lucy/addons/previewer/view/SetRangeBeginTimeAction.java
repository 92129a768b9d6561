/*
 * Supplies PreviewDateAction with the filter begin date as the value to edit. It is bounded below
 * by the begin date of the data and above by the current filter end date. The chosen date is
 * written back as the new filter begin.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.Date;

/**
 * Picks the begin of the preview's filter range, between the begin of the data and the end of the
 * filter range.
 */
class SetRangeBeginTimeAction extends PreviewDateAction {

  public SetRangeBeginTimeAction( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    // The description text goes through TLcyLang, so the English text is the lookup key for its
    // translation.
    setShortDescription( TLcyLang.getString( "Set the begin of the time range" ) );
  }

  @Override
  protected Date readDate( TLcyPreviewAddOn aPreviewAddOn ) {
    return aPreviewAddOn.getFilterBeginDate();
  }

  @Override
  protected Date readBeginLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    // The lower limit is the begin of all data, not of the filter, so the filter begin can be
    // moved back as far as the data goes.
    return aPreviewAddOn.getBeginDate();
  }

  @Override
  protected Date readEndLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    return aPreviewAddOn.getFilterEndDate();
  }

  @Override
  protected void writeDate( TLcyPreviewAddOn aPreviewAddOn, Date aDate ) {
    aPreviewAddOn.setFilterBeginDate( aDate );
  }
}
