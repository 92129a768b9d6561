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
 * Abstract base class for imaging engine implementation factories.
 * <p/>
 * The {@link #loadFactories} method loads the imaging engine factories from a fixed list of class names;
 * factories whose class cannot be found are skipped.
 */
public abstract class ALinImagingEngineFactory {

  private static final ILcdLogger logger = TLcdLoggerFactory.getLogger(ALcdImagingEngine.class);

  /**
   * Descriptors are collected in this order, so the default descriptor comes from the earlier
   * factory. The second class is named only by string, so its absence shows up as a
   * ClassNotFoundException that is caught below.
   */
  private static final String[] factoryClassNames = {
      TLinImagingEngineJAIFactory.class.getName(),
      "com.luciad.internal.imaging.engine.opencl.TLinImagingEngineOpenCLFactory"
  };

  private static List<ALinImagingEngineFactory> factories;

  /**
   * Key for the cache setting in the <code>aProperties</code> parameter of
   * {@link #createImagingEngine(ALcdImagingEngine.Descriptor, java.util.Map)}.
   */
  public static final String KEY_CACHE = "cache";

  /**
   * Synchronized so the list is built only once. Later calls return the same unmodifiable list.
   * Factories that fail to load are skipped and never retried.
   */
  private synchronized static List<ALinImagingEngineFactory> loadFactories() {
    if (factories == null) {
      // This local shadows the static field, which is why the assignment below names the class.
      List<ALinImagingEngineFactory> factories = new ArrayList<ALinImagingEngineFactory>();
      for (String factoryName : factoryClassNames) {
        try {
          Class<?> loadedClass = Class.forName(factoryName);
          // asSubclass throws ClassCastException for a class that does not extend
          // ALinImagingEngineFactory. It is caught and logged below.
          Class<? extends ALinImagingEngineFactory> factoryClass = loadedClass.asSubclass(ALinImagingEngineFactory.class);
          ALinImagingEngineFactory factory = factoryClass.newInstance();
          factories.add(factory);

        } catch (ClassNotFoundException e) {
          // Not an error, could be that a referenced class is not present
          logger.info("Could not load imaging engine factory '" + factoryName + "'");
        } catch (InstantiationException | IllegalAccessException e) {
          logger.warn("Could not create instance of imaging engine factory '" + factoryName + "'", e);
        } catch (ClassCastException e) {
          logger.warn("Internal imaging engine factory error in '" + factoryName + "'", e);
        }
      }

      ALinImagingEngineFactory.factories = Collections.unmodifiableList(factories);
    }
    return factories;
  }

  /**
   * Returns a descriptor for every <code>ALcdImagingEngine</code> implementation of the loaded factories.
   * @return a list of available engine descriptors.
   */
  public static Collection<ALcdImagingEngine.Descriptor> getAllEngineDescriptors() {
    // Builds a fresh mutable list on each call, so callers can change it without touching the
    // cached factories.
    ArrayList<ALcdImagingEngine.Descriptor> descriptors = new ArrayList<ALcdImagingEngine.Descriptor>();
    for (ALinImagingEngineFactory f : loadFactories()) {
      descriptors.addAll(f.getEngineDescriptors());
    }
    return descriptors;
  }

  /**
   * Creates an imaging engine implementation based on the passed engine descriptor.
   * @param aDescriptor The engine descriptor.
   * @return A new engine instance.
   */
  public static ALcdImagingEngine createImagingEngine(ALcdImagingEngine.Descriptor aDescriptor) {
    return createImagingEngine(aDescriptor, new HashMap<String, Object>());
  }

  /**
   * Creates an imaging engine implementation based on the passed engine descriptor.
   * Optionally, some properties can be defined to influence aspects of the implementation.
   * @param aDescriptor The engine descriptor.
   * @param aProperties Optional properties.
   * @return A new engine instance.
   */
  public static ALcdImagingEngine createImagingEngine(ALcdImagingEngine.Descriptor aDescriptor, Map<String, Object> aProperties) {
    // Throws ClassCastException for a descriptor that does not derive from
    // ALinImagingEngineDescriptor.
    return ((ALinImagingEngineDescriptor) aDescriptor).createImagingEngine(aProperties);
  }

  /**
   * Returns a list of the engine descriptors supported by this imaging engine implementation factory.
   * @return a list of available engine descriptors.
   */
  public abstract Collection<ALcdImagingEngine.Descriptor> getEngineDescriptors();

  /**
   * Returns the first hardware accelerated engine descriptor, or else the first available one.
   * @return the default engine descriptor
   */
  public static ALcdImagingEngine.Descriptor getDefaultEngineDescriptor() {
    // Prefer a hardware accelerated imaging engine
    for (ALcdImagingEngine.Descriptor d : ALinImagingEngineFactory.getAllEngineDescriptors()) {
      if (d.isHWAccelerated()) {
        return d;
      }
    }
    // Throws NoSuchElementException when no loaded factory supplies any descriptor.
    return getAllEngineDescriptors().iterator().next();
  }
}
