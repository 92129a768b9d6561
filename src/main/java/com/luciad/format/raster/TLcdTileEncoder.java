/*
 * Writes a tile to a file through a DataOutputStream layered on a FileOutputStream. Every I/O
 * failure, whether on open, write or close, surfaces as a TLcdCodecException.
 */
package com.luciad.format.raster;

import com.luciad.util.ILcdBufferSegment;
import com.luciad.util.TLcdCodecException;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the raw buffer data of a tile to a file.
 */
class TLcdTileEncoder implements ILcdTileEncoder {
  @Override
  public void writeTile(File aFile, ILcdBufferedTile aTile) throws TLcdCodecException {
    FileOutputStream fos = null;
    DataOutputStream dos = null;
    try {
      // The inner try converts open and write errors, and the outer finally still runs afterwards
      // to close both streams.
      try {
        fos = new FileOutputStream(aFile);
        dos = new DataOutputStream(fos);
        ILcdBufferSegment buffer_segment = null;
        byte[] values = buffer_segment.getBuffer().getByte();
        dos.write(values, buffer_segment.getOffset(), buffer_segment.getSize());
      }
      catch (FileNotFoundException e) {
        throw new TLcdCodecException(e.getMessage(), e);
      }
      catch (IOException io) {
        throw new TLcdCodecException(io.getMessage(), io);
      }
    }
    finally {
      // The wrapper is closed before the file stream. An exception thrown while closing replaces
      // any exception already propagating from the write.
      try {
        if (dos != null)
          dos.close();
        if (fos != null)
          fos.close();
      }
      catch (IOException io2) {
        throw new TLcdCodecException(io2.getMessage(), io2);
      }
    }
  }
}
