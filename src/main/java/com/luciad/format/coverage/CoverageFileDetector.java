/*
 * Decides whether a file, a source or a stream holds a raster coverage description by looking for
 * a RasterCoverageMetadata element. The file and source variants open a stream and delegate to
 * isCoverageStream, which reads only as far as the root element and its first child.
 */
package com.luciad.format.coverage;

import com.luciad.internal.format.xml.TLinXMLStreamUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.Objects;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

final class CoverageFileDetector {

  private CoverageFileDetector() {
    //hide constructor.
  }

  public static boolean isCoverageFile(Path aFile) throws IOException {
    final ILcdInputStreamFactory streamFactory = new TLcdInputStreamFactory();
    return isCoverageSource(aFile.toString(), streamFactory);
  }

  public static boolean isCoverageSource(String aSource, ILcdInputStreamFactory streamFactory) throws IOException {
    try (InputStream inputStream = streamFactory.createInputStream(aSource)) {
      return isCoverageStream(aSource, inputStream);
    }
  }

  public static boolean isCoverageStream(String aSource, InputStream inputStream) throws IOException {
    try {
      XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
      // external entities and DTDs are not needed to detect the file type
      xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
      xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
      XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(inputStream);
      Objects.requireNonNull(reader);
      reader.nextTag();
      // The root matches at once; otherwise depth goes to 1 and the reader advances. If the root
      // closes without children, depth drops to 0 and the search stops with false; otherwise the
      // first child is checked on the second pass. For example, a TileStore root whose first child
      // is RasterCoverageMetadata gives true.
      for (int tag = 0, depth = 0; tag < 2; tag++) { // check the root element and, if present, its first child element
        if ("RasterCoverageMetadata".equals(reader.getName().getLocalPart())) {
          return true;
        } else {
          depth++;
          while (TLinXMLStreamUtil.nextTag(reader) == XMLStreamReader.END_ELEMENT) {
            if (--depth == 0) {
              tag = 2;
              break;
            }
          }
        }
      }
      return false;
    } catch (XMLStreamException e) {
      // Malformed XML is reported as an IOException naming the source.
      throw new IOException("Can't determine file type of [" + aSource + "]", e);
    }
  }
}
