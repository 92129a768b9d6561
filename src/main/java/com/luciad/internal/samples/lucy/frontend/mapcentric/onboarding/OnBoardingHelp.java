/*
 * Shows one onboarding text, with a close button, on the overlay panels of any number of maps, and
 * records in the user preferences whether it was closed. An identity map from each overlay panel
 * to the panel shown there makes show idempotent per map and lets close find every map to hide the
 * text from. isSeen reads the preference that close sets; whether to show the text at all is left
 * to the caller.
 */
package com.luciad.internal.samples.lucy.frontend.mapcentric.onboarding;

import com.luciad.gui.TLcdAWTUtil;
import com.luciad.gui.swing.TLcdOverlayLayout;
import com.luciad.internal.lucy.frontend.mapcentric.gui.onmappanel.TLinOnMapPanel;
import com.luciad.lucy.util.language.TLcyLang;
import com.luciad.lucy.util.properties.ALcyProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The onboarding information of the front end: a text on top of the maps, with a button that
 * closes it. Once the user has closed it, the user preferences remember that it was seen, and it is
 * no longer shown by itself; it can still be shown on request.
 */
public class OnBoardingHelp {

  private final String fText;
  private final ALcyProperties fPreferences;
  private final String fSeenKey;
  /**
   * Maps each overlay panel to the on-map panel added to it; identity keys, so two equal
   * containers still count as two maps.
   */
  private final Map<Container, Component> fShown = new IdentityHashMap<>();

  /**
   * @param aText        the onboarding text (HTML allowed, as for a label)
   * @param aPreferences the user preferences that remember whether it was seen
   * @param aSeenKey     the preference key under which that is stored
   */
  public OnBoardingHelp(String aText, ALcyProperties aPreferences, String aSeenKey) {
    fText = aText;
    fPreferences = aPreferences;
    fSeenKey = aSeenKey;
  }

  /**
   * Returns whether the user has closed the onboarding information before.
   */
  public boolean isSeen() {
    return fPreferences.getBoolean(fSeenKey, false);
  }

  /**
   * Shows the onboarding information at the top of the given map overlay panel, unless it is
   * shown there already.
   *
   * @param aOverlayPanel the overlay panel of a map (laid out by a {@link TLcdOverlayLayout})
   */
  public void show(Container aOverlayPanel) {
    // Showing twice on the same overlay panel adds nothing, so the on-request action can run
    // repeatedly.
    if (fShown.containsKey(aOverlayPanel)) {
      return;
    }
    JPanel content = new JPanel(new BorderLayout(8, 0));
    content.add(new JLabel(fText), BorderLayout.CENTER);
    JButton closeButton = new JButton(TLcyLang.getString("Close"));
    closeButton.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent aEvent) {
        // Closes the text on every map, not only on the one whose button was pressed.
        close();
      }
    });
    content.add(closeButton, BorderLayout.EAST);
    Component panel = new TLinOnMapPanel(content);
    fShown.put(aOverlayPanel, panel);
    TLcdAWTUtil.addComponent(aOverlayPanel, panel, TLcdOverlayLayout.Location.NORTH);
  }

  /**
   * Removes the onboarding information from the given map overlay panel, where it was shown.
   */
  public void hide(Container aOverlayPanel) {
    Component panel = fShown.remove(aOverlayPanel);
    if (panel != null) {
      TLcdAWTUtil.removeComponent(aOverlayPanel, panel);
    }
  }

  /**
   * Removes the onboarding information from all maps and remembers that the user has seen it.
   */
  public void close() {
    // Copied to an array first because hide removes entries from the map being looped over, which
    // would otherwise break the iteration.
    for (Container overlayPanel : fShown.keySet().toArray(new Container[0])) {
      hide(overlayPanel);
    }
    // Stored after hiding, and stored even when the text was shown nowhere.
    fPreferences.putBoolean(fSeenKey, true);
  }
}
