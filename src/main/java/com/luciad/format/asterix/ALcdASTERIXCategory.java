package com.luciad.format.asterix;

/**
 * <p>Class representing an ASTERIX category and all of its versions.
 * An ASTERIX category {@link ALcdASTERIXCategory} has one or more ASTERIX User Application Profiles ({@link ALcdASTERIXUserApplicationProfile}).
 * Each of these UAPs is linked to one version of the {@link ALcdASTERIXCategory}. </p>
 */
public abstract class ALcdASTERIXCategory {
  private final int categoryNumber;
  private final String versionName;
  // an array of all uaps for the category
  private ALcdASTERIXUserApplicationProfile[] uaps;
  private final int checkItemIndex;
  private final int checkFieldIndex;

  // Constructors

  /**
   * Build a category for the given UAP. The given UAP must correspond to the category identified by the given category number.
   *
   * @param aCategoryNumber the category number
   * @param aUAP            a UAP that determines this category's data records
   */
  ALcdASTERIXCategory(int aCategoryNumber, ALcdASTERIXUserApplicationProfile aUAP) {
    // The -1 check indexes are never read, because findUapIndex skips the lookup when there is a
    // single UAP.
    this(aCategoryNumber, null,
          new ALcdASTERIXUserApplicationProfile[]{aUAP},
          -1, -1);
  }

  /**
   * Build a category for the given UAP. The given UAP must correspond to the category identified by the given category number.
   *
   * @param aCategoryNumber the category number
   * @param aVersionName    a user-defined string indicating the version of the category
   * @param aUAP            a UAP that determines this category's data records
   */
  ALcdASTERIXCategory(int aCategoryNumber, String aVersionName, ALcdASTERIXUserApplicationProfile aUAP) {
    this(aCategoryNumber, aVersionName, new ALcdASTERIXUserApplicationProfile[]{aUAP},
          -1, -1);
  }

  /**
   * Build a category for the given array of UAPs. All UAPs must correspond to the category identified by the
   * given category number.
   *
   * @param aCategoryNumber              the category number
   * @param aUAPs                        an array of UAPs. The UAP to use for a data record depends
   *                                     on what UAP is signalled in the data record.
   * @param aCheckDataItemIndex          the item number for the data item indicating the UAP to use
   * @param aCheckDataItemFieldNumber    the field index (within the data item) of the value indicating
   *                                     the UAP to use
   */
  ALcdASTERIXCategory(int aCategoryNumber,
                      ALcdASTERIXUserApplicationProfile[] aUAPs,
                      int aCheckDataItemIndex, int aCheckDataItemFieldNumber) {
    this(aCategoryNumber, null, aUAPs, aCheckDataItemIndex, aCheckDataItemFieldNumber);
  }


  ALcdASTERIXCategory() {
    this(0, null, null, -1, -1);
  }


  /**
   * Base constructor that takes all possible constructor args
   */
  ALcdASTERIXCategory(int aCategoryNumber, String aVersionName,
                      ALcdASTERIXUserApplicationProfile[] aUAPs,
                      int aCheckDataItemIndex, int aCheckDataFieldIndex) {
    categoryNumber = aCategoryNumber;
    versionName = aVersionName;
    uaps = aUAPs;
    checkItemIndex = aCheckDataItemIndex;
    checkFieldIndex = aCheckDataFieldIndex;
  }

  /**
   * Sets the UAPs of this category
   * @param aUAPs the UAPs
   */
  void setUAPs(ALcdASTERIXUserApplicationProfile[] aUAPs) {
    uaps = aUAPs;
  }

  /**
   * Returns the index of the uap to use when parsing the given record
   *
   * @param aRecordBuffer, the record buffer
   * @param aRecordOffset, the offset in the record buffer
   * @return the uap index, or -1 in case the uap index could not be determined (the value
   * of the check item field is not a Number)
   */
  int findUapIndex(byte[] aRecordBuffer, int aRecordOffset) {
    int result = -1;
    // With exactly one UAP its index is always 0 and no check item is read. An empty array yields
    // -1. The no-argument constructor leaves the array null, so setUAPs must supply it before this
    // runs.
    if (uaps.length > 0) {
      if (uaps.length == 1) {
        result = 0;
      } else {
        // The check item is located through the first UAP's layout. Every UAP of the category must
        // therefore place that item and field in the same way.
        ALcdASTERIXUserApplicationProfile uap = uaps[0];
        Object uap_index_object = uap.getItemFieldValue(aRecordBuffer, aRecordOffset,
                                                        checkItemIndex, checkFieldIndex, null);
        if (uap_index_object instanceof Number) {
          // The value is only truncated to an int here. The caller rejects indexes below 0 or at
          // or above getUAPCount().
          result = ((Number) uap_index_object).intValue();
        }
      }
    }
    return result;
  }


  /**
   * Returns this category's category number.
   *
   * @return this category's category number
   */
  public int getCategoryNumber() {
    return categoryNumber;
  }

  /**
   * Returns the UAP with the given index
   *
   * @param aIndex UAP index. Must be between 0 and {@link #getUAPCount()}
   * @return the UAP
   */
  @SuppressWarnings("squid:ClassVariableVisibilityCheck")
  public ALcdASTERIXUserApplicationProfile getUAP(int aIndex) {
    // Valid indexes run from 0 to getUAPCount() - 1. Any other index makes the array access throw.
    return uaps[aIndex];
  }

  /**
   * Returns the number of UAPs
   * @return the number of UAPs
   */
  public int getUAPCount() {
    return uaps.length;
  }

  public boolean equals(Object obj) {
    if (obj == null || !obj.getClass().equals(getClass())) {
      return false;
    }
    ALcdASTERIXCategory other = (ALcdASTERIXCategory) obj;
    // Equality looks at the concrete class, the category number and the version name, where two
    // null names are equal. The UAPs are not compared, so two versions with the same name and
    // number count as the same category.
    return (
        (versionName == null || versionName.equals(other.versionName))
        && ((versionName != null) || (other.versionName == null))
        && (categoryNumber == other.categoryNumber)
    );

  }

  public int hashCode() {
    // Uses the same fields as equals. For example, category 48 with no version name hashes to 48.
    int hc = categoryNumber;
    if (versionName != null) {
      hc += 37 * versionName.hashCode();
    }
    return hc;
  }

  /**
   * Clears per-stream state held by every UAP of this category.
   */
  void reset() {
    for (int i = 0; i < getUAPCount(); i++) {
      getUAP(i).reset();
    }
  }

  public String toString() {
    return getClass().getSimpleName() + "{" + "Category number=" + categoryNumber + ", Version name='" + versionName + '\'' + '}';
  }


}
