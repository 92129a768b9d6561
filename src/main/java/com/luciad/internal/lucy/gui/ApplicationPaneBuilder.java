package com.luciad.internal.lucy.gui;

import com.luciad.gui.TLcdIconFactory;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.gui.ILcyApplicationPane;
import com.luciad.lucy.gui.ILcyApplicationPaneFactory;
import com.luciad.lucy.gui.ILcyApplicationPaneOwner;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;

/**
 * <p>A helper class for creating an {@code ILcyApplicationPane}
 * based on the specified properties.</p>
 */
public class ApplicationPaneBuilder {
  public static final String APPLICATION_PANE_PREFIX = "applicationPane.";
  public static final String APP_TITLE = "appTitle";
  public static final String LOCATION = "location";
  /**
   * Used when the property "<prefix>applicationPane.location" is missing.
   */
  public static final int DEFAULT_LOCATION = 1;

  /**
   * Creates an {@code ILcyApplicationPane} and adds
   * <code>aContent</code> to its content pane. The properties are read using the name specified
   * by <code>aShortPrefix</code>. Title and description strings are translated with {@code TLcyLang}.
   * <code>aLucyEnv</code> must not be <code>null</code>.
   *
   * @param aContent     the content to fill the panel with
   * @param aProperties  the properties to read the settings from
   * @param aShortPrefix the property name
   * @param aLucyEnv     the Lucy Environment to retrieve the application pane factory from
   * @param aOwner       the application pane owner
   * @return the application pane with the content added
   */
  public static ILcyApplicationPane createApplicationPane(Component aContent,
                                                          ALcyProperties aProperties,
                                                          String aShortPrefix,
                                                          ILcyLucyEnv aLucyEnv,
                                                          ILcyApplicationPaneOwner aOwner) {
    ILcyApplicationPaneFactory app_pane_factory = aLucyEnv.getApplicationPaneFactory();
    // Get view location.
    ILcyApplicationPane pane = app_pane_factory.createApplicationPane(
        aProperties.getInt(aShortPrefix + APPLICATION_PANE_PREFIX + ApplicationPaneBuilder.LOCATION, ApplicationPaneBuilder.DEFAULT_LOCATION),
        aOwner
    );
    // The layout is set before the content is added, so the content fills the centre.
    pane.getAppContentPane().setLayout(new BorderLayout());
    if (aContent != null) {
      pane.getAppContentPane().add(aContent, BorderLayout.CENTER);
    }
    String titleKey = APPLICATION_PANE_PREFIX + APP_TITLE;
    // A missing title key falls back to "Title", which is then passed through TLcyLang.
    pane.setAppTitle(TLcyLang.getString(aProperties.getString(aShortPrefix + titleKey, "Title")));
    String icon_name = aProperties.getString(aShortPrefix + APPLICATION_PANE_PREFIX +
                                             decapitalize("SmallIcon"), null);
    // A missing or empty icon name leaves the pane without an icon.
    if ((icon_name != null) && (!icon_name.isEmpty())) {
      pane.putValue("SmallIcon", TLcdIconFactory.create(icon_name));
    }
    String descr = TLcyLang.getString(aProperties.getString(aShortPrefix + APPLICATION_PANE_PREFIX +
                                                            decapitalize("ShortDescription"), null));
    if (descr != null) {
      pane.putValue("ShortDescription", descr);
    }
    String hint_auto_hide_suffix = decapitalize("HintAutoHide");
    // The hint is set only when the key exists, so the default false never overrides the pane's
    // own setting.
    if (aProperties.containsKey(aShortPrefix + APPLICATION_PANE_PREFIX + hint_auto_hide_suffix)) {
      Boolean auto_hide = aProperties.getBoolean(aShortPrefix + APPLICATION_PANE_PREFIX + hint_auto_hide_suffix, false);
      pane.putValue("HintAutoHide", auto_hide);
    }
    int[] floating_location = aProperties.getIntArray(
        aShortPrefix + APPLICATION_PANE_PREFIX + decapitalize("HintFloatingLocation"), null
    );
    // Only an exactly two-element array is used, as x and y; other lengths are ignored.
    if (floating_location != null && floating_location.length == 2) {
      pane.putValue("HintFloatingLocation", new Point(floating_location[0], floating_location[1]));
    }
    String hint_floating_suffix = decapitalize("HintFloating");
    if (aProperties.containsKey(aShortPrefix + APPLICATION_PANE_PREFIX + hint_floating_suffix)) {
      Boolean floating = aProperties.getBoolean(aShortPrefix + APPLICATION_PANE_PREFIX + hint_floating_suffix, false);
      pane.putValue("HintFloating", floating);
    }
    // Packing happens before the pane is made visible, so it is shown at its packed size.
    if (pane.canPackApp()) {
      pane.packApp();
    }
    pane.setResizable(true);
    pane.setAppVisible(true);
    pane.bringAppToFront();
    return pane;
  }

  // Lower-cases the first character, unless the second character is upper case.
  private static String decapitalize(String aString) {
    if (aString == null || aString.isEmpty()) {
      return aString;
    }
    // Checks the second character by comparing it with its lower-case form.
    if ((aString.length() >= 2) && !aString.substring(1, 2).equals(aString.substring(1, 2).toLowerCase())) {
      return aString;
    }
    return aString.substring(0, 1).toLowerCase() + aString.substring(1);
  }
}
