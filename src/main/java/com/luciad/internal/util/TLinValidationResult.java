/*
 * Collects warning and error messages from a validation and keeps an overall severity of OK, WARN
 * or ERROR in step with them. Adding a message raises the severity if needed, and replacing a
 * whole list recomputes it from what the lists contain. addAll folds another result into this one,
 * while merge builds a new result from both and leaves the inputs unchanged. isError carries a
 * Jackson annotation so it is left out when the object is serialized.
 */
package com.luciad.internal.util;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;

public final class TLinValidationResult {

  public enum Severity {
    OK,
    WARN,
    ERROR
  }

  /**
   * Starts at OK because both lists start empty.
   */
  private Severity fSeverity = Severity.OK;
  private List<String> fWarningMessages;
  private List<String> fErrorMessages;

  public TLinValidationResult() {
    fWarningMessages = new ArrayList<String>();
    fErrorMessages = new ArrayList<String>();
  }

  public static TLinValidationResult ok() {
    return new TLinValidationResult();
  }

  public static TLinValidationResult warning(String aWarningMessage) {
    TLinValidationResult result = new TLinValidationResult();
    result.addWarning(aWarningMessage);
    return result;
  }

  public static TLinValidationResult error(String aErrorMessage) {
    TLinValidationResult result = new TLinValidationResult();
    result.addError(aErrorMessage);
    return result;
  }

  @JsonIgnore
  public boolean isError() {
    return getSeverity() == Severity.ERROR;
  }

  public Severity getSeverity() {
    return fSeverity;
  }

  /**
   * Sets the severity directly, without checking the lists; a later add or list replacement can
   * change it again.
   */
  public void setSeverity(Severity aSeverity) {
    fSeverity = aSeverity;
  }

  /**
   * Returns the live list, so adding to it directly does not update the severity.
   */
  public List<String> getWarningMessages() {
    return fWarningMessages;
  }

  public void setWarningMessages(List<String> aWarningMessages) {
    fWarningMessages = aWarningMessages;
    recalculateSeverity();
  }

  /**
   * Severity is raised before the message is added; this happens only through the update method,
   * never lowered.
   */
  public void addWarning(String aMessage) {
    updateWithAdditionalSeverity(Severity.WARN);
    fWarningMessages.add(aMessage);
  }

  public List<String> getErrorMessages() {
    return fErrorMessages;
  }

  public void setErrorMessages(List<String> aErrorMessages) {
    fErrorMessages = aErrorMessages;
    recalculateSeverity();
  }

  public void addError(String aMessage) {
    updateWithAdditionalSeverity(Severity.ERROR);
    fErrorMessages.add(aMessage);
  }

  /**
   * Severity only goes up: ERROR always wins, and WARN replaces only OK, so a warning after an
   * error leaves ERROR.
   */
  private void updateWithAdditionalSeverity(Severity aSeverity) {
    if (Severity.ERROR == aSeverity) {
      fSeverity = Severity.ERROR;
    }
    if (Severity.WARN == aSeverity && fSeverity == Severity.OK) {
      fSeverity = Severity.WARN;
    }
  }

  /**
   * Errors are checked first, so any error message gives ERROR even if warnings exist.
   */
  private void recalculateSeverity() {
    if (!fErrorMessages.isEmpty()) {
      fSeverity = Severity.ERROR;
    } else if (!fWarningMessages.isEmpty()) {
      fSeverity = Severity.WARN;
    } else {
      fSeverity = Severity.OK;
    }
  }

  public void addAll(TLinValidationResult aValidationResult) {
    aValidationResult.getWarningMessages().forEach(this::addWarning);
    aValidationResult.getErrorMessages().forEach(this::addError);
  }

  /**
   * All messages go through the add methods, so the merged severity follows from the messages
   * alone, not from either input's stored severity.
   */
  public TLinValidationResult merge(TLinValidationResult aValidationResult) {
    TLinValidationResult merged = new TLinValidationResult();
    this.getWarningMessages().forEach(merged::addWarning);
    aValidationResult.getWarningMessages().forEach(merged::addWarning);
    this.getErrorMessages().forEach(merged::addError);
    aValidationResult.getErrorMessages().forEach(merged::addError);
    return merged;
  }

  @Override
  public String toString() {
    // With two errors and one warning this yields "ERROR: " plus the first error, then " (and 2
    // other messages)".
    String result = fSeverity.toString();

    int messages = fWarningMessages.size() + fErrorMessages.size();
    if (messages > 0) {
      // An error message is shown first when any exist; otherwise the first warning.
      result += ": " + (fErrorMessages.size() > 0 ? fErrorMessages.get(0) : fWarningMessages.get(0));
    }
    if (messages > 1) {
      result += " (and " + (messages - 1) + " other " + (messages > 2 ? "messages" : "message") + ")";
    }
    return result;
  }
}
