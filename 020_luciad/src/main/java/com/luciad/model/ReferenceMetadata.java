package com.luciad.model;

import com.luciad.reference.Axis;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

/**
 * <p>Specifies additional metadata for a {@link ILcdModelReference}: an authority name, an authority code
 * and the axes.</p>
 */
public class ReferenceMetadata implements Serializable, Cloneable {
  private String authorityName;
  private String authorityCode;
  private Axis[] axes;

  /**
   * All fields start as null.
   */
  public ReferenceMetadata() {
  }

  /**
   * Copy constructor.
   *
   * @param aOther the instance from which to copy values.
   */
  public ReferenceMetadata(ReferenceMetadata aOther) {
    if (aOther != null) {
      this.authorityName = aOther.getAuthorityName();
      this.authorityCode = aOther.getAuthorityCode();
      // The axes field is assigned directly here, not through getAxes, so both instances refer to
      // the same array. The public constructor below also stores the array it is given as is.
      this.axes = aOther.axes;
    }
  }

  public ReferenceMetadata(String aAuthorityName,
                           String aAuthorityCode,
                           Axis[] aAxes) {
    this.authorityName = aAuthorityName;
    this.authorityCode = aAuthorityCode;
    this.axes = aAxes;
  }

  /**
   * Get the authority name.
   *
   * @return the authority name.
   */
  public String getAuthorityName() {
    return authorityName;
  }

  /**
   * Set the authority name.
   *
   * @param aAuthorityName the authority name to set.
   */
  public void setAuthorityName(String aAuthorityName) {
    this.authorityName = aAuthorityName;
  }

  /**
   * Get the authority code.
   *
   * @return the authority code.
   */
  public String getAuthorityCode() {
    return authorityCode;
  }

  /**
   * Set the authority code.
   *
   * @param aAuthorityCode the authority code to set.
   */
  public void setAuthorityCode(String aAuthorityCode) {
    this.authorityCode = aAuthorityCode;
  }

  /**
   * Get a copy of the axes describing the metadata. Can be <code>null</code> even though
   * both <code>authorityName</code> and <code>authorityCode</code> are also present.
   *
   * @return the axes.
   */
  public Axis[] getAxes() {
    // The array clone is shallow. The copy holds the same Axis objects.
    return axes != null ? axes.clone() : null;
  }

  /**
   * Set the axes describing this metadata. Can be <code>null</code> even though
   * both <code>authorityName</code> and <code>authorityCode</code> are also present.
   *
   * @param aAxes the axes to set.
   */
  public void setAxes(Axis[] aAxes) {
    if (aAxes != null) {
      this.axes = aAxes.clone();
    } else {
      this.axes = null;
    }

  }

  /**
   * Loads all values from the properties with the given properties file prefix.
   *
   * @param aPropertiesFile the properties file prefix.
   * @param aProperties     the properties to load the data from.
   * @throws IllegalArgumentException when the properties are invalid.
   */
  public void loadProperties(String aPropertiesFile,
                             Properties aProperties) throws IllegalArgumentException {
    // Every key lives under prefix + "referenceMetadata.". With prefix "layer.", the count is
    // "layer.referenceMetadata.axesCount" and axis 0 is read from keys under
    // "layer.referenceMetadata.0.".
    final String logicalFile = aPropertiesFile + "referenceMetadata.";
    // A missing name or code becomes null, overwriting any current value.
    authorityName = aProperties.getProperty(logicalFile + "authorityName", null);
    try {
      authorityCode = aProperties.getProperty(logicalFile + "authorityCode");
      // A missing axesCount defaults to -1, which leaves the current axes unchanged. A value of 0
      // gives an empty array. A non-numeric value throws IllegalArgumentException, after the name
      // and code have already been overwritten.
      final int nbAxes = Integer.parseInt(aProperties.getProperty(logicalFile + "axesCount", "-1"));
      if (nbAxes >= 0) {
        axes = new Axis[nbAxes];
        for (int i = 0; i < axes.length; i++) {
          axes[i] = new Axis(logicalFile + i + ".", aProperties);
        }
      }
    } catch (NumberFormatException e) {
      throw new IllegalArgumentException(e);
    }
  }

  /**
   * Writes all values to the given Properties instance, using the
   * specified resource prefix.
   *
   * @param aPropertiesFile the properties file prefix.
   * @param aProperties     the properties to write to.
   * @throws NullPointerException when the required axis instances are not available
   */
  public void writePropertiesSFCT(String aPropertiesFile,
                                  Properties aProperties) throws
          IllegalArgumentException {
    final String logicalFile = aPropertiesFile + "referenceMetadata.";
    // Null fields are not written, and existing keys in aProperties are not removed. Loading those
    // properties back then gives null for the name and code, or keeps the current axes when no
    // count was written.
    if (authorityName != null) {
      aProperties.setProperty(logicalFile + "authorityName", authorityName);
    }
    if (authorityCode != null) {
      aProperties.setProperty(logicalFile + "authorityCode", authorityCode);
    }
    if (axes != null) {
      // Writes the count and then one prefixed group per axis, in the layout loadProperties reads.
      aProperties.setProperty(logicalFile + "axesCount", String.valueOf(axes.length));
      for (int i = 0; i < axes.length; i++) {
        axes[i].writePropertiesSFCT(logicalFile + i + ".", aProperties);
      }
    }
  }

  @Override
  public boolean equals(Object aObj) {
    if (this == aObj) {
      return true;
    }
    if ((aObj == null) || (getClass() != aObj.getClass())) {
      return false;
    }
    ReferenceMetadata other = (ReferenceMetadata) aObj;
    if (authorityCode == null) {
      if (other.authorityCode != null) {
        return false;
      }
    } else if (!authorityCode.equals(other.authorityCode)) {
      return false;
    }
    if (authorityName == null) {
      if (other.authorityName != null) {
        return false;
      }
    } else if (!authorityName.equals(other.authorityName)) {
      return false;
    }
    // Arrays.equals compares the axes element by element with equals, and treats two null arrays
    // as equal.
    if (!Arrays.equals(axes, other.axes)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    final int prime = 31;
    int hash = 0;
    hash = prime * hash + ((authorityName == null) ? 0 : authorityName.hashCode());
    hash = prime * hash + ((authorityCode == null) ? 0 : authorityCode.hashCode());
    // Hashes the same three fields that equals compares, so equal instances have equal hash codes.
    hash = prime * hash + Arrays.hashCode(axes);
    return hash;
  }

  @Override
  public Object clone() {
    ReferenceMetadata res;
    try {
      // super.clone copies the fields shallowly. The strings can be shared because they are
      // immutable, and the axes are replaced below with per-element clones.
      res = (ReferenceMetadata) super.clone();
    } catch(CloneNotSupportedException e) {
      res = new ReferenceMetadata();
    }
    if (axes != null) {
      Axis[] resAxes = new Axis[axes.length];
      for (int i = 0; i < resAxes.length; i++) {
        resAxes[i] = (Axis) axes[i].clone();
      }
      // setAxes clones the array once more. The clone's Axis objects are still the per-element
      // clones made above.
      res.setAxes(resAxes);
    }
    return res;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();

    // The "name:code" part appears only when both are set. Axes are then listed by type name,
    // giving "name:code[TYPE1, TYPE2]", and an empty array gives "[]".
    if (this.getAuthorityName() != null && this.getAuthorityCode() != null) {
      builder.append(this.getAuthorityName()).append(":").append(this.getAuthorityCode());
    }

    if (this.getAxes() != null) {
      builder.append("[");
      builder.append(Arrays.stream(this.getAxes())
                           .map(x -> x.getType().name())
                           .reduce((p, e) -> p + ", " + e)
                           .orElse(""));
      builder.append("]");
    }

    return builder.toString();
  }
}
