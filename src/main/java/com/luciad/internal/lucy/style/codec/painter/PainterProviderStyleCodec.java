package com.luciad.internal.lucy.style.codec.painter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYPainterProvider;

/**
 * Both methods receive the same prefix so that decode reads back exactly the keys encode wrote; a
 * layer of null is allowed when the provider is not attached to one.
 */
public interface PainterProviderStyleCodec {
  /**
   *  Encodes the specific style properties from the painter provider <code>aGXYPainterProvider</code>
   *  into a property set <code>aConfiguration</code>.
   *
   *  @param aGXYLayer Layer corresponding to painter provider, may be {@code null} if painter provider is not set on layer
   *  @param aGXYPainterProvider The object that provides for a specific object and layer, a painter.
   *  @param aPrefix A prefix for encoding properties.
   *  @param aConfiguration The property set.
   */
  void encode( ILcdGXYLayer aGXYLayer, ILcdGXYPainterProvider aGXYPainterProvider, String aPrefix, ALcyProperties aConfiguration );

  /**
   *  Decodes style properties from a property set <code>aConfiguration</code>
   *  and applies it to the painter provider <code>aGXYPainterProvider</code>.
   *
   *  @param aGXYLayer Layer corresponding to painter provider, may be {@code null} if painter provider is not set on layer
   *  @param aGXYPainterProvider The object that provides for a specific object and layer, a painter.
   *  @param aPrefix A prefix for encoding properties.
   *  @param aConfiguration The property set.
   */
  void decode( ILcdGXYLayer aGXYLayer, ILcdGXYPainterProvider aGXYPainterProvider, String aPrefix, ALcyProperties aConfiguration );
}
