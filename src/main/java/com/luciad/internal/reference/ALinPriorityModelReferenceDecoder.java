package com.luciad.internal.reference;

import com.luciad.internal.util.ThrowableUtils;
import com.luciad.model.ILcdModelReference;
import com.luciad.model.ILcdModelReferenceDecoder;
import com.luciad.model.ModelReferenceHolder;
import com.luciad.util.logging.Logger;
import com.luciad.util.logging.LoggerFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;
import java.util.Optional;

/**
 * Base implementation for {@link ILcdModelReferenceDecoder}s that try embedded and external references in a prioritized order.
 */
public abstract class ALinPriorityModelReferenceDecoder<T extends ModelReferenceHolder> implements ILcdModelReferenceDecoder {

  private static Logger logger = LoggerFactory.getLogger(ALinPriorityModelReferenceDecoder.class);

  /**
   * Never null; both the constructor and setSearchOrder reject null.
   */
  private SearchOrder searchOrder;

  /**
   * Null means there is no fallback when decoding fails.
   */
  private ILcdModelReference defaultReference;

  protected ALinPriorityModelReferenceDecoder(SearchOrder aOrder, ILcdModelReference aDefaultReference) {
    searchOrder = Objects.requireNonNull(aOrder);
    defaultReference = aDefaultReference;
  }

  @Override
  public ILcdModelReference decodeModelReference(String aDataSource) throws IOException {
    return decodeReferenceChecked(aDataSource).getModelReference();
  }

  @Override
  public T decodeReferenceChecked(String aDataSource) throws IOException {
    ArrayList<Throwable> problems = new ArrayList<>();
    Optional<T> result;
    switch (getSearchOrder()) {
      case EXTERNAL_FIRST:
        // Optional.or runs the second decoder only when the first returns empty. Both add their
        // failures to the same problems list.
        result = decodeExternal(aDataSource, problems).or(() -> decodeEmbedded(aDataSource, problems));
        break;
      case EMBEDDED_FIRST:
        result = decodeEmbedded(aDataSource, problems).or(() -> decodeExternal(aDataSource, problems));
        break;
      default:
        // Reached only if a SearchOrder constant is added without a case here.
        throw new IncompatibleClassChangeError();
    }

    // decoding failed
    if (result.isEmpty()) {
      if (getDefaultReference().isEmpty()) {
        // Without a default, the failures collected from both attempts are combined into one
        // IOException.
        ThrowableUtils.throwCombinedIOException(problems, "Failed to decode model reference for data source: " + aDataSource);
      }

      // use the default model reference
      ILcdModelReference modelReference = getDefaultReference().get();
      logger.debug("Default model reference = [" + modelReference + "] used for data source: " + aDataSource);
      // Once the default is used, the collected problems are dropped; only a debug message records
      // it.
      return createReference(modelReference);
    } else {
      // modelReferenceHolder is not null
      ModelReferenceHolder modelReferenceHolder = result.get();
      logger.debug("Decoded model reference = [" + modelReferenceHolder + "] used for data source: " + aDataSource);
      // Unchecked cast; the value came from an Optional<T>, so it is already a T.
      return (T) modelReferenceHolder;
    }
  }

  /**
   * Factory method for creating an instance of {@link ModelReferenceHolder} from an {@link ILcdModelReference}.
   */
  protected abstract T createReference(ILcdModelReference aModelReference);

  /**
   * Tries to decode an {@link ILcdModelReference} from the data source itself (embedded data).
   * Failures are added to the given collection instead of being thrown, so the
   * {@link #getDefaultReference() default reference} can still be used.
   * @return The decoded reference, or empty if the reference can not be decoded.
   */
  protected abstract Optional<T> decodeEmbedded(String aDataSource, Collection<? super Throwable> aProblemsDestination);

  /**
   * Tries to decode an {@link ILcdModelReference} from external files of the data source.
   * Failures are added to the given collection instead of being thrown, so the
   * {@link #getDefaultReference() default reference} can still be used.
   * @return The decoded reference, or empty if the reference can not be decoded.
   */
  protected abstract Optional<T> decodeExternal(String aDataSource, Collection<? super Throwable> aProblemsDestination);

  /**
   * @return Returns the optional default {@link ILcdModelReference} that should be used in case nothing can be decoded from the data source.
   * @see #decodeModelReference(String)
   */
  protected Optional<ILcdModelReference> getDefaultReference() {
    return Optional.ofNullable(defaultReference);
  }

  /**
   * Passing null removes the fallback.
   */
  protected void setDefaultReference(ILcdModelReference aDefaultReference) {
    defaultReference = aDefaultReference;
  }

  /**
   * @return The order in which {@link ILcdModelReference}s are searched.
   */
  public SearchOrder getSearchOrder() {
    return searchOrder;
  }

  /**
   * Sets the order in which {@link ILcdModelReference}s are searched.
   * @param aSearchOrder The order in which {@link ILcdModelReference}s are searched.
   */
  public void setSearchOrder(SearchOrder aSearchOrder) {
    searchOrder = Objects.requireNonNull(aSearchOrder);
  }

}
