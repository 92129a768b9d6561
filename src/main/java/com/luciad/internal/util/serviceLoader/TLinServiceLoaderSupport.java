package com.luciad.internal.util.serviceLoader;

import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.TLcdServiceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.function.Predicate;

/**
 * Utility methods that support the service loading, using {@link TLcdServiceLoader}.
 */
public class TLinServiceLoaderSupport {

  /**
   * Logs under the service loader's class rather than this one, so failures show up with that
   * logger's settings.
   */
  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdServiceLoader.class);

  /**
   * Returns a list of instances that can be loaded via the Service Loader.
   *
   * @param aClass The class to retrieve implementations for
   * @return a list of instances that can be retrieved by the Service Loader
   */
  public static <T> List<T> loadClassesAsList(Class<T> aClass) {
    List<T> result = new ArrayList<>();
    // No predicate accepts every class, and no logger skips the report.
    loadClassesSFCT(result, aClass, null, null);
    return result;
  }

  /**
   * Gets the classes that can be loaded. If a predicate matches with a class name, the class will be appended to the set of results. Writes a report to the logger.
   * @param aResultSFCT         The collection that will contain the result
   * @param aClass              The super class of the classes that we want to obtain
   * @param aClassesPredicate   The predicate on the name of the classes to include
   * @param aLogger             The service loader information will be put here.
   */
  public static <T> void loadClassesSFCT(List<T> aResultSFCT, Class<T> aClass, Predicate<String> aClassesPredicate, ILcdLogger aLogger) {
    // A null predicate accepts every class name.
    Predicate<String> acceptPredicate = aClassesPredicate != null ? aClassesPredicate : aValue -> true;
    TLcdServiceLoader<T> classesViaServiceLoader = TLcdServiceLoader.getInstance(aClass);
    String baseMessage = "Available " + aClass + " implementations:";
    StringBuilder acceptStringBuilder = new StringBuilder(baseMessage + " (found with service loader)\n");
    StringBuilder excludeStringBuilder = new StringBuilder(baseMessage + " (excluded from service loader)\n");
    Iterator<T> services = classesViaServiceLoader.iterator();
    // The outer loop restarts iteration after a failed entry, so one broken service is logged and
    // skipped instead of stopping the whole load.
    while (true) {
      try {
        while (services.hasNext()) {
          T service = services.next();

          // The test runs on the concrete class name of the created instance, so excluded services
          // are still instantiated.
          boolean accepted = acceptPredicate.test(service.getClass().getName());
          if (accepted) {
            aResultSFCT.add(service);
          }
          appendClassName(accepted ? acceptStringBuilder : excludeStringBuilder, service);
        }
      } catch (ServiceConfigurationError e) {
        LOGGER.error("Service could not be instantiated: " + e.getMessage(), e);
        // Goes on with the same iterator, which resumes after the failing entry rather than
        // starting over.
        continue;
      }
      // Only reached once hasNext returns false without an error.
      break;
    }
    // Both reports are built in every case but written only when a logger is given.
    if (aLogger != null) {
      aLogger.debug(acceptStringBuilder.toString());
      aLogger.debug(excludeStringBuilder.toString());
    }
  }

  private static <T> void appendClassName(StringBuilder aStringBuilder, T aInstance) {
    aStringBuilder.append("\t").append(aInstance.getClass().getName()).append("\n");
  }

}
