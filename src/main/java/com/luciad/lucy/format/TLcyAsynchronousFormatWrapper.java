/*
 * Wraps a format so that the layer helpers it produces (layer factory, decoders, encoders,
 * workspace codecs, customizer panel factories, transfer handlers, style, type, paint hint, label
 * placement and height providers) are replaced by asynchronous counterparts that reach layers
 * through the asynchronous paint facade of the Lucy environment. Most create methods call the
 * super version and pass the result through morphArray, and most of them leave alone anything that
 * is already of the asynchronous type. The layer factory, the decoders and the layer workspace
 * codecs all share one layer filter. isGXYLayerOfFormat and the labeling algorithm provider run
 * their checks inside runnables handed to the paint facade.
 */
package com.luciad.lucy.format;

import com.luciad.lucy.datatransfer.ALcyLayerSelectionTransferHandler;
import com.luciad.lucy.gui.customizer.ILcyCustomizerPanelFactory;
import com.luciad.lucy.map.ILcyGXYLayerTypeProvider;
import com.luciad.lucy.map.ILcyLayerStyle;
import com.luciad.lucy.map.ILcyLayerStyleProvider;
import com.luciad.lucy.map.asynchronous.ILcyAsynchronousPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyAsynchronousLayerHeightProviderFactory;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerCustomizerPanelFactory;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerDecoder;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerEncoder;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerFactory;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerPaintHintProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerSelectionTransferHandler;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerTypeProvider;
import com.luciad.lucy.map.asynchronous.TLcyGXYAsynchronousLayerWorkspaceCodec;
import com.luciad.lucy.map.labeling.ILcyGXYLabelPlacementHintProvider;
import com.luciad.lucy.map.labeling.TLcyGXYLabelPlacementHint;
import com.luciad.lucy.workspace.ALcyWorkspaceObjectCodec;
import com.luciad.util.ILcdFilter;
import com.luciad.util.enumeration.ILcdMorphingFunction;
import com.luciad.util.height.ILcdLayerHeightProviderFactory;
import com.luciad.view.ILcdLayer;
import com.luciad.view.TLcdLabelIdentifier;
import com.luciad.view.gxy.ILcdGXYLayer;
import com.luciad.view.gxy.ILcdGXYLayerDecoder;
import com.luciad.view.gxy.ILcdGXYLayerEncoder;
import com.luciad.view.gxy.ILcdGXYLayerFactory;
import com.luciad.view.gxy.ILcdGXYLayerList;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerRunnable;
import com.luciad.view.gxy.asynchronous.ILcdGXYAsynchronousLayerWrapper;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelLabelingAlgorithmProvider;
import com.luciad.view.gxy.labeling.algorithm.ILcdGXYLabelingAlgorithm;

import java.lang.reflect.Array;

/**
 * An instance of this class wraps a concrete <code>ALcyFormat</code> instance.
 * By wrapping this way, all operations that require access to the ILcdGXYLayer
 * models are translated in order to be run on the thread that handles rendering.
 *
 */
public class TLcyAsynchronousFormatWrapper extends ALcyFormatWrapper {

  /**
   * Default layer filter, used when the constructor gets null: it accepts every object except an
   * ILcdGXYLayerList. With it, the asynchronous factory, decoders and layer workspace codecs
   * receive a filter that rejects layer lists and accepts everything else.
   */
  private static final ILcdFilter NON_LAYER_LIST_FILTER = new ILcdFilter() {
    public boolean accept(Object aObject) {
      return !(aObject instanceof ILcdGXYLayerList);
    }
  };

  /**
   * Never null once the constructor has run. The same instance is passed to the layer factory, to
   * every decoder wrapper and to every layer workspace codec wrapper.
   */
  private ILcdFilter layerFilter;

  /**
   * Creates an asynchronous format wrapper which wraps the given format
   */
  public TLcyAsynchronousFormatWrapper(ALcyFormat aFormat) {
    // Passing null selects NON_LAYER_LIST_FILTER in the two-argument constructor.
    this(aFormat, null);
  }


  /**
   * Creates an asynchronous format wrapper which wraps the given format
   * @param aFormat the format to wrap
   * @param aLayerFilter the layer filter. Can also be <code>null</code>. Then it will only filter out layer lists
   */
  public TLcyAsynchronousFormatWrapper(ALcyFormat aFormat, ILcdFilter aLayerFilter) {
    super(aFormat);
    layerFilter = aLayerFilter;
    // Replaces null here so that the wrappers created later never receive a null filter.
    if (layerFilter == null) {
      layerFilter = NON_LAYER_LIST_FILTER;
    }
  }

  /**
   * Builds the copy with the runtime component type of aSource, so a caller's cast such as
   * (ILcdGXYLayerDecoder[]) succeeds; a plain Object[] would throw ClassCastException at that
   * cast. A null source gives null, an empty source gives an empty array of the same type, and
   * aSource itself is not changed. Example: {d1, null} becomes {morph(d1), null}.
   */
  private Object[] morphArray(Object[] aSource, ILcdMorphingFunction aMorpher) {
    if (aSource != null) {
      Object[] copy = (Object[]) Array.newInstance(aSource.getClass().getComponentType(), aSource.length);
      for (int i = 0; i < aSource.length; i++) {
        // Null entries skip the morpher. Whatever the morpher returns must fit the source
        // component type, or the store throws ArrayStoreException.
        copy[i] = (aSource[i] == null ? null : aMorpher.morph(aSource[i]));
      }
      return copy;
    }
    return null;
  }

  @Override
  public boolean isGXYLayerOfFormat(final ILcdGXYLayer aGXYLayer) {
    // A one-element array lets the anonymous runnable hand back a value, because a captured local
    // must be effectively final.
    final boolean[] result = new boolean[1];
    // The runnable checks aSyncLayer, the layer supplied by the facade, not aGXYLayer. The value
    // read after the call stays false unless the runnable ran before invokeNowOnGXYLayer returned.
    getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeNowOnGXYLayer(aGXYLayer, new ILcdGXYAsynchronousLayerRunnable() {
      public void run(ILcdGXYLayer aSyncLayer) {
        result[0] = getFormat().isGXYLayerOfFormat(aSyncLayer);
      }
    });
    return result[0];
  }

  public ILcdGXYLayerFactory createGXYLayerFactory() {
    // A null factory from the wrapped format is returned as null, not wrapped.
    ILcdGXYLayerFactory lf = super.createGXYLayerFactory();
    if (lf != null) {
      lf = new TLcyGXYAsynchronousLayerFactory(getLucyEnv(), lf, layerFilter);
    }
    return lf;
  }

  public ILcdGXYLayerDecoder[] createGXYLayerDecoders() {
    // Unlike the other array methods, decoders are wrapped without an instanceof check. Each
    // wrapper receives layerFilter.
    return (ILcdGXYLayerDecoder[]) morphArray(super.createGXYLayerDecoders(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return new TLcyGXYAsynchronousLayerDecoder(getLucyEnv(), (ILcdGXYLayerDecoder) o, layerFilter);
      }
    });
  }

  public ILcdGXYLayerEncoder[] createGXYLayerEncoders() {
    return (ILcdGXYLayerEncoder[]) morphArray(super.createGXYLayerEncoders(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        // The instanceof check prevents double wrapping when the wrapped format already returns
        // asynchronous encoders, for example when this wrapper wraps another one of its kind.
        return (o instanceof TLcyGXYAsynchronousLayerEncoder) ? o : new TLcyGXYAsynchronousLayerEncoder(getLucyEnv(), (ILcdGXYLayerEncoder) o);
      }
    });
  }

  /**
   * This method and the four codec methods after it follow the same pattern. Each codec is wrapped
   * in a TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec unless it already is one.
   */
  protected ALcyWorkspaceObjectCodec[] createModelCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec) ? o : new TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  protected ALcyWorkspaceObjectCodec[] createModelEncoderCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelEncoderCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec) ? o : new TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  protected ALcyWorkspaceObjectCodec[] createModelMetaDataCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createModelMetaDataCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec) ? o : new TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  protected ALcyWorkspaceObjectCodec[] createGXYLayerCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createGXYLayerCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec) ? o : new TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  protected ALcyWorkspaceObjectCodec[] createDomainObjectCustomizerPanelWorkspaceCodecs() {
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createDomainObjectCustomizerPanelWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec) ? o : new TLcyGXYAsynchronousCustomizerPanelWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o);
      }
    });
  }

  @Override
  public ALcyWorkspaceObjectCodec[] createGXYLayerWorkspaceCodecs() {
    // Layer workspace codecs get their own wrapper type, and it is the only codec wrapper that
    // receives layerFilter.
    return (ALcyWorkspaceObjectCodec[]) morphArray(super.createGXYLayerWorkspaceCodecs(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerWorkspaceCodec) ?
               o : new TLcyGXYAsynchronousLayerWorkspaceCodec(getLucyEnv(), (ALcyWorkspaceObjectCodec) o, layerFilter);
      }
    });
  }

  public ILcyGXYLayerTypeProvider createGXYLayerTypeProvider() {
    ILcyGXYLayerTypeProvider lt = super.createGXYLayerTypeProvider();
    // Leaves null and already-asynchronous providers as they are.
    if (lt != null && !(lt instanceof TLcyGXYAsynchronousLayerTypeProvider)) {
      lt = new TLcyGXYAsynchronousLayerTypeProvider(getLucyEnv(), lt);
    }
    return lt;
  }

  public ILcyAsynchronousPaintHintProvider createAsynchronousPaintHintProvider() {
    ILcyAsynchronousPaintHintProvider ph = super.createAsynchronousPaintHintProvider();
    // The paint hint provider is wrapped whenever it is non-null, with no check for an existing
    // wrapper.
    if (ph != null) {
      ph = new TLcyGXYAsynchronousLayerPaintHintProvider(getLucyEnv(), ph);
    }
    return ph;
  }

  /**
   * This method and the three after it wrap every factory, including the model encoder, model and
   * domain object ones, in the same TLcyGXYAsynchronousLayerCustomizerPanelFactory type, unless
   * the factory already is one.
   */
  public ILcyCustomizerPanelFactory[] createGXYLayerCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphArray(super.createGXYLayerCustomizerPanelFactories(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerCustomizerPanelFactory) ?
               o : new TLcyGXYAsynchronousLayerCustomizerPanelFactory(getLucyEnv(), (ILcyCustomizerPanelFactory) o);
      }
    });
  }

  public ILcyCustomizerPanelFactory[] createModelEncoderCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphArray(super.createModelEncoderCustomizerPanelFactories(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerCustomizerPanelFactory) ?
               o : new TLcyGXYAsynchronousLayerCustomizerPanelFactory(getLucyEnv(), (ILcyCustomizerPanelFactory) o);
      }
    });
  }

  public ILcyCustomizerPanelFactory[] createModelCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphArray(super.createModelCustomizerPanelFactories(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerCustomizerPanelFactory) ?
               o : new TLcyGXYAsynchronousLayerCustomizerPanelFactory(getLucyEnv(), (ILcyCustomizerPanelFactory) o);
      }
    });
  }

  public ILcyCustomizerPanelFactory[] createDomainObjectCustomizerPanelFactories() {
    return (ILcyCustomizerPanelFactory[]) morphArray(super.createDomainObjectCustomizerPanelFactories(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerCustomizerPanelFactory) ?
               o : new TLcyGXYAsynchronousLayerCustomizerPanelFactory(getLucyEnv(), (ILcyCustomizerPanelFactory) o);
      }
    });
  }

  @Override
  protected ALcyLayerSelectionTransferHandler[] createGXYLayerSelectionTransferHandlers() {
    // Transfer handlers are wrapped unless they are already asynchronous handlers.
    return (ALcyLayerSelectionTransferHandler[]) morphArray(super.createGXYLayerSelectionTransferHandlers(), new ILcdMorphingFunction() {
      public Object morph(Object o) {
        return (o instanceof TLcyGXYAsynchronousLayerSelectionTransferHandler) ?
               o : new TLcyGXYAsynchronousLayerSelectionTransferHandler(getLucyEnv(), (ALcyLayerSelectionTransferHandler) o);
      }
    });
  }

  @Override
  protected ILcyLayerStyleProvider createGXYLayerStyleProvider() {
    ILcyLayerStyleProvider layer_style_provider = super.createGXYLayerStyleProvider();
    // With no style provider from the wrapped format there is nothing to wrap, so null is returned
    // as is.
    if (layer_style_provider == null) {
      return null;
    }
    // A final copy so that the anonymous provider below can capture it.
    final ILcyLayerStyleProvider finalLayer_style_provider = layer_style_provider;
    // Limits the asynchronous style provider to GXY layers this format recognises. Each test goes
    // through isGXYLayerOfFormat, so through the paint facade.
    final ILcdFilter layer_filter = new ILcdFilter() {
      @Override
      public boolean accept(Object aObject) {
        return aObject instanceof ILcdGXYLayer && isGXYLayerOfFormat((ILcdGXYLayer) aObject);
      }
    };

    return new ILcyLayerStyleProvider() {

      // Stays null until one of the four public methods first calls getLayerStyleProvider.
      private ILcyLayerStyleProvider cachedStyleProvider;

      @Override
      public ILcyLayerStyle getStyle(ILcdLayer aLayer) {
        return getLayerStyleProvider().getStyle(aLayer);
      }

      @Override
      public boolean canGetStyle(ILcdLayer aLayer) {
        return getLayerStyleProvider().canGetStyle(aLayer);
      }

      @Override
      public void applyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
        getLayerStyleProvider().applyStyle(aLayerStyle, aLayerSFCT);
      }

      @Override
      public boolean canApplyStyle(ILcyLayerStyle aLayerStyle, ILcdLayer aLayerSFCT) {
        return getLayerStyleProvider().canApplyStyle(aLayerStyle, aLayerSFCT);
      }

      // The facade provider is built on first use, not when createGXYLayerStyleProvider runs, so
      // getLucyEnv is only consulted once styles are actually requested. Later calls reuse the
      // cached instance.
      private ILcyLayerStyleProvider getLayerStyleProvider() {
        if (cachedStyleProvider == null) {
          cachedStyleProvider = getLucyEnv().getMapManager().getAsynchronousPaintFacade().createGXYAsynchronousLayerStyleProvider(finalLayer_style_provider, layer_filter);
        }
        return cachedStyleProvider;
      }
    };
  }

  @Override
  protected ILcyGXYLabelPlacementHintProvider createLabelPlacementHintProvider() {
    ILcyGXYLabelPlacementHintProvider provider = super.createLabelPlacementHintProvider();
    // Skips wrapping when the provider is null or already a LabelPlacementHintWrapper.
    if (provider != null && !(provider instanceof LabelPlacementHintWrapper)) {
      return new LabelPlacementHintWrapper(provider);
    }
    return provider;
  }

  @Override
  protected ILcdLayerHeightProviderFactory createLayerHeightProviderFactory() {
    ILcdLayerHeightProviderFactory layerHeightProviderFactory = super.createLayerHeightProviderFactory();
    // Wraps the factory unless it is null or already asynchronous. Note that this wrapper takes
    // the Lucy environment as its second argument.
    if (layerHeightProviderFactory != null && !(layerHeightProviderFactory instanceof TLcyAsynchronousLayerHeightProviderFactory)) {
      return new TLcyAsynchronousLayerHeightProviderFactory(layerHeightProviderFactory, getLucyEnv());
    }
    return layerHeightProviderFactory;
  }

  /**
   * Unwraps asynchronous layer wrappers before asking the wrapped provider. It then swaps the
   * hint's labeling algorithm provider for one bound to the unwrapped layer, and keeps the
   * obstacle provider and placement group unchanged.
   */
  private class LabelPlacementHintWrapper implements ILcyGXYLabelPlacementHintProvider {
    private final ILcyGXYLabelPlacementHintProvider wrappedProvider;

    private LabelPlacementHintWrapper(ILcyGXYLabelPlacementHintProvider aProvider) {
      wrappedProvider = aProvider;
    }

    @Override
    public TLcyGXYLabelPlacementHint getLabelPlacementHint(ILcdGXYLayer aGXYLayer) {
      // The wrapped provider and the algorithm provider below are both given the inner layer, not
      // the asynchronous wrapper.
      if (aGXYLayer instanceof ILcdGXYAsynchronousLayerWrapper) {
        aGXYLayer = ((ILcdGXYAsynchronousLayerWrapper) aGXYLayer).getGXYLayer();
      }
      TLcyGXYLabelPlacementHint hint = wrappedProvider.getLabelPlacementHint(aGXYLayer);
      if (hint == null) {
        return null;
      }
      ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> algorithm_provider = hint.getLabelingAlgorithmProvider();
      // A hint whose algorithm provider is null or already a MyLabelingAlgorithmProvider is
      // returned unchanged. This also avoids wrapping a provider twice.
      if (algorithm_provider != null && !(algorithm_provider instanceof MyLabelingAlgorithmProvider)) {
        return new TLcyGXYLabelPlacementHint(
            new MyLabelingAlgorithmProvider(algorithm_provider, aGXYLayer),
            hint.getLabelObstacleProvider(),
            hint.getLabelPlacementGroup()
        );
      } else {
        return hint;
      }
    }
  }

  /**
   * Serves labeling algorithms for a single inner layer. innerLayer is the unwrapped layer that
   * the wrapped provider was asked about.
   */
  private class MyLabelingAlgorithmProvider implements ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> {
    private ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> wrappedAlgorithmProvider;
    private ILcdGXYLayer innerLayer;

    private MyLabelingAlgorithmProvider(ILcdGXYLabelLabelingAlgorithmProvider<ILcdGXYLabelingAlgorithm> aProvider, ILcdGXYLayer aInnerLayer) {
      this.wrappedAlgorithmProvider = aProvider;
      this.innerLayer = aInnerLayer;
    }

    @Override
    public ILcdGXYLabelingAlgorithm getLabelingAlgorithm(final TLcdLabelIdentifier aLabel) {
      // An identity comparison: labels that already name the inner layer go straight to the
      // wrapped provider.
      if (aLabel.getLayer() == innerLayer) {
        return wrappedAlgorithmProvider.getLabelingAlgorithm(aLabel);
      } else {
        // Stays null if the wait is interrupted, so the method then returns null.
        final ILcdGXYLabelingAlgorithm[] result = new ILcdGXYLabelingAlgorithm[]{null};
        try {
          getLucyEnv().getMapManager().getAsynchronousPaintFacade().invokeAndWaitOnGXYLayer((ILcdGXYLayer) aLabel.getLayer(), new ILcdGXYAsynchronousLayerRunnable() {
            @Override
            public void run(ILcdGXYLayer aSafeGXYLayer) {
              // Rebuilds the identifier with innerLayer, keeping the domain object, label index
              // and sublabel index. The wrapped provider therefore sees the layer it was created
              // for rather than the layer the label came from.
              TLcdLabelIdentifier safe_identifier = new TLcdLabelIdentifier(innerLayer, aLabel.getDomainObject(), aLabel.getLabelIndex(), aLabel.getSubLabelIndex());
              result[0] = wrappedAlgorithmProvider.getLabelingAlgorithm(safe_identifier);
            }
          });
        } catch (InterruptedException e) {
          // Restores the interrupt flag that InterruptedException cleared, so code further up the
          // stack can still see it.
          Thread.currentThread().interrupt();
        }
        return result[0];
      }
    }
  }
}
