/*
 * Builds a tree of SymbolNode objects from a symbol hierarchy XML stream with a SAX parser. parse
 * configures the parser, sends every element event to a HierarchyHandler and returns the root that
 * handler assembled. The handler shares three pieces of state across its callbacks: the node being
 * filled, a stack of open symbol elements and a text buffer. A symbolHierarchy element creates the
 * root, each symbol element opens a child of the current node, and name and character elements set
 * that node's fields from the text collected since the element began.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import java.io.IOException;
import java.io.InputStream;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A builder used to load the symbol hierarchy.
 * It uses a SAX parser in order to read the symbol hierarchy definition.
 */
class SymbolHierarchyParser {

  /**
   * Replaced on every call to parse, so it only holds the reader of the latest parse.
   */
  private XMLReader fParser;

  /**
   * Parses the MIL-STD-2525B symbol hierarchy XML read from
   * <TT>aInputStream</TT> and returns the symbol hierarchy tree.
   */
  public SymbolNode parse(InputStream aInputStream) throws SAXException, ParserConfigurationException, IOException {
    HierarchyHandler symbol_hierarchy_handler = new HierarchyHandler();

    SAXParserFactory sax_parser_factory = SAXParserFactory.newInstance();
    // Namespace awareness makes SAX report element local names, which the handler compares;
    // without it the localName argument may be empty and no element would match.
    sax_parser_factory.setNamespaceAware(true);
    // Do not resolve external entities or DTDs
    sax_parser_factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    sax_parser_factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    sax_parser_factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser sax_parser = sax_parser_factory.newSAXParser();
    fParser = sax_parser.getXMLReader();

    fParser.setContentHandler(symbol_hierarchy_handler);
    // Parsing is synchronous, so the handler's tree is complete when this returns; a malformed
    // document surfaces as SAXException.
    fParser.parse(new InputSource(aInputStream));

    // Null if the document never contained a symbolHierarchy element, since only that element
    // creates the root.
    return symbol_hierarchy_handler.getRootNode();
  }

  private static class HierarchyHandler extends DefaultHandler {
    private SymbolNode rootNode;
    private SymbolNode currentNode;
    /**
     * Holds the symbol elements that are still open; its size equals the current nesting depth of
     * symbol elements.
     */
    private Stack nodeStack = new Stack();
    /**
     * Cleared at every element start, so at an element end it holds only the text received since
     * the most recent start tag.
     */
    private StringBuffer textBuffer = new StringBuffer();

    public SymbolNode getRootNode() {
      return rootNode;
    }

    public void startDocument() throws SAXException {
    }

    public void endDocument() throws SAXException {
    }

    private void createRoot() {
      // The root is given the characters {'-'} and serves as parent of every top-level symbol.
      rootNode = new SymbolNode(null, "Root", new char[] {'-'});
      currentNode = rootNode;
    }

    private void endHierarchy() {
    }

    private void startSymbol() {
      // The new node is built from the enclosing node and becomes the target of the name and
      // character elements that follow.
      currentNode = new SymbolNode(currentNode);
      nodeStack.push(currentNode);
    }

    private void endSymbol() {
      // Example: for symbol A containing symbol B, closing B pops B and attaches it to A, which
      // stays on top; closing A then empties the stack and attaches A to the root. Restoring
      // currentNode lets a name or character element that follows a nested symbol still apply to
      // the enclosing one.
      SymbolNode symbolNode = (SymbolNode) nodeStack.pop();
      if (!nodeStack.isEmpty()) {
        currentNode = (SymbolNode) nodeStack.peek();
        currentNode.addChild(symbolNode);
      }
      else {
        currentNode = rootNode;
        rootNode.addChild(symbolNode);
      }
    }

    private void startName() {
    }

    private void endName() {
      currentNode.setName(textBuffer.toString());
    }

    private void startCharacter() {
    }

    private void endCharacter() {
      // Whitespace is trimmed here but not for names, so indentation around a character value does
      // not enter the node's characters.
      currentNode.setCharacters(textBuffer.toString().trim().toCharArray());
    }

    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
      textBuffer.delete(0, textBuffer.length());
      if (localName.equals("symbolHierarchy")) {
        createRoot();
      }
      else if (localName.equals("symbol")) {
        startSymbol();
      }
      else if (localName.equals("name")) {
        startName();
      }
      else if (localName.equals("character")) {
        startCharacter();
      }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
      if (localName.equals("symbolHierarchy")) {
        endHierarchy();
      }
      else if (localName.equals("symbol")) {
        endSymbol();
      }
      else if (localName.equals("name")) {
        endName();
      }
      else if (localName.equals("character")) {
        endCharacter();
      }
    }

    /**
     * SAX may deliver one text node in several chunks, so text is appended rather than replaced.
     */
    public void characters(char[] aTextChars, int aIndex, int aLength) {
      textBuffer.append(aTextChars, aIndex, aLength);
    }
  }
}
