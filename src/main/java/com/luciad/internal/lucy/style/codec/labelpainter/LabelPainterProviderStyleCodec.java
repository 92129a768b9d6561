package com.luciad.internal.lucy.style.codec.labelpainter;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.view.gxy.ILcdGXYLabelPainterProvider;
import com.luciad.view.gxy.ILcdGXYLayer;

/**
 * Interface for style codecs that handle {@link ILcdGXYLabelPainterProvider}s. The style codecs are used
 * to persist the configuration of label painter providers.
 */
public interface LabelPainterProviderStyleCodec {

  /**
   * Persist the given label painter provider configuration to the given ALcyProperties.
   * @param aLayer the layer the label painter provider belongs to
   * @param aLabelPainterProvider the label painter provider
   * @param aPrefix a prefix that you can use your properties with.
   * @param aProperties the ALcyProperties that can be used to persist configuration properties of the label painter providers.
   */
  public void writeProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainterProvider aLabelPainterProvider, String aPrefix, ALcyProperties aProperties );

  /**
   * <P>Restores the properties of a label painter provider object from the given<code>ALcyProperties</code>.</P>
   * <P>The key-value pairs in the given  <code>ALcyProperties</code> instance that do not represent
   * a property of a label painter provider are simply ignored.</P>
   * @param aLayer the layer the label painter provider belongs to
   * @param aLabelPainterProvider the label painter provider to configure.
   * @param aPrefix a String which can be prepended to the keys used to persist the properties.
   * @param aStyleProperties an ALcyProperties object from which the properties stored in this label painter provider should be restored.
   */
  public void readProperties( ILcdGXYLayer aLayer, ILcdGXYLabelPainterProvider aLabelPainterProvider, String aPrefix, ALcyProperties aStyleProperties );
}
