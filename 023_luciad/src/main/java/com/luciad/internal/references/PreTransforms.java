/*
 * Builds the per-dataset pre-transform lookup from one source, checked in a fixed order: 16-value
 * matrices, then per-dataset shifts, then one global shift, then a ".xyz" file beside the dataset.
 * The first non-null source decides the lookup. Only per-dataset shifts fall back, to the global
 * shift and then the file, when a dataset has no shift of its own.
 */
package com.luciad.internal.references;

import com.luciad.internal.geometry.GeometryMath2;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.vector.Vector3;
import com.luciad.shape.vector.Vector3Like;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.util.logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.Function;

import org.hiranabe.vecmath.Matrix4d;

public class PreTransforms {

  private static final Logger LOGGER =
      com.luciad.util.logging.LoggerFactory.getLogger(TilesProcessorBuilder.class);

  public static MassagingSettings createPreTransforms(Function<String, double[]> preTransformMatrices, Function<String, ILcdPoint> globalShifts, ILcdPoint globalShift) {
    if (preTransformMatrices != null) {
      return datasetUri -> {
        double[] matrix = preTransformMatrices.apply(datasetUri);
        // Anything but exactly 16 values, null included, is logged and gives no pre-transform,
        // with no fallback to the shifts.
        if (matrix != null && matrix.length == 16) {
          return new Matrix4d(matrix);
        }
        LOGGER.warnLazily(() -> "pre-transform matrix for " + datasetUri + " is malformed, expected 16 double values but got: " +
                                       Arrays.toString(matrix));
        return null;
      };
    }
    if (globalShifts != null) {
      return datasetUri -> {
        ILcdPoint value = globalShifts.apply(datasetUri);
        if (value == null) {
          if (globalShift != null) {
            return GeometryMath2.translationMatrix(globalShift);
          }
          Vector3Like xyz = readGlobalShift(datasetUri);
          return xyz != null ? GeometryMath2.translationMatrix(xyz) : null;
        }
        return GeometryMath2.translationMatrix(value);
      };
    }
    if (globalShift != null) {
      // The same translation applies to every dataset, whatever URI is passed.
      return input -> GeometryMath2.translationMatrix(globalShift);
    }
    return datasetUri -> {
      Vector3Like value = readGlobalShift(datasetUri);
      return value != null ? GeometryMath2.translationMatrix(value) : null;
    };
  }

  static private Vector3Like readGlobalShift(String datasetUri) {
    // Replaces the text after the last dot, or appends when there is none, so "data/tile.obj"
    // reads "data/tile.xyz". That dot may sit in a folder name: "v1.2/tile" reads "v1.xyz".
    String xyzFileUri = (datasetUri.lastIndexOf(".") >= 0 ? datasetUri.substring(0, datasetUri.lastIndexOf(".")) : datasetUri) + ".xyz";
    File xyzFile = new File(xyzFileUri);
    if (xyzFile.exists()) {
      try (BufferedReader br = new BufferedReader(new FileReader(xyzFile))) {
        String line = br.readLine();
        if (line != null) {
          // Only the first line counts: its first three space-separated numbers form the shift,
          // and any further tokens are ignored.
          String[] xyzCoords = line.trim().split(" +");
          return new Vector3(Double.parseDouble(xyzCoords[0]),
                             Double.parseDouble(xyzCoords[1]),
                             Double.parseDouble(xyzCoords[2]));
        }
      } catch (IOException|NumberFormatException|ArrayIndexOutOfBoundsException e) {
        // A file that cannot be read or has a bad format is logged and gives no shift.
        LOGGER.warn("xyz global shift file could not be read or is not formatted correctly: " + xyzFileUri);
      }
    }
    return null;
  }

}
