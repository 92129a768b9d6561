/*
 * Loads a primitive table's foreign key columns into memory and answers bounded queries over its
 * primitives, either counting them or enumerating them. The constructor reads the table once. It
 * works out which feature classes have a foreign key column, lets the subclass feed rows through
 * storeRow into one int array per such column, and loads the matching spatial index file if one
 * can be opened. Each query builds a fresh PrimitiveFunction from the subclass and gives it a join
 * that maps a primitive id to a feature index. It then walks either the spatial index or every id
 * from 1 to the primitive count. Feature classes without a stored column fall back to joins from
 * the feature join provider.
 */
package com.luciad.internal.format.vpf.table;

import com.luciad.format.vpf.TLcdVPFFeatureClass;
import com.luciad.format.vpf.TLcdVPFTile;
import com.luciad.internal.format.vpf.BinaryIntOperation;
import com.luciad.internal.format.vpf.FeatureJoinProvider;
import com.luciad.internal.format.vpf.IndexedValueSource;
import com.luciad.internal.format.vpf.TileValueReader;
import com.luciad.internal.format.vpf.VpfInputStreamFactory;
import com.luciad.io.TLcdIOUtil;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Internal class to represent an index table for a node, edge or face table.
 */
public abstract class PrimitiveTable {

  /**
   * Shared by all tables; used only to report a spatial index file that fails to load.
   */
  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( PrimitiveTable.class.getName() );

  private TLcdVPFTile tile;

  /** maps feature class name to the index of its foreign key column */
  private Map featureClassIndexMap = new HashMap();
  /**
   * Table column index for each feature class slot. The slot number is the value stored in
   * featureClassIndexMap, so the two stay aligned.
   */
  private int[] foreignKeyColumns;
  /**
   * One array per slot holding that column's value for every row, indexed by 0-based row id. It is
   * filled only while loadTable runs and is cleared at the end of the constructor.
   */
  private int[][] columnValues;
  /**
   * Join for each slot, wrapping the matching columnValues array, so it sees the values storeRow
   * writes into it.
   */
  private IdArrayJoin[] joins;
  /**
   * Used by getJoin for feature classes that have no foreign key column in this table.
   */
  private FeatureJoinProvider featureJoinProvider;
  /**
   * Number of primitives in the table.
   */
  private int primitiveCount;
  /**
   * Null when no spatial index file was found or it failed to load; queries then scan all
   * primitives linearly.
   */
  private VpfSpatialIndex spatialIndex;

  /**
   * Creates a new primitive table that indexes primitives in the specified file.
   * @param aSource the source path of the file containing the primitive data.
   * @param aInputStreamFactory a valid input stream factory
   * @param aTile the tile value of the specified primitive data file.
   * @param aIsPointsTable to denote whether this is a points table. This is passed on to the spatial index.
   * @param aFeatureClass2ForeignKeyMap a map that maps feature classes to foreign key columns. The keys of this map
   *        should be feature class names, while their values should denote column names. (at least one of them should exist
   *        in the table to be of any real use)
   * @param aFeatureJoinProvider a feature join provider that provides binary operations for joining individual
   *        primitives to indices of features in a feature class index. (if the necessary joins can not be derived
   *        from the foreign keys as added with the previous argument)
   * @throws IOException if the file is not found or cannot be read.
   */
  public PrimitiveTable( String aSource, VpfInputStreamFactory aInputStreamFactory, TLcdVPFTile aTile, boolean aIsPointsTable, Map aFeatureClass2ForeignKeyMap,
                         FeatureJoinProvider aFeatureJoinProvider ) throws IOException {
    // Declared outside the try so the finally block can close the stream even when a later step
    // throws.
    VpfTable table = null;
    try {
      table = new VpfTable( aSource, aInputStreamFactory );
      this.tile = aTile;
      this.primitiveCount = table.getRowCount();
      this.featureJoinProvider = aFeatureJoinProvider;

      int feature_class_count = 0;

      // The first pass only counts feature classes whose foreign key column exists, since
      // getColumnIndex gives -1 otherwise, so foreignKeyColumns can be sized exactly.
      for ( Iterator feature_classes = aFeatureClass2ForeignKeyMap.entrySet().iterator(); feature_classes.hasNext(); ) {
        Map.Entry entry = (Map.Entry)feature_classes.next();
        String foreign_key = (String)entry.getValue();
        int column = table.getColumnIndex( foreign_key );
        if ( column != -1 ) {
          feature_class_count++;
        }
      }

      foreignKeyColumns = new int[ feature_class_count ];

      feature_class_count = 0;
      // The second pass must see the same entries as the first, so the map must not change between
      // them or the slot counter would run past the array. Example: with three entries of which
      // two columns exist, slots 0 and 1 are assigned and the third entry is skipped.
      for ( Iterator feature_classes = aFeatureClass2ForeignKeyMap.entrySet().iterator(); feature_classes.hasNext(); ) {
        Map.Entry entry = (Map.Entry)feature_classes.next();
        String feature_class = (String)entry.getKey();
        String foreign_key = (String)entry.getValue();
        int column = table.getColumnIndex( foreign_key );
        if ( column != -1 ) {
          foreignKeyColumns[ feature_class_count ] = column;
          featureClassIndexMap.put( feature_class, new Integer( feature_class_count++ ) );
        }
      }

      // Rows are stored by 0-based row id, so each array holds exactly getRowCount() values.
      columnValues = new int[ feature_class_count ][ table.getRowCount() ];
      joins = new IdArrayJoin[ feature_class_count ];
      for ( int i = 0; i < feature_class_count; i++ ) {
        joins[i] = new IdArrayJoin( columnValues[i] );
      }

      // The index is opened and built before loadTable. A failure there only leaves spatialIndex
      // null.
      VpfSpatialIndexReader si_table = openSpatialIndex( aSource, aInputStreamFactory, aIsPointsTable );
      if ( si_table != null ) {
        spatialIndex = si_table.buildIndex();
      }

      // Runs from inside this constructor, so subclass field initializers have not run yet when
      // the override is called. The override must call storeRow for each row while columnValues is
      // still set.
      loadTable( table );
    } finally {
      if ( table != null ) {
        table.closeInputStream();
      }
    }

    // the joins keep the per column arrays; the outer array is not needed anymore
    columnValues = null;
  }

  /**
   * Called by the constructor after data initialization to load the data in memory.
   *
   * @param aTable the table to load the data from.
   *
   * @throws IOException
   *
   * @see #storeRow(com.luciad.internal.format.vpf.table.VpfTable, int)
   */
  protected abstract void loadTable( VpfTable aTable ) throws IOException;

  /**
   * To be called on successive rows of the specified table. The index table
   * assumes that the row information can be discarded after a call to this method.
   * Warning: references to data in <code>aTable</code> should not be stored!
   *
   * @param aTable the table to read the row information from
   * @param aRowId the ID (0-based) of the row to store. Be careful to feed rows
   *               in the correct sequence! (IDs assigned in the order specified in header)
   *
   * @see #loadTable(com.luciad.internal.format.vpf.table.VpfTable) 
   */
  protected void storeRow( VpfTable aTable, int aRowId ) {
    // Copies every stored foreign key column of the current row into the slot arrays. This only
    // works during construction, since columnValues is null afterwards, and aRowId must be below
    // the table's row count.
    int fc_count = foreignKeyColumns.length ;
    for ( int j = 0; j < fc_count; j++ ) {
      columnValues[j][aRowId] = aTable.getInteger( foreignKeyColumns[j] );
    }
  }

  /**
   * @return the source tile value of this table
   */
  protected TLcdVPFTile getTile() {
    return tile;
  }

  /**
   * @return the number of dimensions in the index data
   */
  public abstract int getDimension();

  public int getPrimitiveCount() {
    return primitiveCount;
  }

  /**
   * @return true if this table is backed up by a spatial index, false if iteration
   * is equivalent to looping over all primitives
   */
  public abstract boolean isIndexed();

  /**
   * <p>Returns the number of primitives in this table inside the given bounds and
   * calls the supplied function for each matching primitive. This can be used to
   * count primitives efficiently if the table is backed by an index.</p>
   *
   * <p>Iteration inside this method follows the spatial index where it exists, and
   * optionally filters out primitives based on size, if the client is only interested
   * in large primitives. Without a spatial index the function is called for every
   * primitive and the total number of primitives is returned.</p>
   *
   * @param aBounds the bounds to match (in feature coordinates)
   * @param aFeatureClass a constraining feature class to iterate. Only primitives
   * used by this feature class match.
   * @param aFunction function that is called for every matching primitive.
   * @param aMinSizeX minimum X-size of primitive to return. Only used by the spatial index.
   * @param aMinSizeY minimum Y-size of primitive to return. Only used by the spatial index.
   * @param aIncludePoints whether primitives of a points index are returned regardless of their size.
   *
   * @return the number of primitives inside these bounds
   *
   * @throws IOException if the primitives cannot be read
   */
  public int countPrimitives( ILcdBounds aBounds, TLcdVPFFeatureClass aFeatureClass, TileValueReader aFunction, double aMinSizeX, double aMinSizeY, boolean aIncludePoints ) throws IOException {
    // A fresh function per call keeps each query's bounds, join and reader separate.
    PrimitiveFunction primitive_function = createPrimitiveFunction();
    primitive_function.setBounds( aBounds );
    primitive_function.setFunction( aFunction );

    if ( aFeatureClass != null ) {
      primitive_function.setJoin( getJoin( aFeatureClass ) );
    } else {
      // if no feature class was specified, then just return every primitive
      primitive_function.setJoin( new BinaryIntOperation() {
        @Override
        public int apply( int aTileId, int aPrimitiveId ) {
          return 1;
        }
      } );
    }

    // The index has already matched primitive cells against the bounds, so the function's own
    // bounds check is turned off. The size limits and aIncludePoints only take effect on this
    // path.
    if ( spatialIndex != null ) {
      primitive_function.setCheckBounds( false );
      return spatialIndex.countPrimitives( aBounds, primitive_function, aMinSizeX, aMinSizeY, aIncludePoints );
    } else {
      primitive_function.setCheckBounds( true );
      int count = 0;
      // Primitive ids are 1-based, from 1 to primitiveCount. A null value from the function means
      // the primitive is filtered out, so only non-null results are counted.
      for (int i = 1; i <= primitiveCount; i++) {
        if ( primitive_function.getValue( i ) != null ) {
          count++;
        }
      }
      return count;
    }
  }

  /**
   * Returns an enumeration over the primitives in this table inside the given bounds.
   * The table may be backed by an index, or not.
   *
   * @param aBounds the bounds to match (in feature coordinates)
   * @param aFeatureClass a constraining feature class to iterate. Only primitives
   * used by this feature class match.
   * @param aFunction a mapping function to apply to the row values.
   *
   * @return an enumeration over the values of the aFunction
   *
   * @throws IOException if the primitives cannot be read
   */
  public Enumeration enumeratePrimitives( ILcdBounds aBounds, TLcdVPFFeatureClass aFeatureClass, TileValueReader aFunction ) throws IOException {
    // Unlike countPrimitives, bounds are never given to the function and checkBounds keeps its
    // default of false. Bounds filtering happens in the spatial index or in
    // FilteredPrimitiveEnumeration instead.
    PrimitiveFunction primitive_function = createPrimitiveFunction();
    primitive_function.setFunction( aFunction );
    // aFeatureClass must not be null here, because getJoin calls getName on it.
    primitive_function.setJoin( getJoin( aFeatureClass ) );
    if ( spatialIndex != null ) {
      // Zero minimum sizes and included points mean no primitive is dropped for its size, since
      // stored sizes are never negative.
      return spatialIndex.enumeratePrimitives( aBounds, primitive_function, 0.0, 0.0, true );
    } else {
      // The linear enumeration calls interacts2D on each value, so the reader's values must
      // implement ILcdBounded.
      return new FilteredPrimitiveEnumeration( aBounds, primitiveCount, primitive_function );
    }
  }

  /**
   * Prefers the in-memory column join, looked up by feature class name. Only feature classes
   * without a foreign key column in this table go to the provider.
   */
  private BinaryIntOperation getJoin( TLcdVPFFeatureClass aFeatureClass ) {
    Integer column_index_integer = (Integer)featureClassIndexMap.get( aFeatureClass.getName() );
    if ( column_index_integer != null ) {
      return joins[ column_index_integer.intValue() ];
    } else {
      return featureJoinProvider.create( aFeatureClass );
    }
  }

  /**
   * To be implemented by the subclass to create a PrimitiveFunction instances that
   * is more specific to the kind of join implemented by this primitive table and/or
   * its template processor.
   * @return a new, unitialized PrimitiveFunction instance.
   */
  protected abstract PrimitiveFunction createPrimitiveFunction();

  /**
   * Base class for IndexedValueSource so that we can compute join and read value in one step.
   */
  static abstract class PrimitiveFunction implements IndexedValueSource {

    protected ILcdBounds fBounds;
    protected BinaryIntOperation join;
    protected TileValueReader function;
    /**
     * Defaults to false; only countPrimitives sets it.
     */
    protected boolean checkBounds;

    /**
     * Sets whether this function should check the bounds of the primitive.
     * If set to false then the function should assume that all primitives
     * are within the given bounds (i.e. when an index was used).
     * @param aCheckBounds boolean indicating if getValue(int) should check if the primitive interacts with the bounds.
     */
    public void setCheckBounds( boolean aCheckBounds ) {
      this.checkBounds = aCheckBounds;
    }

    /**
     * Sets the bounds of this function.
     * @param aBounds the ILcdBounds.
     */
    public void setBounds( ILcdBounds aBounds ) {
      this.fBounds = aBounds;
    }

    /**
     * Sets the join operation for this function.
     * @param aJoin the join.
     */
    public void setJoin( BinaryIntOperation aJoin ) {
      this.join = aJoin;
    }

    /**
     * Sets the tile value function.
     * @param aFunction the tile value function.
     */
    public void setFunction( TileValueReader aFunction ) {
      this.function = aFunction;
    }
  }

  /** ad-hoc implementation of a join between row indices and id[] column */
  private static class IdArrayJoin implements BinaryIntOperation {

    private int[] ids;

    /**
     * Keeps the array itself, so values written into it after construction are visible to apply.
     */
    public IdArrayJoin( int[] aIds ) {
      ids = aIds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int apply( int aTileId, int aPrimitiveId ) {
      // Primitive ids are 1-based and rows are 0-based, so id 1 reads ids[0]. Ids outside
      // 1..length give 0, and the tile id is ignored. Example: with ids {7, 0, 3}, apply(t, 3)
      // returns 3 and apply(t, 4) returns 0.
      if ( aPrimitiveId >= 1 && aPrimitiveId <= ids.length ) {
        return ids[ aPrimitiveId - 1 ];
      } else {
        return 0;
      }
    }
  }

  /** Enumeration allowing linear iteration in case there is no index */
  static class FilteredPrimitiveEnumeration implements Enumeration {
    private ILcdBounds fBounds;
    private PrimitiveFunction primitiveFunction;
    private int primitiveCount;
    private Object nextObject;
    /**
     * The last primitive id tried; advance moves on to the ids after it.
     */
    private int fCount = 0;

    /**
     * Creates an enumeration over the primitives, limiting the primitives to those
     * inside the given bounds. This linear iteration can be used when there is no index.
     *
     * @param aBounds the bounds to match
     * @param aPrimitiveCount the number of primitives in the table
     * @param aPrimitiveFunction a function that is used to read the primitive values
     *                           from the table, and the join with any feature class
     */
    FilteredPrimitiveEnumeration( ILcdBounds aBounds, int aPrimitiveCount, PrimitiveFunction aPrimitiveFunction ) {
      this.fBounds = aBounds;
      this.primitiveCount = aPrimitiveCount;
      this.primitiveFunction = aPrimitiveFunction;

      // Finds the first match up front so hasMoreElements can simply test nextObject.
      advance();
    }

    @Override
    public boolean hasMoreElements() {
      return nextObject != null;
    }

    @Override
    public Object nextElement() {
      Object current = nextObject;
      if ( current == null ) {
        throw new NoSuchElementException();
      }
      // Looks ahead before returning, so nextObject always holds the element the next call
      // returns, or null at the end.
      advance();
      return current;
    }

    private void advance() {
      Object next_object = null;
      boolean interacts = false;
      // Skips primitives whose value is null or whose bounds do not interact with fBounds. It
      // stops at the first one that does, or when the ids run out.
      while ( fCount++ <= primitiveCount && ( ( next_object = primitiveFunction.getValue( fCount ) ) == null || !( interacts = fBounds.interacts2D( ((ILcdBounded)next_object).getBounds() ) ) ) ) {
        // loop
      }
      // The value is kept only if the loop stopped inside the id range on an interacting value;
      // otherwise the enumeration is finished.
      if ( fCount <= primitiveCount && interacts ) {
        nextObject = next_object;
      } else {
        nextObject = null;
      }
    }

  }

  /**
   * Derives the spatial index path from the first three letters of the primitive file name,
   * ignoring case, in the same directory: "end" gives "nsi", "cnd" gives "csi", "edg" gives "esi",
   * "fac" gives "fsi" and "txt" gives "tsi". Any other name has no index and gives null.
   */
  static VpfSpatialIndexReader openSpatialIndex( String aSource, VpfInputStreamFactory aInputStreamFactory, boolean aIsPointsIndex ) {
    String directory = TLcdIOUtil.getDirectoryPath( aSource );
    String file = TLcdIOUtil.getFileName( aSource );
    String si_source = null;
    if (file.toLowerCase().startsWith( "end" )) {
      si_source = aInputStreamFactory.getPath( directory, "nsi" );
    } else if (file.toLowerCase().startsWith( "cnd" )) {
      si_source = aInputStreamFactory.getPath( directory, "csi" );
    } else if (file.toLowerCase().startsWith( "edg" )) {
      si_source = aInputStreamFactory.getPath( directory, "esi" );
    } else if (file.toLowerCase().startsWith( "fac" )) {
      si_source = aInputStreamFactory.getPath( directory, "fsi" );
    } else if (file.toLowerCase().startsWith( "txt" )) {
      si_source = aInputStreamFactory.getPath( directory, "tsi" );
    }
    if (si_source != null) {
      // Any exception while reading the index is logged and turned into null, so the primitive
      // table still loads and falls back to linear scans.
      try {
        return new VpfSpatialIndexReader( si_source, aInputStreamFactory, aIsPointsIndex );
      } catch ( Exception e ) {
        sLogger.error( "Error during loading of spatial index file: "+ si_source );
        sLogger.error( e.getMessage(), e );
        return null;
      }
    } else {
      return null;
    }
  }

}
