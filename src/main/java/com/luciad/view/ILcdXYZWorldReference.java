/*
 * Declares an empty interface that only combines ILcdCloneable and Serializable under one type.
 */
package com.luciad.view;

import com.luciad.util.ILcdCloneable;

import java.io.Serializable;

public interface ILcdXYZWorldReference extends ILcdCloneable, Serializable {

}
