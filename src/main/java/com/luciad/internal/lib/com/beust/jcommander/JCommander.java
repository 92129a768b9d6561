package com.luciad.internal.lib.com.beust.jcommander;

import java.util.Comparator;

/**
 * No-op command line parser; all methods are empty.
 */
public class JCommander {

  /**
   * The constructor neither parses the arguments nor fills the annotated fields of the object.
   */
  public JCommander(Object object, String... args) {
  }

  // Configuration

  public void setProgramName(String programName) {
  }

  public void setParameterDescriptionComparator(Comparator<? super ParameterDescription> comparator) {
  }

  public void usage() {
  }
}
