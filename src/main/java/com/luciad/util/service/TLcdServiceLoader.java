package com.luciad.util.service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.ServiceConfigurationError;

/**
 * <p>
 * A simple service-provider loading facility.
 * </p>
 * <p/>
 * <p>
 * A <i>service</i> is a well-known set of interfaces and (usually abstract)
 * classes. A <i>service provider</i> is a specific implementation of a
 * service. The classes in a provider typically implement the interfaces
 * and subclass the classes defined in the service itself.
 * </p>
 * <p/>
 * <p>
 * For the purpose of loading, a service is represented by a single type,
 * that is, a single interface or abstract class. A provider of a given service
 * contains one or more concrete classes that extend this <i>service
 * type</i>. The only requirement enforced by this facility on the provider
 * classes is that they must have a zero-argument constructor so that they
 * may be instantiated during loading, and that they carry the
 * {@link LcdService} annotation.
 * </p>
 * <p/>
 * <p>
 * A service provider is identified by placing a provider-configuration file in
 * the resource directory <tt>META-INF/services</tt>. The file's name is the
 * fully-qualified binary name of the service's type.
 * The file contains a list of fully-qualified binary names of concrete
 * provider classes, one per line.  Space and tab characters surrounding each
 * name, as well as blank lines, are ignored.  The comment character is
 * <tt>'#'</tt> (<tt>'&#92;u0023'</tt>, <font size="-1">NUMBER SIGN</font>);
 * on each line all characters following the first comment character are
 * ignored.  If a provider class is mentioned more than once in that list, then
 * it is loaded only one time.
 * </p>
 * <p/>
 * <p>
 * The providers are instantiated in the order of their {@link LcdService#priority() priority};
 * providers with equal priority are ordered by class name.
 * </p>
 * <p>
 * For example, suppose the <tt>com.luciad.demo.sir.SirModelDecoderProducer</tt>
 * type is a service type and
 * the <tt>com.luciad.demo.sir.LcdModelDecoderProducer2</tt> class is a provider of
 * this service.  Then the jar file containing <tt>LcdModelDecoderProducer2</tt> should
 * contain a text file named
 * <blockquote><pre>
 * META-INF/services/com.luciad.demo.sir.SirModelDecoderProducer</pre></blockquote>
 * whose contents contain the line:
 * <blockquote><pre>
 * com.luciad.demo.sir.LcdModelDecoderProducer2</pre></blockquote>
 * </p>
 * <p/>
 * <p>
 * Errors while reading configuration files, loading provider classes or
 * instantiating providers are reported as a {@link ServiceConfigurationError}.
 * </p>
 */

public class TLcdServiceLoader<S> implements Iterable<S> {

  private final Class<S> serviceClass;
  /**
   * Instantiated providers keyed by class name, in instantiation order. All threads' iterators
   * share this map, so later iterations reuse these instances rather than creating new ones.
   */
  private final Map<String, S> providers = Collections.synchronizedMap(new LinkedHashMap<>());
  /**
   * Each thread gets its own lazy ProviderIterator, created on first use and kept for the life of
   * the thread. Later iterator() calls on that thread continue it rather than restart it, so once
   * it is exhausted only cached providers are returned.
   */
  private ThreadLocal<ProviderIterator<S>> perThreadIterators = new ThreadLocal<ProviderIterator<S>>() {
    @Override
    protected ProviderIterator<S> initialValue() {
      return createProviderIterator();
    }

    protected ProviderIterator<S> createProviderIterator() {
      return new ProviderIterator<>(serviceClass, providers);
    }
  };

  private TLcdServiceLoader(Class<S> aService) {
    serviceClass = aService;
  }

  /**
   * Always throws. Callers depend on this to stop; for example, loadProviderClass never reaches
   * the subtype check with a null class.
   */
  private static void fail(Class service, String msg, Throwable cause) throws ServiceConfigurationError {
    throw new ServiceConfigurationError(service.getName() + ": " + msg,
                                        cause);
  }

  private static void failWithMessage(Class service, String msg) throws ServiceConfigurationError {
    throw new ServiceConfigurationError(service.getName() + ": " + msg);
  }

  private static void failAt(Class service, URL u, int line, String msg) throws ServiceConfigurationError {
    failWithMessage(service, u + ":" + line + ": " + msg);
  }

  // Parses a single line of a provider-configuration file, ignoring comments and surrounding whitespace.
  // Names of providers that were already loaded or already listed are skipped.
  private static <S> int readConfigLine(Class<S> service, URL u, BufferedReader r, int lc, Map<String, S> aProviders, List<String> names) throws IOException, ServiceConfigurationError {
    // Returns -1 at end of stream, otherwise the next line number. For example, "  com.x.Impl  #
    // note" read as line 3 adds "com.x.Impl" and returns 4.
    String ln = r.readLine();
    if (ln == null) {
      return -1;
    }
    int ci = ln.indexOf('#');
    if (ci >= 0) {
      ln = ln.substring(0, ci);
    }
    ln = ln.trim();
    int n = ln.length();
    if (n != 0) {
      // Whitespace left inside the name after trimming means more than one token on the line,
      // which is rejected.
      if (ln.indexOf(' ') >= 0 || ln.indexOf('\t') >= 0) {
        failAt(service, u, lc, "Illegal configuration-file syntax");
      }
      int cp = ln.codePointAt(0);
      if (!Character.isJavaIdentifierStart(cp)) {
        failAt(service, u, lc, "Illegal provider-class name: " + ln);
      }
      // Steps by code point so a supplementary character is checked as one unit; only identifier
      // characters and dots are accepted.
      for (int i = Character.charCount(cp); i < n; i += Character.charCount(cp)) {
        cp = ln.codePointAt(i);
        if (!Character.isJavaIdentifierPart(cp) && (cp != '.')) {
          failAt(service, u, lc, "Illegal provider-class name: " + ln);
        }
      }
      // Skips names that are already instantiated, since iterator() serves those from the cache.
      // Also skips names listed earlier in this file or in another file.
      if (!aProviders.containsKey(ln) && !names.contains(ln)) {
        names.add(ln);
      }
    }
    return lc + 1;
  }

  // Collects the provider names from all given configuration files and sorts them by priority.
  private static <S> Iterator<String> collectProviderNames(Class<S> aService, ClassLoader aLoader, Enumeration<URL> aURLs, Map<String, S> aProviders) {
    //  <code>names</code> contains the names of all provider classes
    //  mentioned in provider-configuration files.  This list is built
    //  incrementally, so that the same provider is not mentioned more than
    //  once.
    ArrayList<String> names = new ArrayList<>();
    while (aURLs.hasMoreElements()) {
      URL url = aURLs.nextElement();
      readConfigFile(aService, url, aProviders, names);
    }

    HashMap<String, Integer> priorities = new HashMap<>();
    // Every listed class is loaded here before any is instantiated. One missing, non-subtype or
    // unannotated provider therefore fails the whole iteration, not just that entry.
    resolvePriorities(names, aService, aLoader, priorities);
    sortByPriority(names, priorities);

    return names.iterator();
  }

  private static void resolvePriorities(List<String> aNames, Class<?> aService, ClassLoader aLoader, Map<String, Integer> aPriorities) {
    for (String name : aNames) {
      Class<?> clazz = loadProviderClass(name, aService, aLoader);
      LcdService serviceAnnotation = clazz.getAnnotation(LcdService.class);
      if (serviceAnnotation == null) {
        String msg = "No LcdService annotation found on service with name " + name + ". " +
                     "Possible causes:\n" +
                     "- Make sure that Proguard does not remove runtime annotations (-keepattributes Annotation)\n" +
                     "- Make sure not to run code that was compiled with an older version of LuciadLightspeed (must be at least version 2017.0), solution: recompile your code\n" +
                     "- Make sure you have no mix of obfuscated and unobfuscated versions of your classes";
        // Lists the annotations that are present, to help tell a missing annotation apart from one
        // of another type with a similar name.
        StringBuilder debugMessageBuilder = new StringBuilder(msg).append('\n');
        debugMessageBuilder.append("- The annotation searched for is ").append(LcdService.class.getCanonicalName()).append('\n');
        Annotation[] clazzAnnotations = clazz.getAnnotations();
        if (clazzAnnotations.length == 0) {
          debugMessageBuilder.append("  No annotations have been found on the class.");
        } else {
          debugMessageBuilder.append("  The following annotations have been found the class.\n");
          for (Annotation annotation : clazzAnnotations) {
            debugMessageBuilder.append("\t- ").append(annotation.annotationType().getCanonicalName()).append('\n');
          }
        }
        failWithMessage(aService, debugMessageBuilder.toString());
      }
      int priority = serviceAnnotation.priority();
      aPriorities.put(name, priority);
    }
  }

  // Loads the provider class with the specified name and checks that it is a subtype of the service.
  private static Class<?> loadProviderClass(String aClassName, Class<?> aService, ClassLoader aLoader) {
    Class<?> c = null;
    try {
      // With initialize set to false, static initializers run only when the provider is
      // instantiated in next().
      c = Class.forName(aClassName, false, aLoader);
    } catch (ClassNotFoundException x) {
      failWithMessage(aService,
                      "Provider " + aClassName + " not found");
    }
    if (!aService.isAssignableFrom(c)) {
      failWithMessage(aService,
                      "Provider " + aClassName + " not a subtype");
    }
    return c;
  }

  // Parses the content of the given URL as a provider-configuration file.
  private static <S> void readConfigFile(Class<S> service, URL u, Map<String, S> aProviders, List<String> aNames) throws ServiceConfigurationError {
    InputStream in = null;
    BufferedReader r = null;
    try {
      in = u.openStream();
      r = new BufferedReader(new InputStreamReader(in, "utf-8"));
      // Starts at 1 so error messages report 1-based line numbers.
      int lc = 1;
      // Each call consumes one line; the loop ends when readConfigLine reports end of stream.
      while ((lc = readConfigLine(service, u, r, lc, aProviders, aNames)) >= 0) {
        ;
      }
    } catch (IOException x) {
      fail(service, "Error reading configuration file", x);
    } finally {
      try {
        if (r != null) {
          r.close();
        }
        if (in != null) {
          in.close();
        }
      } catch (IOException y) {
        fail(service, "Error closing configuration file", y);
      }
    }
  }

  /**
   * Sorts by ascending priority, with ties broken by class name. For example, a.A=100, b.B=100,
   * c.C=50 gives c.C, a.A, b.B. Every name needs a priority entry, or unboxing the null fails.
   */
  static void sortByPriority(List<String> aOrderedServices, final Map<String, Integer> aPriorities) {
    aOrderedServices.sort((String service1, String service2) -> {
      int priority1 = aPriorities.get(service1);
      int priority2 = aPriorities.get(service2);
      int diff = priority1 - priority2;
      if (diff != 0) {
        return diff;
      }
      return service1.compareTo(service2);
    });
  }

  private static class ProviderIterator<S> implements Iterator<S> {

    private final Class<S> serviceClass;
    private final Map<String, S> providers;

    private ClassLoader contextLoader;
    private Enumeration<URL> resources = null;
    private Iterator<String> nameIterator = null; //our iterator of provider-class-names

    // The next provider class to instantiate and (possibly) return to the caller.
    private String pendingName = null;

    private ProviderIterator(Class<S> service, Map<String, S> aProviders) {
      serviceClass = service;
      // Captures the context loader of the thread that first calls iterator(), because the
      // thread-local creates this iterator on that thread.
      contextLoader = Thread.currentThread().getContextClassLoader();
      providers = aProviders;
    }

    @Override
    public boolean hasNext() {
      // pendingName is a one-element lookahead, so repeated hasNext calls neither skip nor re-read
      // names.
      if (pendingName != null) {
        return true;
      }

      // Locate the configuration files when not done yet.
      if (resources == null) {
        initialize();
      }

      // Collect the sorted provider names from all configuration files.
      if (nameIterator == null) {
        nameIterator = collectProviderNames(serviceClass,
                                            contextLoader,
                                            resources,
                                            providers);
      }

      // Check for any new pendingName.
      if (nameIterator.hasNext()) {
        pendingName = nameIterator.next();
        return true;
      }
      return false;
    }

    private void initialize() {
      try {
        // Locate the provider config-files matching the requested service type.
        String fullName = "META-INF/services/" + serviceClass.getName();

        // Use the given class loader
        resources = contextLoader.getResources(fullName);
        // Falls back only when the context loader finds no files. contextLoader is replaced so
        // provider classes load through the same loader that found the files.
        if (!resources.hasMoreElements()) {
          // Fallback to TLcdServiceLoader's class loader when nothing has been found
          contextLoader = TLcdServiceLoader.class.getClassLoader();
          resources = contextLoader.getResources(fullName);
        }
      } catch (IOException x) {
        fail(serviceClass, "Error locating configuration files", x);
      }
    }

    @Override
    public S next() {
      if (!hasNext()) {
        throw new NoSuchElementException();
      }

      // Take the current pendingName and load its class
      String cn = pendingName;
      // Cleared before loading so the next hasNext call moves on to the following name.
      pendingName = null;
      Class<?> c = loadProviderClass(cn, serviceClass, contextLoader);

      // Any Throwable from construction or the cast, errors included, is wrapped in
      // ServiceConfigurationError. Failures from loadProviderClass above propagate unwrapped.
      try {
        synchronized (providers) {
          S existing = providers.get(cn);
          if (existing != null) {
            return existing;
          }
          S p = serviceClass.cast(instantiate(c));
          // Remember the instance so that later iterations reuse it
          providers.put(cn, p);
          return p;
        }
      } catch (Throwable x) {
        fail(serviceClass,
             "Provider " + cn + " could not be instantiated: " + x,
             x);
      }
      // Unreachable because fail always throws; it is here because the method must end in a return
      // or a throw.
      throw new Error();          // This cannot happen
    }

    private Object instantiate(Class<?> aClass) throws IllegalAccessException, InstantiationException, InvocationTargetException {
      // Needs an accessible zero-argument constructor on the provider class.
      return aClass.newInstance();
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException();
    }
  }

  /**
   * Lazily loads the available providers of this loader's service.
   */
  @Override
  public Iterator<S> iterator() {
    // Cached providers come first, in instantiation order, and then this thread's iterator
    // continues with the remaining names.
    return new Iterator<S>() {

      private final Iterator<Map.Entry<String, S>> entryIterator = snapshotEntries();
      private final Iterator<S> threadIterator = perThreadIterators.get();

      @Override
      public boolean hasNext() {
        return entryIterator.hasNext() || threadIterator.hasNext();
      }

      @Override
      public S next() {
        if (entryIterator.hasNext()) {
          return entryIterator.next().getValue();
        } else {
          return threadIterator.next();
        }
      }

      @Override
      public void remove() {
        throw new UnsupportedOperationException();
      }
    };
  }

  private Iterator<Map.Entry<String, S>> snapshotEntries() {
    synchronized (providers) {
      return new ArrayList<>(providers.entrySet()).iterator();
    }
  }

  /**
   * Creates a new service loader for the given service type.
   */
  public static <S> TLcdServiceLoader<S> getInstance(Class<S> service) {
    // Each call returns a fresh loader with an empty cache, so its providers are instantiated
    // again.
    return new TLcdServiceLoader<>(service);
  }

  /**
   * Returns a string describing this service.
   */
  @Override
  public String toString() {
    return "com.luciad.util.service.TLcdServiceLoader[" + serviceClass.getName() + "]";
  }

}
