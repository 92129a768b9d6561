/*
 * Identifies a group by a UID string cut at its first semicolon, so two descriptors are equal when
 * their cut UIDs match; a descriptor without a UID equals only itself and hashes by identity.
 */
package com.luciad.lucy.gui;

import java.util.Objects;

/**
 * Group descriptor to be used by GroupComparator.
 */
public class GroupDescriptor {
  public static GroupDescriptor DEFAULT_GROUP = new GroupDescriptor("DefaultGroup");

  private String uid;

  public GroupDescriptor() {
  }

  public GroupDescriptor(String aUID) {
    uid = trimAtSemicolon(aUID);
  }

  private static String trimAtSemicolon(String aUID) {
    if (aUID == null) {
      return null;
    }
    int n = aUID.indexOf(';');
    // n > 0 leaves a UID that starts with a semicolon whole, so ";x" is kept while "menu;x"
    // becomes "menu".
    if (n > 0) {
      aUID = aUID.substring(0, n);
    }
    return aUID;
  }

  public String getUID() {
    return uid;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj instanceof GroupDescriptor) {
      GroupDescriptor gd = (GroupDescriptor) obj;
      // Two null UIDs fall back to identity, so separate UID-less descriptors never compare equal.
      if (uid == null && gd.uid == null) {
        return super.equals(obj);
      } else {
        return Objects.equals(uid, gd.uid);
      }
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return uid == null ? super.hashCode() : uid.hashCode();
  }

  @Override
  public String toString() {
    return uid != null ? uid : super.toString();
  }
}
