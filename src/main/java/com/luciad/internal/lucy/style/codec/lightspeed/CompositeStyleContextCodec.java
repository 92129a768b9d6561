package com.luciad.internal.lucy.style.codec.lightspeed;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.style.lightspeed.TLcyLspCustomizableStyleContext;
import com.luciad.lucy.util.TLcyGenericComposite;
import com.luciad.lucy.util.properties.TLcyStringProperties;

import java.util.List;

/**
 * Implementation of {@link CustomizableStyleContextCodec} that delegates to inner {@link CustomizableStyleContextCodec}
 * that are part of this {@link ILcyLucyEnv}.
 */
public class CompositeStyleContextCodec extends TLcyGenericComposite<CustomizableStyleContextCodec>
    implements CustomizableStyleContextCodec {

  /**
   * Instantiate a codec that will not delegate to any other codec.
   */
  public CompositeStyleContextCodec() {
    super();
  }

  /**
   * A codec that delegates to the {@link CustomizableStyleContextCodec} that are part of the given {@link ILcyLucyEnv}.
   *
   * @param aLucyEnv The lucy env to scan for {@link CustomizableStyleContextCodec}s.
   */
  public CompositeStyleContextCodec(ILcyLucyEnv aLucyEnv) {
    super(aLucyEnv, CustomizableStyleContextCodec.class);
  }

  @Override
  public boolean supports(TLcyLspCustomizableStyleContext aCustomizableStyleContext) {
    List<CustomizableStyleContextCodec> list = getList();
    // Returns true as soon as any delegate supports the context, so only one delegate has to
    // match.
    for (CustomizableStyleContextCodec customizableStyleContextCodec : list) {
      if (customizableStyleContextCodec.supports(aCustomizableStyleContext)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public void encode(TLcyLspCustomizableStyleContext aCustomizableStyleContext, String aPrefix, TLcyStringProperties aPropertiesSFCT) {
    List<CustomizableStyleContextCodec> list = getList();
    // Every supporting delegate encodes, not just the first one, so several codecs may write into
    // the same properties. In the order of the list, a later codec overwrites any key it shares
    // with an earlier one.
    for (CustomizableStyleContextCodec codec : list) {
      if (codec.supports(aCustomizableStyleContext)) {
        codec.encode(aCustomizableStyleContext, aPrefix, aPropertiesSFCT);
      }
    }
  }

  @Override
  public void decode(String aPrefix, TLcyStringProperties aProperties, TLcyLspCustomizableStyleContext aCustomizableStyleContextSFCT) {
    List<CustomizableStyleContextCodec> list = getList();
    // Each supporting delegate decodes in turn into the same context. Each one rebuilds the style
    // from the result of the previous codec, so the last one wins on shared settings.
    for (CustomizableStyleContextCodec codec : list) {
      if (codec.supports(aCustomizableStyleContextSFCT)) {
        codec.decode(aPrefix, aProperties, aCustomizableStyleContextSFCT);
      }
    }
  }
}
