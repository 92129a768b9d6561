package com.luciad.model;

import com.luciad.internal.util.TLinExceptionUtil;
import com.luciad.internal.util.collections.CollectionUtils;
import com.luciad.io.ILcdOutputStreamFactory;
import com.luciad.io.ILcdOutputStreamFactoryCapable;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A proxy encoder class that delegates the model reference encoding to a list of model reference encoders.
 * When the delegation fails, the next model reference encoder is called.
 */
public final class TLcdCompositeModelReferenceEncoder implements ILcdOutputStreamFactoryCapable,
                                                                 ILcdModelReferenceEncoder {
  private final Iterable<? extends ILcdModelReferenceEncoder> modelReferenceEncoders;
  /**
   * Only used when no iterable was given; callers add encoders to the list returned by
   * getModelReferenceEncoders.
   */
  private final List<ILcdModelReferenceEncoder> encoderList = new ArrayList<ILcdModelReferenceEncoder>();
  private ILcdOutputStreamFactory outputStreamFactory;

  /**
   * Constructs an empty model reference encoder.
   * Encoders can be added to the list returned by {@link #getModelReferenceEncoders()}.
   */
  public TLcdCompositeModelReferenceEncoder() {
    this((Iterable<? extends ILcdModelReferenceEncoder>) null);
  }

  /**
   * Constructs a model reference encoder for the given list of model reference encoders.
   * @param aModelReferenceEncoders An iterable of reference encoders that should be used by this encoder.
   */
  public TLcdCompositeModelReferenceEncoder(Iterable<? extends ILcdModelReferenceEncoder> aModelReferenceEncoders) {
    modelReferenceEncoders = aModelReferenceEncoders;
  }

  /**
   * Returns the model reference encoders used for encoding references.
   * @return the model reference encoders used for encoding references.
   */
  public List<ILcdModelReferenceEncoder> getModelReferenceEncoders() {
    return modelReferenceEncoders != null ? Collections.unmodifiableList(CollectionUtils.toList(modelReferenceEncoders)) : encoderList;
  }

  @Override
  public void save(ILcdModelReference aModelReference, String aDataDestinationName) throws IOException {
    List<IOException> ioExceptions = new ArrayList<IOException>();
    List<ILcdModelReferenceEncoder> encoders = getModelReferenceEncoders();
    // Encoders are tried in order; the first save that returns without throwing ends the call, so
    // at most one encoder writes successfully.
    for (ILcdModelReferenceEncoder encoder : encoders) {
      applyOutputStreamFactory(encoder);
      try {
        encoder.save(aModelReference, aDataDestinationName);
        return;
      } catch (IOException e) {
        // Interruption stops the search instead of trying the remaining encoders.
        if (e instanceof InterruptedIOException) {
          throw e;
        } else {
          ioExceptions.add(e);
        }
      }
    }

    // Reached only when every encoder threw or there were none; the gathered failures take
    // precedence over the generic message.
    TLinExceptionUtil.rethrowSuppressedExceptions(ioExceptions, String.format("Could not encode model reference for %s.", aDataDestinationName));
    throw new IOException("No suitable model reference encoder found for " + aModelReference);
  }

  @Override
  public void setOutputStreamFactory(ILcdOutputStreamFactory aOutputStreamFactory) {
    outputStreamFactory = aOutputStreamFactory;
  }

  @Override
  public ILcdOutputStreamFactory getOutputStreamFactory() {
    return outputStreamFactory;
  }

  /**
   * Propagates the stream factory to the given model reference encoder, in case it is factory capable.
   * @param aEncoder The encoder to apply the factory to.
   */
  private void applyOutputStreamFactory(ILcdModelReferenceEncoder aEncoder) {
    if (outputStreamFactory != null && aEncoder instanceof ILcdOutputStreamFactoryCapable) {
      ((ILcdOutputStreamFactoryCapable) aEncoder).setOutputStreamFactory(outputStreamFactory);
    }
  }
}
