/*
 * Loads a model reference from a WKT text file that sits next to a data file.
 * decodeReferenceChecked builds candidate names from the given name with the .prj and .PRJ
 * suffixes. It lets StreamUtil open one of them through the settable input stream factory, and
 * StreamUtil reports back the name it used. The parsed reference is returned with that name as a
 * text/plain ContentSource, and decodeModelReference just unwraps that holder.
 */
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

@LcdService(service = ILcdModelReferenceDecoder.class, priority = 20000)
public class TLcdWKTModelReferenceDecoder implements InputStreamFactoryAware, ILcdModelReferenceDecoder {

  private static final Logger LOG = LoggerFactory.getLogger(TLcdWKTModelReferenceDecoder.class);

  private static final String PRJ_SUFFIX = ".prj";
  private static final String PRJ_SUFFIX_UPPER = ".PRJ";

  /**
   * Starts as a composite factory; setInputStreamFactory replaces it for all later decodes.
   */
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();

  @Override
  public ILcdModelReference decodeModelReference(String aFileName) throws IOException {
    return decodeReferenceChecked(aFileName).getModelReference();
  }

  @Override
  public ModelReferenceHolder decodeReferenceChecked(String fileName) throws IOException {
    List<String> candidateNames = ReferenceFileNames.candidateFileNames(fileName, PRJ_SUFFIX, PRJ_SUFFIX_UPPER);
    KeyValuePair<String, InputStream> stream = StreamUtil.openFirstStreamWithName(inputStreamFactory, candidateNames);
    // The opened stream is closed by this block once parsing ends, also when parsing throws.
    try(InputStream inputStream = stream.getValue()) {
      return new ModelReferenceHolder(parseWktReference(inputStream), new ContentSource(stream.getKey(), "text/plain"));
    }
  }

  /**
   * Reads every line and joins them without separators, so a WKT string spread over several lines
   * is parsed as one. Line breaks are dropped, not replaced by spaces.
   */
  private static ILcdModelReference parseWktReference(InputStream aInput) throws IOException {
    ILcdModelReference result;
    try(BufferedReader reader = new BufferedReader(new InputStreamReader(aInput))) {
      String referenceText;
      String line;
      StringBuilder buffer = new StringBuilder();

      do {
        line = reader.readLine();

        if (line != null) {
          buffer.append(line);
        }
      }
      while (line != null);

      referenceText = buffer.toString();

      result = null;

      WktReferenceParser parser = new WktReferenceParser();

      try {
        // A ParseException is logged, then rethrown as an IOException that carries it as the
        // cause, so callers see only IOException.
        result = parser.parseReference(referenceText);
      }
      catch (ParseException e) {
        LOG.warn("Encountered a prj file with an invalid WKT string", e.getMessage());
        throw new IOException(e.toString(), e);
      }
    }
    return result;
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    inputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
