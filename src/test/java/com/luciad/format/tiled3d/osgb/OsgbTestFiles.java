/*
 * Writes the files of a one-tile OSGB tile set into a directory: a binary tile holding one
 * triangle, an EPSG code file, and a JSON properties file that gives the origin and names the
 * tile. The private Osgb builder appends little-endian values to a byte buffer in call order, so
 * the order of calls in triangleTile is the order of the fields in the tile.
 */
package com.luciad.format.tiled3d.osgb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Writes a small OSGB tile set: an OSGB properties file {@code city.lcd_osgb} (origin 1000, 2000, 10) that
 * lists one tile, with its reference in {@code city.epsg} (UTM zone 31N).
 */
public final class OsgbTestFiles {

  private OsgbTestFiles() {
  }

  /**
   * Writes the tile set into the given directory and returns the path of its properties file.
   */
  public static Path writeTriangleTileSet(Path aDirectory) throws IOException {
    Files.write(aDirectory.resolve("tile.osgb"), triangleTile());
    Files.writeString(aDirectory.resolve("city.epsg"), "EPSG:32631");
    // The tile is listed by its file name only, so it is looked up next to the properties file;
    // the returned path is the path of city.lcd_osgb.
    return Files.writeString(aDirectory.resolve("city.lcd_osgb"), "{\"origin\": {\"c0\": 1000, \"c1\": 2000, \"c2\": 10}, \"nodeList\": [\"tile.osgb\"]}");
  }

  /**
   * A little-endian OSGB file of version 91 without binary brackets: a Geode whose one drawable is a
   * Geometry with an unsigned short triangle and a Vec3 vertex array.
   */
  private static byte[] triangleTile() {
    Osgb out = new Osgb();
    // The file header, ending with the version 91 and a string, before the first object.
    out.i(0x6C910EA1).i(0x1AFB4545).i(1).i(91).i(0).s("0");
    // osg::Geode: object base (name, data variance, no user data), node base, drawables
    out.s("osg::Geode").i(1).s("root").i(1).b(false);
    out.b(false).b(false).b(false).b(false).b(false).b(true).i(0xFFFFFFFF).b(false);
    // The Geode has drawables, one of them.
    out.b(true).i(1);
    // osg::Geometry: object base, no state set, flags, one primitive set, vertex data
    out.s("osg::Geometry").i(2).s("").i(1).b(false);
    out.b(false).b(false).b(false).b(false).b(true).b(false).b(true).b(false).b(false).b(false).b(false);
    // One primitive set, whose three unsigned short indices 0, 1 and 2 make the triangle.
    out.i(1).i(53).i(4).i(3).sh(0).sh(1).sh(2);
    // Three vertices follow as floats: (0, 0, 0), (4, 0, 0) and (0, 3, 0).
    out.b(true).b(true).i(3).i(16).i(3).f(0).f(0).f(0).f(4).f(0).f(0).f(0).f(3).f(0).b(false).i(4).i(0);
    // no normals, colors, secondary colors, fog coordinates, texture coordinates or vertex attributes
    out.b(false).b(false).b(false).b(false).b(false).b(false).b(false);
    return out.bytes.toByteArray();
  }

  /**
   * Each method appends one value and returns the builder, so calls chain; s writes the length as
   * an int, then the ASCII bytes, with no terminator.
   */
  private static final class Osgb {
    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    Osgb i(int aValue) {
      bytes.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(aValue).array());
      return this;
    }

    Osgb f(float aValue) {
      bytes.writeBytes(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat(aValue).array());
      return this;
    }

    Osgb sh(int aValue) {
      bytes.writeBytes(ByteBuffer.allocate(2).order(ByteOrder.LITTLE_ENDIAN).putShort((short) aValue).array());
      return this;
    }

    Osgb b(boolean aValue) {
      bytes.write(aValue ? 1 : 0);
      return this;
    }

    Osgb s(String aValue) {
      byte[] text = aValue.getBytes(StandardCharsets.US_ASCII);
      i(text.length);
      bytes.writeBytes(text);
      return this;
    }
  }
}
