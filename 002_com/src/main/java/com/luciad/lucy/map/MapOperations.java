/*
 * Forwards attaching and detaching of layers or shapes on a view to a back end built once per
 * instance from the Lucy environment. Each method passes its arguments through unchanged and
 * propagates the back end's bounds exceptions.
 */
package com.luciad.lucy.map;

import com.luciad.internal.util.Checks;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.reference.AltitudeReference;
import com.luciad.shape.ILcdShape;
import com.luciad.util.NoBoundsException;
import com.luciad.util.OutOfBoundsException;
import com.luciad.view.ILcdLayer;
import com.luciad.view.ILcdView;

/**
 * Offers methods to attach objects to and detach them from a map.
 */
public final class MapOperations {

  private final MapOperationsBackEnd backEnd;

  /**
   * Creates a new instance of the map operations for the given Lucy back-end.
   */
  public MapOperations(ILcyLucyEnv lucyEnv) {
    // Rejects a null environment before the back end is constructed.
    Checks.checkNotNull(lucyEnv, "The Lucy back-end must not be null");
    this.backEnd = new MapOperationsBackEnd(lucyEnv);
  }

  /**
   * With no snap targets given, the back end receives an empty array.
   */
  public void attach(ILcdView map, ILcdLayer layer, Object... snapTargets) throws OutOfBoundsException, NoBoundsException {
    backEnd.attach(map, layer, snapTargets);
  }

  public void detach(ILcdView map, ILcdLayer layer, Object... snapTargets) throws OutOfBoundsException, NoBoundsException {
    backEnd.detach(map, layer, snapTargets);
  }

  /**
   * The shape overloads carry an altitude reference and declare only OutOfBoundsException.
   */
  public void attach(ILcdView map, ILcdShape object, AltitudeReference altitude) throws OutOfBoundsException {
    backEnd.attach(map, object, altitude);
  }

  public void detach(ILcdView map, ILcdShape object, AltitudeReference altitude) throws OutOfBoundsException {
    backEnd.detach(map, object, altitude);
  }
}
