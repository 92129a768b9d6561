package com.luciad.internal.lucy.util.properties.codec;

import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.util.properties.codec.ILcyPropertyConverter;
import com.luciad.lucy.workspace.ALcyWorkspaceCodec;

/**
 * Implementation of {@link WorkspacePropertyConverter} which just keeps
 * internal instance of {@link com.luciad.lucy.util.properties.codec.ILcyPropertyConverter} and maps
 * method calls on this instance.
 */
public class PropertyConverterAdapter implements WorkspacePropertyConverter {

  /**
   * The wrapped converter takes only the properties, so the workspace codec is not available to
   * it.
   */
  private final ILcyPropertyConverter converter;

  /**
   * @param aConverter converter to forward calls to
   */
  public PropertyConverterAdapter(ILcyPropertyConverter aConverter) {
    converter = aConverter;
  }

  /**
   * Forwards the call to the underlying {@link com.luciad.lucy.util.properties.codec.ILcyPropertyConverter}
   *
   * @param aWSCodec source workspace codec from which the instance can be used for encoding.
   * @param aPropertiesSFCT properties to convert just before they must be encoded.
   */
  @Override
  public void convertBeforeEncode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    // aWSCodec is dropped here. A converter that needs workspace references cannot be adapted this
    // way.
    converter.convertBeforeEncode(aPropertiesSFCT);
  }

  /**
   * Forwards the call to the underlying {@link com.luciad.lucy.util.properties.codec.ILcyPropertyConverter}
   *
   * @param aWSCodec source workspace codec from which the instance can be used for decoding.
   * @param aPropertiesSFCT properties just after they have been decoded.
   */
  @Override
  public void convertAfterDecode(ALcyWorkspaceCodec aWSCodec, ALcyProperties aPropertiesSFCT) {
    converter.convertAfterDecode(aPropertiesSFCT);
  }

}
