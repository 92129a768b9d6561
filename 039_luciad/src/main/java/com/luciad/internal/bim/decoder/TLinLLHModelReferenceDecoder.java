/*
 * Decodes a topocentric model reference from a text file whose first line gives the origin
 * latitude, longitude and height. decodeModelReference builds candidate paths from the source with
 * the .llh and .LLH extensions and opens the first one through the configurable stream factory.
 * readTopocentricReference parses that first line, and the result is wrapped with its path and a
 * text/plain source type. Format problems surface as ReferenceFormatException, which is an
 * IOException.
 */
package com.luciad.internal.bim.decoder;

import com.luciad.geodesy.DefaultGeodeticDatum;
import com.luciad.internal.io.StreamFactories;
import com.luciad.internal.io.StreamSource;
import com.luciad.internal.reference.ReferenceFiles;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ModelReferenceDecoderBase;
import com.luciad.model.DecodedModelReference;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceSource;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.shape.shape3d.GeoPoint;
import com.luciad.util.TLcdPair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of {@link com.luciad.model.ILcdModelReferenceDecoder} that reads and decodes LLH files.
 * The first line of such a file holds the topocentric origin as three values (lat, lon, h), separated by white space.
 *
 * @deprecated LLH files with topocentric references should be replaced with WKT files defining a topocentric reference.
 */
@com.luciad.util.service.LcdService(service = ILcdModelReferenceDecoder.class,
                                             priority = 50_000)
@Deprecated
public class TLinLLHModelReferenceDecoder implements ModelReferenceDecoderBase, ILcdModelReferenceDecoder {

  private static final Logger LOG = LoggerFactory.getLogger(TLinLLHModelReferenceDecoder.class);

  /**
   * Both the lower-case and upper-case spellings are passed to the candidate lookup, in this
   * order.
   */
  private static final String[] EXTENSIONS = new String[]{".llh", ".LLH"};

  /**
   * Every decode call uses this factory to open candidate files, so set another one with
   * setInputStreamFactory before decoding to read from a different source.
   */
  private ILcdInputStreamFactory inputStreamFactory = StreamFactories.defaultFactory();

  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    // A null factory is rejected here with a NullPointerException, so decodeModelReference can
    // rely on the field being set.
    this.inputStreamFactory = Objects.requireNonNull(inputStreamFactory);
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  public ILcdModelReference getModelReference2(String aReferenceSource) throws IOException {
    // Delegates to decodeModelReference and drops the source information.
    return decodeModelReference(aReferenceSource).getModelReference();
  }

  public DecodedModelReference decodeModelReference(String aReferenceSource) throws IOException {
    List<String> candidates = ReferenceFiles.withExtensions(aReferenceSource, EXTENSIONS);
    // The returned pair holds the path that was opened as its key and the open stream as its
    // value.
    TLcdPair<String, InputStream> isAndPath = StreamSource.openFirst(inputStreamFactory, candidates);
    // try-with-resources closes the stream after parsing, also when parsing throws.
    try (InputStream is = isAndPath.getValue()) {
      String path = isAndPath.getKey();
      ILcdModelReference reference = readTopocentricReference(is);
      // Logged only after a successful parse, once per decoded file, with the path that was read.
      LOG.warn("The .llh reference file format is deprecated and might be removed in a future version. We recommend defining a topocentric reference in WKT format (.prj). For more information, consult the \"How to add a topocentric (LLH) reference to a 3D model\" article on https://docs.example/articles/howto/model/topocentric_llh_reference.html. (path: {0})",
               path);
      return new DecodedModelReference(reference, new ModelReferenceSource(path, "text/plain"));
    }
  }

  private ILcdModelReference readTopocentricReference(InputStream inputStream) throws IOException {
    // The reader is not closed here because the caller closes the underlying stream; bytes are
    // decoded with the platform default charset.
    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
    // Splits on every single whitespace character, so "50.8 4.3 12.0" gives three elements, while
    // two adjacent spaces produce an empty element that later fails to parse.
    String[] elements = reader.readLine().split("\\s");

    // Only the first three elements are used, and any extra values on the line are ignored.
    if (elements.length < 3) {
      throw new ReferenceFormatException("An LLH file is expected to have 3 coordinate values separated by whitespaces on the first line (got: " + elements.length + " coordinate values)");
    }

    try {
      double lat = Double.parseDouble(elements[0]);
      double lon = Double.parseDouble(elements[1]);
      double alt = Double.parseDouble(elements[2]);
      GeoPoint origin = new GeoPoint(lat, lon, alt);
      LOG.trace("Using topocentric input reference at " + origin);
      // The parsed origin is paired with a default geodetic datum.
      return new TLcdTopocentricReference(new DefaultGeodeticDatum(), origin);
    } catch (NumberFormatException e) {
      // A non-numeric value is reported as a format error, with the parse exception kept as the
      // cause.
      throw new ReferenceFormatException("One of the coordinate values of the LLH reference file could not be parsed to a double", e);
    }
  }
}
