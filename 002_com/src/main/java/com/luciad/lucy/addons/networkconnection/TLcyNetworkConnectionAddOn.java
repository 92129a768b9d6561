/*
 * Wires proxy support into the application. When plugged in, it binds ProxySettings to its
 * preferences, installs a ProxySettingsSelector as the JVM proxy selector and authenticator, and
 * puts a settings action into the action bar. Server authentication challenges are answered by
 * asking the user through a credentials dialog on the event thread. Unplugging uninstalls the
 * selector.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.auth.AuthenticationTarget;
import com.luciad.internal.lucy.auth.CredentialsDialog;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.gui.BalloonContentProviderMorpher;
import com.luciad.lucy.util.PrefixUtil;
import com.luciad.lucy.util.language.Language;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

/**
 * AddOn to configure and manage network connection
 */
public class TLcyNetworkConnectionAddOn extends ALcyPreferencesAddOn {

  Logger logger = LoggerFactory.getLogger(TLcyNetworkConnectionAddOn.class.getName());
  /**
   * Live settings backed by the preferences; the settings action edits this instance.
   */
  ProxySettings proxySettings;

  private ProxySettingsSelector proxySelector;
  private ProxySettingsAction settingsAction;

  public TLcyNetworkConnectionAddOn() {
    super(PrefixUtil.getLongPrefix(TLcyNetworkConnectionAddOn.class), PrefixUtil.getShortPrefix(TLcyNetworkConnectionAddOn.class));
  }

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    // Called first so the preferences tool and prefixes are available for the settings below.
    super.plugInto(aLucyEnv);

    proxySettings = new ProxySettings(getPreferencesTool().getProperties(), getShortPrefix());
    // Non-proxy authentication requests are forwarded to requestAuthentication field by field.
    proxySelector = new ProxySettingsSelector(proxySettings, logger, aLucyEnv, (request) -> requestAuthentication(
        request.getRequestingHost(),
        request.getRequestingPort(),
        request.getRequestingPrompt(),
        request.getRequestingPrompt(),
        request.getRequestingScheme(),
        request.getRequestingSite(),
        request.getRequestingURL(),
        request.getRequestorType()));
    // From here on, every connection in the JVM consults these settings.
    proxySelector.install();

    settingsAction = new ProxySettingsAction(this);
    BalloonContentProviderMorpher.insertAction(
        settingsAction,
        null,
        aLucyEnv.getUserInterfaceManager().getActionBarManager(),
        getPreferences()
    );
  }

  @Override
  public void unplugFrom(final ILcyLucyEnv aLucyEnv) {
    // Restores the system selector before the superclass tears down the rest.
    proxySelector.uninstall();
    super.unplugFrom(aLucyEnv);
  }

  /**
   * Only SERVER requests get an answer; null is returned for all others.
   */
  protected PasswordAuthentication requestAuthentication(String aHost,
                                                         int serverPort,
                                                         String protocol,
                                                         String prompt,
                                                         String scheme,
                                                         InetAddress addr,
                                                         URL url,
                                                         Authenticator.RequestorType reqType) {
    // Don't do anything for proxy authentication: this is handled by the ProxySettingsSelector.
    if (reqType == Authenticator.RequestorType.SERVER) {
      // Without a URL, the dialog shows a localized unknown-host label.
      final String target = url != null ? url.toString() : Language.getString("unknown host");
      final AuthenticationTarget authRequest = new AuthenticationTarget(target);
      // invokeAndWait runs the dialog on the event thread and blocks the requesting thread until
      // the user answers. The dialog's result becomes the credentials.
      return (PasswordAuthentication) TLcdAWTUtil.invokeAndWait(() -> CredentialsDialog.requestCredentials(authRequest, getLucyEnv(), logger));
    }
    return null;
  }
}
