/*
 * Creates two separate composite listeners on the same environment: one only registers a recording
 * listener, and the other only fires an activated event. The recorded list must hold exactly the
 * event's URL. That shows both composites reach listeners kept by the environment, not listeners
 * of their own.
 */
package com.luciad.lucy.addons.hyperlink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.internal.lucy.LucyEnvImpl;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.event.HyperlinkEvent;
import org.junit.jupiter.api.Test;

/**
 * The hyperlink add-on: it registers its listener through a composite of the application, and a
 * link activated elsewhere (the status bar hands its links to a composite of its own) reaches it
 * with the link's URL.
 */
class TLcyHyperlinkAddOnTest {

  @Test
  void activatedLinkReachesTheListenerRegisteredWithTheApplication() throws Exception {
    LucyEnvImpl lucyEnv = new LucyEnvImpl(null, null);
    List<URL> opened = new ArrayList<>();
    new TLcyCompositeHyperlinkListener(lucyEnv).addHyperlinkListener(e -> opened.add(e.getURL()));

    URL url = URI.create("http://localhost/help/index.html").toURL();
    // This is a second composite, not the one the listener was added to. The recorder keeps only
    // the event's URL and ignores its description.
    new TLcyCompositeHyperlinkListener(lucyEnv).hyperlinkUpdate(
        new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, url, "index.html"));

    assertEquals(List.of(url), opened);
  }
}
