package com.luciad.internal.view.atmosphere;

import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Decides which extensions should be enabled based on vendor, device and open gl version
 */
class GlConfigRule {
  private Pattern vendorPattern;
  private Pattern rendererPattern;
  private Pattern versionPattern;
  private Map<String, String> extensionSettings;

  /**
   * Creates a new rule.
   *
   * @param aVendorPattern A regex pattern that matches {@code gl.vendor}
   * @param aRendererPattern A regex pattern that matches {@code gl.renderer}
   * @param aVersionPattern A regex pattern that matches {@code gl.version}
   * @param aExtensionSettings A map that defines which extensions are enabled/disabled for this
   * vendor/renderer combination
   */
  GlConfigRule(Pattern aVendorPattern, Pattern aRendererPattern, Pattern aVersionPattern,
               Map<String, String> aExtensionSettings) {
    vendorPattern = aVendorPattern;
    rendererPattern = aRendererPattern;
    versionPattern = aVersionPattern;
    extensionSettings = aExtensionSettings;
  }

  /**
   * Applies the rules to the current implementation based on the properties
   *
   * @param aVendor The {@code gl.vendor} property
   * @param aRenderer The {@code gl.renderer} property
   * @param aVersion The {@code gl.version} property
   * @param aExtensions a set with all names of supported extensions.
   *
   * @return {@code true} when the vendor, renderer and version all matched this rule
   */
  public boolean applyIfMatches(String aVendor, String aRenderer, String aVersion,
                                Set<String> aExtensions) {
    // All three patterns must match the whole string (matches, not find), case-insensitively as
    // compiled by GlConfigLoader.
    if (vendorPattern.matcher(aVendor).matches()
            && rendererPattern.matcher(aRenderer).matches()
            && versionPattern.matcher(aVersion).matches()) {
      if(GLExtensions.logger.isDebugEnabled()){
        GLExtensions.logger.debug("Applying GL configuration for " +toString());
      }
      for (Map.Entry<String, String> entry : extensionSettings.entrySet()) {
        String extensionName = entry.getKey();
        // Boolean.valueOf yields true only for "true" in any case; every other value disables the
        // extension.
        Boolean propertyEnabled = Boolean.valueOf(entry.getValue());
        boolean extensionAvailable = aExtensions.contains(extensionName);
        // An extension is enabled only if the rule allows it and the driver lists it. For example,
        // "true" for an extension the driver lacks still writes false.
        setExtensionProperty(extensionName, propertyEnabled && extensionAvailable);
      }
      // Returns true even when the settings map is empty, which still stops the search through
      // later rules.
      return true;
    }
    return false;
  }

  /**
   * Set the property com.luciad.view.opengl.extensions.{@code extensionName} when that property is not yet defined.
   *
   * @param aExtensionName The extension
   * @param aExtensionEnabled Determines whether the extension is enabled
   */
  private void setExtensionProperty(String aExtensionName, boolean aExtensionEnabled) {
    String property = "com.luciad.view.opengl.extensions." + aExtensionName;
    // A property that is already defined, for example on the command line, always wins over the
    // config file.
    if (System.getProperty(property) == null) {
      try {
        // May throw SecurityException; that case is only logged at debug level, and
        // isExtensionEnabled then falls back to its default of true.
        System.setProperty(property, Boolean.toString(aExtensionEnabled));
        if(GLExtensions.logger.isDebugEnabled()){
          GLExtensions.logger.debug("Set "+property+" to "+aExtensionEnabled);
        }
      } catch (SecurityException ex) {
        if(GLExtensions.logger.isDebugEnabled()){
          GLExtensions.logger.debug("Could not set "+property+" to "+aExtensionEnabled, ex);
        }
      }
    }
  }

  @Override
  public String toString(){
    return String.format("[vendor: %s, renderer: %s, version: %s]", vendorPattern.pattern(), rendererPattern.pattern(), versionPattern.pattern());
  }
}
