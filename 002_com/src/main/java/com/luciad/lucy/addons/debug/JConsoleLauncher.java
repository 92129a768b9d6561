/*
 * Launches the JDK's jconsole tool against the running JVM, then shows usage instructions in a
 * dialog. run derives the process id from the runtime MXBean name and starts the external process
 * without waiting for it. A failed launch is reported in an error dialog. The instructions dialog
 * follows in both cases, and both dialogs are owned by parentComponent.
 */
package com.luciad.lucy.addons.debug;

import java.awt.Component;
import java.io.IOException;
import java.lang.management.ManagementFactory;

import javax.swing.JOptionPane;

class JConsoleLauncher implements Runnable {
  final Component parentComponent;
  final PerformanceLoggingAction owner;

  JConsoleLauncher( PerformanceLoggingAction owner, Component parentComponent) {
    this.owner = owner;
    this.parentComponent = parentComponent;
  }

  public void run() {
    String jvmName = ManagementFactory.getRuntimeMXBean().getName();
    // The MXBean name usually has the form pid@host, so "12345@myhost" yields "12345". Without an
    // '@', indexOf gives -1, max clamps it to 0 and the id is empty, so the command is just
    // jconsole.
    String jvmNumber = jvmName.substring( 0, Math.max( 0, jvmName.indexOf( '@' )));
    String command = "jconsole " + jvmNumber;
    try {
      Runtime.getRuntime().exec( command );
    } catch ( IOException e ) {
      JOptionPane.showMessageDialog( parentComponent, "Performance logging is enabled, but failed to start \"" +
                                                      command + "\".\n" +
                                                      "You can start JConsole (or JVisualVM) manually from the bin directory of your jdk.\n" +
                                                      "Alternatively, add that bin directory to your path environment variable (and restart).",
                                     "Failed to start JConsole", JOptionPane.ERROR_MESSAGE );
    }

    JOptionPane.showMessageDialog( parentComponent, "In JConsole, you can for example navigate to MBeans, performance.com.luciad.view.gxy, " +
                                                    "Map, Attributes.\n" +
                                                    "Then double click on the FrameRate value to get a graph.\n" +
                                                    "Please refer to the Foundation developer's Guide for more information on performance monitoring.",
                                   "Usage instructions", JOptionPane.INFORMATION_MESSAGE );
  }
}
