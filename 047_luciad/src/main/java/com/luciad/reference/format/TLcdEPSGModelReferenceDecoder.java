package com.luciad.reference.format;

import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.reference.ReferenceFileNames;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.model.ContentSource;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.List;

/**
 * Loads <code>ILcdModelReference</code> from files with an EPSG code.
 */
@LcdService(service = ILcdModelReferenceDecoder.class, priority = 20000)
public class TLcdEPSGModelReferenceDecoder implements InputStreamFactoryAware, ILcdModelReferenceDecoder {
  /**
   * Used only to log why a file yielded no usable code before the IOException is rethrown.
   */
  private static final Logger LOG = LoggerFactory.getLogger(TLcdEPSGModelReferenceDecoder.class);

  /**
   * Defaults to the composite factory; setInputStreamFactory may replace it.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Decodes the model reference from a file with an EPSG code.
   *
   * @param aFileName The name of the file
   *
   * @return The decoded model reference, as an instance of {@link ILcdModelReference}.
   *
   * @throws IOException If there was a problem determining the EPSG code from the file.
   */
  @Override
  public ILcdModelReference decodeModelReference(String aFileName) throws IOException {
    return decodeReferenceChecked( aFileName ).getModelReference();
  }

  @Override
  public ModelReferenceHolder decodeReferenceChecked(String fileName) throws IOException {
    // Tries the file name with both the lower- and upper-case extension; the first stream that
    // opens wins.
    List<String> candidateNames = ReferenceFileNames.candidateFileNames(fileName, ".epsg", ".EPSG");
    KeyValuePair<String, InputStream> stream = StreamUtil.openFirstStreamWithName(inputStreamFactory, candidateNames);
    // The opened stream is always closed, also when parsing throws.
    try(InputStream inputStream = stream.getValue()) {
      // The content source records the name that actually opened, not the requested name.
      return new ModelReferenceHolder(parseEpsgReference(inputStream), new ContentSource(stream.getKey(), "text/plain"));
    }
  }

  /**
   * Retrieves the EPSG code from the input stream and creates the matching model reference.
   * Lines starting with '#' are skipped; the first other line is taken as the EPSG code.
   * If the reference cannot be retrieved, an <code>IOException</code> is thrown.
   *
   * @param aInput the input stream to decode
   *
   * @return the model reference for the EPSG code
   */
  private static ILcdModelReference parseEpsgReference(InputStream aInput) throws IOException {
    // Reads with the platform default charset.
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(aInput))) {
      String referenceText = "";
      String line;

      // Read until you find a complete line to parse, or reach the end.
      do {
        // Stops at the first non-comment line; anything after it is never read. Blank lines are
        // not skipped and end the loop with empty text.
        line = reader.readLine();

        if (line != null) {
          // Keeps the trimmed last line, so at end of file referenceText may still hold a comment
          // line.
          referenceText = line.trim();
        }
      }
      while (line != null && referenceText.startsWith("#")); //ignore commented lines

      // Rejects only an empty stream or one ending in a blank line. A file of only comments falls
      // through and fails in the parser instead.
      if (line == null && referenceText.isEmpty()) {
        IOException e = new IOException("Could not find EPSG code in EPSG reference file");
        LOG.warn("Encountered an epsg file with an empty EPSG string", e.getMessage());
        throw e;
      }

      ILcdModelReference result = null;

      try {
        // The parse failure is wrapped so callers only handle IOException.
        result = new EpsgReferenceParser().parseReference(referenceText);
      }
      catch (ParseException e) {
        IOException ee = new IOException("Unknown EPSG code [" + referenceText + "]", e);
        LOG.warn("Encountered an epsg file with an invalid or unsupported epsg string", ee.getMessage());
        throw ee;
      }
      return result;
    }
  }
}
