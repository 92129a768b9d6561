/*
 * A layer factory for AIXM models that builds its layers with the owning format's short prefix. It
 * can be configured from a properties file or left at the superclass defaults.
 */
package com.luciad.lucy.addons.aixm;

import com.luciad.format.aixm.TLcdAIXMDefaultLayerFactory;
import com.luciad.internal.lucy.map.ShortPrefixLayer;
import com.luciad.internal.lucy.util.config.ConfigUtil;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.DerivedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ReferencedModel;
import com.luciad.view.gxy.TLcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayer;

class TLcyAIXMFormat$MyAIXMLayerFactory extends TLcdAIXMDefaultLayerFactory {

  final TLcyAIXMFormat format;

  public TLcyAIXMFormat$MyAIXMLayerFactory(TLcyAIXMFormat format, ALcyProperties config) {
    // The Lucy properties are converted to java.util.Properties, which is the form the superclass
    // constructor takes.
    super( ConfigUtil.asProperties( config ) );
    this.format = format;
  }

  public TLcyAIXMFormat$MyAIXMLayerFactory(TLcyAIXMFormat format) {
    this.format = format;
  }

  protected TLcdGXYLayer createGXYLayer() {
    // Each created layer carries the format's short prefix, read from the format at creation time.
    return new ShortPrefixLayer(format.getShortPrefix() );
  }

  /**
   * Creates no layer for models that are not AIXM models, nor for {@link DerivedModel}s and
   * {@link ReferencedModel}s.
   */
  @Override
  public ILcdGXYLayer createGXYLayer( ILcdModel modelContext ) {
    // The model descriptor and its type name must be non-null, because equals is called on the
    // type name. A model whose type is not AIXM gets null, which means no layer.
    if ( !modelContext.getModelDescriptor().getTypeName().equals( "AIXM" ) ) {
      return null;
    }
    // Even a model of type AIXM gets no layer when it is a DerivedModel or a ReferencedModel. For
    // example, an AIXM-typed DerivedModel returns null here.
    if ( modelContext instanceof DerivedModel) {
      return null;
    }
    if ( modelContext instanceof ReferencedModel) {
      return null;
    }
    return super.createGXYLayer( modelContext );
  }

}
