/*
 * A typed model filter that accepts a model exactly when TLcyPIMRealTimeFormat.isPIMPreviewModel
 * does. accept forwards to acceptRealtimeModel, which callers can also use directly.
 */
package com.luciad.lucy.addons.pim;

class RealtimeModelFilter implements com.luciad.util.ILcdFilter<com.luciad.model.ILcdModel> {
  public boolean acceptRealtimeModel( com.luciad.model.ILcdModel aModelContext ) {
    return TLcyPIMRealTimeFormat.isPIMPreviewModel( aModelContext );
  }

  /** {@inheritDoc} */
  @Override
  public boolean accept( com.luciad.model.ILcdModel aObject ) {
    return acceptRealtimeModel( aObject );
  }
}
