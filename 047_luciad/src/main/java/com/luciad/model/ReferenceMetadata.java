package com.luciad.model;

import com.luciad.reference.Axis;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

/*
 * A data structure to store reference metadata.
 * It holds an authority name, an authority code and the axes.
 */
public class ReferenceMetadata implements Serializable, Cloneable {

  /*
   * The default constructor
   */
  public ReferenceMetadata() {
  }

  /*
   * A copy constructor, copies the specified reference metadata.
   */
  public ReferenceMetadata(ReferenceMetadata aMetadata) {
    // A null argument leaves every field null.
    if (aMetadata != null) {
      authorityName = aMetadata.getAuthorityName();
      authorityCode = aMetadata.getAuthorityCode();
      // The axes array is shared with the source object, not copied, unlike setAxes and getAxes.
      axes = aMetadata.axes;
    }
  }

  /*
   * A convenience constructor, initializing all fields.
   */
  public ReferenceMetadata(String aName, String aCode, Axis[] aAxes) {
    authorityName = aName;
    authorityCode = aCode;
    axes = aAxes;
  }

  /**
   * Retrieves the name of the authority for the reference
   * @return The authority name.
   */
  public String getAuthorityName() {
    return authorityName;
  }

  /**
   * Sets the name of the authority for the reference
   * @param aName The authority name.
   */
  public void setAuthorityName(String aName) {
    authorityName = aName;
  }

  /**
   * Retrieves the code that authority uses for this reference
   * @return The authority code
   */
  public String getAuthorityCode() {
    return authorityCode;
  }

  /**
   * Sets the code that authority uses for this reference
   * @param aCode The authority code
   */
  public void setAuthorityCode(String aCode) {
    authorityCode = aCode;
  }

  /**
   * A convenience accessor to access a copy of all axes stored within this <code>ReferenceMetadata</code>
   * This method may return <code>null</code> in place of an empty array.
   */
  public Axis[] getAxes() {
    // Returns a shallow copy, so callers can reorder the array but the Axis objects themselves are
    // shared.
    return axes != null ? axes.clone() : null;
  }

  /**
   * A convenience accessor to set a copy of the axes of this <code>ReferenceMetadata</code>
   * @param aAxes The <code>Axis</code> objects describing the axes
   */
  public void setAxes(Axis[] aAxes) {
    if (aAxes != null) {
      axes = aAxes.clone();
    } else {
      axes = null;
    }
  }

  /**
   * Loads its state from the specified <code>Properties</code> object, under the
   * specified prefix.
   * @param aPrefix     The string under which the properties are stored.
   * @param aProperties The <code>Properties</code> object that provides the
   *                    information to load this <code>ReferenceMetadata</code>.
   * @throws IllegalArgumentException if the axes count is not a number.
   * @see #writePropertiesSFCT(String,Properties)
   */
  public void loadProperties(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String prefix = aPrefix + "referenceMetadata.";

    // A missing authority code reads as null, matching writePropertiesSFCT, which skips null
    // fields.
    authorityName = aProperties.getProperty(prefix + "authorityName", null);
    try {
      authorityCode = aProperties.getProperty(prefix + "authorityCode");

      // A missing count defaults to -1, which leaves the current axes untouched; a non-numeric
      // count becomes an IllegalArgumentException.
      int count = Integer.parseInt(aProperties.getProperty(prefix + "axesCount", "-1"));
      if (count >= 0) {

        axes = new Axis[count];
        for (int i = 0; i < axes.length; i++) {

          // Axis i is read under the key prefix "<aPrefix>referenceMetadata.<i>.", the same key
          // writePropertiesSFCT uses.
          axes[i] = new Axis(prefix + i + ".", aProperties);
        }
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Stores its state in the specified <code>Properties</code> object, under the
   * specified prefix.
   * @param aPrefix     The string under which the properties should be stored.
   * @param aProperties The <code>Properties</code> object in which the information
   *                    to load this <code>ReferenceMetadata</code> should be stored.
   * @see #loadProperties(String,Properties)
   */
  public void writePropertiesSFCT(String aPrefix, Properties aProperties) throws IllegalArgumentException {
    String prefix = aPrefix + "referenceMetadata.";

    if (authorityName != null) {
      aProperties.setProperty(prefix + "authorityName", authorityName);
    }

    if (authorityCode != null) {
      aProperties.setProperty(prefix + "authorityCode", authorityCode);
    }

    if (axes != null) {

      // The count is written before the axes so loadProperties knows how many indexed entries to
      // read.
      aProperties.setProperty(prefix + "axesCount", String.valueOf(axes.length));
      for (int i = 0; i < axes.length; i++) {
        axes[i].writePropertiesSFCT(prefix + i + ".", aProperties);
      }
    }

  }

  /*
   * Two reference metadata objects are equal if their fields are equal.
   */
  @Override
  public boolean equals(Object aOther) {
    if (this == aOther) {
      return true;
    }
    if (aOther == null || getClass() != aOther.getClass()) {
      return false;
    }

    ReferenceMetadata other = (ReferenceMetadata) aOther;

    if (authorityCode == null) {
      if (other.authorityCode != null) {
        return false;
      }
    } else {
      if (!authorityCode.equals(other.authorityCode)) {
        return false;
      }
    }

    if (authorityName == null) {
      if (other.authorityName != null) {
        return false;
      }
    } else {
      if (!authorityName.equals(other.authorityName)) {
        return false;
      }
    }

    //Arrays.equals also handles null arrays.
    if (!Arrays.equals(axes, other.axes)) {
      return false;
    }

    return true;
  }

  /*
   * Combines the field hashcodes.
   */
  @Override
  public int hashCode() {
    int hashCode = authorityName != null ? authorityName.hashCode() : 0;
    hashCode = 31 * hashCode + (authorityCode != null ? authorityCode.hashCode() : 0);
    // Uses the same three fields as equals, so equal objects hash equally.
    hashCode = 31 * hashCode + Arrays.hashCode(axes);
    return hashCode;
  }

  @Override
  public Object clone() {
    ReferenceMetadata clone;
    try {
      // super.clone shares the axes array, so the deep copy below replaces it.
      clone = (ReferenceMetadata) super.clone();
    } catch (CloneNotSupportedException e) {
      // We're cloneable...
      clone = new ReferenceMetadata();
    }
    if (axes != null) {
      Axis[] newAxes = new Axis[axes.length];
      for (int i = 0; i < newAxes.length; i++) {
        newAxes[i] = (Axis) axes[i].clone();
      }
      // setAxes clones the array once more, so the clone owns an array independent of this object.
      clone.setAxes(newAxes);
    }

    return clone;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    // The authority is printed only when both name and code are set, as in "EPSG:4326[...]".
    if (getAuthorityName() != null && getAuthorityCode() != null) {
      builder.append(getAuthorityName()).append(":").append(getAuthorityCode());
    }

    if (getAxes() != null) {
      builder.append("[");
      builder.append(Arrays.stream(getAxes())
                           .map(ax -> ax.getAxisType().name())
                           .reduce((s1, s2) -> s1 + ", " + s2).orElse(""));
      builder.append("]");
    }

    return builder.toString();
  }

  /*
   * The authority that defines the reference system.
   */
  private String authorityName;
  /*
   * The identifying code in the authority system for a specific reference.
   */
  private String authorityCode;

  /*
   * The <code>Axis</code> objects describing the axes inside this <code>ReferenceMetadata</code>
   */
  private Axis[] axes;
}
