package com.luciad.internal.format.ifc;

import com.luciad.datamodel.ILcdDataObject;
import com.luciad.internal.bim.BimUtil;
import com.luciad.internal.bim.reference.ModelReference;
import com.luciad.internal.format.ifc.data.IfcDataMaps;
import com.luciad.internal.io.PathUtil;
import com.luciad.shape.BoundedShape;
import com.luciad.shape.extruded.ExtrudedShape;
import com.luciad.util.StringUtil;
import com.luciad.util.TransformationException;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;

/**
 * Utility class for IFC files
 */
public class IfcFiles {

  private static final Logger LOGGER = LoggerFactory.getLogger(IfcFiles.class);

  /**
   * Suffix a single .ifc file should have.
   */
  public static final String IFC_SUFFIX = ".ifc";

  /**
   * Suffix an index file to load IFC files should have.
   */
  public static final String INDEX_SUFFIX = IFC_SUFFIX + ".index";

  private IfcFiles() {
    throw new UnsupportedOperationException("static utility class");
  }

  /**
   * Resolves a given path to a number of IFC files to be loaded.
   * <p>
   * The given path has two forms:
   * - .ifc for file paths and
   * - .ifc.index for index with a list of ifc files
   * </p>
   * @param pPath a string describing a path to a file or index file
   * @return a non-null file paths to be loaded.
   *
   * @throws IOException when the pPath does not point to a single ifc file nor a single index file
   */
  public static Collection<String> resolveFiles(String pPath) throws IOException {
    // The index suffix is checked first because ".ifc.index" does not end with ".ifc", and each
    // branch must see its own suffix.
    if (StringUtil.endsWith(pPath, INDEX_SUFFIX)) {
      return readIndexFile(pPath);
    } else if (StringUtil.endsWith(pPath, IFC_SUFFIX)) {
      return Collections.singletonList(pPath);
    } else {
      throw new IOException("Cannot resolve IFC files for given path [" + pPath + "]");
    }
  }

  private static Collection<String> readIndexFile(String pIndexPath) throws IOException {
    // Lines in the index are resolved against the directory of the index file, so relative entries
    // work. Every line, including blank ones, becomes a path.
    Path parentPath = PathUtil.toPath(pIndexPath).getParent();
    try (FileInputStream fis = new FileInputStream(pIndexPath)) {
      List<String> paths = new ArrayList<>();
      Scanner scanner = new Scanner(fis);
      while (scanner.hasNextLine()) {
        String line = scanner.nextLine();
        paths.add(parentPath == null ? line : parentPath.resolve(line).toString());
      }
      return paths;
    }
  }

  public static IfcReader createReader(IfcVersion pVersion) throws IOException {
    switch (pVersion) {
      case IFC2x3:
        return new Ifc2x3Reader();
      case IFC4:
        return new Ifc4Reader();
      case IFC4x3:
        return new Ifc4x3Reader();
      // Not reached for the current enum constants, but it covers a null-free future constant that
      // has no reader.
      default:
        throw new IOException("unsupported IFC version: " + pVersion);
    }

  }

  /**
   * Updates the 'Bounds' property of the given data object.
   *
   * @param pObject the IFC data object to update
   * @param pReference the reference the bounds are converted to
   */
  public static void updateBounds(ILcdDataObject pObject,
                                  ModelReference pReference) {
    // Objects without a shape are left unchanged.
    BoundedShape baseShape = IfcDataMaps.getShape(pObject);
    if (baseShape == null) {
      return;
    }

    try {
      // Convert geometry to spatial reference
      ExtrudedShape spatialShape = BimUtil.transformBounds(
          baseShape.getBounds(), pReference);

      // set the converted bounds as the 'Bounds' property
      IfcDataMaps.setBounds(pObject,
          spatialShape.getBaseShape(),
          spatialShape.getMinimumZ(),
          spatialShape.getMaximumZ());
    } catch (TransformationException e) {
      // When the transformation fails, the bounds are cleared rather than leaving stale bounds in
      // a different reference.
      LOGGER.warn("Couldn't update bounds!", e);
      pObject.setValue("Bounds", null);
    }
  }

}
