package com.luciad.internal.io.http;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.hc.core5.http.HttpEntity;
import org.apache.hc.core5.http.io.entity.EntityUtils;

/**
 * Input stream interface for input data coming from an Apache HTTP Components {@link HttpEntity}. It will fully consume the entity when the input stream is closed, i.e. when
 * {@link #close()} is called, ensuring that the connection that provides the entity is properly returned to the connection pool.
 */
class EntityClosingInputStream extends FilterInputStream {
  /**
   * Drained on close, so the connection that delivered it can return to the pool.
   */
  private final HttpEntity entity;

  EntityClosingInputStream(InputStream backing, HttpEntity entity) {
    super(backing);
    this.entity = entity;
  }

  /**
   * Closes the decorated stream and consumes the Apache HTTP Components {@link HttpEntity} that provides it, ensuring the connection is put back in a state ready for reuse.
   *
   * @throws IOException when the decorated stream cannot be closed or the entity cannot be consumed
   */
  @Override
  public void close() throws IOException {
    // The stream is closed first. If that throws, the entity is not consumed.
    super.close();
    EntityUtils.consume(entity);
  }
}
