package com.luciad.format.s57;

import com.luciad.datamodel.TLcdDataModel;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.model.ILcdModelDecoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * <p>Decoder for a directory of S-57 cell files. This decoder searches the source directory and its
 * subdirectories for cell files (".000") and groups the decoded cells in a composite model.</p>
 */
public class TLcdS57DirectoryModelDecoder implements com.luciad.io.ILcdInputStreamFactoryCapable, ILcdModelDecoder {

  /**
   * Logs under the catalogue decoder's class name.
   */
  static com.luciad.util.logging.Logger sLogger = com.luciad.util.logging.Loggers.getLogger(TLcdS57CatalogueModelDecoder.class.getName());

  /**
   * Number of update-level groups. A cell goes into the level at its update number minus one, so
   * the valid numbers are 1 to 10.
   */
  private static int groupCount = 10;
  /**
   * The display name of this decoder.
   */
  public static final String directoryDisplayName = "S-57 Directory Catalogue";

  private TLcdS57ModelDecoder modelDecoder;
  private boolean ignoreErrors = false;
  /**
   * The default handler is bound to this decoder.
   */
  private DecodeErrorHandler errorListener = new DecoderErrorHandler(this);


  /**
   * Creates a new directory decoder.
   */
  public TLcdS57DirectoryModelDecoder() {
    this(new TLcdS57ModelDecoder());
  }

  /**
   * Creates a new directory decoder based on a configured cell decoder.
   *
   * @param aModelDecoder The cell decoder to use when decoding each S-57 cell.
   */
  public TLcdS57DirectoryModelDecoder(TLcdS57ModelDecoder aModelDecoder) {
    this.modelDecoder = aModelDecoder;
  }


  @Override
  public void setInputStreamFactory(ILcdInputStreamFactory aInputStreamFactory) {
    modelDecoder.setInputStreamFactory(aInputStreamFactory);
  }


  /**
   * Returns this directory decoder's input stream factory.
   *
   * @return The input stream factory.
   * @see #setInputStreamFactory
   */
  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return modelDecoder.getInputStreamFactory();
  }

  /**
   * <p>Sets the flag that indicates whether this decoder should ignore IOExceptions
   * that the error listener rethrows for individual S-57 cell files.</p>
   *
   * @param aIgnoreErrors the flag that indicates whether this decoder should ignore
   *                      IOExceptions.
   * @see #setErrorListener(DecodeErrorHandler)
   * @see #isIgnoreErrors()
   */
  public void setIgnoreErrors(boolean aIgnoreErrors) {
    ignoreErrors = aIgnoreErrors;
  }

  /**
   * <p>Returns the ignore errors flag.</p>
   *
   * @return the ignore errors flag.
   * @see #setIgnoreErrors(boolean)
   */
  public boolean isIgnoreErrors() {
    return ignoreErrors;
  }

  /**
   * <p/>
   * Specifies a listener that will be notified when an error occurs during the
   * decoding of an S57 source.
   *
   * @param aErrorListener the listener that will be notified of errors.
   * @see #getErrorListener()
   * @see #setIgnoreErrors(boolean)
   */
  public void setErrorListener(DecodeErrorHandler aErrorListener) {
    errorListener = aErrorListener;
  }

  /**
   * <p/>
   * Returns the error listener that is registered to be notified of errors
   * during the decoding of an S57 source.
   *
   * @return the error listener.
   * @see #setErrorListener(DecodeErrorHandler)
   */
  public DecodeErrorHandler getErrorListener() {
    return errorListener;
  }

  /**
   * <p/>
   * Clears the set of IDs to include while decoding cell objects.
   */
  public void clearIncludedIds() {
    modelDecoder.clearIncludedIds();
  }

  /**
   * Sets the array of IDs that must be included while decoding cell objects.
   *
   * @param aIncludedIds the array of IDs that must be included.
   */
  public void setIncludedIds(int[] aIncludedIds) {
    modelDecoder.setIncludedIds(aIncludedIds);
  }

  /**
   * <p/>
   * Clears the set of IDs to exclude while decoding cell objects.
   *
   * @see #clearIncludedIds
   * @see #setIncludedIds(int [])
   */
  public void clearExcludedIds() {
    modelDecoder.clearExcludedIds();
  }

  /**
   * Sets the array of IDs that must be excluded while decoding cell objects.
   *
   * @param aExcludedIds the array of IDs that must be excluded.
   */
  public void setExcludedIds(int[] aExcludedIds) {
    modelDecoder.setExcludedIds(aExcludedIds);
  }

  /**
   * <p/>
   * Sets the object class map that is used while decoding.
   *
   * @param aMap The object class map to use.
   * @see #getObjectClassMap()
   * @see #setAttributeMap(AttributeCatalogue)
   */
  public void setObjectClassMap(S57FeatureTypeCatalog aMap) {
    modelDecoder.setObjectClassMap(aMap);
  }

  /**
   * <p/>
   * Returns the object class map that is currently used.
   *
   * @return the object class map that is currently used.
   * @see #setObjectClassMap(S57FeatureTypeCatalog)
   */
  public S57FeatureTypeCatalog getObjectClassMap() {
    return modelDecoder.getObjectClassMap();
  }


  /**
   * <p/>
   * Sets the attribute map to use while decoding.
   *
   * @param aMap The attribute map to use.
   * @see #getAttributeMap()
   */
  public void setAttributeMap(AttributeCatalogue aMap) {
    modelDecoder.setAttributeMap(aMap);
  }

  /**
   * Returns the attribute map that is currently used.
   *
   * @return the attribute map that is currently used.
   * @see #setAttributeMap(AttributeCatalogue)
   */
  public AttributeCatalogue getAttributeMap() {
    return modelDecoder.getAttributeMap();
  }

  @Override
  public String getDisplayName() {
    return directoryDisplayName;
  }

  @Override
  public boolean canDecodeSource(String aSource) {
    // Any directory is accepted, whether or not it holds cell files.
    return new java.io.File(aSource).isDirectory();
  }

  @Override
  public com.luciad.model.ILcdModel decode(String aSource) throws IOException {

    Collection list = findCellFiles(new java.io.File(aSource));


    // An object class map must be set. A null data model gives levels and a catalogue without
    // declared types.
    TLcdDataModel dataModel = getObjectClassMap().getDataModel();
    com.luciad.model.CompositeModel[] levels = new com.luciad.model.CompositeModel[groupCount];
    for (int i = 0; i < groupCount; i++) {
      S57LevelDataModel level;
      if (dataModel != null) {
        // Level numbers start at 1, so levels[0] is level 1.
        level = new S57LevelDataModel(aSource, com.luciad.model.ModelNames.sourceNameToDisplayName(aSource), i + 1, dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
      }
      else {
        level = new S57LevelDataModel(aSource, com.luciad.model.ModelNames.sourceNameToDisplayName(aSource), i + 1);
      }
      levels[i] = new com.luciad.model.CompositeModel(level);
    }


    for (Object obj : list) {
      File file = (File) obj;
      try {

        // Files the cell decoder rejects are skipped without any report.
        if (modelDecoder.canDecodeSource(file.getAbsolutePath())) {

          com.luciad.model.TLcdVectorModel model = (com.luciad.model.TLcdVectorModel) modelDecoder.decode(file.getAbsolutePath());
          S57ModelDescriptor desc = (S57ModelDescriptor) model.getModelDescriptor();

          // Warnings are reported only when the descriptor lists exceptions and a listener is set.
          if (desc.getExceptions() != null && !desc.getExceptions().isEmpty() && errorListener != null) {
            errorListener.reportWarnings(file.getAbsolutePath(), desc.getExceptions());
          }
          // For example, update number 3 goes to levels[2]. A number outside 1..10 throws an index
          // exception, which the catch below reports like any other failure.
          levels[desc.getUpdateNumber() - 1].addModel(model);
        }
      }
      catch (Exception ex) {
        // Without a listener, every per-file failure is dropped. Otherwise non-IO exceptions are
        // wrapped with their cause kept. An IOException rethrown by the listener aborts decode
        // unless ignoreErrors is set.
        if (errorListener != null) {
          // wrap anything that is not an IOException
          IOException ioException;
          if (ex instanceof IOException) {
            ioException = (IOException) ex;
          }
          else {
            ioException = new IOException(ex.toString());
            ioException.initCause(ex);
          }
          try {
            errorListener.onError(file.getAbsolutePath(), ioException);
          }
          catch (IOException e) {
            if (!ignoreErrors) {
              throw e;
            }
          }
        }
      }
    }

    S57Catalogue catalogue;
    if (dataModel != null) {
      catalogue = new S57Catalogue(aSource, com.luciad.io.SourceNames.toDisplayName(aSource), dataModel, dataModel.getDeclaredTypes(), dataModel.getDeclaredTypes());
    }
    else {
      catalogue = new S57Catalogue(aSource, com.luciad.io.SourceNames.toDisplayName(aSource));
    }
    com.luciad.model.CompositeModel result = new com.luciad.model.CompositeModel(catalogue);
    // The composite's metadata lists no source files.
    result.setModelMetadataFunction(com.luciad.internal.model.MetadataFunctions.create("application/octet-stream", com.luciad.model.DataCategory.DEFAULT, new com.luciad.model.SourceFile[]{}));

    for (int i = 0; i < groupCount; i++) {
      // Levels whose bounds are null are left out of the result.
      if (levels[i].getBounds() != null) {
        result.addModel(levels[i]);
      }
    }
    return result;
  }


  private Collection<File> findCellFiles(File aDir) {
    Collection<File> cellFiles = new ArrayList<File>();
    // Recurses into every subdirectory. The ".000" match is case-sensitive on the absolute path.
    for (File file : aDir.listFiles()) {
      if (file.isDirectory()) {
        cellFiles.addAll(findCellFiles(file));
      }
      else {
        if (file.getAbsolutePath().endsWith(".000")) {
          cellFiles.add(file);
        }
      }
    }
    return cellFiles;
  }
}
