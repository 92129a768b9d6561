package com.luciad.internal.lucy.addons.modelreference;

import com.luciad.model.ILcdModelReference;
import com.luciad.reference.GeodeticModelReference;
import com.luciad.reference.GridModelReference;

import java.util.Comparator;

/**
 * A Comparator for comparing <code>ILcdModelReference</code> objects.
 * The comparison is used to sort the model references alphabetically in the model chooser panel.
 */
class ModelReferenceComparator implements Comparator {

  @Override
  public int compare(Object aO1, Object aO2) {
    // Both arguments must be ILcdModelReference; anything else throws ClassCastException from the
    // cast.
    return compareReferences((ILcdModelReference) aO1, (ILcdModelReference) aO2);
  }

  /**
   * Compare the two ILcdModelReference objects for order.
   * Returns a negative integer, zero, or a positive integer based if the first model reference is less than, equal to, or greater than the second.
   * The comparison is based on the display names of the model references. When the display names are equal,
   * equal model references compare as zero and other ones are ordered by their identity hash codes.
   *
   * @param aFirstModelReference  the first model reference to be compared
   * @param aSecondModelReference the second model reference to be compared.
   * @return a negative integer, zero, or a positive integer based if the first model reference is less than, equal to, or greater than the second.
   */
  public int compareReferences(ILcdModelReference aFirstModelReference, ILcdModelReference aSecondModelReference) {
    String firstDisplayName;

    // Only geodetic and grid references have display names here; any other reference type throws
    // ClassCastException instead of being sorted.
    if (aFirstModelReference instanceof GeodeticModelReference) {
      firstDisplayName = DisplayNames.getDisplayName((GeodeticModelReference) aFirstModelReference);
    } else if (aFirstModelReference instanceof GridModelReference) {
      firstDisplayName = DisplayNames.getDisplayName((GridModelReference)aFirstModelReference);
    } else {
      throw new ClassCastException("Unable to compare modelreferences, in order to sort them alphabetically in the model chooser panel");
    }

    String secondDisplayName;
    if (aSecondModelReference instanceof GeodeticModelReference) {
      secondDisplayName = DisplayNames.getDisplayName((GeodeticModelReference) aSecondModelReference);
    } else if (aSecondModelReference instanceof GridModelReference) {
      secondDisplayName = DisplayNames.getDisplayName((GridModelReference)aSecondModelReference);      
    } else {
      throw new ClassCastException("Unable to compare modelreferences, in order to sort them alphabetically in the model chooser panel");
    }

    // String.compareTo is case-sensitive, so "B" sorts before "a" because uppercase letters come
    // first.
    int comparisonValue = firstDisplayName.compareTo(secondDisplayName);

    // Equal names must not make distinct references compare as 0, or a sorted set would drop one
    // as a duplicate; identity hashes give them a separate order.
    if (comparisonValue == 0) {
      //modelreferences with the same name, determine if they are the same modelreference
      comparisonValue = isSameReference(aFirstModelReference, aSecondModelReference) ? 0 : (System.identityHashCode(aFirstModelReference) - System.identityHashCode(aSecondModelReference));
    }
    return comparisonValue;
  }

  /**
   * Compares the model reference objects for equality.
   *
   * @param aFirstModelReference  The first model-reference to compare
   * @param aSecondModelReference The second model-reference to compare
   * @return true if both model references are equal; else false is returned.
   * @see com.luciad.model.ILcdModelReference
   */
  public boolean isSameReference(ILcdModelReference aFirstModelReference, ILcdModelReference aSecondModelReference) {
    // Relies on the references' equals, so two equal but separate instances compare as 0.
    return aFirstModelReference.equals(aSecondModelReference);
  }
}
