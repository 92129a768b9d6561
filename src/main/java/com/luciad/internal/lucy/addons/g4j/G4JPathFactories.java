package com.luciad.internal.lucy.addons.g4j;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeocentricReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;
import com.luciad.view.opengl.ALcdGLPathFactory;
import com.luciad.view.opengl.TLcdGLCartesianPathFactory;
import com.luciad.view.opengl.TLcdGLGeodeticPathFactory;

/**
 * Utility class to create a path factory, given the model reference of the data model
 * that will be decorated with this factory.
 */
public class G4JPathFactories {

  private G4JPathFactories() {
  }

  public static ALcdGLPathFactory createPathFactory(ILcdModelReference aModelReference) {
    // Geodetic is tested first, so a reference that is also a grid or geocentric reference gets
    // the geodetic factory.
    if (aModelReference instanceof ILcdGeodeticReference) {
      return new TLcdGLGeodeticPathFactory();
    } else if (aModelReference instanceof ILcdGridReference) {
      // Grid and geocentric references both use the Cartesian factory.
      return new TLcdGLCartesianPathFactory();
    } else if (aModelReference instanceof ILcdGeocentricReference) {
      return new TLcdGLCartesianPathFactory();
    } else {
      // A null reference also reaches this branch, and getClass then throws NullPointerException.
      throw new IllegalArgumentException("Unrecognized model reference: " + aModelReference.getClass().getName());
    }
  }
}
