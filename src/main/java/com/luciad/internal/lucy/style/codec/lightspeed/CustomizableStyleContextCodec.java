package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.properties.TLcyStringProperties;

/**
 * Encodes a {@link TLcyLspCustomizableStyleContext}.
 */
public interface CustomizableStyleContextCodec {

  /**
   * Returns {@code true} if this codec supports the given {@code aCustomizableStyleContext}.
   *
   * @param aCustomizableStyleContext The {@link TLcyLspCustomizableStyleContext} for which to check support.
   *
   * @return {@code true} if this codec supports the given {@code aCustomizableStyleContext}.
   */
  boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext);

  /**
   * @param aCustomizableStyleContext The {@link TLcyLspCustomizableStyleContext} to encode.
   * @param aPrefix        A prefix to prepend to each key.
   * @param aPropertiesSFCT The {@link TLcyStringProperties} to add the properties to.
   */
  void encode(TLcyLspCustomizableStyleContext aCustomizableStyleContext,
              String aPrefix,
              TLcyStringProperties aPropertiesSFCT);

  /**
   * @param aPrefix   A prefix for each key found in the properties.
   * @param aProperties The {@link TLcyStringProperties}.
   * @param aCustomizableStyleContextSFCT The {@link TLcyLspCustomizableStyleContext} to decode the properties to.
   */
  void decode(String aPrefix,
              TLcyStringProperties aProperties,
              TLcyLspCustomizableStyleContext aCustomizableStyleContextSFCT);
}
