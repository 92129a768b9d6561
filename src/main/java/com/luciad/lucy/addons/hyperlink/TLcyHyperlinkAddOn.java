/*
 * Opens activated hyperlinks in the platform's default browser. It registers one listener through
 * a TLcyCompositeHyperlinkListener built on the Lucy environment and removes it on unplug. The
 * listener reacts only to ACTIVATED events and converts the event's URL to a URI. It hands that
 * URI to browse, which checks desktop support before calling Desktop.browse. Failures are logged
 * rather than thrown: URI conversion and I/O errors at debug level, and missing desktop support as
 * a warning.
 */
package com.luciad.lucy.addons.hyperlink;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.addons.ALcyAddOn;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * <p>
 * This add-on enables hyperlink support in Lucy. When the user activates a hyperlink, it is opened using the default browser.
 * </p>
 */
public class TLcyHyperlinkAddOn extends ALcyAddOn {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcyHyperlinkAddOn.class.getName());

  private HyperlinkActivationListener hyperlinkListener;

  @Override
  public void plugInto(ILcyLucyEnv aLucyEnv) {
    hyperlinkListener = new HyperlinkActivationListener();
    new TLcyCompositeHyperlinkListener(aLucyEnv).addHyperlinkListener(hyperlinkListener);
  }

  @Override
  public void unplugFrom(ILcyLucyEnv aLucyEnv) {
    // Builds a fresh composite listener on the same environment and removes the instance kept in
    // the field by plugInto.
    new TLcyCompositeHyperlinkListener(aLucyEnv).removeHyperlinkListener(hyperlinkListener);
  }

  private static class HyperlinkActivationListener implements HyperlinkListener {

    @Override
    public void hyperlinkUpdate(HyperlinkEvent e) {
      if (e.getEventType().equals(HyperlinkEvent.EventType.ACTIVATED)) {
        try {
          URL url = e.getURL();
          // Events whose URL is null are ignored without any log message.
          if (url != null) {
            browse(url.toURI());
          }
        } catch (IOException e1) {
          sLogger.debug("IOException while trying to open hyperlink[" + e + "]", e1);
        } catch (URISyntaxException e1) {
          sLogger.debug("URISyntaxException while trying to open hyperlink[" + e + "]", e1);
        }
      }
    }
  }

  /**
   * Opens the specified URI in the default browser.
   *
   * @param aURI the URI to open in the default browser.
   */
  private static void browse(URI aURI) throws IOException {
    // In headless environments, or where Desktop is unsupported, only a warning is logged and the
    // URI is not opened.
    if (!Desktop.isDesktopSupported() || GraphicsEnvironment.isHeadless()) {
      sLogger.warn("Hyperlink browser support could not be enabled.");
    } else {
      try {
        Desktop desktop = Desktop.getDesktop();
        desktop.browse(aURI);
      } catch (final UnsupportedOperationException aE) {
        sLogger.warn("Hyperlink browser support could not be enabled.");
      }
    }
  }
}
