package com.luciad.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Collects the warnings and errors found during a validation.
 */
public final class ValidationResult {

  /**
   * Only rises, from OK to WARNING to ERROR. Nothing lowers it.
   */
  private Severity2 severity;

  private final List<String> warnings;
  private final List<String> errors;

  private ValidationResult() {
    severity = Severity2.OK;
    warnings = new ArrayList<>();
    errors = new ArrayList<>();
  }

  /**
   * @return a new empty validation result with severity <code>OK</code>
   */
  public static ValidationResult create() {
    return new ValidationResult();
  }

  /**
   * @param aMessage the warning message for which to return a validation result
   * @return a new validation result with severity <code>WARNING</code> and just one message
   */
  public static ValidationResult withWarning(String aMessage) {
    ValidationResult result = new ValidationResult();
    result.addWarning(aMessage);
    return result;
  }

  /**
   * @param aMessage the error message for which to return a validation result
   * @return a new validation result with severity <code>ERROR</code> and just one message
   */
  public static ValidationResult withError(String aMessage) {
    ValidationResult result = new ValidationResult();
    result.addError(aMessage);
    return result;
  }

  public Severity2 getSeverity() {
    return severity;
  }

  /**
   * @param aWarning a warning message to add to this validation instance
   */
  public void addWarning(String aWarning) {
    // The null check runs before the severity update, so a rejected message leaves the result
    // unchanged.
    Objects.requireNonNull(aWarning, "The warning message cannot be null");
    updateSeverity(Severity2.WARNING);
    warnings.add(aWarning);
  }

  /**
   * @return an unmodifiable list of warning messages
   */
  public List<String> getWarnings() {
    return Collections.unmodifiableList(warnings);
  }

  /**
   * @param aError an error message to add to this validation instance
   */
  public void addError(String aError) {
    Objects.requireNonNull(aError, "The error message cannot be null");
    updateSeverity(Severity2.ERROR);
    errors.add(aError);
  }

  /**
   * @return an unmodifiable list of error messages
   */
  public List<String> getErrors() {
    return Collections.unmodifiableList(errors);
  }

  /**
   * An error always sets ERROR. A warning only raises OK to WARNING and never lowers ERROR.
   */
  private void updateSeverity(Severity2 severity2) {
    if (Severity2.ERROR == severity2) {
      severity = Severity2.ERROR;
    }
    if (Severity2.WARNING == severity2 && severity == Severity2.OK) {
      severity = Severity2.WARNING;
    }

  }

  /**
   * Goes through addWarning and addError, so this result's severity is raised by the added
   * messages.
   */
  public void addAll(ValidationResult aValidationResult) {
    aValidationResult.getWarnings().forEach(this::addWarning);
    aValidationResult.getErrors().forEach(this::addError);
  }

  /**
   * Builds a new result and changes neither input. This result's messages come before the
   * argument's, and severity is recomputed from the messages.
   */
  public ValidationResult merge(ValidationResult aValidationResult) {
    ValidationResult result = new ValidationResult();
    getWarnings().forEach(result::addWarning);
    aValidationResult.getWarnings().forEach(result::addWarning);
    getErrors().forEach(result::addError);
    aValidationResult.getErrors().forEach(result::addError);
    return result;
  }

  @Override
  public String toString() {
    String out = severity.toString();
    int length = warnings.size() + errors.size();
    if (length > 0) {
      // The first error is shown in preference to the first warning. Example: 1 error and 2
      // warnings gives "ERROR: <first error> (and 2 other messages)".
      out += ": " + (errors.size() > 0 ? errors.get(0) : warnings.get(0));
    }
    if (length > 1) {
      out += " (and " + (length - 1) + " other " + (length > 2 ? "messages" : "message") + ")";
    }
    return out;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }
    ValidationResult that = (ValidationResult) o;
    // List equality depends on order, so the same messages added in a different order are not
    // equal.
    return severity == that.severity &&
        Objects.equals(warnings, that.warnings) &&
        Objects.equals(errors, that.errors);
  }

  @Override
  public int hashCode() {
    return Objects.hash(severity, warnings, errors);
  }
}
