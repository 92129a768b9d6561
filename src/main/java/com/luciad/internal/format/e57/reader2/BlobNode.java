package com.luciad.internal.format.e57.reader2;

import java.io.IOException;
import java.util.Set;

/**
 * A blob's bytes follow a section header inside a binary section. All offsets here are logical, so
 * page CRC bytes are excluded.
 */
public class BlobNode extends ElementNode
{
  private final long blobLogicalLength;
  private final long binarySectionLogicalStart;
  private final long binarySectionLogicalLength;

  BlobNode(final ImageFileReader f,
          final long binarySectionPhysicalStart,
           final long recordDataSize) {
    super(f);
    this.blobLogicalLength = recordDataSize;
    // The physical start is converted so that later seeks can use logical offsets.
    this.binarySectionLogicalStart = f.getStream().toLogical(binarySectionPhysicalStart);
    // The section length counts the 16-byte header plus the blob bytes.
    this.binarySectionLogicalLength = SectionHeader.getSize() + this.blobLogicalLength;
  }

  @Override
  public NodeType getElementType()
  {
    return NodeType.E57_BLOB;
  }

  @Override
  public boolean hasPath(final String path)
  {
    // Only the empty path refers to this node; null gives false.
    return path != null && path.isEmpty();
  }

  /**
   * @return logical length of blob in bytes
   */
  public long getBlobLength()
  {
    checkImageOpen();
    return this.blobLogicalLength;
  }

  /**
   * Read data from the image file blob
   * @param buf has length of at least (bufOffset+byteCount)
   * @param bufOffset 0-based offset of start storing into buf
   * @param byteCount number of bytes to store into buf
   * @param seekLogicalOffset seek to this position in the blob before read
   * @throws IOException the image file cannot be read or is corrupt
   * @throws IllegalArgumentException bufOffset or byteCount are out of range wrt buf or blob length
   */
  public void readData(final byte[] buf, final int bufOffset, final long seekLogicalOffset,
                        final int byteCount) throws IOException
  {
    checkImageOpen();
    // Rejects reads that pass the blob end. For example, length 100, offset 90 and count 20 throw.
    if ( seekLogicalOffset + byteCount > this.blobLogicalLength ) {
      throw new IllegalArgumentException("this->pathName=" + this.getPath() +
              " start=" + seekLogicalOffset + " count=" + byteCount
              + " length=" + this.blobLogicalLength);
    }

    ImageFileReader ifr = getImageFile();
    // Skips the section header so that offset 0 is the first blob byte.
    ifr.getStream().seek(this.binarySectionLogicalStart + SectionHeader.getSize() + seekLogicalOffset);
    ifr.getStream().read(buf, bufOffset, byteCount);
  }

  @Override
  public void collectPaths(Set<String> path_set, ElementNode without)
  {
    // Every blob must have its relative path in the set, or this throws.
    if ( !path_set.contains(relativePathTo(without)) ) {
      throw new IllegalStateException("No buffer for element: this->pathName=" + this.getPath());
    }
  }

  @Override
  public void dumpTo(final StringBuilder out, final String linePrefix)
  {
    super.dumpTo(out, linePrefix);

    out.append(linePrefix).append("blobLogicalLength_:           ").append(blobLogicalLength).append('\n')
       .append(linePrefix).append("binarySectionLogicalStart:    ").append(binarySectionLogicalStart).append('\n')
       .append(linePrefix).append("binarySectionLogicalLength:   ").append(binarySectionLogicalLength).append('\n')
    ;

    // Prints up to the first 10 bytes. Read errors go into the output instead of being thrown.
    try {
      final byte[] buf = new byte[1];
      int i = 0;
      for ( ; i<this.blobLogicalLength && i<10; ++i) {
        this.readData(buf, 0, i, 1);
        out.append(linePrefix).append("data[").append(i).append("]: ").append(buf[0]).append('\n');
      }
      if ( i<this.blobLogicalLength ) {
        out.append(linePrefix).append("more data unprinted...").append('\n');
      }
    }
    catch (IOException e) {
      out.append(linePrefix).append("error accessing data...").append('\n');
    }
  }
}
