/*
 * Turns a USRP, ASRP or ADRG source name into models by asking GDAL for the data set's description
 * as JSON and for a decoded copy of each image. decode first maps any accepted file to the general
 * information or transmission header file that GDAL opens. It then reads the list of subdatasets
 * and either decodes one image or builds a tree node with one model per image, depending on
 * fCreateModelTreeNodes. decodeImage reads the name, zone and scale from the image metadata, picks
 * a reference from the EPSG code in its WKT, and rewraps the decoded raster so that every tile
 * carries the zone.
 */
package com.luciad.format.raster;

import com.fasterxml.jackson.databind.JsonNode;
import com.luciad.imaging.ELcdImageSamplingMode;
import com.luciad.internal.format.gdal.GDALPrograms;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdIOUtil;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdModelTreeNode;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdStringUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Decodes USRP, ASRP and ADRG data sets (ISO 8211 files: the transmission header <code>*.THF</code>, the
 * general information <code>*.GEN</code>, quality <code>*.QAL</code> and source <code>*.SOU</code> files
 * and the images <code>*.IMG</code>) through GDAL's SRP and ADRG drivers (see {@link GDALPrograms}):
 * GDAL gives each image's pixels and georeference, and from its general information file the name
 * (<code>NAM</code>), zone (<code>ZNA</code>) and scale (<code>SCA</code>). Each image becomes a model
 * ({@link TLcdUSRPModelDescriptor}) with one raster whose tiles are {@link TLcdUSRPTile}s with the image's
 * zone. A data set of several images (a transmission header file) becomes, when model tree nodes are
 * created, a tree node ({@link TLcdUSRPDatasetModelDescriptor}) with one model per image; otherwise its
 * first image. GDAL reads the files from disk and does not expose the data sets' legend images: the
 * data set descriptors hold no legends.
 */
public class TLcdUSRPModelDecoder implements ILcdModelDecoder, ILcdInputStreamFactoryCapable {

  public static final String DISPLAY_NAME = "USRP/ASRP/ADRG";

  /**
   * Matches only an EPSG ID that closes the outermost WKT element at the end of the text; for
   * example a WKT ending in ID["EPSG",4326]] captures 4326, while IDs of inner elements are
   * ignored.
   */
  private static final Pattern EPSG = Pattern.compile("ID\\[\"EPSG\",(\\d+)\\]\\]\\s*$");
  /**
   * canDecodeSource accepts a name ending in any of these, ignoring case; decode relies on every
   * accepted name ending in a four-character extension.
   */
  private static final String[] EXTENSIONS = {".THF", ".GEN", ".IMG", ".QAL", ".SOU"};

  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  /**
   * False by default, so unless it is set, even a transmission header decodes to a single image
   * model.
   */
  private boolean fCreateModelTreeNodes;

  /**
   * Creates a decoder.
   *
   * @param aBuffer the tile buffer of the file decoders; the images are read from GDAL's GeoTIFF copies,
   *                whose decoder keeps its own tiles
   */
  public TLcdUSRPModelDecoder(ILcdBuffer aBuffer) {
  }

  /**
   * Sets the input stream factory; GDAL reads the files of a data set from disk, so it is not used to
   * read them.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    fInputStreamFactory = aInputStreamFactory;
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  /**
   * Sets whether a data set of several images becomes a model tree node of its images (else its first
   * image is decoded).
   */
  public void setCreateModelTreeNodes(boolean aCreateModelTreeNodes) {
    fCreateModelTreeNodes = aCreateModelTreeNodes;
  }

  public boolean isCreateModelTreeNodes() {
    return fCreateModelTreeNodes;
  }

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String aSourceName) {
    for (String extension : EXTENSIONS) {
      if (TLcdStringUtil.endsWithIgnoreCase(aSourceName, extension)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String aSourceName) throws IOException {
    // GDAL opens a data set by its general information file or its transmission header file.
    String source = aSourceName;
    // Any other accepted file, such as an image, quality or source file, is redirected to its
    // general information file.
    if (!TLcdStringUtil.endsWithIgnoreCase(source, ".THF") && !TLcdStringUtil.endsWithIgnoreCase(source, ".GEN")) {
      // The last four characters are replaced, and the last character's case picks the new
      // extension's case; for example "AB01.img" becomes "AB01.gen" and "AB01.IMG" becomes
      // "AB01.GEN".
      source = source.substring(0, source.length() - 4) + (Character.isLowerCase(source.charAt(source.length() - 1)) ? ".gen" : ".GEN");
    }
    JsonNode info = GDALPrograms.info(source);
    // The list is empty when the opened file is a single image rather than a collection of
    // subdatasets.
    List<String> images = GDALPrograms.subDatasets(info);
    // A transmission header counts as a data set even when it lists only one image.
    boolean dataset = TLcdStringUtil.endsWithIgnoreCase(source, ".THF") || images.size() > 1;
    if (!fCreateModelTreeNodes || !dataset) {
      // Without subdatasets the opened source and its description are used directly; otherwise
      // GDAL is asked again for the first subdataset's own description, since its metadata and
      // georeference differ from the container's.
      return decodeImage(images.isEmpty() ? source : images.get(0), images.isEmpty() ? info : GDALPrograms.info(images.get(0)));
    }
    TLcdModelTreeNode node = new TLcdModelTreeNode();
    // The node keeps the caller's source name, not the redirected one, takes its type name from
    // GDAL's driver short name, and gets an empty legend list.
    node.setModelDescriptor(new TLcdUSRPDatasetModelDescriptor(aSourceName, TLcdIOUtil.getFileName(aSourceName),
                                                               info.path("driverShortName").asText(), List.of()));
    // A transmission header without subdatasets still yields a node holding one model for the
    // source itself.
    for (String image : images.isEmpty() ? List.of(source) : images) {
      ILcdModel model = decodeImage(image, images.isEmpty() ? info : GDALPrograms.info(image));
      // Each image overwrites the node's reference, so the node ends up with the reference of the
      // last image.
      node.setModelReference(model.getModelReference());
      node.addModel(model);
    }
    return node;
  }

  private ILcdModel decodeImage(String aSourceName, JsonNode aInfo) throws IOException {
    String driver = aInfo.path("driverShortName").asText();
    // The metadata of the default domain sits under the empty-string key of GDAL's metadata
    // object.
    JsonNode metadata = aInfo.path("metadata").path("");
    // Metadata keys are the driver short name followed by an underscore and the field code, for
    // example SRP_NAM for the SRP driver.
    String prefix = driver.equals("SRP") ? "SRP_" : driver + "_";
    // asText with a default gives the file name when the NAM key is absent.
    String name = metadata.path(prefix + "NAM").asText(TLcdIOUtil.getFileName(aSourceName));
    // A missing or non-numeric zone or scale becomes 0; one descriptor is shared by all tiles of
    // this image.
    TLcdUSRPZoneDescriptor zone = new TLcdUSRPZoneDescriptor(metadata.path(prefix + "ZNA").asInt(0), metadata.path(prefix + "SCA").asInt(0));

    ILcdModel copy = GDALPrograms.decodeCopy(aSourceName, reference(aInfo, aSourceName));
    // The decoded copy is expected to hold a raster as its first element; another element type
    // would throw ClassCastException.
    ILcdRaster raster = (ILcdRaster) copy.elements().nextElement();
    // The tile grid keeps the copy's row and column layout, so retrieveTile(row, column) finds the
    // same pixels in both rasters.
    ILcdTile[][] tiles = new ILcdTile[raster.getTileRowCount()][raster.getTileColumnCount()];
    for (int row = 0; row < tiles.length; row++) {
      for (int column = 0; column < tiles[row].length; column++) {
        tiles[row][column] = new TLcdUSRPTile(raster.retrieveTile(row, column), zone);
      }
    }
    // The new raster repeats the copy's bounds, tile size, pixel density, default value and color
    // model, so it differs only in its tile type.
    ILcdRaster usrpRaster = new TLcdRaster(raster.getBounds(), raster.getTileWidth(), raster.getTileHeight(), tiles, raster.getPixelDensity(),
                                           raster.getDefaultValue(), raster.getColorModel());
    TLcd2DBoundsIndexedModel model = new TLcd2DBoundsIndexedModel();
    model.setModelReference(copy.getModelReference());
    model.setModelDescriptor(new TLcdUSRPModelDescriptor(aSourceName, name, driver));
    // The raster is adapted to an image in the copy's reference with area sampling; NO_EVENT is
    // used because no one can be listening to the new model yet.
    model.addElement(TLinImageAdapterBuilder.newBuilder(copy.getModelReference()).samplingMode(ELcdImageSamplingMode.AREA).raster(usrpRaster).build(),
                     ILcdModel.NO_EVENT);
    return model;
  }

  /**
   * @return the reference that GDAL gives the image (its EPSG code), or WGS 84 longitude/latitude
   */
  private static ILcdModelReference reference(JsonNode aInfo, String aSourceName) throws IOException {
    // A missing coordinate system gives an empty text, which never matches and so falls back to
    // the geodetic reference.
    Matcher code = EPSG.matcher(aInfo.path("coordinateSystem").path("wkt").asText());
    if (!code.find()) {
      return new TLcdGeodeticReference();
    }
    try {
      return new TLcdEPSGReferenceParser().parseModelReference("EPSG:" + code.group(1));
    } catch (ParseException e) {
      // An EPSG code that the parser does not know fails the whole decode, and the message names
      // the code and the source.
      throw new IOException("Unknown reference EPSG:" + code.group(1) + " of " + aSourceName, e);
    }
  }
}
