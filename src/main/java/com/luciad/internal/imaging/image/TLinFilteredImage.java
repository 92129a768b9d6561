/*
 * Describes an image produced by applying an image operator. It holds the operator, the kernel and
 * the parameter array next to the inherited configuration, plus a mutable bit set of hints.
 * Equality and the hash, cached at construction, use the configuration, the kernel and a deep
 * comparison of the parameters. The operator and the hints belong to neither.
 */
package com.luciad.internal.imaging.image;

import com.luciad.imaging.ALcdBasicImage;
import com.luciad.imaging.operator.ALcdImageOperator;
import com.luciad.internal.imaging.filter.ALinImageOperatorKernel;

import java.util.Arrays;

/**
 * Internal descriptor for filtered ({@link ALcdImageOperator}) images.
 */
public class TLinFilteredImage extends ALinBasicImage {

  /**
   * Hint bit. setHint ORs bits in, and nothing in this class clears them, so hints only
   * accumulate.
   */
  public static final int HINT_EXECUTE_OFFLINE = 1;

  private final ALcdImageOperator operator;
  private final Object[] parameters;
  private final ALinImageOperatorKernel kernel;

  private int hints;

  private final int cachedHash;

  public TLinFilteredImage( ALcdImageOperator aOperator, ALinImageOperatorKernel aKernel, ALcdBasicImage.Configuration aConfiguration, Object[] aParameters ) {
    super( aConfiguration );
    operator = aOperator;
    parameters = aParameters;
    kernel = aKernel;
    cachedHash = computeHashCode();
  }

  public ALcdImageOperator getOperator() {
    return operator;
  }

  /**
   * Returns a shallow clone, so callers cannot replace entries of the stored array.
   */
  public Object[] getParameters() {
    return parameters.clone();
  }

  public ALinImageOperatorKernel getKernel() {
    return kernel;
  }

  public void setHint( int aHint ) {
    hints |= aHint;
  }

  /**
   * True if any bit of aHint is set. With hints 1, isHintSet(3) is true and isHintSet(2) is false.
   */
  public boolean isHintSet( int aHint ) {
    return ( hints & aHint ) != 0;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( !( o instanceof TLinFilteredImage ) ) {
      return false;
    }

    TLinFilteredImage that = (TLinFilteredImage) o;

    if ( cachedHash != that.cachedHash ) {
      return false;
    }
    if ( !getConfiguration().equals( that.getConfiguration() ) ) {
      return false;
    }
    if ( kernel != null ? !kernel.equals( that.kernel ) : that.kernel != null ) {
      return false;
    }
    // deepEquals compares nested arrays by content, matching the deepHashCode used for the cached
    // hash.
    if ( !Arrays.deepEquals( parameters, that.parameters ) )
    {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    return cachedHash;
  }

  private int computeHashCode() {
    int result = Arrays.deepHashCode( parameters );
    result = 31 * result + ( kernel != null ? kernel.hashCode() : 0 );
    result = 31 * result + getConfiguration().hashCode();
    return result;
  }

  @Override
  public String toString() {
    return "TLinFilteredImage{" +
           "Configuration=" + getConfiguration() +
           ", Kernel=" + kernel +
           ", Parameters=" + Arrays.deepToString( parameters ) +
           '}';
  }
}
