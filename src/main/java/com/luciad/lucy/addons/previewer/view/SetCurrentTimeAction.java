/*
 * Date action for the preview's current date: it shows and writes the add-on's date and bounds
 * picking by the filter begin and end dates, the same range the time slider spans.
 */
package com.luciad.lucy.addons.previewer.view;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.previewer.TLcyPreviewAddOn;
import com.luciad.lucy.util.language.TLcyLang;

import java.util.Date;

/**
 * Picks the current date of the preview, within the filter range.
 */
class SetCurrentTimeAction extends PreviewDateAction {

  public SetCurrentTimeAction( ILcyLucyEnv aLucyEnv ) {
    super( aLucyEnv );
    setShortDescription( TLcyLang.getString( "Set the current time" ) );
  }

  /**
   * Sets whether the action's name is the current time instead of "...".
   *
   * @param aNamed <code>true</code> to show the current time as the name
   */
  public void setNamed( boolean aNamed ) {
    // The flag is set before the name is updated so that setDate below sees it when naming the
    // action.
    setTimeAsName( aNamed );
    if ( aNamed ) {
      // Setting the date again renames the action to it.
      setDate( getDate() );
    } else {
      setName( "..." );
    }
  }

  @Override
  protected Date readDate( TLcyPreviewAddOn aPreviewAddOn ) {
    return aPreviewAddOn.getDate();
  }

  @Override
  protected Date readBeginLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    // The filter dates bound the pick, not the full preview dates.
    return aPreviewAddOn.getFilterBeginDate();
  }

  @Override
  protected Date readEndLimit( TLcyPreviewAddOn aPreviewAddOn ) {
    return aPreviewAddOn.getFilterEndDate();
  }

  @Override
  protected void writeDate( TLcyPreviewAddOn aPreviewAddOn, Date aDate ) {
    // Called from PreviewDateAction's picked-date listener; the add-on's resulting date change
    // then triggers a refresh of this action.
    aPreviewAddOn.setDate( aDate );
  }
}
