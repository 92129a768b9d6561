/*
 * Rebuilds a visibility model from a ".tea.vis" properties file. It reads the file and resolves
 * the vector SHP, raster GeoTIFF and optional line matrix SHP names against the directory of that
 * file. Each part is decoded with its own sub-decoder, and all raster and matrix elements are
 * merged into the model decoded from the vector file. The input stream factory is shared with the
 * three sub-decoders, and setInputStreamFactory keeps them in step. The keys and version read here
 * are those written by TLcyVisibilityModelEncoder.
 */
package com.luciad.lucy.addons.tea.visibility;

import com.luciad.format.shp.TLcdSHPModelDecoder;
import com.luciad.internal.lucy.addons.tea.contour.ContourModels;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.EditableModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Decoder that is able to reconstruct a visibility model from the files that were
 * written by the encoder.
 */
class TLcyVisibilityModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {

  private final TLcyVisibilityGeoTIFFModelDecoder geoTiffDecoder;
  private final TLcdSHPModelDecoder vectorDecoder;
  private final TLcyVisibilityLineMatrixSHPModelDecoder lineMatrixDecoder;

  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();

  public TLcyVisibilityModelDecoder(VisibilityDescriptorProvider descriptorSource) {
    geoTiffDecoder = new TLcyVisibilityGeoTIFFModelDecoder();
    vectorDecoder = new TLcdSHPModelDecoder();
    lineMatrixDecoder = new TLcyVisibilityLineMatrixSHPModelDecoder(descriptorSource);
    geoTiffDecoder.setInputStreamFactory(inputStreamFactory);
    vectorDecoder.setInputStreamFactory(inputStreamFactory);
    lineMatrixDecoder.setInputStreamFactory(inputStreamFactory);
  }

  @Override
  public String getDisplayName() {
    return "Visibility model decoder";
  }

  public static String getFileExtension() {
    return "tea.vis";
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Only the name is checked: "area.tea.vis" is accepted and "area.vis" is not, whatever the
    // contents.
    return StringUtil.endsWith(aSource, "." + getFileExtension());
  }

  @Override
  public ILcdModel decode(final String aSource) throws IOException {
    try (BufferedInputStream in = new BufferedInputStream(inputStreamFactory.createInputStream(aSource))) {
      Properties properties = new Properties();
      properties.load(in);
      String vectorModel = (String) properties.get(TLcyVisibilityModelEncoder.VECTOR_MODEL_KEY);
      // The vector key is the one mandatory entry; without it decoding stops before any other file
      // is opened.
      if (vectorModel == null) {
        throw new IOException("Visibility file " + aSource + " does not contain vector resource.");
      }
      String rasterModelKeyPrefix = TLcyVisibilityModelEncoder.RASTER_MODEL_KEY + ".";
      // Names in the properties file are relative. For "maps/area.tea.vis" the parent is "maps",
      // so a vector entry "area.tea.vis0.shp" resolves to "maps/area.tea.vis0.shp". A source with
      // no directory part gives null, and names are then used unchanged.
      String prefix = new File(aSource).getParent();
      String vectorModelResource;
      if (prefix != null) {
        vectorModelResource = prefix + "/" + vectorModel;
      } else {
        vectorModelResource = vectorModel;
      }
      ILcdModel outModel;
      // Files written with version "2" hold the vector data as plain data objects and go through
      // fromDataModel; a missing or other version takes the toIntervalModel path.
      if ("2".equals(properties.get(TLcyVisibilityModelEncoder.VERSION_KEY))) {
        outModel = ContourModels.fromDataModel(vectorDecoder.decode(vectorModelResource));
      } else {
        outModel = ContourModels.toIntervalModel(vectorDecoder.decode(vectorModelResource));
      }

      EditableModel out = (EditableModel) outModel;
      // Replacing the descriptor ties the model to the .tea.vis file, which is what the visibility
      // encoder's canSave checks for.
      out.setModelDescriptor(new VisibilityModelDescriptor(aSource, outModel.getModelDescriptor().getDisplayName()));
      // A missing count entry makes parseInt throw NumberFormatException; a count of 0 decodes no
      // rasters.
      int rasterModelCount = Integer.parseInt((String) properties.get(TLcyVisibilityModelEncoder.RASTER_MODEL_COUNT_KEY));
      for (int i = 0; i < rasterModelCount; i++) {
        String childResource = (String) properties.get(rasterModelKeyPrefix + i);
        String childResourcePath;
        if (prefix != null) {
          childResourcePath = prefix + "/" + childResource;
        } else {
          childResourcePath = childResource;
        }
        // Raster elements are appended to the vector model rather than kept in a separate model.
        addAllElements(geoTiffDecoder.decode(childResourcePath), out);
      }

      String matrixModelResource = (String) properties.get(TLcyVisibilityModelEncoder.LINE_MATRIX_MODEL_KEY);
      // The matrix entry is optional because the encoder writes it only when the model held a
      // matrix view.
      if (matrixModelResource != null) {
        String matrixModelResourcePath;
        if (prefix != null) {
          matrixModelResourcePath = prefix + "/" + matrixModelResource;
        } else {
          matrixModelResourcePath = matrixModelResource;
        }
        addAllElements(lineMatrixDecoder.decode(matrixModelResourcePath), out);
      }
      return out;
    }
  }

  private void addAllElements(ILcdModel aFrom, ILcdModel aTo) {
    Enumeration elements = aFrom.elements();
    while (elements.hasMoreElements()) {
      Object e = elements.nextElement();
      aTo.addElement(e, 2);
    }
  }

  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aFactory) {
    inputStreamFactory = aFactory;
    geoTiffDecoder.setInputStreamFactory(inputStreamFactory);
    vectorDecoder.setInputStreamFactory(inputStreamFactory);
    lineMatrixDecoder.setInputStreamFactory(aFactory);
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }
}
