/*
 * Writes a properties file describing one level of two tiles that both name
 * CharsetRecordingDecoder but carry different charSet keys. It decodes the file and then walks the
 * level's elements to force the tiles to load. Afterwards the recorder's static map holds, for
 * each tile path, the charset the decoder had when it decoded that tile.
 */
package com.luciad.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdModelReferenceFactory;
import com.luciad.util.ILcdCharsetSettable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The tiles of a multilevel tiled model are decoded lazily, so each tile must still be read with
 * the charset its own key gives, even when two tiles name the same decoder class.
 */
class TLcdMultilevelTiledModelDecoderTest {

  /**
   * Every key in the written properties starts with this prefix.
   */
  private static final String PREFIX = "TLcdMultilevelTiledModel.";

  @Test
  void decodesEachTileWithItsOwnCharset(@TempDir Path aDir) throws Exception {
    Properties properties = new Properties();
    // Stores a geodetic reference under an empty prefix, giving the decoded model a reference to
    // read.
    TLcdModelReferenceFactory.writePropertiesSFCT(new TLcdGeodeticReference(), "", properties);
    properties.setProperty(PREFIX + "noLevels", "1");
    properties.setProperty(PREFIX + "range.0", "0");
    properties.setProperty(PREFIX + "noFiles.0", "2");
    // One decoder class for all tiles; sharing the class is what makes a per-tile charset matter.
    properties.setProperty(PREFIX + "ILcdModelDecoder.class", CharsetRecordingDecoder.class.getName());
    for (int file = 0; file < 2; file++) {
      // Tile names are relative; the decoder receives them joined to the directory of the .mtm
      // file, as the assertions show, and the tiles lie side by side at x 0 and x 10.
      properties.setProperty(PREFIX + "fileName.0." + file, "tile" + file);
      properties.setProperty(PREFIX + "bounds.x.0." + file, String.valueOf(file * 10));
      properties.setProperty(PREFIX + "bounds.y.0." + file, "0");
      properties.setProperty(PREFIX + "bounds.width.0." + file, "10");
      properties.setProperty(PREFIX + "bounds.height.0." + file, "10");
    }
    // charSet keys end in level then file: tile 0 gets UTF-8 and tile 1 ISO-8859-1.
    properties.setProperty(PREFIX + "charSet.0.0", "UTF-8");
    properties.setProperty(PREFIX + "charSet.0.1", "ISO-8859-1");
    File mtm = aDir.resolve("tiles.mtm").toFile();
    try (OutputStream out = new FileOutputStream(mtm)) {
      properties.store(out, null);
    }

    // The map is static and outlives earlier runs, so it is emptied before this decode.
    CharsetRecordingDecoder.sCharsets.clear();
    TLcdMultilevel2DBoundsIndexedModel model =
        (TLcdMultilevel2DBoundsIndexedModel) new TLcdMultilevelTiledModelDecoder().decode(mtm.getPath());
    // Tiles decode lazily, so enumerating every element of level 0 is what triggers the decode
    // calls.
    Enumeration elements = model.getModelAt(0).elements();
    while (elements.hasMoreElements()) {
      elements.nextElement();
    }

    // Recorded source names are the tile names prefixed with the directory and a separator.
    String dir = aDir.toString() + File.separator;
    assertEquals("UTF-8", CharsetRecordingDecoder.sCharsets.get(dir + "tile0"));
    assertEquals("ISO-8859-1", CharsetRecordingDecoder.sCharsets.get(dir + "tile1"));
  }

  /**
   * Records, for each source, the charset it held at the moment it decoded that source.
   */
  public static class CharsetRecordingDecoder implements ILcdModelDecoder, ILcdCharsetSettable {

    /**
     * Static because the tile decoders are created from the class name and the test has no
     * reference to those instances.
     */
    static final Map<String, String> sCharsets = new HashMap<>();

    /**
     * Null until setCharacterSet is called.
     */
    private String fCharset;

    public String getDisplayName() {
      return "charset recorder";
    }

    public boolean canDecodeSource(String aSourceName) {
      return true;
    }

    public ILcdModel decode(String aSourceName) {
      // The charset is read at decode time, so a value set for one tile and overwritten before it
      // decodes shows up here as a wrong entry.
      sCharsets.put(aSourceName, fCharset);
      return new TLcd2DBoundsIndexedModel();
    }

    public void setCharacterSet(String aCharset) {
      fCharset = aCharset;
    }

    public String getCharacterSet() {
      return fCharset;
    }
  }
}
