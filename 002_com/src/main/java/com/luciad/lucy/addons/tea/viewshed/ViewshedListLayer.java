/*
 * A list layer for viewsheds, built from the add-on's format and viewshed computer. It uses the
 * localized pattern "Viewshed {0}" and the localized title "Viewshed list".
 */
package com.luciad.lucy.addons.tea.viewshed;

import com.luciad.internal.lucy.addons.tea.aj;
import com.luciad.lucy.util.properties.ALcyProperties;

class ViewshedListLayer extends aj {

  /**
   * Translated once at class load and shared by all instances.
   */
  private static final String listName = com.luciad.lucy.util.language.TLcyLang.getString( "Viewshed list" );

  protected ViewshedListLayer( com.luciad.lucy.ILcyLucyEnv lucyEnv, ALcyProperties properties, TLcyViewshedAddOn addOn ) {
    super( lucyEnv, properties, addOn.getFormat(), addOn.getViewshedComputer(), com.luciad.lucy.util.language.TLcyLang.getString( "Viewshed {0}" ), listName );
  }

  public static ViewshedListLayer create( com.luciad.lucy.ILcyLucyEnv lucyEnv, ALcyProperties properties, TLcyViewshedAddOn addOn ) {
    ViewshedListLayer listLayer = new ViewshedListLayer( lucyEnv, properties, addOn );
    // create calls f with the active map component after construction; the constructor alone does
    // not.
    listLayer.f( lucyEnv.getMapManager().getActiveMapComponent() );
    return listLayer;
  }


  @Override
  public String dAF() {
    return "TLcyViewshedAddOn.layer.tea.";
  }


}
