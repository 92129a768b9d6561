/*
 * Seeds every LcyFormatCustomizer format except scale and bulge from the defaults of an
 * ILcyLucyEnv, then follows later changes of those defaults. The constructor fills the formats
 * through the apply methods, which do not refresh, and then creates a listener that registers
 * itself on the environment. That listener maps environment property names onto the matching
 * public setters. Each relevant change replaces one format and triggers
 * updateCustomizerPanelFromObject.
 */
package com.luciad.internal.lucy.gui.customizer;

import com.luciad.internal.lucy.util.WeakPropertyChangeListener;
import com.luciad.lucy.ILcyLucyEnv;
import com.luciad.model.ILcdModelReference;

import java.beans.PropertyChangeEvent;
import java.text.Format;

/**
 * Default implementation of LcyFormatCustomizer, where all formats default to formats provided
 * by the current {@link ILcyLucyEnv}. Subclasses of this class should implement {@link
 * #updateCustomizerPanelFromObject()}.
 */
public abstract class LucyEnvFormatCustomizer extends LcyFormatCustomizer {

  private ILcyLucyEnv fLucyEnv;

  public LucyEnvFormatCustomizer(ILcyLucyEnv aLucyEnv) {
    fLucyEnv = aLucyEnv;
    // initDefaultFormats runs from this constructor, before any subclass fields are initialized,
    // so an override must not depend on them.
    initDefaultFormats();
    // The listener is not kept in a field; its constructor registers it on the environment and
    // hands this customizer to its superclass.
    new DefaultFormatListener(fLucyEnv, this);
  }

  public ILcyLucyEnv getLucyEnv() {
    return fLucyEnv;
  }

  /**
   * Every environment default is wrapped in DelegatingFormat, including the date-time and
   * duration formats.
   */
  protected void initDefaultFormats() {
    // applyDistanceFormat adds a UserDistanceFormat around this wrapper, and applyAzimuthFormat
    // adds the angle-normalizing nested DelegatingFormat around its own.
    applyDistanceFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat(getLucyEnv().getDefaultDistanceFormat()));
    applyAzimuthFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat(getLucyEnv().getDefaultAzimuthFormat()));
    applyLonLatPointFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultLonLatPointFormat())));
    applyAltitudeFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultAltitudeFormat())));
    applySpeedFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultSpeedFormat())));
    applyDateTimeFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultDateTimeFormat())));
    applyDurationFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultDurationFormat())));
    // Goes to the display reference of the point formats, not to the model reference.
    applyDefaultModelReference(getLucyEnv().getDefaultModelReference());
  }

  private static class DefaultFormatListener extends WeakPropertyChangeListener {

    public DefaultFormatListener(ILcyLucyEnv aLucyEnv, LcyFormatCustomizer aCustomizer) {
      super(aLucyEnv, aCustomizer);
      aLucyEnv.addPropertyChangeListener(this);
    }

    public void applyDefaultChange(LcyFormatCustomizer aToModify, PropertyChangeEvent aEvent) {
      // Names match ignoring case. Both the unit and the format property re-read the environment's
      // default distance format instead of the event value, so either one yields the same result.
      if ("defaultUserDistanceUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultDistanceFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setDistanceFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultDistanceFormat())));
      }
      else if ("defaultAzimuthFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        // Azimuth and lon-lat changes use the event's new value directly and expect it to be a
        // Format.
        aToModify.setAzimuthFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((Format) (aEvent.getNewValue())));
      }
      else if ("defaultLonLatPointFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setLonLatPointFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((Format) (aEvent.getNewValue())));
      }
      else if ("defaultUserAltitudeUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultAltitudeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setAltitudeFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultAltitudeFormat())));
      }
      else if ("defaultUserSpeedUnit".equalsIgnoreCase(aEvent.getPropertyName()) || "defaultSpeedFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setSpeedFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultSpeedFormat())));
      }
      else if ("defaultDateTimeFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setDateTimeFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultDateTimeFormat())));
      }
      else if ("defaultDurationFormat".equalsIgnoreCase(aEvent.getPropertyName())) {
        aToModify.setDurationFormat(new com.luciad.internal.samples.common.parsing.DelegatingFormat((getLucyEnv().getDefaultDurationFormat())));
      }
      else if ("defaultModelReference".equalsIgnoreCase(aEvent.getPropertyName())) {
        // The reference is passed on unwrapped; properties that match no branch are ignored.
        aToModify.setDefaultModelReference((ILcdModelReference) (aEvent.getNewValue()));
      }
    }

    @Override
    public void propertyChangeImpl(Object o, PropertyChangeEvent event) {
      // The object received is cast to LcyFormatCustomizer, the type the constructor passed to the
      // superclass.
      applyDefaultChange((LcyFormatCustomizer) o, event);
    }
  }
}
