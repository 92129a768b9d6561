/*
 * Maps several view types to the LightspeedViewImpl behind them, for use as the debug accessor. A
 * DrapingView is unwrapped recursively, so nested draping views resolve to the implementation of
 * the innermost view. The other supported types return their inner implementation directly, and
 * any other type, including null, gives null.
 */
package com.luciad.view.lightspeed;

import com.luciad.internal.lightspeed.view.draping.DrapingView;
import com.luciad.internal.util.Accessor;
import com.luciad.internal.view.atmosphere.LightspeedViewImpl;

class ViewStateResolver implements Accessor<ILspView, LightspeedViewImpl> {
  public LightspeedViewImpl resolve( ILspView aLightspeedView2 ) {
    if ( aLightspeedView2 instanceof DrapingView ) {
      return resolve( ( ( DrapingView )aLightspeedView2 ).getView() );
    } else if ( aLightspeedView2 instanceof LightspeedView3 ) {
      return ( ( LightspeedView3 )aLightspeedView2 ).getInternalView();
    } else if ( aLightspeedView2 instanceof AbstractLightspeedView ) {
      return ( ( AbstractLightspeedView )aLightspeedView2 ).getViewImpl();
    } else if ( aLightspeedView2 instanceof ExternalView ) {
      return ( ( ExternalView )aLightspeedView2 ).getViewCore();
    } else if ( aLightspeedView2 instanceof TLspFXView ) {
      return ( ( TLspFXView )aLightspeedView2 ).getDelegate();
    }
    return null;
  }

  @Override
  public Object access( Object aObject ) {
    // Throws ClassCastException for anything that isn't a ILspView.
    return resolve( ( ILspView )aObject );
  }
}
