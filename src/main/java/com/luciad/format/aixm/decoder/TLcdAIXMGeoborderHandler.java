/*
 * Turns each Gbr feature directly into one polyline, vertex by vertex in document order, keeping
 * no state between features. Text nodes and children other than Gbv are passed over. The line
 * takes its name as identifier and its type as second feature.
 */
package com.luciad.format.aixm.decoder;

import com.luciad.ais.model.TLcdAISPolyline;
import com.luciad.format.aixm.model.geoborder.TLcdAIXMGeoborderModelDescriptor;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.shape.shape3D.TLcdLonLatHeightPoint;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Decodes the geographical borders (Gbr features: name in GbrUid, type) into lines through their
 * vertices (Gbv elements with geoLat and geoLong). A border of fewer than two vertices is left out.
 */
public class TLcdAIXMGeoborderHandler extends ALcdAIXMHandler {

  private static final String[] FEATURE_NAMES = {"Identifier", "Type"};
  private static final Class[] FEATURE_CLASSES = {String.class, String.class};

  @Override
  protected ILcdModelDescriptor createModelDescriptor(String aSourceName) {
    return new TLcdAIXMGeoborderModelDescriptor(aSourceName, FEATURE_NAMES, FEATURE_CLASSES);
  }

  @Override
  public void handleFeature(Element aFeature) {
    if (!aFeature.getTagName().equals("Gbr")) {
      return;
    }
    TLcdAISPolyline border = new TLcdAISPolyline(FEATURE_NAMES.length);
    // Vertices that don't place are skipped without notice: a border with three Gbv elements of
    // which one fails still yields a line of two points.
    for (Node node = aFeature.getFirstChild(); node != null; node = node.getNextSibling()) {
      TLcdLonLatHeightPoint vertex = new TLcdLonLatHeightPoint();
      if (node instanceof Element element && element.getTagName().equals("Gbv") && place(vertex, element, 0)) {
        // Only longitude and latitude are kept; the height is always 0.
        border.insert3DPoint(border.getPointCount(), vertex.getX(), vertex.getY(), 0);
      }
    }
    if (border.getPointCount() < 2) {
      return;
    }
    // Uses the same txtName as getIdentifier, so an update can match the line.
    border.setFeature(0, getIdentifier(aFeature));
    border.setFeature(1, text(aFeature, "codeType"));
    addElement(border);
  }

  @Override
  public String getIdentifier(Element aFeature) {
    return aFeature.getTagName().equals("Gbr") ? text(aFeature, "GbrUid", "txtName") : null;
  }
}
