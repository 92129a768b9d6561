/*
 * Combines several 3D Tiles encoders behind one encoder. Encoding goes to the first member that
 * can take the model, and most settings are sent to every member. The constructor subscribes to
 * each member's status events and re-fires each event with this composite as source, so listeners
 * only need to register here. The output stream factory, compression, content option and executor
 * go to members at once. The version is only remembered, and is pushed to a member right before it
 * encodes. The member collection is iterated again on every call, in its own order.
 */
package com.luciad.internal.format.tiled3d.ogc3dtiles;

import com.luciad.format.tiled3d.ogc3dtiles.CompressionType;
import com.luciad.format.tiled3d.ogc3dtiles.Ogc3DTilesVersion;
import com.luciad.internal.util.ExceptionUtil;
import com.luciad.io.OutputStreamFactory;
import com.luciad.model.ILcdModel;
import com.luciad.util.StatusEvent;
import com.luciad.util.StatusEventSupport;
import com.luciad.util.StatusListener;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutorService;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

public class TLinComposite3DTilesToOSGB3DTilesEncoder implements ILin3DTileToOGC3DTilesEncoder {
  /**
   * Kept by reference and iterated on every call. Only members present at construction get the
   * status-forwarding listener.
   */
  private final Iterable<? extends ILin3DTileToOGC3DTilesEncoder> encoders;
  private final StatusEventSupport statusEvents = new StatusEventSupport();
  /**
   * Null until setVersion is called. While it is null, members keep whatever version they already
   * have.
   */
  private Ogc3DTilesVersion version;

  public TLinComposite3DTilesToOSGB3DTilesEncoder() {
    this(Collections.emptyList());
  }

  public TLinComposite3DTilesToOSGB3DTilesEncoder(ILin3DTileToOGC3DTilesEncoder... encoders) {
    this(Arrays.asList(encoders));
  }

  public TLinComposite3DTilesToOSGB3DTilesEncoder(Iterable<? extends ILin3DTileToOGC3DTilesEncoder> encoders) {
    this.encoders = encoders;
    encoderStream().forEach(encoder -> encoder.addStatusListener(event -> statusEvents.fireStatusEvent(StatusEvent.withSource(this, event))));
  }

  private Stream<? extends ILin3DTileToOGC3DTilesEncoder> encoderStream() {
    return StreamSupport.stream(encoders.spliterator(), false);
  }

  @Override
  public void addStatusListener(StatusListener aStatusListener) {
    statusEvents.addStatusListener(aStatusListener);
  }

  public void removeStatusListener(StatusListener aStatusListener) {
    statusEvents.removeStatusListener(aStatusListener);
  }

  @Override

  public OutputStreamFactory getOutputStreamFactory() {
    // Returns a non-null factory from one of the members, or null when no member has one or there
    // are no members.
    return encoderStream().map(ILin3DTileToOGC3DTilesEncoder::getOutputStreamFactory)
                          .filter(Objects::nonNull)
                          .findAny()
                          .orElse(null);
  }

  @Override
  public void setOutputStreamFactory(OutputStreamFactory aOutputStreamFactory) {
    encoderStream().forEach(encoder -> encoder.setOutputStreamFactory(aOutputStreamFactory));
  }

  @Override
  public void stop() {
    encoderStream().forEach(ILin3DTileToOGC3DTilesEncoder::stop);
  }

  @Override
  public void setCompression(CompressionType aCompressionType) {
    encoderStream().forEach(encoder -> encoder.setCompression(aCompressionType));
  }

  @Override
  public void setOption(ContentFormat aOption) {
    encoderStream().forEach(encoder -> encoder.setOption(aOption));
  }

  @Override
  public void setVersion(Ogc3DTilesVersion aVersion) {
    this.version = aVersion;
  }

  public void setExecutorService(ExecutorService aExecutor) {
    // Only members that extend ALin3DTileToOGC3DTilesEncoder accept an executor; other members are
    // silently skipped.
    encoderStream().forEach(encoder -> {
      if (encoder instanceof ALin3DTileToOGC3DTilesEncoder) {
        ((ALin3DTileToOGC3DTilesEncoder) encoder).setExecutorService(aExecutor);
      }
    });
  }

  @Override
  public boolean canEncode(ILcdModel aModel) {
    // False for an empty member list.
    return encoderStream().anyMatch(encoder -> encoder.canEncode(aModel));
  }

  @Override
  public void encode(ILcdModel aModel, Path mOutputPath) throws IOException, CancellationException {
    // Collects failures from members that accepted the model but could not encode it, so that
    // every candidate gets a turn.
    List<Throwable> aExceptions = new ArrayList<>();
    for (ILin3DTileToOGC3DTilesEncoder encoder : encoders) {
      if (encoder.canEncode(aModel)) {
        try {
          // Set just before encoding so the chosen member writes the requested version. A member
          // whose setVersion throws a RuntimeException, as the point cloud encoder's does, is
          // recorded as failed and the next member is tried.
          if (version != null) {
            encoder.setVersion(version);
          }
          encoder.encode(aModel, mOutputPath);
          return;  // return immediately on first successful encode
        } catch (InterruptedIOException e) {
          throw e;
        } catch (RuntimeException | IOException e) {
          aExceptions.add(e);
        }
      }
    }
    // The recorded failures are handed on here. The IOException below is reached whenever this
    // call returns normally.
    ExceptionUtil.rethrowIfAny(aExceptions, "Could not encode model to OGC 3D Tiles");
    throw new IOException("No suitable model decoder found for model");
  }
}
