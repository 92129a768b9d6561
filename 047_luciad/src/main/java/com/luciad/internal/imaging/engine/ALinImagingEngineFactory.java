package com.luciad.internal.imaging.engine;

import com.luciad.imaging.EngineDescriptor;
import com.luciad.imaging.ImagingEngine;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAIFactory;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Factory class that allows you to create an image engine.
 */
public abstract class ALinImagingEngineFactory {

  private static final Logger LOGGER = LoggerFactory.getLogger(ImagingEngine.class);

  // Factories are loaded by class name; the ones that cannot be found are skipped
  private static final String[] FACTORY_CLASS_NAMES = new String[]{
      TLinImagingEngineJAIFactory.class.getName(),
      "com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory"
  };

  private static List<ALinImagingEngineFactory> factories;
  /**
   * Name of the cache to be used for the imaging engine
   */
  public static final String CACHE_NAME = "cache";

  /**
   * Runs once per class: the first caller fills the list under the class lock, and later callers
   * get the same unmodifiable list.
   */
  private synchronized static List<ALinImagingEngineFactory> loadFactories() {
    if (ALinImagingEngineFactory.factories == null) {
      List<ALinImagingEngineFactory> factories = new ArrayList<ALinImagingEngineFactory>();

      for (String factoryName : FACTORY_CLASS_NAMES) {
        try {
          // A missing class is logged at info level and skipped, so the list can come out shorter
          // than FACTORY_CLASS_NAMES, or empty.
          Class<?> factoryClass = Class.forName(factoryName);
          factories.add(factoryClass.asSubclass(ALinImagingEngineFactory.class).newInstance());
        } catch (ClassNotFoundException e) {
          LOGGER.info("Could not load imaging engine factory '" + factoryName + "'");
        } catch (InstantiationException | IllegalAccessException e) {
          LOGGER.warn("Could not create instance of imaging engine factory '" + factoryName + "'", e);
        } catch (ClassCastException e) {
          LOGGER.warn("Internal imaging engine factory error in '" + factoryName + "'", e);
        }
      }

      // Assigned only after every name has been tried, so another thread never sees a half-built
      // list.
      ALinImagingEngineFactory.factories = Collections.unmodifiableList(factories);
    }
    return ALinImagingEngineFactory.factories;
  }

  /**
   * Lists all engine types for which an engine descriptor can be retrieved.
   *
   * @return a collection of all valid engine types.
   */
  public static Collection<EngineDescriptor> getAllDescriptors() {
    // Descriptors come back in FACTORY_CLASS_NAMES order, so the JAI descriptors come before any
    // from the second factory.
    ArrayList<EngineDescriptor> allDescriptors = new ArrayList<EngineDescriptor>();
    for (ALinImagingEngineFactory imagingEngineFactory : loadFactories()) {
      allDescriptors.addAll(imagingEngineFactory.listDescriptors());
    }

    return allDescriptors;
  }

  /**
   * Return the descriptor for the default engine type.
   *
   * @return a descriptor describing the engine type.
   */
  public static EngineDescriptor getDefaultDescriptor() {
    // The first descriptor marked preferred wins, even if a later one is also preferred.
    for (EngineDescriptor descriptor : ALinImagingEngineFactory.getAllDescriptors()) {
      if (descriptor.isPreferred()) {
        return descriptor;
      }
    }

    // With no preferred descriptor the first one listed is used; if no factory loaded, next()
    // throws NoSuchElementException.
    return ALinImagingEngineFactory.getAllDescriptors().iterator().next();
  }

  /**
   * Creates an instance of {@link ImagingEngine}s with default settings.
   *
   * @param imagingEngineDescriptor the type of engine to create.
   */
  public static ImagingEngine createDefaultEngine(EngineDescriptor imagingEngineDescriptor) {
    return createEngine(imagingEngineDescriptor, new HashMap<String, Object>());
  }

  /**
   * Creates an instance of {@link ImagingEngine}s.
   * The engine instance is customized by setting special properties on the engine.
   *
   * @param imagingEngineDescriptor the type of engine.
   * @param properties              the properties are set on the engine instance. In such a way the behavior
   *                                of the engine can be changed.
   * @return an instance of {@link ImagingEngine}.
   */
  public static ImagingEngine createEngine(EngineDescriptor imagingEngineDescriptor, Map<String, Object> properties) {
    // Every descriptor passed here must be an ImagingEngineDescriptor, or the cast throws
    // ClassCastException.
    return ((ImagingEngineDescriptor) imagingEngineDescriptor).createImagingEngine(properties);
  }

  /**
   * Lists all engine types for which an engine descriptor can be retrieved.
   *
   * @return a collection of valid engine types
   */
  public abstract Collection<EngineDescriptor> listDescriptors();

}
