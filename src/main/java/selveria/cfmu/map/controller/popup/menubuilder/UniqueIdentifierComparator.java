package selveria.cfmu.map.controller.popup.menubuilder;

import selveria.cfmu.chmi.model.IUnique;
import selveria.cfmu.map.model.restriction.IFlowRouting;

import java.util.Comparator;
import java.util.List;

/**
 * This class is used to sort (unique) service areas and flow routings.<br>
 * The result will also be used to create a sorted service area menu.
 */
public class UniqueIdentifierComparator implements Comparator {

  /**
   * {@inheritDoc}<br>
   * It first tries to create keys from both objects using the {@link #createKey(Object)} method.<br>
   * It then uses the String comparator of the returned keys to determine the result.
   */
  public int compare(Object o1, Object o2) {
    final String key1 = createKey(o1);
    final String key2 = createKey(o2);

    // Keys compare as plain strings, so numeric ids order lexically, e.g. "10" sorts before "9".
    return key1.compareTo(key2);
  }

  /**
   * Generates a String key from the object.
   * 
   * @param aObject Object to generate a key from.
   * @return String created from the object.
   */
  private static String createKey(Object aObject) {
    String key;
    if (aObject instanceof IUnique) {
      // IUnique is checked first, so an object that is both IUnique and IFlowRouting is keyed by
      // its internal id.
      key = ((IUnique)aObject).getSystemId().getInternalId().toString();
    } else if (aObject instanceof IFlowRouting) {
      List<String> labels = ((IFlowRouting)aObject).getLabels();
      if (labels.size() == 1) {
        key = labels.get(0);
      } else {
        key = labels.get(0) + " " + labels.get(labels.size() - 1);
      }
    } else {
      // String.valueOf gives "null" for a null object instead of throwing.
      key = String.valueOf(aObject);
    }
    return key;
  }
}
