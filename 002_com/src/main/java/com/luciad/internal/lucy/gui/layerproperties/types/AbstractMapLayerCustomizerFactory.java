package com.luciad.internal.lucy.gui.layerproperties.types;

import com.luciad.internal.lucy.style.codec.CustomizableStyleCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.binding.StyleLayerBinding;

/**
 * Abstract base class for customizer factories for map layers.<br>
 * Restricts the selected objects to bindings that the codec supports.
 */
public abstract class AbstractMapLayerCustomizerFactory extends AbstractSingleObjectCustomizerFactory {
  /**
   * Decides which StyleLayerBinding objects get a customizer.
   */
  private final CustomizableStyleCodec codec;

  /**
   * Create the AbstractMapLayerCustomizerFactory.
   * @param aLucyEnv the ILcyLucyEnv.
   * @param codec The CustomizableStyleCodec that decides which bindings are supported.
   */
  protected AbstractMapLayerCustomizerFactory( ILcyLucyEnv aLucyEnv, CustomizableStyleCodec codec ) {
    super( StyleLayerBinding.class, aLucyEnv, false, true );
    this.codec = codec;
  }

  @Override
  protected boolean canCreateCustomizerPanelSingleObject( Object aObject ) {
    // The base check runs first so that aObject is known to be a StyleLayerBinding before the
    // cast; the codec then narrows the selection further.
    if ( super.canCreateCustomizerPanelSingleObject( aObject ) ) {
      StyleLayerBinding binding = (StyleLayerBinding) aObject;
      //only support the bindings the codec supports
      return codec.supports( binding );
    }
    return false;
  }
}
