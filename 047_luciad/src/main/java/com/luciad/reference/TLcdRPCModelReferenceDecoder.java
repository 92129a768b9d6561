/*
 * Builds a grid model reference with an RPC projection from a plain-text parameter document.
 * decodeReferenceChecked first tries to open a sidecar file whose name is derived from the source
 * name. If that fails, it reads the source itself through a byte cap. It then scans "KEY: value"
 * lines into ten scalar offsets and scales plus four 20-entry coefficient arrays, and builds the
 * projection only when every scalar was found. decodeModelReference only unwraps its result, and
 * both read streams through the replaceable factory field.
 */
package com.luciad.reference;

import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.LimitedInputStream;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.util.TextUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.util.KeyValuePair;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This decoder creates a {@link com.luciad.model.ILcdModelReference} from a RPC document.
 * <p>
 * The decoder tries to load a reference by trying to locate an RPC file corresponding to the given
 * source. Such a file has the name of the source with its extension replaced.
 * So if the source's name is "testImg.ntf" then the following names will be tried in this order:
 * "testImg_rpc.txt", "testImg_RPC.TXT". If none of them can be opened, the source itself is read
 * as RPC document.
 */
@com.luciad.util.service.LcdService(
    service = ILcdModelReferenceDecoder.class,
    priority = 20000
)
public class TLcdRPCModelReferenceDecoder implements InputStreamFactoryAware, ILcdModelReferenceDecoder {
  private static final Logger logger = LoggerFactory.getLogger(TLcdRPCModelReferenceDecoder.class);

  private static final String rpcSuffixLower = "_rpc.txt";
  private static final String rpcSuffixUpper = "_RPC.TXT";

  /**
   * Default factory until setInputStreamFactory replaces it; both the sidecar lookup and the
   * fallback open go through this factory.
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

  @Override
  public ILcdModelReference decodeModelReference(String aSourceName) throws IOException {
    // The holder also records which name was actually read; this overload drops that and keeps
    // only the reference.
    return decodeReferenceChecked(aSourceName).getModelReference();
  }

  @Override
  public ModelReferenceHolder decodeReferenceChecked(String aSourceName) throws IOException {
    InputStream inputStream;

    List sourceNames = new ArrayList();

    // List order sets precedence: the lowercase-suffix name is tried before the uppercase one.
    sourceNames.add(TextUtil.replaceExtension(aSourceName, rpcSuffixLower));
    sourceNames.add(TextUtil.replaceExtension(aSourceName, rpcSuffixUpper));

    ILcdInputStreamFactory streamFactory = inputStreamFactory;

    // Kept so that, when the fallback source turns out to hold no RPC keys at all, the original
    // lookup error can be rethrown instead of a parameter error.
    IOException ioException = null;

    KeyValuePair<String, InputStream> key_value = null;

    try {
      // On success the pair's key is the name that opened, which later becomes the ModelSource
      // name.
      key_value = StreamUtil.openFirstStreamWithName(inputStreamFactory, sourceNames);
    } catch (IOException e) {
      ioException = e;
      try {
        inputStream = streamFactory.createInputStream(aSourceName);

        // Limit the number of bytes read from the source
        inputStream = new LimitedInputStream(inputStream, 51200L);

        key_value = new KeyValuePair<String, InputStream>(aSourceName, inputStream);
      } catch (RuntimeException f) {
        throw new IOException(String.format("Cannot obtain the RPC parameters from the source %s", aSourceName), f);
      }
    }

    // Try-with-resources closes the reader and the underlying stream on every exit, including the
    // throws below.
    try (final BufferedReader reader = new BufferedReader(new InputStreamReader(key_value.getValue()))) {
      // NaN means "not seen yet"; the completeness check after the loop relies on this.
      double LINE_OFF = Double.NaN;
      double SAMPLE_OFF = Double.NaN;
      double LAT_OFF = Double.NaN;
      double LONG_OFF = Double.NaN;
      double HEIGHT_OFF = Double.NaN;
      double LINE_SCALE = Double.NaN;
      double SAMP_SCALE = Double.NaN;
      double LAT_SCALE = Double.NaN;
      double LONG_SCALE = Double.NaN;
      double HEIGHT_SCALE = Double.NaN;
      // Unseen coefficients stay 0.0, and the arrays are never checked for completeness.
      double[] LINE_NUM_COEFF = new double[20];
      double[] LINE_DEN_COEFF = new double[20];
      double[] SAMP_NUM_COEFF = new double[20];
      double[] SAMP_DEN_COEFF = new double[20];

      String line;
      while ((line = reader.readLine()) != null) {
        final String currentLine = line;
        // Splits on whitespace runs; a line with leading whitespace yields an empty first token
        // and so matches no key.
        String[] tokens = line.split("[\\s]+");

        // Blank lines and keys without a value land here.
        if (tokens.length < 2) {
          logger.traceLazy(() -> "Skipping line (too few tokens) [" + currentLine + "]");
          continue;
        }

        // A repeated key overwrites the earlier value. A non-numeric value throws
        // NumberFormatException, which is not caught in this method.
        if (tokens[0].equals("LINE_OFF:")) {
          LINE_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMPLE_OFF:")) {
          SAMPLE_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LAT_OFF:")) {
          LAT_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LONG_OFF:")) {
          LONG_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("HEIGHT_OFF:")) {
          HEIGHT_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LINE_SCALE:")) {
          LINE_SCALE = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMP_SCALE:")) {
          SAMP_SCALE = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LAT_SCALE:")) {
          LAT_SCALE = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LONG_SCALE:")) {
          LONG_SCALE = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("HEIGHT_SCALE:")) {
          HEIGHT_SCALE = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMP_OFF:")) {// alternative spelling of SAMPLE_OFF
          SAMPLE_OFF = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("LINE_NUM_COEFF_")) {
          // The index comes from the text between the 15-character prefix and the trailing colon.
          // For example, "LINE_NUM_COEFF_3:" gives "3", which becomes array slot 2. Numbers
          // outside 1..20 throw ArrayIndexOutOfBoundsException.
          LINE_NUM_COEFF[Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("LINE_DEN_COEFF_")) {
          LINE_DEN_COEFF[Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("SAMP_NUM_COEFF_")) {
          SAMP_NUM_COEFF[Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("SAMP_DEN_COEFF_")) {
          SAMP_DEN_COEFF[Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1] = Double.parseDouble(tokens[1]);
        } else {
          logger.traceLazy(() -> "Skipping line (could not match) [" + currentLine + "]");
        }
      }

      // Only the ten scalars are required; the coefficient arrays pass through as they are.
      if (!Double.isNaN(LINE_OFF) && !Double.isNaN(SAMPLE_OFF) && !Double.isNaN(LAT_OFF) && !Double.isNaN(LONG_OFF) && !Double.isNaN(HEIGHT_OFF)
          && !Double.isNaN(LINE_SCALE) && !Double.isNaN(SAMP_SCALE) && !Double.isNaN(LAT_SCALE) && !Double.isNaN(LONG_SCALE) && !Double.isNaN(HEIGHT_SCALE)) {

        TLcdRPCProjection projection = new TLcdRPCProjection(
            LINE_OFF, SAMPLE_OFF, LAT_OFF, LONG_OFF, HEIGHT_OFF,
            LINE_SCALE, SAMP_SCALE, LAT_SCALE, LONG_SCALE, HEIGHT_SCALE,
            LINE_NUM_COEFF, LINE_DEN_COEFF, SAMP_NUM_COEFF, SAMP_DEN_COEFF
        );

        ILcdGeoReference referencePoint = new TLcdGridReference(new TLcdGeodeticDatum(), projection);

        // Uses the name that was opened, so the source is the sidecar file whenever one was found.
        return new ModelReferenceHolder(referencePoint, new ModelSource(key_value.getKey(), "text/plain"));

      } else if (ioException instanceof FileNotFoundException && Double.isNaN(LINE_OFF) && Double.isNaN(SAMPLE_OFF) && Double.isNaN(LAT_OFF) &&
          Double.isNaN(LONG_OFF) && Double.isNaN(HEIGHT_OFF) && Double.isNaN(LINE_SCALE) && Double.isNaN(SAMP_SCALE) &&
          Double.isNaN(LAT_SCALE) && Double.isNaN(LONG_SCALE) && Double.isNaN(HEIGHT_SCALE)) {
        throw ioException;
      } else {
        // Reached when only some scalars are set, or when the first error was not a
        // FileNotFoundException; NaN entries in the message mark the missing keys.
        throw new IOException("Not all RPC parameters are defined ("
            + LINE_OFF + ","
            + SAMPLE_OFF + ","
            + LAT_OFF + ","
            + LONG_OFF + ","
            + HEIGHT_OFF + ","
            + LINE_SCALE + ","
            + SAMP_SCALE + ","
            + LAT_SCALE + ","
            + LONG_SCALE + ","
            + HEIGHT_SCALE + ","
            + Arrays.toString(LINE_NUM_COEFF) + ","
            + Arrays.toString(LINE_DEN_COEFF) + ","
            + Arrays.toString(SAMP_NUM_COEFF) + ","
            + Arrays.toString(SAMP_DEN_COEFF) + ")");
      }
    }
  }
}
