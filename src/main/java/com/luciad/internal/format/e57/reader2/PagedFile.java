/*
 * Reads a file whose 1024-byte physical pages each hold 1020 logical data bytes followed by a
 * 4-byte checksum area. Callers see only the logical address space. read turns the current logical
 * position into a page and offset, reads whole physical pages and copies out only their logical
 * bytes. toPhysical and toLogical convert between the two address spaces. A single
 * RandomAccessFile pointer holds the position, so each read leaves it at the logical end of the
 * data just read.
 */
package com.luciad.internal.format.e57.reader2;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.zip.CRC32;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

class PagedFile implements Closeable
{
  private static final Logger LOG = LoggerFactory.getLogger(PagedFile.class);

  private static final int PAGE_SHIFT = 10;
  public static final int PHYSICAL_PAGE_SIZE = (1 << PAGE_SHIFT); // page size including trailing CRC
  private static final int PHYSICAL_PAGE_MASK = (PHYSICAL_PAGE_SIZE - 1);
  /**
   * The last 4 bytes of every physical page are not data, so each page carries 1020 logical bytes.
   */
  private static final int LOGICAL_PAGE_SIZE = PHYSICAL_PAGE_SIZE - 4;
  private final String fileName;
  private RandomAccessFile file;
  private final boolean readOnly;
  private boolean physicalLengthKnown;
  private long physicalLength;
  private long logicalLength;
  private final CRC32 crc;

  public PagedFile(String fileName, FileMode fileMode) throws IOException
  {
    this.fileName = fileName;
    switch ( fileMode )
    {
      case READ_ONLY:
        this.file = new RandomAccessFile(this.fileName, "r");
        this.readOnly = true;
        // The logical length is derived from the file length; a 2048-byte file gives 2040.
        this.logicalLength = toLogical(file.length());
        break;
      case READ_WRITE_TRUNCATE:
        this.file = new RandomAccessFile(this.fileName, "rw");
        // Truncate mode empties any existing file, so the logical length starts at 0.
        this.file.setLength(0L);
        this.readOnly = false;
        this.logicalLength = 0L;
        break;
      case READ_WRITE_KEEP:
        this.file = new RandomAccessFile(this.fileName, "rw");
        this.readOnly = false;
        this.logicalLength = toLogical(file.length());
        break;
      default:
        throw new IllegalArgumentException("Unsupported mode " + fileMode);
    }
    this.crc = new CRC32();
  }

  public void readFully(byte[] dst) throws IOException
  {
    read(dst, 0, dst.length);
  }

  public void readBytes(final byte[] dst, final int nRead) throws IOException
  {
    read(dst, 0, nRead);
  }

  public void read(final byte[] dst, int offset, int nRead) throws IOException
  {
    if ( offset+nRead > dst.length ) {
      throw new IllegalArgumentException("offset=" + offset + " + nRead=" + nRead + " > buf.length=" + dst.length);
    }
    // Rejects reads past the logical end before any page is touched, so a failed check leaves the
    // position unchanged.
    long end = getPosition(AddressSpace.LOGICAL) + nRead;
    if ( end > getLength(AddressSpace.LOGICAL)) {
      throw new IllegalStateException("fileName=" + fileName + " end=" + end + " length=" + getLength(AddressSpace.LOGICAL));
    }

    // Where the read starts: pos / 1020 gives the page, and the remainder gives the offset.
    // Logical 1500 gives page 1, offset 480.
    long[] pageAndOffset = getPageAndOffset(AddressSpace.LOGICAL);
    long page = pageAndOffset[0];
    int pageOffset = (int)pageAndOffset[1];

    int offset1 = offset;
    int nRead1 = nRead;
    // The first copy stops at the end of the current page's data; later copies start at offset 0
    // of each following page.
    int count = Math.min(nRead1, LOGICAL_PAGE_SIZE - pageOffset);
    byte[] buf = new byte[PHYSICAL_PAGE_SIZE];
    while ( nRead1 > 0 ) {
      readPhysicalPage(buf, page);
      System.arraycopy(buf, pageOffset, dst, offset1, count);
      offset1 += count;
      nRead1 -= count;

      pageOffset = 0;
      ++page;
      count = Math.min(nRead1, LOGICAL_PAGE_SIZE);
    }

    // readPhysicalPage moves the file pointer to page boundaries, so the pointer is reset here to
    // the logical end of the data read.
    seekTo(end, AddressSpace.LOGICAL);
  }

  public void seek(long pos) throws IOException
  {
    seekTo(pos, AddressSpace.LOGICAL);
  }

  public void seekTo(long offset, AddressSpace omode) throws IOException
  {
    long pos = (omode == AddressSpace.PHYSICAL ? offset : toPhysical(offset));
    LOG.logLazy(()->"seek offset=" + offset + " omode=" + omode + " pos=" + pos);
    this.file.seek(pos);
  }

  public long getPosition(AddressSpace omode) throws IOException
  {
    long physpos = this.file.getFilePointer();
    return (omode == AddressSpace.PHYSICAL ? physpos : toLogical(physpos));
  }

  public long getLength(AddressSpace omode) throws IOException
  {
    if (omode == AddressSpace.PHYSICAL) {
      // The physical length is read from the file once and then reused from the cache.
      if (!this.physicalLengthKnown) {
        this.physicalLength = this.file.length();
        this.physicalLengthKnown = true;
      }
      return this.physicalLength;
    }
    else {
      return this.logicalLength;
    }
  }

  public String getFileName()
  {
    return this.fileName;
  }

  @Override
  public void close() throws IOException
  {
    try
    {
      this.file.close();
    }
    catch ( IOException e )
    {
      // Wraps the failure with the file name so the message shows which file failed.
      throw new IOException("Close failed: fileName=" + fileName, e);
    }
  }

   /**
    * Closes and deletes the underlying file.
    */
   public void delete2() throws IOException
   {
     if ( this.file != null ) {
       try {
         this.file.close();
       }
       finally {
         this.file = null;
       }
     }

     // A failed delete is only logged as a warning; the method does not throw for it.
     if ( !new File(fileName).delete() ) {
       LOG.warn("Deleting " + fileName + " failed");
     }
   }

   private long toPhysical(long offset)
   {
     // Logical 1500 gives page 1, so 1 * 1024 + (1500 - 1020) = 1504.
     long page = offset / LOGICAL_PAGE_SIZE;
     return page * PHYSICAL_PAGE_SIZE + (offset - page * LOGICAL_PAGE_SIZE);
   }

   public long toLogical(long offset)
   {
     // Physical 1504 gives page 1, so 1020 + 480 = 1500. A position inside the checksum area, such
     // as 1022, is clamped to 1020, the first logical byte of the next page.
     long page = offset >> PAGE_SHIFT;
     return page * LOGICAL_PAGE_SIZE + Math.min(offset & PHYSICAL_PAGE_MASK, LOGICAL_PAGE_SIZE);
   }

   private int computeCrc(final byte[] dat, final int length)
   {
     // The shared CRC32 is reset first so data from an earlier call does not carry into this
     // checksum. The result is the 32-bit value as an int.
     crc.reset();
     crc.update(dat, 0, length);
     return (int) crc.getValue();
   }

   private long[] getPageAndOffset(AddressSpace omode) throws IOException
   {
     long page, offset;
     long pos = getPosition(omode);
     if ( omode == AddressSpace.PHYSICAL ) {
       page = (pos >> PAGE_SHIFT);
       offset = (pos & PHYSICAL_PAGE_MASK);
     }
     else {
       page = pos / LOGICAL_PAGE_SIZE;
       offset = pos - page * LOGICAL_PAGE_SIZE;
     }


     return new long[]{page, offset};
   }

   private void readPhysicalPage(final byte[] page_buffer, final long page) throws IOException
   {
     LOG.trace("readPhysicalPage, page:" + page);
     // A page that starts at or beyond the end of the file reads as all zeros.
     if ( page * PHYSICAL_PAGE_SIZE >= getLength(AddressSpace.PHYSICAL) ) {
       // if the page starts outside the physical file -> zero page
       Arrays.fill(page_buffer, (byte)0);
     }
     else {
       seekTo(page * PHYSICAL_PAGE_SIZE, AddressSpace.PHYSICAL);
       int nBytesReturned = this.file.read(page_buffer, 0, PHYSICAL_PAGE_SIZE);


       // A single read must return the whole page; any shorter result raises IOException with the
       // file name.
       if ( nBytesReturned < 0 || nBytesReturned != PHYSICAL_PAGE_SIZE ) {
         throw new IOException("Read failed: fileName=" + fileName
                + " result=" + nBytesReturned);
       }
     }
   }
}
