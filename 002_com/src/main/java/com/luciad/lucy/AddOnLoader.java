package com.luciad.lucy;

import com.luciad.internal.lucy.AddOnDescriptor;
import com.luciad.internal.util.logging.TraceLoggers;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.ProgressFactory;
import com.luciad.util.ProgressHandle;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.awt.EventQueue;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * This class is responsible for loading add-ons. As input, it takes the <tt>{@link ILcyLucyEnv}</tt> in which the add-ons
 * should run, and a source name. This defines the location of an add-on configuration file.
 */
public class AddOnLoader {

  /**
   * Priority for base add-ons
   */
  public static final int PRIORITY_BASE = 0;

  /**
   * Priority for user add-ons
   */
  public static final int PRIORITY_USER = 5000;

  /**
   * Priority for plugin add-ons
   */
  public static final int PRIORITY_PLUGIN = 9000;

  /**
   * Priority for override add-ons
   */
  public static final int PRIORITY_OVERRIDE = 10000;

  /**
   * Maximum priority
   */
  public static final int PRIORITY_MAX = 100000;

  /**
   * Not final, so the deprecated trace setters can replace this shared logger for every instance.
   */
  static Logger sLogger = LoggerFactory.getLogger(AddOnLoader.class.getName());

  /**
   * Sets whether or not to send tracing information for this class.
   *
   * @param traceOn <tt>true</tt> if tracing should be turned on; <code>false</code> otherwise
   * @deprecated The tracing mechanism has changed.
   *         See {@link com.luciad.util.logging logging}
   */
  @Deprecated
  public static void setClassTraceOn(final boolean traceOn) {
    sLogger = TraceLoggers.forClass(sLogger, traceOn);
  }

  /**
   * Sets whether or not to send tracing information for this instance.
   *
   * @param traceOn <tt>true</tt> if tracing should be turned on; <code>false</code> otherwise
   * @deprecated The tracing mechanism has changed.
   */
  @Deprecated
  public void setTraceOn(final boolean traceOn) {
    // Despite the per-instance name, this replaces the static logger shared by all loaders.
    sLogger = TraceLoggers.forInstance(sLogger, this, traceOn);
  }

  /**
   * Tells whether or not tracing is turned on.
   *
   * @return <tt>true</tt> if tracing is turned on; <code>false</code> otherwise
   * @deprecated The tracing mechanism has changed.
   */
  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcyLucyEnv lucyEnv;
  private String sourceName;

  /**
   * Each set's initial capacity is only a sizing hint; a set grows past it as entries are added.
   */
  final static Set<String> dataAddOnClasses;

  static {
    dataAddOnClasses = new HashSet<String>(6);
    dataAddOnClasses.add("com.luciad.lucy.addons.netcdf.realtime.TLcyNetCDFRealtimeAddOn");
    dataAddOnClasses.add("com.luciad.lucy.addons.nvg.realtime.TLcyNVGRealtimeAddOn");
    dataAddOnClasses.add("com.luciad.lucy.addons.aixm5.TLcyAIXM5AddOn");
    dataAddOnClasses.add("com.luciad.lucy.addons.aixm5.lightspeed.TLcyLspAIXM5FormatAddOn");
  }

  final static Set<String> defaultAddOnClasses;

  static {
    defaultAddOnClasses = new HashSet<String>(4);
    defaultAddOnClasses.add("com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.milstd2525b.lightspeed.TLcyLspMS2525bAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.app6a.lightspeed.TLcyLspAPP6AAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.grid.mgrs.lightspeed.TLcyLspMGRSGridAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.s57.TLcyS57DecoderAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.tea.lineofsight.TLcyLOSAddOn");
    defaultAddOnClasses.add("com.luciad.lucy.addons.tea.shapevisibility.TLcyShapeVisibilityAddOn");
    defaultAddOnClasses.add("samples.lucy.showcase.tea.LOSLegendAddOn");
    defaultAddOnClasses.add("samples.lucy.showcase.graph.GraphAddOn");
    defaultAddOnClasses.add("samples.lucy.showcase.symbology.ClusteringAPP6AddOn");
    defaultAddOnClasses.add("samples.lucy.showcase.symbology.lightspeed.LspClusteringAPP6AddOn");
    defaultAddOnClasses.add("samples.lucy.showcase.radarvideo.ASTERIXLiveDataAddOn");
  }

  final static Set<String> teaAnalysisAddOnClasses;

  static {
    teaAnalysisAddOnClasses = new HashSet<String>(2);
    teaAnalysisAddOnClasses.add("com.luciad.lucy.addons.tea.extremepoint.TLcyExtremePointAddOn");
    teaAnalysisAddOnClasses.add("com.luciad.lucy.addons.tea.contour.TLcyContourAddOn");
    teaAnalysisAddOnClasses.add("com.luciad.lucy.addons.tea.visibility.TLcyVisibilityAddOn");
    teaAnalysisAddOnClasses.add("com.luciad.lucy.addons.tea.loscoverage.TLcyLOSCoverageAddOn");
    teaAnalysisAddOnClasses.add("com.luciad.lucy.addons.tea.viewshed.TLcyViewshedAddOn");
  }

  /**
   * The factory and error reporter are created with this loader and can be replaced through
   * package-private setters, such as in tests.
   */
  private AddOnFactory addOnFactory = new DefaultAddOnFactory(this);
  private boolean invokeOnEdt;
  private ErrorReporter errorReporter = new DefaultErrorReporter(this);

  /**
   * Creates a new add-on loader. This instance will not be attached to any environment (see {@link #setLucyEnv(ILcyLucyEnv)}).
   */
  public AddOnLoader() {
  }

  /**
   * Creates a new add-on loader, with the given settings.
   *
   * @param lucyEnv      the Lucy environment in which the add-ons should be loaded.
   * @param addOnConfigSource the location of the add-on configuration file which defines which add-ons should be loaded.
   */
  public AddOnLoader(ILcyLucyEnv lucyEnv, String addOnConfigSource) {
    this(lucyEnv, addOnConfigSource, true);
  }

  /**
   * Creates a new add-on loader, with the given settings.
   *
   * @param lucyEnv      the Lucy environment in which the add-ons should be loaded.
   * @param addOnConfigSource the location of the add-on configuration file which defines which add-ons should be loaded.
   * @param useEDT       whether add-ons are initialized on the event dispatch thread
   */
  AddOnLoader(ILcyLucyEnv lucyEnv, String addOnConfigSource, boolean useEDT) {
    this.lucyEnv = lucyEnv;
    this.sourceName = addOnConfigSource;
    this.invokeOnEdt = useEDT;
  }

  /**
   * Returns the <tt>{@link ILcyLucyEnv}</tt> to which this loader will send the loaded add-ons.
   *
   * @return the <tt>{@link ILcyLucyEnv}</tt> for this loader
   */
  public ILcyLucyEnv getLucyEnv() {
    return this.lucyEnv;
  }

  /**
   * Sets the <tt>{@link ILcyLucyEnv}</tt> to which this loader will send the loaded add-ons.
   *
   * @param lucyEnv the <tt>{@link ILcyLucyEnv}</tt> to set for this loader
   */
  public void setLucyEnv(ILcyLucyEnv lucyEnv) {
    this.lucyEnv = lucyEnv;
  }

  /**
   * Returns the name of the source from which this loader will read the add-ons configuration.
   *
   * @return the name of the source from which this loader will read the add-ons configuration
   */
  public String getSourceName() {
    return this.sourceName;
  }

  /**
   * Sets the name of the source from which this loader should read the add-ons configuration.
   *
   * @param sourceName the name of the source of the add-ons configuration to set
   */
  public void setSourceName(String sourceName) {
    this.sourceName = sourceName;
  }

  /**
   * Sets the add-on factory.
   *
   * @param addOnFactory the add-on factory
   */
  void setAddOnFactory(AddOnFactory addOnFactory) {
    this.addOnFactory = addOnFactory;
  }

  /**
   * Loads all add-ons present in the source that was set.
   * Make sure to first set the Lucy environment.
   */
  public void loadAddOns() {
    try {
      // Parsing drops superseded versions and sorts by priority before extensions are resolved.
      List<AddOnDescriptor> addons = parseAddOnConfig(this.getSourceName());
      final List<AddOnDescriptor> addonsFinal = addons = resolveExtensions(addons);
      // The progress handle is closed even if loading an add-on throws.
      try (ProgressHandle ph = ProgressFactory.create(lucyEnv, this, "Loading add-ons...")) {
        for (int i = 0; i < addonsFinal.size(); i++) {
          AddOnDescriptor d = addonsFinal.get(i);
          loadAddOn(d);
          // Progress is reported after each load as i over the total, so it runs from 0 up to
          // (n-1)/n and never reaches 1. For example, with 4 add-ons it reports 0, 0.25, 0.5 and
          // 0.75.
          ph.setProgress(((double) i) / ((double) addonsFinal.size()), "Loading " + d.getDisplayName());
        }
      }
    } catch (AddOnConfigException xmlex) {
      sLogger.error("XML parser error reading addon configuration", xmlex);
      String msg = com.luciad.lucy.util.language.Language.getString("Could not parse the \"{0}\" file:");
      MessageFormat format = new MessageFormat(msg);
      msg = format.format(new Object[]{getSourceName()}) + "\n" + xmlex.getMessage();
      errorReporter.report(msg);
    } catch (SAXException e) {
      sLogger.error("XML parser error reading addon configuration", e);
      String msg = com.luciad.lucy.util.language.Language.getString("Could not parse the \"{0}\" file.  It does not appear to be valid xml.");
      MessageFormat format = new MessageFormat(msg);
      msg = format.format(new Object[]{getSourceName()});
      errorReporter.report(msg);
    } catch (IOException e1) {
      sLogger.error("I/O error reading addon configuration", e1);
      String msg = com.luciad.lucy.util.language.Language.getString("Error reading \"{0}\" file.");
      MessageFormat format = new MessageFormat(msg);
      msg = format.format(new Object[]{getSourceName()}) + "\n" + com.luciad.lucy.util.language.Language.getString("Error message:") + " " + e1.getMessage();
      errorReporter.report(msg);
    } catch (ParserConfigurationException e2) {
      // Parser setup failures are only logged; the user is not told through the error reporter.
      sLogger.error("Could not create a valid parser. Make sure a valid xml parser is in your classpath.", e2);
    }
  }

  /**
   * Replaces every add-on that is extended by another add-on with that extension.
   *
   * @param allAddons the list of all add-ons to be created
   * @return a copy of the given addons with add-ons replaced by extensions
   */
  private List<AddOnDescriptor> resolveExtensions(List<AddOnDescriptor> allAddons) {
    // The scan works on a copy, so the result can be changed while the original list is iterated.
    final List<AddOnDescriptor> result = new ArrayList<AddOnDescriptor>(allAddons);
    for (AddOnDescriptor c : allAddons) {
      AddOnDescriptor parent = findExtensionTarget(c, result);
      if (parent != null) {
        sLogger.log(() -> "ALcyAddOn [" + c.getDisplayName() + "(" + c.getClassName() +
                ")] is an extension of [" + parent.getDisplayName() + "(" + parent.getClassName() +
                ")]. Only the extension will be plugged in.");
        // The extension is moved into its parent's slot, so it takes the parent's load position
        // and the parent is dropped.
        result.remove(c);
        int index = result.indexOf(parent);
        result.remove(index);
        result.add(index, c);
      }
    }
    return result;
  }

  /**
   * Returns an existing add-on that the given add-on extends, or <code>null</code>
   * if the given add-on is not an extension.
   *
   * @param c        the add-on to check
   * @param allAddons all add-ons
   * @return an AddOnDescriptor for an add-on this add-on extends, or <code>null</code> if
   *         not an extension
   */
  private AddOnDescriptor findExtensionTarget(AddOnDescriptor c, List<AddOnDescriptor> allAddons) {
    // Descriptors whose class cannot be resolved are never treated as extensions.
    if (c.getAddOnClass() == null) {
      return null;
    }
    for (AddOnDescriptor parent : allAddons) {
      if (parent == c) {
        continue;
      }
      final Class<?> childClass = c.getAddOnClass();
      final Class<?> parentClass = parent.getAddOnClass();
      // Any other add-on whose class is a supertype counts as the parent, and the first one found
      // is returned.
      if (parentClass != null && parentClass.isAssignableFrom(childClass)) {
        if (c.getPriority() != parent.getPriority()) {
          // Since an extension takes over its parent's position, differing priorities would break
          // the priority order. This is reported by throwing.
          throw new RuntimeException( // Extension must have the same priority
                  "Invalid priority: add-on [" + c.getClassName() + "] is an extension of [" + parent.getClassName() + "] and " +
                          "will replace the original add-on. " +
                          "However, the priorities of both add-ons do not match. Make sure to use the same priority for the extension as for the original add-on.");
        } else {
          return parent;
        }
      }
    }
    return null;
  }

  /**
   * Unloads all add-ons from the Lucy environment, last one first.
   */
  public void unloadAll() {
    // Add-ons are removed from last to first, in reverse load order, so later add-ons that depend
    // on earlier ones go first.
    while (this.lucyEnv.getAddOnCount() > 0) {
      ALcyAddOn currentAddOn = this.lucyEnv.getAddOn((this.lucyEnv.getAddOnCount() - 1));

      // unload the add-on
      this.lucyEnv.removeAddOn(currentAddOn);
    }
  }


  /**
   * Parses the config file and returns the add-on descriptions.
   *
   * @param source the source that contains the add-ons to be loaded
   */
  static List<AddOnDescriptor> parseAddOnConfig(String source) throws SAXException, IOException, ParserConfigurationException {
    List<AddOnDescriptor> addons = new ArrayList<AddOnDescriptor>();
    // per add-on class name, the lowest version that was given explicitly
    Map<String, Integer> maxVersions = new HashMap<String, Integer>();
    new AddOnConfigParser().parse(source, new AddOnConfigHandler(addons, maxVersions));
    // remove the add-ons whose version is at or above the tracked version
    for (Map.Entry<String, Integer> e : maxVersions.entrySet()) {
      String name = e.getKey();
      int maxVersion = e.getValue();
      List<AddOnDescriptor> outdatedAddOns = new ArrayList<AddOnDescriptor>();
      for (AddOnDescriptor descriptor : addons) {
        // Only the entry with the lowest version survives for each class, since every entry at or
        // above the tracked minimum is removed, including the one that set it. The handler also
        // keeps only one entry per class.
        if (descriptor.getClassName().equals(name) && descriptor.getVersion() >= maxVersion) {
          outdatedAddOns.add(descriptor);
        }
      }
      addons.removeAll(outdatedAddOns);
    }
    // sort add-ons by priority
    List<AddOnDescriptor> sortedDescriptions = new ArrayList<AddOnDescriptor>(addons);
    // The comparator is given the unsorted list, likely to keep the file order among equal
    // priorities.
    Collections.sort(sortedDescriptions, new PriorityComparator(addons));
    return sortedDescriptions;
  }

  private void loadAddOn(AddOnDescriptor d) {
    com.luciad.lucy.addons.ALcyAddOn addOn = createAddOn(d);
    // A null from the factory means the add-on could not be created, and it is skipped.
    if (addOn != null) {
      initAddOn(addOn);
    }
  }

  private ALcyAddOn createAddOn(AddOnDescriptor d) {
    return addOnFactory.create(d.getDisplayName(), d.getClassName(), d.getConfigFile());
  }

  /**
   * Initializes the add-on, on the event dispatch thread when required.
   *
   * @param addOn the add-on to initialize
   */
  protected void initAddOn(final ALcyAddOn addOn) {
    String str = "Initializing addOn[" + addOn.getDisplayName() + "] ";

    try {
      // blocks the current thread until the initializer has finished
      invokeAndWait(new AddOnInitializer(this, str, addOn));
    } catch (InterruptedException e) {
      sLogger.trace("Exception", e);
    } catch (InvocationTargetException e) {
      sLogger.error("Exception", e);
    }
  }

  /**
   * Runs the given runnable on the event dispatch thread when required and waits for it;
   * otherwise runs it directly.
   */
  private void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
    // When already on the dispatch thread, the runnable runs directly, since calling invokeAndWait
    // from the dispatch thread would throw.
    if (invokeOnEdt && !EventQueue.isDispatchThread()) {
      SwingUtilities.invokeAndWait(r);
    } else {
      r.run();
    }
  }

  /**
   * Sets the reporter for errors.
   *
   * @param reporter the reporter to use, when an error occurs
   */
  void setErrorReporter(ErrorReporter reporter) {
    this.errorReporter = reporter;
  }

  static final boolean isDefaultAddOn(String className) {
    return defaultAddOnClasses.contains(className);
  }
}
