/*
 * Layer update action for visibility layers that uses the "TLcyVisibilityAddOn.layer.tea."
 * property prefix and supplies TLcyVisibilityAddOn.defaultView as its default view. It refuses to
 * update unless the base class allows it and both the 'from' and 'to' shape lists hold at least
 * one entry. A VisibilityLayerListener on the two list keys calls updateState on each change,
 * which refreshes the base state and then picks a tooltip naming what is missing.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.LayerUpdateAction;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.language.Language;

/**
 * Capable of editing and updating visibility layers.
 */
class VisibilityLayerEditor extends LayerUpdateAction {
  private VisibilityLayerListener listener = new VisibilityLayerListener( this );

  protected VisibilityLayerEditor( ILcyLucyEnv aEnv, ALcyProperties aProperties ) {
    super( aEnv, aProperties );
    aProperties.addPropertyChangeListener( TLcyVisibilityAddOn.layerFromKey, listener );
    aProperties.addPropertyChangeListener( TLcyVisibilityAddOn.layerToKey, listener );
  }

  public static VisibilityLayerEditor create( ILcyLucyEnv aEnv, ALcyProperties aProperties ) {
    VisibilityLayerEditor p_editor = new VisibilityLayerEditor( aEnv, aProperties );
    // Binds the editor to whichever map component is active when it is created.
    p_editor.setMapComponent( aEnv.getMapManager().getActiveMapComponent() );
    return p_editor;
  }

  @Override
  public String getPropertyPrefix() {
    return "TLcyVisibilityAddOn.layer.tea.";
  }

  @Override
  public String getLinkedLayerKey() {
    return "TLcyVisibilityAddOn.gui.linkedLayer";
  }

  @Override
  public com.luciad.view.gxy.ILcdGXYLayer getDefaultView() {
    return TLcyVisibilityAddOn.defaultView;
  }

  @Override
  protected boolean canUpdate() {
    return super.canUpdate() && hasBothShapeLists();
  }

  private boolean hasBothShapeLists() {
    String[] p_from_list = (String[]) getProperties().getObject( TLcyVisibilityAddOn.layerFromKey, null, String[].class );
    String[] p_to_list = (String[]) getProperties().getObject( TLcyVisibilityAddOn.layerToKey, null, String[].class );
    return ( p_from_list != null && p_from_list.length != 0 ) &&
           ( p_to_list != null && p_to_list.length != 0 );
  }

  @Override
  protected void updateState() {
    super.updateState();
    // The checks run in order, so the layer message wins even when the lists are empty too; a
    // selected layer with two 'from' shapes and no 'to' shapes gets the add-shapes message.
    if ( !isLayerSelected() ) {
      setShortDescription( Language.getString( "Cannot update; first select a visibility layer" ) );
    }
    else if ( !hasBothShapeLists() ) {
      setShortDescription( Language.getString( "Cannot update; first add shapes to calculate visibility from and to" ) );
    }
    else {
      setShortDescription( Language.getString( "Calculates the visibility for the added shapes" ) );
    }
  }
}
