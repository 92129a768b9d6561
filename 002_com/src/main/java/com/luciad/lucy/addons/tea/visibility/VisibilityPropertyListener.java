/*
 * Reacts to "visible" property changes of the layers it is registered on. When the changed layer's
 * model is a source model, it empties the visibility layer's cache and asks that layer to
 * recompute. All other properties and layers are ignored. The visibility layer is held through
 * ALcdWeakPropertyChangeListener, which hands it back to propertyChangeImpl.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.internal.lucy.addons.tea.TeaUtil;
import com.luciad.internal.lucy.util.source.SourceChecker;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.util.ALcdWeakPropertyChangeListener;
import com.luciad.view.ILcdLayer;

import java.beans.PropertyChangeEvent;

class VisibilityPropertyListener
  extends ALcdWeakPropertyChangeListener {

  private final ILcyLucyEnv lucyEnv;

  public VisibilityPropertyListener( VisibilityLayer aLayer, ILcyLucyEnv aLucyEnv ) {
    super( aLayer );
    lucyEnv = aLucyEnv;
  }

  protected void handlePropertyChange( VisibilityLayer aLayer, PropertyChangeEvent aEvent ) {
    if ( "visible".equals( aEvent.getPropertyName() ) ) {
      if ( SourceChecker.isSourceModel( ( (ILcdLayer) aEvent.getSource() ).getModel(), lucyEnv ) ) {
        TeaUtil.clearMap( aLayer.cache );
        aLayer.onPropertyChanged();
      }
    }
  }

  /**
   * The instance is cast, so the listener must be constructed with a VisibilityLayer.
   */
  protected void propertyChangeImpl( Object aInstance, PropertyChangeEvent aEvent ) {
    handlePropertyChange( (VisibilityLayer) aInstance, aEvent );
  }
}
