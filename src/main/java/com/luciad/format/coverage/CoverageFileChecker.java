/*
 * Decides whether a file is a raster coverage description by reading at most its root element and
 * the root's first child as XML, and checking whether either one has the local name
 * RasterCoverageMetadata. isCoverageFile opens the input stream and always closes it.
 * hasRasterCoverageRoot does the streaming parse and reports XML syntax errors as an IOException.
 */
package com.luciad.format.coverage;

import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

class CoverageFileChecker {

  static boolean isCoverageFile(Path sourcePath) throws IOException {
    TLcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
    String sourceName = sourcePath.toString();
    // The path is passed on as a plain string, so the input stream factory decides how to open it.
    try (InputStream inputStream = inputStreamFactory.createInputStream(sourceName)) {
      return hasRasterCoverageRoot(sourceName, inputStream);
    }
  }

  private static boolean hasRasterCoverageRoot(String sourceName, InputStream inputStream) throws IOException {
    try {
      XMLInputFactory factory = XMLInputFactory.newInstance();
      // DTDs and external entities are switched off, so reading the document can never fetch or
      // expand outside content.
      factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      XMLStreamReader parser = Objects.requireNonNull(factory.createXMLStreamReader(inputStream));
      parser.nextTag();
      // Parse the root, and its first child.
      int maxTagsToCheck = 2;
      int depth = 0;
      for (int i = 0; i < maxTagsToCheck; i++) {
        QName tagName = parser.getName();
        String localName = tagName.getLocalPart();

        // Only the local part is compared, so an element with this name matches under any
        // namespace or prefix.
        if ("RasterCoverageMetadata".equals(localName)) {
          return true;
        }
        // The depth counts the start tags that have been seen. When the end tags drop it back to
        // 0, the root has closed, so an empty root such as a self-closing element stops the check
        // after one tag.
        depth++;

        // Consume end elements; stop checking once the root element has been closed
        while (TLinXMLStreamUtil.nextTag(parser) == XMLStreamReader.END_ELEMENT) {
          if (--depth == 0) {
            // Setting i to the limit and breaking also ends the outer for loop, so no tag after
            // the root is looked at.
            i = maxTagsToCheck;
            break;
          }
        }
      }
      return false;
    } catch (XMLStreamException e) {
      throw new IOException("Can't determine file type of [" + sourceName + "]", e);
    }
  }
}
