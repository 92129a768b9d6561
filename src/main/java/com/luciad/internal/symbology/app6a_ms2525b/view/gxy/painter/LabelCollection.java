/*
 * Gathers labels drawn in one font as four parallel lists: an identifier, the label lines, a
 * position and the bounds for each entry. Every add appends to all four lists, so index i in each
 * list refers to the same entry, and size() reports the length of the labels list. The getters
 * return the lists themselves, so a caller that changes them directly must keep the four lengths
 * equal.
 */
package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A collection of labels with the same font.
 *
 */
public class LabelCollection {

  private final Font font;
  private final List<String> labelIds;
  private final List<String[]> labels;
  private final List<ILcd2DEditablePoint> positions;
  private final List<ILcd2DEditableBounds> bounds;

  public LabelCollection(Font aFont) {
    font = aFont;
    labelIds = new ArrayList<>();
    labels = new ArrayList<>();
    positions = new ArrayList<>();
    bounds = new ArrayList<>();
  }

  public int size() {
    return labels.size();
  }

  public Font getFont() {
    return font;
  }

  public List<String> getLabelIds() {
    return labelIds;
  }

  public List<String[]> getLabels() {
    return labels;
  }

  public List<ILcd2DEditablePoint> getPositions() {
    return positions;
  }

  public List<ILcd2DEditableBounds> getBounds() {
    return bounds;
  }

  public void addLabels(String[] aLabelsIDs, String[] aLabels, ILcd2DEditablePoint aPosition, ILcd2DEditableBounds aBounds) {
    // Join the labelIds to identify a set of labels.
    String labelsID = aLabelsIDs.length == 1 ? aLabelsIDs[0] : Arrays.toString(aLabelsIDs);
    // A single id is kept as is. Several are joined by Arrays.toString, so {"A","B"} becomes "[A,
    // B]", and an empty array becomes "[]".
    addLabel(labelsID, aLabels, aPosition, aBounds);
  }

  public void addLabel(String aLabelsID, String[] aLabels, ILcd2DEditablePoint aPosition, ILcd2DEditableBounds aBounds) {
    // All four lists grow together, which keeps the index alignment.
    labels.add(aLabels);
    positions.add(aPosition);
    bounds.add(aBounds);
    labelIds.add(aLabelsID);
  }
}
