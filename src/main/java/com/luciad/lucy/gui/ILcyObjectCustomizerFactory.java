package com.luciad.lucy.gui;

import com.luciad.model.ILcdModel;
import com.luciad.view.gxy.ILcdGXYView;

import java.beans.Customizer;

/**
 * <code>ILcyObjectCustomizerFactory</code> can be used to create a customizer for an
 * object, given a model and a view in which this object is used.
 * <p>
 * Note that a simpler {@link ILcyCustomizerFactory} can be a more suitable way to return a customizer
 * for an object in some use cases, but then the object is not related to a model-view structure.
 *
 * @deprecated
 */
@Deprecated
public interface ILcyObjectCustomizerFactory {

  /**
   * Returns the display name of the panel of the customizer for the specified object.
   *
   * @param aObject the object to return the panel name for.
   * @param aModel  the model in which the specified object is contained.
   * @param aView   the view in which the specified object is contained.
   * @return the panel name of the customizer for the specified object. Typically, this name
   * will be displayed on a tab on top of a JTabbedPane as a JPanel with this name will
   * be added.
   */
  String createObjectCustomizerDisplayName( Object aObject, ILcdModel aModel, ILcdGXYView aView );

  /**
   * Returns whether an object customizer for the specified object can be created or not.
   *
   * @param aObject the object for which to determine whether an object customizer can be created.
   * @param aModel  the model in which the specified object is contained.
   * @param aView   the view in which the specified object is contained.
   * @return <code>true</code> if an object customizer can be created, <code>false</code> otherwise.
   */
  boolean canCreateObjectCustomizer( Object aObject, ILcdModel aModel, ILcdGXYView aView );

  /**
   * Returns the object customizer for the object specified by this <code>ILcyObjectCustomizerFactory</code>,
   * that can be used to customize the specified object.
   *
   * @param aObject the object to create the object customizer for.
   * @param aModel  the model in which the specified object is contained.
   * @param aView   the view in which the specified object is contained.
   */
  Customizer createObjectCustomizer( Object aObject, ILcdModel aModel, ILcdGXYView aView );
}
