/*
 * Scans the arguments from left to right and, at each step, consumes either a key with its value
 * or a lone key, writing each into the given properties. No state is kept between calls.
 */
package com.luciad.lucy;

import com.luciad.lucy.util.properties.ALcyProperties;

/**
 * Reads the command line of Lucy into properties. Each option is a key preceded by a dash,
 * followed by its value, e.g. <code>-properties myPropertyFile.cfg</code> puts the value
 * "myPropertyFile.cfg" under the key "properties". An option that is not followed by a value
 * (the last argument, or one followed by another option) is set to "true".
 */
final class CommandLineParser {

  private CommandLineParser() {
  }

  /**
   * Puts the options of the command line in the given properties.
   *
   * @throws IllegalArgumentException when an argument is neither an option nor the value of one
   */
  static void parse(String[] aArguments, ALcyProperties aPropertiesSFCT) {
    int index = 0;
    while (index < aArguments.length) {
      String argument = aArguments[index];
      if (!isOption(argument)) {
        throw new IllegalArgumentException("Unexpected command line argument [" + argument + "]: options are written as -key value");
      }
      String key = argument.substring(1);
      // Example: -a x -b -c gives a=x, then b=true because -c follows it, then c=true because it
      // is last.
      if (index + 1 < aArguments.length && !isOption(aArguments[index + 1])) {
        aPropertiesSFCT.putString(key, aArguments[index + 1]);
        index += 2;
      } else {
        aPropertiesSFCT.putString(key, "true");
        index++;
      }
    }
  }

  private static boolean isOption(String aArgument) {
    // A lone dash is not an option, so it can serve as a value but throws where a key is expected;
    // a negative number such as -5 counts as an option.
    return aArgument.length() > 1 && aArgument.charAt(0) == '-';
  }
}
