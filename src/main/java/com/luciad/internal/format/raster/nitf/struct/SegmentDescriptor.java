package com.luciad.internal.format.raster.nitf.struct;

import com.luciad.internal.format.raster.nitf.NitfDataInputStream;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public final class SegmentDescriptor<T extends NitfElement> {

  // region Record components
  public final Class<T> segmentClass;
  public final long headerLength;
  public final long dataLength;
  // endregion

  // region Implementation
  SegmentDescriptor(Class<T> aSegmentType, long aHeaderLength, long aDataLength) {
    this.segmentClass = aSegmentType;
    this.headerLength = aHeaderLength;
    this.dataLength = aDataLength;
  }

  T readSegment(NitfDataInputStream aInput) throws IOException {
    // Recorded so the finally block can skip the rest of the declared header plus data whether or
    // not the constructor throws; NitfFile relies on this to go on after a failed segment.
    // Example: 200+3000 declared with 180 consumed skips 3020.
    long position = aInput.getPosition();
    T t;

    // This branch lies outside the try, so the finally skip does not run; skipSegment consumes the
    // segment instead.
    if (segmentClass == null) {
      // We stumbled upon a segment without a defined class, no constructor to call => skip it
      skipSegment(aInput);

      throw new IOException("NITF segment type not set");
    }
    else try {
      // Call reflectively a constructor with NitfDataInputStream and SegmentDescriptor as parameters
      Constructor<T> ctor = segmentClass.getDeclaredConstructor(NitfDataInputStream.class, SegmentDescriptor.class);
      t = ctor.newInstance(aInput, this);
    } catch (NoSuchMethodException e) {
      throw new IOException("Not a valid NITF segment type: [" + segmentClass.getSimpleName() + "]");
    } catch (Exception e) {
      // An IOException thrown by the constructor is rethrown unwrapped; any other failure is
      // wrapped.
      if (e instanceof InvocationTargetException && e.getCause() instanceof IOException)
        throw (IOException)e.getCause();
      throw new IOException("Failed to read NITF segment of type [" + segmentClass.getSimpleName() + "]", e);
    } finally {
      long remaining = headerLength + dataLength - (aInput.getPosition() - position);
      while (remaining > Integer.MAX_VALUE) {
        aInput.skipBytes(Integer.MAX_VALUE);
        remaining -= Integer.MAX_VALUE;
      }
      aInput.skipBytes((int) remaining);
    }

    return t;
  }

  void skipSegment(NitfDataInputStream aInput) throws IOException {
    long skip = headerLength + dataLength;
    // skipBytes takes an int, so larger segments cannot be skipped.
    if (skip > Integer.MAX_VALUE)
      throw new IOException("Failed to skip segment with size exceeding integer max value");
    aInput.skipBytes((int) skip);
  }

  @Override
  public String toString() {
    return String.format("%s(%d|%d)", segmentClass != null ? segmentClass.getSimpleName() : "null", headerLength, dataLength);
  }
  // endregion
}
