/*
 * Reads an E57 file through the ImageFileReader node tree and copies its metadata into plain
 * result objects. It also builds readers for bulk point, point-group and image blob data. The
 * constructor opens the file once and caches the root and the optional data3D and images2D
 * vectors. Every accessor then walks down from those cached nodes by child name and casts each
 * child to the node type it expects. Scans and images are addressed by zero-based index, and a
 * missing vector counts as zero entries. After close, getHeader and getImageInfo return null, and
 * getPointCloud and readScanIndexInfo throw IllegalStateException.
 */
package com.luciad.internal.format.e57.reader;

import com.luciad.internal.format.e57.reader2.BlobNode;
import com.luciad.internal.format.e57.reader2.CompressedVectorNode;
import com.luciad.internal.format.e57.reader2.CompressedVectorReader;
import com.luciad.internal.format.e57.reader2.ElementNode;
import com.luciad.internal.format.e57.reader2.FloatNode;
import com.luciad.internal.format.e57.reader2.ImageFileReader;
import com.luciad.internal.format.e57.reader2.IntegerNode;
import com.luciad.internal.format.e57.reader2.NodeType;
import com.luciad.internal.format.e57.reader2.ScaledIntegerNode;
import com.luciad.internal.format.e57.reader2.SourceBuffer;
import com.luciad.internal.format.e57.reader2.StringNode;
import com.luciad.internal.format.e57.reader2.StructureNode;
import com.luciad.internal.format.e57.reader2.VectorNode;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps exactly one ImageFileReader; as a Closeable it can sit in try-with-resources, whose close
 * shuts that file.
 */
public class E57Reader implements Closeable {

  /**
   * Besides serving node lookups, this reader is passed into every SourceBuffer built below, so
   * those buffers and the readers made from them are bound to this file.
   */
  private final ImageFileReader file;
  /**
   * Fetched once in the constructor; getHeader reads its fields relative to this node with plain
   * child names.
   */
  private final StructureNode root;
  /**
   * Holds the scan structures under /data3D, or null when the file has none. getPointCloudCount
   * turns null into 0, so any method that first checks the index against that count never
   * dereferences a null vector.
   */
  private final VectorNode scans;
  /**
   * Holds the image structures under /images2D, or null when absent; getImageCount turns null into
   * 0, which makes every image index out of range in that case.
   */
  private final VectorNode images;

  /**
   * Opens the file read-only and resolves the two optional vectors; an IOException while opening
   * propagates and no reader exists to close.
   */
  public E57Reader( String fileName ) throws IOException {
    file = new ImageFileReader( fileName, "r" );
    root = file.getRoot();
    // Absolute path from the root; the cast to VectorNode throws ClassCastException if the node
    // found there has another type.
    if ( root.hasPath( "/data3D" ) ) {
      scans = (VectorNode) root.getChild( "/data3D" );
    } else {
      scans = null;
    }
    if ( root.hasPath( "/images2D" ) ) {
      images = (VectorNode) root.getChild( "/images2D" );
    } else {
      images = null;
    }
  }

  /**
   * Delegates to the file; getHeader, getImageInfo, getPointCloud and readScanIndexInfo consult
   * this before touching any node.
   */
  public boolean isOpen() {
    return file.isOpen();
  }

  @Override
  public void close() throws IOException {
    // Only the file is closed; the cached node fields keep their references, but the
    // isOpen-guarded methods stop using them.
    file.close();
  }

  /**
   * Returns null when the file is closed. formatName, versionMajor, versionMinor and guid are read
   * without a hasPath check. e57LibraryVersion, coordinateMetadata and creationDateTime are each
   * guarded, so their header fields keep E57Header's initial values when absent.
   */
  public E57Header getHeader() {

    if ( isOpen() ) {
      E57Header header = new E57Header();
      // Copied into the header field as it stands: formatName goes to imageName, and the two
      // version integers go to pixelWidth and pixelHeight below.
      header.imageName = ( (StringNode) root.getChild( "formatName" ) ).getValue();
      // getValue returns a long, and the int cast keeps only its low 32 bits.
      header.pixelWidth = (int) ( (IntegerNode) root.getChild( "versionMajor" ) ).getValue();
      header.pixelHeight = (int) ( (IntegerNode) root.getChild( "versionMinor" ) ).getValue();
      header.guid = ( (StringNode) root.getChild( "guid" ) ).getValue();
      if ( root.hasPath( "e57LibraryVersion" ) ) {
        header.mimeType = ( (StringNode) root.getChild( "e57LibraryVersion" ) ).getValue();
      }
      if ( root.hasPath( "coordinateMetadata" ) ) {
        header.imagePath = ( (StringNode) root.getChild( "coordinateMetadata" ) ).getValue();
      }

      if ( root.hasPath( "creationDateTime" ) ) {
        // The child is cast to StructureNode, and its dateTimeValue child is read without a
        // hasPath check.
        StructureNode dateTimeNode = (StructureNode) root.getChild( "creationDateTime" );
        ElementNode dateTimeValue = dateTimeNode.getChild( "dateTimeValue" );
        // Stored as the double held by the FloatNode, with no conversion.
        header.imageTime.value = ( (FloatNode) dateTimeValue ).getValue();
        if ( dateTimeNode.hasPath( "isAtomicClockReferenced" ) ) {
          ElementNode atomicClock = dateTimeNode.getChild( "isAtomicClockReferenced" );
          // True only when the stored integer is exactly 1; 0 or any other value gives false, and
          // an absent child leaves the flag as E57Header set it.
          header.imageTime.atomicClockReferenced = ( 1L == ( (IntegerNode) atomicClock ).getValue() );
        }
      }
      // Both counts come from the cached vectors, so a file with 2 scans and 5 images yields
      // offsetX 2 and offsetY 5.
      header.offsetX = getPointCloudCount();
      header.offsetY = getImageCount();
      return header;
    } else {
      return null;
    }
  }

  /**
   * Zero when images2D is absent; otherwise the long child count is narrowed to int.
   */
  public int getImageCount() {
    if ( images == null ) {
      return 0;
    }
    return (int) images.getChildCount();
  }

  /**
   * Fills a fresh ImageInfo for one image, or returns null when the file is closed or the index
   * lies outside 0..getImageCount()-1. Only guid is read unconditionally; every other top-level
   * child is guarded by hasPath.
   */
  public ImageInfo getImageInfo( int index ) {

    if ( isOpen() ) {
      // Find the appropriate image.
      if ( ( index < 0 ) || ( index >= getImageCount() ) ) {
        // Out-of-range indices return null rather than throwing, unlike the scan methods further
        // down.
        return null;
      }

      ImageInfo info = new ImageInfo();
      // Called before any field is written, so any child absent from the file leaves whatever
      // value reset put there.
      info.reset();
      // The index was already validated, so getChildAt stays in range; the cast assumes every
      // images2D entry is a structure.
      StructureNode imageNode = (StructureNode) images.getChildAt( index );

      info.guid = ( (StringNode) imageNode.getChild( "guid" ) ).getValue();
      if ( imageNode.hasPath( "name" ) ) info.name = ( (StringNode) imageNode.getChild( "name" ) ).getValue();
      if ( imageNode.hasPath( "description" ) )
        info.description = ( (StringNode) imageNode.getChild( "description" ) ).getValue();
      if ( imageNode.hasPath( "sensorVendor" ) )
        info.sensorVendor = ( (StringNode) imageNode.getChild( "sensorVendor" ) ).getValue();
      if ( imageNode.hasPath( "sensorModel" ) )
        info.sensorModel = ( (StringNode) imageNode.getChild( "sensorModel" ) ).getValue();
      if ( imageNode.hasPath( "sensorSerialNumber" ) )
        info.sensorSerial = ( (StringNode) imageNode.getChild( "sensorSerialNumber" ) ).getValue();
      if ( imageNode.hasPath( "associatedData3DGuid" ) )
        info.originalGuid = ( (StringNode) imageNode.getChild( "associatedData3DGuid" ) ).getValue();

      if ( imageNode.hasPath( "acquisitionDateTime" ) ) {
        StructureNode acquisitionNode = (StructureNode) imageNode.getChild( "acquisitionDateTime" );
        ElementNode dateTimeValue = acquisitionNode.getChild( "dateTimeValue" );
        info.acquisitionTime.value = ( (FloatNode) dateTimeValue ).getValue();
        if ( acquisitionNode.hasPath( "isAtomicClockReferenced" ) ) {
          ElementNode atomicClock = acquisitionNode.getChild( "isAtomicClockReferenced" );
          info.acquisitionTime.atomicClockReferenced = ( 1L == ( (IntegerNode) atomicClock ).getValue() );
        }
      }

      // Pose is optional, and rotation and translation are each optional inside it. Once one of
      // them is present, all of its components (w, x, y, z or x, y, z) are read without further
      // checks.
      if ( imageNode.hasPath( "pose" ) ) {
        StructureNode poseNode = (StructureNode) imageNode.getChild( "pose" );
        if ( poseNode.hasPath( "rotation" ) ) {
          StructureNode rotationNode = (StructureNode) poseNode.getChild( "rotation" );
          info.pose.rotation.quatW = ( (FloatNode) rotationNode.getChild( "w" ) ).getValue();
          info.pose.rotation.quatX = ( (FloatNode) rotationNode.getChild( "x" ) ).getValue();
          info.pose.rotation.quatY = ( (FloatNode) rotationNode.getChild( "y" ) ).getValue();
          info.pose.rotation.quatZ = ( (FloatNode) rotationNode.getChild( "z" ) ).getValue();
        }
        if ( poseNode.hasPath( "translation" ) ) {
          StructureNode translationNode = (StructureNode) poseNode.getChild( "translation" );
          info.pose.translation.translationX = ( (FloatNode) translationNode.getChild( "x" ) ).getValue();
          info.pose.translation.translationY = ( (FloatNode) translationNode.getChild( "y" ) ).getValue();
          info.pose.translation.translationZ = ( (FloatNode) translationNode.getChild( "z" ) ).getValue();
        }
      }

      // Read independently of the projection chain below, so one image can fill indexRange and
      // also one of intensityRange, scalarRange or attributeRange.
      if ( imageNode.hasPath( "visualReferenceRepresentation" ) ) {
        StructureNode visualNode = (StructureNode) imageNode.getChild( "visualReferenceRepresentation" );
        if ( visualNode.hasPath( "jpegImage" ) ) {
          ElementNode jpegImage = visualNode.getChild( "jpegImage" );
          // getBlobLength gives the blob's byte length, not its content. In each representation
          // the JPEG length lands in minimum, the PNG length in maximum and the mask length in
          // count.
          info.indexRange.minimum = ( (BlobNode) jpegImage ).getBlobLength();
        }
        if ( visualNode.hasPath( "pngImage" ) ) {
          ElementNode pngImage = visualNode.getChild( "pngImage" );
          info.indexRange.maximum = ( (BlobNode) pngImage ).getBlobLength();
        }
        if ( visualNode.hasPath( "imageMask" ) ) {
          ElementNode imageMask = visualNode.getChild( "imageMask" );
          info.indexRange.count = ( (BlobNode) imageMask ).getBlobLength();
        }
        // Width and height are read without hasPath checks; height goes to maxIndex and width to
        // minIndex, and the branches below use the same slots.
        ElementNode imageHeight = visualNode.getChild( "imageHeight" );
        ElementNode imageWidth = visualNode.getChild( "imageWidth" );
        info.indexRange.maxIndex = (int) ( (IntegerNode) imageHeight ).getValue();
        info.indexRange.minIndex = (int) ( (IntegerNode) imageWidth ).getValue();
      }

      // Only one of pinhole, spherical or cylindrical is read, tested in that order, so a node
      // holding both pinhole and spherical children fills only intensityRange.
      if ( imageNode.hasPath( "pinholeRepresentation" ) ) {
        StructureNode pinholeNode = (StructureNode) imageNode.getChild( "pinholeRepresentation" );
        if ( pinholeNode.hasPath( "jpegImage" ) ) {
          ElementNode jpegImage = pinholeNode.getChild( "jpegImage" );
          info.intensityRange.minimum = ( (BlobNode) jpegImage ).getBlobLength();
        }
        if ( pinholeNode.hasPath( "pngImage" ) ) {
          ElementNode pngImage = pinholeNode.getChild( "pngImage" );
          info.intensityRange.maximum = ( (BlobNode) pngImage ).getBlobLength();
        }
        if ( pinholeNode.hasPath( "imageMask" ) ) {
          ElementNode imageMask = pinholeNode.getChild( "imageMask" );
          info.intensityRange.count = ( (BlobNode) imageMask ).getBlobLength();
        }
        ElementNode focalLength = pinholeNode.getChild( "focalLength" );
        ElementNode imageHeight = pinholeNode.getChild( "imageHeight" );
        ElementNode imageWidth = pinholeNode.getChild( "imageWidth" );
        // Pinhole adds focal length, pixel size and both principal-point coordinates. pixelHeight
        // goes to maxScale and pixelWidth to minScale, the same pairing the spherical and
        // cylindrical branches use.
        info.intensityRange.focalLength = ( (FloatNode) focalLength ).getValue();
        info.intensityRange.maxIndex = (int) ( (IntegerNode) imageHeight ).getValue();
        info.intensityRange.minIndex = (int) ( (IntegerNode) imageWidth ).getValue();
        ElementNode pixelHeight = pinholeNode.getChild( "pixelHeight" );
        ElementNode pixelWidth = pinholeNode.getChild( "pixelWidth" );
        ElementNode principalPointX = pinholeNode.getChild( "principalPointX" );
        ElementNode principalPointY = pinholeNode.getChild( "principalPointY" );
        info.intensityRange.maxScale = ( (FloatNode) pixelHeight ).getValue();
        info.intensityRange.minScale = ( (FloatNode) pixelWidth ).getValue();
        info.intensityRange.principalPointX = ( (FloatNode) principalPointX ).getValue();
        info.intensityRange.principalPointY = ( (FloatNode) principalPointY ).getValue();

      } else if ( imageNode.hasPath( "sphericalRepresentation" ) ) {
        // Spherical images carry only dimensions and pixel size, with no principal point or
        // radius.
        StructureNode sphericalNode = (StructureNode) imageNode.getChild( "sphericalRepresentation" );
        if ( sphericalNode.hasPath( "jpegImage" ) ) {
          ElementNode jpegImage = sphericalNode.getChild( "jpegImage" );
          info.scalarRange.minimum = ( (BlobNode) jpegImage ).getBlobLength();
        }
        if ( sphericalNode.hasPath( "pngImage" ) ) {
          ElementNode pngImage = sphericalNode.getChild( "pngImage" );
          info.scalarRange.maximum = ( (BlobNode) pngImage ).getBlobLength();
        }
        if ( sphericalNode.hasPath( "imageMask" ) ) {
          ElementNode imageMask = sphericalNode.getChild( "imageMask" );
          info.scalarRange.count = ( (BlobNode) imageMask ).getBlobLength();
        }
        ElementNode imageHeight = sphericalNode.getChild( "imageHeight" );
        ElementNode imageWidth = sphericalNode.getChild( "imageWidth" );
        info.scalarRange.maxIndex = (int) ( (IntegerNode) imageHeight ).getValue();
        info.scalarRange.minIndex = (int) ( (IntegerNode) imageWidth ).getValue();
        ElementNode pixelHeight = sphericalNode.getChild( "pixelHeight" );
        ElementNode pixelWidth = sphericalNode.getChild( "pixelWidth" );
        info.scalarRange.maxScale = ( (FloatNode) pixelHeight ).getValue();
        info.scalarRange.minScale = ( (FloatNode) pixelWidth ).getValue();

      } else if ( imageNode.hasPath( "cylindricalRepresentation" ) ) {
        // Cylindrical images add principalPointY and radius but no principalPointX.
        StructureNode cylindricalNode = (StructureNode) imageNode.getChild( "cylindricalRepresentation" );
        if ( cylindricalNode.hasPath( "jpegImage" ) ) {
          ElementNode jpegImage = cylindricalNode.getChild( "jpegImage" );
          info.attributeRange.minimum = ( (BlobNode) jpegImage ).getBlobLength();
        }
        if ( cylindricalNode.hasPath( "pngImage" ) ) {
          ElementNode pngImage = cylindricalNode.getChild( "pngImage" );
          info.attributeRange.maximum = ( (BlobNode) pngImage ).getBlobLength();
        }
        if ( cylindricalNode.hasPath( "imageMask" ) ) {
          ElementNode imageMask = cylindricalNode.getChild( "imageMask" );
          info.attributeRange.count = ( (BlobNode) imageMask ).getBlobLength();
        }
        ElementNode imageHeight = cylindricalNode.getChild( "imageHeight" );
        ElementNode imageWidth = cylindricalNode.getChild( "imageWidth" );
        info.attributeRange.maxIndex = (int) ( (IntegerNode) imageHeight ).getValue();
        info.attributeRange.minIndex = (int) ( (IntegerNode) imageWidth ).getValue();
        ElementNode pixelHeight = cylindricalNode.getChild( "pixelHeight" );
        ElementNode pixelWidth = cylindricalNode.getChild( "pixelWidth" );
        ElementNode principalPointY = cylindricalNode.getChild( "principalPointY" );
        ElementNode radius = cylindricalNode.getChild( "radius" );
        info.attributeRange.maxScale = ( (FloatNode) pixelHeight ).getValue();
        info.attributeRange.minScale = ( (FloatNode) pixelWidth ).getValue();
        info.attributeRange.principalPointY = ( (FloatNode) principalPointY ).getValue();
        info.attributeRange.radius = ( (FloatNode) radius ).getValue();
      }

      return info;

    } else {
      return null;
    }
  }

  /**
   * Read the header information for a single image.
   *
   * @param index The index of the desired image in the file. The first image record is at index 0.
   * @return A header for the image on success. Otherwise null is returned.
   */
  public ImageHeader getImageHeader( int index ) {

    // Find the appropriate image.
    if ( ( index < 0 ) || ( index >= getImageCount() ) ) {
      // This method makes no isOpen check. The bound comes from the cached vector, so with
      // images2D absent the count is 0 and every index returns null.
      return null;
    }

    // Each fillImageInfo call overwrites this flag, so it reflects only the representation filled
    // last.
    boolean hasImage = false;
    StructureNode imageNode = (StructureNode) images.getChildAt( index );
    ImageHeader header = new ImageHeader();

    if ( imageNode.hasPath( "visualReferenceRepresentation" ) ) {
      // The visual representation is filled first. thumbnailType then saves its imageType, because
      // a later projection fill resets imageType to its defaults.
      header.projectionType = ProjectionType.E57_VISUAL;
      hasImage = fillImageInfo( (StructureNode) imageNode.getChild( "visualReferenceRepresentation" ), header );
      header.thumbnailType = header.imageType;
    }
    // A projection representation, if present, overrides projectionType and every image field. For
    // example, a visual JPEG plus a pinhole PNG gives E57_PINHOLE, imageType E57_PNG_IMAGE and
    // thumbnailType E57_JPEG_IMAGE.
    if ( imageNode.hasPath( "pinholeRepresentation" ) ) {
      header.projectionType = ProjectionType.E57_PINHOLE;
      hasImage = fillImageInfo( (StructureNode) imageNode.getChild( "pinholeRepresentation" ), header );
    } else if ( imageNode.hasPath( "sphericalRepresentation" ) ) {
      header.projectionType = ProjectionType.E57_SPHERICAL;
      hasImage = fillImageInfo( (StructureNode) imageNode.getChild( "sphericalRepresentation" ), header );
    } else if ( imageNode.hasPath( "cylindricalRepresentation" ) ) {
      header.projectionType = ProjectionType.E57_CYLINDRICAL;
      hasImage = fillImageInfo( (StructureNode) imageNode.getChild( "cylindricalRepresentation" ), header );
    }
    // Null when the image has no representation, or when the last one filled lacked imageWidth or
    // imageHeight. A valid visual followed by a pinhole without imageWidth therefore returns null.
    return hasImage ? header : null;
  }

  /**
   * Defaults are reset on every call because getImageHeader passes the same header twice. Returns
   * false when imageWidth or imageHeight is missing, and imageWidth may already be set at that
   * point. imageOffset holds the blob's length in bytes, not a file position.
   */
  private static boolean fillImageInfo( StructureNode node, ImageHeader info ) {
    // Set defaults for values that aren't set below.
    info.imageWidth = 0;
    // These defaults cover a representation with only dimensions: imageOffset 0 and both types
    // E57_NO_IMAGE.
    info.imageHeight = 0;
    info.imageOffset = 0;
    info.imageType = ImageFormat.E57_NO_IMAGE;
    info.maskType = ImageFormat.E57_NO_IMAGE;
    // Each image provides the dimensions via integer nodes.
    if ( node.hasPath( "imageWidth" ) ) {
      info.imageWidth = ( (IntegerNode) node.getChild( "imageWidth" ) ).getValue();
    } else {
      // Returning here leaves imageHeight at 0 and both types at E57_NO_IMAGE.
      return false;
    }
    if ( node.hasPath( "imageHeight" ) ) {
      info.imageHeight = ( (IntegerNode) node.getChild( "imageHeight" ) ).getValue();
    } else {
      return false;
    }
    // A JPEG image is preferred over a PNG image; if there is neither, the
    // image mask is used as the image.
    if ( node.hasPath( "jpegImage" ) ) {
      // Only the blob length is recorded here; the bytes themselves are fetched later through
      // readImageBytes.
      info.imageOffset = ( (BlobNode) node.getChild( "jpegImage" ) ).getBlobLength();
      info.imageType = ImageFormat.E57_JPEG_IMAGE;
    } else if ( node.hasPath( "pngImage" ) ) {
      info.imageOffset = ( (BlobNode) node.getChild( "pngImage" ) ).getBlobLength();
      info.imageType = ImageFormat.E57_PNG_IMAGE;
    }
    // A mask always sets maskType, but it becomes the image only when neither JPEG nor PNG exists.
    // PNG plus mask gives imageType E57_PNG_IMAGE with the PNG length. A mask alone gives both
    // types E57_PNG_IMAGE_MASK with the mask length.
    if ( node.hasPath( "imageMask" ) ) {
      if ( info.imageType == ImageFormat.E57_NO_IMAGE ) {
        info.imageOffset = ( (BlobNode) node.getChild( "imageMask" ) ).getBlobLength();
        info.imageType = ImageFormat.E57_PNG_IMAGE_MASK;
      }
      info.maskType = ImageFormat.E57_PNG_IMAGE_MASK;
    }
    return true;
  }

  /**
   * Load image data into the specified buffer.
   *
   * @param index          The index of the desired image in the file. The first image record is at index 0.
   * @param projectionType The requested ProjectionType of the desired image.
   * @param imageFormat    The requested format (or type) of the desired image.
   * @param buffer         The target buffer.
   * @param bufferOffset   The write offset into the destination buffer.
   * @param imageOffset    The read offset into the image data.
   * @param bytesToRead    The number of bytes to read.
   * @return The number of bytes read, or 0 if the requested image is not present.
   */
  public long readImageBytes( int index, ProjectionType projectionType, ImageFormat imageFormat, byte[] buffer,
                              int bufferOffset, long imageOffset, int bytesToRead ) throws IOException {

    // Find the appropriate image.
    if ( ( index < 0 ) || ( index >= getImageCount() ) ) {
      // No isOpen check is made; an index outside 0..getImageCount()-1 reports 0 bytes.
      return 0;
    }

    long bytesRead = 0;
    StructureNode imageNode = (StructureNode) images.getChildAt( index );
    // The projection type selects the matching representation child. A missing child, or an enum
    // value outside these four, leaves bytesRead at 0.
    switch ( projectionType ) {
      case E57_VISUAL:
        if ( imageNode.hasPath( "visualReferenceRepresentation" ) ) {
          bytesRead = copyImageBytes(
              (StructureNode) imageNode.getChild( "visualReferenceRepresentation" ),
              imageFormat,
              buffer,
              bufferOffset,
              imageOffset, bytesToRead );
        }
        break;
      case E57_PINHOLE:
        if ( imageNode.hasPath( "pinholeRepresentation" ) ) {
          bytesRead = copyImageBytes(
              (StructureNode) imageNode.getChild( "pinholeRepresentation" ),
              imageFormat,
              buffer,
              bufferOffset,
              imageOffset, bytesToRead );
        }
        break;
      case E57_SPHERICAL:
        if ( imageNode.hasPath( "sphericalRepresentation" ) ) {
          bytesRead = copyImageBytes(
              (StructureNode) imageNode.getChild( "sphericalRepresentation" ),
              imageFormat,
              buffer,
              bufferOffset,
              imageOffset, bytesToRead );
        }
        break;
      case E57_CYLINDRICAL:
        if ( imageNode.hasPath( "cylindricalRepresentation" ) ) {
          bytesRead = copyImageBytes(
              (StructureNode) imageNode.getChild( "cylindricalRepresentation" ),
              imageFormat,
              buffer,
              bufferOffset,
              imageOffset, bytesToRead );
        }
        break;
      default:
        break;
    }
    return bytesRead;
  }

  /**
   * Selects the blob by format and asks it for bytesToRead bytes starting at imageOffset, written
   * into buffer from bufferOffset. The returned count is bytesToRead itself, not a figure reported
   * by readData. It is 0 only when the requested blob is missing or the format has no case here.
   */
  private static long copyImageBytes( StructureNode node, ImageFormat imageFormat, byte[] buffer,
                                      int bufferOffset, long imageOffset, int bytesToRead ) throws IOException {
    long bytesRead = 0;
    switch ( imageFormat ) {
      case E57_JPEG_IMAGE:
        if ( node.hasPath( "jpegImage" ) ) {
          ( (BlobNode) node.getChild( "jpegImage" ) ).readData( buffer, bufferOffset, imageOffset, bytesToRead );
          bytesRead = bytesToRead;
        }
        break;
      case E57_PNG_IMAGE:
        if ( node.hasPath( "pngImage" ) ) {
          ( (BlobNode) node.getChild( "pngImage" ) ).readData( buffer, bufferOffset, imageOffset, bytesToRead );
          bytesRead = bytesToRead;
        }
        break;
      case E57_PNG_IMAGE_MASK:
        if ( node.hasPath( "imageMask" ) ) {
          ( (BlobNode) node.getChild( "imageMask" ) ).readData( buffer, bufferOffset, imageOffset, bytesToRead );
          bytesRead = bytesToRead;
        }
        break;
      default:
        break;
    }
    return bytesRead;
  }

  /**
   * Get the number of 3D scans in the file.
   *
   * @return The number of 3D scans in the file.
   */
  public int getPointCloudCount() {
    // Zero when data3D is absent; otherwise the long child count is narrowed to int.
    if ( scans == null ) return 0;
    return (int) scans.getChildCount();
  }

  /**
   * Get metadata for a single 3D scan.
   *
   * @param index The index of the desired scan in the file. The first scan is at index 0.
   * @return The metadata of the scan.
   * @throws IndexOutOfBoundsException if the index is out of range.
   * @throws IllegalStateException     if the file is not open.
   */
  public E57PointCloud getPointCloud( int index ) {

    // Throws IllegalStateException when closed and IndexOutOfBoundsException for an index outside
    // 0..getPointCloudCount()-1, whereas the image methods return null in those cases.
    if ( isOpen() ) {
      // Find the appropriate scan.
      if ( ( index < 0 ) || ( index >= getPointCloudCount() ) ) {
        // The message carries the offending index.
        throw new IndexOutOfBoundsException( "dataIndex=" + index );
      }

      // Get a handle onto the CompressedVector node that has a prototype that describes
      // the data that we want read.
      E57PointCloud cloud = new E57PointCloud();
      StructureNode scanNode = (StructureNode) scans.getChildAt( index );
      // points is read without a hasPath check; its record count becomes the scan's total point
      // count.
      CompressedVectorNode points = (CompressedVectorNode) scanNode.getChild( "points" );
      cloud.pointCount = points.getRecordCount();
      // This prototype describes one point record. Every options flag and bound derived below
      // comes from it, not from the stored data.
      StructureNode prototype = (StructureNode) points.getPrototype();

      cloud.guid = ( (StringNode) scanNode.getChild( "guid" ) ).getValue();
      if ( scanNode.hasPath( "name" ) ) {
        cloud.name = ( (StringNode) scanNode.getChild( "name" ) ).getValue();
      }
      if ( scanNode.hasPath( "description" ) ) {
        cloud.description = ( (StringNode) scanNode.getChild( "description" ) ).getValue();
      }
      // labels is cleared only when at least one guid exists, so an empty originalGuids vector
      // leaves labels as E57PointCloud initialised it.
      if ( scanNode.hasPath( "originalGuids" ) ) {
        VectorNode guids = (VectorNode) scanNode.getChild( "originalGuids" );
        if ( guids.getChildCount() > 0 ) {
          cloud.labels.clear();
          for ( int i = 0; i < guids.getChildCount(); i++ ) {
            String value = ( (StringNode) guids.getChildAt( i ) ).getValue();
            cloud.labels.add( value );
          }
        }
      }
      if ( scanNode.hasPath( "sensorVendor" ) ) {
        cloud.sensorVendor = ( (StringNode) scanNode.getChild( "sensorVendor" ) ).getValue();
      }
      if ( scanNode.hasPath( "sensorModel" ) ) {
        cloud.sensorModel = ( (StringNode) scanNode.getChild( "sensorModel" ) ).getValue();
      }
      if ( scanNode.hasPath( "sensorSerialNumber" ) ) {
        cloud.sensorSerial = ( (StringNode) scanNode.getChild( "sensorSerialNumber" ) ).getValue();
      }
      // Each version string is stored in the cloud field on the left of its assignment, whatever
      // that field's name.
      if ( scanNode.hasPath( "sensorHardwareVersion" ) ) {
        cloud.sensorSoftware = ( (StringNode) scanNode.getChild( "sensorHardwareVersion" ) ).getValue();
      }
      if ( scanNode.hasPath( "sensorSoftwareVersion" ) ) {
        cloud.sensorHardware = ( (StringNode) scanNode.getChild( "sensorSoftwareVersion" ) ).getValue();
      }
      if ( scanNode.hasPath( "sensorFirmwareVersion" ) ) {
        cloud.comment = ( (StringNode) scanNode.getChild( "sensorFirmwareVersion" ) ).getValue();
      }

      // The environmental readings are read as doubles and narrowed to float; each one is written
      // to the cloud field on the left of its assignment.
      if ( scanNode.hasPath( "temperature" ) ) {
        cloud.latitude =
            (float) ( (FloatNode) scanNode.getChild( "temperature" ) ).getValue();
      }
      if ( scanNode.hasPath( "relativeHumidity" ) ) {
        cloud.longitude =
            (float) ( (FloatNode) scanNode.getChild( "relativeHumidity" ) ).getValue();
      }
      if ( scanNode.hasPath( "atmosphericPressure" ) ) {
        cloud.altitude =
            (float) ( (FloatNode) scanNode.getChild( "atmosphericPressure" ) ).getValue();
      }

      // For each axis, only the presence of the Maximum child is tested; the matching Minimum
      // child is then read unguarded.
      if ( scanNode.hasPath( "indexBounds" ) ) {
        StructureNode indexNode = (StructureNode) scanNode.getChild( "indexBounds" );
        if ( indexNode.hasPath( "rowMaximum" ) ) {
          cloud.indexBounds.rowMinimum =
              ( (IntegerNode) indexNode.getChild( "rowMinimum" ) ).getValue();
          cloud.indexBounds.rowMaximum =
              ( (IntegerNode) indexNode.getChild( "rowMaximum" ) ).getValue();
        }
        if ( indexNode.hasPath( "columnMaximum" ) ) {
          cloud.indexBounds.columnMinimum =
              ( (IntegerNode) indexNode.getChild( "columnMinimum" ) ).getValue();
          cloud.indexBounds.columnMaximum =
              ( (IntegerNode) indexNode.getChild( "columnMaximum" ) ).getValue();
        }
        if ( indexNode.hasPath( "returnMaximum" ) ) {
          cloud.indexBounds.returnMinimum =
              ( (IntegerNode) indexNode.getChild( "returnMinimum" ) ).getValue();
          cloud.indexBounds.returnMaximum =
              ( (IntegerNode) indexNode.getChild( "returnMaximum" ) ).getValue();
        }
      }

      if ( scanNode.hasPath( "pointGroupingSchemes" ) ) {
        StructureNode schemesNode = (StructureNode) scanNode.getChild( "pointGroupingSchemes" );
        // Records the grouping's idElementName in identity.text and the group record count in
        // mostSigBits. leastSigBits gets the pointCount field's maximum bound from the group
        // prototype, which is a declared limit, not a measured group size.
        if ( schemesNode.hasPath( "groupingByLine" ) ) {
          StructureNode groupingNode = (StructureNode) schemesNode.getChild( "groupingByLine" );
          cloud.identity.identity.text =
              ( (StringNode) groupingNode.getChild( "idElementName" ) ).getValue();
          CompressedVectorNode groups = (CompressedVectorNode) groupingNode.getChild( "groups" );
          cloud.identity.identity.mostSigBits = groups.getRecordCount();
          StructureNode proto = (StructureNode) groups.getPrototype();
          if ( proto.hasPath( "pointCount" ) ) {
            cloud.identity.identity.leastSigBits =
                ( (IntegerNode) proto.getChild( "pointCount" ) ).getMaximum();
          }
        }
      }

      if ( scanNode.hasPath( "cartesianBounds" ) ) {
        StructureNode boundsNode = (StructureNode) scanNode.getChild( "cartesianBounds" );
        // The type of xMinimum decides the cast for all six bounds. A plain IntegerNode matches
        // neither branch, so the bounds keep their initial values.
        if ( boundsNode.getChild( "xMinimum" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.cartesianBounds.xMinimum =
              ( (ScaledIntegerNode) boundsNode.getChild( "xMinimum" ) ).getValue();
          cloud.cartesianBounds.xMaximum =
              ( (ScaledIntegerNode) boundsNode.getChild( "xMaximum" ) ).getValue();
          cloud.cartesianBounds.yMinimum =
              ( (ScaledIntegerNode) boundsNode.getChild( "yMinimum" ) ).getValue();
          cloud.cartesianBounds.yMaximum =
              ( (ScaledIntegerNode) boundsNode.getChild( "yMaximum" ) ).getValue();
          cloud.cartesianBounds.zMinimum =
              ( (ScaledIntegerNode) boundsNode.getChild( "zMinimum" ) ).getValue();
          cloud.cartesianBounds.zMaximum =
              ( (ScaledIntegerNode) boundsNode.getChild( "zMaximum" ) ).getValue();
        } else if ( boundsNode.getChild( "xMinimum" ).getElementType() == NodeType.E57_FLOAT ) {
          cloud.cartesianBounds.xMinimum =
              ( (FloatNode) boundsNode.getChild( "xMinimum" ) ).getValue();
          cloud.cartesianBounds.xMaximum =
              ( (FloatNode) boundsNode.getChild( "xMaximum" ) ).getValue();
          cloud.cartesianBounds.yMinimum =
              ( (FloatNode) boundsNode.getChild( "yMinimum" ) ).getValue();
          cloud.cartesianBounds.yMaximum =
              ( (FloatNode) boundsNode.getChild( "yMaximum" ) ).getValue();
          cloud.cartesianBounds.zMinimum =
              ( (FloatNode) boundsNode.getChild( "zMinimum" ) ).getValue();
          cloud.cartesianBounds.zMaximum =
              ( (FloatNode) boundsNode.getChild( "zMaximum" ) ).getValue();
        }
      }

      if ( scanNode.hasPath( "sphericalBounds" ) ) {
        StructureNode sphericalNode = (StructureNode) scanNode.getChild( "sphericalBounds" );

        // For each pair, the minimum's node type chooses the cast for both ends. Integer-typed
        // pairs match neither branch and stay as initialised.
        ElementNode rangeMinimum = sphericalNode.getChild( "rangeMinimum" );
        ElementNode rangeMaximum = sphericalNode.getChild( "rangeMaximum" );
        if ( rangeMinimum.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.angularBounds.minRange = ( (ScaledIntegerNode) rangeMinimum ).getValue();
          cloud.angularBounds.maxRange = ( (ScaledIntegerNode) rangeMaximum ).getValue();
        } else if ( rangeMinimum.getElementType() == NodeType.E57_FLOAT ) {
          cloud.angularBounds.minRange = ( (FloatNode) rangeMinimum ).getValue();
          cloud.angularBounds.maxRange = ( (FloatNode) rangeMaximum ).getValue();
        }

        ElementNode elevationMinimum = sphericalNode.getChild( "elevationMinimum" );
        ElementNode elevationMaximum = sphericalNode.getChild( "elevationMaximum" );
        if ( elevationMinimum.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.angularBounds.minPitch = ( (ScaledIntegerNode) elevationMinimum ).getValue();
          cloud.angularBounds.maxPitch = ( (ScaledIntegerNode) elevationMaximum ).getValue();
        } else if ( elevationMinimum.getElementType() == NodeType.E57_FLOAT ) {
          cloud.angularBounds.minPitch = ( (FloatNode) elevationMinimum ).getValue();
          cloud.angularBounds.maxPitch = ( (FloatNode) elevationMaximum ).getValue();
        }

        ElementNode azimuthStart = sphericalNode.getChild( "azimuthStart" );
        ElementNode azimuthEnd = sphericalNode.getChild( "azimuthEnd" );
        if ( azimuthStart.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.angularBounds.minYaw = ( (ScaledIntegerNode) azimuthStart ).getValue();
          cloud.angularBounds.maxYaw = ( (ScaledIntegerNode) azimuthEnd ).getValue();
        } else if ( azimuthStart.getElementType() == NodeType.E57_FLOAT ) {
          cloud.angularBounds.minYaw = ( (FloatNode) azimuthStart ).getValue();
          cloud.angularBounds.maxYaw = ( (FloatNode) azimuthEnd ).getValue();
        }
      }

      if ( scanNode.hasPath( "pose" ) ) {
        StructureNode poseNode = (StructureNode) scanNode.getChild( "pose" );
        if ( poseNode.hasPath( "rotation" ) ) {
          StructureNode rotationNode = (StructureNode) poseNode.getChild( "rotation" );
          cloud.pose.rotation.quatW =
              ( (FloatNode) rotationNode.getChild( "w" ) ).getValue();
          cloud.pose.rotation.quatX =
              ( (FloatNode) rotationNode.getChild( "x" ) ).getValue();
          cloud.pose.rotation.quatY =
              ( (FloatNode) rotationNode.getChild( "y" ) ).getValue();
          cloud.pose.rotation.quatZ =
              ( (FloatNode) rotationNode.getChild( "z" ) ).getValue();
        }
        if ( poseNode.hasPath( "translation" ) ) {
          StructureNode translationNode = (StructureNode) poseNode.getChild( "translation" );
          cloud.pose.translation.translationX =
              ( (FloatNode) translationNode.getChild( "x" ) ).getValue();
          cloud.pose.translation.translationY =
              ( (FloatNode) translationNode.getChild( "y" ) ).getValue();
          cloud.pose.translation.translationZ =
              ( (FloatNode) translationNode.getChild( "z" ) ).getValue();
        }
      }

      if ( scanNode.hasPath( "acquisitionStart" ) ) {
        StructureNode startNode = (StructureNode) scanNode.getChild( "acquisitionStart" );
        ElementNode dateTimeValue = startNode.getChild( "dateTimeValue" );
        cloud.startTime.value = ( (FloatNode) dateTimeValue ).getValue();
        if ( startNode.hasPath( "isAtomicClockReferenced" ) ) {
          ElementNode atomicClock = startNode.getChild( "isAtomicClockReferenced" );
          cloud.startTime.atomicClockReferenced = ( 1L == ( (IntegerNode) atomicClock ).getValue() );
        }
      }

      if ( scanNode.hasPath( "acquisitionEnd" ) ) {
        StructureNode endNode = (StructureNode) scanNode.getChild( "acquisitionEnd" );
        ElementNode dateTimeValue = endNode.getChild( "dateTimeValue" );
        cloud.endTime.value = ( (FloatNode) dateTimeValue ).getValue();
        if ( endNode.hasPath( "isAtomicClockReferenced" ) ) {
          ElementNode atomicClock = endNode.getChild( "isAtomicClockReferenced" );
          cloud.endTime.atomicClockReferenced = ( 1L == ( (IntegerNode) atomicClock ).getValue() );
        }
      }

      cloud.options.hasCartesianX = prototype.hasPath( "cartesianX" );
      cloud.options.hasCartesianY = prototype.hasPath( "cartesianY" );
      cloud.options.hasCartesianZ = prototype.hasPath( "cartesianZ" );
      cloud.options.hasCartesianInvalidState = prototype.hasPath( "cartesianInvalidState" );

      // NaN bounds and scale 0 mean no range is known. cartesianX wins over sphericalRange, so
      // only one field's prototype bounds land in range*. A scaled-integer cartesianX with scale
      // 0.001 yields rangeScale 0.001 whatever sphericalRange declares.
      cloud.options.rangeScale = 0;
      cloud.options.rangeMinimum = Double.NaN;
      cloud.options.rangeMaximum = Double.NaN;
      if ( prototype.hasPath( "cartesianX" ) ) {
        if ( prototype.getChild( "cartesianX" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) prototype.getChild( "cartesianX" );
          cloud.options.rangeMinimum = scaledIntegerNode.getMinimum();
          cloud.options.rangeMaximum = scaledIntegerNode.getMaximum();
          cloud.options.rangeScale = scaledIntegerNode.getScale();
        } else if ( prototype.getChild( "cartesianX" ).getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) prototype.getChild( "cartesianX" );
          cloud.options.rangeMinimum = floatNode.getMinimum();
          cloud.options.rangeMaximum = floatNode.getMaximum();
          // Float fields report scale 0, the same value used when no range field exists at all.
          cloud.options.rangeScale = 0;
        }
      } else if ( prototype.hasPath( "sphericalRange" ) ) {
        if ( prototype.getChild( "sphericalRange" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) prototype.getChild( "sphericalRange" );
          cloud.options.rangeMinimum = scaledIntegerNode.getMinimum();
          cloud.options.rangeMaximum = scaledIntegerNode.getMaximum();
          cloud.options.rangeScale = scaledIntegerNode.getScale();
        } else if ( prototype.getChild( "sphericalRange" ).getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) prototype.getChild( "sphericalRange" );
          cloud.options.rangeMinimum = floatNode.getMinimum();
          cloud.options.rangeMaximum = floatNode.getMaximum();
          cloud.options.rangeScale = 0;
        }
      }
      // These flags only report presence in the prototype. createPointReader matches its buffers by
      // the same field names.
      cloud.options.hasSphericalRange = prototype.hasPath( "sphericalRange" );
      cloud.options.hasSphericalAzimuth = prototype.hasPath( "sphericalAzimuth" );
      cloud.options.hasSphericalElevation = prototype.hasPath( "sphericalElevation" );
      cloud.options.hasSphericalInvalidState = prototype.hasPath( "sphericalInvalidState" );

      // Azimuth follows the same pattern as range; elevation gets presence flags only and no
      // bounds.
      cloud.options.sphericalAzimuthScale = 0;
      cloud.options.sphericalAzimuthMinimum = Double.NaN;
      cloud.options.sphericalAzimuthMaximum = Double.NaN;
      if ( prototype.hasPath( "sphericalAzimuth" ) ) {
        if ( prototype.getChild( "sphericalAzimuth" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) prototype.getChild( "sphericalAzimuth" );
          cloud.options.sphericalAzimuthMinimum = scaledIntegerNode.getMinimum();
          cloud.options.sphericalAzimuthMaximum = scaledIntegerNode.getMaximum();
          cloud.options.sphericalAzimuthScale = scaledIntegerNode.getScale();
        } else if ( prototype.getChild( "sphericalAzimuth" ).getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) prototype.getChild( "sphericalAzimuth" );
          cloud.options.sphericalAzimuthMinimum = floatNode.getMinimum();
          cloud.options.sphericalAzimuthMaximum = floatNode.getMaximum();
          cloud.options.sphericalAzimuthScale = 0;
        }
      }

      cloud.options.hasRowIndex = prototype.hasPath( "rowIndex" );
      cloud.options.hasColumnIndex = prototype.hasPath( "columnIndex" );
      // -1 marks an absent field; otherwise each stores the prototype's maximum bound. Row and
      // column keep the long value, while returnIndex below is narrowed to int.
      cloud.options.rowIndex = -1;
      cloud.options.columnIndex = -1;
      if ( prototype.hasPath( "rowIndex" ) ) {
        cloud.options.rowIndex = ( (IntegerNode) prototype.getChild( "rowIndex" ) ).getMaximum();
      }
      if ( prototype.hasPath( "columnIndex" ) ) {
        cloud.options.columnIndex = ( (IntegerNode) prototype.getChild( "columnIndex" ) ).getMaximum();
      }

      cloud.options.hasReturnIndex = prototype.hasPath( "returnIndex" );
      cloud.options.hasReturnCount = prototype.hasPath( "returnCount" );
      cloud.options.returnIndex = -1;
      if ( prototype.hasPath( "returnIndex" ) ) {
        cloud.options.returnIndex = (int) ( (IntegerNode) prototype.getChild( "returnIndex" ) ).getMaximum();
      }

      cloud.options.hasTimeStamp = prototype.hasPath( "timeStamp" );
      cloud.options.hasTimeStampInvalid = prototype.hasPath( "isTimeStampInvalid" );

      // NaN and 0 remain when timeStamp is absent or has none of the three numeric types.
      cloud.options.timeStampMaximum = Double.NaN;
      cloud.options.timeStampMinimum = Double.NaN;
      cloud.options.timeStampScale = 0;

      if ( prototype.hasPath( "timeStamp" ) ) {
        if ( prototype.getChild( "timeStamp" ).getElementType() == NodeType.E57_INTEGER ) {
          IntegerNode integerNode = (IntegerNode) prototype.getChild( "timeStamp" );
          cloud.options.timeStampMaximum = integerNode.getMaximum();
          cloud.options.timeStampMinimum = integerNode.getMinimum();
          // Plain integer timestamps report scale 0, just like float ones, so scale alone cannot
          // tell those two types apart.
          cloud.options.timeStampScale = 0;
        } else if ( prototype.getChild( "timeStamp" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) prototype.getChild( "timeStamp" );
          cloud.options.timeStampMinimum = scaledIntegerNode.getMinimum();
          cloud.options.timeStampMaximum = scaledIntegerNode.getMaximum();
          cloud.options.timeStampScale = scaledIntegerNode.getScale();
        } else if ( prototype.getChild( "timeStamp" ).getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) prototype.getChild( "timeStamp" );
          cloud.options.timeStampMinimum = floatNode.getMinimum();
          cloud.options.timeStampMaximum = floatNode.getMaximum();
          cloud.options.timeStampScale = 0;
        }
      }

      cloud.options.hasIntensity = prototype.hasPath( "intensity" );
      cloud.options.hasIntensityInvalid = prototype.hasPath( "isIntensityInvalid" );

      // Intensity bounds are written into angleRange. The scan's intensityLimits take precedence,
      // and the prototype bounds fill in only if angleRange.maximum is still NaN afterwards.
      cloud.angleRange.maximum = Double.NaN;
      cloud.angleRange.minimum = Double.NaN;
      cloud.options.intensityScale = 0;

      if ( scanNode.hasPath( "intensityLimits" ) ) {
        StructureNode limitsNode = (StructureNode) scanNode.getChild( "intensityLimits" );

        // The type of intensityMaximum picks the cast for both limits; intensityMinimum is read
        // unguarded.
        if ( limitsNode.getChild( "intensityMaximum" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.angleRange.maximum =
              ( (ScaledIntegerNode) limitsNode.getChild( "intensityMaximum" ) ).getValue();
          cloud.angleRange.minimum =
              ( (ScaledIntegerNode) limitsNode.getChild( "intensityMinimum" ) ).getValue();

        } else if ( limitsNode.getChild( "intensityMaximum" ).getElementType() == NodeType.E57_FLOAT ) {
          cloud.angleRange.maximum =
              ( (FloatNode) limitsNode.getChild( "intensityMaximum" ) ).getValue();
          cloud.angleRange.minimum =
              ( (FloatNode) limitsNode.getChild( "intensityMinimum" ) ).getValue();

        } else if ( limitsNode.getChild( "intensityMaximum" ).getElementType() == NodeType.E57_INTEGER ) {
          cloud.angleRange.maximum =
              ( (IntegerNode) limitsNode.getChild( "intensityMaximum" ) ).getValue();
          cloud.angleRange.minimum =
              ( (IntegerNode) limitsNode.getChild( "intensityMinimum" ) ).getValue();
        }
      }

      // If we have an intensity, read it
      if ( prototype.hasPath( "intensity" ) ) {
        ElementNode intensityNode = prototype.getChild( "intensity" );
        if ( intensityNode.getElementType() == NodeType.E57_INTEGER ) {
          if ( Double.isNaN( cloud.angleRange.maximum ) ) {
            cloud.angleRange.minimum = ( (IntegerNode) intensityNode ).getMinimum();
            cloud.angleRange.maximum = ( (IntegerNode) intensityNode ).getMaximum();
          }
          // intensityScale encodes the field type: -1 for plain integer, the node's scale for
          // scaled integer, and 0 for float. It stays 0 when intensity is absent.
          cloud.options.intensityScale = -1;
        } else if ( intensityNode.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          if ( Double.isNaN( cloud.angleRange.maximum ) ) {
            cloud.angleRange.minimum = ( (ScaledIntegerNode) intensityNode ).getMinimum();
            cloud.angleRange.maximum = ( (ScaledIntegerNode) intensityNode ).getMaximum();
          }
          cloud.options.intensityScale = ( (ScaledIntegerNode) intensityNode ).getScale();
        } else if ( intensityNode.getElementType() == NodeType.E57_FLOAT ) {
          if ( Double.isNaN( cloud.angleRange.maximum ) ) {
            cloud.angleRange.minimum = ( (FloatNode) intensityNode ).getMinimum();
            cloud.angleRange.maximum = ( (FloatNode) intensityNode ).getMaximum();
          }
          cloud.options.intensityScale = 0;
        }
      }

      cloud.options.hasColorRed = prototype.hasPath( "colorRed" );
      cloud.options.hasColorGreen = prototype.hasPath( "colorGreen" );
      cloud.options.hasColorBlue = prototype.hasPath( "colorBlue" );
      cloud.options.hasColorInvalid = prototype.hasPath( "isColorInvalid" );

      // All six color bounds start as NaN so the fallback below can tell which channels are still
      // unknown.
      cloud.optionalBounds.colorRedMinimum = Double.NaN;
      cloud.optionalBounds.colorRedMaximum = Double.NaN;
      cloud.optionalBounds.colorGreenMinimum = Double.NaN;
      cloud.optionalBounds.colorGreenMaximum = Double.NaN;
      cloud.optionalBounds.colorBlueMinimum = Double.NaN;
      cloud.optionalBounds.colorBlueMaximum = Double.NaN;

      if ( scanNode.hasPath( "colorLimits" ) ) {
        StructureNode limitsNode = (StructureNode) scanNode.getChild( "colorLimits" );

        // colorRedMaximum's type selects the cast for all six limits, and every limit child is
        // read without a hasPath check.
        if ( limitsNode.getChild( "colorRedMaximum" ).getElementType() == NodeType.E57_SCALED_INTEGER ) {
          cloud.optionalBounds.colorRedMaximum = ( (ScaledIntegerNode) limitsNode.getChild( "colorRedMaximum" ) ).getValue();
          cloud.optionalBounds.colorRedMinimum = ( (ScaledIntegerNode) limitsNode.getChild( "colorRedMinimum" ) ).getValue();
          cloud.optionalBounds.colorGreenMaximum = ( (ScaledIntegerNode) limitsNode.getChild( "colorGreenMaximum" ) ).getValue();
          cloud.optionalBounds.colorGreenMinimum = ( (ScaledIntegerNode) limitsNode.getChild( "colorGreenMinimum" ) ).getValue();
          cloud.optionalBounds.colorBlueMaximum = ( (ScaledIntegerNode) limitsNode.getChild( "colorBlueMaximum" ) ).getValue();
          cloud.optionalBounds.colorBlueMinimum = ( (ScaledIntegerNode) limitsNode.getChild( "colorBlueMinimum" ) ).getValue();
        } else if ( limitsNode.getChild( "colorRedMaximum" ).getElementType() == NodeType.E57_FLOAT ) {
          cloud.optionalBounds.colorRedMaximum = ( (FloatNode) limitsNode.getChild( "colorRedMaximum" ) ).getValue();
          cloud.optionalBounds.colorRedMinimum = ( (FloatNode) limitsNode.getChild( "colorRedMinimum" ) ).getValue();
          cloud.optionalBounds.colorGreenMaximum = ( (FloatNode) limitsNode.getChild( "colorGreenMaximum" ) ).getValue();
          cloud.optionalBounds.colorGreenMinimum = ( (FloatNode) limitsNode.getChild( "colorGreenMinimum" ) ).getValue();
          cloud.optionalBounds.colorBlueMaximum = ( (FloatNode) limitsNode.getChild( "colorBlueMaximum" ) ).getValue();
          cloud.optionalBounds.colorBlueMinimum = ( (FloatNode) limitsNode.getChild( "colorBlueMinimum" ) ).getValue();
        } else if ( limitsNode.getChild( "colorRedMaximum" ).getElementType() == NodeType.E57_INTEGER ) {
          cloud.optionalBounds.colorRedMaximum = ( (IntegerNode) limitsNode.getChild( "colorRedMaximum" ) ).getValue();
          cloud.optionalBounds.colorRedMinimum = ( (IntegerNode) limitsNode.getChild( "colorRedMinimum" ) ).getValue();
          cloud.optionalBounds.colorGreenMaximum = ( (IntegerNode) limitsNode.getChild( "colorGreenMaximum" ) ).getValue();
          cloud.optionalBounds.colorGreenMinimum = ( (IntegerNode) limitsNode.getChild( "colorGreenMinimum" ) ).getValue();
          cloud.optionalBounds.colorBlueMaximum = ( (IntegerNode) limitsNode.getChild( "colorBlueMaximum" ) ).getValue();
          cloud.optionalBounds.colorBlueMinimum = ( (IntegerNode) limitsNode.getChild( "colorBlueMinimum" ) ).getValue();
        }
      }

      // Without color limits, take the bounds from the prototype
      if ( Double.isNaN( cloud.optionalBounds.colorRedMaximum ) && prototype.hasPath( "colorRed" ) ) {
        ElementNode colorRed = prototype.getChild( "colorRed" );
        if ( colorRed.getElementType() == NodeType.E57_INTEGER ) {
          IntegerNode integerNode = (IntegerNode) colorRed;
          cloud.optionalBounds.colorRedMinimum = integerNode.getMinimum();
          cloud.optionalBounds.colorRedMaximum = integerNode.getMaximum();
        } else if ( colorRed.getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) colorRed;
          cloud.optionalBounds.colorRedMinimum = floatNode.getMinimum();
          cloud.optionalBounds.colorRedMaximum = floatNode.getMaximum();
        } else if ( colorRed.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) colorRed;
          cloud.optionalBounds.colorRedMinimum = scaledIntegerNode.getMinimum();
          cloud.optionalBounds.colorRedMaximum = scaledIntegerNode.getMaximum();
        }
      }

      if ( Double.isNaN( cloud.optionalBounds.colorGreenMaximum ) && prototype.hasPath( "colorGreen" ) ) {
        ElementNode colorGreen = prototype.getChild( "colorGreen" );
        if ( colorGreen.getElementType() == NodeType.E57_INTEGER ) {
          IntegerNode integerNode = (IntegerNode) colorGreen;
          cloud.optionalBounds.colorGreenMinimum = integerNode.getMinimum();
          cloud.optionalBounds.colorGreenMaximum = integerNode.getMaximum();
        } else if ( colorGreen.getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) colorGreen;
          cloud.optionalBounds.colorGreenMinimum = floatNode.getMinimum();
          cloud.optionalBounds.colorGreenMaximum = floatNode.getMaximum();
        } else if ( colorGreen.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) colorGreen;
          cloud.optionalBounds.colorGreenMinimum = scaledIntegerNode.getMinimum();
          cloud.optionalBounds.colorGreenMaximum = scaledIntegerNode.getMaximum();
        }
      }

      if ( Double.isNaN( cloud.optionalBounds.colorBlueMaximum ) && prototype.hasPath( "colorBlue" ) ) {
        ElementNode colorBlue = prototype.getChild( "colorBlue" );
        if ( colorBlue.getElementType() == NodeType.E57_INTEGER ) {
          IntegerNode integerNode = (IntegerNode) colorBlue;
          cloud.optionalBounds.colorBlueMinimum = integerNode.getMinimum();
          cloud.optionalBounds.colorBlueMaximum = integerNode.getMaximum();
        } else if ( colorBlue.getElementType() == NodeType.E57_FLOAT ) {
          FloatNode floatNode = (FloatNode) colorBlue;
          cloud.optionalBounds.colorBlueMinimum = floatNode.getMinimum();
          cloud.optionalBounds.colorBlueMaximum = floatNode.getMaximum();
        } else if ( colorBlue.getElementType() == NodeType.E57_SCALED_INTEGER ) {
          ScaledIntegerNode scaledIntegerNode = (ScaledIntegerNode) colorBlue;
          cloud.optionalBounds.colorBlueMinimum = scaledIntegerNode.getMinimum();
          cloud.optionalBounds.colorBlueMaximum = scaledIntegerNode.getMaximum();
        }
      }
      // Every field not touched above keeps the value E57PointCloud gave it.
      return cloud;
    } else {
      throw new IllegalStateException( "Not open" );
    }
  }


  /**
   * Get the number of rows and columns of a single 3D scan, either from its index bounds
   * or from its point grouping metadata.
   *
   * @param index The index of the desired scan in the file. The first scan is at index 0.
   * @return The row, column, point and group counts of the scan.
   * @throws IndexOutOfBoundsException if the index is out of range.
   * @throws IllegalStateException     if the file is not open.
   */
  public RecordOffsets readScanIndexInfo( int index ) {

    if ( isOpen() ) {
      // Find the appropriate scan.
      if ( ( index < 0 ) || ( index >= getPointCloudCount() ) ) {
        throw new IndexOutOfBoundsException( "dataIndex=" + index );
      }

      // A zero count means unknown, and the guessing step below fills it in from other counts.
      long nRows = 0;
      long nColumns = 0;
      long groupCount = 0;
      long descriptionSize = 0;
      long pointCount = 0;
      boolean compressed = false;

      StructureNode scanNode = (StructureNode) scans.getChildAt( index );
      CompressedVectorNode points = (CompressedVectorNode) scanNode.getChild( "points" );
      // Total point records in the scan, returned as recordCount whatever the grid guesses come
      // to.
      long fullPointCount = points.getRecordCount();

      if ( scanNode.hasPath( "indexBounds" ) ) {
        StructureNode indexNode = (StructureNode) scanNode.getChild( "indexBounds" );
        if ( indexNode.hasPath( "columnMaximum" ) ) {
          IntegerNode integerNode = (IntegerNode) indexNode.getChild( "columnMaximum" );
          IntegerNode integerNode1 = (IntegerNode) indexNode.getChild( "columnMinimum" );
          // Inclusive span: columnMinimum 0 and columnMaximum 999 give 1000 columns. Only
          // columnMaximum's presence is tested before both are read.
          nColumns = integerNode.getValue() - integerNode1.getValue() + 1L;
        }
        if ( indexNode.hasPath( "rowMaximum" ) ) {
          IntegerNode integerNode = (IntegerNode) indexNode.getChild( "rowMaximum" );
          IntegerNode integerNode1 = (IntegerNode) indexNode.getChild( "rowMinimum" );
          nRows = integerNode.getValue() - integerNode1.getValue() + 1L;
        }
      }

      if ( scanNode.hasPath( "pointGroupingSchemes" ) ) {
        StructureNode schemesNode = (StructureNode) scanNode.getChild( "pointGroupingSchemes" );
        if ( schemesNode.hasPath( "groupingByLine" ) ) {
          StructureNode groupingNode = (StructureNode) schemesNode.getChild( "groupingByLine" );
          StringNode stringNode = (StringNode) groupingNode.getChild( "idElementName" );
          // compressed is true only when lines are grouped by columnIndex; any other
          // idElementName, or no grouping at all, leaves it false.
          compressed = ( "columnIndex".equals( stringNode.getValue() ) );
          CompressedVectorNode groups = (CompressedVectorNode) groupingNode.getChild( "groups" );
          groupCount = groups.getRecordCount();
          StructureNode proto = (StructureNode) groups.getPrototype();
          // Without idElementValue, fall back on the column or row count.
          if ( proto.hasPath( "idElementValue" ) ) {
            // Number of distinct group ids as the inclusive span of the idElementValue bounds, so
            // bounds 0..1999 give 2000.
            descriptionSize =
                ( (IntegerNode) proto.getChild( "idElementValue" ) ).getMaximum() -
                    ( (IntegerNode) proto.getChild( "idElementValue" ) ).getMinimum() + 1L;
          } else {
            descriptionSize = ( compressed ) ? nColumns : nRows;
          }

          // Without pointCount, fall back on the row or column count.
          if ( proto.hasPath( "pointCount" ) ) {
            // The pointCount field's maximum bound, i.e. the most points any one group may hold.
            pointCount = ( (IntegerNode) proto.getChild( "pointCount" ) ).getMaximum();
          } else {
            pointCount = ( compressed ) ? nRows : nColumns;
          }
        }
      }

      // If we still do not know the row/column counts, start guessing
      if ( 0L == nRows ) {
        // Worked trace: with no indexBounds and grouping by columnIndex, idElementValue 0..1999
        // and pointCount max 500, compressed is true. That gives nRows 500 and nColumns 2000. With
        // no grouping either, both stay 0.
        nRows = ( compressed ) ? pointCount : descriptionSize;
      }
      if ( 0L == nColumns ) {
        nColumns = ( compressed ) ? descriptionSize : pointCount;
      }

      RecordOffsets offsets = new RecordOffsets();
      // Result mapping: dataOffset holds rows, indexOffset columns, recordCount total points,
      // blobOffset group count, size per-group point bound and compressed the column-grouping
      // flag.
      offsets.dataOffset = nRows;
      offsets.indexOffset = nColumns;
      offsets.recordCount = fullPointCount;
      offsets.blobOffset = groupCount;
      offsets.size = pointCount;
      offsets.compressed = compressed;
      return offsets;

    } else {
      throw new IllegalStateException( "Not open" );
    }
  }

  /**
   * Read point group indices for a single 3D scan.
   *
   * @param index              The index of the desired scan in the file. The first scan is at index 0.
   * @param idElementValues    The array of idElementValue values.
   * @param startPointIndices  The array of startPointIndex values.
   * @param pointCounts        The array of pointCount values.
   * @return true if the scan has a grouping by line and it was read, false otherwise.
   */
  public boolean readPointGroupIndices( int index,
                                        long[] idElementValues, long[] startPointIndices, long[] pointCounts )
      throws IOException {

    // Find the appropriate scan.
    if ( ( index < 0 ) || ( index >= getPointCloudCount() ) ) {
      // No isOpen check is made; with data3D absent the count is 0 and every index returns false.
      return false;
    }

    StructureNode scanNode = (StructureNode) scans.getChildAt( index );
    if ( scanNode.hasPath( "pointGroupingSchemes" ) ) {
      StructureNode schemesNode = (StructureNode) scanNode.getChild( "pointGroupingSchemes" );
      if ( schemesNode.hasPath( "groupingByLine" ) ) {
        StructureNode groupingNode = (StructureNode) schemesNode.getChild( "groupingByLine" );
        StringNode stringNode = (StringNode) groupingNode.getChild( "idElementName" );
        CompressedVectorNode groups = (CompressedVectorNode) groupingNode.getChild( "groups" );
        StructureNode proto = (StructureNode) groups.getPrototype();
        // Buffers are added in prototype field order, one per field whose name matches and whose
        // array is non-null; fields with a null array are not read.
        long fieldCount = proto.getChildCount();
        List<SourceBuffer> sourceBuffers = new ArrayList<SourceBuffer>( (int) fieldCount );
        for ( long i = 0; i < fieldCount; i++ ) {
          String sFieldName = proto.getChildAt( i ).getElementName();

          if ( sFieldName.equals( "idElementValue" ) &&
              proto.hasPath( "idElementValue" ) && idElementValues != null ) {
            // Binds the caller's array to the named group field in this file, with the same flag
            // pair used for unscaled fields elsewhere.
            sourceBuffers.add( new SourceBuffer( file, "idElementValue", idElementValues, true, false ) );
          }

          if ( sFieldName.equals( "startPointIndex" ) &&
              proto.hasPath( "startPointIndex" ) && startPointIndices != null ) {
            sourceBuffers.add( new SourceBuffer( file, "startPointIndex", startPointIndices, true, false ) );
          }

          if ( sFieldName.equals( "pointCount" ) &&
              proto.hasPath( "pointCount" ) && pointCounts != null ) {
            sourceBuffers.add( new SourceBuffer( file, "pointCount", pointCounts, true, false ) );
          }
        }

        // Reads through only the collected buffers with a single read call. try-with-resources
        // closes the reader on return or when read throws, and the exception then propagates.
        try ( CompressedVectorReader reader = groups.createReader( sourceBuffers ) ) {
          reader.read();
        }
        // True whenever groupingByLine exists, even if every array was null and the reader had no
        // buffers.
        return true;
      }
    }
    return false;
  }

  /**
   * Read point data for a single 3D scan.
   *
   * @param index                The index of the desired scan in the file. The first scan is at index 0.
   * @param pointCount           Not used.
   * @param cartesianX           The array of cartesianX values.
   * @param cartesianY           The array of cartesianY values.
   * @param cartesianZ           The array of cartesianZ values.
   * @param cartesianInvalidState The array of cartesianInvalidState values.
   * @param intensity            The array of intensity values.
   * @param isIntensityInvalid   The array of isIntensityInvalid values.
   * @param colorRed             The array of colorRed values.
   * @param colorGreen           The array of colorGreen values.
   * @param colorBlue            The array of colorBlue values.
   * @param isColorInvalid       The array of isColorInvalid values.
   * @param sphericalRange       The array of sphericalRange values.
   * @param sphericalAzimuth     The array of sphericalAzimuth values.
   * @param sphericalElevation   The array of sphericalElevation values.
   * @param sphericalInvalidState The array of sphericalInvalidState values.
   * @param rowIndex             The array of rowIndex values.
   * @param columnIndex          The array of columnIndex values.
   * @param returnIndex          The array of returnIndex values.
   * @param returnCount          The array of returnCount values.
   * @param timeStamp            The array of timeStamp values.
   * @param isTimeStampInvalid   The array of isTimeStampInvalid values.
   * @param cb                   Collects buffers for any other fields; may be null.
   * @return A compressed vector reader that may be used to read points for the
   * indicated point cloud.
   */
  public CompressedVectorReader createPointReader(
      int index, int pointCount, double[] cartesianX, double[] cartesianY, double[] cartesianZ,
      boolean[] cartesianInvalidState, double[] intensity, boolean[] isIntensityInvalid, short[] colorRed,
      short[] colorGreen, short[] colorBlue, boolean[] isColorInvalid, double[] sphericalRange,
      double[] sphericalAzimuth, double[] sphericalElevation, boolean[] sphericalInvalidState, int[] rowIndex,
      int[] columnIndex, byte[] returnIndex, byte[] returnCount, double[] timeStamp, boolean[] isTimeStampInvalid,
      ExtraAttributeCollector cb )
      throws IOException {

    // Get a handle onto the CompressedVector node that has a prototype that describes
    // the data that we want read.
    StructureNode scanNode = (StructureNode) scans.getChildAt( index );
    // No isOpen or index check is made here, so scans must be non-null and index must lie in
    // 0..getPointCloudCount()-1.
    CompressedVectorNode points = (CompressedVectorNode) scanNode.getChild( "points" );
    // This per-point prototype lists the fields stored for each record, in the order the loop
    // walks them.
    StructureNode proto = (StructureNode) points.getPrototype();

    // Build up a collection of buffers that map to the fields found under the CompressedVector's
    // prototype.
    long fieldCount = proto.getChildCount();
    // 20 is only an initial capacity; the list grows if the collector adds more buffers.
    List<SourceBuffer> sourceBuffers = new ArrayList<SourceBuffer>( 20 );
    for ( long i = 0; i < fieldCount; i++ ) {
      String sFieldName = proto.getChildAt( i ).getElementName();
      // True only for scaled-integer fields. It is passed to the double and color buffers, while
      // the boolean flag fields always pass false.
      boolean doScale = ( proto.getChildAt( i ).getElementType() == NodeType.E57_SCALED_INTEGER );

      // The else-if chain adds at most one buffer per field. A known field whose array is null
      // fails its test and falls through to the collector branch, so cb also sees fields the
      // caller chose not to read.
      if ( "cartesianX".equals( sFieldName ) &&
          proto.hasPath( "cartesianX" ) && cartesianX != null ) {
        sourceBuffers.add( new SourceBuffer( file, "cartesianX", cartesianX, true, doScale ) );
      } else if ( "cartesianY".equals( sFieldName ) &&
          proto.hasPath( "cartesianY" ) && cartesianY != null ) {
        sourceBuffers.add( new SourceBuffer( file, "cartesianY", cartesianY, true, doScale ) );
      } else if ( "cartesianZ".equals( sFieldName ) &&
          proto.hasPath( "cartesianZ" ) && cartesianZ != null ) {
        sourceBuffers.add( new SourceBuffer( file, "cartesianZ", cartesianZ, true, doScale ) );
      } else if ( "cartesianInvalidState".equals( sFieldName ) &&
          proto.hasPath( "cartesianInvalidState" ) && cartesianInvalidState != null ) {
        sourceBuffers.add( new SourceBuffer( file, "cartesianInvalidState", cartesianInvalidState, true, false ) );
      } else if ( "sphericalRange".equals( sFieldName ) &&
          proto.hasPath( "sphericalRange" ) && sphericalRange != null ) {
        sourceBuffers.add( new SourceBuffer( file, "sphericalRange", sphericalRange, true, doScale ) );
      } else if ( "sphericalAzimuth".equals( sFieldName ) &&
          proto.hasPath( "sphericalAzimuth" ) && sphericalAzimuth != null ) {
        sourceBuffers.add( new SourceBuffer( file, "sphericalAzimuth", sphericalAzimuth, true, doScale ) );
      } else if ( "sphericalElevation".equals( sFieldName ) &&
          proto.hasPath( "sphericalElevation" ) && sphericalElevation != null ) {
        sourceBuffers.add( new SourceBuffer( file, "sphericalElevation", sphericalElevation, true, doScale ) );
      } else if ( "sphericalInvalidState".equals( sFieldName ) &&
          proto.hasPath( "sphericalInvalidState" ) && sphericalInvalidState != null ) {
        sourceBuffers.add( new SourceBuffer( file, "sphericalInvalidState", sphericalInvalidState, true, false ) );
      } else if ( "rowIndex".equals( sFieldName ) &&
          proto.hasPath( "rowIndex" ) && rowIndex != null ) {
        // Row, column and return buffers use the six-argument constructor and always pass false
        // for scaling.
        sourceBuffers.add( new SourceBuffer( file, "rowIndex", rowIndex, true, true, false ) );
      } else if ( "columnIndex".equals( sFieldName ) &&
          proto.hasPath( "columnIndex" ) && columnIndex != null ) {
        sourceBuffers.add( new SourceBuffer( file, "columnIndex", columnIndex, true, true, false ) );
      } else if ( "returnIndex".equals( sFieldName ) &&
          proto.hasPath( "returnIndex" ) && returnIndex != null ) {
        sourceBuffers.add( new SourceBuffer( file, "returnIndex", returnIndex, true, true, false ) );
      } else if ( "returnCount".equals( sFieldName ) &&
          proto.hasPath( "returnCount" ) && returnCount != null ) {
        sourceBuffers.add( new SourceBuffer( file, "returnCount", returnCount, true, true, false ) );
      } else if ( "timeStamp".equals( sFieldName ) &&
          proto.hasPath( "timeStamp" ) && timeStamp != null ) {
        sourceBuffers.add( new SourceBuffer( file, "timeStamp", timeStamp, true, doScale ) );
      } else if ( "isTimeStampInvalid".equals( sFieldName ) &&
          proto.hasPath( "isTimeStampInvalid" ) && isTimeStampInvalid != null ) {
        sourceBuffers.add( new SourceBuffer( file, "isTimeStampInvalid", isTimeStampInvalid, true, false ) );
      } else if ( "intensity".equals( sFieldName ) &&
          proto.hasPath( "intensity" ) && intensity != null ) {
        sourceBuffers.add( new SourceBuffer( file, "intensity", intensity, true, doScale ) );
      } else if ( "isIntensityInvalid".equals( sFieldName ) &&
          proto.hasPath( "isIntensityInvalid" ) && isIntensityInvalid != null ) {
        sourceBuffers.add( new SourceBuffer( file, "isIntensityInvalid", isIntensityInvalid, true, false ) );
      } else if ( "colorRed".equals( sFieldName ) &&
          proto.hasPath( "colorRed" ) && colorRed != null ) {
        // Color buffers use the six-argument form with their own leading flags and pass doScale
        // last.
        sourceBuffers.add( new SourceBuffer( file, "colorRed", colorRed, false, true, doScale ) );
      } else if ( "colorGreen".equals( sFieldName ) &&
          proto.hasPath( "colorGreen" ) && colorGreen != null ) {
        sourceBuffers.add( new SourceBuffer( file, "colorGreen", colorGreen, false, true, doScale ) );
      } else if ( "colorBlue".equals( sFieldName ) &&
          proto.hasPath( "colorBlue" ) && colorBlue != null ) {
        sourceBuffers.add( new SourceBuffer( file, "colorBlue", colorBlue, false, true, doScale ) );
      } else if ( "isColorInvalid".equals( sFieldName ) &&
          proto.hasPath( "isColorInvalid" ) && isColorInvalid != null ) {
        sourceBuffers.add( new SourceBuffer( file, "isColorInvalid", isColorInvalid, true, false ) );
      } else if ( null != cb ) {  // Any other field is handed to the collector.
        // The collector gets the file, the prototype and the field's position narrowed to int, and
        // may append its own buffers to the same list.
        cb.collect( file, proto, (int) i, sourceBuffers );
      }
    }

    // The reader covers only these buffers; the pointCount parameter plays no part.
    // CompressedVectorReader is closable, as the try-with-resources above relies on, so the caller
    // owns and must close it.
    return points.createReader( sourceBuffers );
  }

  public StructureNode getRoot() {
    // Exposes the cached root directly; using it after close depends on ImageFileReader's
    // behavior.
    return root;
  }

  public VectorNode getScans() {
    // May be null when the file has no data3D.
    return scans;
  }

  public VectorNode getImages() {
    // May be null when the file has no images2D.
    return images;
  }

  public ImageFileReader getFile() {
    // Closing the returned file has the same effect as calling close on this reader.
    return file;
  }
}
