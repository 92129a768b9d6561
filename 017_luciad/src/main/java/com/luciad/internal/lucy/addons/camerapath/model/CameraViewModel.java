/*
 * Holds the camera views of one path, with a geodetic reference and a descriptor whose features
 * are a time and a pause duration, addressed by TIME_INDEX and PAUSE_DURATION_INDEX. It adds
 * insertion at a position, a lower limit on removal and an index-by-index copy of view state.
 */
package com.luciad.internal.lucy.addons.camerapath.model;

import com.luciad.geodesy.TLcdGeodeticDatum;
import com.luciad.internal.lucy.addons.camerapath.shape.CameraView;
import com.luciad.model.TLcd2DBoundsIndexedModel;
import com.luciad.model.TLcdFeaturedModelDescriptor;
import com.luciad.reference.TLcdGeodeticReference;
import com.luciad.util.iso19103.ILcdISO19103Measure;

import java.util.Date;

public class CameraViewModel extends TLcd2DBoundsIndexedModel {

  public static final int TIME_INDEX = 0;
  public static final int PAUSE_DURATION_INDEX = 1;

  public static final String[] FEATURE_NAMES = new String[]{
      "Time",
      "Pause duration",
  };

  public static final Class[] FEATURE_TYPES = new Class[]{
      Date.class,
      ILcdISO19103Measure.class
  };

  public CameraViewModel() {
    setModelReference(new TLcdGeodeticReference(new TLcdGeodeticDatum()));
    setModelDescriptor(new TLcdFeaturedModelDescriptor("", "CameraViewModel", "Camera view",
                                                       FEATURE_NAMES, FEATURE_TYPES));
  }

  /**
   * Inserts the given {@code Object} in this {@link CameraViewModel} at a given {@code int} position.
   */
  public void insertElementAt(int aIndex, Object aObject, int aEventMode) {
    super.addElement(aObject, aEventMode);

    // Move the elements that were at or after the index behind the new element.
    int old_size = size() - 1;
    // Example: inserting X at 1 into A,B,C gives A,B,C,X, then B and C are each removed and
    // re-added, leaving A,X,B,C; an index at or past the old size leaves X last.
    if (aIndex != old_size) {
      for (int i = aIndex; i < old_size; ++i) {
        Object element = elementAt(aIndex);
        removeElement(element, 2);
        addElement(element, aEventMode);
      }
    }
  }

  @Override
  public boolean canRemoveElement(Object aElement) {
    // Removal needs more than two views, so at least two remain afterwards.
    return super.canRemoveElement(aElement) && contains(aElement) && size() > 2;
  }

  public static void copyCameraViews(CameraViewModel aFromCameraViewModel, CameraViewModel aToCameraViewModel) {
    // Views are paired by index, so the target needs at least as many views as the source.
    for (int i = 0; i < aFromCameraViewModel.size(); ++i) {
      CameraView from_camera_view = (CameraView) aFromCameraViewModel.elementAt(i);
      CameraView to_camera_view = (CameraView) aToCameraViewModel.elementAt(i);
      CameraView.copyAll(from_camera_view, to_camera_view);
    }
  }
}
