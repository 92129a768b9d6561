/*
 * Turns a map style into a Bing data source by finding an application id. The id from the add-on's
 * own preferences ("applicationID") wins. Otherwise the user preference under the given key is
 * used. Failing both, and only if asking is allowed, the credentials action runs and the
 * preference is reread. The culture is read once at construction and defaults to "en-US".
 */
package com.luciad.lucy.addons.bingmaps;

import com.luciad.format.bingmaps.BingMapsDataSourceBuilder;
import com.luciad.format.bingmaps.BingMapsMapStyle;
import com.luciad.format.bingmaps.ILcdBingMapsDataSource;
import com.luciad.gui.TLcdAWTUtil;
import com.luciad.internal.lucy.util.FileDialogs;
import com.luciad.lucy.util.language.Language;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

final class BingDataSourceResolver {

  private final String culture;
  private final BingCredentialsAction credentialsAction;
  private final String prefKey;
  private final TLcyBingMapsAddOn addOn;

  BingDataSourceResolver(BingCredentialsAction aCredentialsAction, String aPreferencesKey, TLcyBingMapsAddOn aAddOn) {
    culture = aAddOn.getPreferences().getString(aAddOn.getShortPrefix() + "culture", "en-US");
    credentialsAction = aCredentialsAction;
    prefKey = aPreferencesKey;
    addOn = aAddOn;
  }

  public ILcdBingMapsDataSource resolve(BingMapsMapStyle mapStyle, boolean ask, Object parent) {
    String providedId = addOn.getPreferences().getString(addOn.getShortPrefix() + "applicationID", null);
    // An empty configured id is treated like a missing one.
    if (providedId != null && !providedId.isEmpty()) {
      return createDataSource(providedId, mapStyle);
    }

    ALcyProperties prefs = addOn.getPreferencesTool().getUserPreferences();
    String appId = prefs.getString(prefKey, null);
    if (appId == null || appId.isEmpty()) {
      if (ask) {
        // The dialog call returns only after the user has chosen, and it stores the id before
        // returning, so the preference can be reread right after.
        credentialsAction.actionPerformed(new ActionEvent(parent, ActionEvent.ACTION_PERFORMED, "ask for credentials"));
        if (!credentialsAction.isCancelled()) {
          appId = prefs.getString(prefKey, null);
          if (appId != null && !appId.isEmpty()) {
            return createDataSource(appId, mapStyle);
          } else {
            // OK was chosen but the field was left empty.
            FileDialogs.getInstance(addOn.getLucyEnv()).showError(TLcdAWTUtil.findParentFrame(parent), Language.getString("No Bing credentials found. Please fill in a correct BingMaps application id using the menu entry Bing Credentials... in the Edit menu."));
          }
        }
      }
    } else {
      return createDataSource(appId, mapStyle);
    }
    // Reached when asking is off, when the dialog was cancelled, or after the error was shown.
    return null;
  }

  private ILcdBingMapsDataSource createDataSource(String appId, BingMapsMapStyle aMapStyle) {
    return new BingMapsDataSourceBuilder(appId).mapStyle(aMapStyle).culture(culture).build();
  }

}
