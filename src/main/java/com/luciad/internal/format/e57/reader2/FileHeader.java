/*
 * Holds the fixed 48-byte header of an E57 file: an 8-byte ASCII signature, two 32-bit version
 * numbers, and four 64-bit values for the file length, the offset and logical length of the XML
 * section, and the page size. One constructor parses these fields from a buffer in the order shown
 * in the layout below, the other takes them as given. describe renders every field as one indented
 * text line.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.luciad.io.TLcdDataInputStream;

class FileHeader {
  //  File header layout:
  //  typedef struct FileHeader
  //  {
  //     char[8] fileSignature;                  //    ASCII file signature
  //     uint32_t majorVersion;                  //    Major version number of file format.
  //     uint32_t minorVersion;                  //    Minor version number of file format.
  //     uint64_t filePhysicalLength;            //    Size in bytes of the entire file
  //     uint64_t xmlPhysicalOffset;             //    Byte offset from beginning of file to start of XML section
  //     uint64_t xmlLogicalLength;              //    Size in bytes of logical contents of XML section
  //     uint64_t pageSize;                      //    Page size in bytes
  //  } FileHeader;
  private final String fileSignature;
  private final int majorVersion;
  private final int minorVersion;
  private final long filePhysicalLength;
  private final long xmlPhysicalOffset;
  private final long xmlLogicalLength;
  private final long pageSize;

  static {
    // 8 signature bytes + 2 × 4 version bytes + 4 × 8 length bytes = 48; the check runs only when
    // assertions are enabled.
    assert getHeaderSize() == 48 : "headerSize=" + getHeaderSize();
  }

  public FileHeader( byte[] buffer ) throws IOException {
    

    // The buffer must hold exactly one header; any other length is rejected before anything is
    // read.
    if ( buffer.length != getHeaderSize() ) {
      throw new IllegalArgumentException( "buffer.length=" + buffer.length );
    }

    try ( TLcdDataInputStream entry = new TLcdDataInputStream( new ByteArrayInputStream( buffer ) ) ) {
      byte[] fileSignatureBuffer = new byte[8];
      entry.readFully( fileSignatureBuffer );
      this.fileSignature = new String( fileSignatureBuffer, StandardCharsets.US_ASCII );
      // readUnsignedInt yields a long; the cast to int keeps values up to Integer.MAX_VALUE and
      // turns larger ones negative.
      this.majorVersion = (int) entry.readUnsignedInt();
      this.minorVersion = (int) entry.readUnsignedInt();
      // The 64-bit fields are read as signed longs, so a stored value above Long.MAX_VALUE comes
      // out negative.
      this.filePhysicalLength = entry.readLong();
      this.xmlPhysicalOffset = entry.readLong();
      this.xmlLogicalLength = entry.readLong();
      this.pageSize = entry.readLong();
    }
  }

  /**
   * Takes the values without checks; pageSize arrives as an int and is widened to the long field.
   */
  public FileHeader( String fileSignature, int majorVersion, int minorVersion, long filePhysicalLength, long xmlPhysicalOffset, long xmlLogicalLength, int pageSize ) {
    this.fileSignature = fileSignature;
    this.majorVersion = majorVersion;
    this.minorVersion = minorVersion;
    this.filePhysicalLength = filePhysicalLength;
    this.xmlPhysicalOffset = xmlPhysicalOffset;
    this.xmlLogicalLength = xmlLogicalLength;
    this.pageSize = pageSize;
  }

  public String describe( int indentation ) {
    // The builder first makes the indent of the given number of spaces, then is emptied and reused
    // for the output. With indentation 2, each of the seven lines starts with two spaces and ends
    // in a newline.
    StringBuilder sb = new StringBuilder( indentation );
    for ( int i = 0 ; i < indentation ; ++i ) {
      sb.append( ' ' );
    }
    String indent = sb.toString();
    sb.delete( 0, sb.length() );

    sb.append( indent ).append( "fileSignature:      " ).append( this.fileSignature      ).append( '\n' );
    sb.append( indent ).append( "majorVersion:       " ).append( this.majorVersion       ).append( '\n' );
    sb.append( indent ).append( "minorVersion:       " ).append( this.minorVersion       ).append( '\n' );
    sb.append( indent ).append( "filePhysicalLength: " ).append( this.filePhysicalLength ).append( '\n' );
    sb.append( indent ).append( "xmlPhysicalOffset:  " ).append( this.xmlPhysicalOffset  ).append( '\n' );
    sb.append( indent ).append( "xmlLogicalLength:   " ).append( this.xmlLogicalLength   ).append( '\n' );
    sb.append( indent ).append( "pageSize:           " ).append( this.pageSize           ).append( '\n' );

    return sb.toString();
  }

  public static int getHeaderSize() {
    return 48;
  }

  public String getFileSignature() {
    return fileSignature;
  }

  public int getMajorVersion() {
    return majorVersion;
  }

  public int getMinorVersion() {
    return minorVersion;
  }

  public long getFilePhysicalLength() {
    return filePhysicalLength;
  }

  public long getXmlPhysicalOffset() {
    return xmlPhysicalOffset;
  }

  public long getXmlLogicalLength() {
    return xmlLogicalLength;
  }

  public long getPageSize() {
    return pageSize;
  }
}
