package com.luciad.internal.format.raster;

import com.luciad.band.BandSemantics;
import com.luciad.band.BandSemanticsBuilder;
import com.luciad.band.DataType;
import com.luciad.band.MeasuredSemantics;
import com.luciad.format.raster.TLcdDTEDModelDecoder;
import com.luciad.format.raster.TLcdGradientIndexColorModelFactory;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.geodesy.GeodeticDatum;
import com.luciad.internal.circle.GeoidDatums;
import com.luciad.internal.imaging.raster.RasterSemantics;
import com.luciad.internal.io.FileUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelSource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.iso19103.ILcdISO19103UnitOfMeasure;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DtedFiles {

  /**
   * Whole names only, any case: "e030" or "W170".
   */
  private static final Pattern LON_PATTERN = Pattern.compile("([ew])([0-9]{3})", Pattern.CASE_INSENSITIVE);
  /**
   * Group 3 keeps the dot and everything after it: "n50.dt1" yields ".dt1".
   */
  private static final Pattern LAT_PATTERN = Pattern.compile("([ns])([0-9]{2})(\\..+)$", Pattern.CASE_INSENSITIVE);

  /**
   * Groups: 1 and 2 longitude, 3 and 4 latitude, 5 the extension with its dot. Either slash
   * separates the folder from the file, as in "dted/e030/n50.dt1".
   */
  private static final Pattern DTED_PATH_PATTERN = Pattern.compile(
    ".*" + LON_PATTERN.pattern() + "[\\\\/]" + LAT_PATTERN, Pattern.CASE_INSENSITIVE);
  /**
   * Only .dt0 to .dt2 set a level; other accepted extensions give level 0 in parseDtedFile.
   */
  private static final Pattern EXTENSION_PATTERN = Pattern.compile("\\.dt([012])", Pattern.CASE_INSENSITIVE);
  private static final Predicate<Path> DTED_DIR_FILTER = p -> FileUtils.isDirectory(p) && p.getFileName().toString().equalsIgnoreCase("dted");
  private static final Predicate<Path> LON_NAME_FILTER = p -> LON_PATTERN.matcher(p.getFileName().toString()).matches();
  private static final Predicate<Path> LAT_NAME_FILTER = p -> LAT_PATTERN.matcher(p.getFileName().toString()).matches();

  public static boolean matchesDtedPath(String aPath) {
    return DTED_PATH_PATTERN.matcher(aPath).matches();
  }

  /**
   * Lists all DTED directories (case-insensitive) in the given root directory.
   *
   * @param aDir the root directory in which the DTED directories are stored.
   *
   * @return a list of dted directories.
   */
  public static List<Path> listDtedDirectories(Path aDir) {
    // Any IOException, not only a missing directory, becomes an IllegalArgumentException.
    try (Stream<Path> files = Files.list(aDir)) {
      return files
        .filter(DTED_DIR_FILTER)
        .collect(Collectors.toList());
    } catch (IOException ex) {
      throw new IllegalArgumentException("Not a directory: " + aDir);
    }
  }

  /**
   * Lists all DTED files in the given directory.
   *
   * @param aRoot the root directory in which the DTED files are stored.
   *
   * @return a list of dted cells.
   */
  public static List<NamedCell> listDtedFiles(Path aRoot) {
    List<Path> longitudeFolders = listLongitudeDirectories(aRoot);

    // The capacity of ten cells per folder is only a sizing guess.
    List<NamedCell> names = new ArrayList<>(longitudeFolders.size() * 10);
    for (Path folder : longitudeFolders) {
      try (Stream<Path> files = Files.list(folder)) {
        files
          .filter(LAT_NAME_FILTER)
          .forEach(f -> {
            try {
              // The name filter checks only the file name. The full path and its extension are
              // checked here, and rejected files are dropped silently.
              names.add(parseDtedFile(f.toString()));
            } catch (IllegalArgumentException e) {
              // Skip this DTED file
            }
          });
      } catch (IOException ex) {
        // One unreadable folder aborts the whole listing.
        throw new IllegalArgumentException("Not a directory: " + folder, ex);
      }
    }

    return names;
  }

  /**
   * Lists the folders that might contain DTED files.
   * Functions like "e030" or "w170".
   *
   * @param aParent the directory of which we want to list all possible children.
   *
   * @return the children whose names match a longitude. They need not contain any DTED files.
   */
  private static List<Path> listLongitudeDirectories(Path aParent) {
    try (Stream<Path> folders = Files.list(aParent)) {
      return folders
        .filter(LON_NAME_FILTER)
        .collect(Collectors.toList());
    } catch (IOException ex) {
      throw new IllegalArgumentException("Not a directory: " + aParent);
    }
  }

  public static NamedCell parseDtedFile(String aCellName) {
    Matcher matcher = DTED_PATH_PATTERN.matcher(aCellName);
    if (!matcher.matches()) {
      throw new IllegalArgumentException("Invalid DTED file path: " + aCellName);
    }

    String extension = matcher.group(5);
    // Compared case-insensitively with the captured extension, dot included.
    if (Arrays.stream(TLcdDTEDModelDecoder.EXTENSIONS).noneMatch(extension::equalsIgnoreCase)) {
      throw new IllegalArgumentException("Unrecognized DTED file extension for file: " + aCellName);
    }
    boolean positiveLongitude = matcher.group(1).equalsIgnoreCase("e");
    int longitude = Integer.parseInt(matcher.group(2));
    boolean positiveLatitude = matcher.group(3).equalsIgnoreCase("n");
    int latitude = Integer.parseInt(matcher.group(4));
    Matcher compressionMatcher = EXTENSION_PATTERN.matcher(extension);
    int levelOfCompression = compressionMatcher.matches() ? Integer.parseInt(compressionMatcher.group(1)) : 0;
    // Hemisphere letters set the sign: "w170/s12.dt1" gives longitude -170 and latitude -12.
    return new NamedCell(aCellName, positiveLongitude ? longitude : -longitude, positiveLatitude ? latitude : -latitude, levelOfCompression);
  }

  public static NamedCell fromBounds(String aCell, ILcdBounds aBounds) {
    // Rounded to the nearest degree, so 4.9999 gives 5.
    int minX = (int) Math.round(aBounds.getLocation().getX());
    int minY = (int) Math.round(aBounds.getLocation().getY());
    // Unlike EXTENSION_PATTERN this also accepts digit 3, and the whole name must end with the
    // extension.
    Matcher extensionMatcher = Pattern.compile(".*\\.dt" + "([0123])", Pattern.CASE_INSENSITIVE).matcher(aCell);
    int levelOfCompression = extensionMatcher.matches() ? Integer.parseInt(extensionMatcher.group(1)) : 0;
    return new NamedCell(aCell, minX, minY, levelOfCompression);
  }

  public static Set<ILcdISO19103UnitOfMeasure> getDataTypes(DtedSettings aSettings) {
    return getElevationDescriptors(aSettings.isShaded())
      .stream()
      .filter(MeasuredSemantics.class::isInstance)
      .map(MeasuredSemantics.class::cast)
      .map(MeasuredSemantics::unitOfMeasure)
      .collect(Collectors.toSet());
  }

  /**
   * -32767 is the no-data value that DmedReader also uses as fill.
   */
  public static final List<BandSemantics> DEFAULT_DESCRIPTORS = RasterSemantics.createSingleBand(
    RasterSemantics.ELEVATION_UNIT, DataType.SIGNED_SHORT, -32767
  );

  public static List<BandSemantics> getElevationDescriptors(boolean aShaded) {
    if (aShaded) {
      return BandSemanticsBuilder.create()
                                 .setColorModel(createShadedColorModel())
                                 .createAllBands();
    } else {
      return DEFAULT_DESCRIPTORS;
    }
  }

  private static ColorModel createShadedColorModel() {
    TLcdGradientIndexColorModelFactory factory = new TLcdGradientIndexColorModelFactory();
    // The gradient runs from opaque black to fully transparent black.
    factory.setFirstColor(new Color(0, 0, 0, 255));
    factory.setLastColor(new Color(0, 0, 0, 0));
    return factory.createColorModel();
  }

  /**
   * Creates a new dted model descriptor for the given dted file.
   *
   * @param aDted the dted name.
   * @param aSettings the dted settings
   *
   * @return the newly created model descriptor.
   */
  public static ModelMetadata createModelFromPath(String aDted, DtedSettings aSettings) {
    // Throws IllegalArgumentException when the path does not match the DTED folder and file
    // layout.
    return createModelDescriptor(parseDtedFile(aDted), aSettings);
  }

  /**
   * Creates a new dted model descriptor for the given dted file.
   *
   * @param aDted the dted name.
   * @param aBounds The dted bounds. These bounds can be retrieved from the DTED header.
   * @param aSettings the dted settings
   *
   * @return the newly created model descriptor.
   */
  public static ModelMetadata createModelFromBounds(String aDted, ILcdBounds aBounds, DtedSettings aSettings) {
    return createModelDescriptor(fromBounds(aDted, aBounds), aSettings);
  }

  /**
   * Creates a model descriptor.
   *
   * @param aNamedCell the named cell.
   * @param aSettings the dted settings.
   *
   * @return the newly created model descriptor.
   */
  public static ModelMetadata createModelDescriptor(NamedCell aNamedCell, DtedSettings aSettings) {
    return ModelMetadata.builder()
              .setSource(new ModelSource(aNamedCell.name, "application/octet-stream"))
              .setName("DTED")
              .setDisplayName(aNamedCell.getDisplayName())
              .setKind(ModelKind.RASTER)
              .setUnits(getDataTypes(aSettings))
              .setReference(createReference(aSettings))
              .setBounds(aNamedCell.getBounds())
              .build();
  }

  public static ILcdModelReference createReference(DtedSettings aSettings) {
    // The geoid-based datum is used only when geographic is set and no explicit elevation
    // correction is given.
    if (aSettings.isGeographic() && !aSettings.hasElevationCorrection()) {
      GeodeticDatum datum = GeoidDatums.geoidDatumOrDefault(3, TLcdGeodeticDatum::new);
      return new TLcdGeodeticReference(datum);
    }
    return new TLcdGeodeticReference();
  }
}
