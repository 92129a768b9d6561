package com.luciad.format.csv;

import com.luciad.datamodel.TLcdCoreDataTypes;
import com.luciad.datamodel.TLcdDataModel;
import com.luciad.datamodel.TLcdDataProperty;
import com.luciad.datamodel.TLcdDataType;
import com.luciad.dimension.DimensionAxisDef;
import com.luciad.internal.dimension.DimensionAxis;
import com.luciad.internal.dimension.FilteredDimensionModel;
import com.luciad.internal.format.csv.CsvDataModels;
import com.luciad.internal.format.csv.CsvDataObject;
import com.luciad.internal.format.csv.CsvDataSourceFactory;
import com.luciad.internal.io.CompositeStreamFactories;
import com.luciad.internal.io.StreamUtil;
import com.luciad.internal.model.ModelUtils;
import com.luciad.internal.reference.ModelReferenceDecoders;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.InputStreamFactoryAware;
import com.luciad.model.BoundsIndexedModel;
import com.luciad.model.ILcdDataSource;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModel;
import com.luciad.model.ModelKind;
import com.luciad.model.ModelMetadata;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.model.ModelSource;
import com.luciad.model.TLcdDataSource;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.StringCase;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;
import com.luciad.util.service.LcdService;

import java.io.BufferedReader;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.OffsetTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;

/**
 * <p>Decoder for block-oriented lexical ASCII files. These files describe geographic features,
 * having attributes in each line of the file. The values are separated by a comma or another
 * configurable separator.</p>
 *
 * <h3>Format of the CSV file</h3>
 * <ul>
 *   <li>The order of the properties in each data line should be the same.</li>
 * </ul>
 * <p>
 *   Geometries can either be presented in a separate column (geometry column) or as a
 *   X/Y/Z-(point)-coordinate column(s).
 * </p>
 * <p>
 *   The geometry columns contain the GeoJSON or WKT representation of the geometry for that
 *   respective object. Lines without a geometry are skipped.
 * </p>
 *
 * <h3>Extensions</h3>
 * <p>
 *   By default, the CSV decoder can read CSV files with the file extension: '.csv' or '.tsv'.
 *   The set of extensions can be changed using the {@link #setExtensions(String[])} method.
 * </p>
 */
@LcdService(
    service = ILcdModelDecoder.class,
    priority = 20000
)
public final class TLcdCSVModelDecoder implements InputStreamFactoryAware, ILcdModelDecoder {
  private static final Logger LOGGER = LoggerFactory.getLogger(TLcdCSVModelDecoder.class);
  private static final String DISPLAY_NAME = "CSV";

  /**
   * The format name of this format.
   */
  public static final String FORMAT_NAME = "CSV";

  private ILcdModelReferenceDecoder modelReferenceDecoder = ModelReferenceDecoders.createDecoder();

  // Model reference of the model.
  private ILcdModelReference modelReference = new TLcdGeodeticReference();
  private ILcdInputStreamFactory inputStreamFactory = CompositeStreamFactories.createCompositeFactory();
  /**
   * SimpleDateFormat keeps parse state, and every decode made by this decoder shares this one
   * instance.
   */
  private DateFormat dateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ssXXX" );
  private String[] extensions = new String[]{".csv", ".tsv"};
  /**
   * Side files with these extensions are listed as model sources in the metadata, but only when
   * they can be opened.
   */
  private String[] auxiliaryExtensions = new String[]{".cpg", ".csvt"};

  @Override
  public String getDisplayName() {
    return DISPLAY_NAME;
  }

  @Override
  public boolean canDecodeSource( String aSourceName )
  {
    // The field is read once, so the loop sees a single array even if setExtensions replaces it
    // meanwhile. An empty array makes every source undecodable.
    String[] extensions = this.extensions;
    for ( String extension : extensions )
    {
      // The match is a case-insensitive suffix test, so "DATA.CSV" is accepted.
      if ( StringCase.endsWithIgnoreCase( aSourceName, extension ) )
        return true;
    }
    return false;
  }

  @Override
  public ILcdModel decode( String aSourceName) throws IOException {
    if ( ! canDecodeSource( aSourceName ) ) {
      throw new IOException( "Cannot decode source [" + aSourceName + "]. Only call decode() when canDecode() returns true." );
    }

    // A model reference found for the source wins; otherwise the configured default reference is
    // used.
    ILcdModelReference modelReference = ModelUtils.decodeModelReference(
        aSourceName,
        modelReferenceDecoder,
        this.modelReference,
        inputStreamFactory,
        LOGGER).getModelReference();

    // The descriptor built here goes through decodeDataSource, which decodes the model reference
    // once more for the same source.
    ILcdDataSource dataSource = CsvDataSourceFactory.createDataSource(
        aSourceName, null, inputStreamFactory, modelReference, LOGGER );
    return decodeDataSource( dataSource );
  }

  @Override
  public boolean canDecodeDataSource( ILcdDataSource aDataSource )
  {
    // A generic data source is judged by the extension of its name only, and decodeDataSource
    // passes it on to decode(String).
    if ( aDataSource instanceof TLcdDataSource ) {
      return canDecodeSource( ( (TLcdDataSource) aDataSource ).getSourceName() );
    }

    return aDataSource instanceof TLcdCSVDataSource;
  }

  @Override
  public ILcdModel decodeDataSource( ILcdDataSource aDataSource ) throws IOException
  {
    if ( !canDecodeDataSource( aDataSource ) ) {
      throw new IOException( "Cannot decode [" + aDataSource + "]. Only call decode() when canDecode() returns true." );
    }

    if ( aDataSource instanceof TLcdDataSource ) {
      return decode( ( (TLcdDataSource) aDataSource ).getSourceName() );
    }

    TLcdCSVDataSource dataSource = (TLcdCSVDataSource) aDataSource;
    ModelReferenceHolder modelReferenceHolder = ModelUtils.decodeModelReference( dataSource.getSource(), modelReferenceDecoder, modelReference, inputStreamFactory, LOGGER );
    return readModel( dataSource, modelReferenceHolder );
  }

  private ILcdModel readModel(TLcdCSVDataSource aDataSource, ModelReferenceHolder aModelReferenceHolder) throws IOException{
    if (!canDecodeDataSource(aDataSource)) {
      throw new IOException("Cannot decode [" + aDataSource + "]. Only call decode() when canDecode() returns true.");
    }
    // Make sure the stream gets closed.
    try (BufferedReader reader = CsvDataSourceFactory.openReader( aDataSource.getSource(), inputStreamFactory, aDataSource.getEncoding() )) {
      BoundsIndexedModel model = null;
      TLcdDataType dataType = null;
      List<String> fieldNames = null;

      String line;
      String seperator = aDataSource.getSeparator();
      int skipped = 0;
      int lineNr = 0;
      int dataRow = 0;
      while ((line = reader.readLine()) != null) {

        // Ignore a leading byte order mark.
        if (lineNr == 0 && line.startsWith("\uFEFF")) {
          line = line.substring(1);
        }
        lineNr++;

        // Skip the amount of lines that is given by the user.
        if (skipped < aDataSource.getRowsToSkip()) {
          skipped++;
          continue;
        }
        dataRow++;
        try {
          // The expected column count is 4 until the field names are known, then it is the number
          // of names.
          List<String> itemValues = CsvDataSourceFactory.splitLine(line, seperator, (fieldNames == null ? 4 : fieldNames.size()), reader);

          // Create the datamodel if needed.
          if (model == null) {
            fieldNames = aDataSource.isFirstRowContainsNames() ? itemValues : aDataSource.getColumnNames();
            if (fieldNames == null) {
              // The field names are not set in the datasource.
              LOGGER.trace("Field names not specified for CSV file [" + aDataSource.getSource() + "]. Auto-generating field names");
              fieldNames = CsvDataSourceFactory.createFieldNames(itemValues.size());
            }


            TLcdDataModel dataModel = CsvDataModels.createDataModel(fieldNames, aDataSource.getTypes(), aDataSource);

            dataType = dataModel.getDeclaredType("DomainObjectType");
            CsvModelDescriptor modelDescriptor = new CsvModelDescriptor(aDataSource.getSource(), dataModel, Collections.singleton(dataType), Collections.singleton(dataType), aDataSource);

            model = new BoundsIndexedModel(aModelReferenceHolder.getModelReference(), modelDescriptor);

            // The metadata sources are gathered lazily by the Callable, so the side files are only
            // probed when the metadata is requested.
            model.setModelMetadataFunction(aMetadataRequest -> {
              String sourcePath = ((CsvModelDescriptor) aMetadataRequest.getModelDescriptor()).getDataSource().getSource();
              Callable createMsrcs = () -> {
                ArrayList<ModelSource> result = new ArrayList<>();
                aModelReferenceHolder.getInfo().ifPresent(result::add);
                Arrays.stream(auxiliaryExtensions)
                    .map(ext -> StreamUtil.withExtension(sourcePath, ext))
                    .filter(auxFile -> StreamUtil.canOpen(auxFile, getInputStreamFactory()))
                    .map(auxFile -> new ModelSource(auxFile, "text/plain"))
                    .forEach(result::add);
                return result;
              };

              return ModelMetadata.builder()
                                  .request( aMetadataRequest )
                                  .kind( ModelKind.VECTOR )
                                  .sources( createMsrcs )
                                  .build();
            });

            // no need to parse first line if it holds the field names.
            if (aDataSource.isFirstRowContainsNames()) {
              // if that is the case, the rows in the data model will give an offset in comparison with the in file line numbering
              dataRow--;
              continue;
            }
          }

          // A null shape means the row has no usable geometry, and that row is skipped.
          ILcdShape mainShape = CsvDataSourceFactory.createShapeFromSource(itemValues, model.getModelReference(), aDataSource);

          if (mainShape != null) {
            CsvDataObject dataObject = new CsvDataObject(dataType);
            dataObject.setValue("lcd_geometry", mainShape);
            Objects.requireNonNull(fieldNames);
            // Each field name gets one value. Missing trailing values become "", and extra values
            // are ignored.
            for (int i = 0; i < fieldNames.size(); i++) {
              String itemValue;
              if (i < itemValues.size()) {
                itemValue = itemValues.get(i);
              } else {
                itemValue = "";
                LOGGER.debug(String.format("Line %s (data row %s) does not specify all columns. Replacing the missing columns with empty values.", lineNr, dataRow));
              }
              // The name is sanitized the same way the data model sanitized its property names;
              // otherwise getProperty would not find it.
              String propName = CsvDataModels.sanitizeName(fieldNames.get(i));
              TLcdDataType aType = dataObject.getDataType().getProperty(propName).getType();
              dataObject.setValue(propName, CsvDataModels.parseValue(itemValue, aType, dateFormat));
            }
            if (itemValues.size() > fieldNames.size()) {
              LOGGER.debug(String.format("Line %s (data row %s) contains extra values. These will be ignored", lineNr, dataRow));
            }
            model.addElement(dataObject, 2);
          } else {
            LOGGER.debug(String.format("No spatial values in on line %s (data row %s). Line skipped.", lineNr, dataRow));
          }
        } catch (Exception e) {
          LOGGER.warn(String.format("Skipping line %s (data row %s). Cause: %s", lineNr, dataRow, e.getMessage()));
          LOGGER.trace(String.format("Could not parse line %s (data row %s). Line skipped.", lineNr, dataRow), e);
        }
      }
      // A file holding only a names row still yields an empty model. Date and time columns turn
      // the model into a dimension-filtered model.
      if (model != null) {
        List<DimensionAxis<?>> temporalProperties = collectTemporalProperties( dataType );
        if ( temporalProperties.isEmpty() )
          return model;
        else
          return new FilteredDimensionModel( model, temporalProperties );
      }
    }
    // Reached when no row was ever read past the skipped rows, for example with an empty file.
    throw new IOException("[" + aDataSource.getSource() + "] does not contain any data.");
  }


  /**
   * Sets the default model reference that will be used to decode models in all queries that follow. By default, the model
   * reference is a TLcdGeodeticReference.
   * @param aModelReference the model reference that will be used by this decoder.
   */
  public void setModelReference( ILcdModelReference aModelReference ) {
    modelReference = aModelReference;
  }

  /**
   * Returns the default model reference that is used by the decoder.
   * @return the model reference that is currently used to decode models.
   */
  public ILcdModelReference getModelReference2() {
    return modelReference;
  }

  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return modelReferenceDecoder;
  }

  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    modelReferenceDecoder = aModelReferenceDecoder;
  }

  /**
   * Returns the InputStreamFactory that is currently being used by this decoder to open the
   * input data.
   * @return the currently used InputStreamFactory
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  /**
   * Sets the InputStreamFactory that will be used by this decoder to open the
   * input data.
   * @param aInputStreamFactory the InputStreamFactory that will be used to open the CSV data stream.
   */
  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * Returns the extensions that will be used to identify a stream or URI as a CSV file.
   * @return the extensions that will be used to identify a stream or URI as a CSV file.
   */
  public String[] getExtensions() {
    return extensions;
  }

  /**
   * Set the extensions that will be used to identify a stream or URI as a CSV file.
   * @param aExtensions the extensions that will be used to identify a stream or URI as a CSV file.
   */
  public void setExtensions( String[] aExtensions )
  {
    Objects.requireNonNull( aExtensions, "The array with extensions must not be null. An empty array is allowed." );
    extensions = aExtensions;
  }

  /**
   * Returns the date format for reading temporal properties from the file. This defaults to
   * <code>yyyy-MM-dd HH:mm:ssXXX</code>.
   * @return The format for interpreting dates from the .csv file.
   */
  public DateFormat getDateFormat() {
    return dateFormat;
  }

  /**
   * Sets the date format for reading temporal properties from the file.
   *
   * @param aDateFormat The format to be used for interpreting dates from the .csv file.
   */
  public void setDateFormat( DateFormat aDateFormat ) {
    dateFormat = aDateFormat;
  }

  /**
   * Properties are matched by type name. Each date, local-date or offset-time property becomes one
   * dimension axis.
   */
  private static List<DimensionAxis<?>> collectTemporalProperties( TLcdDataType aDataType ) {
    ArrayList<DimensionAxis<?>> result = new ArrayList<>();
    addPropertiesOfType( aDataType, TLcdCoreDataTypes.DATE_TYPE.getName(), Date.class, result );
    addPropertiesOfType( aDataType, "LocalDateType", LocalDate.class, result );
    addPropertiesOfType( aDataType, "OffsetTimeType", OffsetTime.class, result );
    return result;
  }

  private static <T extends Comparable<? super T>> void addPropertiesOfType( TLcdDataType aDataType, String aTypeName, Class<T> aValueClass, List<DimensionAxis<?>> aAxisList ) {
    for ( TLcdDataProperty property : aDataType.getDeclaredProperties() ) {
      if ( property.getType().getName().equals( aTypeName ) ) {
        DimensionAxisDef<T> def = DimensionAxisDef
            .builder()
            .type( aValueClass )
            .name( property.getName() )
            .unit( null )
            .build();
        aAxisList.add( new DimensionAxis<>( def, property ) );
      }
    }
  }
}
