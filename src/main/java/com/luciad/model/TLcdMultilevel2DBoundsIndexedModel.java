package com.luciad.model;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdCompositeEnumeration;
import com.luciad.util.enumeration.TLcdEmptyEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.lang.ref.SoftReference;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <p>An ILcdModel implementation capable of <i>dynamically</i> selecting the
 * 'active' model from a list of submodels, the selection being based on the
 * provided precision in
 * {@link #applyOnInteract2DBounds(ILcdBounds, boolean,
 * ILcdFunction, double, double) applyOnInteract2DBounds}.<p>
 *
 * <p>The reason this model is called <i>multilevel</i>, is that
 * each model in the list typically represents an LOD (level of detail). This way, only
 * those objects that are 'detailed enough' at the current precision are selectable.
 * </p>
 *
 * <p>The submodels of this model contain the real data:</p>
 * <pre>
 *    applyOnInteract2DBounds
 *         {
 *          //select model which fits with <I>precision</I> (submodels must be correctly ordered)
 *          find index 'i' for which
 *          <I>range[i]</I> &gt;= <I>precision</I> &gt;= <I>range[i+1]</I>
 *
 *          iterate over submodel i (or submodels 0..i in cumulative mode):
 *          submodel[j].applyOnInteract2DBounds(...)
 *         }
 * </pre>
 */
public class TLcdMultilevel2DBoundsIndexedModel extends ALcdModel implements ILcd2DBoundsIndexedModel, ILcdIntegerIndexedModel {

  /**
   * The logger is static, so switching trace on or off from any instance changes it for every
   * instance.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdMultilevel2DBoundsIndexedModel.class.getName() );

  // list of submodels
  private ILcd2DBoundsIndexedModel[] subModels;
  // precision ranges: submodel i is active for precisions between ranges[i] and ranges[i+1].
  private double[] ranges;

  // if true all subModels up to the default level are added to the model
  private boolean cumulative;
  // the default level of aggregation
  private int defaultLevel;
  // the currently active int indexed model
  private ILcdIntegerIndexedModel integerIndexedModel;

  private SoftReference cachedElements;
  private CacheInvalidationListener modelListener = new CacheInvalidationListener();

  /**
   * Creates a new instance for the list of submodels aSubModels.
   * A `SoftReference` wraps the aggregated list of submodels. The default level of aggregation is the topmost (leaf) level.
   *
   * @param aSubModels the models constituting this model.
   */
  public TLcdMultilevel2DBoundsIndexedModel( ILcd2DBoundsIndexedModel[] aSubModels ) {
    // Ranges stay null here, so setRange must be called before applyOnInteract2DBounds, because
    // levelForPrecision reads them.
    this( aSubModels, null );
  }

  public TLcdMultilevel2DBoundsIndexedModel( ILcd2DBoundsIndexedModel[] aSubModels, double[] aRanges ) {
    // The default level is the last submodel, for example 2 for three submodels; a null array
    // throws NullPointerException here.
    this( aSubModels, aRanges, aSubModels.length - 1 );
  }

  /**
   * Creates a new instance for the list of submodels and range.
   * A `SoftReference` wraps the aggregated list of submodels.
   *
   * @param aMultilevelModel the models constituting this model.
   * @param aRange the array of ranges for each model, size must be (size aMultiLevelModel) + 1
   * @param aDefaultLevel the default level of aggregation, must be in between  [ 0 - aMultiLevelModel.length [
   */
  public TLcdMultilevel2DBoundsIndexedModel( ILcd2DBoundsIndexedModel[] aMultilevelModel,
                                             double[] aRange,
                                             int aDefaultLevel ) {
    subModels = aMultilevelModel;
    ranges = aRange;
    // subModels must be assigned first, because the range check in setDefaultLevel uses
    // getLevelCount.
    setDefaultLevel( aDefaultLevel );
    if ( aDefaultLevel == 0 && getLevelCount() > 0 ) {
      updateActiveLevel();
    }
  }

  /**
   * Switch on/off tracing / logging.
   *
   * @param aTraceOn
   */
  @Override
  public void setTraceOn( boolean aTraceOn ) {
    // Replaces the shared static logger, so the change applies to all instances of this class.
    sLogger = TLinFilteredLogger.setTraceOn( sLogger, this, aTraceOn );
  }

  /**
   * Return true if tracing / logging is switched on.
   *
   * @return true or false.
   */
  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }


  /**
   * Set a list of submodels for this model.
   *
   * @param aMultilevelModel the models constituting this model.
   */
  public void setModel( ILcd2DBoundsIndexedModel[] aMultilevelModel ) {
    // Listeners leave the old submodels; the active integer indexed model, listeners and cache are
    // rebuilt for the new submodels when the default level lies within them.
    removeModelListeners();
    subModels = aMultilevelModel;
    integerIndexedModel = null;
    invalidateCache();
    if ( defaultLevel < getLevelCount() ) {
      updateActiveLevel();
    }
  }

  /**
   * Returns the list of submodels for this multilevel model
   * @return list of submodels.
   */
  public ILcd2DBoundsIndexedModel[] getModel() {
    return subModels;
  }

  /**
   * Sets the model at this index level
   * @param aIndex index of the model
   * @param aModel model to be set.
   */
  public void setModelAt( int aIndex, ILcd2DBoundsIndexedModel aModel ) {
    // As with setModel, listeners and cached elements are updated for the replaced entry.
    if ( subModels[ aIndex ] != null ) {
      subModels[ aIndex ].removeModelListener( modelListener );
    }
    subModels[ aIndex ] = aModel;
    if ( defaultLevel < getLevelCount() ) {
      updateActiveLevel();
    }
  }

  /**
   * Returns the 2DBoundsIndexedModel at this index
   * @param aIndex the index in the model array
   * @return the submodel at the given index.
   * @throws IndexOutOfBoundsException if invalid index is given
   */
  public ILcd2DBoundsIndexedModel getModelAt( int aIndex ) throws IndexOutOfBoundsException {
    return subModels[ aIndex ];
  }

  /**
   * Returns the level count for this multilevel model.
   * @return the number of levels in this multilevel model (0 if there are no submodels)
   */
  public int getLevelCount() {
    return subModels != null ? subModels.length : 0;
  }

  /**
   * Set the range array for this model. the size of this range array must be equal to the size of
   * the model list + 1. The range between index i and i+1 represent the range for the model with index i.
   *
   * @param aRange rendering range: array of doubles: precision length:
   *               [NUMBER_OF_SUBMODELS + 1]
   */
  public void setRange( double[] aRange ) {
    ranges = aRange;
  }

  /**
   * Returns the range array of this model.
   *
   * @return rendering range: array of doubles: precision length: [NUMBER_OF_SUBMODELS + 1]
   */
  public double[] getRange() {
    return ranges;
  }

  /**
   * Sets if the model is in a cumulative mode.
   *
   * @param aCumulative if true elements from all submodels up to the default
   * level are added to the model.
   */
  public void setCumulative( boolean aCumulative ) {
    // Returning on an unchanged value avoids rebuilding the active level and re-registering
    // listeners.
    if ( aCumulative == cumulative ) {
      return;
    }
    cumulative = aCumulative;
    updateActiveLevel();
  }

  /**
   * Returns if the model is in a cumulative mode. In a cumulative mode, all elements from
   * all models up to the default level returned by {@link #getDefaultLevel} are part of the
   * model.
   *
   * @return if this model is in a cumulative mode.
   */
  public boolean isCumulative() {
    return cumulative;
  }

  /**
   * Sets the default level of aggregation. In noncumulative mode, a call to {@link #elements} returns
   * all elements of the submodel with index defaultLevel. In cumulative mode, a call to {@link #elements}
   * generates an aggregated view of all submodels 0 ... defaultLevel.
   *
   * @param aDefaultLevel new default level.
   * @throws IllegalArgumentException if the level is outside [0, getLevelCount()[.
   */
  public void setDefaultLevel( int aDefaultLevel ) {
    // An unchanged level returns at once, so no listener or cache update happens.
    if ( aDefaultLevel == defaultLevel ) {
      return;
    }
    // Valid levels are 0 to getLevelCount() - 1; with no submodels every level is rejected.
    if ( ( aDefaultLevel >= 0 ) && ( aDefaultLevel < getLevelCount() ) ) {
      defaultLevel = aDefaultLevel;
      updateActiveLevel();
      return;
    }
    throw new IllegalArgumentException( "Default level " + aDefaultLevel + " outside range." );
  }

  /**
   * Return the default level of aggregation.
   *
   * @return  the default level.
   */
  public int getDefaultLevel() {
    return defaultLevel;
  }

  /**
   * Returns the model descriptor for this multilevel model.
   * Returns the model descriptor of the first model if no model descriptor is set.
   * @return the model descriptor for this multilevel model.
   */
  @Override
  public ILcdModelDescriptor getModelDescriptor() {
    ILcdModelDescriptor descriptor = super.getModelDescriptor();
    if ( descriptor == null ) {
      // Submodel 0 must be non-null here; its descriptor is stored, so later calls return it even
      // if submodel 0 is replaced.
      descriptor = subModels[ 0 ].getModelDescriptor();
      setModelDescriptor( descriptor );
    }
    return descriptor;
  }

  /**
   * Returns the ILcdBounds of the multilevel model
   *
   * @return the bounds of this multilevel model
   */
  @Override
  public ILcdBounds getBounds() {
    // Stays null when no submodel has bounds.
    ILcd2DEditableBounds bounds = null;
    for ( int model_index = 0; model_index < getLevelCount(); model_index++ ) {
      if ( subModels[ model_index ] != null ) {
        ILcdBounds submodel_bounds = subModels[ model_index ].getBounds();
        if ( submodel_bounds != null ) {
          if ( bounds == null ) {
            // The first bounds are cloned so that the unions below never change a submodel's own
            // bounds.
            bounds = submodel_bounds.cloneAs2DEditableBounds();
          }
          else {
            bounds.setTo2DUnion( submodel_bounds );
          }
        }
      }
    }

    return bounds;
  }

  /**
   * Apply the function on all objects interacting with the given bounds in the submodels
   * selected by the precision.
   *
   * @param aSFCT function to be applied.
   * @param aPrecisionX    precision in the horizontal direction.
   * @param aPrecisionY    precision in the vertical direction.
   *
   * @return the sum of the values returned by the traversed submodels.
   */
  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aSFCT,
                                      double aPrecisionX,
                                      double aPrecisionY ) {
    // Passes zero minimum sizes and excludes points.
    return applyOnInteract2DBounds( aBounds, aStrictInteract, aSFCT, aPrecisionX, aPrecisionY, 0, 0, false );
  }


  /**
   * Apply the function on all objects interacting with the given bounds in the submodels
   * selected by the precision.
   *
   * @param aSFCT function to be applied.
   * @param aPrecisionX    precision in the horizontal direction.
   * @param aPrecisionY    precision in the vertical direction.
   * @param aMinSizeX       minimum size in the horizontal direction, passed on to the submodels.
   * @param aMinSizeY       idem
   *
   * @return the sum of the values returned by the traversed submodels.
   */
  @Override
  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aSFCT,
                                      double aPrecisionX,
                                      double aPrecisionY,
                                      double aMinSizeX,
                                      double aMinSizeY,
                                      boolean aIncludePoints ) {
    if ( getLevelCount() == 0 ) {
      return 0;
    }
    int count = 0;
    // Only the X precision picks the level; the Y precision is just passed on. With ranges {100,
    // 10, 1, 0}, precision 5 gives level 1 and precision 200 gives -1, so nothing is visited and 0
    // is returned.
    int model_index = levelForPrecision( aPrecisionX );
    if ( model_index >= 0 ) {
      // Cumulative mode visits levels 0 up to the selected level, not up to defaultLevel as
      // elements() does.
      int start_model_index = ( cumulative ) ? 0 : model_index;
      for ( int index = start_model_index; index <= model_index; index++ ) {
        if ( sLogger.isTraceEnabled() ) {
          sLogger.trace( "applyOnInteract for " + getModelDescriptor().getDisplayName() +
                         " level " + index + "  minSizeX " + aMinSizeX + " minSizeY " + aMinSizeY + " includePoints " + aIncludePoints );
        }
        ILcd2DBoundsIndexedModel model = getModelAt( index );
        // Null submodels, and submodels whose bounds are null or do not interact with aBounds, are
        // skipped without calling them.
        if ( model != null && model.getBounds() != null && model.getBounds().interacts2D( aBounds ) ) {
          count += model.applyOnInteract2DBounds( aBounds, aStrictInteract, aSFCT, aPrecisionX, aPrecisionY, aMinSizeX, aMinSizeY, aIncludePoints );
        }
      }
      if ( sLogger.isTraceEnabled() ) {
        sLogger.trace( "applyOnInteract count = " + count );
      }
    }
    return count;
  }

  /**
   * Returns the level with the given precision
   *
   * @param aPrecision the precision
   * @return the level corresponding to the given precision, or -1 if out of range
   */
  private int levelForPrecision( double aPrecision ) {
    for ( int i = 0; i < getLevelCount(); i++ ) {
      // ranges needs getLevelCount() + 1 values in descending order. Both ends are inclusive and
      // the first match wins, so with {100, 10, 1, 0} a precision of exactly 10 selects level 0.
      if ( aPrecision <= ranges[ i ] && aPrecision >= ranges[ i + 1 ] ) {
        return i;
      }
    }
    return -1;
  }

  /**
   * Returns an enumeration of all elements. If this model is in a cumulative mode, the enumeration
   * is built from all submodels up to the default level of aggregation, returned by {@link #getDefaultLevel}. Otherwise
   * it returns the enumeration of the submodel with index defaultLevel.
   *
   * @return an enumeration of all elements in the model
   */
  @Override
  public Enumeration elements() {
    if ( subModels != null ) {
      if ( cumulative ) {
        // Each submodel's enumeration is chained rather than copied, so elements are read lazily
        // from the submodels.
        Vector vector = new Vector();
        for ( int level = 0; level <= defaultLevel; level++ ) {
          ILcdModel model = subModels[ level ];
          if ( model != null ) {
            vector.addElement( model.elements() );
          }
        }
        return new TLcdCompositeEnumeration( vector.elements() );
      }
      else {
        ILcd2DBoundsIndexedModel model = subModels[ defaultLevel ];
        if ( model != null ) {
          return model.elements();
        }
      }
    }
    // Reached when there are no submodels, or when the default submodel is null in non-cumulative
    // mode.
    return TLcdEmptyEnumeration.getInstance();
  }

  @Override
  public void dispose() {
    removeModelListeners();
  }

  /*
  * ILcdIntegerIndexedModel interface
  */
  @Override
  public int size() {
    // Without an integer indexed submodel, the indices come from the cached snapshot of
    // elements().
    return integerIndexedModel != null ? integerIndexedModel.size() : getCachedElements().size();
  }

  @Override
  public Object elementAt( int aIndex ) {
    return integerIndexedModel != null ? integerIndexedModel.elementAt( aIndex ) : getCachedElements().elementAt( aIndex );
  }

  @Override
  public int indexOf( Object aElement ) {
    return integerIndexedModel != null ? integerIndexedModel.indexOf( aElement ) : getCachedElements().indexOf( aElement );
  }

  @Override
  public void finalize() {
    removeModelListeners();
  }

  private void updateActiveLevel() {
    // Remove the listeners registered while there was no integer indexed model set
    if ( integerIndexedModel == null ) {
      removeModelListeners();
    }
    // Use the default level's submodel directly when it is integer indexed and not cumulative
    ILcd2DBoundsIndexedModel submodel = getModelAt( defaultLevel );
    // Cumulative mode never delegates, because indices would span several submodels.
    integerIndexedModel = !cumulative && submodel instanceof ILcdIntegerIndexedModel ? ( ILcdIntegerIndexedModel ) submodel : null;

    // Register the listeners if necessary
    if ( integerIndexedModel == null ) {
      // Any submodel change must clear the cached snapshot that backs size, elementAt and indexOf.
      addModelListeners();
    }

    // The snapshot depends on cumulative and defaultLevel, so it is dropped on every change.
    invalidateCache();
  }

  private void invalidateCache() {
    cachedElements = null;
  }

  /**
   * Synchronized so that two callers do not build and store separate snapshots at once.
   */
  private synchronized Vector getCachedElements() {
    Vector result;
    // The referent is read once into result, so a collection between the check and the use cannot
    // return null.
    if ( cachedElements == null || ( result = ( Vector ) cachedElements.get() ) == null ) {
      result = computeElements();
      // A SoftReference lets the snapshot be reclaimed under memory pressure; it is rebuilt on the
      // next call.
      cachedElements = new SoftReference( result );
    }
    return result;
  }

  private Vector computeElements() {
    Vector result = new Vector();
    if ( cumulative ) {
      for ( int i = 0; i <= defaultLevel; i++ ) {
        ILcdModel model = getModelAt( i );
        if ( model != null ) {
          Enumeration en = model.elements();
          while ( en.hasMoreElements() ) {
            result.addElement( en.nextElement() );
          }
        }
      }
    }
    else {
      // In non-cumulative mode the default submodel must be non-null here, unlike in elements(),
      // which returns an empty enumeration.
      Enumeration en = getModelAt( defaultLevel ).elements();
      while ( en.hasMoreElements() ) {
        result.addElement( en.nextElement() );
      }
    }
    return result;
  }

  private void addModelListeners() {
    for ( int level = 0; level < getLevelCount(); level++ ) {
      ILcdModel model = getModelAt( level );
      if ( model != null ) {
        model.addModelListener( modelListener );
      }
    }
  }

  private void removeModelListeners() {
    for ( int level = 0; level < getLevelCount(); level++ ) {
      ILcdModel model = getModelAt( level );
      if ( model != null ) {
        model.removeModelListener( modelListener );
      }
    }
  }

  /**
   * Registered on every submodel while no integer indexed model is active; any change event clears
   * the snapshot.
   */
  private class CacheInvalidationListener implements ILcdModelListener {
    @Override
    public void modelChanged( TLcdModelChangedEvent aModelChangedEvent ) {
      invalidateCache();
    }
  }
}
