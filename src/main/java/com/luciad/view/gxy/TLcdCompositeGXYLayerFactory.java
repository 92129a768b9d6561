package com.luciad.view.gxy;

import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Composite {@link ILcdGXYLayerFactory} which can be populated with other factories.
 * All populated factories are called in the order in which they were added until
 * one returns a layer. If all factories fail to create a layer, <code>null</code> is returned.
 */
public class TLcdCompositeGXYLayerFactory implements ILcdGXYLayerFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdCompositeGXYLayerFactory.class);

  private final List<ILcdGXYLayerFactory> factories = new ArrayList<ILcdGXYLayerFactory>();
  /**
   * Stays null when no iterable is given, and then only the fixed list is consulted.
   */
  private final Iterable<? extends ILcdGXYLayerFactory> factoryIterable;

  public TLcdCompositeGXYLayerFactory() {
    this((Iterable<? extends ILcdGXYLayerFactory>) null);
  }

  /**
   * Initializes the composite factory with a dynamic iterator over factories to consult. Can be <code>null</code>.
   * These are queried so long as populated factories fail to create their own layer successfully.
   *
   * @param aFactoryIterable an iterator over additional factories to consult
   */
  public TLcdCompositeGXYLayerFactory(Iterable<? extends ILcdGXYLayerFactory> aFactoryIterable) {
    factoryIterable = aFactoryIterable;
  }

  /**
   * Initializes the composite factory with some known factories.
   *
   * @param aFactories some factories to consult before any others
   */
  public TLcdCompositeGXYLayerFactory(ILcdGXYLayerFactory... aFactories) {
    // Chains with a null iterable, so only the factories given here are used.
    this((Iterable<? extends ILcdGXYLayerFactory>) null);
    factories.addAll(Arrays.asList(aFactories));
  }

  /**
   * Returns a view of the factories that are used by this composite.
   *
   * @return an unmodifiable list of the iterable's factories if one was given, otherwise the internal list of factories
   */
  public List<ILcdGXYLayerFactory> getFactories() {
    // When an iterable is present, only its factories are listed and the fixed list is left out.
    // Edits to the returned list then do nothing, because it is an unmodifiable snapshot.
    if (factoryIterable != null) {
      return Collections.unmodifiableList(CollectionUtils.toList(factoryIterable));
    } else {
      // Here the live internal list is returned, so callers can add factories that createGXYLayer
      // will use.
      return factories;
    }
  }

  @Override
  public ILcdGXYLayer createGXYLayer(ILcdModel aModel) {
    // The fixed factories always run first, in the order they were added, and the first non-null
    // layer wins.
    for (ILcdGXYLayerFactory factory : factories) {
      ILcdGXYLayer gxyLayer = factory.createGXYLayer(aModel);
      if (gxyLayer != null) {
        return gxyLayer;
      }
    }
    if (factoryIterable != null) {
      // The iterable is walked again on every call, so factories added to it later are seen.
      for (ILcdGXYLayerFactory factory : factoryIterable) {
        ILcdGXYLayer gxyLayer = factory.createGXYLayer(aModel);
        if (gxyLayer != null) {
          // The supplier runs only when debug logging is on, and it assumes the model has a
          // descriptor.
          LOGGER.debug(() -> {
            ILcdModelDescriptor modelDescriptor = aModel.getModelDescriptor();
            return "Created GXY layer for model [" + modelDescriptor.getSourceName() + " / "
                   + modelDescriptor.getDisplayName() + "] using " + factory;
          });
          return gxyLayer;
        }
      }
    }
    // Null means that no factory accepted the model. It is not an error.
    return null;
  }
}
