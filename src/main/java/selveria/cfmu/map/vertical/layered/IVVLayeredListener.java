package selveria.cfmu.map.vertical.layered;

/**
 * Listener for VvLayeredJPanel. For internal use only.
 */
public interface IVVLayeredListener {

  /**
   * Invoked when the state of a vertical view layer changed in another view than this one.
   *
   * @param aVVLayeredEvent the event.
   */
  void layeredStateChanged(TVVLayeredEvent aVVLayeredEvent);
}
