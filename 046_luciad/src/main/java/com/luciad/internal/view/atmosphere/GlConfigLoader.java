/*
 * Eagerly builds a single loader at class initialisation that reads the profile resource into an
 * ordered list of rules. Each rule starts with a header of three single-space-separated regular
 * expressions (vendor, renderer, version), matched case-insensitively. Key=value lines follow up
 * to a blank line. applyRules tries the rules in file order and stops at the first match. Read
 * errors are swallowed, leaving only the rules parsed so far.
 */
package com.luciad.internal.view.atmosphere;

import com.luciad.io.ResourceLoader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Loads the extension rules defined in the config file and applies them.
 */
class GlConfigLoader {
  static GlConfigLoader INSTANCE = new GlConfigLoader();

  private List<GlConfigRule> rules;

  /**
   * Loads the extension properties from file.
   */
  private GlConfigLoader() {
    ResourceLoader resourceLoader = new ResourceLoader();
    resourceLoader.setSourceName("com/luciad/view/lightspeed/TLspOpenGLProfile.cfg");
    rules = new ArrayList<GlConfigRule>();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(
              resourceLoader.openStream()));
      try {
        String line;
        while ((line = reader.readLine()) != null) {
          String trimmedLine = line.trim();
          if (trimmedLine.startsWith("#") || trimmedLine.length() == 0) {
            //ignore comments and empty lines
            continue;
          }
          // Splitting on one space means "a  b c", with two spaces, yields four tokens.
          String[] tokens = trimmedLine.split(" ");
          if (tokens.length != 3) {
            // A malformed header stops all parsing; rules read before it are kept.
            return;
          }
          Pattern vendor = Pattern.compile(tokens[0], Pattern.CASE_INSENSITIVE);
          Pattern renderer = Pattern.compile(tokens[1], Pattern.CASE_INSENSITIVE);
          Pattern version = Pattern.compile(tokens[2], Pattern.CASE_INSENSITIVE);
          Map<String, String> extensionProperties = new HashMap<String, String>();
          while ((line = reader.readLine()) != null) {
            trimmedLine = line.trim();
            if (trimmedLine.startsWith("#")) {
              //ignore comments
              continue;
            }
            if (trimmedLine.length() == 0) {
              // A blank line ends the current rule's settings and returns to header parsing.
              break;
            }
            // Splits the untrimmed line, so surrounding whitespace stays in the key and value;
            // lines with no '=' or several are skipped.
            String[] properties = line.split("=");
            if (properties.length != 2) {
              continue;
            }
            extensionProperties.put(properties[0], properties[1]);
          }
          // A rule is added even when its settings block runs into end of file.
          rules.add(new GlConfigRule(vendor, renderer, version, extensionProperties));
        }
      } finally {
        try {
          reader.close();
        } catch (IOException ex) {
        }
      }
    } catch (IOException ex) {
    }
  }

  public void applyRules(String vendor, String renderer, String version, Set<String> extensions) {
    for (GlConfigRule rule : rules) {
      if (rule.applyIfMatches(vendor, renderer, version, extensions)) {
        return;
      }
    }
  }
}
