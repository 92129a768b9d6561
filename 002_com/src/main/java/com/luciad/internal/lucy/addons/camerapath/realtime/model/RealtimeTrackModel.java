/*
 * Holds the per-path view elements of one camera path time model. It takes its display name from
 * the camera path model's descriptor and shares that model's model reference, and getTimeModel
 * leads back to the owning time model.
 */
package com.luciad.internal.lucy.addons.camerapath.realtime.model;

import com.luciad.internal.lucy.addons.camerapath.model.CameraPathModelDescriptor;
import com.luciad.lucy.util.language.Language;
import com.luciad.model.ILcdModel;
import com.luciad.model.ObjectTable;
import com.luciad.time.Identity;

import java.text.MessageFormat;

/**
 * Realtime model for camera path simulator.
 */
public class RealtimeTrackModel extends ObjectTable {
  private CameraPathTimeModel cameraPath;

  public RealtimeTrackModel( CameraPathTimeModel aTimeModel ) {
    cameraPath = aTimeModel;
    ILcdModel cameraPathModel = cameraPath.getCameraPathModel();

    // The descriptor cast throws ClassCastException if the camera path model's descriptor is of
    // another type.
    setModelDescriptor( new DomainObjectWrapper("", "Realtime", createDisplayName( (CameraPathModelDescriptor) cameraPathModel.getModelDescriptor() ) ) );
    setModelReference( cameraPathModel.getModelReference() );
  }


  public Identity getTimeModel() {
    return cameraPath;
  }


  private static String createDisplayName( CameraPathModelDescriptor aModelDescriptor ) {
    String displayName = aModelDescriptor.getDisplayName();
    // A non-empty name such as "Route" is looked up as "Route camera"; a null or empty name falls
    // back to the localized "Camera ({0})" pattern filled in with the descriptor index.
    if ( displayName != null && !displayName.isEmpty() ) {
      return Language.getString( displayName + " camera" );
    }
    else {
      return MessageFormat.format( Language.getString( "Camera ({0})" ), aModelDescriptor.getIndex() );
    }
  }
}
