/*
 * Lucy add-on for S-57 data that runs two display-settings branches side by side, ENC (S-52) and
 * AML. plugInto requires ECDIS, loads the decoder class, and fetches both settings objects before
 * the superclass plug-in. After it, the add-on applies the underscale preferences, schedules a
 * model refresh task, and registers one workspace codec delegate per branch. It then plugs in one
 * DisplaySettingsAddOn per branch and, when enabled, one auto-show mediator per branch. The format
 * is a TLcyS57Format wrapped for shared models with a preference-chosen synchronization filter,
 * then wrapped for style synchronization. unplugFrom undoes the superclass part and both
 * sub-add-ons.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.S52DisplaySettings;
import com.luciad.format.s57.S57ProductType;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.format.s57.S57ModelUtil;
import com.luciad.internal.lucy.addons.filter.ModelFilter;
import com.luciad.internal.lucy.addons.ecdis.s57.DisplaySettingsAddOn;
import com.luciad.internal.lucy.addons.s52settings.S52SettingsStore;
import com.luciad.internal.lucy.addons.wmsclient.sld.SldChecks;
import com.luciad.internal.lucy.format.SharedModelsFormatWrapper;
import com.luciad.internal.lucy.gui.AutoshowApplicationPaneMediator;
import com.luciad.internal.lucy.util.FilterChain;
import com.luciad.internal.lucy.util.Standard;
import com.luciad.internal.lucy.util.StandardSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.FormatTool;
import com.luciad.lucy.util.CompositeFilter;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Serializable;
import java.util.Iterator;

public class TLcyS57DecoderAddOn extends ALcyFormatAddOn {
  private static final ILcdLogger LOG = TLcdLoggerFactory.getLogger(TLcyS57DecoderAddOn.class);
  private static final String S57FORMAT_PREFIX = "S57Format.";
  /**
   * Created in plugInto and set back to null in unplugFrom; it is null whenever the add-on is not
   * plugged in.
   */
  DisplaySettingsAddOn s52AddOn;
  DisplaySettingsAddOn amlAddOn;
  /**
   * Assigned in plugInto and used there to configure underscale painting and the ENC sub-add-on.
   */
  private S52DisplaySettings s52Settings;
  private S52DisplaySettings amlSettings;

  public TLcyS57DecoderAddOn() {
    super("com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.", "TLcyS57DecoderAddOn.");
  }

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    StandardSupport.requireStandards(new Standard[]{Standard.ECDIS});
    this.loadS57Class();
    this.s52Settings = S52SettingsStore.getOrCreateDisplay(lucyEnv, S57ProductType.ENC);
    this.amlSettings = S52SettingsStore.getOrCreateDisplay(lucyEnv, S57ProductType.AML);
    // Every preference read in this method comes after this call.
    super.plugInto(lucyEnv);
    // The default is the setting's current value, so a missing key leaves the underscale
    // indication as it already was.
    this.s52Settings.setPaintUnderscaleIndication(this.getPreferences().getBoolean("TLcyS57DecoderAddOn.S52.paintUnderscaleIndication", this.s52Settings.isPaintUnderscaleIndication()));
    this.amlSettings.setPaintUnderscaleIndication(this.getPreferences().getBoolean("TLcyS57DecoderAddOn.AML.paintUnderscaleIndication", this.amlSettings.isPaintUnderscaleIndication()));
    lucyEnv.schedule(new S57ModelRefreshTask(this.getLucyEnv()), 20000);
    // One delegate per product type; the names differ only by their suffix after the long prefix.
    lucyEnv.getWorkspaceCodec().register(new DisplaySettingsCodecDelegate(this.getLongPrefix() + "S52DisplaySettingsCodecDelegate", this.getShortPrefix(), lucyEnv, S57ProductType.ENC));
    lucyEnv.getWorkspaceCodec().register(new DisplaySettingsCodecDelegate(this.getLongPrefix() + "AMLDisplaySettingsCodecDelegate", this.getShortPrefix(), lucyEnv, S57ProductType.AML));
    // Each branch gets its own prefixes and its own settings object but shares this add-on's
    // preferences.
    this.s52AddOn = new DisplaySettingsAddOn(this.getPreferences(), "com.luciad.lucy.addons.decoders.S52.", "TLcyS57DecoderAddOn.S52.", this.s52Settings);
    this.s52AddOn.plugInto(lucyEnv);
    this.amlAddOn = new DisplaySettingsAddOn(this.getPreferences(), "com.luciad.lucy.addons.decoders.AML.", "TLcyS57DecoderAddOn.AML.", this.amlSettings);
    this.amlAddOn.plugInto(lucyEnv);
    // The default is true, so the mediator is created unless the preference explicitly turns it
    // off.
    if (this.getPreferences().getBoolean(this.getShortPrefix() + "S52.applicationPane.autoShow", true)) {
      new AutoshowApplicationPaneMediator(lucyEnv, this.s52AddOn, this.createModelForENCApplicationPaneFilter(lucyEnv));
    }

    if (this.getPreferences().getBoolean(this.getShortPrefix() + "AML.applicationPane.autoShow", true)) {
      new AutoshowApplicationPaneMediator(lucyEnv, this.amlAddOn, this.createModelForAMLApplicationPaneFilter(lucyEnv));
    }

    this.warnAboutS63Settings();
  }

  private ILcdDynamicFilter<ILcdModel> createModelForENCApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    // The second predicate here is the exact complement of the one in the AML filter: "not AML by
    // product type and not AML by SLD check" versus "AML by either test". An AML model therefore
    // meets only the AML predicate, and every other model meets only this one. The intersection
    // cast makes the lambda Serializable.
    return new CompositeFilter<ILcdModel>(new ILcdFilter[]{this.createBaseApplicationPaneFilter(lucyEnv), (ILcdFilter & Serializable) (object) -> {
      return S57ModelUtil.getProductType((ILcdModel)object) != S57ProductType.AML && !SldChecks.isAmlModel((ILcdModel)object);
    }});
  }

  private ILcdDynamicFilter<ILcdModel> createModelForAMLApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    return new CompositeFilter<ILcdModel>(new ILcdFilter[]{this.createBaseApplicationPaneFilter(lucyEnv), (ILcdFilter & Serializable) (object) -> {
      return S57ModelUtil.getProductType((ILcdModel)object) == S57ProductType.AML || SldChecks.isAmlModel((ILcdModel)object);
    }});
  }

  private ILcdDynamicFilter<ILcdModel> createBaseApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    // The chain starts with the format's own model filter and then adds one filter for each
    // ModelFilter service, in the order the environment returns them.
    FilterChain<ILcdModel> chain = new FilterChain();
    chain.addFilter(this.getFormat().createModelOfFormatFilter());
    for (Iterator iterator = lucyEnv.getServices(ModelFilter.class).iterator(); iterator.hasNext();) {
      ModelFilter modelFilter = (ModelFilter)iterator.next();
      chain.addFilter(modelFilter.getFilter());
    }

    return chain;
  }

  private void warnAboutS63Settings() {
    // Any key at all under the S63 subset triggers the warning; the values are not inspected.
    if (!this.getPreferences().subset(this.getShortPrefix() + "S63.").isEmpty()) {
      LOG.warn("The TLcyS57DecoderAddOn's configuration file still contains S-63 settings. S-63 support, including those configuration options, have been moved to the TLcyS63FormatAddOn. You should move those S-63 configuration options to the configuration file of the TLcyS63FormatAddOn, or they will not be used.");
    }

  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // The superclass is unplugged first; the null checks skip sub-add-ons that were never created
    // or were already unplugged, and clearing the fields lets plugInto create fresh ones.
    super.unplugFrom(lucyEnv);
    if (this.s52AddOn != null) {
      this.s52AddOn.unplugFrom(lucyEnv);
      this.s52AddOn = null;
    }

    if (this.amlAddOn != null) {
      this.amlAddOn.unplugFrom(lucyEnv);
      this.amlAddOn = null;
    }

  }

  @Override
  protected FormatContext createBaseFormat() {
    // The format's prefixes are this add-on's prefixes with "S57Format." appended.
    return new TLcyS57Format(this.getLucyEnv(), "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.", "TLcyS57DecoderAddOn.S57Format.", this.getPreferences());
  }

  @Override
  protected final FormatContext createFormatWrapper(FormatContext format) {
    // The shared-models wrapper is the inner layer and the style-synchronization wrapper the outer
    // one.
    return new TLcyS57StyleSynchronizationFormatWrapper(SharedModelsFormatWrapper.wrapFormat(format, false, false, this.createSynchronizationFilter()));
  }

  private ILcdFilter createSynchronizationFilter() {
    // "catalogs" selects EncModelFilter, and "none" or a missing key selects RejectAllFilter. Any
    // other value, for example "all", selects AcceptAllFilter.
    String asynchronousFilter = this.getPreferences().getString(this.getShortPrefix() + "S57Format.asynchronous", "none");
    if ("catalogs".equals(asynchronousFilter)) {
      return new EncModelFilter(this);
    } else {
      return (ILcdFilter)("none".equals(asynchronousFilter) ? new RejectAllFilter(this) : new AcceptAllFilter(this));
    }
  }

  @Override
  protected FormatTool createFormatTool(FormatContext format) {
    // The format tool is obtained from the shared-models wrapping of the format passed in.
    return SharedModelsFormatWrapper.of(format);
  }

  // Touches the S-57 decoder class so that it is loaded when the add-on is plugged in.
  private void loadS57Class() {
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
  }
}
