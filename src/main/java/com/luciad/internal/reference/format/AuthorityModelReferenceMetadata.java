/*
 * Model reference metadata that carries one extra authority name string on top of everything
 * inherited from TLcdModelReferenceMetadata.
 */
package com.luciad.internal.reference.format;

import com.luciad.model.TLcdModelReferenceMetadata;

public class AuthorityModelReferenceMetadata extends TLcdModelReferenceMetadata {

  private String authorityName2;

  public AuthorityModelReferenceMetadata() {
    super();
  }

  /**
   * Builds from existing metadata through the superclass, leaving the extra name null.
   */
  public AuthorityModelReferenceMetadata(TLcdModelReferenceMetadata aMetadata) {
    super(aMetadata);
  }

  public String getAuthorityName2() {
    return authorityName2;
  }

  public void setAuthorityName2(String aOGCAuthorityName) {
    this.authorityName2 = aOGCAuthorityName;
  }
}
