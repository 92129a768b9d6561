package com.luciad.lucy.format;

import static com.luciad.internal.lucy.util.ArgumentChecks.checkPresent;

import com.luciad.internal.lucy.format.ExportFilter;
import com.luciad.internal.lucy.codec.DomainObjectCodec;
import com.luciad.internal.lucy.codec.SourceModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHint;
import com.luciad.lucy.map.asynchronous.AsynchronousPaintHintProvider;
import com.luciad.lucy.map.labeling.LabelPlacementHint;
import com.luciad.lucy.map.labeling.LabelPlacementSource;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.AbstractLucyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;

/**
 * Base class for formats. It provides easy access to some
 * variables like {@code ILcyLucyEnv}, the properties and all prefixes.
 */
public abstract class PrefixedFormat extends com.luciad.lucy.format.ALcyFormat {

  private final ILcyLucyEnv lucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  private final ALcyProperties properties;
  private final String propertyPrefix;

  /**
   * Creates a PrefixedFormat.
   *
   * @param aLucyEnv           the Lucy back-end
   * @param aClass             the class that can be used to get a package or uid
   * @param aProperties        the ALcyProperties holding the configuration
   * @deprecated use one of the other constructors instead ({@link #PrefixedFormat(ILcyLucyEnv, String, String, ALcyProperties)}
   * or {@link #PrefixedFormat(ILcyLucyEnv, String, String, ALcyProperties, String)}.
   */
  @Deprecated
  protected PrefixedFormat(ILcyLucyEnv aLucyEnv, Class aClass, ALcyProperties aProperties) {
    // Derives both prefixes from the class. The four-argument constructor then sets the property
    // prefix to the short prefix.
    this(aLucyEnv, AbstractLucyTool.getLongPrefix(aClass), AbstractLucyTool.getShortPrefix(aClass), aProperties);
  }

  /**
   * Creates a PrefixedFormat with the property prefix equal to the short prefix.
   *
   * @param aLucyEnv      the Lucy back-end.
   * @param aLongPrefix   the long prefix. See {@link #getLongPrefix()}.
   * @param aShortPrefix  the short prefix. See {@link #getShortPrefix()}.
   * @param aProperties   the ALcyProperties holding the configuration.
   */
  protected PrefixedFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties) {
   // The property prefix defaults to the short prefix. Properties are then read with keys built
   // from that prefix.
   this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  /**
   * Creates a PrefixedFormat with the given property prefix. The property prefix
   * is the prefix that will be used to construct the property key when reading
   * the properties of this format. It defaults to the short prefix.
   *
   * @param aLucyEnv         the Lucy back-end.
   * @param aLongPrefix      the long prefix. See {@link #getLongPrefix()}.
   * @param aShortPrefix     the short prefix. See {@link #getShortPrefix()}.
   * @param aProperties      the ALcyProperties holding the configuration.
   * @param aPropertyPrefix  the prefix that will be used to read the properties of this format.
   */
  protected PrefixedFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix, ALcyProperties aProperties, String aPropertyPrefix) {
    // Assigned before the checks. If a check throws, the half-built object is never returned.
    propertyPrefix = aPropertyPrefix;

    // Null is rejected for the environment, short prefix, property prefix and properties.
    checkPresent(aLucyEnv, "The Lucy backend should not be null");
    checkPresent(aShortPrefix, "The short prefix should not be null");
    checkPresent(aPropertyPrefix, "The property prefix should not be null");
    checkPresent(aProperties, "The ALcyProperties holding the configuration should not be null");

    lucyEnv = aLucyEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    properties = aProperties;
  }

  public ILcyLucyEnv getLucyEnv() {
    return lucyEnv;
  }

  /**
   * Returns the long prefix string that can be used to create unique names.
   *
   * @return The long prefix string.
   */
  public String getLongPrefix() {
    return longPrefix;
  }

  /**
   * Returns the short prefix string that can be used to create unique names.
   *
   * @return The short prefix string.
   */
  public String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the property prefix. This is the prefix that will be used
   * when reading the properties of this format.
   * Defaults to the short prefix.
   *
   * @return The property prefix.
   */
  public String getPropertyPrefix() {
    return propertyPrefix;
  }

  /**
   * Returns the {@link ALcyProperties} instance used for configuration
   * of the format.
   *
   * @return ALcyProperties.
   */
  public ALcyProperties getProperties() {
    return properties;
  }
  @Override
  protected AsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // The hint is read once, when the provider is created. Every layer then receives that same
    // instance, so property changes made later are not picked up.
    final AsynchronousPaintHint asynchronousPaintHint = ExportFilter.createAsynchronousSettings(
        getProperties(), getPropertyPrefix()
    );
    return layer -> asynchronousPaintHint;
  }

  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // Null entries from getModelDecoders are skipped, so the composite decoder holds only real
    // decoders.
    TLcyCompositeModelDecoder composite = new TLcyCompositeModelDecoder();
    for (ILcdModelDecoder decoder : getModelDecoders()) {
      if (decoder != null) {
        composite.addDecoder(decoder, null);
      }
    }
    // Exactly one codec is returned. Its name joins the long prefix and a suffix, for example
    // "abc." gives "abc.modelCodec". The model-of-format filter limits it to this format's models.
    return new ALcyWorkspaceObjectCodec[]{
        new SourceModelCodec(
            getLongPrefix() + "modelCodec",
            createModelOfFormatFilter(),
            composite,
            getShortPrefix()
        )
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // The suffix differs from the model codec's, for example "abc.modelObjectCodec" next to
    // "abc.modelCodec", so the two names never collide.
    return new ALcyWorkspaceObjectCodec[]{
        new DomainObjectCodec(
            getLongPrefix() + "modelObjectCodec",
            createModelOfFormatFilter(),
            getShortPrefix()
        )};
  }

  @Override
  protected LabelPlacementSource createLabelPlacementHintProvider() {
    // The placement group is read once. Each layer gets a new LabelPlacementHint with a null first
    // argument and that same group.
    final String placementGroup = ExportFilter.readLabelPlacementGroup(getProperties(), getPropertyPrefix());
    return layer -> new LabelPlacementHint(null, placementGroup);
  }

}
