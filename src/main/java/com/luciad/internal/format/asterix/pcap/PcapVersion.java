/*
 * Holds a PCAP major.minor version and orders versions by major number first, then minor, in
 * agreement with equals and hashCode.
 */
package com.luciad.internal.format.asterix.pcap;

/**
 * Represents a major and minor version of a PCAP file.
 */
final class PcapVersion implements Comparable {

  private final int major;

  private final int minor;

  public PcapVersion( int aMajor, int aMinor ) {
    major = aMajor;
    minor = aMinor;
  }

  /**
   * Example: 2.4 against 2.3 gives 1, since the majors tie and 4 > 3; 1.9 against 2.0 gives -1 on
   * the major alone.
   */
  public int compareVersion( PcapVersion aOther ) {
    if ( major < aOther.major ) {
      return -1;
    }
    else if ( major == aOther.major ) {
      if ( minor < aOther.minor ) {
        return -1;
      }
      else if ( minor == aOther.minor ) {
        return 0;
      }
      else {
        return 1;
      }
    }
    else {
      return 1;
    }
  }

  @Override
  public boolean equals( Object aObject ) {
    if ( this == aObject ) {
      return true;
    }
    if ( aObject == null || getClass() != aObject.getClass() ) {
      return false;
    }

    PcapVersion that = (PcapVersion) aObject;

    if ( major != that.major ) {
      return false;
    }
    if ( minor != that.minor ) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int result = major;
    result = 31 * result + minor;
    return result;
  }

  @Override
  public String toString() {
    return String.format( "%d.%d", major, minor );
  }

  @Override
  public int compareTo( Object o ) {
    // The cast throws ClassCastException for anything other than a PcapVersion.
    return compareVersion( (PcapVersion) o );
  }
}
