/*
 * Wraps a TileStyleProvider together with a RenderingDelegate that is fed SelectionStyle wrappers.
 * Painting runs both, while queries, tile statistics, caching and listener registration go only to
 * the wrapped provider. Setting a style stores one SelectionStyle per paint state in stylesByType,
 * hands that wrapper to the rendering delegate and hands the plain styler to the wrapped provider.
 * The constructor registers a StyleEventForwarder on the wrapped provider. That provider's added,
 * updated and removed objects then mark objects as selected or not in every SelectionStyle held
 * here.
 */
package com.luciad.internal.view.layer.style;

import com.luciad.internal.lightspeed.view.layer.terrain.TerrainStateUtils;
import com.luciad.internal.util.cache.Cache;
import com.luciad.internal.view.cache.CompositeLayerPainter;
import com.luciad.view.lightspeed.TLspContext;
import com.luciad.view.lightspeed.TLspPaintProgress;
import com.luciad.view.lightspeed.TLspPaintPass;
import com.luciad.view.lightspeed.layer.TLspPaintState;
import com.luciad.view.lightspeed.layer.TLspPaintRepresentationState;
import com.luciad.view.lightspeed.layer.paintgroup.PaintGroup;
import com.luciad.view.lightspeed.quality.RenderingDelegate;
import com.luciad.view.lightspeed.query.QueryBase;
import com.luciad.view.lightspeed.style.styler.ILspStyler;
import com.luciad.view.opengl.binding.ILcdGLDrawable;

import java.util.EnumMap;
import java.util.List;

public abstract class CompositeStyleLayer extends CompositeLayerPainter implements TileStyleProvider {

  private final TileStyleProvider delegate;
  private final RenderingDelegate imageStyle;

  /**
   * Package-visible so StyleEventForwarder can iterate it; a null value means no styler is set for
   * that state, and the forwarder skips it.
   */
  final EnumMap<TLspPaintState, SelectionStyle> stylesByType = new EnumMap<>(TLspPaintState.class);
  
  protected CompositeStyleLayer(TileStyleProvider aDelegate) {
    super(aDelegate, new RenderingDelegate());
    delegate = aDelegate;
    // Takes the last painter in the list as the RenderingDelegate created in the super call; the
    // cast fails if the list ends with any other type.
    imageStyle = (RenderingDelegate) getPainterList().get(getPainterList().size() - 1);
    
    // Since addStyleListener goes straight to the wrapped provider, the forwarder hears that
    // provider's object events and applies them to the SelectionStyles stored here.
    addStyleListener(new StyleEventForwarder(this));
    // Puts an explicit null for each of the three paint states, so these keys are in the map from
    // the start and both delegates begin with a cleared style.
    setStyle(TLspPaintState.REGULAR, null);
    setStyle(TLspPaintState.SELECTED, null);
    setStyle(TLspPaintState.EDITED, null);
  }

  @Override
  public void setStyle(TLspPaintState aStyleType, ILspStyler aPaintRequest) {
    // A null styler gives a null SelectionStyle instead of a wrapper, so clearing a state also
    // clears what the rendering delegate draws for it.
    SelectionStyle selectionStyle = aPaintRequest == null ? null : new SelectionStyle(aPaintRequest);
    stylesByType.put(aStyleType, selectionStyle);
    imageStyle.setStyle(aStyleType, selectionStyle);
    delegate.setStyle(aStyleType, aPaintRequest);
  }

  @Override
  public ILspStyler getStyle(TLspPaintState aStyleType) {
    // Returns the styler as held by the wrapped provider, not the SelectionStyle kept in
    // stylesByType.
    return delegate.getStyle(aStyleType);
  }

  @Override
  public TLspPaintProgress paint(ILcdGLDrawable aContext, List<PaintGroup> aPaintgroups, TLspPaintPass aRepresentationKey, TLspContext aView) {
    // merge the delegate's result first, then the image style's
    return TerrainStateUtils.orDefault(TerrainStateUtils.merge(
        TerrainStateUtils.merge(TerrainStateUtils.empty(), delegate.paint(aContext, aPaintgroups, aRepresentationKey, aView)),
        imageStyle.paint(aContext, aPaintgroups, aRepresentationKey, aView)));
  }

  @Override
  public <T> boolean query(List<PaintGroup> aPaintGroups, QueryBase<T> aPQ, TLspPaintRepresentationState aPaintRelevantState, TLspContext aViewRef) {
    // The rendering delegate takes no part in queries.
    return delegate.query(aPaintGroups, aPQ, aPaintRelevantState, aViewRef);
  }

  @Override
  public TileStatistics computeTileStats(Object aTile, TLspContext aView) {
    return delegate.computeTileStats(aTile, aView);
  }

  @Override
  public void setCache(Cache aCache) {
    delegate.setCache(aCache);
  }

  @Override
  public Cache getCache() {
    return delegate.getCache();
  }

  @Override
  public void addStyleListener(StyleEventListener aListener) {
    delegate.addStyleListener(aListener);
  }
  
}
