package com.luciad.format.bingmaps;

/**
 * The holder of the copyright of (a part of) the data that a Bing Maps layer shows.
 */
public final class TLcdBingMapsCopyrightHolder {

  private final String fCopyrightNotice;

  public TLcdBingMapsCopyrightHolder(String aCopyrightNotice) {
    fCopyrightNotice = aCopyrightNotice;
  }

  /**
   * @return the text that must be shown with the data, such as "© 2024 Microsoft Corporation"
   */
  public String getCopyrightNotice() {
    return fCopyrightNotice;
  }

  @Override
  public boolean equals(Object aObject) {
    return aObject instanceof TLcdBingMapsCopyrightHolder that && fCopyrightNotice.equals(that.fCopyrightNotice);
  }

  @Override
  public int hashCode() {
    return fCopyrightNotice.hashCode();
  }

  @Override
  public String toString() {
    return fCopyrightNotice;
  }
}
