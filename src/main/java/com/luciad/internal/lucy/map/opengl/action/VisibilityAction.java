/*
 * Toggles the visibility of GL layers as a layer-property action on the "visible" property,
 * handing the actual work to a LayerVisibilityHelper. Each override checks for a null helper,
 * which is the state until init has run.
 */
package com.luciad.internal.lucy.map.opengl.action;

import com.luciad.internal.lucy.map.action.LayerVisibilityHelper;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.view.opengl.ILcdGLLayer;
import com.luciad.view.opengl.ILcdGLView;

public class VisibilityAction extends GLLayerPropertyAction {

  private LayerVisibilityHelper<ILcdGLView, ILcdGLLayer> mDelegate;

  public VisibilityAction( ILcdGLView aGLView, ILcyLucyEnv aLucyEnv ) {
    super( aGLView, "visible", aLucyEnv );
    init();
  }

  /**
   * Shared by both constructors; the helper is created last and receives this action.
   */
  private void init() {
    setName( TLcyLang.getString( "Visible" ) );
    setShortDescription( TLcyLang.getString( "Toggle visibility of layer(s)" ) );
    setHelpId( "visibility" );
    mDelegate = new LayerVisibilityHelper<ILcdGLView, ILcdGLLayer>( this );
  }

  public VisibilityAction( ILcyLucyEnv aLucyEnv ) {
    super( "visible", aLucyEnv );
    init();
  }

  @Override
  protected void applyActive( boolean aActive ) {
    if ( mDelegate != null ) {
      mDelegate.applyVisibility( aActive );
    }
  }

  @Override
  protected void onLayersChanged() {
    if ( mDelegate != null ) {
      mDelegate.updateEnabled();
    }
  }

  @Override
  protected boolean isActivatable() {
    // Activatable only once the helper exists and reports at least one visible layer.
    return mDelegate != null && mDelegate.hasVisibleLayer();
  }

}
