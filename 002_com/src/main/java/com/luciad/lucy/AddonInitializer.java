/*
 * Runs the initialization of one add-on through the owner's Lucy environment and turns every
 * failure it can catch into a log message, so one bad add-on does not stop the caller. run() calls
 * initialize(addon) and sorts the outcome by type: a load failure becomes a warning, an
 * unsupported add-on becomes a debug message, any other Exception is logged as an error with its
 * stack trace, and a missing class becomes a debug message. Any other Error goes to the
 * unhandled-throwable handler. All logging goes through AddOnLoader's shared static logger, with
 * the prefix the owner supplied prepended.
 */
package com.luciad.lucy;

import com.luciad.internal.lucy.util.AddOnLoadException;
import com.luciad.internal.lucy.util.UnsupportedAddOnException;
import com.luciad.internal.samples.lucy.errors.UnhandledThrowableHandler;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.util.ProductInfo;

class AddonInitializer implements Runnable {

  final String logPrefix;
  final ALcyAddOn addon;
  final AddOnLoader owner;

  AddonInitializer(AddOnLoader aOwner, String aLogPrefix, ALcyAddOn aAddon) {
    this.owner = aOwner;
    this.logPrefix = aLogPrefix;
    this.addon = aAddon;
  }

  public void run() {
    // The trace-level guard means the concatenated message is only built when tracing is on; the
    // same pattern repeats below.
    if (AddOnLoader.sLogger.isTraceEnabled()) {
      AddOnLoader.sLogger.trace(logPrefix + "Start initialization, class[" + addon.getClass() + "]");
    }
    try {
      owner.getLucyEnv().initialize(addon);
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace(logPrefix + "Initialization successful");
      }
    } catch (AddOnLoadException e) {
      AddOnLoader.sLogger.warn(logPrefix + ": " + e.getMessage());
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace("Exception", e);
        AddOnLoader.sLogger.trace(logPrefix + "Loading failed");
      }
    } catch (UnsupportedAddOnException e) {
      String message;
      String componentName = e.getComponentName();
      // With no component name, the add-on is unsupported in this product as a whole; with a name,
      // only that optional component is missing. Both cases log at debug level only.
      if (componentName == null) {
        String product = ProductInfo.getString(428);
        message = String.format("Can't load addon [%s] because it is not supported in this product [%s]", addon.getClass().getName(), product);
        AddOnLoader.sLogger.debug(message);
      } else {
        message = String.format("The add-on [%s] cannot be loaded because it requires optional component [%s], "
                                + " which is not included in your product license. Therefore, the functionality provided by this add-on is not available, "
                                + "but this will not affect any other Lucy functionality. "
                                + "To no longer see this message, exclude the add-on from your addons.xml file using the <exclude> tag.", addon.getClass().getName(), componentName);
        AddOnLoader.sLogger.debug(message);
      }
    } catch (Exception e) {
      AddOnLoader.sLogger.error(logPrefix + ": " + e.getMessage(), e);
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace(logPrefix + "Initialization failed");
      }
    } catch (NoClassDefFoundError e) {
      AddOnLoader.sLogger.debug(logPrefix + ": Class [" + e.getMessage() + "] not found.  Probably you don't have the necessary LuciadLightspeed Additional or Industry Specific Components to use this addon.");
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace("Exception", e);
        AddOnLoader.sLogger.trace(logPrefix + "Initialization failed");
      }
    } catch (Error e) {
      UnhandledThrowableHandler.handleUnhandledThrowable(e);
    }
  }
}
