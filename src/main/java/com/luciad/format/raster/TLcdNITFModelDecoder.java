package com.luciad.format.raster;

import com.luciad.format.cgm.TLcdCGMModelDecoder;
import com.luciad.format.cgm.TLcdCGMModelDescriptor;
import com.luciad.format.raster.reference.ILcdRasterReference;
import com.luciad.format.raster.reference.ILcdRasterReferencer;
import com.luciad.geodesy.ILcdGeodeticDatum;
import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.imaging.ALcdBandColorSemantics;
import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.ELcdLevelRelationship;
import com.luciad.imaging.TLcdImageBuilder;
import com.luciad.internal.format.raster.TLinRasterUtil;
import com.luciad.internal.format.raster.jpeg2000.TLinJPEG2000Image;
import com.luciad.internal.format.raster.nitf.TLinNITFJPEGImageDecoder;
import com.luciad.internal.format.raster.nitf.BlockAExtensionDecoder;
import com.luciad.internal.format.raster.nitf.Rpc00bExtensionDecoder;
import com.luciad.internal.format.raster.nitf.NITFReferencer;
import com.luciad.internal.format.raster.nitf.SensrbExtensionDecoder;
import com.luciad.internal.format.raster.nitf.ExtensionDecoder;
import com.luciad.internal.format.raster.nitf.NitfDataInputStream;
import com.luciad.internal.format.raster.nitf.NitfImageDescriptor;
import com.luciad.internal.format.raster.nitf.struct.ReservedGraphicSegment;
import com.luciad.internal.format.raster.nitf.struct.FileHeaderAlt;
import com.luciad.internal.format.raster.nitf.struct.ReservedExtensionSegment;
import com.luciad.internal.format.raster.nitf.struct.DataExtensionSegment;
import com.luciad.internal.format.raster.nitf.struct.NitfFile;
import com.luciad.internal.format.raster.nitf.struct.ImageSubheader;
import com.luciad.internal.format.raster.nitf.struct.NitfElement;
import com.luciad.internal.format.raster.nitf.struct.GraphicSegment;
import com.luciad.internal.format.raster.nitf.struct.TaggedRecord;
import com.luciad.internal.format.raster.nitf.struct.Segment;
import com.luciad.internal.imaging.cache.TLinTileKey;
import com.luciad.internal.imaging.format.ALinRenderedImageTileDecoder;
import com.luciad.internal.imaging.format.TLinDecodedRenderedImage;
import com.luciad.internal.imaging.image.TLinAWTImage;
import com.luciad.internal.imaging.image.adapter.forward.TLinImageAdapterBuilder;
import com.luciad.internal.imaging.util.TLinImageSemanticsUtil;
import com.luciad.internal.monitoring.TLinDecoderPerformanceLogger;
import com.luciad.internal.reference.format.TLinDefaultModelReferenceDecoder;
import com.luciad.internal.util.TLinIOUtil;
import com.luciad.io.ILcdInputStreamFactory;
import com.luciad.io.ILcdInputStreamFactoryCapable;
import com.luciad.io.TLcdInputStreamFactory;
import com.luciad.io.TLcdInputStreamUtil;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDecoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ILcdModelTreeNode;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcd2DBoundsIndexedModelTreeNode;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.reference.TLcdUPSGrid;
import com.luciad.reference.TLcdUTMGrid;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.ILcdPoint;
import com.luciad.shape.shape2D.TLcdLonLatBounds;
import com.luciad.shape.shape2D.TLcdXYBounds;
import com.luciad.shape.shape2D.TLcdXYPoint;
import com.luciad.transformation.ILcdModelXYWorldTransformation;
import com.luciad.transformation.TLcdGeodetic2Grid;
import com.luciad.util.ILcdBuffer;
import com.luciad.util.TLcdOutOfBoundsException;
import com.luciad.util.TLcdSharedBuffer;
import com.luciad.util.TLcdStringUtil;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;
import com.luciad.view.ILcdXYWorldReference;

import java.awt.color.ColorSpace;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Decodes NITF 2.0 and 2.1 image files. The decoder supports uncompressed,
 * JPEG, vector quantized and JPEG2000 compressed images.
 * </p>
 * <p/>
 * <p>
 * Metadata TREs is simply ignored, except for the RPC00B, BLOCKA and SENSRB
 * tagged record extensions.
 * Partially decoded text segments are available via {@link TLcdNITFModelDescriptor}.
 * <p/>
 * <p>
 * Coordinate system conversion is left up to the {@link ILcdModelReferenceDecoder}
 * specified in a constructor or {@link #setModelReferenceDecoder(ILcdModelReferenceDecoder) }.
 * </p>
 * <p>
 * For computation of accurate tie points, a registered {@link ILcdRasterReferencer}
 * is used. If none is registered, a default referencer is created.
 * </p>
 */
public class TLcdNITFModelDecoder implements ILcdInputStreamFactoryCapable, ILcdModelDecoder {
  /**
   * Specifies whether the NITF decoder is enabled.
   */
  private static final boolean canDecodeEnabled = TLcdOutOfBoundsException.internal(new byte[]{-25, -87, -35, 105, 116});
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger(TLcdNITFModelDecoder.class.getName());

  static final String NITF_EXTENSION = "ntf";
  static final String NSF_EXTENSION = "nsf";
  static final String NSIF_EXTENSION = "nsif";

  private static final int subTileMinSize = 256;
  private static final int subTileMaxSize = 512;

  /**
   * Returns an instance using the default input stream factory and
   * a default model reference decoder.
   * <p>
   * Asks TLcdSharedBuffer#getBufferInstance() to provide a buffer to decode
   * the (tiled) images.
   *
   * @see TLcdSharedBuffer#getBufferInstance()
   */
  public TLcdNITFModelDecoder() {
    this(TLcdSharedBuffer.getBufferInstance());
  }

  /**
   * Returns an instance using the default input stream factory and
   * a default model reference decoder.
   *
   * @param aBuffer a reference to an ILcdBuffer to decode the (tiled) images.
   *                This buffer does not need to be allocated and will be used as is.
   */
  public TLcdNITFModelDecoder( ILcdBuffer aBuffer ) {
    this( aBuffer, new TLinDefaultModelReferenceDecoder(), null, null );
  }

  /**
   * Returns an instance using a decoder for model references.
   * Any geodetic and grid projection and datum can be decoded as long as
   * the {@code ILcdModelReferenceDecoder} implementation supports it.
   *
   * @param aBuffer                an ILcdBuffer that will be used to decode (tiled) images.
   *                               This buffer does not need to be allocated and will be used as is.
   * @param aModelReferenceDecoder an ILcdModelReferenceDecoder for
   *                               decoding model references for NITF files.
   */
  public TLcdNITFModelDecoder( ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    this( aBuffer, aModelReferenceDecoder, null, null );
  }


  /**
   * Returns an instance using a buffer suitable to decode images and
   * a default model reference and bounds in case reading coordinates from the NITF
   * file did not succeed. This contructor can be used when the NITF
   * files do not contain proper referencing information, for instance
   * when the coordinate system is UNKNOWN.
   *
   * @param aBuffer         an ILcdBuffer that will be used to decode (tiled) images.
   *                        This buffer does not need to be allocated and will be used as is.
   * @param aModelReference either a geodetic reference
   *                        or one of the recognized UTM or UPS grid references.
   *                        No error message will occur if a null model reference is specified.
   * @param aDefaultBounds  the default bounds of the image to compute if the tie
   *                        points are not specified or if the conversion on
   *                        the grid reference fails.  An exception is thrown if this parameter is
   *                        null and decoding the model reference of the image or
   *                        retrieving the bounds fail.
   */
  public TLcdNITFModelDecoder( ILcdBuffer aBuffer, ILcdModelReference aModelReference, ILcdBounds aDefaultBounds ) {
    this( aBuffer, null, aModelReference, aDefaultBounds );
  }

  /**
   * Returns an instance using buffer and default model reference for
   * NITF files without TRE information, and optional model reference decoder.
   * The default model reference should be either a geodetic reference
   * or one of the recognized UTM or UPS grid references.
   * No error message will occur if a null model reference is specified.
   * The given model reference decoder will be used for any model
   * reference encoded in the NITF input stream.
   * Corner coordinates are decoded as UTM, UPS or geographical,
   * depending on the model reference for decoding the coordinates.
   *
   * @param aBuffer              an ILcdBuffer that will be used to decode (tiled) images.
   *                             This buffer does not need to be allocated and will be used as is.
   * @param aModelReferenceDecoder an optional ILcdModelReferenceDecoder for decoding model
   *                             references for all NITF files for which it returns a non-null
   *                             model reference.
   * @param aDefaultModelReference either a geodetic reference
   *                             or one of the recognized UTM or UPS grid references.
   *                             No error message will occur if a null model reference is specified.
   * @param aDefaultBounds       the default bounds of the image to compute if the tie
   *                             points are not specified or if the conversion on
   *                             the grid reference fails.  An exception is thrown if this parameter is
   *                             null and decoding the model reference of the image or
   *                             retrieving the bounds fail.
   */
  public TLcdNITFModelDecoder( ILcdBuffer aBuffer, ILcdModelReferenceDecoder aModelReferenceDecoder, ILcdModelReference aDefaultModelReference, ILcdBounds aDefaultBounds ) {
    fBuffer = aBuffer;
    referenceBuilder = new NITFReferencer( new NITFReferencer.ModelReferenceDecoder() {
      @Override
      public ILcdModelReference decodeModelReference( String aCoordinateSystem, String aGeographicLocation, ILcdModelReference aDefaultModelReference ) throws IOException {
        return TLcdNITFModelDecoder.this.decodeModelReference( aCoordinateSystem, aGeographicLocation, aDefaultModelReference );
      }
    }, new NITFReferencer.ImageBoundsDecoder() {
      @Override
      public ILcdBounds decodeImageBounds( String aCoordinateSystem, String aGeographicLocation, int aImageWidth, int aImageHeight, ILcdModelReference aModelReference ) throws IOException {
        return TLcdNITFModelDecoder.this.decodeImageBounds( aCoordinateSystem, aGeographicLocation, aImageWidth, aImageHeight, aModelReference );
      }
    } );
    referenceBuilder.setModelReferenceDecoder( aModelReferenceDecoder );
    referenceBuilder.setDefaultModelReference( aDefaultModelReference );
    referenceBuilder.setDefaultBounds( aDefaultBounds );
  }

  public void setInputStreamFactory( ILcdInputStreamFactory aInputStreamFactory ) {
    fInputStreamFactory = aInputStreamFactory;
  }

  public ILcdInputStreamFactory getInputStreamFactory() {
    return fInputStreamFactory;
  }

  /**
   * Sets a decoder for model references encoded in an NITF file.
   *
   * @param aModelReferenceDecoder a model reference decoder or null.
   * @see #getModelReferenceDecoder()
   */
  public void setModelReferenceDecoder( ILcdModelReferenceDecoder aModelReferenceDecoder ) {
    referenceBuilder.setModelReferenceDecoder( aModelReferenceDecoder );
  }

  /**
   * Returns the decoder used to decode model references from an NITF file.
   *
   * @return the decoder used to decode model references from an NITF file
   * @see #setModelReferenceDecoder(com.luciad.model.ILcdModelReferenceDecoder)
   */
  public ILcdModelReferenceDecoder getModelReferenceDecoder() {
    return referenceBuilder.getModelReferenceDecoder();
  }

  /**
   * Sets the default model reference for the decoder.
   * The default model reference will be used in case the model
   * reference decoder is null or returns a null model reference.
   * If no or default model reference is specified, decoding will
   * fail in case no valid model reference can be decoded.
   *
   * @see #getDefaultModelReference()
   */
  public void setDefaultModelReference( ILcdModelReference aDefaultModelReference ) {
    referenceBuilder.setDefaultModelReference( aDefaultModelReference );
  }

  /**
   * Returns the default model reference for the decoder.
   * The default model reference will be used in case the model
   * reference decoder is null or returns a null model reference.
   * If no or default model reference is specified, decoding will
   * fail in case no valid model reference can be decoded.
   *
   * @see #setDefaultModelReference(com.luciad.model.ILcdModelReference)
   */
  public ILcdModelReference getDefaultModelReference() {
    return referenceBuilder.getDefaultModelReference();
  }

  /**
   * Sets the default bounds for the image.
   * The default bounds will be used in case calculating the raster
   * reference fails.  If no or default bounds are specified, decoding
   * will fail in case no raster reference could be computed.
   *
   * @see #getDefaultBounds()
   */
  public void setDefaultBounds( ILcdBounds aDefaultBounds ) {
    referenceBuilder.setDefaultBounds( aDefaultBounds );
  }

  /**
   * Returns the default bounds for the image.
   * The default bounds will be used in case calculating the raster
   * reference fails.  If no or default bounds are specified, decoding
   * will fail in case no raster reference could be computed.
   *
   * @see #setDefaultBounds(com.luciad.shape.ILcdBounds)
   */
  public ILcdBounds getDefaultBounds() {
    return referenceBuilder.getDefaultBounds();
  }

  /**
   * Sets whether the NITF decoder is allowed to try orthographic referencing.
   * Use false, for example, if the software displaying the data doesn't support
   * orthographic raster models.
   *
   * @param aAllowOrthographicReferencing <code>true</code> if the NITF decoder is
   *                                      allowed to try orthographic referencing, <code>false</code> otherwise.
   */
  public void setAllowOrthographicReferencing(boolean aAllowOrthographicReferencing) {
    referenceBuilder.setAllowOrthographicReferencing(aAllowOrthographicReferencing);
  }

  /**
   * Indicates whether the NITF decoder is allowed to try orthographic referencing.
   * @return <code>true</code> if the NITF decoder is allowed to try orthographic referencing,
   * <code>false</code> otherwise.
   */
  public boolean isAllowOrthographicReferencing() {
    return referenceBuilder.isAllowOrthographicReferencing();
  }

  /**
   * Sets the maximum residual tiepoint error during tie point computation.
   * When specifying 0, the decoder will use the fastest model
   * that is exact in the corner points.
   * When specifying a non-zero value for this parameter,
   * models of increasing accuracy and complexity will be
   * used until the residuals of the tie points fall below
   * the requested threshold. If not even the most complex
   * model fits, decoding will fail.
   *
   * @param aMaximumResidualTiePointError a maximum error in the (x,y)-coordinates
   */
  public void setMaximumResidualTiePointError( double aMaximumResidualTiePointError ) {
    referenceBuilder.setMaximumResidualTiePointError( aMaximumResidualTiePointError );
  }

  /**
   * Returns the maximum residual tiepoint error during tie point computation.
   *
   * @see #setMaximumResidualTiePointError(double)
   */
  public double getMaximumResidualTiePointError() {
    return referenceBuilder.getMaximumResidualTiePointError();
  }

  /**
   * Sets the raster referencer to calculate raster references from tie points.
   * If none is set, a default referencer is created when computing image bounds.
   *
   * @param aRasterReferencer the raster referencer to calculate raster references from tie points
   */
  public void setRasterReferencer( ILcdRasterReferencer aRasterReferencer ) {
    referenceBuilder.setRasterReferencer( aRasterReferencer );
  }

  /**
   * Returns the raster referencer to calculate raster references from tie points.
   *
   * @see #setRasterReferencer(com.luciad.format.raster.reference.ILcdRasterReferencer)
   */
  public ILcdRasterReferencer getRasterReferencer() {
    return referenceBuilder.getRasterReferencer();
  }

  /**
   * Sets whether the NITF decoder should try to decode graphics (CGM), symbols (CGM)
   * and text components.
   *
   * @param aIgnoreGraphics <code>true</code> if the NITF decoder should ignore graphics, symbols
   *                        and text components, <code>false</code> otherwise.
   */
  public void setIgnoreGraphics( boolean aIgnoreGraphics ) {
    fIgnoreGraphics = aIgnoreGraphics;
  }

  /**
   * Indicates whether the NITF decoder should try to decode
   * graphics (CGM), symbols(CGM) and text components.
   *
   * @return <code>true</code> if the NITF decoder should ignore graphics,
   * symbols and text components, <code>false</code> otherwise.
   */
  public boolean isIgnoreGraphics() {
    return fIgnoreGraphics;
  }

  /**
   * Sets whether the NITF decoder should separate graphics (CGM), symbols (CGM)
   * and text components from the image segments.
   *
   * @param aSeparateGraphics <code>true</code> if the NITF decoder should separate graphics
   *                          from image segments, <code>false</code> otherwise.
   */
  public void setSeparateGraphics( boolean aSeparateGraphics ) {
    fSeparateGraphics = aSeparateGraphics;
  }

  /**
   * Indicates whether the NITF decoder should separate graphics,
   * metadata and text segments from image segments.
   *
   * @return <code>true</code> if the NITF decoder should separate graphics
   * and text segments from image segments, <code>false</code> otherwise.
   */
  public boolean isSeparateGraphics() {
    return fSeparateGraphics;
  }

  public String getDefaultExtension() {
    return "ntf";
  }

  public String getDisplayName() {
    return "ntf";
  }

  /**
   * Returns whether the NITF decoder should decode multi level images or not.
   * @return {@code true} if multi level images are decoded, otherwise {@code false}.
   * @see #setDecodeMultilevelRasters(boolean)
   */
  public boolean isDecodeMultilevelRasters() {
    return fDecodeMultilevelRasters;
  }

  /**
   * Sets whether the NITF decoder should decode multi-level images.
   *
   * @param aDecodeMultilevelRasters <code>true</code> if multi-level images are decoded,
   *                                 otherwise <code>false</code>.
   */
  public void setDecodeMultilevelRasters(boolean aDecodeMultilevelRasters) {
    fDecodeMultilevelRasters = aDecodeMultilevelRasters;
  }

  /**
   * Tells the TLcdNITFModelDecoder to only be able to decode sources that explicitly support
   * image formats. This is done because the TLcdNITFModelDecoder supports a lot of different
   * image formats.
   *
   * @param aSourceName the name of the source to decode.
   * @return <code>true</code> if this TLcdNITFModelDecoder can decode the source name as its
   * file extension is one of the supported file extensions, <code>false</code> otherwise.
   */
  public boolean canDecodeSource( String aSourceName ) {
    // When the decoder is disabled, no source name is ever accepted, including the plain .ntf,
    // .nsf and .nsif names.
    if ( !canDecodeEnabled ) {
      return false;
    }

    // Accept NITF files
    if ( TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + NITF_EXTENSION ) ||
         TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + NSIF_EXTENSION ) ||
         TLcdStringUtil.endsWithIgnoreCase( aSourceName, "." + NSF_EXTENSION ) ) {
      return true;
    }

    int length = aSourceName.length();
    // The name must end in a dot followed by exactly three characters, so "x.jr" or "x.jr12" are
    // rejected here. This check also guarantees that the charAt and substring calls below are in
    // range.
    if ( length < 4 || aSourceName.charAt( length - 4 ) != '.' ) {
      return false;
    }

    // Accept a number of extensions used by NITF
    String extension = aSourceName.substring( length - 3, length - 1 ).toLowerCase();
    if ( !(
        // Graphics
        extension.equals( "gn" ) ||

        // JPEG File Interchange Format
        extension.equals( "jn" ) ||

        // Output files
        extension.equals( "on" ) ||

        // Raw unformatted text
        extension.equals( "tp" ) ||

        // Legends
        extension.equals( "lf" ) ||

        // Elevation Data files CADRG
        extension.equals( "jg" ) ||

        // Additional Vector Data files (ARC Digitized Raster Graphics [ADRG])
        extension.equals( "ja" ) ||

        // Raster Data (CADRG/ADRG)
        extension.equals( "jr" ) ||

        // Receiver-generated library
        extension.equals( "tf" ) ||

        // Annotation Data
        extension.equals( "at" ) ||

        // Feature and Cartographic data
        extension.equals( "tc" ) ||

        // Additional Vector Data
        extension.equals( "tl" ) ||

        // Wind / Heavy Weather Data-horizontal
        extension.equals( "ha" ) ||

        // Cloud Data-horizontal
        extension.equals( "co" ) ||

        // Aeronautical Data
        extension.equals( "oa" ) ||

        //Graphic Markups (CGM)
        extension.equals( "cg" ) ||

        //Compressed Graphics (CGM)
        extension.equals( "cm" ) ||

        // Video Mapping Files (MIL-V-89041)
        extension.equals( "mm" ) ||


        // Registered extensions for NATO STANAG 7099 / DIGEST-compliant (BIIF = tiled images)
        extension.equals( "i1" ) || // Imagery Level 1--compressed subsampled imagery
        extension.equals( "i2" ) || // Imagery Level 2--compressed 1:3 imagery
        extension.equals( "i3" ) || // Imagery Level 3--compressed full resolution imagery
        extension.equals( "i4" ) || // Imagery Level 4--compressed multi-frame imagery
        extension.equals( "i5" ) || // Imagery Level 5--bi-level imagery such as black/white
        extension.equals( "iv" ) || // Airborne SAR data--compatible with NATO STANAG 7023

        // Registered extensions for NATO STANAG 7099 / DIGEST-compliant (NSIF = non-tiled images)
        extension.equals( "d1" ) || // digitized graphics, such as maps and unformatted text
        extension.equals( "d2" )	// vector data
        )
        ) {
      return false;
    }

    // Check the UTM zone character
    char zone_char = aSourceName.charAt( length - 1 );
    // The last character must be 1 to 9, or a letter A to J other than I, in either case. For
    // example, "map.ja1" and "map.JAb" are accepted, while "map.ja0" and "map.jai" are not.
    return (zone_char >= '1' && zone_char <= '9') || (zone_char >= 'A' && zone_char <= 'J' && zone_char != 'I') || (zone_char >= 'a' && zone_char <= 'j' && zone_char != 'i');
  }

  /**
   * Reads the NITF model and returns it.
   *
   * @param aSourceName the name of the source to decode.
   * @return the NITF model
   * @throws IOException thrown if file-input (or other IO) problems have occurred.
   */
  public ILcdModel decode( String aSourceName ) throws IOException {

    TLinDecoderPerformanceLogger performance_logger = new TLinDecoderPerformanceLogger( this );

    fFileName = aSourceName;
    try {

      try ( NitfDataInputStream input = new NitfDataInputStream( new BufferedInputStream( fInputStreamFactory.createInputStream( aSourceName ) ) ) ) {
        fHeader = new NitfFile( input );
      }

      // The referencer holds per-file state such as corner points, the raster reference and
      // TRE-derived data. It must be reset before the TREs of this file are decoded.
      referenceBuilder.reset();

      // Create the model
      TLcdNITFModelDescriptor modelDescriptor = new TLcdNITFModelDescriptor( aSourceName, fHeader.header );

      TLcd2DBoundsIndexedModel model;
      // A tree node model is only needed when graphics are both decoded and kept separate, and the
      // file is NITF 2.1 with at least one graphic segment. In every other case graphics, if any,
      // go into the same flat model as the images.
      if ( fIgnoreGraphics || !fSeparateGraphics || !hasExtendedHeader() ) {
        model = new TLcd2DBoundsIndexedModel();
      } else {
        model = new TLcd2DBoundsIndexedModelTreeNode();
      }
      model.setModelDescriptor( modelDescriptor );
      // This starts as the default reference. Each image segment later overwrites it with the
      // reference resolved for that segment.
      model.setModelReference( referenceBuilder.getDefaultModelReference() );

      // Read TREs for common header
      decodeTREs( fHeader.header.userDefinedTres );
      decodeTREs( fHeader.header.extendedTres );

      // Parse segments
      decodeSegments( fHeader.segments, model );

      return performance_logger.finish( model );
    } finally {
      // The file name and header only live for the duration of one decode call and are cleared
      // even when decoding throws. Because they are instance fields, one decoder instance must not
      // run two decode calls at the same time.
      fFileName = null;
      fHeader = null;
    }
  }

  private boolean hasExtendedHeader() {
    return fHeader != null && fHeader.fVersion == 21 && ( (FileHeaderAlt) fHeader.header ).graphicSegments.length > 0;
  }

  private void decodeTREs( TaggedRecord[] aTREs ) throws IOException {
    for ( TaggedRecord tre : aTREs ) {
      boolean found_decoder = false;
      for ( ExtensionDecoder nitfTREDecoder : treDecoders ) {
        if ( nitfTREDecoder.accepts( tre ) ) {
          found_decoder = true;
          // Only the first decoder that accepts a record is used, so the order of treDecoders
          // decides which one wins if several accept the same tag. Records that no decoder accepts
          // are only logged.
          nitfTREDecoder.decode( tre, referenceBuilder );
          break;
        }
      }
      if ( !found_decoder ) {
        sLogger.debug( "No TRE decoder for record with tag [" + tre.tag + "]" );
      }
    }
  }

  /**
   * Parses the segments and adds their decoded content to an ILcdModel.
   */
  private void decodeSegments( List<NitfElement> aSegments, ILcdModel aModel ) throws IOException {
    for ( NitfElement segment : aSegments ) {
      try {
        // Segment TREs are decoded before the segment itself because they can change the
        // referencing used by that same segment.
        decodeTREs( segment.userDefinedTres );
        decodeTREs( segment.extendedTres );

        if ( segment instanceof ImageSubheader ) {
          decodeImageSegment( (ImageSubheader) segment, aModel );
        } else if ( segment instanceof ReservedGraphicSegment ) {
          if ( !fIgnoreGraphics ) {
            decodeGraphicSegment( (ReservedGraphicSegment) segment, aModel );
          }
        } else if ( segment instanceof GraphicSegment ) {
          if ( !fIgnoreGraphics ) {
            decodeSymbolSegment( (GraphicSegment) segment, aModel );
          }
        } else if ( segment instanceof Segment ) {
          if ( !fIgnoreGraphics ) {
            decodeTextSegment( (Segment) segment, aModel );
          }
        } else if ( segment instanceof DataExtensionSegment || segment instanceof ReservedExtensionSegment ) {
          // Recognized, but unimplemented segment type
          // No warning necessary
          sLogger.debug( String.format( "Ignoring NITF segment of type [%s] at offset 0x%x", segment.segmentType, segment.getOffset() ) );
        } else {
          sLogger.warn( String.format( "Unsupported NITF segment type [%s] at offset 0x%x", segment.segmentType, segment.getOffset() ) );
        }
      } catch ( IOException e ) {
        sLogger.warn( String.format( "Failed to decode NITF segment of type [%s] at offset 0x%x (%s)", segment.segmentType, segment.getOffset(), e.getMessage() ) );
      }
    }
  }

  private void decodeImageSegment( ImageSubheader aImageSegment, ILcdModel aModel ) throws IOException {
    // The model reference must be resolved before computeImageBounds, which converts corner points
    // into that reference.
    referenceBuilder.resolveModelReference( aImageSegment.columns, aImageSegment.rows, aImageSegment.coordinateSystem, aImageSegment.geographicLocation, fFileName );

    // When graphics are merged into the image model, they share its reference, so the referencer
    // is switched to a geodetic or grid reference that CGM coordinates can also use.
    if ( !fIgnoreGraphics && !fSeparateGraphics && hasExtendedHeader() ) {
      referenceBuilder.useGeodeticGridReference();
    }

    ILcdBounds bounds = referenceBuilder.computeImageBounds( aImageSegment.attachmentLevel, aImageSegment.columns, aImageSegment.rows, aImageSegment.locationRow, aImageSegment.locationColumn, aImageSegment.geographicLocation, aImageSegment.coordinateSystem );

    // Decode the image block mask
    int[][] block_offsets = null;
    if ( aImageSegment.dataMask != null ) {
      block_offsets = aImageSegment.dataMask.blockMasks;
    }

    Object raster = decodeImage( aImageSegment.getImageDataOffset(), aImageSegment.imageDataLength, new NitfImageDescriptor( aImageSegment, bounds ) );
    ( (TLcd2DBoundsIndexedModel) aModel ).setModelReference( referenceBuilder.getModelReference() );
    aModel.addElement( raster, ILcdModel.NO_EVENT );
  }

  private void decodeSymbolSegment( GraphicSegment aSymbolSegment, ILcdModel aModel ) throws IOException {
    try ( NitfDataInputStream inputStream = aSymbolSegment.openReader( fInputStreamFactory, fFileName ) ) {
      referenceBuilder.createCgmModelDecoder( aSymbolSegment.widthB, aSymbolSegment.widthA ).decodeElements( inputStream.getDataInputStream(), aModel );
    }
  }

  private void decodeGraphicSegment( ReservedGraphicSegment aGraphicSegment, ILcdModel aModel ) throws IOException {
    TLcdCGMModelDecoder cgmDecoder = referenceBuilder.createCgmModelDecoder( aGraphicSegment.widthB, aGraphicSegment.widthA );
    ILcdModel targetModel = aModel;
    // With separate graphics, each graphic segment gets its own child model in the tree node. This
    // cast relies on decode having created a tree node when fSeparateGraphics is set.
    if ( fSeparateGraphics ) {
      String sourceName = aModel.getModelDescriptor().getSourceName();
      TLcd2DBoundsIndexedModel cgmModel = new TLcd2DBoundsIndexedModel();
      cgmModel.setModelReference( referenceBuilder.getModelReference() );
      cgmModel.setModelDescriptor( new TLcdCGMModelDescriptor( sourceName, sourceName, cgmDecoder.getDisplayName() ) );
      ( (ILcdModelTreeNode) aModel ).addModel( cgmModel );
      targetModel = cgmModel;
    }
    try ( NitfDataInputStream inputStream = aGraphicSegment.openReader( fInputStreamFactory, fFileName ) ) {
      cgmDecoder.decodeElements( inputStream.getDataInputStream(), targetModel );
    }
  }

  private void decodeTextSegment( Segment aTextSegment, ILcdModel aModel ) throws IOException {
    TLcdNITFTextSegment textSegment = new TLcdNITFTextSegment( aTextSegment );
    try ( NitfDataInputStream inputStream = aTextSegment.openReader( fInputStreamFactory, fFileName ) ) {
      // Lengths below Integer.MAX_VALUE are read in one piece. Larger ones are read in chunks, and
      // only the first chunk is stored as the text.
      if ( aTextSegment.getDataLength() < Integer.MAX_VALUE ) {
        String textValue = inputStream.readString( (int) aTextSegment.getDataLength() );
        textSegment.setText( textValue );
      } else {
        List<String> chunks = readTextChunks( inputStream, aTextSegment.getDataLength() );
        textSegment.setText( chunks.get( 0 ) );
      }
    }
    ( (TLcdNITFModelDescriptor) aModel.getModelDescriptor() ).addTextSegment( textSegment );
  }

  private static List<String> readTextChunks( NitfDataInputStream aInput, long count ) throws IOException {
    // Each read is limited to Integer.MAX_VALUE bytes because readString takes an int. For
    // example, a count of 3,000,000,000 is read as 2,147,483,647 bytes and then 852,516,353 bytes.
    int numberOfBytesToBeParsedAtOnce = count >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) count;
    long totalNumberOfBytesParsed = 0;

    List<String> textChunks = new ArrayList<String>();
    while ( totalNumberOfBytesParsed < count ) {
      totalNumberOfBytesParsed += numberOfBytesToBeParsedAtOnce;
      String chunk = aInput.readString( numberOfBytesToBeParsedAtOnce );
      textChunks.add( chunk );

      long remaining = count - totalNumberOfBytesParsed;
      numberOfBytesToBeParsedAtOnce = remaining >= Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) remaining;
    }

    return textChunks;
  }

  /**
   * Decodes the image data of an image segment according to its compression.
   */
  private Object decodeImage( long aOffset, long aCADRGOffset, NitfImageDescriptor aNITFImageDescriptor ) throws IOException {
    switch ( aNITFImageDescriptor.imageCompression ) {
    case UNCOMPRESSED:
      return decodeUncompressedImage( aOffset, aNITFImageDescriptor );
    case JPEG:
      return decodeJPEGImage( aOffset, aNITFImageDescriptor );
    case VECTOR_QUANTIZED:
      return decodeCADRGImage( aCADRGOffset, aNITFImageDescriptor );
    case JPEG2000:
      return decodeJPEG2000Image( aOffset, aNITFImageDescriptor );
    default:
      throw new IOException( "Unsupported image compression [" + aNITFImageDescriptor.imageCompression + "]" );
    }
  }

  private Object decodeUncompressedImage( long aOffset, NitfImageDescriptor aNITFImageDescriptor ) throws IOException {
    // An index of -1 means that no transparent color index is forced.
    int forcedTransparentColorIndex = aNITFImageDescriptor.noDataValue != null ? aNITFImageDescriptor.noDataValue.intValue() : -1;
    TLcdNITFUncompressedImageDecoder uncompressedImageDecoder = new TLcdNITFUncompressedImageDecoder( fFileName, aOffset, aNITFImageDescriptor );
    uncompressedImageDecoder.setInputStreamFactory( fInputStreamFactory );
    ILcdRaster raster = new TLcdSingleTileRaster(
        aNITFImageDescriptor.fImageBounds,
        new TLcdBufferedTile( fFileName, (int) aOffset, aNITFImageDescriptor.fWidth, aNITFImageDescriptor.fHeight, aNITFImageDescriptor.blockWidth, aNITFImageDescriptor.blockHeight, uncompressedImageDecoder, fBuffer, aNITFImageDescriptor.getBytesPerPixel(), forcedTransparentColorIndex, null ),
        forcedTransparentColorIndex,
        aNITFImageDescriptor.colorModel
    );
    ALcdBasicImage basicImage = TLcdImageBuilder.newBuilder()
                                                .image( new NITFRenderedImage( fFileName, uncompressedImageDecoder.createImageTileDecoder() ), false )
                                                .semantics( aNITFImageDescriptor.getSemantics() )
                                                .bounds( aNITFImageDescriptor.fImageBounds )
                                                .imageReference( referenceBuilder.getModelReference() )
                                                .buildBasicImage();
    return TLinImageAdapterBuilder.newBuilder( referenceBuilder.getModelReference() ).image( basicImage ).raster( raster ).build();
  }

  private ILcdRaster decodeCADRGImage( long aOffset, NitfImageDescriptor aNITFImageDescriptor ) throws IOException {
    ALcdTileDecoder cadrgImageDecoder = new TLcdCADRGImageDecoder();
    cadrgImageDecoder.setInputStreamFactory( fInputStreamFactory );
    return new TLcdSingleTileRaster(
        aNITFImageDescriptor.fImageBounds,
        new TLcdBufferedTile( fFileName, (int) aOffset, aNITFImageDescriptor.blockWidth, aNITFImageDescriptor.blockHeight, cadrgImageDecoder, fBuffer, aNITFImageDescriptor.getBytesPerPixel(), 216 ),
        216, null
    );
  }

  private Object decodeJPEGImage( long aOffset, NitfImageDescriptor aNITFImageDescriptor ) throws IOException {
    if ( aNITFImageDescriptor.colorModel != null && aNITFImageDescriptor.colorModel.getColorSpace().equals( ColorSpace.getInstance( ColorSpace.CS_PYCC ) ) ) {
      sLogger.info( "YCC color spaces are not properly supported by the JPEG decoder, display may be inaccurate" );
    }

    int forcedTransparentColorIndex = aNITFImageDescriptor.noDataValue != null ? aNITFImageDescriptor.noDataValue.intValue() : -1;
    try ( InputStream inputStream = fInputStreamFactory.createInputStream( fFileName ) ) {
      long offset;
      // Skips to the segment's data offset; a stream that ends before it throws an EOFException.
      TLcdInputStreamUtil.skipAll( inputStream, aOffset );

      ILcdRaster jpegRaster;
      // A single block is decoded right away from the positioned stream. Multiple blocks are
      // decoded lazily per tile.
      if ( aNITFImageDescriptor.blocksPerColumn == 1 && aNITFImageDescriptor.blocksPerRow == 1 ) {
        RenderedImage jpegImage = TLinNITFJPEGImageDecoder.readJPEGFromStream( inputStream );
        TLcdRenderedImageTile jpegTile = new TLcdRenderedImageTile( jpegImage );
        jpegTile.setForcedTransparentColorIndex( forcedTransparentColorIndex );
        jpegRaster = new TLcdSingleTileRaster( aNITFImageDescriptor.fImageBounds, jpegTile, forcedTransparentColorIndex, null );
      } else {
        // The block offsets are relative to the start of the image data, because blockDecoder was
        // created with aOffset as its base.
        offset = 0;
        TLinNITFJPEGImageDecoder blockDecoder = new TLinNITFJPEGImageDecoder( fInputStreamFactory, aOffset );
        DataInputStream in = new DataInputStream( inputStream );
        ILcdTile[][] tiles = new ILcdTile[aNITFImageDescriptor.blocksPerColumn][aNITFImageDescriptor.blocksPerRow];
        for ( int row = 0; row < aNITFImageDescriptor.blocksPerColumn; row++ ) {
          for ( int col = 0; col < aNITFImageDescriptor.blocksPerRow; col++ ) {
            tiles[row][col] = new TLcdBufferedTile( fFileName, (int) offset, aNITFImageDescriptor.blockWidth, aNITFImageDescriptor.blockHeight, aNITFImageDescriptor.blockWidth, aNITFImageDescriptor.blockHeight, blockDecoder, fBuffer, 32, forcedTransparentColorIndex, null );
            // Each tile's offset is found by skipping one complete JPEG stream. Blocks must
            // therefore be stored contiguously, in row-major order.
            offset += TLcdJIFParser.skipJIF( in );
          }
        }

        jpegRaster = new TLcdRaster( aNITFImageDescriptor.fImageBounds, aNITFImageDescriptor.getTileWidth(), aNITFImageDescriptor.getTileHeight(), tiles, aNITFImageDescriptor.getPixelDensity(), forcedTransparentColorIndex, null );
      }

      return TLinImageAdapterBuilder.newBuilder( referenceBuilder.getModelReference() ).raster( jpegRaster ).build();
    }
  }


  private Object decodeJPEG2000Image( long aOffset, NitfImageDescriptor aNITFImageDescriptor ) throws IOException {
    // Signed integer pixels are rejected before any JPEG2000 resources are opened.
    if ( aNITFImageDescriptor.pixelValueType.equals( NitfImageDescriptor.PixelValueType.SIGNED_INTEGER ) ) {
      throw new IOException( "Signed integer data is currently not supported by JPEG2000" );
    }

    // The JPEG2000 reader opens the file by path, so class path resources are resolved to a
    // canonical file path first.
    String j2kFileName = new File( TLinIOUtil.getFileFromClassPath( fFileName ) ).getCanonicalPath();

    TLinJPEG2000Image j2kImage = new TLinJPEG2000Image( j2kFileName, aOffset );
    ILcdTileDecoder tileDecoder = new TLcdCloseableJPEG2000ImageDecoder( j2kImage );

    // When multilevel decoding is off, a count of 1 makes j2kLevel 0, so only the full resolution
    // is used.
    int levelCount = fDecodeMultilevelRasters ? j2kImage.getLevelCount() : 1;
    ILcdRaster[] rasters = new ILcdRaster[levelCount];
    // Three components are padded to four bytes per sample for an ARGB-style layout. For example,
    // 1-byte components with 3 components give 4 bytes per pixel, while 1 or 2 components keep
    // their own count.
    int numBytesPerFullTileElevation = j2kImage.getColorComponentSize() * ( j2kImage.getComponentCount() == 3 ? 4 : j2kImage.getComponentCount() );
    int forcedTransparentColorIndex = aNITFImageDescriptor.noDataValue != null ? aNITFImageDescriptor.noDataValue.intValue() : -1;

    List<ALcdBandSemantics> bandSemantics = aNITFImageDescriptor.getSemantics();
    ColorModel colorModel = j2kImage.getColorModel();
    // An explicit palette band in the NITF metadata overrides the JPEG2000 color model. If neither
    // source yields a model, the descriptor's color model is used, and then default RGB.
    if ( colorModel == null ||
         ( ( bandSemantics.size() == 1 && bandSemantics.get( 0 ) instanceof ALcdBandColorSemantics ) && ( (ALcdBandColorSemantics) bandSemantics.get( 0 ) ).getType() == ALcdBandColorSemantics.Type.PALETTE_INDEX ) ) {
      colorModel = TLinImageSemanticsUtil.getColorModelOrNull( bandSemantics );
      if ( colorModel == null ) {
        colorModel = aNITFImageDescriptor.colorModel != null ? aNITFImageDescriptor.colorModel : ColorModel.getRGBdefault();
      }
    }
    TLcdImageBuilder imageBuilder = TLcdImageBuilder.newBuilder()
                                                    .bounds( aNITFImageDescriptor.fImageBounds )
                                                    .imageReference( referenceBuilder.getModelReference() )
                                                    .semantics( bandSemantics )
                                                    .levelRelationship( ELcdLevelRelationship.OVERVIEW );

    for ( int level = 0; level < rasters.length; level++ ) {
      // Raster level 0 is the coarsest, so the JPEG2000 levels are walked in reverse. With 3
      // levels, raster level 0 uses JPEG2000 level 2 and raster level 2 uses JPEG2000 level 0.
      int j2kLevel = rasters.length - 1 - level;

      int j2kImageWidth = j2kImage.getWidth( j2kLevel );
      int j2kImageHeight = j2kImage.getHeight( j2kLevel );
      int tileFullWidth = TLinRasterUtil.getIdealSubTileSize( j2kImage.getTileWidth( j2kLevel ), j2kImageWidth, subTileMinSize, subTileMaxSize );
      int tileFullHeight = TLinRasterUtil.getIdealSubTileSize( j2kImage.getTileHeight( j2kLevel ), j2kImageHeight, subTileMinSize, subTileMaxSize );

      // A full sub-tile must fit in the shared buffer. For example, 512 by 512 pixels at 4 bytes
      // per pixel need 1,048,576 bytes.
      if ( tileFullWidth * tileFullHeight * numBytesPerFullTileElevation > fBuffer.getSize() ) {
        throw new IOException( "Memory buffer not large enough to decode image" );
      }

      TLcdJPEG2000RenderedImageTileDecoder riDecoder = new TLcdJPEG2000RenderedImageTileDecoder( j2kImage, j2kFileName, j2kLevel, tileFullWidth, tileFullHeight );
      TLinDecodedRenderedImage image = new TLinDecodedRenderedImage( riDecoder );

      // When the codestream disagrees with the NITF band semantics, the semantics decoded from the
      // codestream are used instead, so the image stays consistent with its data.
      if ( !TLinAWTImage.compatibleSemantics( bandSemantics, image ) ) {
        sLogger.warn( "JPEG2000 band semantics for level " + level + " are incompatible with NITF metadata" );
        imageBuilder.semantics( riDecoder.getSemantics() );
      }

      imageBuilder.image( image, false );

      rasters[level] = new TLcdSingleTileRaster(
          aNITFImageDescriptor.fImageBounds, new TLcdBufferedTile(
              j2kFileName, j2kLevel, j2kImageWidth, j2kImageHeight, tileFullWidth, tileFullHeight, tileDecoder, fBuffer, numBytesPerFullTileElevation, 0, colorModel
          ), forcedTransparentColorIndex, colorModel
      );
    }

    // The JPEG2000 image is shared by all levels and is closed only when the whole multilevel
    // raster is disposed. A failure while closing is ignored so that dispose always completes.
    TLcdMultilevelRaster raster = new TLcdMultilevelRaster( aNITFImageDescriptor.fImageBounds, rasters ) {
      @Override
      public void dispose() {
        super.dispose();
        try {
          j2kImage.close();
        } catch ( IOException e ) {
          // Ignore
        }
      }
    };

    return TLinImageAdapterBuilder.newBuilder( referenceBuilder.getModelReference() ).image( imageBuilder.buildMultilevelImage() ).multiLevelRaster( raster ).build();
  }

  /**
   * Creates a ILcdModelReference for a string representing
   * the coordinate system format and coordinate location,
   * the "icords" and "igeolo" fields as specified in the NITF specification.
   * Can be overridden to provide an alternative decoding mechanism.
   *
   * @param aCoordinateSystem  the contents of the ICORDS field.
   *                           The value may be empty.
   * @param aGeographicLocation the contents of the IGEOLO field.
   * @param aDefaultModelReference the default model reference specified by
   *                           the user. Returned when no coordinate system
   *                           is specified.
   */
  protected ILcdModelReference decodeModelReference( String aCoordinateSystem, String aGeographicLocation, ILcdModelReference aDefaultModelReference ) throws IOException {
    // Only decode when a coordinate system is present; for NITF 2.0, 'N' means none
    if ( aCoordinateSystem.length() == 0 || ( fHeader.fVersion == 20 && aCoordinateSystem.charAt( 0 ) == 'N' ) ) {
      if ( aDefaultModelReference != null ) {
        return aDefaultModelReference;
      } else {
        throw new IOException( "NITF model reference not specified" );
      }
    }

    char c = aCoordinateSystem.charAt( 0 );
    switch ( c ) {
    case 'N':
    case 'S':
    case 'U': {
      // This is a UTM or UPS-grid.
      int zone_id;
      if ( aGeographicLocation.length() >= 2 ) {
        // The UTM or UPS zone is read from the first two characters of IGEOLO. Non-numeric
        // characters there throw a NumberFormatException rather than an IOException.
        zone_id = Integer.valueOf( aGeographicLocation.substring( 0, 2 ) );
      } else {
        zone_id = 0;
      }
      // Only 'S' means southern. 'N' and 'U' both yield the northern hemisphere here.
      boolean northernHemisphere = c != 'S';

      // Zone 61 selects UPS and zones 1 to 60 select UTM. Any other value, including 0 from a too
      // short IGEOLO, is rejected.
      if ( zone_id == 61 ) {
        // Check for the UPS grid.
        return new TLcdUPSGrid( northernHemisphere );
      } else if ( zone_id >= 1 && zone_id <= 60 ) {
        // This is a valid UTM grid.
        return new TLcdUTMGrid( zone_id, northernHemisphere );
      } else {
        throw new IOException( "Invalid UTM zone number: " + zone_id + " [icords: '" + aCoordinateSystem + "', igeolo: '" + aGeographicLocation + "']" );
      }
    }
    case 'C':
    case 'D':
    case 'G':
      // Geographic with the default geodetic reference.
      return new TLcdGeodeticReference( new TLcdGeodeticDatum() );
    default:
      throw new IOException( "Unsupported coordinate system [icords: '" + aCoordinateSystem + "', igeolo: '" + aGeographicLocation + "']" );
    }
  }

  /**
   * Computes the bounds for an image given the coordinate system format and
   * coordinate location ("icord" and "igeolo" fields as specified in the NITF
   * specification).  Can be overridden to provide an alternative decoding mechanism.
   *
   * @param aCoordinateSystem  the contents of the ICORDS field.
   * @param aGeographicLocation the contents of the IGEOLO field.
   * @param aImageWidth        the width of the image
   * @param aImageHeight       the height of the image
   * @param aModelReference    the model reference for the image
   */
  protected ILcdBounds decodeImageBounds( String aCoordinateSystem, String aGeographicLocation, int aImageWidth, int aImageHeight, ILcdModelReference aModelReference ) throws IOException {
    // A raster reference already computed for this file, for instance from an RPC00B or SENSRB
    // TRE, takes precedence over the IGEOLO corner coordinates.
    if ( referenceBuilder.rasterReference != null ) {
      return referenceBuilder.rasterReference.getBounds();
    }

    try {

      // These are always corner points of the image.
      ILcdPoint[] xy_coordinates = {new TLcdXYPoint( 0, 0 ), new TLcdXYPoint( aImageWidth, 0 ), new TLcdXYPoint( aImageWidth, aImageHeight ), new TLcdXYPoint( 0, aImageHeight )};
      // These are the corresponding points of the model.
      ILcdPoint[] model_coordinates = computeTiePoints( aCoordinateSystem, aGeographicLocation, aModelReference );

      if ( aModelReference instanceof ILcdGeodeticReference ) {
        TLcdXYBounds xy_bounds = new TLcdXYBounds();
        xy_bounds.setToIncludePoint2D( model_coordinates[0] );
        xy_bounds.setToIncludePoint2D( model_coordinates[1] );
        xy_bounds.setToIncludePoint2D( model_coordinates[2] );
        xy_bounds.setToIncludePoint2D( model_coordinates[3] );

        TLcdLonLatBounds ll_bounds = new TLcdLonLatBounds();
        ll_bounds.setToIncludePoint2D( model_coordinates[0] );
        ll_bounds.setToIncludePoint2D( model_coordinates[1] );
        ll_bounds.setToIncludePoint2D( model_coordinates[2] );
        ll_bounds.setToIncludePoint2D( model_coordinates[3] );

        // If the lon/lat bounds, which wrap around the date line, are clearly narrower than plain
        // XY bounds, the corners straddle the date line. For example, corners at 179 and -179 give
        // an XY width of 358 but a lon/lat width of 2. The 1% margin keeps rounding from
        // triggering this.
        if ( ll_bounds.getWidth() * 1.01 < xy_bounds.getWidth() ) {
          // Most probably a scene that crosses the date line, see if it needs to be moved to the [180,540] interval
          int[] num_compare_points = new int[4];
          for ( int i = 0; i < 4; i++ ) {
            for ( int j = 0; j < 4; j++ ) {
              if ( i == j ) {
                continue;
              }

              // This counts, for each corner, how many other corners have a larger longitude.
              if ( model_coordinates[j].getX() > model_coordinates[i].getX() ) {
                num_compare_points[i]++;
              }
            }
          }

          for ( int i = 0; i < 4; i++ ) {
            // Corners with more than one corner east of them lie on the western side of the date
            // line and are shifted by 360. For example, with longitudes 179, 179, -179, -179, each
            // -179 corner has two larger neighbours and becomes 181, giving a contiguous range
            // from 179 to 181.
            if ( num_compare_points[i] > 1 ) {
              model_coordinates[i] = new TLcdXYPoint( model_coordinates[i].getX() + 360.0, model_coordinates[i].getY() );
            }
          }
        }
      }

      ILcdRasterReferencer rasterReferencer = referenceBuilder.getRasterReferencer();
      if ( rasterReferencer == null ) {
        rasterReferencer = referenceBuilder.createRasterReferencer();
      }
      ILcdRasterReference rasterReference = rasterReferencer.createRasterReference( aImageWidth, aImageHeight, xy_coordinates, aModelReference, model_coordinates, null );
      // The referencer may return a different model reference than the one passed in, so the image
      // is registered with the returned one.
      referenceBuilder.setModelReference( rasterReference.getModelReference() );

      return rasterReference.getBounds();
    } catch ( IllegalArgumentException e ) {
      // Malformed IGEOLO text surfaces as an IllegalArgumentException from parsing or referencing.
      // It is rethrown as an IOException so that callers only need to handle IO failures.
      throw (IOException) new IOException( "Can't parse geographic location [" + aGeographicLocation + "]" ).initCause( e );
    }
  }

  // Compute model point of the corner points (either in lon-lat coordinates or grid)
  private ILcdPoint[] computeTiePoints( String aCoordinateSystem, String aGeographicLocation, ILcdModelReference aModelReference ) throws IOException {
    // These are the corresponding points of the model.
    ILcdPoint[] model_coordinates = referenceBuilder.cornerPoints != null ?
        referenceBuilder.cornerPoints :
        new TLcdNITFCoordinateParser().parse( aGeographicLocation, aModelReference, aCoordinateSystem.charAt( 0 ) );

    if ( aModelReference instanceof ILcdGridReference ) {
      // Convert the lon/lat corner points to grid coordinates
      model_coordinates = convertToGridPoints( model_coordinates, (ILcdGridReference) aModelReference );
    }
    return model_coordinates;
  }

  private ILcdPoint[] convertToGridPoints( ILcdPoint[] aLonLatPoints, ILcdGridReference aGridReference ) throws IOException {
    ILcdGeodeticDatum datum = aGridReference.getGeodeticDatum();
    // The transformation goes from lon/lat on the grid's own datum to the grid, so no datum shift
    // happens here.
    ILcdModelXYWorldTransformation transforming = new TLcdGeodetic2Grid( new TLcdGeodeticReference( datum ), (ILcdXYWorldReference) aGridReference );

    int number_of_corners = aLonLatPoints.length;
    ILcdPoint[] grid_coordinates = new ILcdPoint[number_of_corners];

    try {

      for ( int coordinate_index = 0; coordinate_index < number_of_corners; coordinate_index++ ) {
        ILcdPoint geodetic_coordinate = aLonLatPoints[coordinate_index];
        TLcdXYPoint grid_coordinate = new TLcdXYPoint();
        transforming.modelPoint2worldSFCT( geodetic_coordinate, grid_coordinate );
        grid_coordinates[coordinate_index] = grid_coordinate;
      }
    } catch ( TLcdOutOfBoundsException e ) {
      throw (IOException) new IOException( "Can't transform points for computing image bounds" ).initCause( e );
    }
    return grid_coordinates;
  }

  /**
   * Implementation of {@link TLinDecodedRenderedImage} using a Soft reference for
   * caching the raster that could potentially be GC'ed.
   */
  private static class NITFRenderedImage extends TLinDecodedRenderedImage {

    private TLinTileKey lastTileKey;
    private SoftReference<Raster> cachedTile;

    public NITFRenderedImage( String aSourceName, ALinRenderedImageTileDecoder aTileDecoder ) throws IOException {
      super( aTileDecoder );
    }

    @Override
    public Raster getTile( int aTileX, int aTileY ) {
      // The cache is checked and updated under the lock, but the tile is decoded outside it, so
      // concurrent misses may decode the same tile twice. Only the most recently decoded tile is
      // kept, and it is held softly so the garbage collector can reclaim it.
      synchronized ( this ) {
        if ( lastTileKey != null && lastTileKey.getTileX() == aTileX && lastTileKey.getTileY() == aTileY ) {
          Raster r = cachedTile.get();
          if ( r != null ) {
            return r;
          }
        }
      }
      // A cleared soft reference or a different tile key both fall through to a fresh decode here.
      Raster r = super.getTile( aTileX, aTileY );
      synchronized ( this ) {
        lastTileKey = new TLinTileKey( this, aTileX, aTileY );
        cachedTile = new SoftReference<Raster>( r );
      }
      return r;
    }
  }

  /**
   * The order of this array matters, because decodeTREs uses the first decoder that accepts a
   * record.
   */
  private final ExtensionDecoder[] treDecoders = new ExtensionDecoder[]{
      new BlockAExtensionDecoder(),
      new SensrbExtensionDecoder(),
      new Rpc00bExtensionDecoder(),
  };

  private ILcdBuffer fBuffer;
  private ILcdInputStreamFactory fInputStreamFactory = new TLcdInputStreamFactory();
  private final NITFReferencer referenceBuilder;
  /**
   * Off by default, so JPEG2000 images are decoded at full resolution only.
   */
  private boolean fDecodeMultilevelRasters = false;
  private boolean fIgnoreGraphics;
  private boolean fSeparateGraphics;
  //keep track of current file and header, for use during decoding
  private String fFileName;
  private NitfFile fHeader;
}
