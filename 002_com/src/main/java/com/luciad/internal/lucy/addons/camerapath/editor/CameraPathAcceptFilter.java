package com.luciad.internal.lucy.addons.camerapath.editor;

import com.luciad.lucy.util.context.DomainObjectContext;
import com.luciad.util.ILcdFilter;

/**
 * Filter that only accepts camera views, camera paths and camera path items, with at least one camera view.
 */
class CameraPathAcceptFilter implements ILcdFilter {
  @Override
  public boolean accept( Object input ) {
    if ( input instanceof DomainObjectContext[] ) {
      // This becomes true once any element is a pure CameraView. An empty array gives false.
      boolean ignoredObjectFound = false;
      for ( DomainObjectContext element : (DomainObjectContext[]) input ) {
        boolean filterObject = CameraViewsCustomizer.isCameraPath( element );
        boolean ignoredObject = CameraViewsCustomizer.isCameraViewObject( element );
        // Any element of another type rejects the whole selection.
        if ( !filterObject && !ignoredObject ) {
          return false;
        }
        else {
          ignoredObjectFound |= filterObject && !ignoredObject;
        }
      }
      return ignoredObjectFound;
    }
    return false;
  }
}
