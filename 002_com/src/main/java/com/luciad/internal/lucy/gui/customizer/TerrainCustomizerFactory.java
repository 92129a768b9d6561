/*
 * Offers customizers for ViewLayer layers by delegating to another factory for the layer wrapped
 * inside them. Both the check and the creation build a new LayerContext that pairs the inner layer
 * with the original view. The delegate's panel is then wrapped in a TerrainCustomizerPanel, which
 * can warn about unsupported settings.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.earth.terrain.ViewLayer;
import com.luciad.internal.lucy.util.AcceptAllFilter;
import com.luciad.lucy.gui.customizer.AbstractCustomizerFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;

public class TerrainCustomizerFactory extends AbstractCustomizerFactory {

  private final ILcyCustomizerPanelFactory delegate;
  private final LayerValueProvider unsupportedChecker;

  public TerrainCustomizerFactory( ILcyCustomizerPanelFactory aDelegate ) {
    this( aDelegate, null );
  }

  public TerrainCustomizerFactory( ILcyCustomizerPanelFactory aDelegate, LayerValueProvider aUnsupportedProperties ) {
    // Accepts everything at the filter level; the real check is the overridden
    // canCreateCustomizerPanel.
    super( AcceptAllFilter.ACCEPT_ALL );
    delegate = aDelegate;
    unsupportedChecker = aUnsupportedProperties;
  }

  @Override
  public boolean canCreateCustomizerPanel( Object aObject ) {
    if ( aObject instanceof LayerContext ) {
      if ( ( (LayerContext) aObject ).getLayer() instanceof ViewLayer ) {
        if ( ( (ViewLayer) ( (LayerContext) aObject ).getLayer() ).getLayer() != null ) {
          LayerContext context = (LayerContext) aObject;
          ViewLayer layer = (ViewLayer) context.getLayer();
          LayerContext dummy = new LayerContext( layer.getLayer(), context.getView() );
          return delegate.canCreateCustomizerPanel( dummy );
        }
      }
    }
    // Reached for objects that are not a LayerContext, for layers that are not a ViewLayer, and
    // for a ViewLayer whose inner layer is null.
    return false;

  }

  @Override
  protected ILcyCustomizerPanel createCustomizerPanelImpl( Object aObject ) {
    // Relies on canCreateCustomizerPanel having accepted the object; for any other object these
    // casts fail.
    LayerContext context = (LayerContext) aObject;
    ViewLayer layer = (ViewLayer) context.getLayer();
    LayerContext dummy = new LayerContext( layer.getLayer(), context.getView() );
    return new TerrainCustomizerPanel( delegate.createCustomizerPanel( dummy ), unsupportedChecker );
  }

}
