/*
 * On plug-in, reads the onboarding text from the configuration and builds one OnBoardingHelp
 * shared by all maps. It shows the text on every map until the seen preference is set, and inserts
 * a show action into the configured action bars. The per-map work goes through
 * MapComponentAddOnSupport; unplugging disposes it, which hides the text on all maps.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.onboarding;

import com.luciad.gui.ALcdAction;
import com.luciad.internal.lucy.util.properties.LcyPropertyUtils;
import com.luciad.internal.samples.lucy.frontend.mapcentric.util.MapComponentAddOnSupport;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.gui.TLcyActionBarUtil;
import com.luciad.lucy.map.ILcyGenericMapComponent;
import com.luciad.lucy.util.ALcyTool;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.event.ActionEvent;

/**
 * Manages how the onboarding information is displayed: until the user has closed it once, it is
 * shown on top of every map; the action <code>showOnBoardingHelpAction</code> (placed by the
 * configuration, e.g. in the Help menu) shows it again on the active map. Configuration, under the
 * add-on's short prefix: <code>text</code>, the onboarding text.
 */
public class OnBoardingHelpAddOnBase extends ALcyAddOn {

  private static final String TEXT_KEY = "text";
  private static final String SHOW_ACTION_ID = "showOnBoardingHelpAction";
  private static final String SEEN_KEY = "seen";

  private MapComponentAddOnSupport<Object> fSupport;

  @Override
  public void plugInto(final ILcyLucyEnv aLucyEnv) {
    final String prefix = ALcyTool.getShortPrefix(getClass());
    ALcyProperties properties = LcyPropertyUtils.readConfigFile(getConfigSourceName());
    // There is no default: a missing key stops the plug-in with an exception naming the key and
    // the configuration source.
    String text = properties.getString(prefix + TEXT_KEY, null);
    if (text == null) {
      throw new IllegalArgumentException("The onboarding text is missing: " + prefix + TEXT_KEY + " in [" + getConfigSourceName() + "]");
    }
    // The configured value is a translation key. The seen flag lives under the long prefix in the
    // current user's preferences, apart from the short-prefixed configuration keys.
    final OnBoardingHelp help = new OnBoardingHelp(TLcyLang.getString(text), aLucyEnv.getPreferencesManager().getCurrentUserPreferences(),
                                                   ALcyTool.getLongPrefix(getClass()) + SEEN_KEY);
    fSupport = new MapComponentAddOnSupport<Object>(aLucyEnv) {
      @Override
      protected Object install(ILcyGenericMapComponent<?, ?> aMapComponent) {
        if (!help.isSeen()) {
          help.show(aMapComponent.getMapOverlayPanel());
        }
        // Returns the help even when it was not shown, so the support keeps a non-null value and
        // always calls uninstall; hiding the text on a map where it is not shown does nothing.
        return help;
      }

      @Override
      protected void uninstall(ILcyGenericMapComponent<?, ?> aMapComponent, Object aHelp) {
        help.hide(aMapComponent.getMapOverlayPanel());
      }
    };

    ALcdAction showAction = new ALcdAction(TLcyLang.getString("Getting started")) {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        ILcyGenericMapComponent<?, ?> activeMap = aLucyEnv.getCombinedMapManager().getActiveMapComponent();
        // With no active map the action does nothing; when there is one, it shows the text even if
        // it was seen before.
        if (activeMap != null) {
          help.show(activeMap.getMapOverlayPanel());
        }
      }
    };
    // The ID under which the configuration places this action in the action bars.
    showAction.putValue("LuciadMapActionID", prefix + SHOW_ACTION_ID);
    TLcyActionBarUtil.insertInConfiguredActionBars(showAction, null, aLucyEnv.getUserInterfaceManager().getActionBarManager(), properties);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    if (fSupport != null) {
      fSupport.dispose();
      fSupport = null;
    }
  }
}
