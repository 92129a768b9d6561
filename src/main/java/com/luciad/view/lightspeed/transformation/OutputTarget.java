/*
 * Lists the kinds of output a view renders to: display or printer.
 */
package com.luciad.view.lightspeed.transformation;

public enum OutputTarget {
  DISPLAY,
  PRINTER
}
