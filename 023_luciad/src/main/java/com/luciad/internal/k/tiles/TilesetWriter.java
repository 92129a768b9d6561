/*
 * Writes the tileset.json tree for a dataset by building the JSON text by hand. write runs the
 * steps in a fixed order: it stores each node's geometric error, fills in geodetic oriented bounds
 * or clears them when the reference is missing, moves subtrees with more than MAX_TILE_COUNT nodes
 * into their own JSON files, and then writes the root file. writeTileset and writeTileJson read
 * the values those steps left on the TileNode objects and share one US-locale number format.
 */
package com.luciad.internal.k.tiles;

import com.luciad.format.tiled3d.ogc3dtiles.TilesetFormat;
import com.luciad.internal.references.DatasetDescriptor;
import com.luciad.internal.mesh.model.TileNode;
import com.luciad.reference.TLcdGeocentricReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.Bounds3D;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.impl.EditableBounds3D;
import com.luciad.tiled3d.processor.TilesProcessorBuilder;
import com.luciad.transformation.ReferenceTransformer;
import com.luciad.transformation.Transformer;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/**
 * Writes the 3DTiles tileset.json file for a dataset.
 */
@SuppressWarnings({"checkstyle:VisibilityModifier", "checkstyle:JavadocVariable"})
public class TilesetWriter {

  // A subtree is moved to its own file only when its descendants number more than this.
  private static final int MAX_TILE_COUNT = 500;
  private static final Logger LOG = LoggerFactory.getLogger(TilesProcessorBuilder.class);
  // The US locale always uses '.' as the decimal mark. With grouping off and up to 16 fraction
  // digits, the output is a valid JSON number.
  private final NumberFormat numberFormat;
  private final TilesetFormat tilesetFormat;

  public TilesetWriter(TilesetFormat tilesetFormat) {
    this.tilesetFormat = tilesetFormat;
    numberFormat = NumberFormat.getInstance(Locale.US);
    numberFormat.setGroupingUsed(false);
    numberFormat.setMaximumFractionDigits(16);
  }

  private static String quote(String text) {
    return "\"" + text + "\"";
  }

  public void write(String targetFolder, TileNode tile, DatasetDescriptor datasetDescriptor) throws IOException {
    LOG.info("Generating tileset for folder : " + targetFolder);

    // Must run before countAndSplit, because the subtree files written there read each node's
    // stored error.
    computeGeometricErrors(Collections.singletonList(tile));

    // Clearing the oriented bounds makes writeBoundingVolume fall back to a box built from the raw
    // bounds.
    if (datasetDescriptor.hasMissingReference()) {
      //Without a reference, box bounding volumes are written instead of regions.
      resetBounds(tile);
    } else {
      ReferenceTransformer toGeodetic;
      // The same rule as AbstractTileWriter applies: data that is not deferred is treated as
      // geocentric, and deferred data uses the descriptor's single reference.
      if (!datasetDescriptor.isDeferred()) {
        toGeodetic = new ReferenceTransformer(new TLcdGeocentricReference(),
                                                                               new TLcdGeodeticReference());
      } else {
        toGeodetic = new ReferenceTransformer((com.luciad.reference.BaseReference) datasetDescriptor.getSingleReference(),
                                                                               new TLcdGeodeticReference());
      }

      convertBounds(toGeodetic, Collections.singletonList(tile));
    }

    // Prunes the tree and writes the subtree files first, so the root file only lists what
    // remains. targetFolder must end with a separator.
    countAndSplit(targetFolder, tile);
    writeTileset(targetFolder + "tileset.json", tile, "");
  }

  private void resetBounds(TileNode tile) {
    tile.setOrientedBounds(null);
    // Recurses through every descendant, so no node keeps a region bounding volume.
    tile.getChildren().forEach(this::resetBounds);
  }

  /**
   * Counts the tiles of a subtree and writes subtrees with too many tiles to a separate tileset file.
   *
   * @return the number of tiles that remain in the subtree
   */
  private int countAndSplit(String rootFolder, TileNode tile) throws IOException {
    // Post-order: children are split first, so a parent only counts what is left in them after
    // their own splitting.
    int count = 0;
    for (TileNode child : tile.getChildren()) {
      count += countAndSplit(rootFolder, child);
    }
    if (count > MAX_TILE_COUNT) {
      // A node without a source cannot be referenced from its parent, so its subtree stays inline
      // even when it is large.
      if (tile.getSource() != null) {
        //Substitute a subtree JSON for this tile
        Path path = Paths.get(tile.getSource());
        String ext = "b3dm";
        if (tilesetFormat == TilesetFormat.GLB) {
          ext = "glb";
        }
        // For example, "3/12.b3dm" becomes "3/12.json", written next to the tile file.
        String subtileFileName = path.toString().replace("." + ext, ".json");
        //Dump the subtree
        writeTileset(rootFolder + subtileFileName, tile, "../");
        //we replace the reference of the parent of this subtree to refer subtree json
        tile.setSource(subtileFileName);
        //we forget the children
        tile.getChildren().clear();
        // The replaced subtree now counts as a single tile in its parent.
        return 1;
      }
    }
    return count + 1;
  }

  // Post-order over the whole tree. A failed transform is logged and rethrown as an IOException,
  // which stops write.
  private void convertBounds(Transformer toGeodetic, List<TileNode> tiles) throws IOException {
    for (TileNode t : tiles) {
      convertBounds(toGeodetic, t.getChildren());
      EditableBounds3D orientedBounds3D = new EditableBounds3D();
      try {
        toGeodetic.transformBounds(t.getBounds(), orientedBounds3D);
        t.setOrientedBounds(orientedBounds3D);
      } catch (TransformationException e) {
        LOG.error("error while converting tiling metadata bounds to geodetic", e);
        throw new IOException(e);
      }
    }
  }

  private void computeGeometricErrors(Collection<TileNode> tiles) {
    tiles.forEach((t) -> {
      computeGeometricErrors(t.getChildren());
      // The geometric error is stored through setOpacity, and writeTileset and writeTileJson read
      // it back through getOpacity.
      t.setOpacity(computeGeometricError(t.getBounds()));
    });
  }

  private void writeBoundingVolume(TileNode tile, StringBuilder stringBuilder) {
    stringBuilder.append(quote("boundingVolume")).append(":").append("{");
    // A region is west, south, east, north in radians, followed by the minimum and maximum height.
    // X and Y are treated as degrees, so minX = 180 becomes about 3.14159.
    if (tile.getOrientedBounds() != null) {
      Bounds3D orientedBounds = tile.getOrientedBounds();
      stringBuilder.append(quote("region")).append(":").append("[");
      stringBuilder.append(numberFormat.format(Math.toRadians(orientedBounds.getMinX()))).append(",");
      stringBuilder.append(numberFormat.format(Math.toRadians(orientedBounds.getMinY()))).append(",");
      stringBuilder.append(numberFormat.format(Math.toRadians(orientedBounds.getMaxX()))).append(",");
      stringBuilder.append(numberFormat.format(Math.toRadians(orientedBounds.getMaxY()))).append(",");
      stringBuilder.append(numberFormat.format(orientedBounds.getMinZ())).append(",");
      stringBuilder.append(numberFormat.format(orientedBounds.getMaxZ()));
      stringBuilder.append("]");
    } else {
      Bounds3D bounds = tile.getBounds();

      //The box is written as its center followed by its half axes along x, y and z.
      ILcdPoint c = bounds.getCenter();
      // The box form is a center followed by three half-axis vectors. A width of 10 therefore
      // gives the x half-axis (5, 0, 0).
      double width = bounds.getWidth() / 2;
      double height = bounds.getHeight() / 2;
      double depth = bounds.getDepth() / 2;

      stringBuilder.append(quote("box")).append(":").append("[");
      // These values go through StringBuilder.append(double), not numberFormat. They always use
      // '.' and may take exponent form such as 1.0E7, which JSON accepts.
      stringBuilder.append(c.getX()).append(",").append(c.getY()).append(",").append(c.getZ()).append(",");
      stringBuilder.append(width).append(",").append(0).append(",").append(0).append(",");
      stringBuilder.append(0).append(",").append(height).append(",").append(0).append(",");
      stringBuilder.append(0).append(",").append(0).append(",").append(depth);
      stringBuilder.append("]");
    }
    stringBuilder.append("}");
  }

  private void writeTileset(String filepath, TileNode tile, String prefix) throws IOException {
    StringBuilder stringBuilder = new StringBuilder();

    // Only the main file (empty prefix) scales its top-level and root geometric error by 100; an
    // error of 1.0 is written as 100. Subtree files and all child entries use the unscaled value.
    double ratio = 1;
    if ("".equals(prefix)) {
      ratio = 100;
    }

    stringBuilder.append("{");
    stringBuilder.append(quote("asset")).append(":").append("{");
    stringBuilder.append(quote("version")).append(":").append(quote(tilesetFormat.getValue()));
    stringBuilder.append("}");
    stringBuilder.append(",");
    stringBuilder.append(quote("geometricError")).append(":").append(numberFormat.format(tile.getOpacity() * ratio));
    stringBuilder.append(",");
    stringBuilder.append(quote("root")).append(":").append("{");
    writeBoundingVolume(tile, stringBuilder);
    stringBuilder.append(",");
    stringBuilder.append(quote("refine")).append(":").append(quote("REPLACE"));
    stringBuilder.append(",");
    stringBuilder.append(quote("geometricError")).append(":").append(numberFormat.format(tile.getOpacity() * ratio));
    if (tile.getSource() != null) {
      stringBuilder.append(",");
      stringBuilder.append(quote("content")).append(":{");
      stringBuilder.append(quote("uri")).append(":");
      // Backslashes from Windows paths are made URI slashes. The "../" prefix in subtree files
      // resolves the level-relative source from inside the level folder.
      stringBuilder.append(quote(prefix + tile.getSource().replace("\\", "/")));
      stringBuilder.append("}");
    }
    if (tile.getChildren() != null && tile.getChildren().size() > 0) {
      stringBuilder.append(",");
      stringBuilder.append(quote("children")).append(":").append("[");
      //Strip child which are not tile content.
      List<TileNode> children = tile.getChildren().stream().filter(TilesetWriter::hasContent).collect(Collectors.toList());
      for (int i = 0; i < children.size(); i++) {
        TileNode c = children.get(i);
        String tileJson = writeTileJson(c, prefix);
        stringBuilder.append(tileJson);
        if (i < children.size() - 1) {
          stringBuilder.append(",");
        }
      }
      stringBuilder.append("]");
    }
    stringBuilder.append("}");
    stringBuilder.append("}");

    File outputFile = new File(filepath);
    //To generate tile hierarchy
    Path pathTileFolder = outputFile.toPath();
    // Subtree files go into level folders that may not exist yet.
    pathTileFolder.getParent().toFile().mkdirs();
    try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
      outputStream.write(stringBuilder.toString().getBytes(Charset.forName("UTF-8")));
      outputStream.flush();
    } catch (IOException e) {
      throw new IOException("error while generating the tileset.json", e);
    }
  }

  // True if this node or any descendant has a source. On a large tree the repeated recursion from
  // each level rescans subtrees.
  private static boolean hasContent(TileNode t) {
    return t.getSource() != null || t.getChildren().stream().anyMatch(TilesetWriter::hasContent);
  }

  // Writes one child entry and its descendants with the same prefix. Unlike the root, the
  // geometric error here is never scaled.
  private String writeTileJson(TileNode tile, String prefix) {
    StringBuilder json = new StringBuilder();

    json.append("{");
    writeBoundingVolume(tile, json);
    json.append(",");
    json.append(quote("refine")).append(":").append(quote("REPLACE"));
    json.append(",");
    json.append(quote("geometricError")).append(":").append(numberFormat.format(tile.getOpacity()));
    if (tile.getSource() != null) {
      json.append(",");
      json.append(quote("content")).append(":{");
      json.append(quote("uri")).append(":");
      json.append(quote(prefix + tile.getSource().replace("\\", "/")));
      json.append("}");
    }
    List<TileNode> children = tile.getChildren();
    if (children != null && children.size() > 0) {
      //Strip child which are not tile content.
      children = children.stream().filter(TilesetWriter::hasContent).collect(Collectors.toList());
      List<String> childJsons = new ArrayList<>();
      for (TileNode child : children) {
        String childJson = writeTileJson(child, prefix);
        if (!childJson.isEmpty()) {
          childJsons.add(childJson);
        }
      }
      if (childJsons.size() > 0) {
        json.append(",").append(quote("children")).append(":").append("[");
        for (int i = 0; i < childJsons.size(); i++) {
          String child = childJsons.get(i);
          json.append(child);
          if (i < childJsons.size() - 1) {
            json.append(",");
          }
        }
        json.append("]");
      }
    }
    json.append("}");

    return json.toString();
  }

  // The mean extent divided by 200: width 100, height 200 and depth 300 give 200 / 200 = 1.0, in
  // the units of the bounds.
  public static double computeGeometricError(Bounds3D bounds) {
    return ((bounds.getWidth() + bounds.getHeight() + bounds.getDepth()) / 3) / (2.0 * 100.0);
  }
}
