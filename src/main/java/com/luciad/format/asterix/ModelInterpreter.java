package com.luciad.format.asterix;

import com.luciad.internal.util.TLinCheck;
import com.luciad.model.ILcdModel;

/**
 * <p>Encapsulates different ways to interpret an ASTERIX data item and place objects into a model.</p>
 */
abstract class ModelInterpreter {

  /**
   * The name is the only state that equality, hashing and the string form depend on, so two
   * interpreters of the same class with the same name are interchangeable.
   */
  private final String name;

  /**
   * A null name is rejected here, which lets equals, hashCode and toString use the name without
   * null checks.
   */
  protected ModelInterpreter(String aName) {
    TLinCheck.checkNotNull(aName, "The name of the model interpreter must be specified!");
    name = aName;
  }

  /**
   * <p>Decode the specified item of ASTERIX data, and add any model elements to the specified model.</p>
   *
   * @param aModel               the model into which model elements should be placed
   * @param aASTERIXRecordBuffer a buffer containing ASTERIX data
   * @param aRefTimeStamp        the reference time stamp to use if no time is available in <code>aASTERIXRecordBuffer</code>
   * @param aRecordNumber        the ASTERIX record index
   * @param aKeepHistory         indicates that sensor data should be preserved over time
   */
  abstract long decodeRecord(
      final ILcdModel aModel,
      final byte[] aASTERIXRecordBuffer,
      final long aRefTimeStamp,
      final int aRecordNumber,
      final int aKeepHistory,
      FeatureSettings aASTERIXFeatureSettings,
      int aFireEventMode
  );

  /**
   * <p>Decode the specified item of ASTERIX data, and add any model elements to the specified model.</p>
   *
   * @param aModel               the model into which model elements should be placed
   * @param aASTERIXRecordBuffer a buffer containing ASTERIX data
   * @param aRefTimeStamp        the reference time stamp to use if no time is available in <code>aASTERIXRecordBuffer</code>
   * @param aRecordNumber        the ASTERIX record index
   * @param aKeepHistory         indicates that sensor data should be preserved over time
   */
  abstract long decodeRecordWithEvents(
      final ILcdModel aModel,
      final byte[] aASTERIXRecordBuffer,
      final long aRefTimeStamp,
      final int aRecordNumber,
      final int aKeepHistory,
      FeatureSettings aASTERIXFeatureSettings,
      int aFireEventMode
  );

  /**
   * <p>Create a model that contains all items that can be decoded by this model interpreter. The items for which the used UAP does not
   * contain the necessary data items, or for which decoding fails,
   * need not be contained in the returned model.</p>
   * <p>The returned model is allowed to provide filtering functionality, but is not required to do so.</p>
   *
   * @return A model that contains all items that can be decoded by this model interpreter.
   */
  abstract ILcdModel createModel(
      TLcdASTERIXDataSource aAsterixDataSource,
      ALcdASTERIXCategory aCategory,
      ALcdASTERIXTransformationProvider aASTERIXTransformationProvider,
      ALcdASTERIXScalingFactorProvider aASTERIXScalingFactorProvider,
      ALcdASTERIXReferenceProvider aTrackCategoryReferencePoint,
      ALcdASTERIXUserApplicationProfile aASTERIX );

  /**
   * Create a model that contains all items that are both of the correct type and decodable by this model interpreter.
   * The returned model is required to provide filtering functionality.
   *
   * @return A filtered model containing all items that can be decoded by this model interpreter.
   */
  abstract ILcdModel createFilteredModel(
      TLcdASTERIXDataSource aAsterixDataSource,
      ALcdASTERIXCategory aCategory,
      ALcdASTERIXTransformationProvider aASTERIXTransformationProvider,
      ALcdASTERIXScalingFactorProvider aASTERIXScalingFactorProvider,
      ALcdASTERIXReferenceProvider aTrackCategoryReferencePoint,
      ALcdASTERIXUserApplicationProfile aASTERIX
                                                       );

  /**
   * Reset the state of this model interpreter. Subclasses should override this method in order to reset
   * the state which is kept around regardless of which records are still stored in the model.
   */
  void reset() {
  }

  /**
   * Final, and matched on both the exact runtime class and the name, so subclasses cannot break
   * symmetry. Two interpreters of different classes with the same name are never equal.
   */
  @Override
  public final boolean equals( Object aO ) {
    if ( this == aO ) {
      return true;
    }
    if ( aO == null || getClass() != aO.getClass() ) {
      return false;
    }
    ModelInterpreter that = (ModelInterpreter) aO;
    return name.equals(that.name);
  }

  /**
   * Final and based only on the name, so it stays consistent with equals.
   */
  @Override
  public final int hashCode() {
    return name.hashCode();
  }

  /**
   * Returns the name unchanged, which makes it usable as a readable key in logs.
   */
  @Override
  public final String toString() {
    return name;
  }
}
