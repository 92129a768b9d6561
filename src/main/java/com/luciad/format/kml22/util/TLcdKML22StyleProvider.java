/*
 * Resolves a feature's style by splitting its style URL at '#' into a document part and an id. An
 * empty document part means the feature's own document; otherwise the document provider is asked
 * for the other document in the background. The id is looked up as a style selector, style maps
 * are followed with the URL for the requested state, and the result is merged with the inline
 * style.
 */
package com.luciad.format.kml22.util;

import com.luciad.format.kml22.model.TLcdKML22Kml;
import com.luciad.format.kml22.model.feature.TLcdKML22AbstractFeature;
import com.luciad.format.kml22.model.style.ELcdKML22StyleState;
import com.luciad.format.kml22.model.style.TLcdKML22Style;
import com.luciad.format.kml22.model.style.TLcdKML22StyleMap;

/**
 * Finds the style of a feature in a style state: the shared style or style map its style URL names
 * (in its own document or, read in the background, another one), merged with its inline style.
 */
public class TLcdKML22StyleProvider {

  /**
   * Style maps may refer to other style maps; this many steps are followed at most.
   */
  private static final int MAX_DEPTH = 8;

  private final TLcdKML22DocumentProvider fDocumentProvider;

  TLcdKML22StyleProvider(TLcdKML22DocumentProvider aDocumentProvider) {
    fDocumentProvider = aDocumentProvider;
  }

  /**
   * @return CACHED when the style of the feature is available at once, else the state of the other
   * document its style URL names
   */
  public ELcdKML22ResourceStatus getStyleStatus(TLcdKML22AbstractFeature aFeature, ELcdKML22StyleState aState) {
    String document = documentPart(aFeature.getStyleUrl());
    return document == null ? ELcdKML22ResourceStatus.CACHED : fDocumentProvider.getDocumentStatus(document);
  }

  /**
   * @return the style of the feature as far as it is available now (without the shared style of a
   * document that is not read yet); null when the feature has no style
   */
  public TLcdKML22Style retrieveStyle(TLcdKML22AbstractFeature aFeature, ELcdKML22StyleState aState) {
    return retrieveStyle(aFeature, aState, null);
  }

  /**
   * Like {@link #retrieveStyle(TLcdKML22AbstractFeature, ELcdKML22StyleState)}, and reads the other
   * document the style URL names in the background; the listener is told once it is read.
   */
  public TLcdKML22Style retrieveStyle(TLcdKML22AbstractFeature aFeature, ELcdKML22StyleState aState, ILcdKML22ResourceListener aListener) {
    TLcdKML22Style shared = resolve(aFeature.getKml(), aFeature.getStyleUrl(), aState, aListener, 0);
    // When no shared style is found, only the inline style is returned, which may itself be null.
    return shared == null ? aFeature.getInlineStyle() : shared.mergedWith(aFeature.getInlineStyle());
  }

  private TLcdKML22Style resolve(TLcdKML22Kml aKml, String aStyleUrl, ELcdKML22StyleState aState, ILcdKML22ResourceListener aListener, int aDepth) {
    // Calls at depth 0 to 8 do a lookup and a call at depth 9 returns null, so style maps that
    // refer to each other in a cycle end in null instead of recursing without end.
    if (aStyleUrl == null || aDepth > MAX_DEPTH) {
      return null;
    }
    String document = documentPart(aStyleUrl);
    // When the other document is not read yet this gives null, and the caller ends up with the
    // inline style alone until the listener reports the document.
    TLcdKML22Kml kml = document == null ? aKml : fDocumentProvider.retrieveDocument(document, aListener);
    if (kml == null) {
      return null;
    }
    // For "other.kml#red" and for "#red" the id is "red"; for a URL without '#', indexOf gives -1,
    // so the whole URL is used as the id.
    Object selector = kml.getStyleSelector(aStyleUrl.substring(aStyleUrl.indexOf('#') + 1));
    if (selector instanceof TLcdKML22StyleMap) {
      return resolve(kml, ((TLcdKML22StyleMap) selector).getStyleUrl(aState), aState, aListener, aDepth + 1);
    }
    return (TLcdKML22Style) selector;
  }

  /**
   * @return the document of a style URL that names another document, null for one of the same
   * document ("#id")
   */
  private static String documentPart(String aStyleUrl) {
    if (aStyleUrl == null) {
      return null;
    }
    int hash = aStyleUrl.indexOf('#');
    // For example, "#s1" gives null (same document), "other.kml#s1" gives "other.kml", and
    // "other.kml" with no '#' is taken whole as the document.
    return hash == 0 ? null : hash < 0 ? aStyleUrl : aStyleUrl.substring(0, hash);
  }
}
