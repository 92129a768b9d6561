/*
 * File filter for the open and save dialogs; it accepts names ending in xml or XML,
 * case-sensitively.
 */
package com.luciad.lucy.addons.aps;

import static com.luciad.lucy.util.language.TranslationUtil.translate;

import com.luciad.lucy.model.SourceDescriptor;

class XmlFileFilter
    extends SourceDescriptor {
  final AircraftSettingsAction owner;

  XmlFileFilter(AircraftSettingsAction owner) {
    this.owner = owner;
  }

  @Override
  public String getDisplayName() {
    return translate("XML Aircraft settings");
  }

  @Override
  public boolean matchesSource(String aNameOrpath) {
    // No dot is required and mixed case fails: presets.xml and myxml match, while presets.Xml does
    // not.
    return aNameOrpath.endsWith("xml") || aNameOrpath.endsWith("XML");
  }

  @Override
  public String getSourceType() {
    return "xml";
  }
}
