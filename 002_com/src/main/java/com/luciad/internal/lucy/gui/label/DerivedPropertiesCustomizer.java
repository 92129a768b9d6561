/*
 * A composite panel for ModelBackedView layers. It wraps every added sub-panel in a
 * FilteredLabelStyleTree and reads properties from the layer's delegate.
 */
package com.luciad.internal.lucy.gui.label;

import com.luciad.internal.lucy.layer.ModelBackedView;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanel;
import com.luciad.lucy.util.context.LayerContext;
import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * A customizer for layers of type {@link ModelBackedView}.
 */
public class DerivedPropertiesCustomizer extends BaseCustomizerPanel {

  /**
   * Creates the customizer with the given name.
   */
  public DerivedPropertiesCustomizer( String aName ) {
    super( aName );
  }

  protected boolean isSupportedLayer( LayerContext aLayerContext ) {
    return aLayerContext.getLayer() instanceof ModelBackedView;
  }

  /**
   * Callers must check isSupportedLayer first, since the cast fails for other layers. Returns
   * whatever the delegate's getProperties returns.
   */
  protected ALcyProperties getProperties3( LayerContext aLayerContext ) {
    ModelBackedView layer = (ModelBackedView) aLayerContext.getLayer();
    return layer.getDelegate().getProperties();
  }

  @Override
  protected ILcyCustomizerPanel wrapPanel( ILcyCustomizerPanel aPanel ) {
    return new FilteredLabelStyleTree( this, aPanel );
  }
}
