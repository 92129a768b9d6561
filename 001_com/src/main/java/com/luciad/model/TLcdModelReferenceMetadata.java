package com.luciad.model;

import com.luciad.reference.TLcdAxisInformation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

/**
 * The <code>TLcdModelReferenceMetadata</code> stores additional information about a model reference.
 * This information includes the authority and axes of a model reference.
 */
public class TLcdModelReferenceMetadata implements Serializable, Cloneable {
  private String authorityName;
  private String authorityCode;
  private TLcdAxisInformation[] axesInformation;

  public TLcdModelReferenceMetadata() {
  }

  public TLcdModelReferenceMetadata(String aAuthorityName, String aAuthorityCode, TLcdAxisInformation[] aAxesInformation) {
    authorityName = aAuthorityName;
    authorityCode = aAuthorityCode;
    axesInformation = aAxesInformation;
  }

  /**
   * Returns the type of authority that holds the reference, for example an EPSG authority.
   *
   * @return the type of authority that holds the reference, possibly <code>null</code>.
   */
  public String getAuthorityName() {
    return authorityName;
  }

  /**
   * Returns the code for the reference within the authority, for example EPSG 2193
   *
   * @return the code for the reference, possibly <code>null</code>.
   */
  public String getAuthorityCode() {
    return authorityCode;
  }

  /**
   * Returns the axis information of the model reference.
   * Each entry in the {@link TLcdAxisInformation} array represents the axis definition at its index.
   *
   * @return the axis information of this reference, possibly <code>null</code>.
   */
  public TLcdAxisInformation[] getAxesInformation() {
    // A copy is returned, so callers cannot change the stored array.
    return axesInformation != null ? axesInformation.clone() : null;
  }

  /**
   * Sets the axis information of the model reference.
   * <p>
   * The axis information {@link TLcdAxisInformation} array should be ordered.
   * Each entry in the array represents the axis definition at the index.
   *
   * @param aAxesInformation the axis information, or <code>null</code>
   */
  public void setAxesInformation(TLcdAxisInformation[] aAxesInformation) {
    if (aAxesInformation != null) {
      axesInformation = aAxesInformation.clone();
    } else {
      axesInformation = null;
    }
  }

  /**
   * Loads the information from the {@link Properties} defined at the given <code>aPrefix</code>.
   *
   * @param aPrefix     The prefix allowing the identification of the correct properties in the specified Properties objects.
   * @param properties  The Properties objects from which the data is to be read.
   *
   * @throws IllegalArgumentException incorrect properties content.
   */
  public void loadProperties(String aPrefix, final Properties properties) throws IllegalArgumentException {
    // Keys are read under "<prefix>referenceMetadata.", for example "authorityCode".
    final String prefix = aPrefix + "referenceMetadata.";
    authorityName = properties.getProperty(prefix + "authorityName", null);

    try {
      authorityCode = properties.getProperty(prefix + "authorityCode");
      // A missing axesCount defaults to -1, which leaves the axes unchanged; a non-numeric value
      // raises IllegalArgumentException.
      int count = Integer.parseInt(properties.getProperty(prefix + "axesCount", "-1"));
      if (count >= 0) {
        // A count of 0 gives an empty array, which is not the same as null.
        axesInformation = new TLcdAxisInformation[count];
        for (int i = 0; i < axesInformation.length; i++) {
          // Axis i is read with the prefix "<prefix>referenceMetadata.<i>.".
          axesInformation[i] = new TLcdAxisInformation(prefix + i + ".", properties);
        }
      }
    } catch (NumberFormatException ex) {
      throw new IllegalArgumentException(ex);
    }
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    TLcdModelReferenceMetadata that = (TLcdModelReferenceMetadata) o;
    if (authorityCode == null) {
      if (that.authorityCode != null) return false;
    } else if (!authorityCode.equals(that.authorityCode)) return false;
    if (authorityName == null) {
      if (that.authorityName != null) return false;
    } else if (!authorityName.equals(that.authorityName)) return false;

    if (!Arrays.equals(axesInformation, that.axesInformation)) return false;

    return true;
  }

  public int hashCode() {
    int result = authorityName != null ? authorityName.hashCode() : 0;
    result = 31 * result + (authorityCode != null ? authorityCode.hashCode() : 0);
    result = 31 * result + Arrays.hashCode(axesInformation);
    return result;
  }

  public Object clone() {
    TLcdModelReferenceMetadata meta;

    try {
      meta = (TLcdModelReferenceMetadata) super.clone();
    } catch (CloneNotSupportedException ex) {
      // If super.clone fails, only the axes are copied and the authority fields are lost.
      meta = new TLcdModelReferenceMetadata();
    }

    if (axesInformation != null) {
      TLcdAxisInformation[] axes_info = new TLcdAxisInformation[axesInformation.length];
      for (int i = 0; i < axes_info.length; i++) {
        // Each axis is cloned, so the copy shares no axis objects with the original.
        axes_info[i] = (TLcdAxisInformation) axesInformation[i].clone();
      }
      // The setter copies the array once more.
      meta.setAxesInformation(axes_info);
    }

    return meta;
  }
}
