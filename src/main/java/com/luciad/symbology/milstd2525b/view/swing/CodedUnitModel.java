/*
 * Holds a 15-character symbol code, lets callers edit it by position or as a whole, and adds
 * change notification on top of the inherited unit's text modifiers. Each code edit is built in a
 * scratch buffer and checked character by character. The old and new strings then go to
 * vetoable-change listeners, and only after that is the edit copied into the live code and
 * announced to change listeners. Text modifier writes also announce a change, and copyFrom and
 * copyTo move the code plus its modifiers between this model and another coded object.
 */
package com.luciad.symbology.milstd2525b.view.swing;

import com.luciad.symbology.milstd2525b.model.ILcdEditableMS2525bCoded;
import com.luciad.symbology.milstd2525b.model.TLcdEditableMS2525bUnit;

import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Standalone MS2525Coded that can be used as the model for a MILSTD2525bCoded editor. It adds the
 * notion of change listener to the TLcdEditableMS2525bUnit.
 */
class CodedUnitModel extends TLcdEditableMS2525bUnit {

  /**
   * code is the live symbol code that the getters and toString read; newCode is a scratch buffer
   * that holds each proposed value until the veto check has passed.
   */
  private StringBuffer code = new StringBuffer(15);
  private StringBuffer newCode = new StringBuffer(15);

  private List changeListeners;

  private ChangeEvent fChangeEvent;

  private VetoableChangeSupport vetoSupport = new VetoableChangeSupport(this);

  public CodedUnitModel() {
    super();
    code.append("");
  }

  public char getCharAt(int aPosition) {
    checkPosition(aPosition);
    return code.charAt(aPosition);
  }

  /**
   * Works on a copy so that a PropertyVetoException thrown by a vetoable listener leaves code
   * untouched; change listeners hear about the edit only after the copy is written back.
   */
  public void setCharAt(int aPosition, char aChar) throws PropertyVetoException {
    checkPosition(aPosition);
    checkCharacter(aChar, aPosition);
    newCode.delete(0, newCode.length());
    newCode.append(code.toString());
    newCode.setCharAt(aPosition, aChar);
    vetoSupport.fireVetoableChange("", code.toString(), newCode.toString());
    code.delete(0, code.length());
    code.append(newCode.toString());
    fireChangeEvent();
  }

  /**
   * Every character is checked before any is written, so one bad character rejects the whole call;
   * for example aPosition 5 with {'A','B'} validates and then writes indices 5 and 6.
   */
  public void setCharsAt(int aPosition, char[] aChars) throws PropertyVetoException {
    checkPosition(aPosition);
    for (int i = 0; i < aChars.length; i++) {
      checkCharacter(aChars[i], aPosition + i);
    }
    newCode.delete(0, newCode.length());
    newCode.append(code.toString());
    for (int i = 0; i < aChars.length; i++) {
      newCode.setCharAt(aPosition + i, aChars[i]);
    }
    vetoSupport.fireVetoableChange("", code.toString(), newCode.toString());
    code.delete(0, code.length());
    code.append(newCode.toString());
    fireChangeEvent();
  }

  /**
   * Null and any length other than 15 are rejected before the per-character check, then the same
   * veto-then-commit sequence as the positional setters follows.
   */
  public void setTo(String aSymbolID) throws PropertyVetoException {
    if (aSymbolID == null) {
      throw new IllegalArgumentException("Invalid symbol ID string: null");
    }

    if (aSymbolID.length() != 15) {
      throw new IllegalArgumentException("Invalid symbol ID string: length is not 15 (" + aSymbolID.length() + ")");
    }

    //check for validity
    int l = aSymbolID.length();
    for (int c1 = 0; c1 < l; c1++) {
      char charToCheck = aSymbolID.charAt(c1);
      checkCharacter(charToCheck, c1);
    }
    newCode.delete(0, newCode.length());
    newCode.append(aSymbolID);
    vetoSupport.fireVetoableChange("", code.toString(), newCode.toString());
    code.delete(0, code.length());
    code.append(newCode.toString());
    fireChangeEvent();
  }

  /**
   * Letters and the zero character pass at every index, while digits pass only at index 7, so '5'
   * is accepted at 7 but rejected at 3, and '-' is rejected everywhere; Character.isLetter also
   * accepts lowercase and non-Latin letters.
   */
  private void checkCharacter(char aCharToCheck, int aPosition) {
    if (Character.isLetter(aCharToCheck) || (aCharToCheck == 0)) {
      //ok
    } else {
      if (aPosition == 7) {
        if (Character.isDigit(aCharToCheck)) {
          //ok
        } else {
          throw new IllegalArgumentException("Invalid character in symbol id (" + aCharToCheck + ") at position " + aPosition);
        }
      } else {
        throw new IllegalArgumentException("Invalid character in symbol id (" + aCharToCheck + ") at position " + aPosition);
      }
    }
  }

  /**
   * Returns the symbol ID string.
   *
   * @return the symbol id.
   */
  public String toString() {
    return code.toString();
  }

  public void addVetoableChangeListener(VetoableChangeListener aVetoableChangeListener) {
    vetoSupport.addVetoableChangeListener(aVetoableChangeListener);
  }

  public void removeVetoableChangeListener(VetoableChangeListener aVetoableChangeListener) {
    vetoSupport.removeVetoableChangeListener(aVetoableChangeListener);
  }

  /**
   * Adds a listener to the list that's notified when the model changes.
   *
   * @param aChangeListener the ChangeListener to add
   * @return true if the listener is added correctly, false otherwise.
   */
  public boolean addChangeListener(ChangeListener aChangeListener) {
    // The list is created on the first add; Vector.add always returns true and accepts duplicates,
    // so a listener added twice is notified twice.
    if (changeListeners == null) {
      changeListeners = new java.util.Vector();
    }
    return changeListeners.add(aChangeListener);
  }

  /**
   * Removes a ChangeListener from the model's list of change listeners
   *
   * @param aChangeListener the ChangeListener to remove
   * @return true if the listener was successfully removed.
   */
  public boolean removeChangeListener(ChangeListener aChangeListener) {
    if (changeListeners == null) {
      return false;
    }
    return changeListeners.remove(aChangeListener);
  }

  /**
   * Fires a change event to all the listeners in the listener list, in the order in which they
   * were added.
   */
  private void fireChangeEvent() {
    if (changeListeners == null) {
      return;
    }
    // One ChangeEvent with this model as source is created lazily and reused for every
    // notification.
    if (fChangeEvent == null) {
      fChangeEvent = new ChangeEvent(this);
    }
    for (int i = 0; i < changeListeners.size(); i++) {
      ChangeListener listener = (ChangeListener) changeListeners.get(i);
      listener.stateChanged(fChangeEvent);
    }
  }

  private void checkPosition(int aPosition) {
    if ((aPosition < 0) || (aPosition > 14)) {
      throw new IllegalArgumentException("Invalid position");
    }
  }

  /**
   * The copy gets its own code and scratch buffers, so code edits made through either object do
   * not write into the other's buffers.
   */
  public Object clone() {
    CodedUnitModel clone = (CodedUnitModel) super.clone();
    clone.code = new StringBuffer(code.toString());
    clone.newCode = new StringBuffer(15);
    return clone;
  }

  /**
   * The whole string is written from index 0, and a listener veto is rethrown as InternalError
   * because this setter declares no checked exception.
   */
  public void setMS2525Code(String aCode) {
    try {
      setCharsAt(0, aCode.toCharArray());
    } catch (PropertyVetoException e) {
      throw new InternalError();
    }
  }

  public String getMS2525Code() {
    return code.toString();
  }

  public void putTextModifier(String aModifierKey, String aModifierValue) {
    super.putTextModifier(aModifierKey, aModifierValue);
    fireChangeEvent();
  }

  public void copyFrom(ILcdEditableMS2525bCoded aCoded) {
    setMS2525Code(aCoded.getMS2525Code());
    int mod_cnt = aCoded.getTextModifierCount();
    // Listeners are detached while modifiers are copied, so each putTextModifier fires nothing;
    // they then get one event for all modifiers, after the separate event from setMS2525Code, so
    // three modifiers give two events instead of four.
    List change_listeners = changeListeners;
    changeListeners = null;
    for (int i = 0; i < mod_cnt; i++) {
      putTextModifier(
          aCoded.getTextModifierKey(i),
          aCoded.getTextModifierValue(i)
      );
    }
    changeListeners = change_listeners;
    fireChangeEvent();
  }

  public void copyTo(ILcdEditableMS2525bCoded aCoded) {
    aCoded.setMS2525Code(getMS2525Code());
    int mod_cnt = getTextModifierCount();
    for (int i = 0; i < mod_cnt; i++) {
      String value = getTextModifierValue(i);
      // Modifiers whose value is null are skipped, so this call leaves the target's entries for
      // those keys as they were.
      if (value != null) {
        aCoded.putTextModifier(getTextModifierKey(i), value);
      }
    }
  }

}
