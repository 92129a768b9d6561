package selveria.cfmu.map.vertical.layered;

import selveria.cfmu.map.vertical.layer.VvLayer;

import java.util.Vector;

/**
 * This event signifies a change in the layered map.
 */
public class TVVLayeredEvent {
  /**
   * Event type signifying that one layer has been moved to another index.
   */
  public static final int LAYER_MOVED = 0;

  /**
   * Event type signifying that a new layer has been added.
   */
  public static final int LAYER_ADDED = 1;

  /**
   * Event type signifying that a layer has been removed.
   */
  public static final int LAYER_REMOVED = 2;

  /**
   * Event type signifying that all layers have been removed.
   */
  public static final int ALL_LAYERS_REMOVED = 3;

  /**
   * Event type signifying that multiple changes have been made.
   */
  public static final int MULTIPLE_CHANGES = 4;

  //--------------------------------------------------------------------------------
  // Fields
  //--------------------------------------------------------------------------------
  private VvLayer      layer;

  /**
   * Always null, since the only constructor sets it to null. getLayers therefore returns null for
   * every event made through that constructor.
   */
  private Vector    layers;

  /**
   * One of LAYER_MOVED through MULTIPLE_CHANGES. The constructor does not check the value.
   */
  private int       type;

  //--------------------------------------------------------------------------------
  // Constructors
  //--------------------------------------------------------------------------------

  /**
   * Creates a new VV layered event of the given type, operating on the given layer.
   *
   * @param  aType  event type
   * @param  aLayer a VV layer
   */
  public TVVLayeredEvent(int aType, VvLayer aLayer) {
    // aLayer may be null, for example with ALL_LAYERS_REMOVED, where no single layer applies.
    this.type = aType;
    this.layer = aLayer;
    this.layers = null;
  }


  //--------------------------------------------------------------------------------
  // Methods
  //--------------------------------------------------------------------------------

  /**
   * Gets the VV layer that is the source of this VV event.
   *
   * @return the VV layer that is the source of this VV event
   */
  public VvLayer getLayer() {
    return layer;
  }


  /**
   * Gets the VV layers that are the sources of this VV event.
   *
   * @return the VV layers that are the sources of this VV event
   */
  public Vector getLayers() {
    return layers;
  }


  /**
   * Gets the type of this VV event.
   *
   * @return the type of this VV event
   */
  public int getType() {
    return type;
  }
}
