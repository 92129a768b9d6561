/*
 * Holds the property name string used for airblock point changes.
 */
package selveria.cfmu.map.model.airblock;

interface IAirblockPN {
  static final String POINTS_PN = "pointsPN";
}
