package com.luciad.datamodel;

/**
 * Interface that provides display names for the elements of a data model.
 * <p>
 * To set the display name provider, invoke
 * {@link TLcdDataModelBuilder#displayNameProvider(ILcdDataModelDisplayNameProvider)} on the
 * builder that creates the data model.
 *
 */
public interface ILcdDataModelDisplayNameProvider {
}
