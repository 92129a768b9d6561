/*
 * Turns the XML section of an E57 file into a tree of ElementNode objects as SAX events arrive.
 * startElement reads the mandatory "type" attribute and fills a fresh ElementState with that
 * type's attributes or their defaults. Container types (Structure, Vector, CompressedVector) get
 * their node built at once, and the state is pushed on elementStack. characters accumulates text
 * for scalar elements and rejects non-whitespace inside containers and blobs. endElement pops the
 * state, builds scalar nodes from the gathered text, and attaches the result to the container
 * below it on the stack; the outermost element is handed to parseContext.setRoot instead.
 */
package com.luciad.internal.format.e57.reader2;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

/**
 * One instance serves as both ContentHandler and ErrorHandler, so bad-format checks and parser
 * errors both surface as SAXException.
 */
public class E57XmlHandler implements ContentHandler, ErrorHandler {

  private final static Logger logger = LoggerFactory.getLogger(E57XmlHandler.class);

  /**
   * Supplies the file name for error messages, the namespace map, and the stream used to convert
   * offsets, and receives the finished root.
   */
  private final ImageFileReader parseContext;  // context needed to construct ElementNode instances
  /**
   * Holds one state per currently open element, with the innermost element on top; endElement
   * peeks at the top after popping to find the parent container.
   */
  private Stack<ElementState> elementStack;    // Used to build the DOM tree


  public E57XmlHandler(ImageFileReader parseContext) {
    this.parseContext = parseContext;
    this.elementStack = new Stack<>();
  }


  /* =========================================== ContentHandler functions */

  @Override
  public void setDocumentLocator(Locator locator) {
    // ignored
  }


  @Override
  public void startDocument() throws SAXException {
    logger.trace("startDocument");
  }


  @Override
  public void endDocument() throws SAXException {
    logger.trace("endDocument");
  }


  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    // ignored
  }


  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    // ignored
  }


  @Override
  public void startElement(String uri, String localName, String qName, final Attributes attributes) throws SAXException {

    logger.traceLazy(() -> {
      StringBuilder sb = new StringBuilder(200);

      sb.append("startElement\n");
      sb.append("  URI:       ").append(uri).append('\n');
      sb.append("  localName: ").append(localName).append('\n');
      sb.append("  qName:     ").append(qName).append('\n');

      for (int i = 0; i < attributes.getLength(); i++) {
        sb.append("  Attribute[").append(i).append("]\n");
        sb.append("    URI:       ").append(attributes.getURI(i)).append('\n');
        sb.append("    localName: ").append(attributes.getLocalName(i)).append('\n');
        sb.append("    qName:     ").append(attributes.getQName(i)).append('\n');
        sb.append("    value:     ").append(attributes.getValue(i)).append('\n');
      }

      return sb.toString();
    });

    // We always have a type
    String nodeTypeString = getRequiredAttribute(attributes, "type");

    // Every branch below either sets nodeType and pushes this state, or throws, so a pushed state
    // never has a null nodeType.
    final ElementState es = new ElementState();


    if ("Integer".equals(nodeTypeString)) {
      logger.trace("got a Integer");
      es.nodeType = NodeType.E57_INTEGER;

      // Optional minimum and maximum
      if (hasAttribute(attributes, "minimum")) {
        // hasAttribute was checked just before, so getRequiredAttribute cannot fail here; a
        // non-decimal value throws NumberFormatException rather than SAXException.
        es.minimum = Long.valueOf(getRequiredAttribute(attributes, "minimum"), 10);
      } else {
        // Absent bounds default to the full long range, so any parsed integer value is accepted.
        es.minimum = Long.MIN_VALUE;
      }

      if (hasAttribute(attributes, "maximum")) {
        es.maximum = Long.valueOf(getRequiredAttribute(attributes, "maximum"), 10);
      } else {
        es.maximum = Long.MAX_VALUE;
      }

      elementStack.push(es);
    }
    else if ("ScaledInteger".equals(nodeTypeString)) {
      logger.trace("got a ScaledInteger");
      es.nodeType = NodeType.E57_SCALED_INTEGER;

      if (hasAttribute(attributes, "minimum")) {
        es.minimum = Long.valueOf(getRequiredAttribute(attributes, "minimum"), 10);
      } else {
        es.minimum = Long.MIN_VALUE;
      }

      if (hasAttribute(attributes, "maximum")) {
        es.maximum = Long.valueOf(getRequiredAttribute(attributes, "maximum"), 10);
      } else {
        es.maximum = Long.MAX_VALUE;
      }

      // An absent scale defaults to 1.0 and an absent offset to 0.0.
      if (hasAttribute(attributes, "scale")) {
        es.scale = Double.parseDouble(getRequiredAttribute(attributes, "scale"));
      } else {
        es.scale = 1.0;
      }

      if (hasAttribute(attributes, "offset")) {
        es.offset = Double.parseDouble(getRequiredAttribute(attributes, "offset"));
      } else {
        es.offset = 0.0;
      }

      elementStack.push(es);
    }
    else if ("Float".equals(nodeTypeString)) {
      logger.trace("got a Float");
      es.nodeType = NodeType.E57_FLOAT;

      // Optional precision
      if (hasAttribute(attributes, "precision")) {
        String precisionString = getRequiredAttribute(attributes, "precision");

        // Only the exact lowercase strings "single" and "double" are accepted; "Single" is
        // rejected.
        if ("single".equals(precisionString)) {
          es.precision = Precision.E57_SINGLE;
        }
        else if ("double".equals(precisionString)) {
          es.precision = Precision.E57_DOUBLE;
        }
        else {
          throw new SAXException("Bad XML format: " + "precisionString=" + precisionString + " fileName=" + parseContext.getFileName() +
                                 " uri=" + uri + " localName=" + localName + " qName=" + qName);
        }
      } else {
        // With no precision attribute the node is double precision.
        es.precision = Precision.E57_DOUBLE; // default
      }

      // Optional minimum and maximum
      if (hasAttribute(attributes, "minimum")) {
        // An explicit minimum is kept as given even for single precision; FloatNode then clamps it
        // to the float range.
        es.floatMinimum = Double.parseDouble(getRequiredAttribute(attributes, "minimum"));
      }
      else {
        // Note that we base this on the precision value, not precisionString, because this allows the case where
        // the precision attribute is absent.
        if (es.precision == Precision.E57_SINGLE) {
          // The defaults track the precision: single gets plus or minus Float.MAX_VALUE (about
          // 3.4e38), double gets the full double range.
          es.floatMinimum = -Float.MAX_VALUE;
        }
        else {
          es.floatMinimum = -Double.MAX_VALUE;
        }
      }

      if (hasAttribute(attributes, "maximum")) {
        es.floatMaximum = Double.parseDouble(getRequiredAttribute(attributes, "maximum"));
      }
      else {
        if (es.precision == Precision.E57_SINGLE) {
          es.floatMaximum = Float.MAX_VALUE;
        }
        else {
          es.floatMaximum = Double.MAX_VALUE;
        }
      }

      elementStack.push(es);
    }
    else if ("String".equals(nodeTypeString)) {
      logger.trace("got a String");
      es.nodeType = NodeType.E57_STRING;

      elementStack.push(es);
    }
    else if ("Blob".equals(nodeTypeString)) {
      logger.trace("got a Blob");
      es.nodeType = NodeType.E57_BLOB;

      // Get required fileOffset and length attributes
      es.fileOffset = Long.valueOf(getRequiredAttribute(attributes, "fileOffset"), 10);
      // Both fileOffset and length are mandatory; if either is missing getRequiredAttribute throws
      // SAXException.
      es.length = Long.valueOf(getRequiredAttribute(attributes, "length"), 10);

      elementStack.push(es);
    }
    else if ("Structure".equals(nodeTypeString)) {
      logger.trace("got a Structure");
      es.nodeType = NodeType.E57_STRUCTURE;

      // Handle namespace declarations at the root XML node
      if ("e57Root".equals(localName)) {
        // Should be a standard namespace declaration, and of the form:
        //   xmlns="URI"
        boolean foundDefault = false;

        for (int i = 0; i < attributes.getLength(); i++) {

          // A qName of exactly "xmlns" declares the default namespace, stored under the empty
          // prefix.
          if ("xmlns".equals(attributes.getQName(i))) {
            // Declared the default namespace
            logger.debug("declared default namespace, URI=" + attributes.getValue(i));
            // Put it in the map and setURI
            parseContext.addNamespace("", attributes.getValue(i));
            foundDefault = true;
          }
          else if ("http://www.w3.org/2000/xmlns/".equals(attributes.getURI(i))) {
            // Declared an extension namespace
            logger.debug("declared extension, prefix=" + attributes.getLocalName(i) + " URI=" + attributes.getValue(i));
            parseContext.addNamespace(attributes.getLocalName(i), attributes.getValue(i));
          }
        }

        // A root without a default namespace declaration is rejected.
        if (!foundDefault) {
          throw new SAXException("Bad XML format: " + "fileName=" + parseContext.getFileName() + " uri=" + uri + " localName=" + localName +
                                 " qName=" + qName);
        }
      }

      // Now we can create the StructureNode because we have processed any prefix declarations.
      StructureNode childSnifi = new StructureNode(parseContext);
      es.node = childSnifi;

      // Initial part of our pathName computation
      if ("e57Root".equals(localName)) {
        // Only the e57Root structure is marked attached when it is created.
        childSnifi.markAttached();
      }

      elementStack.push(es);
    }
    else if ("Vector".equals(nodeTypeString)) {
      logger.trace("got a Vector");
      es.nodeType = NodeType.E57_VECTOR;

      // Optional allowHeterogeneousChildren
      if (hasAttribute(attributes, "allowHeterogeneousChildren")) {
        // The value is parsed as a decimal long, so "1" means true and "0" means false, "2" hits
        // the SAXException below, and "true" throws NumberFormatException.
        long childInt = Long.valueOf(getRequiredAttribute(attributes, "allowHeterogeneousChildren"), 10);

        if (childInt == 0) {
          es.allowHeterogeneousChildren = false;
        }
        else if (childInt == 1) {
          es.allowHeterogeneousChildren = true;
        }
        else {
          throw new SAXException("Bad XML format: " + "allowHeterogeneousChildren=" + childInt + "fileName=" + parseContext.getFileName() +
                                 " uri=" + uri + " localName=" + localName + " qName=" + qName);
        }
      }
      else {
        es.allowHeterogeneousChildren = false; // default value
      }

      // Now we can create the VectorNode object
      VectorNode vni = new VectorNode(parseContext, es.allowHeterogeneousChildren);
      es.node = vni;

      elementStack.push(es);
    }
    else if ("CompressedVector".equals(nodeTypeString)) {
      logger.trace("got a CompressedVector");
      es.nodeType = NodeType.E57_COMPRESSED_VECTOR;

      // Get required fileOffset and recordcount attributes
      es.fileOffset = Long.valueOf(getRequiredAttribute(attributes, "fileOffset"), 10);
      es.recordCount = Long.valueOf(getRequiredAttribute(attributes, "recordCount"), 10);

      // Now we can create the CompressedVector object
      CompressedVectorNode cvn = new CompressedVectorNode(parseContext);
      cvn.setRecordCount(es.recordCount);
      // The raw fileOffset is converted by the stream's toLogical before it is given to the node,
      // while es.fileOffset keeps the raw value.
      cvn.setBinarySectionLogicalStart(parseContext.getStream().toLogical(es.fileOffset));
      es.node = cvn;

      elementStack.push(es);
    }
    else {
      // Any other type value, including one with different capitalization, is rejected.
      throw new SAXException("Bad XML format: " + "nodeType=" + nodeTypeString + " fileName=" + parseContext.getFileName() + " uri=" + uri +
                             " localName=" + localName + " qName=" + qName);
    }

    logger.traceLazy(() -> es.dump(4));
  }


  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    logger.trace("endElement");

    // Pop this element's state off the state stack
    ElementState es = elementStack.pop();
    logger.traceLazy(() -> es.dump(4));

    ElementNode curElement;

    // Containers were already built in startElement. Scalar nodes are built only now, because
    // their text may arrive over several characters calls.
    switch (es.nodeType) {
      case E57_STRUCTURE:
      case E57_VECTOR:
      case E57_COMPRESSED_VECTOR:
        curElement = es.node;
        break;
      case E57_INTEGER:
        // Empty text gives 0, so <x type="Integer"/> yields 0. Long.valueOf does not trim, so text
        // such as " 5 " throws NumberFormatException.
        long il = es.childText.isEmpty() ? 0 : Long.valueOf(es.childText, 10);
        curElement = new IntegerNode(parseContext, il, es.minimum, es.maximum);
        break;
      case E57_SCALED_INTEGER:
        long sil = es.childText.isEmpty() ? 0 : Long.valueOf(es.childText, 10);
        curElement = new ScaledIntegerNode(parseContext, sil, es.minimum, es.maximum, es.scale, es.offset);
        break;
      case E57_FLOAT:
        // Double.parseDouble ignores surrounding whitespace, unlike the integer cases. The
        // FloatNode constructor throws IllegalArgumentException if the value lies outside the
        // bounds.
        double fl = es.childText.isEmpty() ? 0 : Double.parseDouble(es.childText);
        curElement = new FloatNode(parseContext, fl, es.precision, es.floatMinimum, es.floatMaximum);
        break;
      case E57_STRING:
        curElement = new StringNode(parseContext, es.childText);
        break;
      case E57_BLOB:
        // Blob data is not read here; only the offset and length from the attributes are stored.
        curElement = new BlobNode(parseContext, es.fileOffset, es.length);
        break;
      default:
        throw new IllegalStateException(
          "nodeType=" + es.nodeType + " fileName=" + parseContext.getFileName() + " uri=" + uri + " localName=" + localName + " qName=" +
          qName);
    }

    logger.traceLazy(() -> curElement.dump(4));

    // If this is the root node, save it in the ImageFileReader and quit
    if (elementStack.empty()) {
      // The root node has to be a StructureNode
      if (curElement.getElementType() != NodeType.E57_STRUCTURE) {
        throw new SAXException(
          "Bad XML format: " + "currentType=" + curElement.getElementType() + " fileName=" + parseContext.getFileName() + " uri=" + uri +
          " localName=" + localName + " qName=" + qName);
      }

      // Save it in the parse context
      parseContext.setRoot((StructureNode) curElement);
      return;
    }

    // Not the top of the DOM tree, insert into parent node.
    ElementNode parentNode = elementStack.peek().node;

    if (parentNode == null) {
      throw new SAXException("Bad XML format: " + "fileName=" + parseContext.getFileName() + " uri=" + uri + " localName=" + localName +
                             " qName=" + qName);
    }

    switch (parentNode.getElementType()) {
      case E57_STRUCTURE:
        ((StructureNode) parentNode).set(qName, curElement);
        break;
      case E57_VECTOR:
        ((VectorNode) parentNode).append(curElement);
        break;
      case E57_COMPRESSED_VECTOR:
        CompressedVectorNode cvn = (CompressedVectorNode) parentNode;

        // A compressed vector accepts only "prototype" and "codecs" children; any other name is
        // rejected below.
        if ("prototype".equals(qName)) {
          cvn.setPrototype(curElement);
        }
        else if ("codecs".equals(qName)) {
          if (curElement.getElementType() != NodeType.E57_VECTOR) {
            throw new SAXException(
              "Bad XML format: " + "currentType=" + curElement.getElementType() + " fileName=" + parseContext.getFileName() + " uri=" +
              uri + " localName=" + localName + " qName=" + qName);
          }

          // The codecs vector must allow heterogeneous children
          VectorNode vni = (VectorNode) curElement;
          // A codecs vector declared without allowHeterogeneousChildren="1" is rejected.
          if (!vni.isAllowHeteroChildren()) {
            throw new SAXException(
              "Bad XML format: " + "currentType=" + curElement.getElementType() + " fileName=" + parseContext.getFileName() + " uri=" +
              uri + " localName=" + localName + " qName=" + qName);
          }

          cvn.setCodecs(vni);
        }
        else {
          throw new SAXException(
            "Bad XML format: " + "fileName=" + parseContext.getFileName() + " uri=" + uri + " localName=" + localName + " qName=" + qName);
        }
        break;
      default:
        throw new SAXException(
          "Bad XML format: " + "parentType=" + parentNode.getElementType() + " fileName=" + parseContext.getFileName() + " uri=" + uri +
          " localName=" + localName + " qName=" + qName);
    }
  }


  @Override
  public void processingInstruction(String target, String data) throws SAXException {
    logger.trace("processingInstruction");
  }


  @Override
  public void skippedEntity(String name) throws SAXException {
    // ignored
  }


  @Override
  public void characters(char[] chars, int start, int length) throws SAXException {
    // The characters are copied into a String at once, because the parser may reuse the array
    // after this call returns.
    final String charsAsAString = new String(chars, start, length);

    logger.traceLazy(() -> "characters, chars=\"" + charsAsAString + "\" length=" + length);

    // Get current state, but don't pop it off the stack
    ElementState es = elementStack.peek();

    // If a scalar, save the chars.  If an aggregate, they are ignorable.
    switch (es.nodeType) {
      case E57_STRUCTURE:
      case E57_VECTOR:
      case E57_COMPRESSED_VECTOR:
      case E57_BLOB: {
        // Assert that this is whitespace
        String s = charsAsAString;

        // Structure, Vector, CompressedVector and Blob elements may contain only spaces, tabs and
        // line breaks between their children.
        if (!s.matches("^[ \t\n\r]*$")) {
          throw new SAXException("Bad XML format: chars=" + s);
        }
        break;
      }
      default: {
        // save the characters, might be called in multiple pieces
        es.childText += charsAsAString;
        break;
      }
    }
  }


  @Override
  public void ignorableWhitespace(char[] chars, int start, int length) throws SAXException {
    // ignored
  }


  /* =========================================== ErrorHandler functions */

  @Override
  public void error(SAXParseException exception) throws SAXException {
    // Recoverable parse errors are rethrown, so they abort the parse just like fatal ones.
    throw exception;
  }


  @Override
  public void fatalError(SAXParseException exception) throws SAXException {
    throw exception;
  }


  @Override
  public void warning(SAXParseException exception) throws SAXException {
    // Warnings are only logged, and parsing continues.
    logger.warn("**** XML parser warning", exception);
  }


  /* =========================================== utility functions */

  private static String getRequiredAttribute(Attributes attributes, String attributeName) throws SAXException {
    // The lookup is by qualified name, so a prefixed attribute such as ext:minimum would not match
    // "minimum".
    int index = attributes.getIndex(attributeName);

    if (index < 0) {
      throw new SAXException("Bad XML format: " + "attributeName=" + attributeName);
    }

    return attributes.getValue(index);
  }


  private static boolean hasAttribute(Attributes attributes, String attributeName) {
    // getIndex returns -1 when the attribute is absent.
    return attributes.getIndex(attributeName) == -1 ? false : true;
  }

}
