/*
 * Opens a subclass-supplied linear stream eagerly and wraps it, buffered, in a
 * LazyFallbackInputStream. That wrapper also receives the buffer size and a supplier that builds a
 * ChunkedInputStream from the subclass's chunk loader only when invoked.
 */
package com.luciad.io;

import com.luciad.internal.io.ChunkedInputStream;
import com.luciad.internal.io.LazyFallbackInputStream;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class ALcdChunkedInputStreamFactory implements ILcdInputStreamFactory
{

  private final int bufferSize;
  private final int chunkSize;

  protected ALcdChunkedInputStreamFactory(
      int aBufferSize,
      int aChunkSize
  )
  {
    bufferSize = aBufferSize;
    chunkSize = aChunkSize;
  }

  @Override
  public InputStream createInputStream( String aSource ) throws IOException
  {
    // Opened eagerly, so a failure to open the linear source is thrown from createInputStream
    // itself.
    InputStream linearInputStream = createLinearInputStream( aSource );
    // The lambda defers createChunkLoader, so no chunk loader exists until the wrapper asks for
    // it.
    return new LazyFallbackInputStream<>(
        new BufferedInputStream( linearInputStream ),
        bufferSize,
        () -> createChunkedStream( aSource )
    );
  }

  private ChunkedInputStream createChunkedStream( String aSource ) throws IOException
  {
    ChunkedDataSource chunkLoader = createChunkLoader( aSource );
    return new ChunkedInputStream( chunkLoader, chunkSize );
  }

  protected abstract InputStream createLinearInputStream( String aSource ) throws IOException;

  protected abstract ChunkedDataSource createChunkLoader( String aSource ) throws IOException;

}
