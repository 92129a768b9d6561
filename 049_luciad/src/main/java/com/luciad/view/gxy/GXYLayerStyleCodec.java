/*
 * Reads and writes layer style files, which are Java properties files with the "sty" extension
 * whose first line is "#" followed by the header string. The canDecode and canEncode checks filter
 * on the model, the extension and, for decoding, that first line; loadModelProperties finds the
 * style file beside a model's source, and readProperties and writeProperties move a Properties
 * through pluggable stream factories. The paired read and write methods map layer flags, painters,
 * label painters, icons, color maps and fill styles onto keys under a caller-supplied prefix, each
 * painter kind adding its own sub-prefix. The read side passes each object's current value as the
 * default for its key. Both directions convert scale ranges with the same screenResolution field.
 */
package com.luciad.view.gxy;

import com.luciad.format.raster.ILcdMultilevelRaster;
import com.luciad.format.raster.ILcdRaster;
import com.luciad.format.raster.ILcdRasterPainter;
import com.luciad.format.raster.TLcdMultilevelRasterPainter;
import com.luciad.format.raster.TLcdRasterPainter;
import com.luciad.gui.ILcdIcon;
import com.luciad.gui.TLcdImageIcon;
import com.luciad.gui.TLcdSymbol;
import com.luciad.internal.samples.common.ScreenResolution;
import com.luciad.internal.util.TLinMapSupport;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelReference;
import com.luciad.util.ILcdFilter;
import com.luciad.util.TLcdColorMap;
import com.luciad.util.TLcdIndexColorModel;
import com.luciad.util.TLcdInterval;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.gxy.painter.TLcdGXYIconPainter;
import com.luciad.view.gxy.painter.TLcdGXYPointListPainter;

import java.awt.Color;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Holds the stream factories, the optional model filter, the fallback properties, the screen
 * resolution used for scale conversions and the header text that writeProperties stores and
 * canDecodeGXYLayer expects as the first line of the file.
 */
class GXYLayerStyleCodec implements ILcdInputStreamFactoryCapable, ILcdOutputStreamFactoryCapable {

  /**
   * One shared logger; every trace message passes the caller object along so the trace output can
   * be told apart by caller.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( GXYLayerStyleCodec.class.getName() );

  /**
   * Extension without the leading dot; it is matched case-insensitively with a dot prepended, and
   * replaceExtension adds the dot itself.
   */
  public static final String STYLE_EXTENSION = "sty";
  public static final String PREFIX = "layer.";

  /**
   * Used whenever no input stream factory has been set, so reading works with a null
   * inputStreamFactory.
   */
  private TLcdInputStreamFactory defaultInputStreamFactory = new TLcdInputStreamFactory();
  private ILcdInputStreamFactory inputStreamFactory;

  /**
   * Fallback writer that opens the destination name as a local file path and buffers it; closing
   * the returned stream also closes the file.
   */
  private ILcdOutputStreamFactory defaultOutputStreamFactory = new ILcdOutputStreamFactory() {
    @Override
    public OutputStream createOutputStream( String aSource ) throws IOException {
      return new BufferedOutputStream( new FileOutputStream( aSource ) );
    }
  };
  /**
   * Stays null until a caller sets it; resolveOutputStreamFactory then swaps in the file-based
   * default.
   */
  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Optional; when null every non-null model is accepted by acceptsModel and every layer passes
   * the model check in canEncodeGXYLayer.
   */
  private ILcdFilter modelFilter;
  /**
   * Returned by loadModelProperties when the model has no source name or its style file cannot be
   * read; it may itself be null.
   */
  private Properties defaultProperties;
  /**
   * Captured once at construction; setScreenResolution changes the resolution that all later scale
   * range and level scale reads and writes use.
   */
  private int screenResolution;
  /**
   * The comment line written by writeProperties; because Properties.store writes it as "#" plus
   * the text, canDecodeGXYLayer compares the first line against "#" + header.
   */
  private String header;

  /**
   * The constructor stores aHeader as given without the checks that setHeader applies.
   */
  public GXYLayerStyleCodec( String aHeader ) {
    header = aHeader;
    screenResolution = ScreenResolution.getScreenResolution();
  }

  @Override
  public ILcdInputStreamFactory getInputStreamFactory() {
    return inputStreamFactory;
  }

  @Override
  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    inputStreamFactory = aInputStreamFactory;
  }

  /**
   * The getter returns only the explicitly set factory (possibly null); internal reads always go
   * through this method so they never see null.
   */
  private ILcdInputStreamFactory resolveInputStreamFactory() {
    return inputStreamFactory != null ? inputStreamFactory : defaultInputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  @Override
  public void setOutputStreamFactory( ILcdOutputStreamFactory aOutputStreamFactory ) {
    outputStreamFactory = aOutputStreamFactory;
  }

  /**
   * Same fallback rule as the input side: a null setting means plain buffered file output.
   */
  private ILcdOutputStreamFactory resolveOutputStreamFactory() {
    return outputStreamFactory != null ? outputStreamFactory : defaultOutputStreamFactory;
  }

  public ILcdFilter getModelFilter() {
    return modelFilter;
  }

  public void setModelFilter( ILcdFilter aModelFilter ) {
    modelFilter = aModelFilter;
  }

  public int getScreenResolution() {
    return screenResolution;
  }

  public void setScreenResolution( int aScreenResolution ) {
    screenResolution = aScreenResolution;
  }

  public Properties getDefaultProperties() {
    return defaultProperties;
  }

  public void setDefaultProperties( Properties aDefaultProperties ) {
    defaultProperties = aDefaultProperties;
  }

  public String getHeader() {
    return header;
  }

  public void setHeader( String aHeader ) {
    // An empty header would make the stored first line just "#", which is why null and empty are
    // both rejected here.
    if ( aHeader == null || aHeader.length() == 0 ) {
      throw new IllegalArgumentException( "Header must not be null or the empty string" );
    }
    header = aHeader;
  }

  /**
   * Opens the source through the resolved factory and returns only its first line, or null if the
   * source is empty; the caller compares that against "#" + header.
   */
  private String readHeader( String aSourceName ) throws IOException {
    InputStream input_stream = resolveInputStreamFactory().createInputStream( aSourceName );
    BufferedReader buffered_reader = null;
    // Set only after readLine succeeds, so a failure while closing is rethrown only when the read
    // itself worked; otherwise the read exception propagates and the close failure is dropped
    // instead of hiding it.
    boolean reading_finished = false;
    try {
      buffered_reader = new BufferedReader( new InputStreamReader( input_stream ) );
      // The local variable shadows the header field; this is the line read from the file, not the
      // configured header.
      String header = buffered_reader.readLine();
      reading_finished = true;
      return header;
    }
    finally {
      if ( buffered_reader != null ) {
        try {
          buffered_reader.close();
        }
        catch ( IOException ex ) {
          // When the read failed, this branch swallows the close exception so that the earlier
          // exception is the one the caller sees.
          if ( reading_finished ) {
            throw ex;
          }
        }
      }
    }
  }

  /**
   * Null models are always rejected, even with no filter set.
   */
  public boolean acceptsModel( ILcdModel aModel ) {
    return aModel != null && ( modelFilter == null || modelFilter.accept( aModel ) );
  }

  /**
   * Runs the checks in a fixed order (model non-null, filter, source name, extension, header line)
   * and stops at the first failure, logging that reason only when aTrace is true. The header check
   * opens and reads the file, so it comes last after the cheap checks. Example: "roads.STY" whose
   * first line is "#" + header returns true; "roads.shp" fails on the extension without any IO.
   */
  public boolean canDecodeGXYLayer( Object aCaller, boolean aTrace, ILcdModel aModel, String aSourceName ) {
    try {
      if ( aModel != null ) {
        if ( acceptsModel( aModel ) ) {
          if ( aSourceName != null ) {
            if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + STYLE_EXTENSION ) ) {
              // The string literal is on the left so a null first line (empty file) compares
              // unequal instead of throwing.
              if ( ( "#" + header ).equals( readHeader( aSourceName ) ) ) {
                return true;
              }
              else if ( aTrace ) {
                sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because header is incorrect", aCaller );
              }
            }
            else if ( aTrace ) {
              sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because extension is incorrect", aCaller );
            }
          }
          else if ( aTrace ) {
            sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because source name is null", aCaller );
          }
        }
        else if ( aTrace ) {
          sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model filter does not accept model", aCaller );
        }
      }
      else if ( aTrace ) {
        sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because model is null", aCaller );
      }
    }
    catch ( IOException io ) {
      if ( aTrace ) {
        sLogger.trace( "canDecodeGXYLayer: cannot decode layer for model[" + aModel + "] and source[" + aSourceName + "] because of IO exception: ", aCaller );
        sLogger.trace( "Exception", io );
      }
      return false;
    }
    return false;
  }

  /**
   * Checks the destination name, the layer, the model filter and the extension, in that order;
   * unlike decoding, it does not read or create the destination, so a file that does not exist yet
   * still qualifies.
   */
  public boolean canEncodeGXYLayer( Object aCaller, boolean aTrace, ILcdGXYLayer aGXYLayer, String aDestinationName ) {
    if ( aDestinationName != null ) {
      if ( aGXYLayer != null ) {
        // The filter is applied directly to the layer's model rather than through acceptsModel, so
        // this path does not apply acceptsModel's null-model rule.
        if ( modelFilter == null || modelFilter.accept( aGXYLayer.getModel() ) ) {
          if ( TLcdStringUtil.endsWithIgnoreCase( aDestinationName, "." + STYLE_EXTENSION ) ) {
            return true;
          }
          else if ( aTrace ) {
            sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because destination has wrong extension", aCaller );
          }
        }
        else if ( aTrace ) {
          sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because model filter does not accept model[" + aGXYLayer.getModel() + "]", aCaller );
        }
      }
      else if ( aTrace ) {
        sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because layer is null", aCaller );
      }
    }
    else if ( aTrace ) {
      sLogger.trace( "canEncodeGXYLayer: cannot encode layer[" + aGXYLayer + "] to destination[" + aDestinationName + "] because destination name is null", aCaller );
    }
    return false;
  }

  /**
   * Looks for a style file next to the model's source by swapping its extension, e.g.
   * "/data/roads.shp" becomes "/data/roads.sty". A model without a source name, or a style file
   * that cannot be read, yields defaultProperties instead.
   */
  public Properties loadModelProperties( ILcdModel aModel ) {
    String model_source_name = aModel.getModelDescriptor().getSourceName();
    if ( model_source_name != null ) {
      // The style file name is derived only from the model source name; the header of that file is
      // not checked here, unlike in canDecodeGXYLayer.
      String layer_source_name = replaceExtension( model_source_name, STYLE_EXTENSION );
      try {
        return readProperties( layer_source_name );
      }
      catch ( IOException e ) {
        // Falls back to the default properties.
      }
    }
    // Reached when the source name is null or readProperties threw an IOException; the caller gets
    // the shared defaultProperties object itself, not a copy.
    return defaultProperties;
  }

  /**
   * Converts an file name with an old extension to
   * a file name with a new extension.
   *
   * @param aNameWithOldExtension the source file name
   * @param aNewExtension         the new extension, without the leading dot
   *
   * @return a file name with the new extension
   */
  private String replaceExtension( String aNameWithOldExtension, String aNewExtension ) {
    // Splits into parent directory and last path element so that a dot in a directory name is
    // never taken for the extension start.
    File file_with_old_extension = new File( aNameWithOldExtension );
    String parent_name = file_with_old_extension.getParent();
    String file_name = file_with_old_extension.getName();
    String name_without_extension = aNameWithOldExtension;
    // When there is no usable dot, the input name is kept unchanged and the new extension is just
    // appended, e.g. "data/README" becomes "data/README.sty".
    if ( file_name != null ) {
      int last_dot_index = file_name.lastIndexOf( '.' );
      // A dot at index 0 is not treated as an extension separator, so ".hidden" becomes
      // ".hidden.sty". Only the last dot counts: "dir/a.b.shp" becomes "dir/a.b.sty". The parent
      // is joined back with the platform File.separator.
      if ( last_dot_index > 0 ) {
        name_without_extension = ( parent_name != null ? parent_name + File.separator : "" ) + file_name.substring( 0, last_dot_index );
      }
    }
    // A null new extension strips the old one and adds no trailing dot.
    if ( aNewExtension == null ) {
      return name_without_extension;
    }
    else {
      return name_without_extension + '.' + aNewExtension;
    }
  }

  /**
   * Loads a complete Properties from the named source through the resolved input factory; an
   * IOException from opening or loading propagates to the caller.
   */
  public Properties readProperties( String aSourceName ) throws IOException {
    Properties properties = new Properties();
    // Opened before the try block, so if opening throws there is nothing to close.
    InputStream input_stream = resolveInputStreamFactory().createInputStream( aSourceName );
    boolean finished_reading = false;
    try {
      properties.load( input_stream );
      finished_reading = true;
      return properties;
    }
    finally {
      if ( input_stream != null ) {
        try {
          input_stream.close();
        }
        catch ( IOException exception ) {
          // Same close rule as readHeader: a close failure is rethrown only after a successful
          // load, so it never masks the load error.
          if ( finished_reading ) {
            throw exception;
          }
        }
      }
    }
  }

  /**
   * Writes the properties through the resolved output factory with the header as the leading
   * comment, which is the line canDecodeGXYLayer later checks.
   */
  public void writeProperties( Properties aProperties, String aDestinationName ) throws IOException {
    OutputStream out = null;
    boolean finished_writing = false;
    try {
      out = resolveOutputStreamFactory().createOutputStream( aDestinationName );
      // Properties.store writes the header comment as "#" + header, then a timestamp comment, then
      // the key/value pairs; only the first of these lines is checked on decoding.
      aProperties.store( out, header );
      finished_writing = true;
    }
    finally {
      if ( out != null ) {
        try {
          out.close();
        }
        catch ( IOException exception ) {
          // As on the read side, a close failure is reported only if the store itself completed.
          if ( finished_writing ) {
            throw exception;
          }
        }
      }

    }
  }

  //
  // Layer properties.
  //

  /**
   * Sets the model-world transformation class and the pen of the layer,
   * both derived from the model reference of the layer's model.
   *
   * @param aGXYLayer the layer to initialize
   */
  public void initLayerTransformation( TLcdGXYLayer aGXYLayer ) {
    // Requires the layer to already have a model; both the transformation class and the pen come
    // from that one model reference.
    ILcdModelReference model_reference = aGXYLayer.getModel().getModelReference();
    Class<?> mwt_class = TLinMapSupport.getModelXYWorldTransformationClass( model_reference );
    aGXYLayer.setModelXYWorldTransfoClass( mwt_class );
    ILcdGXYPen pen = TLinMapSupport.createPen( model_reference, false );
    aGXYLayer.setGXYPen( pen );
  }

  /**
   * Reads one of the capability flags that writeLayerProperties always stores; the caller supplies
   * the default for files that lack the key.
   */
  public boolean readEditableSupported( Configuration aConfiguration, String aPrefix, boolean aDefaultValue ) {
    return aConfiguration.get( aPrefix + "editableSupported", aDefaultValue );
  }

  public boolean readLabeledSupported( Configuration aConfiguration, String aPrefix, boolean aDefaultValue ) {
    return aConfiguration.get( aPrefix + "labeledSupported", aDefaultValue );
  }

  public boolean readLabelsEditableSupported( Configuration aConfiguration, String aPrefix, boolean aDefaultValue ) {
    return aConfiguration.get( aPrefix + "labelsEditableSupported", aDefaultValue );
  }

  /**
   * Applies stored layer settings. Each capability-gated flag is ANDed with the layer's support
   * flag, so a stored true is ignored when the layer lacks the capability. Example:
   * "editable=true" on a layer whose isEditableSupported() is false leaves it non-editable.
   */
  public void readLayerProperties( Configuration aConfiguration, String aPrefix, TLcdGXYLayer aGXYLayer ) {
    aGXYLayer.setVisible( aConfiguration.get( aPrefix + "visible", aGXYLayer.isVisible() ) );
    // Selectable uses its support flag only outside the default, unlike the flags below, which
    // also AND it inside the default.
    aGXYLayer.setSelectable( aGXYLayer.isSelectableSupported() && aConfiguration.get( aPrefix + "selectable", aGXYLayer.isSelectable() ) );
    // The default is current editable AND supported, so a missing key never turns editing on for
    // an unsupported layer, and the outer AND enforces the same when the key is present.
    aGXYLayer.setEditable( aGXYLayer.isEditableSupported() && aConfiguration.get( aPrefix + "editable", aGXYLayer.isEditable() && aGXYLayer.isEditableSupported() ) );
    aGXYLayer.setLabeled( aGXYLayer.isLabeledSupported() && aConfiguration.get( aPrefix + "labeled", aGXYLayer.isLabeled() && aGXYLayer.isLabeledSupported() ) );
    aGXYLayer.setSelectionLabeled( aGXYLayer.isLabeledSupported() && aConfiguration.get( aPrefix + "selectionLabeled", aGXYLayer.isSelectionLabeled() && aGXYLayer.isLabeledSupported() ) );
    aGXYLayer.setLabelsEditable( aGXYLayer.isLabelsEditableSupported() && aConfiguration.get( aPrefix + "labelsEditable", aGXYLayer.isLabelsEditableSupported() && aGXYLayer.isLabelsEditable() ) );
    // Without a stored label the layer takes the model descriptor's display name, replacing any
    // label it had before.
    aGXYLayer.setLabel( aConfiguration.get( aPrefix + "label", aGXYLayer.getModel().getModelDescriptor().getDisplayName() ) );
    // Both ranges are always set from the configuration, using the current screen resolution for
    // the conversion.
    aGXYLayer.setScaleRange( aConfiguration.getScaleRange( aPrefix + "scaleRange", getScreenResolution() ) );
    aGXYLayer.setLabelScaleRange( aConfiguration.getScaleRange( aPrefix + "labelScaleRange", getScreenResolution() ) );
  }

  /**
   * Writes the mirror of readLayerProperties under the same prefix; capability-gated flags are
   * written only when the layer supports them, so files from a layer without a capability carry no
   * key for it.
   */
  public void writeLayerProperties( TLcdGXYLayer aGXYLayer, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.put( aPrefix + "visible", aGXYLayer.isVisible() );
    // Skipping unsupported flags matters because readLayerProperties would drop them anyway via
    // the support check.
    if ( aGXYLayer.isSelectableSupported() ) {
      aConfiguration.put( aPrefix + "selectable", aGXYLayer.isSelectable() );
    }
    if ( aGXYLayer.isEditableSupported() ) {
      aConfiguration.put( aPrefix + "editable", aGXYLayer.isEditable() );
    }
    if ( aGXYLayer.isLabeledSupported() ) {
      aConfiguration.put( aPrefix + "labeled", aGXYLayer.isLabeled() );
      aConfiguration.put( aPrefix + "selectionLabeled", aGXYLayer.isSelectionLabeled() );
    }
    if ( aGXYLayer.isLabelsEditableSupported() ) {
      aConfiguration.put( aPrefix + "labelsEditable", aGXYLayer.isLabelsEditable() );
    }
    aConfiguration.put( aPrefix + "label", aGXYLayer.getLabel() );
    // These three support flags are written unconditionally; they are what readEditableSupported,
    // readLabeledSupported and readLabelsEditableSupported read back.
    aConfiguration.put( aPrefix + "editableSupported", aGXYLayer.isEditableSupported() );
    aConfiguration.put( aPrefix + "labeledSupported", aGXYLayer.isLabeledSupported() );
    aConfiguration.put( aPrefix + "labelsEditableSupported", aGXYLayer.isLabelsEditableSupported() );
    // A null scale range writes no key, so the reading side falls back to whatever getScaleRange
    // produces for a missing key.
    if ( aGXYLayer.getScaleRange() != null ) {
      aConfiguration.putScaleRange( aPrefix + "scaleRange", aGXYLayer.getScaleRange(), getScreenResolution() );
    }
    if ( aGXYLayer.getLabelScaleRange() != null ) {
      aConfiguration.putScaleRange( aPrefix + "labelScaleRange", aGXYLayer.getLabelScaleRange(), getScreenResolution() );
    }
  }

  //
  //  GXY painter properties.
  //

  public void readGXYPainterProperties( Configuration aConfiguration, String aPrefix, ILcdModel aModel, ILcdGXYPainter aPainter ) {
    // Dispatches on the painter type and extends the prefix with a per-type segment. The
    // multilevel raster check must stay ahead of the generic raster check, because a
    // TLcdMultilevelRasterPainter is also an ILcdRasterPainter and would otherwise lose its level
    // switch settings.
    if ( aPainter instanceof TLcdMultilevelRasterPainter ) {
      readMultilevelRasterPainterProperties( aConfiguration, aPrefix + "multilevelRasterPainter.", aModel, (TLcdMultilevelRasterPainter) aPainter );
    }
    else if ( aPainter instanceof ILcdRasterPainter ) {
      readRasterPainterProperties( aConfiguration, aPrefix + "rasterPainter.", aModel, (ILcdRasterPainter) aPainter );
    }
    else if ( aPainter instanceof TLcdGXYPointListPainter ) {
      TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) aPainter;
      // A point list painter in mode 4 is read under "polylinePainter."; every other mode goes
      // under "polygonPainter.", matching the choice in writeGXYPainterProperties.
      if ( painter.getMode() == 4 ) {
        readPolylinePainterProperties( aConfiguration, aPrefix + "polylinePainter.", painter );
      }
      else {
        readPolygonPainterProperties( aConfiguration, aPrefix + "polygonPainter.", painter );
      }
    }
    else if ( aPainter instanceof TLcdGXYIconPainter ) {
      readIconPainterProperties( aConfiguration, aPrefix + "pointPainter.", (TLcdGXYIconPainter) aPainter );
    }
    else {
      // Painters of any other type are left untouched; only a warning is logged.
      sLogger.warn( "readGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties." );
    }
  }

  /**
   * Same type order and prefix segments as readGXYPainterProperties, so a written file is read
   * back through the same branches as long as the painter type and mode are unchanged.
   */
  public void writeGXYPainterProperties( ILcdGXYPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    if ( aPainter instanceof TLcdMultilevelRasterPainter ) {
      writeMultilevelRasterPainterProperties( (TLcdMultilevelRasterPainter) aPainter, aPrefix + "multilevelRasterPainter.", aConfiguration );
    }
    else if ( aPainter instanceof ILcdRasterPainter ) {
      writeRasterPainterProperties( (ILcdRasterPainter) aPainter, aPrefix + "rasterPainter.", aConfiguration );
    }
    else if ( aPainter instanceof TLcdGXYPointListPainter ) {
      TLcdGXYPointListPainter painter = (TLcdGXYPointListPainter) aPainter;
      if ( painter.getMode() == 4 ) {
        writePolylinePainterProperties( painter, aPrefix + "polylinePainter.", aConfiguration );
      }
      else {
        writePolygonPainterProperties( painter, aPrefix + "polygonPainter.", aConfiguration );
      }
    }
    else if ( aPainter instanceof TLcdGXYIconPainter ) {
      writeIconPainterProperties( (TLcdGXYIconPainter) aPainter, aPrefix + "pointPainter.", aConfiguration );
    }
    else {
      sLogger.warn( "writeGXYPainterProperties: Unknown painter[" + aPainter + "].  Skipping its properties." );
    }
  }

  //
  // Label painter properties.
  //

  public void readLabelPainterProperties( Configuration aConfiguration, String aPrefix, ILcdGXYLabelPainter aLabelPainter ) {
    // Featured and data-object variants of the same label painter kind share one sub-prefix
    // ("labelPainter.", "polylineLabelPainter." or "polygonLabelPainter."), so the branch taken
    // depends only on the painter's runtime type. Any other label painter type is skipped without
    // a log message.
    if ( aLabelPainter instanceof TLcdGXYFeaturedLabelPainter ) {
      readFeaturedLabelPainterProperties( aConfiguration, aPrefix + "labelPainter.", (TLcdGXYFeaturedLabelPainter) aLabelPainter );
    }
    else if ( aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter ) {
      readFeaturedPolylineLabelPainterProperties( aConfiguration, aPrefix + "polylineLabelPainter.", (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter );
    }
    else if ( aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter ) {
      readFeaturedPolygonLabelPainterProperties( aConfiguration, aPrefix + "polygonLabelPainter.", (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectLabelPainter ) {
      readDataObjectLabelPainterProperties( aConfiguration, aPrefix + "labelPainter.", (TLcdGXYDataObjectLabelPainter) aLabelPainter );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter ) {
      readDataObjectPolylineLabelPainterProperties( aConfiguration, aPrefix + "polylineLabelPainter.", (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter ) {
      readDataObjectPolygonLabelPainterProperties( aConfiguration, aPrefix + "polygonLabelPainter.", (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter );
    }
  }

  /**
   * Mirror of readLabelPainterProperties with identical branch order and sub-prefixes.
   */
  public void writeLabelPainterProperties( ILcdGXYLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    if ( aLabelPainter instanceof TLcdGXYFeaturedLabelPainter ) {
      writeFeaturedLabelPainterProperties( (TLcdGXYFeaturedLabelPainter) aLabelPainter, aPrefix + "labelPainter.", aConfiguration );
    }
    else if ( aLabelPainter instanceof TLcdGXYFeaturedPolylineLabelPainter ) {
      writeFeaturedPolylineLabelPainterProperties( (TLcdGXYFeaturedPolylineLabelPainter) aLabelPainter, aPrefix + "polylineLabelPainter.", aConfiguration );
    }
    else if ( aLabelPainter instanceof TLcdGXYFeaturedPolygonLabelPainter ) {
      writeFeaturedPolygonLabelPainterProperties( (TLcdGXYFeaturedPolygonLabelPainter) aLabelPainter, aPrefix + "polygonLabelPainter.", aConfiguration );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectLabelPainter ) {
      writeDataObjectLabelPainterProperties( (TLcdGXYDataObjectLabelPainter) aLabelPainter, aPrefix + "labelPainter.", aConfiguration );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectPolylineLabelPainter ) {
      writeDataObjectPolylineLabelPainterProperties( (TLcdGXYDataObjectPolylineLabelPainter) aLabelPainter, aPrefix + "polylineLabelPainter.", aConfiguration );
    }
    else if ( aLabelPainter instanceof TLcdGXYDataObjectPolygonLabelPainter ) {
      writeDataObjectPolygonLabelPainterProperties( (TLcdGXYDataObjectPolygonLabelPainter) aLabelPainter, aPrefix + "polygonLabelPainter.", aConfiguration );
    }
  }

  // TLcdGXYIconPainter.

  private void readIconPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYIconPainter aPainter ) {
    // The main icon is read first because the selection icon size below is derived from it.
    aPainter.setIcon( readIcon( aConfiguration, aPrefix + "icon.", aPainter.getIcon() ) );
    // Size used for the default selection symbol when the painter ends up without an icon.
    int selection_icon_size = 10;
    ILcdIcon icon = aPainter.getIcon();
    if ( icon != null ) {
      // Leaves a margin of 2 around the larger icon dimension, e.g. a 16 by 12 icon gives a
      // default selection symbol of size 18.
      selection_icon_size = 2 + Math.max( icon.getIconWidth(), icon.getIconHeight() );
    }
    // The default here is a newly built red symbol sized from the main icon, not the painter's
    // current selection icon, so a file without selection icon keys still resets it.
    aPainter.setSelectionIcon( readIcon( aConfiguration, aPrefix + "selectionIcon.", new TLcdSymbol( 2, selection_icon_size, Color.red ) ) );
    aPainter.setSnapIcon( readIcon( aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon() ) );
  }

  private void writeIconPainterProperties( TLcdGXYIconPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    writeIconProperties( aPainter.getIcon(), aPrefix + "icon.", aConfiguration );
    writeIconProperties( aPainter.getSelectionIcon(), aPrefix + "selectionIcon.", aConfiguration );
    writeIconProperties( aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration );
  }

  // TLcdGXYPointListPainter.

  private void readPolylinePainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYPointListPainter aPainter ) {
    // Polyline painters store a line style, the move-only-on-edit flag and a snap icon; there is
    // no fill state in this branch.
    aPainter.setLineStyle( readPainterStyle( aConfiguration, aPrefix + "lineStyle." ) );
    aPainter.setMoveOnlyOnEdit( aConfiguration.get( aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit() ) );
    aPainter.setSnapIcon( readIcon( aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon() ) );
  }

  private void writePolylinePainterProperties( TLcdGXYPointListPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    writePainterStyle( aPainter.getLineStyle(), aPrefix + "lineStyle.", aConfiguration );
    aConfiguration.put( aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit() );
    writeIconProperties( aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration );
  }

  private void readPolygonPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYPointListPainter aPainter ) {
    // The line style is always rebuilt through readPainterStyle, with no fallback to the painter's
    // current line style.
    aPainter.setLineStyle( readPainterStyle( aConfiguration, aPrefix + "lineStyle." ) );
    // The "filled" key defaults to true, so a file without it switches the painter to a filled
    // mode.
    if ( aConfiguration.get( aPrefix + "filled", true ) ) {
      // Filled keeps mode 2 when the painter is in mode 0 or 2 and otherwise uses mode 1; not
      // filled always sets mode 0. writePolygonPainterProperties stores filled as mode 1 or 2, so
      // the two stay consistent.
      if ( aPainter.getMode() == 0 ||
           aPainter.getMode() == 2 ) {
        aPainter.setMode( 2 );
      }
      else {
        aPainter.setMode( 1 );
      }
    }
    else {
      aPainter.setMode( 0 );
    }
    // The fill style is always replaced by a fresh color style read from the file, independent of
    // the painter's previous fill style.
    aPainter.setFillSelection( aConfiguration.get( aPrefix + "selectionFilled", aPainter.getFillSelection() ) );
    aPainter.setFillStyle( readFillStyle( aConfiguration, aPrefix + "fillStyle." ) );
    aPainter.setMoveOnlyOnEdit( aConfiguration.get( aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit() ) );
    aPainter.setSnapIcon( readIcon( aConfiguration, aPrefix + "snapIcon.", aPainter.getSnapIcon() ) );
  }

  private void writePolygonPainterProperties( TLcdGXYPointListPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    writePainterStyle( aPainter.getLineStyle(), aPrefix + "lineStyle.", aConfiguration );
    // Records filled as true exactly for modes 1 and 2, the two values
    // readPolygonPainterProperties sets for a filled painter.
    aConfiguration.put( aPrefix + "filled", aPainter.getMode() == 2 ||
                                            aPainter.getMode() == 1 );
    aConfiguration.put( aPrefix + "selectionFilled", aPainter.getFillSelection() );
    writeFillStyle( aPainter.getFillStyle(), aPrefix + "fillStyle.", aConfiguration );
    aConfiguration.put( aPrefix + "moveOnlyOnEdit", aPainter.isMoveOnlyOnEdit() );
    writeIconProperties( aPainter.getSnapIcon(), aPrefix + "snapIcon.", aConfiguration );
  }

  // Raster painter.

  private void readRasterPainterProperties( Configuration aConfiguration, String aPrefix, ILcdModel aModel, ILcdRasterPainter aPainter ) {
    // Settings shared by every raster painter, each falling back to the painter's current value
    // when its key is missing.
    aPainter.setBrightness( aConfiguration.get( aPrefix + "brightness", aPainter.getBrightness() ) );
    aPainter.setForcePainting( aConfiguration.get( aPrefix + "forcePainting", aPainter.isForcePainting() ) );
    aPainter.setOutlineColor( aConfiguration.getColor( aPrefix + "outlineColor", aPainter.getOutlineColor() ) );
    aPainter.setPaintOutline( aConfiguration.get( aPrefix + "paintOutline", aPainter.isPaintOutline() ) );
    aPainter.setStartResolutionFactor( aConfiguration.get( aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor() ) );
    aPainter.setStopResolutionFactor( aConfiguration.get( aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor() ) );
    aPainter.setTransparency( aConfiguration.get( aPrefix + "transparency", aPainter.getTransparency() ) );
    // The tile decoding and caching flags exist on both concrete painter classes, so each class is
    // handled in its own branch with the same keys.
    if ( aPainter instanceof TLcdRasterPainter ) {
      TLcdRasterPainter t_painter = (TLcdRasterPainter) aPainter;
      t_painter.setUseDeferredSubTileDecoding( aConfiguration.get( aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding() ) );
      t_painter.setUseSubTileImageCaching( aConfiguration.get( aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching() ) );
    }
    else if ( aPainter instanceof TLcdMultilevelRasterPainter ) {
      TLcdMultilevelRasterPainter t_painter = (TLcdMultilevelRasterPainter) aPainter;
      t_painter.setUseDeferredSubTileDecoding( aConfiguration.get( aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding() ) );
      t_painter.setUseSubTileImageCaching( aConfiguration.get( aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching() ) );
    }
    // The color model is rebuilt from the stored color map and an existing color model or raster
    // bit depth; readColorModel returns null on any problem.
    TLcdIndexColorModel color_model = readColorModel( aConfiguration, aPrefix + "colorModel.", aModel, aPainter );
    // A null result keeps the painter's current color model rather than clearing it.
    if ( color_model != null ) {
      aPainter.setColorModel( color_model );
    }
  }

  /**
   * Tries to find an existing color model for a given model and painter.
   *
   * @param aModel         the model
   * @param aRasterPainter the painter
   *
   * @return an existing color model, or {@code null} if no color model is found
   */
  private ColorModel findExistingColorModel( ILcdModel aModel, ILcdRasterPainter aRasterPainter ) {
    // The painter's own color model wins; the model's elements are scanned only when the painter
    // has none.
    ColorModel color_model = aRasterPainter.getColorModel();
    if ( color_model == null && aModel != null ) {
      Enumeration<?> elements = aModel.elements();
      // Elements are scanned in enumeration order and the search stops at the first non-null color
      // model, whether it comes from a plain raster or from the first suitable level of a
      // multilevel raster.
      while ( color_model == null && elements.hasMoreElements() ) {
        final Object object = elements.nextElement();
        if ( object instanceof ILcdRaster ) {
          ILcdRaster raster = (ILcdRaster) object;
          color_model = raster.getColorModel();
        }
        else if ( object instanceof ILcdMultilevelRaster ) {
          ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) object;
          // Levels are tried from index 0 upward until one reports a color model.
          for ( int index = 0; index < multilevel_raster.getRasterCount() && color_model == null; index++ ) {
            color_model = multilevel_raster.getRaster( index ).getColorModel();
          }
        }
      }
    }
    return color_model;
  }

  /**
   * Determines the number of bits of the rasters of a model from the tile type
   * of the first raster found in the model.
   *
   * @param aModel a model with one or more rasters.
   *
   * @return the number of bits, or -1 if no raster is found.
   */
  private int detectRasterType( ILcdModel aModel ) {
    // Starts from -1, the value returned for a null model or a model with no rasters.
    int raster_type = -1;
    if ( aModel != null ) {
      Enumeration<?> elements = aModel.elements();
      // tileTypeToBits either returns a bit count or throws, so the first raster found (or level 0
      // of the first multilevel raster) decides the result.
      while ( raster_type == -1 && elements.hasMoreElements() ) {
        final Object object = elements.nextElement();
        if ( object instanceof ILcdRaster ) {
          ILcdRaster raster = (ILcdRaster) object;
          raster_type = tileTypeToBits( raster.getType() );
        }
        else if ( object instanceof ILcdMultilevelRaster ) {
          ILcdMultilevelRaster multilevel_raster = (ILcdMultilevelRaster) object;
          for ( int index = 0; index < multilevel_raster.getRasterCount() && raster_type == -1; index++ ) {
            raster_type = tileTypeToBits( multilevel_raster.getRaster( index ).getType() );
          }
        }
      }
    }
    return raster_type;
  }

  /**
   * Maps tile type 0 to 8 bits, 1 to 16 and 2 to 32.
   */
  private int tileTypeToBits( int aTileType ) {
    switch ( aTileType ) {
    case 0: {
      return 8;
    }
    case 1: {
      return 16;
    }
    case 2: {
      return 32;
    }
    default: {
      // Any other tile type aborts with an unchecked exception that readColorModel does not catch.
      throw new RuntimeException( "Invalid tile type[" + aTileType + "]" );
    }
    }
  }

  /**
   * Writes the keys read by readRasterPainterProperties under the same prefix; the multilevel
   * writer calls this with its own prefix.
   */
  private void writeRasterPainterProperties( ILcdRasterPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.put( aPrefix + "brightness", aPainter.getBrightness() );
    aConfiguration.put( aPrefix + "forcePainting", aPainter.isForcePainting() );
    aConfiguration.putColor( aPrefix + "outlineColor", aPainter.getOutlineColor() );
    aConfiguration.put( aPrefix + "paintOutline", aPainter.isPaintOutline() );
    aConfiguration.put( aPrefix + "startResolutionFactor", aPainter.getStartResolutionFactor() );
    aConfiguration.put( aPrefix + "stopResolutionFactor", aPainter.getStopResolutionFactor() );
    aConfiguration.put( aPrefix + "transparency", aPainter.getTransparency() );
    if ( aPainter instanceof TLcdRasterPainter ) {
      TLcdRasterPainter t_painter = (TLcdRasterPainter) aPainter;
      aConfiguration.put( aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding() );
      aConfiguration.put( aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching() );
    }
    else if ( aPainter instanceof TLcdMultilevelRasterPainter ) {
      TLcdMultilevelRasterPainter t_painter = (TLcdMultilevelRasterPainter) aPainter;
      aConfiguration.put( aPrefix + "useDeferredSubTileDecoding", t_painter.isUseDeferredSubTileDecoding() );
      aConfiguration.put( aPrefix + "useSubTileImageCaching", t_painter.isUseSubTileImageCaching() );
    }
    // Only a TLcdIndexColorModel carries a color map to write; for other color models no color
    // model keys are written and reading leaves the painter's color model in place.
    if ( aPainter.getColorModel() instanceof TLcdIndexColorModel ) {
      writeColorModelProperties( (TLcdIndexColorModel) aPainter.getColorModel(), aPrefix + "colorModel.", aConfiguration );
    }
  }

  // Multilevel raster painter.

  private void readMultilevelRasterPainterProperties( Configuration aConfiguration, String aPrefix, ILcdModel aModel, TLcdMultilevelRasterPainter aPainter ) {
    // The shared raster keys live directly under the multilevel prefix, followed by either the
    // level scales or the level switch factor.
    readRasterPainterProperties( aConfiguration, aPrefix, aModel, aPainter );
    // The presence of the scales key decides the mode; the painter's current scales array is
    // passed along with the screen resolution for the conversion.
    if ( aConfiguration.get( aPrefix + "levelSwitchScales" ) != null ) {
      aConfiguration.getScales( aPrefix + "levelSwitchScales", aPainter.getLevelSwitchScales(), getScreenResolution() );
    }
    else {
      // Without stored scales, the level switch factor is read instead, defaulting to the
      // painter's current factor.
      aPainter.setLevelSwitchFactor( aConfiguration.get( aPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor() ) );
    }
  }

  private void writeMultilevelRasterPainterProperties( TLcdMultilevelRasterPainter aPainter, String aPrefix, Configuration aConfiguration ) {
    writeRasterPainterProperties( aPainter, aPrefix, aConfiguration );
    // Exactly one of the two keys is written: the scales when the painter has an array, otherwise
    // the switch factor.
    double[] switch_scales = aPainter.getLevelSwitchScales();
    if ( switch_scales != null ) {
      aConfiguration.putScales( aPrefix + "levelSwitchScales", switch_scales, getScreenResolution() );
    }
    else {
      aConfiguration.put( aPrefix + "levelSwitchFactor", aPainter.getLevelSwitchFactor() );
    }
  }

  // TLcdGXYLabelPainter.

  private void readBaseLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYLabelPainter aLabelPainter ) {
    // Reads the settings common to both label painter variants; the featured and data-object
    // readers call this first and then add their own key.
    aLabelPainter.setBackground( aConfiguration.getColor( aPrefix + "background", aLabelPainter.getBackground() ) );
    aLabelPainter.setFont( aConfiguration.getFont( aPrefix + "font", aLabelPainter.getFont() ) );
    aLabelPainter.setForeground( aConfiguration.getColor( aPrefix + "foreground", aLabelPainter.getForeground() ) );
    aLabelPainter.setSelectionColor( aConfiguration.getColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() ) );
    aLabelPainter.setFrame( aConfiguration.get( aPrefix + "frame", aLabelPainter.isFrame() ) );
    aLabelPainter.setFilled( aConfiguration.get( aPrefix + "filled", aLabelPainter.isFilled() ) );
    aLabelPainter.setShiftLabelPosition( aConfiguration.get( aPrefix + "shiftLabelPosition", aLabelPainter.getShiftLabelPosition() ) );
    aLabelPainter.setVerticalSpacing( aConfiguration.get( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() ) );
    aLabelPainter.setWithAnchorPoint( aConfiguration.get( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() ) );
    aLabelPainter.setWithPin( aConfiguration.get( aPrefix + "withPin", aLabelPainter.isWithPin() ) );
    aLabelPainter.setConsiderPinForBounds( aConfiguration.get( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() ) );
    aLabelPainter.setPositionListAsString( aConfiguration.getStringArray( aPrefix + "positionListAsString", aLabelPainter.getPositionListAsString() ) );
    aLabelPainter.setHaloEnabled( aConfiguration.get( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() ) );
    aLabelPainter.setHaloColor( aConfiguration.getColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() ) );
    aLabelPainter.setHaloThickness( aConfiguration.get( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() ) );
    aLabelPainter.setHaloPinEnabled( aConfiguration.get( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() ) );
  }

  /**
   * Adds the feature indices to the base label settings, with the current indices as the default.
   */
  private void readFeaturedLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYFeaturedLabelPainter aLabelPainter ) {
    readBaseLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setFeatureIndices( aConfiguration.getIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() ) );
  }

  /**
   * Adds the expression strings to the base label settings, with the current expressions as the
   * default.
   */
  private void readDataObjectLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYDataObjectLabelPainter aLabelPainter ) {
    readBaseLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setExpressions( aConfiguration.getStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() ) );
  }

  /**
   * Writes the same keys readBaseLabelPainterProperties reads, so the two lists must be kept in
   * step when a setting is added.
   */
  private void writeBaseLabelPainterProperties( TLcdGXYLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.putColor( aPrefix + "background", aLabelPainter.getBackground() );
    aConfiguration.putFont( aPrefix + "font", aLabelPainter.getFont() );
    aConfiguration.putColor( aPrefix + "foreground", aLabelPainter.getForeground() );
    aConfiguration.putColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() );
    aConfiguration.put( aPrefix + "frame", aLabelPainter.isFrame() );
    aConfiguration.put( aPrefix + "filled", aLabelPainter.isFilled() );
    aConfiguration.put( aPrefix + "shiftLabelPosition", aLabelPainter.getShiftLabelPosition() );
    aConfiguration.put( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() );
    aConfiguration.put( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() );
    aConfiguration.put( aPrefix + "withPin", aLabelPainter.isWithPin() );
    aConfiguration.put( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() );
    aConfiguration.putStringArray( aPrefix + "positionListAsString", aLabelPainter.getPositionListAsString() );
    aConfiguration.put( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() );
    aConfiguration.putColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() );
    aConfiguration.put( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() );
    aConfiguration.put( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() );
  }

  private void writeFeaturedLabelPainterProperties( TLcdGXYFeaturedLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBaseLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() );
  }

  private void writeDataObjectLabelPainterProperties( TLcdGXYDataObjectLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBaseLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() );
  }

  // TLcdGXYPolylineLabelPainter.

  private void readBasePolylineLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYPolylineLabelPainter aLabelPainter ) {
    // Polyline label painters share the colors, font, frame, fill, halo, pin and spacing keys with
    // the other label painters and add rotation, "VGap", alignment and the maximum number of
    // placement possibilities.
    aLabelPainter.setBackground( aConfiguration.getColor( aPrefix + "background", aLabelPainter.getBackground() ) );
    aLabelPainter.setFont( aConfiguration.getFont( aPrefix + "font", aLabelPainter.getFont() ) );
    aLabelPainter.setForeground( aConfiguration.getColor( aPrefix + "foreground", aLabelPainter.getForeground() ) );
    aLabelPainter.setSelectionColor( aConfiguration.getColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() ) );
    aLabelPainter.setFrame( aConfiguration.get( aPrefix + "frame", aLabelPainter.isFrame() ) );
    aLabelPainter.setFilled( aConfiguration.get( aPrefix + "filled", aLabelPainter.isFilled() ) );
    aLabelPainter.setRotationAllowed( aConfiguration.get( aPrefix + "rotationAllowed", aLabelPainter.isRotationAllowed() ) );
    aLabelPainter.setVGap( aConfiguration.get( aPrefix + "VGap", aLabelPainter.getVGap() ) );
    aLabelPainter.setAlignment( aConfiguration.get( aPrefix + "alignment", aLabelPainter.getAlignment() ) );
    aLabelPainter.setMaxNumberPossibilities( aConfiguration.get( aPrefix + "maxNumberPossibilities", aLabelPainter.getMaxNumberPossibilities() ) );
    aLabelPainter.setHaloEnabled( aConfiguration.get( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() ) );
    aLabelPainter.setHaloColor( aConfiguration.getColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() ) );
    aLabelPainter.setHaloThickness( aConfiguration.get( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() ) );
    aLabelPainter.setVerticalSpacing( aConfiguration.get( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() ) );
    aLabelPainter.setWithAnchorPoint( aConfiguration.get( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() ) );
    aLabelPainter.setWithPin( aConfiguration.get( aPrefix + "withPin", aLabelPainter.isWithPin() ) );
    aLabelPainter.setConsiderPinForBounds( aConfiguration.get( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() ) );
    aLabelPainter.setHaloPinEnabled( aConfiguration.get( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() ) );
  }

  private void readFeaturedPolylineLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYFeaturedPolylineLabelPainter aLabelPainter ) {
    readBasePolylineLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setFeatureIndices( aConfiguration.getIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() ) );
  }

  private void readDataObjectPolylineLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYDataObjectPolylineLabelPainter aLabelPainter ) {
    readBasePolylineLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setExpressions( aConfiguration.getStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() ) );
  }

  private void writeBasePolylineLabelPainterProperties( TLcdGXYPolylineLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.putColor( aPrefix + "background", aLabelPainter.getBackground() );
    aConfiguration.putFont( aPrefix + "font", aLabelPainter.getFont() );
    aConfiguration.putColor( aPrefix + "foreground", aLabelPainter.getForeground() );
    aConfiguration.putColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() );
    aConfiguration.put( aPrefix + "frame", aLabelPainter.isFrame() );
    aConfiguration.put( aPrefix + "filled", aLabelPainter.isFilled() );
    aConfiguration.put( aPrefix + "rotationAllowed", aLabelPainter.isRotationAllowed() );
    aConfiguration.put( aPrefix + "VGap", aLabelPainter.getVGap() );
    aConfiguration.put( aPrefix + "alignment", aLabelPainter.getAlignment() );
    aConfiguration.put( aPrefix + "maxNumberPossibilities", aLabelPainter.getMaxNumberPossibilities() );
    aConfiguration.put( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() );
    aConfiguration.putColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() );
    aConfiguration.put( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() );
    aConfiguration.put( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() );
    aConfiguration.put( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() );
    aConfiguration.put( aPrefix + "withPin", aLabelPainter.isWithPin() );
    aConfiguration.put( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() );
    aConfiguration.put( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() );
  }

  private void writeFeaturedPolylineLabelPainterProperties( TLcdGXYFeaturedPolylineLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBasePolylineLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() );
  }

  private void writeDataObjectPolylineLabelPainterProperties( TLcdGXYDataObjectPolylineLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBasePolylineLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() );
  }

  // TLcdGXYPolygonLabelPainter.

  private void readBasePolygonLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYPolygonLabelPainter aLabelPainter ) {
    // Polygon label painters use a subset of the base label keys, without position list, shift or
    // the polyline placement settings.
    aLabelPainter.setBackground( aConfiguration.getColor( aPrefix + "background", aLabelPainter.getBackground() ) );
    aLabelPainter.setFont( aConfiguration.getFont( aPrefix + "font", aLabelPainter.getFont() ) );
    aLabelPainter.setForeground( aConfiguration.getColor( aPrefix + "foreground", aLabelPainter.getForeground() ) );
    aLabelPainter.setSelectionColor( aConfiguration.getColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() ) );
    aLabelPainter.setFrame( aConfiguration.get( aPrefix + "frame", aLabelPainter.isFrame() ) );
    aLabelPainter.setFilled( aConfiguration.get( aPrefix + "filled", aLabelPainter.isFilled() ) );
    aLabelPainter.setVerticalSpacing( aConfiguration.get( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() ) );
    aLabelPainter.setHaloEnabled( aConfiguration.get( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() ) );
    aLabelPainter.setHaloColor( aConfiguration.getColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() ) );
    aLabelPainter.setHaloThickness( aConfiguration.get( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() ) );
    aLabelPainter.setWithAnchorPoint( aConfiguration.get( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() ) );
    aLabelPainter.setWithPin( aConfiguration.get( aPrefix + "withPin", aLabelPainter.isWithPin() ) );
    aLabelPainter.setConsiderPinForBounds( aConfiguration.get( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() ) );
    aLabelPainter.setHaloPinEnabled( aConfiguration.get( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() ) );
  }

  private void readFeaturedPolygonLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYFeaturedPolygonLabelPainter aLabelPainter ) {
    readBasePolygonLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setFeatureIndices( aConfiguration.getIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() ) );
  }

  private void readDataObjectPolygonLabelPainterProperties( Configuration aConfiguration, String aPrefix, TLcdGXYDataObjectPolygonLabelPainter aLabelPainter ) {
    readBasePolygonLabelPainterProperties( aConfiguration, aPrefix, aLabelPainter );
    aLabelPainter.setExpressions( aConfiguration.getStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() ) );
  }

  private void writeBasePolygonLabelPainterProperties( TLcdGXYPolygonLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.putColor( aPrefix + "background", aLabelPainter.getBackground() );
    aConfiguration.putFont( aPrefix + "font", aLabelPainter.getFont() );
    aConfiguration.putColor( aPrefix + "foreground", aLabelPainter.getForeground() );
    aConfiguration.putColor( aPrefix + "selectionColor", aLabelPainter.getSelectionColor() );
    aConfiguration.put( aPrefix + "frame", aLabelPainter.isFrame() );
    aConfiguration.put( aPrefix + "filled", aLabelPainter.isFilled() );
    aConfiguration.put( aPrefix + "verticalSpacing", aLabelPainter.getVerticalSpacing() );
    aConfiguration.put( aPrefix + "haloEnabled", aLabelPainter.isHaloEnabled() );
    aConfiguration.putColor( aPrefix + "haloColor", aLabelPainter.getHaloColor() );
    aConfiguration.put( aPrefix + "haloThickness", aLabelPainter.getHaloThickness() );
    aConfiguration.put( aPrefix + "withAnchorPoint", aLabelPainter.isWithAnchorPoint() );
    aConfiguration.put( aPrefix + "withPin", aLabelPainter.isWithPin() );
    aConfiguration.put( aPrefix + "considerPinForBounds", aLabelPainter.isConsiderPinForBounds() );
    aConfiguration.put( aPrefix + "haloPinEnabled", aLabelPainter.isHaloPinEnabled() );
  }

  private void writeFeaturedPolygonLabelPainterProperties( TLcdGXYFeaturedPolygonLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBasePolygonLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putIntArray( aPrefix + "featureIndices", aLabelPainter.getFeatureIndices() );
  }

  private void writeDataObjectPolygonLabelPainterProperties( TLcdGXYDataObjectPolygonLabelPainter aLabelPainter, String aPrefix, Configuration aConfiguration ) {
    writeBasePolygonLabelPainterProperties( aLabelPainter, aPrefix, aConfiguration );
    aConfiguration.putStringArray( aPrefix + "expressions", aLabelPainter.getExpressions() );
  }

  //
  // Shared properties.
  //

  // Index color model & color map.

  private TLcdIndexColorModel readColorModel( Configuration aConfiguration, String aPrefix, ILcdModel aModel, ILcdRasterPainter aPainter ) {
    // Builds a color model from the stored color map. The map is combined with an existing color
    // model when one can be found, otherwise with the bit depth of the model's rasters; null means
    // leave the painter's color model unchanged.
    TLcdColorMap color_map = null;
    try {
      color_map = readColorMap( aConfiguration, aPrefix + "colorMap." );
    }
    catch ( NullPointerException e ) {
      sLogger.warn( "readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage() );
      // Simply don't set the color map to the index color model.
    }
    catch ( IllegalArgumentException e ) {
      sLogger.warn( "readIndexColorModel: Ignoring color map settings because of error: " + e.getMessage() );
      // Simply don't set the color map to the index color model.
    }
    // When no color map could be read, nothing is built and null is returned.
    if ( color_map != null ) {
      // The existing color model is taken from the painter first and then from the rasters in the
      // model.
      ColorModel existing_color_model = findExistingColorModel( aModel,aPainter );
      if ( existing_color_model != null ) {
        // An IndexColorModel is passed through the dedicated constructor; any other color model
        // type uses the general one.
        if ( existing_color_model instanceof IndexColorModel ) {
          return new TLcdIndexColorModel( (IndexColorModel) existing_color_model, color_map );
        }
        else {
          return new TLcdIndexColorModel( existing_color_model, color_map );
        }
      }
      else {
        // Cannot determine settings from existing color model -> create one with the bit count detected from the rasters.
        int raster_bits = detectRasterType( aModel );
        // With no existing color model and no raster in the model there is no bit depth to build
        // from, so the stored color map is ignored with a warning.
        if ( raster_bits != -1 ) {
          return new TLcdIndexColorModel( raster_bits, color_map );
        }
        else {
          sLogger.warn( "readIndexColorModel: Cannot detect settings from existing color model, ignoring color model properties." );
        }
      }
    }
    return null;
  }

  /**
   * Only the color map is persisted; the color model itself is recreated on reading from the
   * existing color model or the raster bit depth.
   */
  private void writeColorModelProperties( TLcdIndexColorModel aIndexColorModel, String aPrefix, Configuration aConfiguration ) {
    writeColorMapProperties( aIndexColorModel.getColorMap(), aPrefix + "colorMap.", aConfiguration );
  }

  private TLcdColorMap readColorMap( Configuration aConfiguration, String aPrefix ) throws NullPointerException, IllegalArgumentException {
    // Sentinel default: when either count key is absent its read returns this value and the method
    // returns null instead of a map.
    final int invalid_count = -15466;
    int level_count = aConfiguration.get( aPrefix + "levelCount", invalid_count );
    int color_count = aConfiguration.get( aPrefix + "colorCount", invalid_count );
    // Both counts must be present; a map with levels but no color count, or the reverse, is
    // treated as absent.
    if ( level_count != invalid_count && color_count != invalid_count ) {
      // Arrays are sized from the stored counts, so level.0 to level.(n-1) and color.0 to
      // color.(m-1) are expected.
      double[] levels = new double[level_count];
      for ( int index = 0; index < level_count; index++ ) {
        String property_key = aPrefix + "level." + index;
        // NaN is used as the missing marker, so a missing or unparsable level aborts the whole map
        // with an IllegalArgumentException naming the key.
        levels[ index ] = aConfiguration.get( property_key, Double.NaN );
        if ( Double.isNaN( levels[ index ] ) ) {
          throw new IllegalArgumentException( "Value[" + aConfiguration.get( property_key ) + "] of property[" + property_key + "] not correct." );
        }
      }

      Color[] colors = new Color[color_count];
      for ( int index = 0; index < color_count; index++ ) {
        // Colors default to null, so a missing color entry leaves a null slot in the array instead
        // of failing.
        colors[ index ] = aConfiguration.getColor( aPrefix + "color." + index, (Color) null );
      }
      //
      // A color map needs at least one level.
      //
      if (level_count <= 0) {
        // Needed before levels[0] and levels[level_count - 1] are used below as interval defaults.
        throw new IllegalArgumentException("There should be at least one level.");
      }
      // The interval defaults to the first and last stored level, e.g. levels 0, 100 and 500 give
      // the interval 0 to 500 unless the min and max keys are present.
      double min = aConfiguration.get(aPrefix + "levelInterval.min", levels[0]);
      double max = aConfiguration.get(aPrefix + "levelInterval.max", levels[level_count-1]);
      TLcdInterval level_interval = new TLcdInterval(min, max);

      return new TLcdColorMap( level_interval, levels, colors );
    }

    return null;
  }

  /**
   * Writes the interval, the counts and the indexed levels and colors in the key layout that
   * readColorMap expects.
   */
  private void writeColorMapProperties( TLcdColorMap aColorMap, String aPrefix, Configuration aConfiguration ) {
    // The interval bounds are always written, so on reading they take precedence over the first
    // and last level defaults.
    aConfiguration.put( aPrefix + "levelInterval.min", aColorMap.getLevelInterval().getMin() );
    aConfiguration.put( aPrefix + "levelInterval.max", aColorMap.getLevelInterval().getMax() );
    int level_count = aColorMap.getLevelCount();
    aConfiguration.put( aPrefix + "levelCount", level_count );
    for ( int index = 0; index < level_count; index++ ) {
      aConfiguration.put( aPrefix + "level." + index, aColorMap.getLevel( index ) );
    }
    int color_count = aColorMap.getColorCount();
    aConfiguration.put( aPrefix + "colorCount", color_count );
    for ( int index = 0; index < color_count; index++ ) {
      aConfiguration.putColor( aPrefix + "color." + index, aColorMap.getColor( index ) );
    }
  }

  // ILcdIcon's.

  private ILcdIcon readIcon( Configuration aConfiguration, String aPrefix, ILcdIcon aDefault ) {
    // A stored image source name takes precedence; the symbol keys are then ignored and an image
    // icon is loaded from that name.
    String icon_file_name = aConfiguration.get( aPrefix + "imageSourceName" );
    if ( icon_file_name != null ) {
      return new TLcdImageIcon( icon_file_name );
    }
    else {
      TLcdSymbol default_icon;
      // Only a TLcdSymbol default can supply symbol defaults; for an image icon or null default, a
      // plain new symbol's values are used.
      if ( aDefault instanceof TLcdSymbol ) {
        default_icon = (TLcdSymbol) aDefault;
      }
      else {
        default_icon = new TLcdSymbol();
      }
      // A new symbol is always returned, so the default instance passed in is never changed by the
      // read.
      TLcdSymbol symbol = new TLcdSymbol();
      symbol.setBorderColor( aConfiguration.getColor( aPrefix + "borderColor", default_icon.getBorderColor() ) );
      symbol.setFillColor( aConfiguration.getColor( aPrefix + "fillColor", default_icon.getFillColor() ) );
      symbol.setShape( aConfiguration.get( aPrefix + "shape", default_icon.getShape() ) );
      symbol.setSize( aConfiguration.get( aPrefix + "size", default_icon.getSize() ) );
      return symbol;
    }
  }

  /**
   * Image icons store only their source name and symbols store their four keys; any other icon
   * type, or null, writes nothing, so reading it back gives a symbol built from defaults.
   */
  private void writeIconProperties( ILcdIcon aIcon, String aPrefix, Configuration aConfiguration ) {
    if ( aIcon instanceof TLcdImageIcon ) {
      TLcdImageIcon image_icon = (TLcdImageIcon) aIcon;
      aConfiguration.put( aPrefix + "imageSourceName", image_icon.getSourceName() );
    }
    else if ( aIcon instanceof TLcdSymbol ) {
      TLcdSymbol symbol = (TLcdSymbol) aIcon;
      aConfiguration.putColor( aPrefix + "borderColor", symbol.getBorderColor() );
      aConfiguration.putColor( aPrefix + "fillColor", symbol.getFillColor() );
      aConfiguration.put( aPrefix + "shape", symbol.getShape() );
      aConfiguration.put( aPrefix + "size", symbol.getSize() );
    }
  }

  // ILcdGXYPainterStyle's.

  private ILcdGXYPainterStyle readPainterStyle( Configuration aConfiguration, String aPrefix ) {
    // Reading always goes through LineStyleSerializer.readLineStyle, whatever kind of style was
    // written under this prefix.
    return LineStyleSerializer.readLineStyle( aConfiguration, aPrefix );
  }

  /**
   * Color styles are written as their default and selection color keys; every other style is
   * handed to LineStyleSerializer.
   */
  private void writePainterStyle( ILcdGXYPainterStyle aStyle, String aPrefix, Configuration aConfiguration ) {
    if ( aStyle instanceof TLcdGXYPainterColorStyle ) {
      writeColorStyleProperties( (TLcdGXYPainterColorStyle) aStyle, aPrefix, aConfiguration );
    }
    else {
      LineStyleSerializer.writeLineStyle( aStyle, aPrefix, aConfiguration );
    }
  }

  /**
   * Starts from a light gray style with red selection, so keys missing from the file keep those
   * colors.
   */
  private ILcdGXYPainterStyle readFillStyle( Configuration aConfiguration, String aPrefix ) {
    TLcdGXYPainterColorStyle fill_style = new TLcdGXYPainterColorStyle( Color.lightGray, Color.red );
    return readColorStyleProperties( aConfiguration, aPrefix, fill_style );
  }

  /**
   * Expects the fill style to be a TLcdGXYPainterColorStyle; any other style makes the cast throw
   * a ClassCastException.
   */
  private void writeFillStyle( ILcdGXYPainterStyle aStyle, String aPrefix, Configuration aConfiguration ) {
    writeColorStyleProperties( (TLcdGXYPainterColorStyle) aStyle, aPrefix, aConfiguration );
  }

  private void writeColorStyleProperties( TLcdGXYPainterColorStyle aPainterColorStyle, String aPrefix, Configuration aConfiguration ) {
    aConfiguration.putColor( aPrefix + "color", aPainterColorStyle.getDefaultColor() );
    aConfiguration.putColor( aPrefix + "selectionColor", aPainterColorStyle.getSelectionColor() );
  }

  /**
   * Changes the given style in place and returns that same instance, each color falling back to
   * the style's current value.
   */
  private TLcdGXYPainterColorStyle readColorStyleProperties( Configuration aConfiguration, String aPrefix, TLcdGXYPainterColorStyle aStyle ) {
    aStyle.setDefaultColor( aConfiguration.getColor( aPrefix + "color", aStyle.getDefaultColor() ) );
    aStyle.setSelectionColor( aConfiguration.getColor( aPrefix + "selectionColor", aStyle.getSelectionColor() ) );
    return aStyle;
  }

}
