package com.luciad.lucy.gui;

import java.util.Objects;

/**
 * <p>Simple POJO class which represents a <i>group descriptor</i> identified via <i>UID</i>.</p>
 * <p>There is a single default group descriptor available which can be accessed via the static {@link #DEFAULT} field.</p>
 * <p>Group descriptors can be ordered with a {@link TLcyGroupDescriptorComparator}.</p>
 */
public class TLcyGroupDescriptor {

  /**
   * The default, provided, group descriptor.
   */
  public static TLcyGroupDescriptor DEFAULT = new TLcyGroupDescriptor("DefaultGroup"); //$NON-NLS-1$

  private String uid;

  /**
   * Constructs an anonymous group descriptor, without <tt>UID</tt>.
   * Equality and hash code of such a descriptor are those of the super implementation.
   * <p><i>It is advised not to use this, rather: give a unique <tt>UID</tt> with constructor
   * {@link #TLcyGroupDescriptor(String)}.</i></p>
   */
  public TLcyGroupDescriptor() {
  }

  /**
   * Constructs a {@code TLcyGroupDescriptor} for the given <tt>UID</tt>.
   *
   * @param aUID The unique ID for this group
   */
  public TLcyGroupDescriptor(String aUID) {
    // Descriptors built from "Group;extra" and "Group" are equal, as both keep "Group".
    uid = trimAtSemicolon(aUID);
  }

  /**
   * Utility method for trimming the given String at the first ";" character, if that character
   * is not the first one.
   *
   * @param aGroup The group descriptor name
   * @return the part of the string before the first occurrence of ';', or the string itself
   */
  private static String trimAtSemicolon(String aGroup) {
    if (aGroup == null) {
      return null;
    }
    int index = aGroup.indexOf(';');
    // Requiring index > 0 keeps a string that starts with ';', e.g. ";x" stays ";x" rather than
    // becoming empty.
    if (index > 0) {
      aGroup = aGroup.substring(0, index);
    }
    return aGroup;
  }

  /**
   * Returns the <tt>UID</tt> for this instance.
   *
   * @return the <tt>UID</tt> for this instance.
   */
  public String getUID() {
    return uid;
  }

  /**
   * Compares this {@code TLcyGroupDescriptor} with <tt>obj</tt> and returns true if they represent the same group descriptor.
   * This is implemented as comparing the <tt>UID</tt>'s for equality.
   * <p>When comparing anonymous group descriptors (with null <tt>UID</tt>) the equality check is delegated to super implementation.</p>
   *
   * @param obj the object to compare with.
   * @return true if and only if the given object compares equally with this {@code TLcyGroupDescriptor}.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj instanceof TLcyGroupDescriptor) {
      TLcyGroupDescriptor other = (TLcyGroupDescriptor) obj;
      // Two anonymous descriptors are equal only when they are the same instance; one anonymous
      // and one named are never equal.
      if (uid == null && other.uid == null) {
        return super.equals(obj);
      } else {
        return Objects.equals(uid, other.uid);
      }
    } else {
      return false;
    }
  }

  /**
   * Returns a hashcode for this group descriptor reference, which is the hashCode of the <tt>UID</tt> String.
   * <p>For anonymous group descriptors (with null <tt>UID</tt>) the hashcode is delegated to super implementation.</p>
   *
   * @return the hashCode value.
   */
  @Override
  public int hashCode() {
    // Matches equals: named descriptors hash by UID, anonymous ones by identity.
    if (uid == null) {
      return super.hashCode();
    } else {
      return uid.hashCode();
    }
  }

  @Override
  public String toString() {
    if (uid != null) {
      return uid;
    } else {
      return super.toString();
    }
  }

}
