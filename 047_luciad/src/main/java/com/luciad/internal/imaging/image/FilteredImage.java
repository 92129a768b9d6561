/*
 * Describes an image as an operator, a kernel, a parameter array and a resulting configuration,
 * without holding pixels itself. The hash is fixed at construction from the parameters, kernel and
 * configuration. equals uses it as a quick reject before comparing those same three parts; the
 * operator and the flag bits take no part in equality. Disposing releases every Disposable
 * parameter.
 */
package com.luciad.internal.imaging.image;

import com.luciad.band.ImageConfiguration2;
import com.luciad.imaging.ops.ImageOperator;
import com.luciad.internal.imaging.kernel.Kernel;
import com.luciad.util.Disposable;

import java.util.Arrays;

/**
 * A BasicImage which is the result from applying an {@link ImageOperator} with parameters.
 */
public class FilteredImage extends ConfiguredImage implements Disposable {

  private final ImageOperator filter;
  /**
   * Stored as passed in; getParameters hands out a shallow copy, so the elements themselves are
   * shared.
   */
  private final Object[] parameters;
  private final Kernel kernel;
  /**
   * A mutable bit set that is only ever OR-ed into, so flags cannot be cleared once added.
   */
  private int flags;
  private final int cachedHash;

  public static final int FLAG_DEFAULT = 1;

  public FilteredImage(ImageOperator filter, Kernel kernel, ImageConfiguration2 configuration, Object[] parameters) {
    super(configuration);
    this.filter = filter;
    this.parameters = parameters;
    this.kernel = kernel;
    this.cachedHash = computeHashCode();
  }

  public ImageOperator getFilter() {
    return filter;
  }

  public Object[] getParameters() {
    return parameters.clone();
  }

  public Kernel getKernel() {
    return kernel;
  }

  public void addFlags(int flags) {
    this.flags |= flags;
  }

  /**
   * True if any bit of the argument is set: with only FLAG_DEFAULT (1) added, hasFlags(3) is true
   * and hasFlags(2) is false.
   */
  public boolean hasFlags(int flag) {
    return (flags & flag) != 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (!(o instanceof FilteredImage)) return false;

    FilteredImage that = (FilteredImage) o;

    if (this.cachedHash != that.cachedHash) return false;

    if (!this.configuration().equals(that.configuration())) return false;
    if (this.kernel != null ? !this.kernel.equals(that.kernel) : that.kernel != null) return false;
    // deepEquals compares nested arrays by content, matching the deepHashCode used for the hash.
    if (!Arrays.deepEquals(this.parameters, that.parameters)) return false;

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    int result = Arrays.deepHashCode(parameters);
    result = 31 * result + (kernel != null ? kernel.hashCode() : 0);
    result = 31 * result + configuration().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLinFilteredImage{" +
           "Configuration=" + configuration() +
           ", Kernel=" + kernel +
           ", Parameters=" + Arrays.deepToString(parameters) +
           '}';
  }

  @Override
  public void dispose() {
    // Parameters that are not Disposable are skipped.
    for (Object parameter : parameters) {
      if (parameter instanceof Disposable) {
        ((Disposable) parameter).dispose();
      }
    }
  }

}
