package com.luciad.internal.format.s101.view.portrayal;

import com.luciad.format.s101.display.DisplayMode;

import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.io.StringReader;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.ViewBox;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

/**
 * Class for caching SVG symbol documents and the symbols created from them per display mode.
 */
public class SvgSymbolCache implements ShapeSource {

  private static final String STYLE_TAG = "style";

  private final PortrayalCatalogAccess source;
  private final Map<String, Document> documentCache = new ConcurrentHashMap<>();
  private final Map<SymbolCacheKey, SvgSymbol> symbolCache = new ConcurrentHashMap<>();

  public SvgSymbolCache(PortrayalCatalogAccess source) {
    this.source = source;
  }

  /**
   * Loader for symbol resources as {@link SvgSymbol}s.
   *
   * @param symbolId    the symbol file name.
   * @param displayMode the display mode to load.
   * @return the symbol.
   * @throws IllegalArgumentException if the symbol cannot be loaded.
   */
  @Override
  public SvgSymbol getSymbol(String symbolId, DisplayMode displayMode) {
    // Each (id, display mode) pair yields one shared symbol. If loading throws, the exception
    // propagates and nothing is cached for that key.
    return symbolCache.computeIfAbsent(new SymbolCacheKey(symbolId, displayMode), this::createSymbol);
  }

  private SvgSymbol createSymbol(SymbolCacheKey key) {
    // Documents are cached per id and shared. With a null mode, the cached document itself backs
    // the symbol.
    Document doc = documentCache.computeIfAbsent(key.getId(), this::loadDocument);
    if (key.getContext() != null) {
      // Apply the display mode's style sheet to a copy of the cached document.
      doc = (Document) doc.cloneNode(true);
      applyStyle(source.getSymbolResource(key.getContext()), doc);
    }
    return new SvgSymbol(doc);
  }

  private SVGDocument loadDocument(String symbolId) {
    try {
      String svg = source.getSymbolFileResource(symbolId);
      SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
      return factory.createSVGDocument(symbolId, new StringReader(svg));
    } catch (Exception e) {
      // Any failure, including a missing resource or a parse error, surfaces as
      // IllegalArgumentException.
      throw new IllegalArgumentException("Unable to load symbol " + symbolId, e);
    }
  }

  private void applyStyle(String display, Document doc) {
    Element root = doc.getDocumentElement();
    NodeList children = root.getChildNodes();
    // Only direct children of the root are checked, and the node name must equal "style" exactly,
    // so a prefixed name is not found. The first match gets its text replaced.
    for (int i = 0; i < children.getLength(); i++) {
      Node child = children.item(i);
      if (STYLE_TAG.equals(child.getNodeName())) {
        child.setTextContent(display);
        return;
      }
    }
    // Without an existing style element, one is created in the root's namespace and placed first
    // so that it precedes the content it styles.
    Element e = doc.createElementNS(root.getNamespaceURI(), STYLE_TAG);
    e.setTextContent(display);
    root.insertBefore(e, root.getFirstChild());
  }

  private Point computeAnchor(Document symbol, float width, float height) {
    AffineTransform transform = ViewBox.getPreserveAspectRatioTransform(symbol.getDocumentElement(), width, height, null);
    Point point = new Point();
    transform.transform(new Point2D.Double(0, 0), point);
    return point;
  }

}
