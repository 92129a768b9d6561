package com.luciad.reference;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.projection.TLcdRPCProjection;
import com.luciad.util.TLcdStringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class serves as a model reference decoder that converts the satellite-specific rational polynomial
 * coefficients (RPCs) associated with an aerial image to a model reference. The reference decoder assumes the
 * RPCs to be stored in a text file. The name of this file is derived from the name of the model file. The suffix of
 * the model file is replaced with "_rpc.txt" to get the name of the text file.
 */
public class TLcdRPCModelReferenceDecoder implements ILcdModelReferenceDecoder {

  private static final String RPC_SUFFIX = "_rpc.txt";
  
  public ILcdModelReference decodeModelReference(String aDataSourceName) throws IOException {

    // Create an input stream factory for the image file and the RPC file.
    TLcdInputStreamFactory factory = new TLcdInputStreamFactory();

    // Determine the name of the RPC file.
    int suffix_index = aDataSourceName.lastIndexOf('.');
    int source_length = aDataSourceName.length();
    if (suffix_index < 0) {
      suffix_index = source_length;
    }
    // With no dot the suffix length is 0, so "img" becomes "img_rpc.txt"; "img.tif" becomes
    // "img_rpc.txt" as well.
    String rpc_filename = TLcdStringUtil.replaceSuffixPreserveCase(aDataSourceName, source_length - suffix_index, RPC_SUFFIX);

    // Open an input stream for the RPC file (either the existing RPC file or the image file).
    BufferedReader reader = null;
    InputStream stream;
    // When no separate RPC file exists, the data source itself is read as RPC text.
    try {
      stream = factory.createInputStream(rpc_filename);
    } catch (IOException ex) {
      stream = factory.createInputStream(aDataSourceName);
    }

    try {
      // Create a reader for the RPC file.
      reader = new BufferedReader(new InputStreamReader(stream));

      // Some required fields.
      double line_offset = Double.NaN;
      double sample_offset = Double.NaN;
      double latitude_offset = Double.NaN;
      double longitude_offset = Double.NaN;
      double height_offset = Double.NaN;
      double line_scale = Double.NaN;
      double sample_scale = Double.NaN;
      double latitude_scale = Double.NaN;
      double longitude_scale = Double.NaN;
      double height_scale = Double.NaN;
      // Each polynomial has 20 coefficients; ones absent from the file stay 0.
      double[] line_numerator_coefficients = new double[20];
      double[] line_denominator_coefficients = new double[20];
      double[] sample_numerator_coefficients = new double[20];
      double[] sample_denominator_coefficients = new double[20];

      // Loop over all lines in the RPC file.
      while (true) {
        // Read all the lines.
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // Split the String into the different tokens.
        String[] tokens = line.split(" ");
        // Blank or single-token lines are skipped.
        if (tokens.length < 2) {
          continue;
        }

        // Read the different offsets and scale parameters.
        if (tokens[0].equals("LINE_OFF:")) {
          line_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMPLE_OFF:")) {
          sample_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LAT_OFF:")) {
          latitude_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LONG_OFF:")) {
          longitude_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("HEIGHT_OFF:")) {
          height_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LINE_SCALE:")) {
          line_scale = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMP_SCALE:")) {
          sample_scale = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LAT_SCALE:")) {
          latitude_scale = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("LONG_SCALE:")) {
          longitude_scale = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("HEIGHT_SCALE:")) {
          height_scale = Double.parseDouble(tokens[1]);
        } else if (tokens[0].equals("SAMP_OFF:")) {
          // Both SAMP_OFF and SAMPLE_OFF fill the sample offset; whichever comes later wins.
          sample_offset = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("LINE_NUM_COEFF_")) {
          // The key prefix is 15 characters and the trailing colon is dropped: "LINE_NUM_COEFF_3:"
          // gives index 2. Indices outside 1 to 20 throw an out-of-bounds exception.
          int idx = Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1;
          line_numerator_coefficients[idx] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("LINE_DEN_COEFF_")) {
          int idx = Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1;
          line_denominator_coefficients[idx] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("SAMP_NUM_COEFF_")) {
          int idx = Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1;
          sample_numerator_coefficients[idx] = Double.parseDouble(tokens[1]);
        } else if (tokens[0].startsWith("SAMP_DEN_COEFF_")) {
          int idx = Integer.parseInt(tokens[0].substring(15, tokens[0].length() - 1)) - 1;
          sample_denominator_coefficients[idx] = Double.parseDouble(tokens[1]);
        }
      }

      // Only offsets and scales are required; NaN marks a value that was never read.
      if (Double.isNaN(line_offset) ||
          Double.isNaN(sample_offset) ||
          Double.isNaN(latitude_offset) ||
          Double.isNaN(longitude_offset) ||
          Double.isNaN(height_offset) ||
          Double.isNaN(line_scale) ||
          Double.isNaN(sample_scale) ||
          Double.isNaN(latitude_scale) ||
          Double.isNaN(longitude_scale) ||
          Double.isNaN(height_scale)) {
        throw new IOException("Not all RPC parameters are defined");
      }

      // Create the model reference.
      TLcdRPCProjection projection = new TLcdRPCProjection(
          line_offset, sample_offset, latitude_offset, longitude_offset, height_offset, line_scale,
          sample_scale, latitude_scale, longitude_scale, height_scale,
          line_numerator_coefficients, line_denominator_coefficients,
          sample_numerator_coefficients, sample_denominator_coefficients
      );

      // The RPC projection is wrapped in a grid reference on a default datum.
      return new TLcdGridReference(new TLcdGeodeticDatum(), projection);
    } finally {
      if (reader != null) {
        reader.close();
      }
      // Closing the reader already closes the stream; the second close is harmless.
      if (stream != null) {
        stream.close();
      }
    }
  }
}
