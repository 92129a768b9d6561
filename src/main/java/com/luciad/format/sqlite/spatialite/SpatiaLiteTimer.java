/*
 * Prints each message to standard output with the milliseconds since the previous report or class
 * load, padded to fixed-width columns.
 */
package com.luciad.format.sqlite.spatialite;

class SpatiaLiteTimer {

  private static long last = System.currentTimeMillis();

  public static void report(String aMessage) {
    long delta = System.currentTimeMillis() - last;
    String m = aMessage + ":                                           ";
    m = String.format("%-50.50s", m);
    String t = "     " + delta + " ms";
    t = t.substring(t.length() - 8);
    System.out.println(m + t);
    last = System.currentTimeMillis();
  }
}
