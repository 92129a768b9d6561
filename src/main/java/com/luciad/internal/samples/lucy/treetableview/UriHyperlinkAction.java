package com.luciad.internal.samples.lucy.treetableview;

import java.awt.event.ActionEvent;
import java.net.MalformedURLException;
import java.net.URI;

import javax.swing.event.HyperlinkEvent;

import org.jdesktop.swingx.hyperlink.AbstractHyperlinkAction;

import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.lucy.util.hyperlink.TLcyCompositeHyperlinkListener;

/**
 * Hyperlink action delegating the standard action stuff to the
 * HyperlinkDispatcher. The target of this action is the URI.
 */
class UriHyperlinkAction extends AbstractHyperlinkAction<URI> {

  final ILcyLucyEnv context;

  UriHyperlinkAction(ILcyLucyEnv aContext) {
    context = aContext;
  }

  /**
   * A new dispatcher is built on every click. A URI that cannot become a URL is logged as an
   * error, and the click then does nothing else.
   */
  public void actionPerformed(ActionEvent e) {
    URI target = getTarget();
    // The dispatcher expects a hyperlink event, so the target URI is converted to a URL.
    try {
      TLcyCompositeHyperlinkListener dispatcher = new TLcyCompositeHyperlinkListener(context);
      dispatcher.hyperlinkUpdate(new HyperlinkEvent(this, HyperlinkEvent.EventType.ACTIVATED, target.toURL()));
    } catch (MalformedURLException ex) {
      TreeTableRendererProvider.logger.error("The URI [" + target + "] could not be converted to a URL.", ex);
    }
  }
}
