/*
 * A plug-in add-on that builds the viewshed list layer and owns a toolbar tool. plugInto plugs the
 * tool in and then leaves it inactive. ApplicationPaneListener switches it on once an application
 * pane is set and off when the pane is cleared.
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.aj;
import com.luciad.internal.lucy.addons.tea.bf;

class ViewshedPluginAddOn extends bf {

  final ViewshedToolbarItems viewshedTool; 
  private final TLcyViewshedAddOn addOn;

  public ViewshedPluginAddOn( com.luciad.lucy.util.d.b preferencesPlugin, String longPrefix, String shortPrefix, TLcyViewshedAddOn addOn ) {
    super( preferencesPlugin, longPrefix, shortPrefix, addOn.getFormat(), addOn.fxJ() );
    this.addOn =  addOn;
    // Must be assigned before the listener is added, because that listener reads this field.
    viewshedTool = new ViewshedToolbarItems( addOn ); 

    addPropertyChangeListener( new ApplicationPaneListener( this ) );

  }

  void setToolActive( boolean active ) {
    if ( viewshedTool != null ) {
      viewshedTool.setActive( active );
    }
  }

  @Override
  protected aj dBL() {
    return ViewshedListLayer.create( getLucyEnv(), getPreferencesTool().fLs(), addOn);
  }

  @Override
  public void plugInto( com.luciad.lucy.ILcyLucyEnv aLucyEnv ) {
    super.plugInto( aLucyEnv );

    viewshedTool.plugInto( getLucyEnv() );
    viewshedTool.setActive( false);
  }


}
