/*
 * Holds one object's cached painted geometry for a single view, identified by that view's bounds
 * source, plus the scale it was built at; the three targets start null and are filled lazily by
 * the paint cache.
 */
package com.luciad.internal.view.gxy.painter;

import com.luciad.internal.view.gxy.hotpoint.HotPointProvider;
import com.luciad.view.BoundsSource;
import com.luciad.view.graphics.GXYNavigationState;
import com.luciad.view.gxy.ILcdGXYContext;

public class CacheEntry {
  /**
   * With sliding cache enabled, the entry is dropped once the current scale leaves half to twice
   * this value, e.g. 1.0 keeps it from 0.5 to 2.0.
   */
  private double cachedScale;
  private BoundsSource view;
  private GXYNavigationState basicTarget;
  private GXYNavigationState extraTarget;
  private HotPointProvider renderTarget;


  public CacheEntry( ILcdGXYContext gc ) {
    view = gc.getGXYView().getBoundsSource();
  }


  public double getCachedScale() {
    return cachedScale;
  }


  public void setCachedScale( double aCachedScale ) {
    cachedScale = aCachedScale;
  }


  public GXYNavigationState getBasicTarget() {
    return basicTarget;
  }


  public void setBasicTarget( GXYNavigationState aBasicTarget ) {
    basicTarget = aBasicTarget;
  }


  public GXYNavigationState getExtraTarget() {
    return extraTarget;
  }


  public void setExtraTarget( GXYNavigationState aExtraTarget ) {
    extraTarget = aExtraTarget;
  }


  public HotPointProvider getRenderTarget() {
    return renderTarget;
  }


  public void setRenderTarget( HotPointProvider aRenderTarget ) {
    renderTarget = aRenderTarget;
  }

  // Returns whether this entry was created for the view of the given context.
  public boolean isSameView( ILcdGXYContext gc ) {
    // An entry without a bounds source never matches.
    return view != null && view.equals( gc.getGXYView().getBoundsSource() );
  }

}
