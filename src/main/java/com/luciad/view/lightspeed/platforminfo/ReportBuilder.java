package com.luciad.view.lightspeed.platforminfo;

/**
 * Class that holds the system report. Sections can be added to the report.
 */
class ReportBuilder {
  /**
   * The string builder for the report.
   */
  private StringBuilder report;

  /**
   * The number of sections currently in the report.
   */
  private int sectionCount = 0;

  /**
   * The width of the label (aka. name, not value) of a section entry.
   */
  private int labelWidth = 16;

  /**
   * Builds a system report.
   */
  public ReportBuilder() {
    report = new StringBuilder();
  }

  /**
   * Gives the string representation of the whole report.
   * @return the string representation of the whole report.
   */
  @Override
  public String toString() {
    return report.toString();
  }

  /**
   * Begins a new section.
   * @param title The title of the section.
   */
  public void beginSection(String title) {
    // A blank line goes before every section except the first.
    if (sectionCount > 0) {
      report.append("\n");
    }
    sectionCount++;
    // For example, the title "System info" gives "=== System info ===" followed by an empty line.
    report.append(String.format("=== %s ===\n\n", title));
  }

  /**
   * Writes a header or line to the report.
   * @param text the text to add.
   */
  public void writeHeader(String text) {
    writeLine(text);
  }

  /**
   * Writes a 'name: value' entry to the report, with the name padded to the label width.
   * @param name The entry name (aka. the label).
   * @param value The entry value
   */
  public void writeEntry(String name, Object value) {
    // The value must be non-null, since toString is called on it. Names are left-aligned and
    // padded to labelWidth but never truncated: with width 16, "OS Name" becomes "OS Name" plus 9
    // spaces, then ": " and the value.
    report.append(String.format("%-"+labelWidth+"s: %s\n", name, value.toString()));
  }

  /**
   * Writes a line to the report.
   * @param text the text to add to the report.
   */
  public void writeLine(String text) {
    // Every line ends with a newline, so text that already ends in one leaves a blank line after
    // it.
    report.append(String.format("%s\n", text));
  }

  /**
   * Gives the width of the label (aka. name, not value) of a section entry.
   * @return the width of the label (aka. name, not value) of a section entry.
   */
  public int getLabelWidth() {
    return labelWidth;
  }

  /**
   * Sets the width of the label (aka. name, not value) of a section entry.
   * @param labelWidth the width of the label (aka. name, not value) of a section entry.
   */
  public void setLabelWidth(int labelWidth) {
    // Applies only to entries written afterwards; earlier entries keep their padding.
    this.labelWidth = labelWidth;
  }
}
