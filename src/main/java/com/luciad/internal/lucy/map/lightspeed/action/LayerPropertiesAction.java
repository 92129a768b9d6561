/*
 * Opens the layer properties editor for the layers selected in the map's main view. All dialog
 * work is delegated to a LayerPropertiesActionSupport, whose dialog mode depends on the
 * constructor flag. The support object also decides whether this action is enabled. The support's
 * invalidateLayer is overridden to repaint the Lightspeed view after an edit.
 */
package com.luciad.internal.lucy.map.lightspeed.action;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.TLcdIconFactory;
import com.luciad.internal.lucy.map.action.LayerPropertiesActionSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;
import com.luciad.view.lightspeed.ILspView;
import com.luciad.view.lightspeed.layer.ILspLayer;

import java.awt.event.ActionEvent;

/**
 * This action opens the layer properties dialog for all layers selected in the main view of the layer control.
 */
public class LayerPropertiesAction extends AbstractLayerControlAction {
  /**
   * Assigned only in the constructor. It is null until then, so the methods below check it before
   * use.
   */
  private final LayerPropertiesActionSupport propertiesAction;

  public LayerPropertiesAction( ILcyGenericMapComponent<ILspView, ILspLayer> aMapComponent, ILcyLucyEnv aLucyEnv, boolean aUseModalDialog ) {
    super( aMapComponent.getMainView(), aLucyEnv );
    propertiesAction = new LayerPropertiesActionSupport( aLucyEnv, this, aMapComponent,
                                                         aUseModalDialog ?
                                                         // Modal properties editor.
                                                         LayerPropertiesActionSupport.DialogMode.IMMEDIATE_APPLY :
                                                         // Non-modal properties editor, so other windows can also be used while the properties editor is active.
                                                         LayerPropertiesActionSupport.DialogMode.IMMEDIATE_APPLY_NON_MODAL ) {
      @Override
      public void invalidateLayer( ILcdLayer aLayer, ILcdView aView, String aMessage ) {
        // Only Lightspeed layer and view pairs are repainted; any other combination is silently
        // ignored.
        if ( aLayer instanceof ILspLayer && aView instanceof ILspView ) {
          // The whole view is invalidated, not just the edited layer. This action is passed as the
          // source of the invalidation.
          aView.invalidate( true, LayerPropertiesAction.this, aMessage );
        }
      }
    };
    setShortDescription( TLcyLang.getString( "Layer properties" ) );
    setHelpId( "layerproperties" );
    setIcon( TLcdIconFactory.create( "layer_properties" ) );
    propertiesAction.setUseGeneratedCustomizers( false );

    // Computes the initial enabled state now that propertiesAction has been assigned.
    updateEnabledState();
  }

  @Override
  protected void onViewChanged() {
    // The null check covers calls made before the constructor has assigned propertiesAction; in
    // that case the action is disabled.
    final boolean enabled = propertiesAction != null && propertiesAction.canCustomizeLayers();
    // The flag is computed first and then applied through the AWT utility, so the Swing state
    // changes on the event thread.
    TLcdAWTUtil.invokeNowOrLater( () -> setEnabled( enabled ) );
  }

  @Override
  public void actionPerformed( ActionEvent e ) {
    if ( propertiesAction != null ) {
      propertiesAction.actionPerformed( e );
    }
  }
}
