package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.ELcdBingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.format.bingmaps.TLcdBingMapsDataSourceBuilder;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

/**
 * Builds Bing data sources, taking the application ID first from the add-on preferences, then from
 * user preferences, and finally from the user.
 */
final class DataSourceFactory {
  private final String culture;
  private final CredentialsAction credentialsAction;
  private final String preferencesKey;
  private final TLcyBingMapsAddOn bingMapsAddOn;

  DataSourceFactory(CredentialsAction aCredentialsAction, String aBingMapsUserPreferencesKey, TLcyBingMapsAddOn aBingMapsAddOn) {
    // The culture is read once at construction, so later preference changes do not affect data
    // sources created by this instance.
    culture = aBingMapsAddOn.getPreferences().getString(aBingMapsAddOn.getShortPrefix() + "culture", "en-US");
    credentialsAction = aCredentialsAction;
    preferencesKey = aBingMapsUserPreferencesKey;
    bingMapsAddOn = aBingMapsAddOn;
  }

  /**
   * Find a Bing data source for the provided map style.
   * If no credentials are found in application or user preferences and aAskUserForCredentials is true,
   * the user is asked to enter credentials.
   *
   * @param aBingMapsMapStyle    style of map
   * @param aAskUserForCredentials if user should be asked for credentials in case none are found
   * @param aActionSource the source of any actions that are performed as part of this operation
   * @return a bing data source or null when it could not be created.
   */
  public ILcdBingMapsDataSource findDataSource(ELcdBingMapsMapStyle aBingMapsMapStyle, boolean aAskUserForCredentials, Object aActionSource) {
    // An application ID in the add-on preferences takes precedence over the one the user entered.
    String applicationID = bingMapsAddOn.getPreferences().getString(bingMapsAddOn.getShortPrefix() + "applicationID", null);

    // Null and empty both count as absent, so an empty configured value falls through to the user
    // preferences.
    if (applicationID != null && !applicationID.isEmpty()) {
      return createDataSource(applicationID, aBingMapsMapStyle);
    } else {
      ALcyProperties userPreferences = bingMapsAddOn.getPreferencesTool().getUserPreferences();
      applicationID = userPreferences.getString(preferencesKey, null);

      if (applicationID != null && !applicationID.isEmpty()) {
        return createDataSource(applicationID, aBingMapsMapStyle);
      } else if (aAskUserForCredentials) {
        credentialsAction.actionPerformed(new ActionEvent(aActionSource, ActionEvent.ACTION_PERFORMED, "ask for credentials"));
        if (!credentialsAction.isCancelled()) {
          // The dialog writes the entered key to the same user preference, so it is read back here
          // instead of being returned by the action.
          applicationID = userPreferences.getString(preferencesKey, null);
          if (applicationID != null && !applicationID.isEmpty()) {
            return createDataSource(applicationID, aBingMapsMapStyle);
          }
          // Reached when the user pressed OK with an empty key; the method then still returns
          // null.
          TLinUserDialog.getSharedInstance(bingMapsAddOn.getLucyEnv()).showErrorDialog(TLcdAWTUtil.findParentFrame(aActionSource),
                                                                                       TLcyLang.getString("No Bing credentials found. Please fill in a correct BingMaps application id using the menu entry Bing Credentials... in the Edit menu."));
        }
      }
    }
    // Null is returned when no ID exists and asking is disabled, when the user cancels, or after
    // the error dialog.
    return null;
  }

  private ILcdBingMapsDataSource createDataSource(String aApplicationID, ELcdBingMapsMapStyle aBingMapsMapStyle) {
    return new TLcdBingMapsDataSourceBuilder(aApplicationID)
        .mapStyle(aBingMapsMapStyle)
        .culture(culture)
        .build();
  }

}
