package com.luciad.ogc.wcs.coverage;

import com.luciad.format.gml3.model.coverage.GmlCoverageMember;
import com.luciad.format.gml3.model.coverage.GmlCoverageProperty;
import com.luciad.format.gml3.model.feature.GmlFeature;

import java.util.Vector;

/**
 * Holds three independent lists: coverage members, features and coverage properties. Positions in
 * one list say nothing about positions in another, and removing from one leaves the others
 * untouched.
 */
public class FeatureItemLists {

  /**
   * Raw Vector, so the element type is kept only by addCoverageMember; getCoverageMember casts
   * back and would throw ClassCastException if anything else got in. Vector methods are
   * synchronized, but a count-then-get sequence is not atomic across threads.
   */
  private Vector coverageMembers = new Vector();
  /**
   * Adds a given coverage member to this FeatureItemLists object.
   *
   * @param aItem the coverage member to add.
   */
  public void addCoverageMember( GmlCoverageMember aItem ) {
    // Null and duplicates are accepted as they are; a null added here comes back as null from
    // getCoverageMember.
    coverageMembers.addElement( aItem );
  }

  /**
   * Returns the amount of coverage members contained in this
   * FeatureItemLists object.
   * @return the amount of coverage members contained in this
   * FeatureItemLists object.
   */
  public int getCoverageMemberCount () {
    return coverageMembers.size();
  }
  /**
   * Removes the coverage member of this FeatureItemLists object
   * of the given position.
   *
   * @param i The position of the coverage member
   *  to remove.
   */
  public void removeCoverageMember( int i ) {
    // Valid positions run from 0 to getCoverageMemberCount() - 1; anything else throws
    // ArrayIndexOutOfBoundsException. Later members shift down by one, so removing while iterating
    // forward skips the next element unless the index is not advanced.
    coverageMembers.removeElementAt( i );
  }
  /**
   * Returns the coverage member of the given position
   * from the FeatureItemLists object.
   *
   * @param i The position of the coverage member to return.
   * @return The coverage member from the given position.
   */
  public GmlCoverageMember getCoverageMember( int i ) {
    // Throws ArrayIndexOutOfBoundsException for a negative position or one at or past the count,
    // including any position on an empty list.
    return ( GmlCoverageMember )coverageMembers.elementAt( i );
  }

  /**
   * Same contract as coverageMembers: insertion order kept, nulls and duplicates allowed.
   */
  private Vector features = new Vector();
  /**
   * Adds a given feature to this FeatureItemLists object.
   *
   * @param aItem the feature to add.
   */
  public void addFeature( GmlFeature aItem ) {
    features.addElement( aItem );
  }

  /**
   * Returns the amount of features contained in this
   * FeatureItemLists object.
   * @return the amount of features contained in this
   * FeatureItemLists object.
   */
  public int getFeatureCount () {
    return features.size();
  }
  /**
   * Removes the feature of this FeatureItemLists object
   * of the given position.
   *
   * @param i The position of the feature
   *  to remove.
   */
  public void removeFeature( int i ) {
    features.removeElementAt( i );
  }
  /**
   * Returns the feature of the given position
   * from the FeatureItemLists object.
   *
   * @param i The position of the feature to return.
   * @return The feature from the given position.
   */
  public GmlFeature getFeature( int i ) {
    return ( GmlFeature )features.elementAt( i );
  }
  
  private Vector coverageProperties = new Vector();
  /**
   * Adds a given coverage property to this FeatureItemLists object.
   *
   * @param lItem the coverage property to add.
   */
  public void addCoverageProperty( GmlCoverageProperty lItem ) {
    coverageProperties.addElement( lItem );
  }

  /**
   * Returns the amount of coverage properties contained in this
   * FeatureItemLists object.
   * @return the amount of coverage properties contained in this
   * FeatureItemLists object.
   */
  public int getCoveragePropertyCount () {
    return coverageProperties.size();
  }
  /**
   * Removes the coverage property of this FeatureItemLists object
   * of the given position.
   *
   * @param i The position of the coverage property
   *  to remove.
   */
  public void removeCoverageProperty( int i ) {
    coverageProperties.removeElementAt( i );
  }
  /**
   * Returns the coverage property of the given position
   * from the FeatureItemLists object.
   *
   * @param i The position of the coverage property to return.
   * @return The coverage property from the given position.
   */
  public GmlCoverageProperty getCoverageProperty( int i ) {
    return ( GmlCoverageProperty )coverageProperties.elementAt( i );
  }
}
