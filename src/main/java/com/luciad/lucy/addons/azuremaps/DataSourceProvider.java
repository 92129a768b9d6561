package com.luciad.lucy.addons.azuremaps;

import com.luciad.format.azuremaps.AzureMapsMapStyle;
import com.luciad.format.azuremaps.TLcdAzureMapsDataSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.TLinUserDialog;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

/**
 * Creates Azure Maps data sources, asking the user for a subscription key when that is allowed.
 */
final class DataSourceProvider {

  private final String language;
  private final CredentialsAction action;
  private final String preferenceKey;
  private final TLcyAzureMapsAddOn addOn;

  DataSourceProvider(CredentialsAction aAction, String aPreferenceKey, TLcyAzureMapsAddOn aAddOn) {
    // Language from the add-on preferences, US English by default.
    language = aAddOn.getPreferences().getString(aAddOn.getShortPrefix() + TLcyAzureMapsAddOn.LANGUAGE, "en-US");
    action = aAction;
    preferenceKey = aPreferenceKey;
    addOn = aAddOn;
  }

  /**
   * Returns the Azure maps data source with the given style. Optionally might see whether it can ask the user for credentials.
   *
   * @param aMapStyle the style for which to retrieve a data source.
   * @param aMayAskForCredentials whether or not we're allowed to ask the user for Azure maps credentials
   * @param aSourceObject the source object for the layer being added
   * @return A new Azure Maps data source using the found subscription key, or {@code null}
   *         if no subscription key could be obtained
   */
  public TLcdAzureMapsDataSource getDataSource(AzureMapsMapStyle aMapStyle, boolean aMayAskForCredentials, Object aSourceObject) {
    // 1 - first check properties file
    // If the subscription key is set in the add-on preferences, prefer it.
    String key = addOn.getPreferences().getString(addOn.getShortPrefix() + TLcyAzureMapsAddOn.SUBSCRIPTION_KEY, null);
    if (key != null && !key.isEmpty()) {
      return createDataSource(key, aMapStyle);
    }

    // 2 - if not found check GUI preferences
    ALcyProperties preferences = addOn.getPreferencesTool().getUserPreferences();
    key = preferences.getString(preferenceKey, null);
    if (key != null && !key.isEmpty()) {
      return createDataSource(key, aMapStyle);
    }

    // 3 - Finally, ask if we can, and return null otherwise
    if (aMayAskForCredentials) {
      // Opens the dialog synchronously and stores the entered key in user preferences. The key is
      // then read again from there.
      action.actionPerformed(new ActionEvent(aSourceObject, ActionEvent.ACTION_PERFORMED, "ask for credentials"));
      if (!action.isCancelled()) {
        key = preferences.getString(preferenceKey, null);
        if (key == null || key.isEmpty()) {
          TLinUserDialog.getSharedInstance(addOn.getLucyEnv())
                        .showErrorDialog(TLcdAWTUtil.findParentFrame(aSourceObject),
                                         TLcyLang.getString("No Azure credentials found. Please fill in a correct Azure Maps subscription key using the menu entry Azure Credentials... in the Edit menu."));
        } else {
          return createDataSource(key, aMapStyle);
        }
      }
    }
    // Returned when the user cancels, when no key is found, or when asking is not allowed.
    return null;
  }

  /**
   * Returns a new data source from the given credentials
   *
   * @param aSubscriptionKey A non-null but possibly invalid Azure Maps subscription key.
   *
   * @return a new data source from the given credentials
   */
  private TLcdAzureMapsDataSource createDataSource(String aSubscriptionKey, AzureMapsMapStyle aMapStyle) {
    return TLcdAzureMapsDataSource.newBuilder().subscriptionKey(aSubscriptionKey).mapStyle(aMapStyle).language(language).build();
  }
}
