package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.format.s101.view.TLcdS101DisplaySettings;
import com.luciad.internal.lucy.addons.customizer.a_2;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.gui.dV;
import com.luciad.internal.lucy.util.af;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.gui.l;
import com.luciad.lucy.util.d_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.A;

public class TLcyS101FormatAddOn extends ALcyFormatAddOn {

  private a_2 styleSynchronizer;

  public TLcyS101FormatAddOn() {
    super(d_2.getLongPrefix(TLcyS101FormatAddOn.class),
          d_2.getShortPrefix(TLcyS101FormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.d lucy) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.ECDIS});
    // The class literal resolves the S101 decoder here, so a missing class fails at plug-in time.
    ensureDecoderLoaded();
    // this will create the ecdis settings once
    TLcdS101DisplaySettings settings = com.luciad.internal.lucy.addons.j.b.b.g(lucy);
    // The settings instance is fetched before super.plugInto, and the synchronizer below is built
    // on that same instance.
    super.plugInto(lucy);

    lucy.gJ(new S101CustomizerPanelFactory());

    // The codec UID uses the long prefix. The short prefix is the key under which the settings
    // properties are written and read back.
    lucy.cuO().a(new S101DisplaySettingsCodec(getLongPrefix() + "S101DisplaySettingsCodecDelegate", getShortPrefix(), lucy));
    // Created after super.plugInto. getStyleSynchronizer returns null before plugInto and after
    // unplugFrom.
    styleSynchronizer = new a_2(getPreferences(), getLongPrefix(), getShortPrefix(), settings);
    styleSynchronizer.plugInto(lucy);

    // Defaults to true, so the pane shows unless the preference is explicitly false.
    if (getPreferences().r(getShortPrefix() + "applicationPane.autoShow", true)) {
      // Constructed only for its side effects; no reference is kept.
      new dV(lucy, styleSynchronizer, createLayerFilter(lucy));
    }
  }

  @Override
  public void unplugFrom(com.luciad.lucy.d lucy) {
    super.unplugFrom(lucy);
    // The null check lets unplugFrom run twice, or run without a matching plugInto, without
    // failing.
    if (styleSynchronizer != null) {
      styleSynchronizer.unplugFrom(lucy);
      styleSynchronizer = null;
    }
  }

  @Override
  protected com.luciad.lucy.format.b createBaseFormat() {
    return new TLcyS101Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  // Wrap the base format to synchronize S101 layer styles with the display settings.
  @Override
  protected final com.luciad.lucy.format.b createFormatWrapper(com.luciad.lucy.format.b aBaseFormat) {
    return new TLcyS101StyleSynchronizationFormatWrapper(v.a(aBaseFormat, true, false, null));
  }

  l getStyleSynchronizer() {
    return styleSynchronizer;
  }

  private A<ILcdModel> createLayerFilter(com.luciad.lucy.d lucy) {
    af<ILcdModel> filter = new af<>();
    filter.addFilter(/*accepts all s-100 (s-101) models*/getFormat().createModelOfFormatFilter());
    // Filters that other code registered in lucy as a_2 instances are added after the format's own
    // filter.
    for (com.luciad.internal.lucy.addons.j.b.a_2 filterHolder : lucy.Q(com.luciad.internal.lucy.addons.j.b.a_2.class)) {
      filter.addFilter(filterHolder.getFilter());
    }
    return filter;
  }

  private void ensureDecoderLoaded() {
    TLcdS101ModelDecoder.class.getSimpleName();
  }
}
