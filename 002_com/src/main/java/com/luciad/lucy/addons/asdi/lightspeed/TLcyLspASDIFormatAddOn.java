package com.luciad.lucy.addons.asdi.lightspeed;

import com.luciad.format.asdi.TLcdASDIModelDecoder;
import com.luciad.lucy.addons.lightspeed.ALcyLspFormatAddOn;
import com.luciad.lucy.format.lightspeed.TLcyLspSafeGuardFormatWrapper;
import com.luciad.lucy.format.lightspeed.l;
import com.luciad.lucy.map.ILcyGenericMapManagerListener;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.view.lightspeed.ILspView;

/**
 * Lucy addon that adds the ability to display ASDI data over a Lightspeed map view.
 */
public class TLcyLspASDIFormatAddOn extends ALcyLspFormatAddOn {

  /**
   * sole constructor
   */
  public TLcyLspASDIFormatAddOn() {
    super(d_2.getLongPrefix(TLcyLspASDIFormatAddOn.class),
          d_2.getShortPrefix(TLcyLspASDIFormatAddOn.class));
  }

  /**
   * Registers the ASDI and realtime entries and loads the decoder before the base plug-in runs,
   * then hooks each new view that is a k_2.
   */
  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aEnv) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{
            com.luciad.internal.lucy.util.e.ASDI, com.luciad.internal.lucy.util.e.REALTIME
    });

    ensureDecoderLoaded();

    super.plugInto(aEnv);

    aEnv.getCombinedMapManager().a(f_2.v(aDvcs -> {
                     Object viewref = aDvcs.getMainView();
                     if (viewref instanceof ILspView) {
                       com.luciad.internal.lucy.addons.c.a.a.F((ILspView) viewref);
                     }
                   }
    ), true);
  }

  @Override
  protected com.luciad.lucy.format.lightspeed.ALcyLspFormat createBaseFormat() {
    return new AsdiBaseFormat(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  /**
   * Wraps the given format between safe guard wrappers.
   *
   * @param aFormat the input format to be wrapped.
   * @return the wrapped format
   */
  @Override
  protected final com.luciad.lucy.format.lightspeed.ALcyLspFormat createFormatWrapper(com.luciad.lucy.format.lightspeed.ALcyLspFormat aFormat) {
    return new TLcyLspSafeGuardFormatWrapper(
            new l(
                    new TLcyLspSafeGuardFormatWrapper(aFormat)));
  }

  private void ensureDecoderLoaded() {
    //just force class loading
    TLcdASDIModelDecoder.class.getName();
  }
}
