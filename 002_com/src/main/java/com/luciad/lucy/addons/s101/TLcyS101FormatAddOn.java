/*
 * Add-on that registers the S-101 format. On plug-in it obtains the display settings, adds a
 * customizer panel factory and a workspace codec delegate for them, and starts a style
 * synchronizer bound to them, optionally showing it in an application pane. Layers created through
 * the wrapped format get a PainterStyleSynchronizer, so changes to the settings reach their
 * painters. Unplugging removes the synchronizer after the superclass unplug.
 */
package com.luciad.lucy.addons.s101;

import com.luciad.format.s101.b.m;
import com.luciad.format.s101.model.TLcdS101ModelDecoder;
import com.luciad.internal.lucy.addons.j.a.a_2;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.gui.dV;
import com.luciad.internal.lucy.util.af;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.gui.l;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.util.A;

/**
 * Customizable format definition for the S-101 format.
 */
public class TLcyS101FormatAddOn extends ALcyFormatAddOn {

  private a_2 styleSynchronizer;

  public TLcyS101FormatAddOn() {
    super(d_2.getLongPrefix(TLcyS101FormatAddOn.class), d_2.getShortPrefix(TLcyS101FormatAddOn.class));
  }

  @Override
  public void plugInto(com.luciad.lucy.ILcyLucyEnv aContext) {
    com.luciad.internal.lucy.util.d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.ECDIS});
    preloadClasses();
    // Looked up once here and handed to the synchronizer below; the codec delegate and layer
    // factories each fetch the settings again through g with the same environment.
    m lSettings = com.luciad.internal.lucy.addons.j.b.b.g(aContext);

    super.plugInto(aContext);
    aContext.addService(new S101CustomizerPanelFactory());

    // For workspace support
    aContext.getWorkspaceManager().a(new S101DisplaySettingsCodecDelegate(getLongPrefix() + "S101DisplaySettingsCodecDelegate", getShortPrefix(), aContext));

    // The synchronizer is also the object returned by getLayerPanel.
    styleSynchronizer = new a_2(getPreferences(), getLongPrefix(), getShortPrefix(), lSettings);
    styleSynchronizer.plugInto(aContext);

    // The pane is shown unless the preference shortPrefix plus applicationPane.autoShow is false;
    // a missing key counts as true.
    if (getPreferences().getBoolean(getShortPrefix() + "applicationPane.autoShow", true)) {
      new dV(aContext, styleSynchronizer, createFilter(aContext));
    }
  }

  @Override
  public void unplugFrom(com.luciad.lucy.ILcyLucyEnv aContext) {
    super.unplugFrom(aContext);
    // The null check and reset make a second unplug, or one without an earlier plugInto, skip this
    // step.
    if (styleSynchronizer != null) {
      styleSynchronizer.unplugFrom(aContext);
      styleSynchronizer = null;
    }
  }

  @Override
  protected com.luciad.lucy.format.ALcyFormat createBaseFormat() {
    return new TLcyS101Format(getLucyEnv(), getLongPrefix(), getShortPrefix(), getPreferences());
  }

  @Override
  protected final com.luciad.lucy.format.ALcyFormat createFormatWrapper(com.luciad.lucy.format.ALcyFormat aBase) {
    // The base format is first passed through v.a and then wrapped so that new layers get style
    // synchronization; the method is final, so subclasses cannot drop this wrapping.
    return new TLcyS101StyleSynchronizationFormatWrapper(v.a(aBase, true, false, null));
  }

  l getLayerPanel() {
    return styleSynchronizer;
  }

  private A<com.luciad.model.ILcdModel> createFilter(com.luciad.lucy.ILcyLucyEnv aContext) {
    af aCompositeFilter = new af<>();
    // The model-of-format filter is added first, followed by one filter from each registered a_2
    // service.
    aCompositeFilter.addFilter(getFormat().createModelOfFormatFilter());

    for (com.luciad.internal.lucy.addons.j.b.a_2 aFilterProvider : aContext.getServices(com.luciad.internal.lucy.addons.j.b.a_2.class)) {
      aCompositeFilter.addFilter(aFilterProvider.getFilter());
    }

    return aCompositeFilter;
  }

  // Loads the S-101 decoder class at startup so that the class loading cost is not paid on first use
  private void preloadClasses() {
    TLcdS101ModelDecoder.class.getSimpleName();
  }
}
