/*
 * Shows a modal error dialog when a service connection attempt fails; ServiceConnectThread runs it
 * on the event thread through invokeAndWait when its connector cannot connect and errors are to be
 * shown.
 */
package com.luciad.internal.lucy.util.connections;

import com.luciad.lucy.util.language.Language;

import javax.swing.JOptionPane;

class ConnectionErrorTask implements Runnable {

  final ServiceConnectThread owner;

  ConnectionErrorTask(ServiceConnectThread owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    String message =
        Language.getString("There was an error while connecting to the " +
            "specified service") + ":\n\n" +
            Language.getString("Please check the computer's network " +
                "connection and security settings and try to run the URL again") +
            ". " + Language.getString("The problem may be due to invalid " +
                "proxy settings") + ".\n" +
                Language.getString("The server could also be temporarily unavailable") +
                ".";
    // The dialog is placed over the thread's parent component, so it appears above the view that
    // started the connection.
    JOptionPane.showMessageDialog(owner.parent, message,
                                  Language.getString("Connection failed"),
                                  JOptionPane.ERROR_MESSAGE
    );
  }
}
