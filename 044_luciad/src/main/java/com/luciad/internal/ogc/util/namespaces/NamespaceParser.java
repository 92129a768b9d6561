/*
 * Turns a declaration string such as "xmlns(p=u)" or "(p=u)(q=v)" into a NamespaceMap. Each
 * parenthesised group is split at "=" or ",". A null input gives an empty map. Text that does not
 * start with "xmlns(" or "(" throws IllegalArgumentException.
 */
package com.luciad.internal.ogc.util.namespaces;

import com.luciad.format.xml.NamespaceMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Trivial parser for XML namespace mappings.
 */
public class NamespaceParser {
  /**
   * Matches one parenthesised group with no nested parentheses, including the parentheses
   * themselves.
   */
  private static final Pattern GROUP_PATTERN = Pattern.compile("(\\([^\\(\\)]*\\))");
  /**
   * The separator may be "=" or ",", so "(p,u)" is read the same as "(p=u)".
   */
  private static final Pattern SEPARATOR_PATTERN = Pattern.compile("[=,]");

  public static NamespaceMap parse(String aPrefixMapping) {
    NamespaceMap prefixMapping = new NamespaceMap();
    if (aPrefixMapping != null) {
      aPrefixMapping = aPrefixMapping.trim();
      // Text outside the groups, such as the "xmlns" word, is never matched and so is ignored.
      if (aPrefixMapping.startsWith("xmlns(") || aPrefixMapping.startsWith("(")) {
        Matcher groupMatcher = GROUP_PATTERN.matcher(aPrefixMapping);
        while (groupMatcher.find()) {
          String group = groupMatcher.group();
          // Strips the enclosing parentheses; for example, "(p=u)" becomes "p=u".
          group = group.substring(1, group.length() - 1);
          String[] keyValues = SEPARATOR_PATTERN.split(group);
          // A group without a separator, such as "(u)", passes its whole text first with an empty
          // second argument.
          if (keyValues.length == 1) {
            prefixMapping.addMapping(group, "");
          } else {
            // For "p=u" the split gives ["p","u"], so "u" is passed first and "p" second; any
            // parts after a second separator are dropped.
            prefixMapping.addMapping(keyValues[1], keyValues[0]);
          }
        }
      } else {
        throw new IllegalArgumentException("Unsupported namespace declaration " + aPrefixMapping);
      }
    }
    return prefixMapping;
  }
}
