/*
 * Loads a fixed set of imaging engine factories by class name through reflection, caches them for
 * the whole process, and merges their descriptors into one collection. Engines are built by
 * casting a descriptor to ALinImagingEngineDescriptor and delegating to it, so only descriptors
 * from these factories work. The default descriptor is picked by scanning the merged descriptors
 * in factory order.
 */
package com.luciad.internal.imaging.engine;

import com.luciad.imaging.ALcdImagingEngine;
import com.luciad.internal.imaging.engine.jai.TLinImagingEngineJAIFactory;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Abstract factory class to create and list {@link ALcdImagingEngine.Descriptor} and corresponding
 * {@link ALcdImagingEngine}s.
 */
public abstract class ALinImagingEngineFactory {
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);
  /**
   * The order here sets the order of factories, and so of descriptors and of the default choice.
   */
  private static final String[] engineFactoryClassNames = new String[]{
      TLinImagingEngineJAIFactory.class.getName(),
      "com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory"
  };
  /**
   * Stays null until the first loadEngineFactories call, which runs under the class lock.
   */
  private static List<ALinImagingEngineFactory> engineFactories;


  // Loads the known factories once; factories that cannot be loaded or created are skipped
  private static synchronized List<ALinImagingEngineFactory> loadEngineFactories() {
    if (engineFactories == null) {
      List<ALinImagingEngineFactory> factories = new ArrayList<ALinImagingEngineFactory>();
      for (String factoryName : engineFactoryClassNames) {
        try {
          Class<?> loadedClass = Class.forName(factoryName);
          // asSubclass throws ClassCastException when the loaded class does not extend this type,
          // which is caught below.
          Class<? extends ALinImagingEngineFactory> factoryClass = loadedClass.asSubclass(ALinImagingEngineFactory.class);
          ALinImagingEngineFactory factory = factoryClass.newInstance();
          factories.add(factory);
        } catch (ClassNotFoundException e) {
          LOGGER.info("Could not load imaging engine factory '" + factoryName + "'");
        } catch (InstantiationException | IllegalAccessException e) {
          LOGGER.warn("Could not create instance of imaging engine factory '" + factoryName + "'", e);
        } catch (ClassCastException e) {
          LOGGER.warn("Internal imaging engine factory error in '" + factoryName + "'", e);
        }
      }
      // The list, including any skipped factories, is cached for good, so a failed load is never
      // retried.
      engineFactories = Collections.unmodifiableList(factories);
    }
    return engineFactories;
  }

  // Only registered factories will provide engine descriptors
  public static Collection<ALcdImagingEngine.Descriptor> getAllEngineDescriptors() {
    // A new list is built on each call, so descriptors are re-queried from every factory each
    // time.
    ArrayList<ALcdImagingEngine.Descriptor> d = new ArrayList<ALcdImagingEngine.Descriptor>();
    for (ALinImagingEngineFactory f : loadEngineFactories()) {
      d.addAll(f.getEngineDescriptors());
    }
    return d;
  }

  public static ALcdImagingEngine createImagingEngine(ALcdImagingEngine.Descriptor aDescriptor) {
    return createImagingEngine(aDescriptor, new HashMap<String, Object>());
  }

  public static ALcdImagingEngine createImagingEngine(ALcdImagingEngine.Descriptor aDescriptor, Map<String, Object> aProperties) {
    // Throws ClassCastException for a descriptor that is not an ALinImagingEngineDescriptor.
    return ((ALinImagingEngineDescriptor) aDescriptor).createImagingEngine(aProperties);
  }

  /**
   * List all imaging engines that this factory supports.
   *
   * @return A list of descriptors
   */
  public abstract Collection<ALcdImagingEngine.Descriptor> getEngineDescriptors();

  // Prefers a hardware accelerated engine, else the first one available
  public static ALcdImagingEngine.Descriptor getDefaultEngineDescriptor() {
    for (ALcdImagingEngine.Descriptor d : getAllEngineDescriptors()) {
      if (d.isHWAccelerated()) {
        return d;
      }
    }
    // Throws NoSuchElementException when no factory supplies any descriptor.
    return getAllEngineDescriptors().iterator().next();
  }
}
