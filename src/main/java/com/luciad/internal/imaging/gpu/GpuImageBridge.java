package com.luciad.internal.imaging.gpu;

import com.luciad.imaging.ALcdBandSemantics;
import com.luciad.internal.imaging.util.TLinAWTRasterRenderedImage;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.nio.Buffer;
import java.util.Arrays;
import java.util.List;

/**
 * Converts input images to GPU specific {@link GpuImage}s and vice versa.
 */
public interface GpuImageBridge {

  /**
   * Returns a {@link SampleModel} that describes the layout of the pixel
   * samples in a {@link GpuImage} that is created by this bridge.
   */
  public SampleModel getSampleModel();

  /**
   * Returns a {@link ColorModel} that describes how pixel values in a {@link
   * GpuImage} that is created by this bridge should be interpreted when
   * converting the pixel values to colors.
   */
  public ColorModel getColorModel();

  /**
   * Returns the {@link GpuImageType} for the GPU.
   */
  public GpuImageType getImageType();

  /**
   * Returns the {@link SampleModel} for this type of GPU image.
   */  
  public SampleModel getGpuSampleModel();

  /**
   * Returns the {@link ColorModel} for this type of GPU image.
   */  
  public ColorModel getGpuColorModel();

  /**
   * Returns the {@link GpuBandConversion} of this bridge.
   */
  public GpuBandConversion getBandConversion();

  /**
   * Returns a {@link Raster} for a certain area of the input {@code RenderedImage}.
   *
   * @param aRect the rectangle of interest
   *
   * @return the raster
   */
  public Raster toRaster( RenderedImage aRenderedImage, Rectangle aRect );

  /**
   * Creates a {@link GpuImage} from a certain area of an input {@code RenderedImage}.
   *
   * @param aRenderedImage the input {@code RenderedImage}
   * @param aRect          the rectangle of interest
   *
   * @return the resulting GPU image
   */
  public GpuImage toGpuImage( RenderedImage aRenderedImage, Rectangle aRect );

  /**
   * Transforms a {@link Raster} as obtained by {@link #toRaster} into a
   * {@link GpuImage} that can be used with the GPU.
   *
   * @param aRaster the input {@code Raster}
   */
  public GpuImage fromRaster( Raster aRaster );

  /**
   * Returns a {@code Raster} containing the contents of {@code aGpuImage}.
   * The method {@link #writeRaster(GpuImage,WritableRaster)} can be used
   * instead to write contents into an existing {@code WritableRaster}.
   *
   * @param aGpuImage the {@code GpuImage} for which to generate a
   *                  {@code Raster}
   */
  public Raster readRaster( GpuImage aGpuImage );

  /**
   * Returns a {@link TLinAWTRasterRenderedImage} for the contents of
   * {@code aGpuImage}.
   */
  public TLinAWTRasterRenderedImage toRenderedImage( GpuImage aGpuImage );

  /**
   * Returns a {@link BufferedImage} for the contents of {@code aGpuImage}.
   */
  public BufferedImage toBufferedImage( GpuImage aGpuImage );

  /**
   * Returns a {@code Raster} with a copy of the contents of {@code aGpuImage}.
   *
   * @param aGpuImage the {@code GpuImage} for which to generate a
   *                  {@code Raster}
   */
  public Raster copyRaster( GpuImage aGpuImage );

  /**
   * Returns a {@link TLinAWTRasterRenderedImage} with a copy of the contents
   * of {@code aGpuImage}.
   *
   * @param aGpuImage the {@code GpuImage} for which to generate the image
   */
  public TLinAWTRasterRenderedImage toRasterRenderedImage( GpuImage aGpuImage );

  /**
   * Returns a {@link BufferedImage} with a copy of the contents of
   * {@code aGpuImage}.
   *
   * @param aGpuImage the {@link GpuImage} for which to generate a
   *                  {@code BufferedImage}
   */
  public BufferedImage copyBufferedImage( GpuImage aGpuImage );

  /**
   * Writes the contents of a {@link GpuImage} into a given {@code WritableRaster}.
   *
   * @param aGPUImage the {@link GpuImage} to write
   * @param aRaster   the {@code WritableRaster} into which data must be
   *                  written
   */
  public void writeRaster( GpuImage aGPUImage, WritableRaster aRaster );


  /**
   * An enumerate for image data types on the GPU.
   */
  public enum GpuNumberType {

    /**
     * The first flag tells whether the type is signed, the second whether it is an integer type.
     */
    SIGNED_INTEGER( true, true ),
    UNSIGNED_INTEGER( false, true ),
    FLOATING_POINT( true, false );

    private final boolean fSigned;
    private final boolean integer;

    GpuNumberType( boolean aSigned, boolean aInteger ) {
      fSigned = aSigned;
      integer = aInteger;
    }

    /**
     * Returns whether or not image data with this type is signed.
     */
    public boolean isSigned() {
      return fSigned;
    }

    /**
     * Tells whether this is an integer or floating point type.
     */
    public boolean isInteger() {
      return integer;
    }

    /**
     * BYTE and USHORT are unsigned while SHORT and INT are signed, following
     * java.awt.image.DataBuffer; any other type code throws.
     */
    public static GpuNumberType fromDataBufferType( int aDataBufferType ) {
      switch ( aDataBufferType ) {
        case DataBuffer.TYPE_BYTE:
        case DataBuffer.TYPE_USHORT:
          return UNSIGNED_INTEGER;
        case DataBuffer.TYPE_SHORT:
        case DataBuffer.TYPE_INT:
          return SIGNED_INTEGER;
        case DataBuffer.TYPE_FLOAT:
        case DataBuffer.TYPE_DOUBLE:
          return FLOATING_POINT;
        default:
          throw new IllegalArgumentException( "No number type for " + aDataBufferType );
      }
    }

    /**
     * Returns the first DataBuffer type whose signedness class and bit size both match, for
     * example UNSIGNED_INTEGER with 16 bits gives TYPE_USHORT. No unsigned 32-bit or signed 8-bit
     * buffer type exists, so those combinations throw.
     */
    public static int toDataBufferType( GpuNumberType aBandType, int aBandSize ) {
      final int[] DATA_BUFFER_TYPES = {
              DataBuffer.TYPE_BYTE,
              DataBuffer.TYPE_USHORT,
              DataBuffer.TYPE_SHORT,
              DataBuffer.TYPE_INT,
              DataBuffer.TYPE_FLOAT,
              DataBuffer.TYPE_DOUBLE
      };
      // The table order decides which type wins when two entries match; with the current entries
      // no two share both class and size.
      for ( int dataBufferType : DATA_BUFFER_TYPES ) {
        if ( aBandType == GpuNumberType.fromDataBufferType( dataBufferType )
             && DataBuffer.getDataTypeSize( dataBufferType ) == aBandSize ) {
          return dataBufferType;
        }
      }
      throw new IllegalArgumentException( "No data buffer type for " + aBandType + " " + aBandSize + "bits" );
    }

    /**
     * Unlike toDataBufferType, this also accepts signed 8-bit and unsigned 32-bit bands.
     */
    public static ALcdBandSemantics.DataType toDataType( GpuNumberType aBandType, int aBandSize ) {
      switch ( aBandType ) {

        case UNSIGNED_INTEGER:
          switch ( aBandSize ) {
            case 8:
              return ALcdBandSemantics.DataType.UNSIGNED_BYTE;
            case 16:
              return ALcdBandSemantics.DataType.UNSIGNED_SHORT;
            case 32:
              return ALcdBandSemantics.DataType.UNSIGNED_INT;
          }
          // Unsupported sizes break out of the inner switch and reach the exception below.
          break;

        case SIGNED_INTEGER:
          switch ( aBandSize ) {
            case 8:
              return ALcdBandSemantics.DataType.SIGNED_BYTE;
            case 16:
              return ALcdBandSemantics.DataType.SIGNED_SHORT;
            case 32:
              return ALcdBandSemantics.DataType.SIGNED_INT;
          }
          break;

        case FLOATING_POINT:
          switch ( aBandSize ) {
            case 32:
              return ALcdBandSemantics.DataType.FLOAT;
            case 64:
              return ALcdBandSemantics.DataType.DOUBLE;
          }
          break;
      }
      throw new IllegalArgumentException( "No data type for " + aBandType + " " + aBandSize + " bits" );
    }
  }

  /**
   * Describes the band sizes and the band type of a {@link GpuImage}.
   */
  public class GpuImageType {

    private final int[] bandSizes;
    private final GpuNumberType bandType;
    private final int fPixelSize;

    /**
     * The pixel size is the sum of all band sizes, for example {8, 8, 8, 8} gives 32 bits. The
     * array is stored as given, not copied.
     */
    public GpuImageType( int[] aBandSizes, GpuNumberType aBandType ) {
      bandSizes = aBandSizes;
      bandType = aBandType;
      int pixelSize = 0;
      for ( int bandSize : bandSizes ) {
        pixelSize += bandSize;
      }
      fPixelSize = pixelSize;
    }

    public int getNumBands() {
      return bandSizes.length;
    }

    /**
     * The number of bits allocated for a certain band, for all bands in the
     * {@link GpuImage}.
     */
    public int[] getBandSizes() {
      return bandSizes;
    }

    /**
     * Returns the element type (signed integer, unsigned integer or floating
     * point).
     */
    public GpuNumberType getBandType() {
      return bandType;
    }

    /**
     * Returns the size of a pixel in bits.
     */
    public int getPixelSize() {
      return fPixelSize;
    }

    /**
     * Reads element 0 first, so an image type with no bands throws ArrayIndexOutOfBoundsException
     * here.
     */
    public boolean hasUniformBandSizes() {
      int bandSize = bandSizes[ 0 ];
      for ( int currBandSize : bandSizes ) {
        if ( currBandSize != bandSize ) {
          return false;
        }
      }
      return true;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      // This compares exact classes, whereas GpuBandConversion.equals uses instanceof.
      if ( o == null || getClass() != o.getClass() ) {
        return false;
      }

      GpuImageType that = ( GpuImageType ) o;

      if ( !Arrays.equals( bandSizes, that.bandSizes ) ) {
        return false;
      }
      if ( bandType != that.bandType ) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = Arrays.hashCode( bandSizes );
      result = 31 * result + bandType.hashCode();
      return result;
    }

    @Override
    public String toString() {
      return "GPUImageType{" +
             "BandSizes=" + Arrays.toString( bandSizes ) +
             ", BandType=" + bandType +
             '}';
    }
  }

  /**
   * Describes the way the bands of an input image are remapped to the bands of
   * a {@link GpuImage}, and vice versa, together with the semantics of the
   * bands in the {@link GpuImage}.
   */
  public class GpuBandConversion {

    private final List<ALcdBandSemantics> gpuSemantics;
    private final int[] inputToGpuMapping;
    private final int[] gpuToInputMapping;

    public GpuBandConversion( List<ALcdBandSemantics> aGpuSemantics, int[] aInputToGpuBandMapping, int[] aGpuToInputBandMapping ) {
      gpuSemantics = aGpuSemantics;
      inputToGpuMapping = aInputToGpuBandMapping;
      gpuToInputMapping = aGpuToInputBandMapping;
    }

    /**
     * The semantics of the bands when the {@link GpuImage} is interpreted
     * according to the {@link GpuImageType}.
     *
     * @return the band semantics
     */
    public List<ALcdBandSemantics> getGpuSemantics() {
      return gpuSemantics;
    }

    /**
     * Maps input band ids to band ids within the {@link GpuImage}.
     */
    public int[] getInputToGpuMapping() {
      return inputToGpuMapping;
    }

    /**
     * Performs the opposite mapping of {@link #getInputToGpuMapping()}, i.e. map
     * GPU band ID's to input band ID's.
     */
    public int[] getGpuToInputMapping() {
      return gpuToInputMapping;
    }

    /**
     * Returns whether the input to GPU mapping is the identity mapping and every
     * band size of the given type equals the number of significant bits of the
     * corresponding GPU semantic.
     */
    public boolean matches( GpuImageType aGPUImageType ) {
      // Only band counts equal to the type's band count can match; the semantics list must hold at
      // least that many entries, or get(i) throws.
      if ( inputToGpuMapping.length != aGPUImageType.getNumBands() ) {
        return false;
      }
      for ( int i = 0; i < aGPUImageType.getNumBands(); i++ ) {
        if ( inputToGpuMapping[ i ] != i ) {
          return false;
        }
        // Band size in bits has to equal the semantic's significant bits, so a 12-bit semantic
        // stored in 16-bit bands does not match.
        if ( aGPUImageType.getBandSizes()[ i ] != gpuSemantics.get( i ).getNumSignificantBits() ) {
          return false;
        }
      }
      return true;
    }

    @Override
    public boolean equals( Object o ) {
      if ( this == o ) {
        return true;
      }
      // instanceof lets subclasses compare equal to this class, unlike GpuImageType.equals.
      if ( !( o instanceof GpuBandConversion ) ) {
        return false;
      }

      GpuBandConversion that = ( GpuBandConversion ) o;

      if ( !gpuSemantics.equals( that.gpuSemantics ) ) {
        return false;
      }
      if ( !Arrays.equals( gpuToInputMapping, that.gpuToInputMapping ) ) {
        return false;
      }
      if ( !Arrays.equals( inputToGpuMapping, that.inputToGpuMapping ) ) {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode() {
      int result = gpuSemantics.hashCode();
      result = 31 * result + Arrays.hashCode( inputToGpuMapping );
      result = 31 * result + Arrays.hashCode( gpuToInputMapping );
      return result;
    }

    @Override
    public String toString() {
      return "GPUBandConversion{" +
             "GpuSemantics=" + gpuSemantics +
             ", toGpuMapping=" + Arrays.toString( inputToGpuMapping ) +
             ", toInputMapping=" + Arrays.toString( gpuToInputMapping ) +
             '}';
    }
  }

  /**
   * An immutable class that holds a GPU buffer for an image, together with some
   * meta information about the buffer.
   */
  public class GpuImage {

    private final int fWidth;
    private final int fHeight;
    private final GpuImageType imageType;
    private final GpuBandConversion bandConversion;
    private final Buffer buffer;
    private final double[][] scaleOffset;

    /**
     * All arguments, including the buffer and the scale and offset arrays, are stored by
     * reference, so callers must not mutate them afterwards.
     */
    public GpuImage( int aWidth, int aHeight, GpuImageType aImageType, GpuBandConversion aGPUBandConversion, Buffer aBuffer, double[][] aScaleOffset ) {
      fWidth = aWidth;
      fHeight = aHeight;
      imageType = aImageType;
      bandConversion = aGPUBandConversion;
      buffer = aBuffer;
      scaleOffset = aScaleOffset;
    }

    public int getWidth() {
      return fWidth;
    }

    public int getHeight() {
      return fHeight;
    }

    public GpuImageType getImageType() {
      return imageType;
    }

    public GpuBandConversion getBandConversion() {
      return bandConversion;
    }

    public Buffer getBuffer() {
      return buffer;
    }

    /**
     * The total number of bytes (i.e. {@code fWidth * fHeight * imageType.getPixelSize() / 8}),
     * without taking any alignment of the rows into account.
     *
     * @return the number of bytes of this GPU image
     */
    public int getBytes() {
      // The int multiplication can overflow for very large images before the division; 1024x1024
      // at 32 bits gives 4194304 bytes.
      return fWidth * fHeight * imageType.getPixelSize() / 8;
    }

    public double[][] getScaleOffset() {
      return scaleOffset;
    }

    @Override
    public String toString() {
      return "GPUImage{" +
             "Size=" + fWidth + "x" + fHeight +
             ", ImageType=" + imageType +
             ", GPUBandConversion=" + bandConversion +
             ", ScaleOffset=" + Arrays.deepToString( scaleOffset ) +
             '}';
    }
  }

}
