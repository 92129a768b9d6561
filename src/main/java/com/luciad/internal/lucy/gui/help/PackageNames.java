/*
 * Holds the fixed package-name prefix string shared by the help code.
 */
package com.luciad.internal.lucy.gui.help;

public class PackageNames {
  public static final String packagePrefix = "com.luciad.lucy.";
}
