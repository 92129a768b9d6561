/*
 * Plugs S-57 data support into the application, with S-52 settings for the portrayal. plugInto
 * checks the ECDIS license, forces the decoder class to load, and obtains the shared display
 * settings before the superclass plug-in. It then applies the underscale preference, registers a
 * customizer panel factory and a workspace codec, plugs in a display settings tool and, when
 * enabled, an application pane auto-shower, and finally warns about leftover S-63 settings. The
 * format is wrapped so its layers follow changes of the shared settings, with an extra layer
 * filter chosen by the asynchronous preference.
 */
package com.luciad.lucy.addons.s57;

import com.luciad.format.s52.TLcdS52DisplaySettings;
import com.luciad.format.s57.TLcdS57CatalogueModelDescriptor;
import com.luciad.format.s57.TLcdS57UnifiedModelDecoder;
import com.luciad.internal.lucy.addons.decoders.DisplaySettingsProvider;
import com.luciad.internal.lucy.addons.s57.EcdisFilterProvider;
import com.luciad.internal.lucy.format.TLinInternalFormatTool;
import com.luciad.internal.lucy.gui.ApplicationPaneAutoShower;
import com.luciad.internal.lucy.util.CompositeModelFilter;
import com.luciad.internal.lucy.util.TLinAddOnLicenseUtil;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyFormatAddOn;
import com.luciad.lucy.format.ALcyFormat;
import com.luciad.lucy.format.TLcyFormatTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.model.ILcdModel;
import com.luciad.util.ILcdDynamicFilter;
import com.luciad.util.ILcdFilter;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdLayer;

import java.util.List;

/**
 * Loads S-57 data and displays it in the views, using S-52 display settings for the portrayal.
 */
public class TLcyS57DecoderAddOn extends ALcyFormatAddOn {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcyS57DecoderAddOn.class);

  private static final String s57FormatPrefix = "S57Format.";

  private TLcdS52DisplaySettings displaySettings;
  /**
   * Null before plugInto and after unplugFrom, which checks it before unplugging.
   */
  S57DisplaySettingsTool s52AddOn;

  public TLcyS57DecoderAddOn() {
    super("com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.", "TLcyS57DecoderAddOn.");
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Checked first, so a missing ECDIS license stops plugging in before any state is created.
    TLinAddOnLicenseUtil.checkLicenseOptions(new TLinAddOnLicenseUtil.Module[]{TLinAddOnLicenseUtil.Module.ECDIS});

    loadS57DecoderClass();

    // createBaseFormat and createFormatWrapper pass this field on, so it must be set before they
    // run.
    displaySettings = DisplaySettingsProvider.getOrCreateDisplaySettings(aLucyEnv);

    super.plugInto(aLucyEnv);

    // When the paintUnderscaleIndication key under the short prefix is absent, the current
    // settings value is kept as the default.
    displaySettings.setDisplayUnderscaleIndication(
        getPreferences().getBoolean(getShortPrefix() + "paintUnderscaleIndication", displaySettings.isDisplayUnderscaleIndication()));

    aLucyEnv.addService(new S57DisplaySettingsCustomizerPanelFactory(getLucyEnv()), 20000);

    // add a workspace codec to store and restore maps with s52 style settings
    aLucyEnv.getWorkspaceManager().addWorkspaceCodecDelegate(
        new S57DisplaySettingsWorkspaceCodec(getLongPrefix() + "S52DisplaySettingsCodecDelegate", getShortPrefix(), aLucyEnv)
    );

    // The tool gets the same display settings instance that the format and its wrapper use.
    s52AddOn = new S57DisplaySettingsTool(getPreferences(), "com.luciad.lucy.addons.decoders.S52.", "TLcyS57DecoderAddOn.S52.", displaySettings);
    s52AddOn.plugInto(aLucyEnv);
    // Auto-showing is on unless S52.applicationPane.autoShow under the short prefix is set to
    // false.
    if (getPreferences().getBoolean(getShortPrefix() + "S52.applicationPane.autoShow", true)) {
      // The auto-shower gets the tool and a filter combining this format's models with the filters
      // of the registered EcdisFilterProvider services.
      new ApplicationPaneAutoShower(aLucyEnv, s52AddOn, createModelFilter(aLucyEnv));
    }

    warnAboutS63Settings();
  }

  private ILcdDynamicFilter<ILcdModel> createModelFilter(ILcyLucyEnv aLucyEnv) {
    // Adds this format's own model filter, then one filter from each registered
    // EcdisFilterProvider service; with no such services, only the format filter is present.
    CompositeModelFilter<ILcdModel> result = new CompositeModelFilter<ILcdModel>();
    result.addFilter(this.getFormat().createModelOfFormatFilter());
    List<EcdisFilterProvider> services = aLucyEnv.getServices(EcdisFilterProvider.class);
    for (EcdisFilterProvider ecdisStyleSettingsPanelFilter : services) {
      result.addFilter(ecdisStyleSettingsPanelFilter.getFilter());
    }
    return result;
  }

  private void warnAboutS63Settings() {
    // Any key starting with the short prefix plus S63. counts; a single such key is enough to log
    // the warning.
    ALcyProperties s63Properties = getPreferences().subset(getShortPrefix() + "S63.");
    if (s63Properties.size() > 0) {
      LOGGER.warn("The TLcyS57DecoderAddOn's configuration file still contains S63 settings. S-63 support, including those configuration options, have been moved to " +
                  "the TLcyS63FormatAddOn. You should move those S-63 configuration options to " +
                  "the configuration file of the TLcyS63FormatAddOn, or they will not be used.");
    }
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // The superclass unplugs first and then the tool; the null check makes a second unplug call
    // skip the tool.
    super.unplugFrom(aLucyEnv);
    if (s52AddOn != null) {
      s52AddOn.unplugFrom(aLucyEnv);
      s52AddOn = null;
    }
  }

  @Override
  protected ALcyFormat createBaseFormat() {
    // Uses fixed prefixes rather than ones derived from the add-on's own prefixes, together with
    // the shared display settings set in plugInto.
    return new S57FileFormat(getLucyEnv(), "com.luciad.lucy.addons.decoders.TLcyS57DecoderAddOn.S57Format.", "TLcyS57DecoderAddOn.S57Format.", getPreferences(), displaySettings);
  }

  /**
   * The base format is first wrapped with the asynchronous filter, then with the wrapper that ties
   * its layers to the shared settings; final, so subclasses cannot drop this wrapping.
   */
  @Override
  protected final ALcyFormat createFormatWrapper(ALcyFormat aBaseFormat) {
    // Wrap the format to deal properly with S-57 synchronization
    return new TLcyS57StyleSynchronizationFormatWrapper(TLinInternalFormatTool.createFormatWrapper(aBaseFormat, false, false, createAsynchronousFilter()), displaySettings);
  }

  private ILcdFilter createAsynchronousFilter() {
    // The preference picks the filter. "catalogs" accepts only layers whose model has an S-57
    // catalogue descriptor. "none", the default when unset, accepts nothing. Any other value, such
    // as "all", accepts every object.
    String filterDescription = getPreferences().getString(getShortPrefix() + s57FormatPrefix + "asynchronous", "none");
    if ("catalogs".equals(filterDescription)) {
      return new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          // A layer without a model is rejected rather than dereferenced.
          return aObject instanceof ILcdLayer && ((ILcdLayer) aObject).getModel() != null && ((ILcdLayer) aObject).getModel()
              .getModelDescriptor() instanceof TLcdS57CatalogueModelDescriptor;
        }
      };
    } else if ("none".equals(filterDescription)) {
      return new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return false;
        }
      };
    } else {
      return new ILcdFilter() {
        @Override
        public boolean accept(Object aObject) {
          return true;
        }
      };
    }
  }

  @Override
  protected TLcyFormatTool createFormatTool(ALcyFormat aFormat) {
    // Replaces the format tool with the legacy one built from the given format.
    return TLinInternalFormatTool.createLegacyFormatTool(aFormat);
  }

  private void loadS57DecoderClass() {
    // Ensures the S-57 decoder class is loaded, so that plugging in fails early when its libraries are missing.
    //noinspection ResultOfMethodCallIgnored
    TLcdS57UnifiedModelDecoder.class.getSimpleName();
  }

}
