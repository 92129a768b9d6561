/*
 * Collapses the panel's exceptions group when the stored settings hold no exception hosts, and its
 * authentication group when stored authentication is off; it reads the stored settings, not the
 * fields.
 */
package com.luciad.lucy.addons.networkconnection;

class ProxyPanelCollapser implements Runnable {
  final ProxySettingsPanel panel;

  ProxyPanelCollapser(ProxySettingsPanel aPanel) {
    panel = aPanel;
  }

  public void run() {
    panel.exceptionsGroup.setCollapsed(panel.getProxySettings().getExceptions().isEmpty());
    panel.authGroup.setCollapsed(!panel.getProxySettings().isUseAuthentication());
  }
}
