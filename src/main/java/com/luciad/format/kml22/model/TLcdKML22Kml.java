/*
 * Holds a decoded KML document as a model tree node, together with its shared style selectors,
 * which are stored and looked up by id. It reads its source name from its KML model descriptor. It
 * can also fire the pending model changes of itself, and optionally of its nested containers, in
 * one call.
 */
package com.luciad.format.kml22.model;

import com.luciad.format.kml22.model.feature.TLcdKML22AbstractContainer;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcdModelTreeNode;

import java.util.HashMap;
import java.util.Map;

/**
 * A decoded KML document (the kml element): its top feature, an element (placemark, overlay, network
 * link) or a model (document, folder), and the shared styles and style maps of the document by id.
 */
public class TLcdKML22Kml extends TLcdModelTreeNode {

  /**
   * Maps ids to styles or style maps; a later put with the same id replaces the earlier entry.
   */
  private final Map<String, Object> fStyleSelectors = new HashMap<>();

  public TLcdKML22Kml(ILcdModelReference aModelReference, TLcdKML22ModelDescriptor aModelDescriptor) {
    super(aModelReference, aModelDescriptor);
  }

  /**
   * @return the shared style (a TLcdKML22Style) or style map (a TLcdKML22StyleMap) with the id, or null
   */
  public Object getStyleSelector(String aId) {
    return fStyleSelectors.get(aId);
  }

  public void putStyleSelector(String aId, Object aStyleSelector) {
    fStyleSelectors.put(aId, aStyleSelector);
  }

  /**
   * @return the source the document was read from
   */
  public String getSourceName() {
    // The cast relies on the descriptor being a TLcdKML22ModelDescriptor, which is the only kind
    // the constructor accepts.
    return ((TLcdKML22ModelDescriptor) getModelDescriptor()).getSourceName();
  }

  /**
   * Fires the model changes collected so far by this document and, when aRecursive, by the
   * containers below it.
   */
  public void fireCollectedModelChanges(boolean aRecursive) {
    fireCollectedModelChanges();
    // With aRecursive false the loop never runs; when it is true, every child must be a
    // TLcdKML22AbstractContainer or the cast fails.
    for (int i = 0; aRecursive && i < modelCount(); i++) {
      ((TLcdKML22AbstractContainer) getModel(i)).fireCollectedModelChanges(true);
    }
  }
}
