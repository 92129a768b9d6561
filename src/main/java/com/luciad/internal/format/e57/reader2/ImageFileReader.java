/*
 * Opens an E57 file for reading, checks its binary header, then runs a validating SAX parse of the
 * XML section that the header locates, with an E57XmlHandler given this reader. A non-null stream
 * marks the open state: close and cancel null it in a finally block, and ensureOpen makes most
 * accessors throw IllegalStateException once it is gone. The reader also keeps the file's list of
 * namespace prefixes and URIs, checks element and path name syntax against it, converts paths
 * between strings and field lists, and counts readers.
 */
package com.luciad.internal.format.e57.reader2;

import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class ImageFileReader {

  private static final Logger LOG = LoggerFactory.getLogger(ImageFileReader.class);
  private static final int FLAG_SET = 1;
  private static final int FLAG_CLEAR = 0;

  private String fileName;
  private boolean writable;
  private int writerCount;
  private int readerCount;

  private PagedFile stream;
  private long xmlOffset;
  private long xmlLength;
  private long headerSize;

  /**
   * List order gives the index used by getNamespacePrefix and getNamespaceUri; addNamespace keeps
   * both prefixes and URIs unique.
   */
  private List<Namespace> namespaces = new ArrayList<>(10);
  private StructureNode root;

  public ImageFileReader(final String fileName, String mode) throws IOException {
    this(fileName, mode, "");
  }

  public ImageFileReader(final String fileName, String mode, String options) throws IOException {
    this.headerSize = FileHeader.getHeaderSize();
    this.fileName = fileName;
    // Only "r" builds a reader; "w" passes this check but construction then fails with
    // IOException, and any other mode, null included, gives IllegalArgumentException.
    if ("w".equals(mode)) {
      this.writable = true;
    } else {
      if ("r".equals(mode)) {
        this.writable = false;
      } else {
        throw new IllegalArgumentException("mode=" + mode);
      }
    }

    //Initialize internal data structures
    if (! writable) {
      //Open stream in read only mode
      stream = new PagedFile(fileName, FileMode.READ_ONLY);
      //Create images root <data3D> structure
      root = new StructureNode(this);
      root.markAttached();
      //Read binary header and extract XML parser parameters
      final FileHeader header = readHeader(stream);
      // The header stores a physical offset, but the input source is given the logical offset from
      // toLogical together with the logical length.
      xmlOffset = stream.toLogical(header.getXmlPhysicalOffset());
      xmlLength = header.getXmlLogicalLength();
      //Parse XML header section
      try {
        final XMLReader reader = XMLReaderFactory.createXMLReader();

        // If the parser does not recognize one of these feature names, setFeature throws a
        // SAXException, which surfaces as the IOException below.
        reader.setFeature("http://xml.org/sax/features/validation", true);
        reader.setFeature("http://apache.org/xml/features/validation/dynamic", true);
        reader.setFeature("http://xml.org/sax/features/namespaces", true);
        reader.setFeature("http://apache.org/xml/features/validation/schema", true);
        reader.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
        reader.setFeature("http://xml.org/sax/features/namespace-prefixes", true);
        reader.setFeature("http://xml.org/sax/features/xmlns-uris", true);
        //Do not resolve external entities from the file's XML section
        reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
        reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

        final E57XmlHandler handler = new E57XmlHandler(this);
        // The same handler gets both content and error callbacks, so validation errors are
        // reported to it as well.
        reader.setContentHandler(handler);
        reader.setErrorHandler(handler);

        final E57InputSource source = new E57InputSource(stream, xmlOffset, xmlLength);
        headerSize = FileHeader.getHeaderSize();

        reader.parse(source);
      } catch (SAXException e) {
        // This wraps SAXException from creating and configuring the parser and from the parse
        // itself, even though the message says init.
        throw new IOException("XML parser init: parserMessage=" + e.getMessage(), e);
      }
    } else {
      throw new IOException("Writing not supported");
    }
  }

  //Accessors
  public StructureNode getRoot() {
    ensureOpen();
    return root;
  }


  //Public methods
  /**
   * Closes the file.
   * The root of the image file cannot be accessed after it has been closed.
   */
  public void close() throws IOException {
    if (stream == null) {
      return;
    }

    // Because the finally block nulls the stream, the reader counts as closed even if closing
    // throws, and a second close returns at once.
    try {
      if (writable) {
        throw new IOException("Writing is not supported");
      }

      stream.close();
    } finally {
      stream = null;
    }
  }

  /**
   * Closes the file, discarding all pending modifications.
   */
  public void cancel() throws IOException {
    if (stream == null) {
      return;
    }

    // As in close, the finally block leaves the reader closed even when deleting or closing
    // throws.
    try {
      if (writable) {
        stream.delete2();
      } else {
        stream.close();
      }
      stream.close();
    } finally {
      stream = null;
    }
  }

  /**
   * Returns true in the case that the file was not closed.
   */
  public boolean isOpen() {
    // Does not call ensureOpen, so it still works after close and returns false.
    return null != getStream();
  }


//  Number of writers currently open on this file.
  public int getWriterCount() {
    return writerCount;
  }

//  Number of readers currently open on this file.
  public int getReaderCount() {
    return readerCount;
  }

  /**
   * Ensure the file is closed before garbage collection.
   */
  @Override
  protected void finalize() throws Throwable {
    //Ensure no changes are made when cancel on garbage collection
    try {
      // Exceptions from cancel are swallowed so finalization itself does not fail.
      cancel();
    } catch (Exception e) {
      //Ignored, the stream is closed below if still open
    }
    if (stream != null) {
      try {
        stream.close();
      } finally {
        stream = null;
      }
    }
  }

  public PagedFile getStream() {
    return stream;
  }

  public String getFileName() {
    return fileName;
  }

  /**
   * Both arguments must be non-null, because the lookups call equals on them; for example, after
   * adding prefix "nor" with one URI, a second add using either "nor" or that URI is rejected.
   */
  public void addNamespace(String prefix, String uri) {
    ensureOpen();
    if (findUriByPrefix(prefix).isPresent()) {
      throw new IllegalArgumentException("Duplicate namespace prefix: prefix=" + prefix + " uri=" + uri);
    }
    if (findPrefixByUri(uri).isPresent()) {
      throw new IllegalArgumentException("Duplicate namespace uri: prefix=" + prefix + " uri=" + uri);
    }

    this.namespaces.add(new Namespace(prefix, uri));
  }

  /**
   * A linear scan that returns the first match, or an empty Optional when the prefix is not
   * declared.
   */
  public Optional<String> findUriByPrefix(String prefix) {
    ensureOpen();
    //Returns Optional<String> because it is nullable value
    for (Namespace namespace : this.namespaces) {
      if (prefix.equals(namespace.prefix)) {
        return Optional.of(namespace.uri);
      }
    }
    return Optional.empty();
  }

  public Optional<String> findPrefixByUri(String uri) {
    ensureOpen();
    //Returns Optional<String> because it is nullable value
    for (Namespace namespace : this.namespaces) {
      if (uri.equals(namespace.uri)) {
        return Optional.of(namespace.prefix);
      }
    }
    return Optional.empty();
  }

  public int getNamespaceCount() {
    ensureOpen();
    return this.namespaces.size();
  }

  /**
   * The index follows the order of addNamespace calls; an index out of range throws
   * IndexOutOfBoundsException from List.get.
   */
  public String getNamespacePrefix(int index) {
    ensureOpen();
    return this.namespaces.get(index).prefix;
  }

  public String getNamespaceUri(int index) {
    ensureOpen();
    return this.namespaces.get(index).uri;
  }

  void setRoot(StructureNode root) {
    this.root = root;
  }

  //Internal methods
  private boolean isElementNameLegal(String elementName) {
    return isElementNameLegalChecked(elementName, true);
  }

  /**
   * Any RuntimeException, including the one ensureOpen throws on a closed file, becomes false, so
   * a closed reader reports every name as illegal and parsePathName rejects every path.
   */
  private boolean isElementNameLegalChecked(String elementName, boolean allowNumeric) {
    LOG.trace("isElementNameLegal elementName=\"" + elementName + "\"");
    boolean result;
    try {
      ensureOpen();
      checkPathName(elementName, allowNumeric);
      result = true;
    } catch (RuntimeException ex) {
      result = false;
    }
    return result;
  }

  private void checkElementName(String elementName) {
    checkPathName(elementName, true);
  }

  /**
   * A null prefix marks an all-digit name and an empty one marks a name without a colon; any other
   * prefix, such as "nor" in "nor:x", must first be declared through addNamespace.
   */
  private void checkPathName(final String elementName, boolean allowNumeric) {
    final KeyValuePair<String, String> parsedName = parseElementName(elementName, allowNumeric);
    final String prefix = parsedName.getKey();
    final String localPart = parsedName.getValue();

    //Element name legal?
    boolean legal;
    legal = (prefix == null || prefix.isEmpty() || findUriByPrefix(prefix).isPresent());
    if (!legal) {
      throw new IllegalArgumentException("Bad path name: elementName=" + elementName +
          " prefix=" + prefix);
    }
  }

  private static KeyValuePair<String, String> parseElementName(String elementName) {
    return parseElementName(elementName, true);
  }


  /**
   * Returns a prefix and local part: "nor:x" gives ("nor", "x"), "12" with allowNumeric gives
   * (null, "12"), and "x" gives ("", "x"); an empty name, or one like "1a", "a:b:c" or "x:",
   * throws IllegalArgumentException.
   */
  private static KeyValuePair<String, String> parseElementName(final String elementName, boolean allowNumeric) {
    final int size = elementName.length();
    if (size == 0) { throw new IllegalArgumentException("Bad path name: elementName=" + elementName); }

    //Start detection
    char start = elementName.charAt(0);
    // When allowNumeric is false, a leading digit falls through to the first-character check below
    // and is rejected there.
    if (allowNumeric && ('0' <= start && start <= '9')) {
      //All numbers?
      for (int i = 1; i < size; i++) {
        final char chr = elementName.charAt(i);
        if ('0' <= chr && chr <= '9') {
          continue;
        }
        throw new IllegalArgumentException("Bad path name: elementName=" + elementName);
      }
      return new KeyValuePair<>(null, elementName);
    }
    //Characters outside the ASCII range are accepted
    if (start < 128
        && !(('a' <= start && start <= 'z')
        || ('A' <= start && start <= 'Z')
        || start == '_')) {
      // The first character must be an ASCII letter or underscore, so names such as ":x", "-a" or
      // ".a" fail here.
      throw new IllegalArgumentException("Bad path name: elementName=" + elementName);
    }

    //Continued names
    for (int i = 1; i < size; i++) {
      final char chr = elementName.charAt(i);
      // After the first character, ASCII digits, ':', '-' and '.' are also allowed.
      if (chr < 128
          && !(('a' <= chr && chr <= 'z')
          || ('A' <= chr && chr <= 'Z')
          || chr == '_'
          || chr == ':'
          || '0' <= chr && chr <= '9'
          || chr == '-'
          || chr == '.')) {
        throw new IllegalArgumentException("Bad path name: elementName=" + elementName);
      }
    }

    //Split on ':'; 2 distinctive parts
    final int firstColon = elementName.indexOf(':');
    // For "nor:normalX" the colon is at index 3, giving the prefix "nor" and the local part
    // "normalX".
    if (firstColon != -1) {
      //Second colon cannot exist
      int secondColon = elementName.indexOf(':', firstColon + 1);
      if (secondColon != -1) {//One too much
        throw new IllegalArgumentException("Bad path name: elementName=" + elementName);
      }

      //Substring for prefix and localpart
      final String prefix = elementName.substring(0, firstColon);
      final String localPart = elementName.substring(firstColon + 1);

      //Both components must be available
      if (prefix.isEmpty() || localPart.isEmpty()) {
        throw new IllegalArgumentException("Bad path name: elementName=" + elementName +
            " prefix=" + prefix +
            " localPart=" + localPart);
      }
      return new KeyValuePair<>(prefix, localPart);
    }
    // An empty prefix, unlike the null used for all-digit names, marks a name without a colon.
    return new KeyValuePair<>("", elementName);
  }

  void parsePathName(final String pathName) {
    final List<String> tempFields = new ArrayList<>(10);
    this.parsePathName(pathName, tempFields);
  }

  /**
   * Clears fields and fills it with one entry per path element, then returns whether the path is
   * relative; for example, "/data3D/0/pose" returns false with fields data3D, 0 and pose.
   */
  boolean parsePathName(final String pathName, final List<String> fields) {
    LOG.logLazily(() -> "pathNameParse pathname=\"" + pathName + "\"");
    if (pathName == null || pathName.isEmpty()) {
      throw new IllegalArgumentException("Bad path name: pathName=" + pathName);
    }
    fields.clear();

    final boolean isRelative;
    int offset;
    if (pathName.charAt(0) == '/') {
      //Start of path is on root
      isRelative = false;
      offset = 1;
    } else {
      //Start of path is current directory (relative)
      isRelative = true;
      offset = 0;
    }

    // String.split drops trailing empty strings, so "a/" gives just "a", while "/" leaves an empty
    // remainder and gives one empty field.
    String[] splitString = pathName.substring(offset).split("/");
    for (int i = 0; i < splitString.length; ++i) {
      // An empty element that is not last, as in "a//b", fails the check, because parseElementName
      // rejects empty names.
      String elementName = splitString[i];

      //An empty last element is accepted, every other element must be a legal element name
      if ((elementName == null || !elementName.isEmpty() || i != (splitString.length - 1))
          && !isElementNameLegal(elementName)) {
        //Current element is illegal
        throw new IllegalArgumentException("Bad path name: pathName=" + pathName + " elementName=" + elementName);
      }

      fields.add(elementName);
    }

    // Logs splitString, which holds the same elements that were added to fields.
    LOG.logLazily(() -> {
      final StringBuilder sb = new StringBuilder(200)
          .append("pathNameParse returning:")
          .append(" isRelative=").append(isRelative)
          .append(" fields.size()=").append(splitString.length)
          .append(" fields=");
      for (String field : splitString) {
        sb.append(field).append(',');
      }
      return sb.toString();
    });

    return isRelative;
  }

  /**
   * Rebuilds a path from its fields: data3D and 0 with isRelative false give "/data3D/0", and the
   * single empty field parsed from "/" gives back "/".
   */
  String joinPath(boolean isRelative, List<String> fields) {
    String delimiter = "/";
    String prefix = isRelative ? "" : delimiter;
    return fields.stream().collect(Collectors.joining(delimiter, prefix, ""));
  }

  //Number of bits needed to represent (upper - lower)
  int highestSetBit(long lower, long upper) {
    // Narrows down the highest set bit in steps of 32, 16, 8, 4, 2 and 1 bits; for a difference of
    // 5 (binary 101), the 0xC test shifts by 2 (r = 2) and the last bit adds 1, giving 3; a
    // difference of 0 gives 0.
    long i = ((upper - lower));
    int r = 0;
    if ((i & 0xFFFFFFFF00000000L) != 0) {
      i >>= 32;
      r += 32;
    }
    if ((i & 0x00000000FFFF0000L) != 0) {
      i >>= 16;
      r += 16;
    }
    if ((i & 0x000000000000FF00L) != 0) {
      i >>= 8;
      r += 8;
    }
    if ((i & 0x00000000000000F0L) != 0) {
      i >>= 4;
      r += 4;
    }
    if ((i & 0x000000000000000CL) != 0) {
      i >>= 2;
      r += 2;
    }
    if ((i & 0x0000000000000002L) != 0) {
      i >>= 1;
      r += 1;
    }
    if ((i & 0x0000000000000001L) != 0) {
      r += 1;
    }
    return r;
  }

  /**
   * The checks accept only versions 0.x and 1.0, require the physical file length to equal the
   * header's value, and require a 1024-byte page size when the major version is not 0.
   */
  private static FileHeader readHeader(PagedFile stream) throws IOException {
    final byte[] buffer = new byte[FileHeader.getHeaderSize()];
    stream.readFully(buffer);
    FileHeader header = new FileHeader(buffer);

    LOG.logLazily(() -> header.describe(0));

    if (!"ASTM-E57".equals(header.getFileSignature())) {
      throw new IOException("Bad file signature: fileName=" + stream.getFileName());
    } else if (header.getMajorVersion() > 1) {
      throw new IOException("Unknown file version: fileName=" + stream.getFileName() + " header.majorVersion=" + header.getMajorVersion() + " header.minorVersion=" + header.getMinorVersion());
    } else if (header.getMajorVersion() == 1 && header.getMinorVersion() > 0) {
      throw new IOException("Unknown file version: fileName=" + stream.getFileName() + " header.majorVersion=" + header.getMajorVersion() +
          " header.minorVersion=" + header.getMinorVersion());
    } else if (header.getFilePhysicalLength() != stream.getLength(AddressSpace.PHYSICAL)) {
      throw new IOException("Bad file length: fileName=" + stream.getFileName() + " header.filePhysicalLength=" + header.getFilePhysicalLength() + " file.length=" + stream.getLength(AddressSpace.PHYSICAL));
    } else if (header.getMajorVersion() != 0 && header.getPageSize() != 1024L) {
      throw new IOException("Bad file length: fileName=" + stream.getFileName());
    }

    return header;
  }

  /**
   * The counters do not call ensureOpen; the decrement's assert fires only when assertions are
   * enabled.
   */
  void incrementReaderCount() {
    ++readerCount;
  }

  void decrementReaderCount() {
    --readerCount;
    assert(readerCount >= 0) : "fileName=" + getFileName() + " writerCount=" + writerCount + " readerCount=" + readerCount;
  }

  /**
   * Called first by most public accessors, so they throw IllegalStateException after close or
   * cancel.
   */
  private void ensureOpen() {
    if (!isOpen()) {
      throw new IllegalStateException("Image file not open: fileName=" + fileName);
    }
  }
}
