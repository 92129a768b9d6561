/*
 * Plugs S-57 support into the environment. plugInto fetches the ENC and AML display settings and
 * applies underscale-indication preferences once the base add-on has plugged in. It then registers
 * a customizer provider and one codec delegate per product type, and plugs in one settings add-on
 * for each type. The format is wrapped so that asynchronous decoding follows a preference and
 * layers keep their painters in sync with the settings. unplugFrom undoes the superclass work and
 * both settings add-ons.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.ELcdS57ProductType;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.format.s57.TLinS57Util;
import com.luciad.internal.lucy.addons.customizer.a_2;
import com.luciad.internal.lucy.format.v;
import com.luciad.internal.lucy.gui.dV;
import com.luciad.internal.lucy.util.af;
import com.luciad.internal.lucy.util.d_2;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.B;
import com.luciad.lucy.util.e_2;
import com.luciad.model.ILcdModel;
import com.luciad.util.A;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.Serializable;

/**
 * Adds S-57 support to Lucy.
 */
public class TLcyS57DecoderAddOn extends ALcyFormatAddOn {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(TLcyS57DecoderAddOn.class);
  /**
   * Inserted after the add-on's prefixes for the format's own prefixes and the asynchronous
   * preference key.
   */
  private static final String s57FormatPrefix = "S57Format.";

  private TLcdS52DisplaySettings s52DisplaySettings;
  private TLcdS52DisplaySettings amlDisplaySettings;
  /**
   * Non-null between plugInto and unplugFrom; unplugFrom clears both, so a repeated call does not
   * unplug them again.
   */
  a_2 s52Addon;
  a_2 amlAddon;

  public TLcyS57DecoderAddOn() {
    super("com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.",
          "TLcyS57DecoderAddOn.");
  }

  @Override
  public void plugInto(ILcyLucyEnv lucyEnv) {
    d_2.a(new com.luciad.internal.lucy.util.e[]{com.luciad.internal.lucy.util.e.ECDIS});
    // Make sure the decoder's class is loaded
    initDecoderClass();

    // The settings are fetched before super.plugInto, and both are used again after it returns.
    s52DisplaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, ELcdS57ProductType.ENC);
    amlDisplaySettings = com.luciad.internal.lucy.addons.i.q.a(lucyEnv, ELcdS57ProductType.AML);

    super.plugInto(lucyEnv);

    // The preference key sits under the S52 prefix, and the setting's present value is passed as
    // the second argument of r.
    s52DisplaySettings.setDisplayUnderscaleIndication(getPreferences().r("TLcyS57DecoderAddOn.S52.paintUnderscaleIndication",
                                                                         s52DisplaySettings.isDisplayUnderscaleIndication()));
    amlDisplaySettings.setDisplayUnderscaleIndication(getPreferences().r("TLcyS57DecoderAddOn.AML.paintUnderscaleIndication",
                                                                         amlDisplaySettings.isDisplayUnderscaleIndication()));

    lucyEnv.l(new DisplaySettingsCustomizerProvider(getLucyEnv()), 20000);

    // Codec delegates that make the display settings persistable
    com.luciad.lucy.c.b displaySettingsCodecDelegate = new DisplaySettingsCodecDelegate(getLongPrefix() + "S52DisplaySettingsCodecDelegate", getShortPrefix(), lucyEnv, ELcdS57ProductType.ENC);
    // Each delegate gets a distinct UID, but both share the short prefix for their keys.
    lucyEnv.cuO().a(displaySettingsCodecDelegate);

    displaySettingsCodecDelegate =
        new DisplaySettingsCodecDelegate(getLongPrefix() + "AMLDisplaySettingsCodecDelegate", getShortPrefix(), lucyEnv, ELcdS57ProductType.AML);
    lucyEnv.cuO().a(displaySettingsCodecDelegate);

    // The add-ons for the ENC and AML display settings
    s52Addon = new a_2(getPreferences(), "com.luciad.lucy.addons.decoders.S52.",
                       "TLcyS57DecoderAddOn.S52.",
                       s52DisplaySettings);
    // Each settings add-on gets its own long and short prefix and the settings object of its
    // product type.
    s52Addon.plugInto(lucyEnv);

    amlAddon = new a_2(getPreferences(), "com.luciad.lucy.addons.decoders.AML.",
                       "TLcyS57DecoderAddOn.AML.",
                       amlDisplaySettings);
    amlAddon.plugInto(lucyEnv);

    // When the S52 autoShow check yields true, a dV is created for the ENC add-on with the ENC
    // model filter; the object is not kept in a field.
    if (getPreferences().r(getShortPrefix() + "S52.applicationPane.autoShow", true)) {
      new dV(lucyEnv, s52Addon, createModelForENCApplicationPaneFilter(lucyEnv));
    }
    if (getPreferences().r(getShortPrefix() + "AML.applicationPane.autoShow", true)) {
      new dV(lucyEnv, amlAddon, createModelForAMLApplicationPaneFilter(lucyEnv));
    }

    warnAboutS63Settings();
  }

  /**
   * The product check excludes AML models and models dT matches. The AML variant below is its
   * exact negation, so every model passes exactly one of the two checks.
   */
  private A<ILcdModel> createModelForENCApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    // The intersection cast makes each lambda Serializable as well as an ILcdFilter.
    return new e_2<>(new ILcdFilter[]{
        createApplicationPaneFilter(lucyEnv),
        (ILcdFilter<ILcdModel> & Serializable) model -> TLinS57Util.getProductType(model) != ELcdS57ProductType.AML
                                                       && !com.luciad.internal.lucy.addons.wmsclient.a.a.dT(model)});
  }

  private A<ILcdModel> createModelForAMLApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    return new e_2<>(new ILcdFilter[]{
        createApplicationPaneFilter(lucyEnv),
        (ILcdFilter<ILcdModel> & Serializable) model -> TLinS57Util.getProductType(model) == ELcdS57ProductType.AML
                                                       || com.luciad.internal.lucy.addons.wmsclient.a.a.dT(model)});
  }

  /**
   * Starts with the format's model-of-format filter and adds the filter of each registered
   * contributor; with no contributors, only the format filter remains.
   */
  private A<ILcdModel> createApplicationPaneFilter(ILcyLucyEnv lucyEnv) {
    af<ILcdModel> filter = new af<>();
    //noinspection unchecked
    filter.addFilter(getFormat().createModelOfFormatFilter());
    for (com.luciad.internal.lucy.addons.j.c.a_2 contributor : lucyEnv.Q(com.luciad.internal.lucy.addons.j.c.a_2.class)) {
      filter.addFilter(contributor.getFilter());
    }
    return filter;
  }

  private void warnAboutS63Settings() {
    // Any non-empty result of Pl for the short prefix plus "S63." triggers the warning; the S-63
    // values themselves are never read here.
    boolean containsS63Settings = !getPreferences().Pl(getShortPrefix() + "S63.").isEmpty();
    if (containsS63Settings) {
      logger.warn("The TLcyS57DecoderAddOn's configuration file still contains S-63 settings. " +
                  "S-63 support, including those configuration options, have been moved to the " +
                  "TLcyS63FormatAddOn. You should move those S-63 configuration options to the " +
                  "configuration file of the TLcyS63FormatAddOn, or they will not be used.");
    }

  }

  @Override
  public void unplugFrom(ILcyLucyEnv lucyEnv) {
    // The superclass unplugs first, then the two settings add-ons.
    super.unplugFrom(lucyEnv);

    if (s52Addon != null) {
      s52Addon.unplugFrom(lucyEnv);
      s52Addon = null;
    }

    if (amlAddon != null) {
      amlAddon.unplugFrom(lucyEnv);
      amlAddon = null;
    }
  }

  /**
   * The format's long and short prefixes are the add-on's prefixes extended by "S57Format.".
   */
  @Override
  protected ALcyFormat createBaseFormat() {
    return new TLcyS57Format(getLucyEnv(),
                             "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn." + s57FormatPrefix,
                             "TLcyS57DecoderAddOn." + s57FormatPrefix,
                             getPreferences());
  }

  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aFormat) {
    // The base format goes through v.a with two false flags and the asynchronous filter. The
    // result is then wrapped so that its layer factory and workspace codecs attach a
    // LayerPainterSyncListener to each layer.
    return new TLcyS57StyleSynchronizationFormatWrapper(v.a(aFormat,
                                                            false,
                                                            false,
                                                            createAsynchronousFilter()));
  }

  private ILcdFilter createAsynchronousFilter() {
    // For example, "catalogs" gives CatalogueModelFilter and "none" gives RejectAllFilter. Any
    // other value, such as "None" or a null result, gives AcceptAllFilter, because equals is
    // called on the constant.
    String asynchry = getPreferences().aq(getShortPrefix() + s57FormatPrefix + "asynchronous", "none");
    if ("catalogs".equals(asynchry)) {
      return new CatalogueModelFilter(this);
    } else if ("none".equals(asynchry)) {
      return new RejectAllFilter(this);
    }
    return new AcceptAllFilter(this);
  }

  @Override
  protected B createFormatTool(ALcyFormat aFormat) {
    return v.c(aFormat);
  }

  private void initDecoderClass() {
    // Referencing the class literal loads the decoder class.
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
  }

}
