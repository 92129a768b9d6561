package com.luciad.lucy.format;

import com.luciad.internal.lucy.format.FormatFilters;
import com.luciad.internal.lucy.map.TLcyStyledSnappableGXYLayer;
import com.luciad.internal.lucy.map.LabelPriorityProvider;
import com.luciad.internal.lucy.util.TLinCheck;
import com.luciad.internal.lucy.workspace.ModelObjectIndexCodec;
import com.luciad.internal.lucy.workspace.ModelCodec;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousPaintHint;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.model.TLcyCompositeModelDecoder;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.properties.ALcyProperties;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYMultiLabelPriorityProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;
import com.luciad.view.gxy.labeling.algorithm.discrete.TLcdGXYLabelPainterLocationLabelingAlgorithm;

/**
 * Abstract superclass for ALcyFormat subclasses: this class provides
 * implementations for the getLucyEnv(), getLongPrefix(), getShortPrefix(),
 * getPropertyPrefix() and getProperties() methods, and default workspace codecs,
 * asynchronous paint hints and label placement hints.
 */
public abstract class ALcyGeneralFormat extends ALcyFormat {

  /**
   * All of these fields are final and set once in the constructor, so each getter below always
   * returns the value given at construction.
   */
  private final ILcyLucyEnv fLucyEnv;
  private final String longPrefix;
  private final String shortPrefix;
  private final ALcyProperties properties;

  /**
   * This field may differ from the short prefix. Property lookups for paint and label hints use
   * this field, while codec names use the long and short prefixes.
   */
  private final String propertyPrefix;

  /**
   * Creates a new ALcyFormat object with the given parent (environment), thereby
   * setting its long and short prefixes to the long and short classname
   * prefixes of the given class and its (ALcyProperties) properties object
   * to the given properties
   *
   * @param aLucyEnv the Lucy environment
   * @param aClass   the class to take the long and short prefixes from
   * @param aProperties the configuration properties for this object
   * @deprecated Use {@link #ALcyGeneralFormat(com.luciad.lucy.ILcyLucyEnv, String, String, com.luciad.lucy.util.properties.ALcyProperties)}
   */
  @SuppressWarnings({"UnusedDeclaration", "unchecked"})
  @Deprecated
  protected ALcyGeneralFormat(ILcyLucyEnv aLucyEnv, Class aClass, ALcyProperties aProperties) {
    // Both prefixes are derived from the class through ALcyTool, and the call then falls through
    // to the string-based constructor.
    this(aLucyEnv, ALcyTool.getLongPrefix(aClass), ALcyTool.getShortPrefix(aClass), aProperties);
  }

  /**
   * Creates a new ALcyFormat object with the given parent (environment),
   * long prefix and short prefix and the given properties.
   *
   * @param aLucyEnv the Lucy environment
   * @param aLongPrefix the long prefix which should be unique for the provided <pre>aLucyEnv</pre> environment
   * @param aShortPrefix the short prefix which should be unique for the provided <pre>aLucyEnv</pre> environment
   * @param aProperties the configuration properties for this object
   */
  protected ALcyGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                              ALcyProperties aProperties) {
    // When no property prefix is given, the short prefix is used, so properties are looked up
    // under the short prefix.
    this(aLucyEnv, aLongPrefix, aShortPrefix, aProperties, aShortPrefix);
  }

  /**
   * Creates a new ALcyFormat object with the given parent (environment),
   * long prefix and short prefix and the given properties.
   *
   * @param aLucyEnv the Lucy environment
   * @param aLongPrefix the long prefix which should be unique for the provided <pre>aLucyEnv</pre> environment
   * @param aShortPrefix the short prefix which should be unique for the provided <pre>aLucyEnv</pre> environment
   * @param aProperties the configuration properties for this object
   * @param aPropertyPrefix a prefix to use for retrieving properties.
   * Subclasses can use this prefix to have their own properties.
   * It is advised that subclasses also include the short prefix in the final value (in case of collisions)
   */
  protected ALcyGeneralFormat(ILcyLucyEnv aLucyEnv, String aLongPrefix, String aShortPrefix,
                              ALcyProperties aProperties, String aPropertyPrefix) {
    // This assignment happens before any checks, and aPropertyPrefix itself is never checked for
    // null.
    propertyPrefix = aPropertyPrefix;

    // Only the environment, the short prefix and the properties are checked here. aLongPrefix is
    // not checked, so a null long prefix is stored as given.
    TLinCheck.checkNotNull(aLucyEnv, "The Lucy backend should not be null");
    TLinCheck.checkNotNull(aShortPrefix, "The short prefix should not be null");
    TLinCheck.checkNotNull(aShortPrefix, "The short prefix should not be null");
    TLinCheck.checkNotNull(aProperties, "The ALcyProperties holding the configuration should not be null");

    fLucyEnv = aLucyEnv;
    longPrefix = aLongPrefix;
    shortPrefix = aShortPrefix;
    properties = aProperties;
  }

  /**
   * @return the environment of this object
   */
  @Override
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  @Override
  public String getLongPrefix() {
    return longPrefix;
  }

  @Override
  public String getShortPrefix() {
    return shortPrefix;
  }

  /**
   * Returns the prefix to use for property lookup.
   *
   * @return the prefix to use
   */
  public String getPropertyPrefix() {
    return propertyPrefix;
  }

  /**
   * Returns the properties used by this format. It will always return non-{@code null}.
   *
   * @return the properties used by this format
   */
  public ALcyProperties getProperties() {
    return properties;
  }

  @Override
  protected ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    // The hint is computed once, when the provider is created, so every layer gets the same hint
    // object. Property changes made after this call are not seen.
    final TLcyAsynchronousPaintHint paintHint = FormatFilters.asynchronousPaintHint(getProperties(),
                                                                                    getPropertyPrefix());
    return new ILcyAsynchronousPaintHintProvider() {
      @Override
      public TLcyAsynchronousPaintHint getAsynchronousPaintHint(ILcdLayer aLayer) {
        return paintHint;
      }
    };
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createModelWorkspaceCodecs() {
    // The composite decoder gathers this format's decoders so the model codec can restore models
    // from a workspace.
    TLcyCompositeModelDecoder decoder = new TLcyCompositeModelDecoder();
    ILcdModelDecoder[] decoders = getModelDecoders();
    // Null entries in the decoder array are skipped so that a format with unset slots still
    // produces a working codec. An empty array gives a composite with no decoders.
    for (int i = 0; i < decoders.length; i++) {
      ILcdModelDecoder decoder1 = decoders[i];
      if (decoder1 != null) {
        decoder.addModelDecoder(decoder1, null);
      }
    }
    // The codec name is the long prefix plus a fixed suffix, so two formats in the same
    // environment need distinct long prefixes to avoid name clashes.
    ModelCodec model = new ModelCodec(getLongPrefix() + "modelCodec", //NON-NLS
                                      createModelOfFormatFilter(),
                                      decoder,
                                      getShortPrefix());
    return new ALcyWorkspaceObjectCodec[]{model};
  }

  @Override
  protected ALcyWorkspaceObjectCodec[] createDomainObjectWorkspaceCodecs() {
    // This uses the same filter and short prefix as the model codec, so domain objects are indexed
    // only within models that this format owns.
    ModelObjectIndexCodec objectIndexCodec = new ModelObjectIndexCodec(getLongPrefix() + "modelObjectCodec", //NON-NLS
                                                                       createModelOfFormatFilter(),
                                                                       getShortPrefix());
    return new ALcyWorkspaceObjectCodec[]{objectIndexCodec};
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    // The group is read once, and every hint shares it.
    final String group = FormatFilters.labelPlacementGroup(getProperties(), getPropertyPrefix());
    return new ILcyGXYLabelPlacementHintProvider() {
      @Override
      public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
        // A new algorithm is made on each call, so each layer gets its own instance and priority
        // providers are never shared between layers.
        final TLcdGXYLabelPainterLocationLabelingAlgorithm algorithm = new TLcdGXYLabelPainterLocationLabelingAlgorithm();
        ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithmProvider = new ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm>() {
          @Override
          public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(TLcdLabelIdentifier aLabel) {
            return algorithm;
          }
        };

        if (aGXYLayer instanceof TLcyStyledSnappableGXYLayer) {
          // On a newly made algorithm this check always finds no provider, so styled snappable
          // layers always get one from LabelPriorityProvider.
          if (algorithm.getLabelPriorityProvider() == null) {
            ILcdGXYMultiLabelPriorityProvider priorityProvider = LabelPriorityProvider.forLayer(aGXYLayer);
            algorithm.setLabelPriorityProvider(priorityProvider);
          }
        }

        // The same algorithm is returned for every label of the layer.
        return new TLcyGXYLabelPlacementHint(algorithmProvider, null, group);
      }
    };
  }

}
