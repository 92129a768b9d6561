/*
 * Presents a database table as an editable model whose edits are buffered and written back on
 * commit. Additions, changes and removals go into a pending-change set, and the model bounds held
 * in the descriptor are widened. Reads ask the caching codec for rows and overlay the pending
 * changes, so uncommitted edits are already visible. commit pushes the buffered edits through the
 * codec and then clears them. With auto-commit on, each edit is committed at once, before its
 * model event fires.
 */
package com.luciad.format.database;

import com.luciad.internal.util.logging.TLinFilteredLogger;
import com.luciad.model.ALcdModel;
import com.luciad.model.ILcd2DBoundsIndexedModel;
import com.luciad.model.ILcdModel;
import com.luciad.model.ILcdModelDescriptor;
import com.luciad.model.ILcdModelEncoder;
import com.luciad.model.ILcdModelReference;
import com.luciad.shape.ILcdBounded;
import com.luciad.shape.ILcdBounds;
import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape3D.ILcd3DEditableBounds;
import com.luciad.util.ILcdFunction;
import com.luciad.util.enumeration.TLcdConcatEnumeration;
import com.luciad.util.logging.ILcdLogger;
import com.luciad.util.logging.TLcdLoggerFactory;

import java.io.IOException;
import java.util.Enumeration;

/**
 * A model to read, write and query data to and from a database.
 */
public class TLcdDatabaseModel extends ALcdModel implements ILcd2DBoundsIndexedModel {

  private static ILcdLogger sLogger = TLcdLoggerFactory.getLogger( TLcdDatabaseModel.class.getName() );

  static final boolean DEBUG = false;

  // Fields

  private CachingDatabaseCodec codec;
  /**
   * Holds uncommitted edits. It is recreated each time a descriptor is set, which drops any edits
   * made under the previous descriptor.
   */
  private PendingChanges pendingChanges;

  /**
   * False by default, so edits stay pending until commit, rollback or clearCache.
   */
  private boolean autoCommit = false;

  // Initialization

  TLcdDatabaseModel( ILcdModelReference aModelReference,
                     ILcdDatabaseModelDescriptor aDatabaseModelDescriptor,
                     CachingDatabaseCodec aCachingDatabaseCodec ) {
    codec = aCachingDatabaseCodec;
    setModelReference( aModelReference );
    setModelDescriptor( aDatabaseModelDescriptor );
    // The encoder saves only this model and only when it is dirty, by calling commit. Export is
    // refused: canExport returns false and export does nothing.
    setModelEncoder( new ILcdModelEncoder() {
      public String getDisplayName() {
        return TLcdDatabaseModel.this.getModelDescriptor().getTypeName();
      }

      public boolean canSave( ILcdModel aModel ) {
        return ( aModel == TLcdDatabaseModel.this ) && ( (TLcdDatabaseModel) aModel ).isDirty();
      }

      public void save( ILcdModel aModel ) throws IllegalArgumentException, IOException {
        ( (TLcdDatabaseModel) aModel ).commit();
      }

      public boolean canExport( ILcdModel aModel,
                                String aDestinationName ) {
        return false;
      }

      public void export( ILcdModel aModel,
                          String aDestinationName ) throws IllegalArgumentException, IOException {
      }
    } );
  }

  public static void setClassTraceOn( boolean aClassTraceOn ) {
    sLogger = TLinFilteredLogger.setClassTraceOn( sLogger, aClassTraceOn );
  }

  public static boolean isClassTraceOn() {
    return sLogger.isTraceEnabled();
  }

  @Override
  public boolean isTraceOn() {
    return sLogger.isTraceEnabled();
  }

  public void setModelDescriptor( ILcdModelDescriptor aModelDescriptor ) {
    super.setModelDescriptor( aModelDescriptor );

    // A descriptor that is not an ILcdDatabaseModelDescriptor fails this cast after the superclass
    // has already stored it.
    ILcdDatabaseModelDescriptor descriptor = (ILcdDatabaseModelDescriptor) aModelDescriptor;
    if ( codec != null ) {
      codec.setDatabaseModelDescriptor( descriptor );
    }

    // Pending changes tell elements apart by the value of the descriptor's primary feature.
    pendingChanges = new PendingChanges( new PrimaryFeatureKeyFilter( descriptor.getPrimaryFeatureIndex() ) );
  }

  CachingDatabaseCodec getCodec() {
    return codec;
  }

  public void setMaxCacheSize( int aMaxCacheSize ) {
    codec.setMaxCacheSize( aMaxCacheSize );
  }

  public int getMaxCacheSize() {
    return codec.getMaxCacheSize();
  }

  public String toString() {
    return getModelDescriptor().getDisplayName();
  }

  void setAutoCommit( boolean aAutoCommit ) {
    this.autoCommit = aAutoCommit;
  }

  public boolean getAutoCommit() {
    return this.autoCommit;
  }

  /**
   * ILcdModel mutators cannot throw IOException, so a failed commit is logged and rethrown as
   * IllegalStateException with the cause attached. The model event is then never fired.
   */
  private void commitIfAutoCommit() throws IllegalStateException {
    try {
      if ( autoCommit ) {
        commit();
      }
    } catch ( IOException ex ) {
      if ( sLogger.isErrorEnabled() ) {
        sLogger.error( "Can't commit elements to database", ex );
      }
      throw (IllegalStateException) new IllegalStateException( "Can't commit elements to database" ).initCause( ex );
    }
  }

  // Public actions

  /**
   * Returns true if there are any changes that need to be commited to the database.
   */
  public boolean isDirty() {
    return pendingChanges.isDirty();
  }

  /**
   * Commits pending changes to the database
   */
  public void commit() throws IOException {
    // Runs before the per-element steps, so elements added in the same batch are inserted after
    // the table has been emptied.
    if ( pendingChanges.isAllRemoved() ) {
      codec.deleteAllGeometries();
    }

    if ( codec.supportsUpdate() ) {
      codec.deleteGeometries( pendingChanges.getRemovedElements() );
      codec.insertObjects( pendingChanges.getAddedElements() );
      codec.updateObjects2( pendingChanges.getModifiedElements() );
    } else {
      // Without update support, changed elements are deleted and inserted again.
      codec.deleteGeometries( new TLcdConcatEnumeration( pendingChanges.getModifiedElements(),
                                                         pendingChanges.getRemovedElements() ) );
      codec.insertObjects( new TLcdConcatEnumeration( pendingChanges.getAddedElements(),
                                                         pendingChanges.getModifiedElements() ) );
    }

    pendingChanges.clear();
  }

  /**
   * Discards all pending changes.
   * The cache is cleared when this operation is executed,
   * which can result in a loss of performance.
   */
  public void rollback() {
    codec.clearCache();
    pendingChanges.clear();
  }

  /**
   * Clears the cache and discards all pending changes.
   */
  public void clearCache() {
    codec.clearCache();
    pendingChanges.clear();
  }

  /**
   * Returns the elements corresponding to the given keys.
   */
  public Enumeration elements( Enumeration aKeyEnumeration ) throws IOException {
    return codec.retrieveObjects( aKeyEnumeration );
  }

  // Implementations for ILcdModel

  public boolean canAddElement( Object aObject ) {
    return true;
  }

  public boolean canRemoveElement( Object aObject ) {
    return true;
  }

  /**
   * The order matters: the edit is buffered and the bounds widened before any auto-commit, and
   * listeners are told only after the commit has succeeded.
   */
  public void addElement( Object aObject, int aFireEventMode ) throws IllegalStateException {
    pendingChanges.addElement( aObject );
    extendBounds( aObject );
    commitIfAutoCommit();
    super.elementAdded( aObject, aFireEventMode );
  }

  public void elementChanged( Object aObject, int aFireEventMode ) throws IllegalStateException {
    pendingChanges.markModified( aObject );
    extendBounds( aObject );
    commitIfAutoCommit();
    super.elementChanged( aObject, aFireEventMode );
  }

  /**
   * If the model bounds are editable, they are widened in place. Otherwise a 3D editable copy is
   * made and stored on the descriptor. When the model has no bounds yet, the copy is made from the
   * object's own bounds, so the union returns just those bounds.
   */
  private void extendBounds( Object aObject ) {
    if ( aObject instanceof ILcdBounded ) {
      ILcdBounds objectBounds = ((ILcdBounded) aObject).getBounds();
      if ( getBounds() instanceof ILcd3DEditableBounds ) {
        ((ILcd3DEditableBounds) getBounds()).setTo3DUnion( objectBounds );
      } else if ( getBounds() instanceof ILcd2DEditableBounds ) {
        ((ILcd2DEditableBounds) getBounds()).setTo2DUnion( objectBounds );
      } else {
        ILcdBounds modelBounds = getBounds();
        ILcd3DEditableBounds bounds = ( modelBounds == null ? objectBounds : modelBounds ).cloneAs3DEditableBounds();
        bounds.setTo3DUnion( objectBounds );
        ( (ILcdDatabaseModelDescriptor) getModelDescriptor() ).setBounds( bounds );
      }
    }
  }

  public void removeElement( Object aObject, int aFireEventMode ) throws IllegalStateException {
    pendingChanges.removeElement( aObject );
    commitIfAutoCommit();
    super.elementRemoved( aObject, aFireEventMode );
  }

  public void removeAllElements( int aFireEventMode ) throws IllegalStateException {
    pendingChanges.removeAllElements();
    commitIfAutoCommit();
    super.allElementsRemoved( aFireEventMode );
  }

  /**
   * Applies pending changes on top of all stored rows, so uncommitted additions appear and removed
   * elements are left out. Unlike elements(Enumeration), which returns codec objects as they are.
   */
  public Enumeration elements() throws IllegalStateException {
    try {
      Enumeration elements = codec.getAllObjects();
      return pendingChanges.applyChanges( elements );
    } catch ( IOException ex ) {
      if ( sLogger.isErrorEnabled() ) {
        sLogger.error( "Can't retrieve elements from database", ex );
      }
      throw (IllegalStateException) new IllegalStateException( "Can't retrieve elements from database" ).initCause( ex );
    }
  }

  public ILcdBounds getBounds() {
    return ( (ILcdDatabaseModelDescriptor) getModelDescriptor() ).getBounds();
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictOverlap,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY ) throws IllegalStateException {
    // Passes minimum sizes of 0 and no point flag. Since a width is never negative, every result
    // passes the size test and only the strict-overlap test can skip it.
    return applyOnInteract2DBounds( aBounds, aStrictOverlap, aFunctionToApply, aPrecisionX, aPrecisionY, 0, 0, false );
  }

  public int applyOnInteract2DBounds( ILcdBounds aBounds,
                                      boolean aStrictInteract,
                                      ILcdFunction aFunctionToApply,
                                      double aPrecisionX,
                                      double aPrecisionY,
                                      double aMinSizeX,
                                      double aMinSizeY,
                                      boolean aIncludePoints ) throws IllegalStateException {
    try {
      Enumeration results = codec.getObjectsInBounds( aBounds );
      results = pendingChanges.applyChanges( results );

      int count = 0;
      while ( results.hasMoreElements() ) {
        ILcdBounded geometry = (ILcdBounded) results.nextElement();
        ILcdBounds bounds = geometry.getBounds();
        // An element is kept if its width reaches aMinSizeX or its height reaches aMinSizeY.
        // Zero-size points are kept only with aIncludePoints. For example, with minimums 2 and 2,
        // bounds of 1 by 3 are kept because of the height.
        if ( ( bounds.getWidth() >= aMinSizeX ) || ( bounds.getHeight() >= aMinSizeY
                                                     || ( aIncludePoints && ( bounds.getWidth() == 0 ) && ( bounds.getHeight() == 0 ) ) ) ) {
          if ( !aStrictInteract || aBounds.interacts2D( bounds ) ) {
            // A false return from the function stops the loop. The element it was given is then
            // not counted.
            if ( !aFunctionToApply.applyOn( geometry ) ) {
              break;
            }
            ++count;
          }
        }
      }

      // Exhaust the remaining results.
      while ( results.hasMoreElements() ) {
        results.nextElement();
      }

      return count;
    } catch ( IOException ex ) {
      if ( sLogger.isErrorEnabled() ) {
        sLogger.error( "Can't retrieve elements from database", ex );
      }
      throw (IllegalStateException) new IllegalStateException( "Can't retrieve elements from database" ).initCause( ex );
    }
  }

  /**
   * Closes the descriptor, which releases its database resources and invalidates it, so the model
   * cannot be used afterwards.
   */
  @Override
  public void dispose() {
    ( (ILcdDatabaseModelDescriptor) getModelDescriptor() ).close();
  }

}
