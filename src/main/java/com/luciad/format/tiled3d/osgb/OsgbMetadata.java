/*
 * Reads an OSGB dataset's XML metadata file and the directory beside it to collect three things:
 * an origin, a model reference and the list of root tile files. The constructor does all the work
 * up front. It opens the metadata file twice through the given stream factory: once for the
 * `SRSOrigin` element and once for the `SRS` element. It then walks the `Data` directory next to
 * the file with `RootTileCollector`. All three results are kept in final fields and returned
 * unchanged by the getters.
 */
package com.luciad.format.tiled3d.osgb;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelReference;
import com.luciad.reference.TLcdTopocentricReference;
import com.luciad.reference.format.TLcdEPSGReferenceParser;
import com.luciad.reference.format.TLcdWKTReferenceParser;
import com.luciad.shape.shape2D.TLcdLonLatPoint;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * This class contains the metadata needed for OSGB datasets.
 */
final class OsgbMetadata {

  private static final Logger logger = LoggerFactory.getLogger(TLcdOSGBModelDecoder.class);

  private final double[] origin;
  private final List<String> rootTiles;
  private final ILcdModelReference modelReference;

  /**
   * Any `IOException` from the stream factory, from a failed reference parse or from the directory
   * walk reaches the caller, so no object is built. Only an XML parse failure in `readOrigin` is
   * absorbed, and the origin then falls back to zeros.
   */
  OsgbMetadata(String aModelFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    origin = readOrigin(aModelFileName, aInputStreamFactory);
    modelReference = readModelReference(aModelFileName, aInputStreamFactory);
    rootTiles = findRootTiles(aModelFileName);
  }

  public double[] getOrigin() {
    return origin;
  }

  public List<String> getRootTiles() {
    return rootTiles;
  }

  /**
   * @return the model's reference, for example EPSG:226822, or ENU.
   */
  public ILcdModelReference getModelReference() {
    return modelReference;
  }


  /**
   * Finds the root tiles of the dataset. These can be identified
   * because they are located in a directory whose parent is "Data".
   *
   * @param aModelFileName the model located at the root of the tiled dataset
   * @return the location of the root tiles, relative to the model file.
   */
  private static List<String> findRootTiles(String aModelFileName) throws IOException {
    try {
      Path parent = Paths.get(aModelFileName).getParent();
      // `base` is the `Data` directory that sits beside the model file, and `parent` is the model
      // file's own directory. `RootTileCollector` skips `base` itself and records each direct
      // subdirectory that holds a file named after it. The path it records is relative to
      // `parent`, so `Data/Tile_061/Tile_061.osgb` is kept for `Data/Tile_061`.
      Path base = new File(new File(aModelFileName).getParentFile(), "Data").toPath();
      List<String> tileFiles = new ArrayList<>();
      Files.walkFileTree(base, new RootTileCollector(base, parent, tileFiles));
      // Any `../` segment in a relativized path is removed before the list is returned. The list
      // order is the order in which the file system walk visits the directories.
      return tileFiles.stream().map(((s) -> s.replace("../", ""))).collect(Collectors.toList());
    } catch (IOException e) {
      logger.error(String.format("An error happened during the scanning for root tiles for %s: %s", aModelFileName, e.getMessage()), e);
      throw e;
    }
  }

  private static double[] readOrigin(String aModelFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    // This zero origin is returned only when the XML cannot be parsed.
    double origin[] = new double[]{0, 0, 0};
    try (InputStream metadataInputStream = aInputStreamFactory.createInputStream(aModelFileName)) {
      Document parse = createBuilder().build(metadataInputStream);
      Element rootElement = parse.getRootElement();
      Element origin1 = rootElement.getChild("SRSOrigin");
      String text = origin1.getText();

      // US locale formatting makes `.` the decimal separator whatever the default locale is, so
      // `12.5` is not read as `125` or rejected.
      NumberFormat nf = DecimalFormat.getInstance(Locale.US);
      // The text is split on commas and each piece becomes one double. For example, `100.5,200,0`
      // gives `[100.5, 200.0, 0.0]`. The array holds as many values as there are pieces. A piece
      // that `parse` rejects is rethrown as an unchecked exception, which the `JDOMException`
      // catch does not handle.
      double[] doubles = Arrays.stream(text.split(",")).map(s -> {
        try {
          return nf.parse(s).doubleValue();
        } catch (ParseException e) {
          throw new RuntimeException(e);
        }
      }).mapToDouble(i -> i).toArray();

      return doubles;
    } catch (JDOMException e) {
      logger.error(String.format("Could not parse the origin from %s. Will use (0.0 , 0.0, 0.0) as origin instead.", aModelFileName));
    }
    return origin;
  }


  private static ILcdModelReference readModelReference(String aModelFileName, ILcdInputStreamFactory aInputStreamFactory) throws IOException {
    try (InputStream metadataInputStream = aInputStreamFactory.createInputStream(aModelFileName)) {
      Document parse = createBuilder().build(metadataInputStream);
      Element rootElement = parse.getRootElement();
      Element srs = rootElement.getChild("SRS");
      String text = srs.getText();

      // The `SRS` text is checked by prefix. `EPSG` codes go to the EPSG parser, and `ENU:` gives
      // a topocentric reference on a default datum. Any other text is treated as WKT.
      if (text.startsWith("EPSG")) {
        return new TLcdEPSGReferenceParser().parseModelReference(text);
      } else if (text.startsWith("ENU")) {
        String substring = text.substring("ENU:".length());
        NumberFormat nf = DecimalFormat.getInstance(Locale.US);
        String[] split = substring.split(",");
        // The value after `ENU:` is read as latitude then longitude. For example, `ENU:50.5,4.3`
        // becomes a point with longitude 4.3 and latitude 50.5.
        return new TLcdTopocentricReference(new TLcdGeodeticDatum(), new TLcdLonLatPoint(nf.parse(split[1]).doubleValue(), nf.parse(split[0]).doubleValue()));
      } else {
        // Otherwise, try the generic reference parser.
        return new TLcdWKTReferenceParser().parseModelReference(text);
      }
    } catch (JDOMException | ParseException e) {
      // Both XML and number failures become an `IOException`. The cause and its message are not
      // attached.
      throw new IOException(String.format("Could not parse the model reference from %s",aModelFileName));
    }
  }

  // The metadata file must not resolve external entities or DTDs.
  private static SAXBuilder createBuilder() {
    SAXBuilder builder = new SAXBuilder();
    builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
    builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    builder.setExpandEntities(false);
    return builder;
  }
}
