/*
 * Add-on that keeps proxy settings in the user preferences and installs a ModelProxySelector built
 * on them. The selector gets a callback that asks the user for server credentials. The add-on also
 * places an action in the configured action bars that opens ProxySettingsPanel on the same
 * settings object. unplugFrom uninstalls the selector, so it needs plugInto to have run first.
 */
package com.luciad.lucy.addons.networkconnection;

import com.luciad.gui.ALcdAction;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.authentication.PasswordAuthenticationPanel;
import com.luciad.internal.lucy.authentication.TLinPasswordAuthentication;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyPreferencesAddOn;
import com.luciad.lucy.addons.preferences.TLcyPersistentPreferencesAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.event.ActionEvent;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.PasswordAuthentication;
import java.net.URL;

public class TLcyNetworkConnectionAddOn extends ALcyPreferencesAddOn {

  /**
   * Log messages from this add-on and its panel go to the logger named after
   * TLcyPersistentPreferencesAddOn.
   */
  private ILcdLogger fLogger = TLcdLoggerFactory.getLogger( TLcyPersistentPreferencesAddOn.class.getName() );

  private ProxySettings settings;
  private ModelProxySelector authenticator;

  private ProxySettingsAction settingsAction;

  public TLcyNetworkConnectionAddOn() {
    super(ALcyTool.getLongPrefix(TLcyNetworkConnectionAddOn.class), ALcyTool.getShortPrefix(TLcyNetworkConnectionAddOn.class));
  }

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    // Runs first, so the preferences tool and the prefixes used by the following steps are
    // available.
    super.plugInto(aLucyEnv);

    // create settings
    settings = new ProxySettings(getPreferencesTool().getUserPreferences(), getShortPrefix());

    // create and install a proxy selector that uses it
    authenticator = new ModelProxySelector(
            settings, fLogger, aLucyEnv,
            information -> getPasswordAuthentication( information.getRequestingHost(), information.getRequestingPort(), information.getRequestingPrompt(), information.getRequestingPrompt(), information.getRequestingScheme(), information.getRequestingSite(), information.getRequestingURL(), information.getRequestorType() ) );

    // Installed here and uninstalled only in unplugFrom.
    authenticator.install();

    // add the action that shows the settings panel
    settingsAction = new ProxySettingsAction();

    // Where the action appears is taken from this add-on's preferences.
    TLcyActionBarUtil.insertInConfiguredActionBars(settingsAction,
                                                   null,
                                                   aLucyEnv.getUserInterfaceManager().getActionBarManager(),
                                                   getPreferences());
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // authenticator is assigned only in plugInto, so calling this method without a prior plugInto
    // fails.
    authenticator.uninstall();

    super.unplugFrom(aLucyEnv);
  }

  /**
   * Only SERVER requests prompt the user; proxy requests get null from this method. The dialog is
   * labelled with the URL text, or the localized "unknown host" when no URL is given.
   * invokeAndWait runs the dialog on the event thread and blocks the calling thread until the user
   * answers.
   */
  protected PasswordAuthentication getPasswordAuthentication( String aRequestingHost, int aRequestingPort, String aRequestingPrompt, String aRequestingProtocol, String aRequestingScheme, InetAddress aRequestingSite, URL aRequestingURL, Authenticator.RequestorType aRequestorType ) {
    if ( aRequestorType == Authenticator.RequestorType.SERVER ) {
      String host = aRequestingURL != null ? aRequestingURL.toString() : TLcyLang.getString( "unknown host" );
      final TLinPasswordAuthentication passwordAuth = new TLinPasswordAuthentication( host );
      return TLcdAWTUtil.invokeAndWait( () -> PasswordAuthenticationPanel.requestPasswordAuthentication( passwordAuth, getLucyEnv(), fLogger ) );
    }
    return null;
  }

  private class ProxySettingsAction extends ALcdAction {
    ProxySettingsAction() {
      super( TLcyLang.getString("Proxy settings...") );
      // The action ID is the short prefix followed by "settingsAction".
      putValue("LuciadMapActionID", TLcyNetworkConnectionAddOn.this.getShortPrefix() + "settingsAction");
    }

    public void actionPerformed(ActionEvent e) {
      // The test URL comes from the preference key shortPrefix + "defaultTestURL", with a built-in
      // fallback.
      String defaultTestURL = getPreferences().getString(getShortPrefix() + "defaultTestURL", "http://www.test-host.example/");
      // Each invocation builds a new panel on the shared settings object and connects it to the
      // undo manager, so applied changes become undoable.
      ProxySettingsPanel panel = new ProxySettingsPanel( fLogger, getLucyEnv(), defaultTestURL);
      panel.setObject( settings );
      panel.addUndoableListener( getLucyEnv().getUndoManager() );
      panel.showDialog(TLcdAWTUtil.findParentFrame(e));
    }
  }

}
