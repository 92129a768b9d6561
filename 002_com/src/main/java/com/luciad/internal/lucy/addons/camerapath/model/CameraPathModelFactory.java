/*
 * Holds the camera views of one path, in order, in a geodetic, bounds-indexed model. insertAt
 * places a view at a given position. Removal is refused unless more than two views remain, and
 * copyViews copies views pairwise by position from one such model to another.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.camerapath.path.CameraView;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdDataModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;

import java.util.Date;

public class CameraPathModelFactory extends TLcd2DBoundsIndexedModel {
  public static final int TIME_INDEX = 0;
  public static final int PAUSE_DURATION_INDEX = 1;
  /**
   * Parallel to FIELD_TYPES; TIME_INDEX and PAUSE_DURATION_INDEX select an entry in both arrays.
   */
  public static final String[] FIELD_NAMES = {"Time", "Pause duration"};
  public static final Class[] FIELD_TYPES = {Date.class, com.luciad.util.iso19103.f.class};

  public CameraPathModelFactory() {
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new TLcdDataModelDescriptor("", "CameraViewModel", "Camera view", FIELD_NAMES, FIELD_TYPES));
  }

  /**
   * The element is appended first and then rotated into place. With [A,B,C] and index 1, adding X
   * gives [A,B,C,X] and lastIndex 3. The loop then moves B and then C behind X, giving [A,X,B,C],
   * as the loop expects each addition to land at the end. An index at or beyond the last position
   * leaves the element at the end.
   */
  public void insertAt(int aIndex, Object aAboutToBeAddedElement, int aInsertOptionInParentModel) {
    super.addElement(aAboutToBeAddedElement, aInsertOptionInParentModel);
    int tLastIndex = size()-1;
    if ((aIndex != tLastIndex)) {
      // move the elements from aIndex on to the end, so that the new element ends up at aIndex
      for (int k = aIndex; k < tLastIndex; k++) {
        Object tElementAtIndex = elementAt(aIndex);
        removeElement(tElementAtIndex, 2);
        addElement(tElementAtIndex, aInsertOptionInParentModel);
      }
    }
  }

  @Override
  public boolean canRemoveElement(Object aAboutToBeRemovedElement) {
    // size() > 2 before removal means at least two views remain afterwards; with exactly two
    // views, removal is refused.
    return super.canRemoveElement(aAboutToBeRemovedElement) && contains(aAboutToBeRemovedElement) && size() > 2;
  }

  /**
   * Copies view i of the source onto view i of the target, so the target must hold at least as
   * many views as the source.
   */
  public static void copyViews(CameraPathModelFactory aSourceViews, CameraPathModelFactory aTargetViews) {
    for (int i = 0; i < aSourceViews.size(); i++) {
      CameraView tSourceView = (CameraView) aSourceViews.elementAt(i); 
      CameraView tTargetView = (CameraView) aTargetViews.elementAt(i);
      CameraView.copyFrom(tSourceView, tTargetView);
    }
  }
}
