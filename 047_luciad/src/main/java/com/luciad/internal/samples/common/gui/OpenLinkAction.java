package com.luciad.internal.samples.common.gui;

import com.luciad.gui.BaseAction;
import com.luciad.util.logging.LoggerFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.net.URI;

/**
 * Action that opens a link in a way that makes sense for the type of link.
 */
class OpenLinkAction extends BaseAction {
  final String url;

  OpenLinkAction(String name, String url) {
    super(name);
    this.url = url;
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    try {
      // Anything starting with "http", including "https", goes to the browser. Everything else is
      // opened as a local file with its default application.
      if (this.url.startsWith("http")) {
        Desktop.getDesktop().browse(URI.create(this.url));
      } else {
        Desktop.getDesktop().open(new File(this.url));
      }
    } catch (IOException e1) {
      // A failure is only logged, and the user sees no error.
      LoggerFactory.getLogger(LinkButton.class).warn("Could not open " + this.url);
    }
  }
}
