/*
 * Exposes the shared LuciadFrame in this package, passing the applet and name to its constructor
 * unchanged.
 */
package com.luciad.internal.gui.swing;

import com.luciad.internal.samples.common.LuciadFrame;

import javax.swing.JApplet;

public class TLinLuciadFrame extends LuciadFrame {

  public TLinLuciadFrame(JApplet applet, String aName) {
    super(applet, aName);
  }
}
