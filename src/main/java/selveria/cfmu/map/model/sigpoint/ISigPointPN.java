/*
 * Property-name keys for significant-point change events; MapSigPoint fires its events under the
 * same string values.
 */
package selveria.cfmu.map.model.sigpoint;

public interface ISigPointPN {

  String sLocationPN = "locationPN";
  String sSubtypePN = "subTypePN";
  String sOceanicEntryExitPN = "oceanicEntryExitPN";
  String sNamePN = "namePN";

}
