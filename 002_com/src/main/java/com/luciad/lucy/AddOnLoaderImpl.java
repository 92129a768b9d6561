package com.luciad.lucy;

import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.addons.AddOnDecoder;
import com.luciad.lucy.util.language.Language;

/**
 * Default implementation of the AddOnLoader2 API.
 */
class AddOnLoaderImpl implements AddOnLoader2 {
  final AddOnLoader lucy;

  AddOnLoaderImpl(AddOnLoader aLucy) {
    lucy = aLucy;
  }

  /* AddOnLoader2 API */
  @Override
  public ALcyAddOn loadAddOn(String aDisplayName,
                         String aDecoderClass,
                         String aFileOrPackage) {
    String p = "Loading addOn[" + aDisplayName + "] ";
    ALcyAddOn addOn = null;
    try {
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace(p + "Loading started, decoderClass[" + aDecoderClass + "] configFile[" + aFileOrPackage + "]");
      }

      // The named class is either a decoder, which builds the ALcyAddOn from the config source, or the
      // ALcyAddOn class itself, created through its no-arg constructor.
      Class _class = Class.forName(aDecoderClass);
      if (AddOnDecoder.class.isAssignableFrom(_class)) {
        // Decoders are checked first, so a class that is both is used as a decoder.
        addOn = ((AddOnDecoder) _class.newInstance()).decode(aFileOrPackage);
      } else if (ALcyAddOn.class.isAssignableFrom(_class)) {
        addOn = (ALcyAddOn) _class.newInstance();
      } else {
        AddOnLoader.sLogger.error(p + "Loading failed: [" + '+' + aDecoderClass + "] is neither an ILcyAddOnDecoder nor an ALcyAddOn");
        return null;
      }
      // If decode returned null this throws, and the generic handler below logs it and null is
      // returned.
      addOn.setConfigSourceName(aFileOrPackage);

      // Without a display name the ALcyAddOn keeps its own name. A given name is translated before
      // use.
      if (aDisplayName != null) {
        addOn.setDisplayName(Language.getString(aDisplayName));

        if (AddOnLoader.sLogger.isTraceEnabled()) {
          AddOnLoader.sLogger.trace(p + "Loading finished");
        }
      }

    } catch (ClassNotFoundException e) {
      // A missing class, or a missing dependency of it, is logged with a severity chosen in
      // handleClassNotFound, and null is returned.
      handleClassNotFound(aDisplayName, aDecoderClass, e);
    } catch (NoClassDefFoundError e) {
      handleClassNotFound(aDisplayName, aDecoderClass, e);
    } catch (Exception ex) {
      // If the failure came after the ALcyAddOn was created, addOn is already set and is still
      // returned.
      AddOnLoader.sLogger.error(p + ":");
      AddOnLoader.sLogger.error(ex.getMessage(), ex);
      if (AddOnLoader.sLogger.isTraceEnabled()) {
        AddOnLoader.sLogger.trace(p + "Loading failed");
      }
    }
    return addOn;
  }

  /**
   * Handles various cases of when a class could not be loaded.
   *
   * @param aDisplayName   the display name of the addon
   * @param aDecoderClass  the decoder class name
   * @param e              the exception
   */
  private void handleClassNotFound(String aDisplayName, String aDecoderClass, Throwable e) {
    String p = "Loading addOn[" + aDisplayName + "] ";
    // The exception message is matched against the removed data add-ons, while the other lists are
    // matched against the requested class name.
    String classNotFound = e.getMessage();
    // Removed add-ons give a warning, default and analysis add-ons only a debug message, and any
    // other class an error.
    if (AddOnLoader.dataAddOnClasses.contains(classNotFound)) {
      AddOnLoader.sLogger.warn(aDisplayName + " add on has been removed from Lucy. Please remove it from your Lucy configuration. Consult the release notes for more information");
    }
    else if (AddOnLoader.defaultAddOnClasses.contains(aDecoderClass)) {
        AddOnLoader.sLogger.debug(aDisplayName + " add on not available on the classpath. Probably you don't have the necessary optional components to use this addon.");
    }
    else if (AddOnLoader.teaAnalysisAddOnClasses.contains(aDecoderClass)) {
      AddOnLoader.sLogger.debug(p + ": Class [" + aDecoderClass + "] could not be loaded: \"" + e.getMessage() + "\".  Probably you don't have the necessary optional components to use this addon.");
    }
    else {
      AddOnLoader.sLogger.error(p + ": Class [" + classNotFound + "] not found.  Probably you don't have the necessary optional components to use this addon.");
    }
    if (AddOnLoader.sLogger.isTraceEnabled()) {
      AddOnLoader.sLogger.trace("Exception", e);
      AddOnLoader.sLogger.trace(p + "Loading failed");
    }
  }
}
