package com.luciad.format.csv;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataObject;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.internal.format.csv.CSVDataModelFactory;
import com.luciad.internal.format.csv.DataObjectWrapper;
import com.luciad.internal.format.csv.TLinCSVModelDecoderUtil;
import com.luciad.internal.io.TLinIOUtil;
import com.luciad.internal.model.TLinModelUtil;
import com.luciad.internal.reference.TLinCompositeModelReferenceDecoder;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdDataSource;
import com.luciad.model.TLcdModelDescriptor;
import com.luciad.model.TLcdModelMetadata;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

/**
 * Decodes Comma Separated Values (CSV) files.
 * It decodes geometries specified as WKT specified in a column, or X/Y(/Z) coordinate pairs.
 * <p>
 * Sources that are supported, are those with an extension enumerated in {@link #getExtensions()}.
 * By default these are:
 * <ul>
 *     <li>.csv</li>
 *     <li>.tsv</li>
 * </ul>
 * <p>
 * It is also possible to decode model sources with an {@link #decodeSource(ILcdDataSource) ILcdDataSource}.
 * For that use {@link TLcdCSVDataSource.Builder} to specify the {@link TLcdCSVDataSource} used in the decoding.
 */
@LcdService(service = ILcdModelDecoder.class, priority = 20000)
public final class TLcdCSVModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  private static final ILcdLogger LOGGER = TLcdLoggerFactory.getLogger(TLcdCSVModelDecoder.class);

  private static final String DEFAULT_DISPLAY_NAME = "CSV";
  public static final String TYPE_NAME = DEFAULT_DISPLAY_NAME;

  private ILcdModelReferenceDecoder modelReferenceDecoder = TLinCompositeModelReferenceDecoder.create();
  private ILcdModelReference defaultModelReference = new TLcdGeodeticReference();
  private ILcdInputStreamFactory inputStreamFactory = new TLcdInputStreamFactory();
  /**
   * Set in the constructor. getExtensions() and setExtensions() share the array itself, so
   * changing it changes what canDecodeSource(String) accepts.
   */
  private String[] extensions;
  private String[] supportFileExtensions = new String[]{
      ".cpg", // CSV Code PaGe file
      ".csvt", // CSV Types file
      ".ref", // Associated reference file
      ".prj", // Esri PROJection file
      ".epsg" // EPSG code resource file
  };

  public TLcdCSVModelDecoder() {
    extensions = new String[]{
        ".csv",
        ".tsv"
    };
  }

  @Override
  public String getDisplayName() {
    return DEFAULT_DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource(String source) {
    // Case-insensitive suffix match. An empty extensions array makes every String source fail.
    for (String extension : extensions) {
      if (TLcdStringUtil.endsWithIgnoreCase(source, extension)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public ILcdModel decode(String sourceName) throws IOException {
    if (!canDecodeSource(sourceName)) {
      throw new IOException("Cannot decode source [" + sourceName + "]. Only call decode() when canDecode() returns true.");
    }

    ILcdModelReference modelReference = TLinModelUtil.decodeModelReference(sourceName,
                                                                           modelReferenceDecoder,
                                                                           defaultModelReference,
                                                                           LOGGER);
    TLcdCSVDataSource csvDataSource = TLinCSVModelDecoderUtil.fromSource(sourceName, null, inputStreamFactory, modelReference, LOGGER);
    return decodeSource(csvDataSource);
  }

  @Override
  public boolean canDecodeSource(ILcdDataSource dataSource) {
    // A plain TLcdDataSource is accepted only by extension; a TLcdCSVDataSource is accepted
    // whatever its name.
    if (dataSource instanceof TLcdDataSource) {
      return canDecodeSource(((TLcdDataSource) dataSource).getSourceName());
    }
    return dataSource instanceof TLcdCSVDataSource;
  }

  @Override
  public ILcdModel decodeSource(ILcdDataSource dataSource) throws IOException {
    if (!canDecodeSource(dataSource)) {
      throw new IOException("Cannot decode [" + dataSource + "]. Only call decode() when canDecode() returns true.");
    }
    // A plain TLcdDataSource goes through decode(String), so its CSV settings are derived from the
    // source itself instead of a builder.
    if (dataSource instanceof TLcdDataSource) {
      return decode(((TLcdDataSource) dataSource).getSourceName());
    } else {
      TLcdCSVDataSource csvDataSource = (TLcdCSVDataSource) dataSource;
      ILcdModelReference modelReference = TLinModelUtil.decodeModelReference(csvDataSource.getSource(),
                                                                             modelReferenceDecoder,
                                                                             defaultModelReference,
                                                                             LOGGER);
      return readModel(csvDataSource, modelReference);
    }
  }

  /**
   * Reads a CSV source and returns the resulting {@link ILcdModel} object.
   *
   * @param source         The {@link TLcdCSVDataSource source} that needs to be decoded.
   * @param modelReference The model reference of the resulting model.
   *
   * @return the {@link ILcdModel} which corresponds to the {@link TLcdCSVDataSource source}.
   *
   * @throws IOException If something is wrong with the source.
   */
  private ILcdModel readModel(TLcdCSVDataSource source, ILcdModelReference modelReference) throws IOException {
    if (!canDecodeSource(source)) {
      throw new IOException("Cannot decode [" + source + "]. Only call decode() when canDecode() returns true.");
    }

    // try-with-resources closes the reader on every path, including the exception thrown after the
    // block.
    try (BufferedReader reader = TLinCSVModelDecoderUtil.createReader(source.getSource(), inputStreamFactory, source.getEncoding())) {
      ALcdModel model = null;
      TLcdModelDescriptor modelDescriptor = null;

      String line;
      TLcdDataType dataType = null;
      List<String> firstLine = null;
      String separator = source.getSeparator();
      int lineNumber = 0;
      int dataRowNumber = 0; // May be different from the line number since we may ignore names and skip lines.
      int linesSkipped = 0;
      while ((line = reader.readLine()) != null) {
        lineNumber++;
        // The first rowsToSkip physical lines are dropped before the header and the data are
        // looked at.
        if (linesSkipped < source.getRowsToSkip()) {
          linesSkipped++;
          continue;
        }
        dataRowNumber++;
        ILcdShape geometry;
        try {
          // The expected column count is 4 until the header is known, then the header's size.
          List<String> lineValues = TLinCSVModelDecoderUtil.split(line, separator, firstLine == null ? 4 : firstLine.size(), reader);
          // The model is built from the first row that is not skipped. If building it throws,
          // model stays null and the next row tries again.
          if (model == null) {
            // Set field names
            firstLine = source.isFirstRowContainsNames() ? lineValues : source.getColumnNames();
            if (firstLine == null) {
              // It is possible that we do not know the name of the first column. Auto-generate the
              // names based on the number of columns in this row
              LOGGER.trace("Field names not specified for CSV file [" + source.getSource() + "]. Auto-generating field names");
              firstLine = TLinCSVModelDecoderUtil.generateFieldNames(lineValues.size());
            }

            TLcdDataModel dataModel = CSVDataModelFactory.createDataModel(firstLine, source.getTypes(), source);
            dataType = dataModel.getDeclaredType("DomainObjectType");
            Set<TLcdDataType> modelTypes = Collections.singleton(dataType);
            Set<TLcdDataType> objectTypes = Collections.singleton(dataType);
            modelDescriptor = new CSVModelDescriptor(source.getSource(), dataModel, modelTypes, objectTypes, source);

            model = new TLcd2DBoundsIndexedModel(modelReference, modelDescriptor);
            // Computed only when metadata is requested. It lists side files that share the base
            // name and exist through the input stream factory current at that moment.
            model.setModelMetadataFunction(model1 -> {
              CSVModelDescriptor descriptor = (CSVModelDescriptor) model1.getModelDescriptor();
              String modelSource = descriptor.getCsvDataSource().getSource();
              Callable<List<TLcdModelMetadata.Source>> sources =
                  () -> Arrays.stream(supportFileExtensions)
                              .map(extension -> TLinIOUtil.replaceExtension(modelSource, extension))
                              .filter(source1 -> TLinIOUtil.sourceExists(source1, getInputStreamFactory()))
                              .map(file -> new TLcdModelMetadata.Source(file, "application/octet-stream"))
                              .collect(Collectors.toList());
              return TLcdModelMetadata.newBuilder()
                                      .fromModel(model1)
                                      .addDataCategory(TLcdModelMetadata.DataCategory.VECTOR)
                                      .supportingSources(sources)
                                      .build();
            });
            // The header row is not data, so the count is reset and the next row becomes data row
            // 1.
            if (source.isFirstRowContainsNames()) {
              dataRowNumber -= 1;
              continue;
            }
          }

          // Rows without a geometry are logged and dropped, not added without one.
          geometry = TLinCSVModelDecoderUtil.parseGeometry(lineValues, model.getModelReference(), source);

          if (geometry != null) {
            TLcdDataObject dataObject = new TLcdDataObject(dataType);
            DataObjectWrapper wrapper = new DataObjectWrapper(dataObject);
            wrapper.setValue("lcd_geometry", geometry);
            firstLine = Objects.requireNonNull(firstLine);
            // Columns follow the header. Missing trailing values become "" and extra values are
            // ignored below.
            for (int i = 0; i < firstLine.size(); i++) {
              String value;
              if (i < lineValues.size()) {
                value = lineValues.get(i);
              } else {
                value = "";
                LOGGER.debug(String.format(
                  "Line %s (data row %s) does not specify all columns. Replacing " +
                  "the missing columns with empty values.",
                  lineNumber, dataRowNumber));
              }
              // The property name must be escaped the same way createDataModel escaped it, or
              // getProperty finds no property.
              String value_fieldName = CSVDataModelFactory.escapeName(firstLine.get(i));
              Object actualValue = CSVDataModelFactory.parseValue(value, wrapper.getDataType().getProperty(value_fieldName).getType());
              wrapper.setValue(value_fieldName, actualValue);
            }


            if (lineValues.size() > firstLine.size()) {
              LOGGER.debug(String.format(
                "Line %s (data row %s) contains extra values. These will be ignored",
                lineNumber, dataRowNumber));
            }
            // FIRE_LATER queues the change events instead of notifying listeners for each element.
            model.addElement(wrapper, ILcdModel.FIRE_LATER);
          } else {
            LOGGER.debug(String.format("No spatial values in on line %s (data row %s). Line skipped.", lineNumber, dataRowNumber));
          }
        } catch (Exception e) {
          LOGGER.warn(String.format("Skipping line %s (data row %s). Cause: %s", lineNumber, dataRowNumber, e.getMessage()));
          LOGGER.trace(String.format("Could not parse line %s (data row %s). Line skipped.", lineNumber, dataRowNumber), e);
        }
      }
      // Null only when no row was read past the skipped ones. A file holding just a header yields
      // an empty model, not an exception.
      if (model != null) {
        return model;
      }
    }
    throw new IOException("[" + source.getSource() + "] does not contain any data.");
  }

  /**
   * Defines the default model reference for this decoder.
   *
   * @param modelReference The model reference for this decoder.
   */
  public void setDefaultModelReference(ILcdModelReference modelReference) {
    // Used by TLinModelUtil.decodeModelReference as the default; no null check here.
    defaultModelReference = modelReference;
  }

  /**
   * Returns the default model reference for this decoder.
   *
   * @return The default model reference for this decoder.
   */
  public ILcdModelReference getDefaultModelReference() {
    return defaultModelReference;
  }

  /**
   * Gets the {@link ILcdModelReferenceDecoder} that will be used to decode the model reference
   *
   * @return the model reference decoder.
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  /**
   * Sets the {@link ILcdModelReferenceDecoder} that will be used to decode the model reference
   *
   * @param modelReferenceDecoder the new model reference decoder.
   */
  public void setModelReferenceDecoder(ILcdModelReferenceDecoder modelReferenceDecoder) {
    this.modelReferenceDecoder = modelReferenceDecoder;
  }

  /**
   * Returns the input stream factory used by this decoder.
   *
   * @return the input stream factory used by this decoder.
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the input stream factory for this decoder.
   *
   * @param inputStreamFactory The input stream factory for this decoder.
   */
  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory inputStreamFactory) {
    this.inputStreamFactory = inputStreamFactory;
  }


  /**
   * Returns the extensions that can be decoded when {@link #canDecodeSource(String)} is called.
   *
   * @return the extensions that can be decoded by this decoder.
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * Sets the extensions that can be decoded with this decoder.
   *
   * @param extensions The extension that can be decoded.
   */
  public void setExtensions(String[] extensions) {
    // Null is rejected; an empty array is allowed and makes canDecodeSource(String) always false.
    Objects.requireNonNull(extensions, "The array with extensions must not be null. An empty array is allowed.");
    this.extensions = extensions;
  }
}
