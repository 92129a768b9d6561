package com.luciad.lucy.gui;

import java.beans.Customizer;

/**
 * <code>ILcyCustomizerFactory</code> can be used to create a customizer for an
 * object.
 * <p/>
 * An {@link ILcyObjectCustomizerFactory} can also return a customizer for an object,
 * but then the view and model of the object need to match the incoming view and
 * model parameters of
 * {@link ILcyObjectCustomizerFactory#createObjectCustomizerDisplayName(Object, com.luciad.model.ILcdModel, com.luciad.view.gxy.ILcdGXYView)} and
 * {@link ILcyObjectCustomizerFactory#createObjectCustomizer(Object, com.luciad.model.ILcdModel, com.luciad.view.gxy.ILcdGXYView)}
 *
 * @deprecated
 */
@Deprecated
public interface ILcyCustomizerFactory {

  /**
   * Returns the display name of the panel of the customizer for the specified object.
   *
   * @param aObject the object to return the panel name for.
   * @return the panel name of the customizer for the specified object. Typically, this name
   * will be displayed on a tab on top of a JTabbedPane as a JPanel with this name will
   * be added.
   */
  String createCustomizerDisplayName( Object aObject );

  /**
   * Returns whether an object customizer for the specified object can be created or not.
   *
   * @param aObject the object for which to determine whether an object customizer can be created.
   * @return <code>true</code> if an object customizer can be created, <code>false</code> otherwise.
   */
  boolean canCreateCustomizer( Object aObject );

  /**
   * Returns the object customizer for the object specified by this <code>ILcyCustomizerFactory</code>,
   * that can be used to customize the specified object.
   *
   * @param aObject the object to create the object customizer for.
   * @return an object customizer for the specified object.
   */
  Customizer createCustomizer( Object aObject );
}
