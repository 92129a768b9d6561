/*
 * Reads add-on entries from an XML configuration, removes duplicates and exclusions, sorts the
 * entries by priority, puts subclass extensions in place of the add-ons they extend, and then
 * creates each add-on and plugs it into an environment. loadAddOns drives this flow:
 * readAddOnDescriptors builds the sorted descriptor list, replaceOriginalsWithExtensions swaps in
 * extensions, and each descriptor goes through the AddOnInstantiator and then plugAddOn. When
 * requested, plugAddOn runs on the Swing event thread. Errors in the configuration are logged and
 * shown through the ErrorHandler, while an add-on that fails alone is logged and the remaining
 * add-ons still load. The instantiator and error handler can be swapped through package-private
 * setters before loading.
 */
package com.luciad.lucy;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.TLinAddOnDescriptor;
import com.luciad.internal.lucy.gui.SplashScreenWindow;
import com.luciad.internal.lucy.util.LicenseException;
import com.luciad.internal.lucy.util.TLinDependencyNotFoundException;
import com.luciad.internal.samples.lucy.util.ExceptionFormatter;
import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.ILcyAddOnDecoder;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

/**
 * Processes the add-on elements from an XML configuration file and loads them.
 *
 */
public class TLcyXMLAddOnLoader {

  /**
   * Priority for add-ons that are loaded before all others.
   */
  public static final int ADDON_PRIORITY_EARLY = 0;

  /**
   * Add-ons that produce data.
   */
  public static final int ADDON_PRIORITY_DATA_PRODUCER = 5000;

  /**
   * Add-ons that consume data. These add-ons are loaded after the add-ons producing the data.
   */
  public static final int ADDON_PRIORITY_DATA_CONSUMER = 9000;

  /**
   * Default priority.
   */
  public static final int ADDON_PRIORITY_DEFAULT = 10000;

  /**
   * Priority for add-ons that are loaded after most other add-ons.
   */
  public static final int ADDON_PRIORITY_LATE = 100000;

  /**
   * Static and shared by every loader instance, so the deprecated trace setters, which replace it
   * with a filtered logger, change tracing for all loaders at once.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyXMLAddOnLoader.class.getName());

  /**
   * When a class cannot be found, a match here logs a warning asking to remove the configuration
   * entry instead of an error. The check compares the exception message, not the configured class
   * name.
   */
  private static final Set<String> removedAddOnClassNames = new HashSet<>(6);

  static {
    removedAddOnClassNames.add("com.luciad.lucy.addons.netcdf.realtime.TLcyNetCDFRealtimeAddOn");
    removedAddOnClassNames.add("com.luciad.lucy.addons.nvg.realtime.TLcyNVGRealtimeAddOn");
    removedAddOnClassNames.add("com.luciad.lucy.addons.aixm5.TLcyAIXM5AddOn");
    removedAddOnClassNames.add("com.luciad.lucy.addons.aixm5.realtime.TLcyAIXM5OpenGLAddOn");
    removedAddOnClassNames.add("com.luciad.lucy.addons.aixm5.opengl.TLcyAIXM5RealtimeAddOn");
    removedAddOnClassNames.add("com.luciad.lucy.addons.aixm5.lightspeed.TLcyLspAIXM5FormatAddOn");
  }

  /**
   * Looked up by configured class name, both in isOptionalAddOn and in AddOnFactory, where a match
   * turns a missing-class error into a debug message.
   */
  static final Set<String> optionalAddOnClassNames;
  static {
    optionalAddOnClassNames = new HashSet<>(4);
    optionalAddOnClassNames.add("com.luciad.lucy.addons.milstd2525b.TLcyMS2525bAddOn");
    optionalAddOnClassNames.add("com.luciad.lucy.addons.milstd2525b.lightspeed.TLcyLspMS2525bAddOn");
    optionalAddOnClassNames.add("com.luciad.lucy.addons.app6a.TLcyAPP6AAddOn");
    optionalAddOnClassNames.add("com.luciad.lucy.addons.app6a.lightspeed.TLcyLspAPP6AAddOn");

    optionalAddOnClassNames.add("samples.lucy.showcase.tea.LOSAddOn");
    optionalAddOnClassNames.add("samples.lucy.showcase.graph.GraphAddOn");
    optionalAddOnClassNames.add("samples.lucy.showcase.symbology.ClusteringAPP6AddOn");
    optionalAddOnClassNames.add("samples.lucy.showcase.symbology.lightspeed.LspClusteringAPP6AddOn");
    optionalAddOnClassNames.add("samples.lucy.showcase.radarvideo.ASTERIXLiveDataAddOn");
  }

  /**
   * Also looked up by configured class name, but the resulting debug message includes the
   * exception text as well.
   */
  private static final Set<String> optionalComponentAddOnClassNames;

  static {
    optionalComponentAddOnClassNames = new HashSet<>(2);
    optionalComponentAddOnClassNames.add("com.luciad.lucy.addons.tea.extremepoint.TLcyExtremePointAddOn");
  }

  @Deprecated
  public static void setClassTraceOn(boolean aClassTraceOn) {
    // Replaces the shared static logger, so the setting reaches every loader instance and not only
    // this one.
    sLogger = TLinFilteredLogger.setClassTraceOn(sLogger, aClassTraceOn);
  }

  @Deprecated
  public void setTraceOn(boolean aTraceOn) {
    // Although it is an instance method, it reassigns the static logger, so tracing also changes
    // for the other instances.
    sLogger = TLinFilteredLogger.setTraceOn(sLogger, this, aTraceOn);
  }

  @Deprecated
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  private ILcyLucyEnv fLucyEnv;
  private String sourceName;
  private boolean onEventDispatchThread;

  /**
   * The default creates add-ons by reflection. setAddOnDecoder can replace it, but only add-ons
   * loaded after the call are affected.
   */
  private AddOnInstantiator addOnDecoder = new AddOnFactory();
  /**
   * The default shows a modal Swing dialog. setErrorHandler can replace it to report configuration
   * errors some other way.
   */
  private ErrorHandler errorHandler = new SwingErrorHandler();

  /**
   * Empty constructor
   */
  public TLcyXMLAddOnLoader() {
  }

  /**
   * Creates a loader for the add-ons specified in the given configuration file. Each add-on is plugged in the given <code>ILcyLucyEnv</code>.
   *
   * @param aLucyEnv the <code>ILcyLucyEnv</code> to plug the add-ons into.
   * @param aSourceName the configuration file specifying the add-ons to load.
   */
  public TLcyXMLAddOnLoader(ILcyLucyEnv aLucyEnv, String aSourceName) {
    // Passing true makes plugAddOn hand each plug call to the event dispatch thread.
    this(aLucyEnv, aSourceName, true);
  }

  TLcyXMLAddOnLoader(ILcyLucyEnv aLucyEnv, String aSourceName, boolean aOnEventDispatchThread) {
    fLucyEnv = aLucyEnv;
    sourceName = aSourceName;
    // When false, plugAddOn calls the environment on whatever thread runs loadAddOns.
    onEventDispatchThread = aOnEventDispatchThread;
  }

  /**
   * Returns the <code>ILcyLucyEnv</code> to plug the add-ons into.
   *
   * @return The <code>ILcyLucyEnv</code> to plug the add-ons into.
   */
  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Sets the <code>ILcyLucyEnv</code> to plug the add-ons into.
   *
   * @param aLucyEnv the environment to plug the add-ons into.
   */
  public void setLucyEnv(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
  }

  /**
   * Returns the configuration file specifying the add-ons to load.
   *
   * @return The file name.
   */
  public String getSourceName() {
    return sourceName;
  }

  /**
   * Sets the configuration file specifying the add-ons to load.
   *
   * @param aSourceName The file name.
   */
  public void setSourceName(String aSourceName) {
    sourceName = aSourceName;
  }

  void setAddOnDecoder( AddOnInstantiator aAddOnDecoder ) {
    // Has effect only if called before loadAddOns, because the field is read once per add-on while
    // loading.
    addOnDecoder = aAddOnDecoder;
  }

  /**
   * Loads the add-ons specified in the configuration file. Each add-on is plugged in the <code>ILcyLucyEnv</code>.
   */
  public void loadAddOns() {
    try {
      // Reading the whole configuration comes first, so a parse or I/O error is reported before
      // any add-on is plugged.
      List<TLinAddOnDescriptor> addon_descriptors = readAddOnDescriptors(getSourceName());
      // Runs on the priority-sorted list, and each extension takes its original's slot, so the
      // load order is kept.
      addon_descriptors = replaceOriginalsWithExtensions(addon_descriptors);

      // Without an environment no progress is reported, and the loop runs the same way.
      SplashScreenWindow.SplashScreenProgressNotifier progressNotifier = getLucyEnv() != null ?
                                                                         SplashScreenWindow.SplashScreenProgressNotifier.getOrCreate(getLucyEnv()) :
                                                                         null;
      for (int i = 0; i < addon_descriptors.size(); i++) {
        TLinAddOnDescriptor descriptor = addon_descriptors.get(i);
        plugAddOnFromDescriptor(descriptor);
        if (progressNotifier != null) {
          // Progress is reported after each add-on as i divided by the count. With 4 add-ons the
          // values are 0, 0.25, 0.5 and 0.75, so this loop never reports 1.
          progressNotifier.setProgress((double) i / addon_descriptors.size());
        }
      }
    } catch (AddOnConfigLoader.ConfigException e) {
      // Thrown while reading, for example for an add-on listed twice at the same nesting level.
      // Its message is appended to the dialog text.
      sLogger.error("XML parser error reading addon configuration", e);

      String pattern = TLcyLang.getString("Could not parse the \"{0}\" file:");
      MessageFormat format = new MessageFormat(pattern);
      String message = format.format(new Object[]{getSourceName()});
      message += "\n"+e.getMessage();
      errorHandler.showError(message);

    } catch (SAXException e) {
      // Unlike the case above, the dialog for malformed XML does not include the parser's own
      // message.
      sLogger.error("XML parser error reading addon configuration", e);

      String pattern = TLcyLang.getString("Could not parse the \"{0}\" file.  It does not appear to be valid xml.");
      MessageFormat format = new MessageFormat(pattern);
      String message = format.format(new Object[]{getSourceName()});
      errorHandler.showError(message);
    } catch (IOException e) {
      sLogger.error("I/O error reading addon configuration", e);

      String pattern = TLcyLang.getString("Error reading \"{0}\" file.");
      MessageFormat format = new MessageFormat(pattern);

      String message = format.format(new Object[]{getSourceName()});
      message += "\n"+TLcyLang.getString("Error message:")+" "+e.getMessage();
      errorHandler.showError(message);
    } catch (ParserConfigurationException e) {
      // Only logged; no dialog is shown for this case.
      sLogger.error("Could not create a valid parser. Make sure a valid xml parser is in your classpath.", e);
    }
  }

  private List<TLinAddOnDescriptor> replaceOriginalsWithExtensions( List<TLinAddOnDescriptor> aAddOnDescriptors ) {
    // Works on a copy, so the loop can walk the input list while entries in the result move.
    List<TLinAddOnDescriptor> result = new ArrayList<>(aAddOnDescriptors);

    for (TLinAddOnDescriptor addOnDescriptor : aAddOnDescriptors) {
      // Searches the result rather than the input, so an extension that has already taken its
      // original's slot can itself be found as an original.
      TLinAddOnDescriptor originalAddOnDescriptor = findOriginalAddOnDescriptor(addOnDescriptor, result);
      if (originalAddOnDescriptor != null) {
        sLogger.trace(() -> "AddOn [" + addOnDescriptor.getDisplayName() + "(" + addOnDescriptor.getClassName() + ")] is an extension of [" +
                            originalAddOnDescriptor.getDisplayName() + "(" + originalAddOnDescriptor.getClassName() + ")]. " + "Only the extension will be plugged in.");
        // Moves the extension into the original's position. Example: with [A, B, C] and C
        // extending A, removing C gives [A, B], A sits at index 0, removing it gives [B], and
        // inserting C gives [C, B].
        result.remove(addOnDescriptor);
        int index = result.indexOf(originalAddOnDescriptor);
        result.remove(index);
        result.add(index, addOnDescriptor);
      }
    }
    return result;
  }

  //Returns the descriptor of the add-on that the given add-on extends, or null if there is none. Both must have the same priority.
  private TLinAddOnDescriptor findOriginalAddOnDescriptor(TLinAddOnDescriptor aPossibleExtensionDescriptor,
                                                          List<TLinAddOnDescriptor> aDescriptors) {
    // A descriptor without a class cannot be compared, so it never counts as an extension.
    if (aPossibleExtensionDescriptor.getAddOnClass() == null) {
      // cannot check whether the add-on is an extension
      return null;
    }
    for (TLinAddOnDescriptor addOnDescriptor : aDescriptors) {
      // Skips the candidate itself, because every class is assignable from itself.
      if (addOnDescriptor == aPossibleExtensionDescriptor) {
        continue;
      }

      Class<? extends ALcyAddOn> possibleExtensionClass = aPossibleExtensionDescriptor.getAddOnClass();
      Class<? extends ALcyAddOn> originalAddOnClass = addOnDescriptor.getAddOnClass();
      // The first other descriptor whose class is a supertype of the candidate's class counts as
      // the original.
      if ((originalAddOnClass != null) &&
          originalAddOnClass.isAssignableFrom(possibleExtensionClass)) {
        if (aPossibleExtensionDescriptor.getPriority() != addOnDescriptor.getPriority()) {
          // Matching priorities are required because the extension takes the original's place in
          // the priority-sorted list. loadAddOns does not catch this exception, so it ends the
          // whole load.
          throw new RuntimeException("Invalid priority: add-on [" + aPossibleExtensionDescriptor.getClassName() + "] is an extension of [" +
                                     addOnDescriptor.getClassName() + "] and will replace the original add-on. " +
                                     "However, the priorities of both add-ons do not match. Make sure to use the same priority for the extension as for the original add-on.");
        }
        return addOnDescriptor;
      }
    }
    return null;
  }

  /*
  * Remove all loaded add-ons from the specified <code>ILcyLucyEnv</code>.
  */
  public void unLoadAddOns() {
    // Unplugs from the last add-on to the first, so they come off in reverse order. It removes
    // every add-on in the environment, including ones this loader did not plug.
    while (fLucyEnv.getAddOnCount() > 0) {
      fLucyEnv.unplugAddOn(fLucyEnv.getAddOn(fLucyEnv.getAddOnCount() - 1));
    }
  }

  /**
   * The callback runs once per add-on entry, with a nesting level that grows with included files.
   * The returned list is in ascending priority, and ties keep the order in which the entries were
   * accepted.
   */
  static List<TLinAddOnDescriptor> readAddOnDescriptors(String aXMLFileName) throws SAXException, IOException, ParserConfigurationException {
    final List<TLinAddOnDescriptor> unsortedDescriptors = new ArrayList<TLinAddOnDescriptor>();

    final Map<String, Integer> excludedAddOnsToNestingLevel = new HashMap<String, Integer>();
    new AddOnConfigLoader().load(aXMLFileName, new AddOnConfigLoader.AddOnCallback() {
      @Override
      public void onAddOn(int aPriority, String aDisplayName, String aAddOnClassName, String aConfigFileName, int aNestingLevel, boolean aExclude) {
        // An entry without a class name stops reading with an unchecked exception.
        if (aAddOnClassName == null || aAddOnClassName.isEmpty()) {
          throw new RuntimeException("Add-on class name must not be null or the empty string.  name[" + aDisplayName + "], configFile[" + aConfigFileName + "]");
        }

        // Remove duplicate add-ons
        int indexToAddDescriptor = unsortedDescriptors.size();
        // Handles duplicates by nesting level. Example: X first read at level 1 and then at level
        // 0 gives 0 < 1, so the old entry is removed and the new one takes its index i. X at level
        // 0 followed by X at level 2 keeps the first and ignores the second.
        for (int i = 0; i < unsortedDescriptors.size(); i++) {
          TLinAddOnDescriptor descriptor = unsortedDescriptors.get(i);
          String className = descriptor.getClassName();
          if (className.equals(aAddOnClassName)) {
            // If level is same, the add-on is included twice in the same file: error.
            // If level is deeper, duplicate is ignored.
            // If level is higher, the previous value is replaced.
            if (aNestingLevel == descriptor.getNestingLevel()) {
              throw new AddOnConfigLoader.ConfigException("Addon '" + aAddOnClassName + "' is included twice in the same file");
            }
            if (aNestingLevel > descriptor.getNestingLevel()) {
              // Returning here also skips the exclusion step, so an exclude flag on an ignored
              // deeper duplicate is never recorded.
              return;
            }
            indexToAddDescriptor = i;
            unsortedDescriptors.remove(descriptor);
            break;
          }
        }
        // Excluded entries are still added. They are removed only after all entries are read, so
        // an exclusion also removes a matching entry that is read later.
        unsortedDescriptors.add(indexToAddDescriptor, new TLinAddOnDescriptor(aPriority, aDisplayName, aAddOnClassName, aConfigFileName, aNestingLevel));
        if (aExclude) {
          // Keeps the shallowest level at which the class was excluded. Example: exclusions at
          // levels 2 and then 1 store 1.
          int nesting = excludedAddOnsToNestingLevel.containsKey(aAddOnClassName) ?
                        Math.min(aNestingLevel, excludedAddOnsToNestingLevel.get(aAddOnClassName)) : aNestingLevel;
          excludedAddOnsToNestingLevel.put(aAddOnClassName, nesting);
        }
      }
    });

    // process exclusions
    for (Map.Entry<String, Integer> stringIntegerEntry : excludedAddOnsToNestingLevel.entrySet()) {
      String className = stringIntegerEntry.getKey();
      Integer nestingLevel = stringIntegerEntry.getValue();
      List<TLinAddOnDescriptor> descriptorsToRemove = new ArrayList<TLinAddOnDescriptor>();
      for (TLinAddOnDescriptor unsortedDescriptor : unsortedDescriptors) {
        TLinAddOnDescriptor descriptor = unsortedDescriptor;
        // Removes only entries at or deeper than the exclusion's level. Example: an exclusion
        // stored at level 1 removes entries at levels 1 and 2 but keeps one at level 0.
        if (descriptor.getClassName().equals(className) &&
            descriptor.getNestingLevel() >= nestingLevel) {
          descriptorsToRemove.add(descriptor);
        }
      }
      unsortedDescriptors.removeAll(descriptorsToRemove);
    }

    List<TLinAddOnDescriptor> result = new ArrayList<>(unsortedDescriptors);
    // Sorts by ascending priority, and ties fall back to reading order. Example: A(10000), B(0),
    // C(10000) in reading order sort to B, A, C.
    Collections.sort(result, new Comparator<TLinAddOnDescriptor>() {
      public int compareByPriority(TLinAddOnDescriptor o1, TLinAddOnDescriptor o2) {
        if (o1.getPriority() == o2.getPriority()) {
          return unsortedDescriptors.indexOf(o1) - unsortedDescriptors.indexOf(o2);
        }
        // Compares instead of subtracting, so large or negative priorities cannot overflow and
        // flip the sign.
        return o1.getPriority() < o2.getPriority() ? -1 : 1;
      }

      @Override
      public int compare(TLinAddOnDescriptor o1, TLinAddOnDescriptor o2) {
        return compareByPriority(o1, o2);
      }
    });
    return result;
  }

  private void plugAddOnFromDescriptor(TLinAddOnDescriptor aDescriptor) {
    // A null add-on means creation failed, and the factory has already logged the reason, so it is
    // skipped without further notice.
    ALcyAddOn addOn = createAddOn(aDescriptor);
    if (addOn != null) {
      plugAddOn(addOn);
    }
  }

  private ALcyAddOn createAddOn(TLinAddOnDescriptor aDescriptor) {
    return addOnDecoder.instantiateAddOn(aDescriptor.getDisplayName(), aDescriptor.getClassName(), aDescriptor.getConfigFileName());
  }

  protected void plugAddOn( final ALcyAddOn aAddOn ) {
    final String baseDebugMessage = "Initializing addOn[" + aAddOn.getDisplayName() + "] ";
    try {
      // Blocks until plugging finishes, so add-ons are plugged one at a time in list order, and
      // progress reflects completed add-ons.
      invokeAndWait(new Runnable() {
        @Override
        public void run() {
          if (sLogger.isTraceEnabled()) {
            sLogger.trace(baseDebugMessage + "Start initialization, class[" + aAddOn.getClass() + "]");
          }

          try {
            getLucyEnv().plugAddOn(aAddOn);
            if (sLogger.isTraceEnabled()) {
              sLogger.trace(baseDebugMessage + "Initialization successful");
            }
          } catch (TLinDependencyNotFoundException e) {
            sLogger.warn(baseDebugMessage + ": " + e.getMessage());
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Exception", e);
              sLogger.trace(baseDebugMessage + "Loading failed");
            }
          } catch (LicenseException aLicenseError) {
            String missingComponentName = aLicenseError.getComponentName();
            // A null component name means the running product does not support the add-on, and a
            // non-null one names a missing optional component. Both cases log at debug level.
            if (missingComponentName == null) {
              String runningProduct = TLcdOutOfBoundsException.internal(428);
              sLogger.debug(String.format("Can't load addon [%s] because it is not supported in this product [%s]", aAddOn.getClass().getName(), runningProduct));
            } else {
              sLogger.debug(String.format("Can't load addon[%s] because the optional component [%s] is not available", aAddOn.getClass().getName(),
                                          missingComponentName));
            }
          } catch (Exception exception) {
            sLogger.error(baseDebugMessage + ": " + exception.getMessage(), exception);
            if (sLogger.isTraceEnabled()) {
              sLogger.trace(baseDebugMessage + "Initialization failed");
            }
          } catch (NoClassDefFoundError no_class_error) {
            sLogger.debug(baseDebugMessage + ": Class [" + no_class_error.getMessage() + "] not found.  Probably you don't have the necessary LuciadLightspeed Additional or Industry Specific Components to use this addon.");
            if (sLogger.isTraceEnabled()) {
              sLogger.trace("Exception", no_class_error);
              sLogger.trace(baseDebugMessage + "Initialization failed");
            }
          } catch (Error aError) {
            // Any other Error goes to the exception formatter instead of being rethrown, and
            // loading continues.
            ExceptionFormatter.showException(aError);
          }
        }
      });
    } catch (InterruptedException e) {
      // Only traced. The add-on may not have been plugged, and the loop goes on.
      sLogger.trace("Exception", e);
    } catch (InvocationTargetException e) {
      // Reached only when the runnable lets a throwable past its own catch clauses.
      sLogger.error("Exception",e);
    }
  }


  private void invokeAndWait(Runnable aRunnable) throws InterruptedException, InvocationTargetException {
    // Runs the task directly on the event thread, because SwingUtilities.invokeAndWait throws an
    // Error when called from that thread. It also runs directly when event-thread plugging is
    // disabled.
    if (onEventDispatchThread && !EventQueue.isDispatchThread()) {
      SwingUtilities.invokeAndWait(aRunnable);
    } else {
      aRunnable.run();
    }
  }

  interface AddOnInstantiator {
    /**
     * The loader treats a null result as a failed add-on and skips it.
     */
    ALcyAddOn instantiateAddOn( String aDisplayName, String aAddOnDecoderClassName, String aConfigFileName );
  }

  void setErrorHandler(ErrorHandler aErrorHandler) {
    errorHandler = aErrorHandler;
  }

  static final boolean isOptionalAddOn(String aAddOnClassName) {
    // Checks only the optional set, not the optional-component set.
    return optionalAddOnClassNames.contains(aAddOnClassName);
  }

  interface ErrorHandler {
    /**
     * Receives the finished, translated message text for a configuration error.
     */
    void showError( String aMessage );
  }

  private class SwingErrorHandler implements ErrorHandler {

    @Override
    public void showError(final String aMessage) {
      // Blocks until the dialog closes. The dialog's parent is the active window, which may be
      // null, in which case Swing uses a default frame.
      TLcdAWTUtil.invokeAndWait(new Runnable() {
        @Override
        public void run() {
          JOptionPane.showMessageDialog(KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(),
                                        aMessage,
                                        TLcyLang.getString("Error"),
                                        JOptionPane.ERROR_MESSAGE);
        }
      });
    }

  }

  private class AddOnFactory implements AddOnInstantiator {

    @Override
    public ALcyAddOn instantiateAddOn(String aDisplayName, String aAddOnDecoderClassName, String aConfigFileName) {
      final String baseDebugMessage = "Loading addOn[" + aDisplayName + "] ";
      ALcyAddOn add_on = null;
      try {
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(baseDebugMessage + "Loading started, decoderClass[" + aAddOnDecoderClassName + "] configFile[" + aConfigFileName + "]");
        }

        //Returns the Class object associated with the class or interface with the given string name.
        Class addon_class = Class.forName(aAddOnDecoderClassName);
        //Create the add-on, either through a decoder or directly
        if (ILcyAddOnDecoder.class.isAssignableFrom(addon_class)) {
          // A decoder class needs an accessible no-argument constructor, and the decoder reads the
          // configuration file to build the add-on.
          add_on = ( (ILcyAddOnDecoder) addon_class.newInstance() ).decodeAddOn(aConfigFileName);
        } else if (ALcyAddOn.class.isAssignableFrom(addon_class)) {
          // A plain add-on class is created through its no-argument constructor.
          add_on = (ALcyAddOn) addon_class.newInstance();
        } else {
          sLogger.error(baseDebugMessage + "Loading failed: [+" + aAddOnDecoderClassName + "] is neither an ILcyAddOnDecoder nor an ALcyAddOn");
          // Returns null, so nothing is plugged for this entry.
          return null;
        }

        // The configuration source is set on both paths, including when a decoder already received
        // the file name.
        add_on.setConfigSourceName(aConfigFileName);
        if (aDisplayName != null) {
          // The display name is used as a translation key. When it is null, the add-on keeps its
          // own name.
          add_on.setDisplayName(TLcyLang.getString(aDisplayName));

          if (sLogger.isTraceEnabled()) {
            sLogger.trace(baseDebugMessage + "Loading finished");
          }
        }
      } catch (ClassNotFoundException | NoClassDefFoundError ex) {
        // The removed-class check uses this exception message, while the two optional checks use
        // the configured class name. Any other class gets an error.
        String className = ex.getMessage();
        if (removedAddOnClassNames.contains(className)) {
          sLogger.warn(aDisplayName + " add on has been removed from Lucy. Please remove it from your Lucy configuration. Consult the release notes for more information");
        } else if (optionalAddOnClassNames.contains(aAddOnDecoderClassName)) {
          sLogger.debug(aDisplayName + " add on not available on the classpath. Probably you don't have the necessary optional components to use this addon.");
        } else if (optionalComponentAddOnClassNames.contains(aAddOnDecoderClassName)) {
          sLogger.debug(baseDebugMessage + ": Class [" + aAddOnDecoderClassName + "] could not be loaded: \"" + ex.getMessage() + "\".  Probably you don't have the necessary optional components to use this addon.");
        } else {
          sLogger.error(baseDebugMessage + ": Class [" + className + "] not found.  Probably you don't have the necessary optional components to use this addon.");
        }
        if (sLogger.isTraceEnabled()) {
          sLogger.trace("Exception", ex);
          sLogger.trace(baseDebugMessage + "Loading failed");
        }
      } catch (Exception exception) {
        sLogger.error(baseDebugMessage + ":");
        sLogger.error(exception.getMessage(), exception);
        if (sLogger.isTraceEnabled()) {
          sLogger.trace(baseDebugMessage + "Loading failed");
        }
      }
      // Null on every failure path that occurs before creation.
      return add_on;
    }
  }

}
