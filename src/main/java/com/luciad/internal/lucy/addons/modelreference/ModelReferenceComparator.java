/*
 * Orders grid and geodetic model references by the name the choosers display, including any
 * "(EPSG:code)" suffix. compare() casts both arguments to ILcdModelReference, and
 * compareReferences() throws ClassCastException for any other reference type. When two names
 * match, references that are not equal are separated by identity hash code, so same-named but
 * different references don't compare as equal.
 */
package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.ILcdGeodeticReference;
import com.luciad.reference.ILcdGridReference;

import java.util.Comparator;

class ModelReferenceComparator implements Comparator {

  /**
   * This method performs a pairwise compare of two model references
   *
   * @param o1 the first model reference to compare
   * @param o2 the second model reference to compare
   *
   * @return an negative, zero or positive integer, depending on the order of both model references
   */
  @Override
  public int compare(Object o1, Object o2) {
    return compareReferences((ILcdModelReference) o1, (ILcdModelReference) o2);
  }

  public int compareReferences(ILcdModelReference aFirstModelRef, ILcdModelReference aSecondModelRef) {
    String first_sorting_key;
    if (aFirstModelRef instanceof ILcdGridReference) {
      ILcdGridReference first_grid_reference = (ILcdGridReference) aFirstModelRef;
      // Grid and geodetic references both use the same display-name key. The separate branches
      // only decide which types are accepted.
      first_sorting_key = GeodeticReferenceChooser.getDisplayName(first_grid_reference);
    } else if (aFirstModelRef instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference first_geodetic_reference = (ILcdGeodeticReference) aFirstModelRef;
      first_sorting_key = GeodeticReferenceChooser.getDisplayName(first_geodetic_reference);
    } else {
      throw new ClassCastException("Unable to compare modelreferences, " +
                                   "in order to sort them alphabetically in the model chooser panel");
    }

    String second_sorting_key;
    if (aSecondModelRef instanceof ILcdGridReference) {
      ILcdGridReference second_grid_reference = (ILcdGridReference) aSecondModelRef;
      second_sorting_key = GeodeticReferenceChooser.getDisplayName(second_grid_reference);
    } else if (aSecondModelRef instanceof ILcdGeodeticReference) {
      ILcdGeodeticReference second_geodetic_reference = (ILcdGeodeticReference) aSecondModelRef;
      second_sorting_key = GeodeticReferenceChooser.getDisplayName(second_geodetic_reference);
    } else {
      throw new ClassCastException("Unable to compare modelreferences, " +
                                   "in order to sort them alphabetically in the model chooser panel");
    }

    // String.compareTo is case-sensitive, so "Zone" sorts before "alpha".
    int compare_value = first_sorting_key.compareTo(second_sorting_key);
    if (compare_value == 0) {
      // Two unnamed references both get the anonymous name, so they fall through to this step. If
      // they are not equal, their order depends on their identity hash codes.
      compare_value = areSameReference(aFirstModelRef, aSecondModelRef) ? 0 :
                      System.identityHashCode(aFirstModelRef) - System.identityHashCode(aSecondModelRef);
    }

    return compare_value;
  }

  public boolean areSameReference(ILcdModelReference aFirstModelRef, ILcdModelReference aSecondModelRef) {
    return aFirstModelRef.equals(aSecondModelRef);
  }
}
