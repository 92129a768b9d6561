/*
 * Tests the panel's unsaved proxy values. It applies them temporarily to the live settings, asks
 * for a URL, opens that URL twice through the proxy the default selector picks, and reports
 * success or the error message. Then it undoes the change.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.lucy.util.language.Language;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.swing.JOptionPane;

class TestConnectionAction implements ActionListener {
  final ProxySettingsPanel panel;

  TestConnectionAction(ProxySettingsPanel aPanel) {
    panel = aPanel;
  }

  public void actionPerformed(ActionEvent e) {
    // Apply the new proxy settings
    ProxySettingsChange commit = panel.buildChangeCommand();
    try {
      // Applied to the live settings because the installed selector reads them on each call.
      commit.redoImpl();

      // Try to open a test URL
      String url = JOptionPane.showInputDialog(panel, Language.getString("Enter test URL"), panel.testUrl);
      // Cancelling returns here, but the finally block still undoes the change.
      if (url == null) {
        return;
      }

      URL urlObject = new URL(url);
      Proxy proxy = Proxy.NO_PROXY;
      // While the add-on is plugged in, the default selector is the one it installed; an empty
      // result leaves NO_PROXY.
      List<Proxy> proxies = ProxySelector.getDefault().select(urlObject.toURI());
      if (!proxies.isEmpty()) {
        proxy = proxies.get(0);
      }
      // connect twice through the selected proxy
      readConnection(urlObject.openConnection(proxy));
      readConnection(urlObject.openConnection(proxy));

      // Looks like it was successful; notify the user
      JOptionPane.showMessageDialog(panel, Language.getString("Connection successful"), Language
          .translate("Connection successful"), JOptionPane.INFORMATION_MESSAGE);
    } catch (Exception ex) {
      // Every failure, including a malformed URL, is logged and shown with its message.
      panel.logger.debug("Proxy connection failed", ex);
      JOptionPane.showMessageDialog(panel,
                                    Language.getString("Connection failed") + " : " + ex.getMessage(),
                                    Language.getString("Connection failed"),
                                    JOptionPane.WARNING_MESSAGE);
    } finally {
      // Undo the change after testing
      commit.undo();
    }
  }

  /**
   * Reads one byte to force a response; the stream is closed even when the read fails.
   */
  private void readConnection(URLConnection connection) throws IOException {
    connection.connect();
    InputStream stream = connection.getInputStream();
    try {
      stream.read();
    } finally {
      stream.close();
    }
  }
}
