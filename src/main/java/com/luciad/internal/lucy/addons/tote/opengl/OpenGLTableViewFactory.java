/*
 * Table view add-on that passes both of its prefixes to the base add-on unchanged and supplies
 * OpenGL-specific table view logic, built from the Lucy environment, through the
 * createTableViewLogic hook.
 */
package com.luciad.internal.lucy.addons.tote.opengl;

import com.luciad.internal.samples.lucy.tableview.TableViewAddOn;
import com.luciad.internal.samples.lucy.tableview.TableViewLogic;
import com.luciad.lucy.ILcyLucyEnv;

public class OpenGLTableViewFactory extends TableViewAddOn {

  public OpenGLTableViewFactory(String aLongPrefix,
                                String aShortPrefix) {
    super(aLongPrefix, aShortPrefix);
  }

  @Override
  protected TableViewLogic createTableViewLogic(ILcyLucyEnv aLucyEnv) {
    return new OpenGLTableViewHelper(aLucyEnv);
  }
}
