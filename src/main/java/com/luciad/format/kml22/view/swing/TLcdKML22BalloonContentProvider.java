/*
 * Builds balloon content for KML features. feature maps the balloon's object (a ground overlay
 * wrapper, a dynamic model or a feature) to a feature, and canGetContent accepts exactly the
 * objects that map to one. getContent shows the feature's escaped name in bold above its
 * description in a read-only HTML editor pane. Activated hyperlinks in every pane it creates go to
 * all listeners added through addHyperLinkListener, including listeners added after the pane was
 * made.
 */
package com.luciad.format.kml22.view.swing;

import com.luciad.format.kml22.model.TLcdKML22DynamicModel;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.feature.TLcdKML22PaintableGroundOverlay;
import com.luciad.format.kml22.util.TLcdKML22ResourceProvider;
import com.luciad.view.swing.ALcdBalloonDescriptor;
import com.luciad.view.swing.ILcdBalloonContentProvider;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Balloon contents for KML features (and the paintable ground overlays and dynamic models that show
 * them): the name of the feature in bold above its HTML description. Clicked hyperlinks go to the
 * hyperlink listeners.
 */
public class TLcdKML22BalloonContentProvider implements ILcdBalloonContentProvider {

  private final TLcdKML22ResourceProvider fResourceProvider;
  /**
   * A copy-on-write list lets listeners be added while an event is being dispatched without
   * disturbing the loop over them.
   */
  private final List<HyperlinkListener> fHyperlinkListeners = new CopyOnWriteArrayList<>();

  /**
   * @param aResourceProvider the resource provider of the decoder of the features, or null
   */
  public TLcdKML22BalloonContentProvider(TLcdKML22ResourceProvider aResourceProvider) {
    fResourceProvider = aResourceProvider;
  }

  public TLcdKML22ResourceProvider getResourceProvider() {
    return fResourceProvider;
  }

  public void addHyperLinkListener(HyperlinkListener aListener) {
    fHyperlinkListeners.add(aListener);
  }

  @Override
  public boolean canGetContent(ALcdBalloonDescriptor aBalloonDescriptor) {
    return feature(aBalloonDescriptor.getObject()) != null;
  }

  @Override
  public JComponent getContent(ALcdBalloonDescriptor aBalloonDescriptor) {
    // The feature is not checked for null here; getContent relies on canGetContent having accepted
    // the same descriptor.
    TLcdKML22AbstractFeature feature = feature(aBalloonDescriptor.getObject());
    // Ampersands are escaped before angle brackets so the entity added for "<" is not escaped
    // again: the name "A<B & C" becomes "A&lt;B &amp; C". The description, by contrast, is
    // inserted as HTML exactly as written.
    String name = feature.getName() == null ? "" : feature.getName().replace("&", "&amp;").replace("<", "&lt;");
    JEditorPane pane = new JEditorPane("text/html", "<html><body><b>" + name + "</b><br>" +
                                                    (feature.getDescription() == null ? "" : feature.getDescription()) + "</body></html>");
    pane.setEditable(false);
    pane.addHyperlinkListener(this::hyperlinkUpdate);
    return pane;
  }

  private void hyperlinkUpdate(HyperlinkEvent aEvent) {
    // Only activated, that is clicked, links are passed on; entered and exited events are dropped.
    if (aEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
      for (HyperlinkListener listener : fHyperlinkListeners) {
        listener.hyperlinkUpdate(aEvent);
      }
    }
  }

  private static TLcdKML22AbstractFeature feature(Object aObject) {
    if (aObject instanceof TLcdKML22PaintableGroundOverlay) {
      return ((TLcdKML22PaintableGroundOverlay) aObject).getGroundOverlay();
    }
    if (aObject instanceof TLcdKML22DynamicModel) {
      TLcdKML22DynamicModel model = (TLcdKML22DynamicModel) aObject;
      // A dynamic model resolves to its network link when it has one and to its KML model
      // otherwise; anything that is not a feature after this yields null.
      aObject = model.getKMLNetworkLink() != null ? model.getKMLNetworkLink() : model.getKMLModel();
    }
    return aObject instanceof TLcdKML22AbstractFeature ? (TLcdKML22AbstractFeature) aObject : null;
  }
}
