/*
 * Stores faces as rows of three parallel columns: a feature link, an outer ring link, and a
 * variable-length list of inner ring links. An Offsets index on the third column gives each face's
 * range of inner links. addFace writes all three for a new row and returns its index. Readers take
 * the inner-ring range from the index, then read links one at a time by position.
 */
package com.luciad.internal.fusion.core.points;

import com.luciad.internal.fusion.core.column.ColumnDescriptor;
import com.luciad.internal.fusion.core.column.Offsets;
import com.luciad.internal.fusion.core.column.StorageType;
import com.luciad.internal.fusion.core.column.Table;
import com.luciad.internal.fusion.core.column.TableDescriptor;
import com.luciad.util.primitives.IntColumn;

import java.util.Arrays;
import java.util.Collections;

/**
 * Stores, per face, its feature link, outer ring link and inner ring links.
 */
public class FaceTable {

  private static final ColumnDescriptor featureLinkField =
      new ColumnDescriptor("featureLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor outerRingLinkField =
      new ColumnDescriptor("outerRingLink", StorageType.COMPACT_INTEGER, false);
  private static final ColumnDescriptor innerRingLinksField =
      new ColumnDescriptor("innerRingLinks", StorageType.COMPACT_INTEGER, true);
  public static final TableDescriptor faceLayout = new TableDescriptor(
      "FACE",
      Arrays.asList(featureLinkField, outerRingLinkField, innerRingLinksField),
      Collections.emptySet());

  private final IntColumn featureLinks;
  private final IntColumn outerRingLinks;
  private final IntColumn innerRingLinks;
  private final Offsets innerRingIndex;

  public FaceTable(Table table) {
    featureLinks = (IntColumn) table.getColumn(0);
    outerRingLinks = (IntColumn) table.getColumn(1);
    innerRingLinks = (IntColumn) table.getColumn(2);
    innerRingIndex = table.getOffsets(2);
  }

  public FaceTable() {
    this(new Table(faceLayout));
  }

  public int addFace(int featureLink, int outerRingLink, int[] innerRingLinks) {
    // The face index is the row count before appending, which lines it up with the entry
    // appendEntry adds below.
    int faceRow = size();
    featureLinks.addInt(featureLink);
    this.outerRingLinks.addInt(outerRingLink);
    // Every face gets an index entry even when innerRingLinks is empty, which keeps face rows and
    // index entries aligned. Each link is then inserted at the slot addValue hands out for that
    // entry, so a face's links stay contiguous.
    innerRingIndex.appendEntry();
    for (int innerRingLink : innerRingLinks) {
      this.innerRingLinks.insertInt(innerRingIndex.addValue(), innerRingLink);
    }
    return faceRow;
  }

  public int getFeatureLink(int row) {
    return featureLinks.getInt(row);
  }

  public int getOuterRingLink(int row) {
    return outerRingLinks.getInt(row);
  }

  public int getInnerRingStart(int face) {
    return innerRingIndex.getStartOffsetAt(face);
  }

  public int getInnerRingCount(int face) {
    return innerRingIndex.getEndOffsetAt(face);
  }

  public int getInnerRingLink(int n) {
    return innerRingLinks.getInt(n);
  }

  public int size() {
    // The row count comes from the feature-link column, which grows by exactly one per addFace.
    return featureLinks.size();
  }
}
