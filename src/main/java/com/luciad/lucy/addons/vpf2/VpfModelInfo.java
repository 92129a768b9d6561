/*
 * Immutable value that names a decoded VPF model by source name, type name and display name,
 * compared field by field with nulls allowed.
 */
package com.luciad.lucy.addons.vpf2;

final class VpfModelInfo {
  public final String sourceName;
  public final String typeName;
  public final String displayName;

  VpfModelInfo( String aSourceName, String aTypeName, String aDisplayName ) {
    sourceName = aSourceName;
    typeName = aTypeName;
    displayName = aDisplayName;
  }

  @Override
  public boolean equals( Object o ) {
    if ( this == o ) return true;
    if ( o == null || getClass() != o.getClass() ) return false;

    VpfModelInfo that = (VpfModelInfo) o;

    if ( sourceName != null ? !sourceName.equals( that.sourceName ) : that.sourceName != null ) return false;
    if ( typeName != null ? !typeName.equals( that.typeName ) : that.typeName != null ) return false;
    return !( displayName != null ? !displayName.equals( that.displayName ) : that.displayName != null );

  }

  @Override
  public int hashCode() {
    // Combines the field hashes as 961*source + 31*type + display, with null fields counting as 0.
    // All three null gives 0, which matches equals treating two null fields as equal.
    int result = sourceName != null ? sourceName.hashCode() : 0;
    result = 31 * result + ( typeName != null ? typeName.hashCode() : 0 );
    result = 31 * result + ( displayName != null ? displayName.hashCode() : 0 );
    return result;
  }
}
