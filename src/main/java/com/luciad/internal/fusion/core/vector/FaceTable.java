package com.luciad.internal.fusion.core.vector;

import com.luciad.internal.fusion.core.table.TLinTable;
import com.luciad.internal.fusion.core.table.TLinTableColumnDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableDescriptor;
import com.luciad.internal.fusion.core.table.TLinTableIndex;
import com.luciad.internal.fusion.core.table.TableColumnType;
import com.luciad.util.collections.ILcdIntList;

import java.util.Arrays;
import java.util.Collections;

/**
 * Table of FACE tuples, linking a feature to an outer ring and zero or more inner rings.
 */
public class FaceTable {

  private static final TLinTableColumnDescriptor featureLinkColumn =
      new TLinTableColumnDescriptor("featureLink", TableColumnType.COMPACT_INTEGER, false);
  private static final TLinTableColumnDescriptor outerRingLinkColumn =
      new TLinTableColumnDescriptor("outerRingLink", TableColumnType.COMPACT_INTEGER, false);
  /**
   * Multi-valued column: the inner ring links of each face are located through innerRingIndex.
   */
  private static final TLinTableColumnDescriptor innerRingLinksColumn =
      new TLinTableColumnDescriptor("innerRingLinks", TableColumnType.COMPACT_INTEGER, true);

  /**
   * Table descriptor of the face table
   */
  public static final TLinTableDescriptor DESCRIPTOR = new TLinTableDescriptor(
      "FACE",
      Arrays.asList(
          featureLinkColumn,
          outerRingLinkColumn,
          innerRingLinksColumn
      ),
      Collections.emptySet()
  );

  private final ILcdIntList featureLinks;
  private final ILcdIntList outerRingLinks;
  private final ILcdIntList innerRingLinks;

  private final TLinTableIndex innerRingIndex;

  public FaceTable(TLinTable aTable) {
    featureLinks = (ILcdIntList) aTable.getData(0);
    outerRingLinks = (ILcdIntList) aTable.getData(1);
    innerRingLinks = (ILcdIntList) aTable.getData(2);
    innerRingIndex = aTable.getIndex(2);
  }

  public FaceTable() {
    this(new TLinTable(DESCRIPTOR));
  }

  /**
   * Adds a face and returns the face's link
   *
   * @param aFeatureLink the feature link corresponding to this face
   * @param aOuterRingLink the outer ring link corresponding to this face
   * @param aInnerRingLinks the inner ring links corresponding to this face
   * @return the face link
   */
  public int addFace(int aFeatureLink, int aOuterRingLink, int[] aInnerRingLinks) {
    // The face link is the face count before appending. featureLinks defines size().
    int faceLink = size();
    featureLinks.addInt(aFeatureLink);
    outerRingLinks.addInt(aOuterRingLink);
    // A row is started for every face, even one with no inner rings, so that the begin/end ranges
    // stay aligned with face links.
    innerRingIndex.newRow();
    for (int ringLink : aInnerRingLinks) {
      // innerRingIndex.add() gives the position in the flat inner ring array for the next link of
      // the current row.
      innerRingLinks.addInt(innerRingIndex.add(), ringLink);
    }
    return faceLink;
  }

  /**
   * Returns the link of the feature that corresponds to the given face.
   *
   * @param aFaceLink the face for which the feature link should be returned
   */
  public int getFeatureLink(int aFaceLink) {
    return featureLinks.getInt(aFaceLink);
  }

  /**
   * Returns the link of the outer ring that corresponds to the given face.
   *
   * @param aFaceLink the face for which the outer ring link should be returned
   */
  public int getOuterRingLink(int aFaceLink) {
    return outerRingLinks.getInt(aFaceLink);
  }

  /**
   * Returns the inclusive begin index in the array of inner ring links.
   * The value returned by getInnerRingEnd is the exclusive upper bound.
   *
   * @param aRow the face link for which the begin inner ring link index should be returned.
   */
  public int getInnerRingBegin(int aRow) {
    // Iterate a face's inner rings with getInnerRingLink(i) for i from getInnerRingBegin(face) up
    // to, but not including, getInnerRingEnd(face).
    return innerRingIndex.getInclusiveBeginIndex(aRow);
  }

  /**
   * Returns the exclusive end index in the array of inner ring links.
   * The value returned by getInnerRingBegin is the inclusive lower bound.
   *
   * @param aRow the face link for which the end inner ring link index should be returned.
   */
  public int getInnerRingEnd(int aRow) {
    return innerRingIndex.getExclusiveEndIndex(aRow);
  }

  /**
   * Returns one of the inner ring link that corresponds to the face that is stored
   * at index aInnerRingIndex in the inner ring link array.
   *
   * @param aInnerRingLinkIndex the index in the inner ring link array
   */
  public int getInnerRingLink(int aInnerRingLinkIndex) {
    // The argument is a position in the flat inner ring array, not a face link.
    return innerRingLinks.getInt(aInnerRingLinkIndex);
  }

  /**
   * Returns the number of faces in this table.
   */
  public int size() {
    return featureLinks.size();
  }

}
