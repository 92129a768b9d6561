/*
 * Callable that encodes a source object as XML, through the codec's schema, into a
 * PipedOutputStream so that a reader on another thread can consume it.
 */
package com.luciad.internal.fusion.core;

import com.luciad.format.xml.bind.XmlBindingContext;
import com.luciad.internal.io.Closer;

import java.io.PipedOutputStream;
import java.util.concurrent.Callable;

import javax.xml.transform.stream.StreamResult;

class PipeWriteTask implements Callable {

  final PipedOutputStream pipe;
  final Object source;
  final XmlBindingContext context;
  final AbstractXmlCodec codec;

  PipeWriteTask(AbstractXmlCodec codec, PipedOutputStream pipe, Object source, XmlBindingContext context) {
    this.codec = codec;
    this.pipe = pipe;
    this.source = source;
    this.context = context;
  }

  public Void writeToPipe() throws Exception {
    // Try-with-resources closes the Closer built from the pipe whether encoding succeeds or
    // throws; on success the task yields null.
    try (Closer output = Closer.of(pipe)) {
      codec.xmlSchema.encode(source, new StreamResult(pipe), context);
      return null;
    }
  }

  @Override
  public Object call() throws Exception {
    return writeToPipe();
  }
}
