package com.luciad.model;

import com.luciad.reference.TLcdAxisInformation;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Properties;

/**
 * <p>Metadata of a model reference: the authority name and authority code that identify the
 * reference, and {@link TLcdAxisInformation axis information} about its axes.</p>
 */
public class TLcdModelReferenceMetadata implements Serializable, Cloneable {

  private String authorityName;
  private String authorityCode;
  private TLcdAxisInformation[] axesInformation;

  /**
   * Creates a TLcdModelReferenceMetadata with no authority name, authority code and no axes information.
   */
  public TLcdModelReferenceMetadata() {}

  /**
   * Creates a copy of the given TLcdModelReferenceMetadata.
   * @param aMetadata The metadata object to copy.
   */
  public TLcdModelReferenceMetadata( TLcdModelReferenceMetadata aMetadata ) {
    if ( aMetadata != null ) {
      this.authorityName = aMetadata.getAuthorityName();
      this.authorityCode = aMetadata.getAuthorityCode();
      // The array is shared with the source, not cloned, so both objects see the same elements;
      // clone() is the path that deep-copies the axes.
      this.axesInformation = aMetadata.axesInformation;
    }
  }

  /**
   * Creates a TLcdModelReferenceMetadata with the given authority name, authority code and axes information.
   * @param aAuthorityName The authority name.
   * @param aAuthorityCode The authority code.
   * @param aAxesInformation The axes information.
   */
  public TLcdModelReferenceMetadata( String aAuthorityName, String aAuthorityCode, TLcdAxisInformation[] aAxesInformation ) {
    this.authorityName = aAuthorityName;
    this.authorityCode = aAuthorityCode;
    this.axesInformation = aAxesInformation;
  }

  /**
   * Returns the authority name of this {@link TLcdModelReferenceMetadata}.
   * @return The authority name.
   */
  public String getAuthorityName() {
    return this.authorityName;
  }

  /**
   * Sets the authority name of this {@link TLcdModelReferenceMetadata}.
   * @param aAuthorityName The authority name.
   */
  public void setAuthorityName( String aAuthorityName ) {
    this.authorityName = aAuthorityName;
  }

  /**
   * Returns the authority code of this {@link TLcdModelReferenceMetadata}.
   * @return The authority code.
   */
  public String getAuthorityCode() {
    return this.authorityCode;
  }

  /**
   * Sets the authority code of this {@link TLcdModelReferenceMetadata}.
   * @param aAuthorityCode The authority code.
   */
  public void setAuthorityCode( String aAuthorityCode ) {
    this.authorityCode = aAuthorityCode;
  }

  /**
   * Returns the axes information of this {@link TLcdModelReferenceMetadata}.
   * @return The axes information.
   */
  public TLcdAxisInformation[] getAxesInformation() {
    // A copy of the array is returned so callers cannot replace entries in this object's array;
    // the element objects themselves are still shared.
    return this.axesInformation != null ? this.axesInformation.clone() : null;
  }

  /**
   * Sets the axes information of this {@link TLcdModelReferenceMetadata}.
   * @param aAxesInformation The axes information.
   */
  public void setAxesInformation( TLcdAxisInformation[] aAxesInformation ) {
    if ( aAxesInformation != null ) {
      // The array is copied so later changes to the caller's array do not reach this object.
      this.axesInformation = aAxesInformation.clone();
    } else {
      this.axesInformation = null;
    }
  }

  /**
   * Reads the authority name, authority code and axes information from the given properties.
   */
  public void loadProperties( String aPrefix, Properties properties ) throws IllegalArgumentException {
    String prefix = aPrefix + "referenceMetadata.";
    // Authority name and code are overwritten even when absent, so a missing key sets the field to
    // null.
    this.authorityName = properties.getProperty( prefix + "authorityName", null );
    try {
      this.authorityCode = properties.getProperty( prefix + "authorityCode" );
      // A missing axesCount defaults to -1, which leaves the current axes information untouched
      // rather than clearing it; a count of 0 gives an empty array.
      int count = Integer.parseInt( properties.getProperty( prefix + "axesCount", "-1" ) );
      if ( count >= 0 ) {
        this.axesInformation = new TLcdAxisInformation[count];
        for ( int i = 0; i < this.axesInformation.length; i++ ) {
          // Each axis reads its keys under the prefix plus its index, e.g. "referenceMetadata.0."
          // for the first axis, matching what writePropertiesSFCT writes.
          this.axesInformation[i] = new TLcdAxisInformation( prefix + i + ".", properties );
        }
      }
    }
    catch ( NumberFormatException ex ) {
      // A non-numeric axesCount is reported as IllegalArgumentException, keeping the original
      // parse error as the cause.
      throw new IllegalArgumentException( ex );
    }
  }

  /**
   * Writes the non-null authority name, authority code and axes information to the given properties.
   */
  public void writePropertiesSFCT( String aPrefix, Properties properties ) throws IllegalArgumentException {
    String prefix = aPrefix + "referenceMetadata.";
    if ( this.authorityName != null ) {
      properties.setProperty( prefix + "authorityName", this.authorityName );
    }
    if ( this.authorityCode != null ) {
      properties.setProperty( prefix + "authorityCode", this.authorityCode );
    }
    if ( this.axesInformation != null ) {
      // The count is written before the axes so loadProperties knows how many indexed axis
      // prefixes to read back.
      properties.setProperty( prefix + "axesCount", String.valueOf( this.axesInformation.length ) );
      for ( int i = 0; i < this.axesInformation.length; i++ ) {
        this.axesInformation[i].writePropertiesSFCT( prefix + i + ".", properties );
      }
    }
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) {
      return true;
    }
    if ( o == null || getClass() != o.getClass() ) {
      return false;
    }

    TLcdModelReferenceMetadata that = (TLcdModelReferenceMetadata) o;

    if ( authorityCode == null ) {
      if ( that.authorityCode != null ) {
        return false;
      }
    } else if ( !authorityCode.equals( that.authorityCode ) ) {
      return false;
    }

    if ( authorityName == null ) {
      if ( that.authorityName != null ) {
        return false;
      }
    } else if ( !authorityName.equals( that.authorityName ) ) {
      return false;
    }

    // Arrays.equals compares element by element and treats two null arrays as equal, matching
    // Arrays.hashCode below.
    if ( !Arrays.equals( axesInformation, that.axesInformation ) ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = authorityName != null ? authorityName.hashCode() : 0;
    result = 31 * result + ( authorityCode != null ? authorityCode.hashCode() : 0 );
    result = 31 * result + Arrays.hashCode( axesInformation );
    return result;
  }

  @Override
  public Object clone() {
    TLcdModelReferenceMetadata meta;
    try {
      meta = (TLcdModelReferenceMetadata) super.clone();
    }
    catch ( CloneNotSupportedException ex ) {
      // Falls back to an empty instance, which has lost the authority name and code; only the axes
      // are then copied over.
      meta = new TLcdModelReferenceMetadata();
    }
    if ( axesInformation != null ) {
      TLcdAxisInformation[] axes_info = new TLcdAxisInformation[axesInformation.length];
      for ( int i = 0; i < axes_info.length; i++ ) {
        // Each axis is cloned so the copy shares no axis objects with this instance.
        axes_info[i] = (TLcdAxisInformation) axesInformation[i].clone();
      }
      meta.setAxesInformation( axes_info );
    }
    return meta;
  }
}
