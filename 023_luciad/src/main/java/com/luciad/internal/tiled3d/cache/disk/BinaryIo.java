/*
 * Static helpers that write cache values to Data streams and read them back in matched pairs; each
 * reader takes the bytes its writer laid out, in the same order. Lists, arrays and point lists
 * start with an int count, while nullable strings and colors start with a marker. No field tags
 * are stored, so readers must be called in exactly the sequence the writers were.
 */
package com.luciad.internal.tiled3d.cache.disk;

import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TexCoord;
import com.luciad.shape.shape3D.Vector3;
import com.luciad.util.collections.IntList;

import java.awt.Color;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BinaryIo {

  public static IntList readIntList(DataInputStream pInputStream) throws IOException {
    IntList lList = new IntList();
    // The count prefix comes from writeIntList; a count of zero gives an empty list, not null.
    int lCount = pInputStream.readInt();
    for (int i = 0; i < lCount; i++) {
      lList.add(pInputStream.readInt());
    }
    return lList;
  }

  public static String readNullableString(DataInputStream pInputStream) throws IOException {
    // Only zero means null; any other value is ignored, because readUTF carries its own length.
    int lNonNull = pInputStream.readInt();
    if (lNonNull == 0) {
      return null;
    } else {
      return pInputStream.readUTF();
    }
  }

  public static Color readColor(DataInputStream pInputStream) throws IOException {
    boolean lExists = pInputStream.readBoolean();
    Color lColor = null;
    if (lExists) {
      // The order is red, green, blue, alpha, as writeColor writes it; each short widens to an int
      // for the Color constructor.
      lColor = new Color(pInputStream.readShort(),
          pInputStream.readShort(),
          pInputStream.readShort(),
          pInputStream.readShort());
    }
    return lColor;
  }

  public static double[] readDoubles(DataInputStream pInputStream) throws IOException {
    int lDoubles = pInputStream.readInt();
    // A zero count returns null, so an empty array passed to writeDoubles reads back as null
    // rather than as an empty array.
    if (lDoubles == 0) {
      return null;
    } else {
      double lDouble[] = new double[lDoubles];
      for (int i = 0; i < lDoubles; i++) {
        lDouble[i] = pInputStream.readDouble();
      }
      return lDouble;
    }
  }

  public static <P extends ILcdPoint> List<P> readPoints(DataInputStream pInputStream, boolean pIs3D) throws IOException {
    List<P> lPoints = new ArrayList<>();
    // This is a count of points, not of bytes. pIs3D must match the pStore3D used when writing:
    // three doubles per point when true, two otherwise.
    int lByteCount = pInputStream.readInt();
    for (int i = 0; i < lByteCount; i++) {
      if (pIs3D) {
        final Vector3 lVector3 = new Vector3(pInputStream.readDouble(),
            pInputStream.readDouble(),
            pInputStream.readDouble());
        lPoints.add((P) lVector3);
      } else {
        final TexCoord lPoint = new TexCoord(pInputStream.readDouble(),
            pInputStream.readDouble());
        lPoints.add((P) lPoint);
      }
    }
    return lPoints;
  }

  public static void writeIntList(DataOutputStream pDataOutputStream, IntList pList) throws IOException {
    pDataOutputStream.writeInt(pList.size());
    for (Integer lI : pList) {
      pDataOutputStream.writeInt(lI);
    }
  }

  public static void writeNullableString(DataOutputStream pDataOutputStream, String pEntry) throws IOException {
    if (pEntry == null) {
      pDataOutputStream.writeInt(0);
    } else {
      // Must be non-zero: the reader treats 0 as a null string
      pDataOutputStream.writeInt(pEntry.isEmpty() ? 1 : pEntry.length());
      pDataOutputStream.writeUTF(pEntry);
    }
  }

  public static void writeColor(DataOutputStream pDataOutputStream, Color pColor) throws IOException {
    // The boolean marker lets readColor tell null apart from a color without reading further.
    pDataOutputStream.writeBoolean(pColor != null);
    if (pColor != null) {
      pDataOutputStream.writeShort(pColor.getRed());
      pDataOutputStream.writeShort(pColor.getGreen());
      pDataOutputStream.writeShort(pColor.getBlue());
      pDataOutputStream.writeShort(pColor.getAlpha());
    }
  }

  public static void writeDoubles(DataOutputStream pDataOutputStream, double[] pValue) throws IOException {
    if (pValue == null) {
      pDataOutputStream.writeInt(0);
    } else {
      pDataOutputStream.writeInt(pValue.length);
      for (double lValue : pValue) {
        pDataOutputStream.writeDouble(lValue);
      }
    }
  }

  public static void writePoints(DataOutputStream pDataOutputStream, List<? extends ILcdPoint> pValue, boolean pStore3D) throws IOException {
    // The count goes first; X and Y are always written and Z only when pStore3D is set, so a 2D
    // list reads back as TexCoord values.
    pDataOutputStream.writeInt(pValue.size());
    for (ILcdPoint lP3 : pValue) {
      pDataOutputStream.writeDouble(lP3.getX());
      pDataOutputStream.writeDouble(lP3.getY());
      if (pStore3D) {
        pDataOutputStream.writeDouble(lP3.getZ());
      }
    }
  }
}
