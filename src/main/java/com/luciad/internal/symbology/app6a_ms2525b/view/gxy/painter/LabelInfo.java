package com.luciad.internal.symbology.app6a_ms2525b.view.gxy.painter;

import com.luciad.shape.shape2D.ILcd2DEditableBounds;
import com.luciad.shape.shape2D.ILcd2DEditablePoint;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Contains information about labels: the font to draw them with and, per label, its id, its lines,
 * its position and its bounds.
 */
public class LabelInfo {

  /**
   * The four lists below are parallel: index i in each describes the same label, and only add
   * appends to them, all together.
   */
  private final Font fFont;
  private final List<String[]> fLabels;
  private final List<ILcd2DEditablePoint> fPositions;
  private final List<ILcd2DEditableBounds> fBounds;
  private final List<String> fLabelsIDs;

  /**
   * Create instance of this class for given labels drawing font.
   *
   * @param aFont the font that should be used for labels drawing.
   */
  public LabelInfo(Font aFont) {
    fFont = aFont;
    fLabelsIDs = new ArrayList<String>();
    fLabels = new ArrayList<String[]>();
    fPositions = new ArrayList<ILcd2DEditablePoint>();
    fBounds = new ArrayList<ILcd2DEditableBounds>();
  }

  /**
   * Returns number of labels stored in this object.
   *
   * @return number of labels stored in this object.
   */
  public int size() {
    // Counts the line arrays; this matches the other lists as long as callers only grow them
    // through add.
    return fLabels.size();
  }

  /**
   * Returns the font that should be used for labels drawing.
   *
   * @return the font that should be used for labels drawing.
   */
  public Font getFont() {
    return fFont;
  }

  /**
   * Returns list of labels ids.
   *
   * @return list of labels ids.
   */
  public List<String> getLabelsIDs() {
    // The live list is returned, so changes made by callers change this object and can break the
    // parallel indexing.
    return fLabelsIDs;
  }

  /**
   * Returns list of lists of labels.
   * The {@code i}-th element of this list corresponds to the {@code i}-th objects of the associated lists from the
   * {@link #getPositions()}, {@link #getBounds()}  and {@link #getLabelsIDs()}.
   *
   * @return list of lists of labels.
   */
  public List<String[]> getLabels() {
    return fLabels;
  }

  /**
   * Returns list of positions where labels should be painted.
   *
   * @return list of positions where labels should be painted.
   */
  public List<ILcd2DEditablePoint> getPositions() {
    return fPositions;
  }

  /**
   * Returns list of computed bounds of the labels.
   *
   * @return list of computed bounds of the labels.
   */
  public List<ILcd2DEditableBounds> getBounds() {
    return fBounds;
  }

  /**
   * Adds a new label to this label info.
   *
   * @param aLabelsIDs the array of IDs; a single ID is used as is, several are joined with {@link Arrays#toString(Object[])}.
   * @param aLabels    the list of label's lines.
   * @param aPosition  the position where label should be drawn.
   * @param aBounds    the bounds of the label.
   */
  public void add(String[] aLabelsIDs, String[] aLabels, ILcd2DEditablePoint aPosition, ILcd2DEditableBounds aBounds) {
    // Several IDs become one string key such as "[a, b]", so a merged label keeps a single ID
    // entry; an empty array gives "[]".
    String labelsID = aLabelsIDs.length == 1 ? aLabelsIDs[0] : Arrays.toString(aLabelsIDs);
    add(labelsID, aLabels, aPosition, aBounds);
  }

  /**
   * Adds a new label to this label info.
   *
   * @param aLabelsID the id that identifies the label.
   * @param aLabels   the list of label's lines.
   * @param aPosition the position where label should be drawn.
   * @param aBounds   the bounds of the label.
   */
  public void add(String aLabelsID, String[] aLabels, ILcd2DEditablePoint aPosition, ILcd2DEditableBounds aBounds) {
    // All four appends happen together so the lists stay the same length.
    fLabels.add(aLabels);
    fPositions.add(aPosition);
    fBounds.add(aBounds);
    fLabelsIDs.add(aLabelsID);
  }
}
