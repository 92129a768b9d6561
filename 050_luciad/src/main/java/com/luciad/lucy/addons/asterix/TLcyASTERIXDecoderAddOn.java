/*
 * Plugs ASTERIX support into a Lucy service lookup. After a feature check, it builds a chain of
 * wrappers that turns the filtered static model format into a GXY layer format. It also registers
 * a TrackModelFactory as a service and adds three realtime object codecs to the codec registry.
 * unplugFrom undoes these steps on the same instances kept in the format, simulatorListener and
 * realtimeCodecs fields, so plugInto must run first. Preferences come from the config source,
 * keeping only the keys that a PrefixFilter accepts.
 */
package com.luciad.lucy.addons.asterix;

import com.luciad.format.asterix.TLcdASTERIXModelDecoder;
import com.luciad.internal.lucy.addons.asterix.AsterixModelKinds;
import com.luciad.internal.lucy.addons.asterix.ModelKind;
import com.luciad.internal.lucy.format.FormatUtil;
import com.luciad.internal.lucy.format.GXYLayerListCodec;
import com.luciad.internal.lucy.format.ModelListWrapperCodec;
import com.luciad.internal.lucy.realtime.ModelObjectCodec;
import com.luciad.internal.lucy.util.Feature;
import com.luciad.internal.lucy.util.FeatureCheck;
import com.luciad.lucy.ServiceLookup;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.codec.CodecRegistry;
import com.luciad.lucy.codec.ObjectCodec;
import com.luciad.lucy.format.AbstractLucyFormat;
import com.luciad.lucy.format.FormatWrapper;
import com.luciad.lucy.gui.ActionUtil;
import com.luciad.lucy.services.ServiceRegistry;
import com.luciad.lucy.util.DefaultPropertySet;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.preferences.PreferencesTool;
import com.luciad.lucy.util.properties.PropertySet;
import com.luciad.lucy.util.properties.io.PropertiesDecoder;
import com.luciad.realtime.gxy.labeling.TLcdGXYContinuousLabelingAlgorithm;
import com.luciad.util.ILcdFilter;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Provides a UI to visualize ASTERIX models.
 */
public class TLcyASTERIXDecoderAddOn extends ALcyPreferencesAddOn {

  private static final com.luciad.util.logging.ILcdLogger LOGGER = com.luciad.util.logging.TLcdLoggerFactory.getLogger(TLcyASTERIXDecoderAddOn.class);

  /**
   * PREFIX and SHORT_PREFIX hold the same text, and FULL_PREFIX equals CLASS_NAME + DOT.
   * FULL_PREFIX is the base for the realtime codec names, e.g. FULL_PREFIX +
   * "realtime.TrackModelCodec" gives
   * "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.realtime.TrackModelCodec".
   */
  static final String PREFIX = "TLcyASTERIXDecoderAddOn.";
  static final String CLASS_NAME = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn";
  static final String DOT = ".";
  static final String SHORT_PREFIX = "TLcyASTERIXDecoderAddOn.";
  static final String FULL_PREFIX = "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.";

  /**
   * Set in plugInto and read by getFormat and unplugFrom; all three fields stay null until
   * plugInto has run.
   */
  private FormatWrapper format;
  private TrackModelFactory simulatorListener;
  private ObjectCodec[] realtimeCodecs;

  /**
   * Creates a new instance of this class.
   */
  public TLcyASTERIXDecoderAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyASTERIXDecoderAddOn.class),
          PrefixUtil.getShortPrefix(TLcyASTERIXDecoderAddOn.class));
  }

  @Override
  public void plugInto(ServiceLookup aServiceLookup) {
    // The feature check for ASTERIX, SIMULATOR and REALTIME runs before any class loading or
    // registration.
    FeatureCheck.check(new Feature[]{Feature.ASTERIX, Feature.SIMULATOR, Feature.REALTIME});
    loadClasses();

    super.plugInto(aServiceLookup);
    AsterixLayerContext context = new AsterixLayerContext(aServiceLookup, getPreferences(), this);

    // The static model format is filtered with StaticNodesViewFilter; only the outermost
    // FormatWrapper built from this chain is plugged into Lucy.
    AbstractLucyFormat modelFormat = FormatUtil.createFilteredFormat(
        new MutableFilteredModelFormatWrapper(context, false),
        false,
        false,
        new StaticNodesViewFilter(this)
    );

    // Wrap in a codec for lists of models.
    ModelListWrapperCodec listWrapper = new ModelListWrapperCodec(modelFormat,
                                                                  "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.static.modelListWrapperCodec",
                                                                  SHORT_PREFIX);

    // Wrap the model list in a list of gxy layers
    AbstractLucyFormat gxyFormat = FormatUtil.createLayerFormat(
        new GXYLayerListCodec(listWrapper,
                              "com.luciad.lucy.addons.asterix.TLcyASTERIXDecoderAddOn.static.GXYLayerListCodec",
                              SHORT_PREFIX));

    // Create a wrapping format that is plugged into Lucy below.
    format = new FormatWrapper(gxyFormat);

    // Only models that AsterixModelKinds classes as DYNAMIC pass this filter, and only the
    // ModelObjectCodec below receives it.
    ILcdFilter dynamicFilter = AsterixModelKinds.filterFor(ModelKind.DYNAMIC);

    // Codecs for realtime models
    simulatorListener = new TrackModelFactory();
    // The same TrackModelFactory instance is registered as a service and handed to
    // TrajectoryModelCodec, and unplugFrom removes exactly this instance, so the field must not be
    // reassigned between plug and unplug.
    new ServiceRegistry(aServiceLookup).add(simulatorListener);
    realtimeCodecs = new ObjectCodec[]{
        new ModelObjectCodec(FULL_PREFIX + "realtime.ModelObjectCodec", dynamicFilter, SHORT_PREFIX),
        new TrackModelCodec(FULL_PREFIX + "realtime.TrackModelCodec", SHORT_PREFIX),
        new TrajectoryModelCodec(FULL_PREFIX + "realtime.SimulatorModelCodec", SHORT_PREFIX, aServiceLookup, simulatorListener),
    };
    CodecRegistry codecRegistry = aServiceLookup.getCodecRegistry();
    Arrays.stream(realtimeCodecs).forEach(codecRegistry::addCodec);

    // Set up the format
    format.plugInto(aServiceLookup);
    ActionUtil.insertAction(new SettingsAction(this, aServiceLookup), null, aServiceLookup.getUserInterfaceManager().getActionBar(), getPreferences());
  }

  AbstractLucyFormat getFormat(){
    return format.getFormat();
  }

  @Override
  public void unplugFrom(ServiceLookup aServiceLookup) {
    // Teardown runs in a different order from plugInto: the superclass first, then the format,
    // then the service and the codecs.
    super.unplugFrom(aServiceLookup);
    format.unplugFrom(aServiceLookup);
    new ServiceRegistry(aServiceLookup).remove(simulatorListener);
    CodecRegistry codecRegistry = aServiceLookup.getCodecRegistry();
    Arrays.stream(realtimeCodecs).forEach(codecRegistry::removeCodec);
  }

  private void loadClasses() {
    // pre-resolve some classes
    com.luciad.i.i.class.getName();
    TLcdASTERIXModelDecoder.class.getName();
    TLcdGXYContinuousLabelingAlgorithm.class.getName();
  }

  @Override
  protected PreferencesTool createPreferencesTool() {
    return new PreferencesTool(null,
                               getConfigPreferences(),
                               getConfigSourceName(),
                               getLongPrefix(),
                               getShortPrefix());
  }

  /**
   * Builds a fresh property set that holds only the config entries whose keys PrefixFilter
   * accepts. Keys are cast to String, so a non-String key throws ClassCastException.
   */
  private PropertySet getConfigPreferences() {
    try {
      PropertySet original = new PropertiesDecoder().decode(getConfigSourceName());
      PropertySet copy = new DefaultPropertySet();
      Iterator iterator = original.keyIterator();
      ILcdFilter filter = new PrefixFilter(this);
      while (iterator.hasNext()) {
        Object key = iterator.next();
        if (filter.accept((String) key)) {
          copy.put((String) key, original.get((String) key, null));
        }
      }
      return copy;
    } catch (IOException e) {
      LOGGER.error("Could not parse " + getConfigSourceName(), e);
      return null;
    }
  }
}
