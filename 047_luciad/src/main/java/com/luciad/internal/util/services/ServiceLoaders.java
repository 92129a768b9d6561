package com.luciad.internal.util.services;

import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.TLcdServiceLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;
import java.util.function.Predicate;
import java.util.regex.Pattern;

/**
 * Utility methods to load {@link TLcdServiceLoader services} and filter them based on their class name.
 */
public class ServiceLoaders {
  /**
   * Logs under the TLcdServiceLoader category, so instantiation errors appear alongside the
   * loader's own messages rather than under this class.
   */
  private final static Logger logger = LoggerFactory.getLogger( TLcdServiceLoader.class );

  /**
   * Static utility holder; never instantiated.
   */
  private ServiceLoaders() {
  }

  /**
   * Loads all services without any filters.
   *
   * @param aServiceClass the loaded services' class.
   * @param <T> the loaded services' class.
   * @return all available services, without any filters.
   */
  public static <T> List<T> loadAll( Class<T> aServiceClass ) {
    List<T> results = new ArrayList<>();
    // A null predicate makes loadServices accept every class name, so nothing is filtered out.
    loadServices( results, aServiceClass, (Predicate<String>) null, null );
    return results;
  }

  /**
   * Loads all available services (with class or subclass aServiceClass) and puts them in aResultList.
   * For each service, the fully qualified class name is used to check whether that service should be
   * included or not, based on the include/exclude patterns.
   *
   * @param aResultList  list that should contain the selected services
   * @param aServiceClass service provider class
   * @param aClassNamePredicate predicate checking whether the service should be kept, based on its class name
   * @param aLogger optional logger that will receive information on all services (loaded or not) for debugging purposes. May be {@code null}.
   * @param <T> the service provider class
   */
  public static <T> void loadServices( List<T> aResultList,
                                       Class<T> aServiceClass,
                                       Predicate<String> aClassNamePredicate,
                                       Logger aLogger ) {
    // helper predicate to check if a service will be added to the result or not
    Predicate<String> acceptChecker = (aClassNamePredicate != null) ? aClassNamePredicate : aClassName -> true;

    TLcdServiceLoader<T> loader = TLcdServiceLoader.getInstance( aServiceClass );
    StringBuilder successList = new StringBuilder( "Available " + aServiceClass + " implementations: (found with service loader)\n" );
    StringBuilder failedList = new StringBuilder( "Available " + aServiceClass + " implementations: (excluded from service loader)\n" );
    Iterator<T> it = loader.iterator();
    // hasNext and next both sit inside the try because either can throw ServiceConfigurationError
    // for a broken provider; catching it logs that one provider and keeps iterating over the rest.
    while ( true ) {
      try {
        if ( !it.hasNext() ) {
          break;
        }
        T service = it.next();
        // Filtering uses the concrete class name of the instantiated service, so a service is
        // created even when it is then excluded.
        boolean acceptService = acceptChecker.test( service.getClass().getName() );
        if ( acceptService ) {
          aResultList.add( service );
        }
        // Rejected services are still listed, in the excluded section, so the debug output shows
        // everything the loader found.
        StringBuilder list = acceptService ? successList : failedList;
        appendName( list, service );
      }
      catch ( ServiceConfigurationError e ) {
        logger.error( "Service could not be instantiated: " + e.getMessage(), e );
      }
    }
    // Both summaries are built even without a logger; they are only emitted when aLogger is
    // non-null.
    if ( aLogger != null ) {
      aLogger.debug( successList.toString() );
      aLogger.debug( failedList.toString() );
    }
  }

  /**
   * Same behaviour as {@link #loadServices(List, Class, Predicate, Logger)}, but using a single aExcludePattern
   * to exclude some service implementations, instead of a more elaborate aClassNamePredicate.
   */
  public static <T> void loadServices( List<T> aResultList,
                                       Class<T> aServiceClass,
                                       String aExcludePattern,
                                       Logger aLogger ) {
    // A null pattern yields a null predicate, which means no exclusions.
    loadServices( aResultList, aServiceClass, excludingPattern( aExcludePattern ), aLogger );
  }

  private static <T> void appendName( StringBuilder aStringBuilder, T aService ) {
    aStringBuilder.append( "\t" ).append( aService.getClass().getName() ).append( "\n" );
  }

  /**
   * Returns a predicate that rejects class names fully matching aExcludePattern, or null when the
   * pattern is null. An invalid regex throws PatternSyntaxException here.
   */
  public static Predicate<String> excludingPattern( String aExcludePattern ) {
    if ( aExcludePattern != null ) {
      Pattern pattern = Pattern.compile( aExcludePattern );
      // The pattern must match the whole name, not a substring; for example "com\.foo\..*"
      // excludes com.foo.Bar but "foo" excludes nothing.
      return new PatternPredicate( pattern ).negate();
    }
    return null;
  }
}
