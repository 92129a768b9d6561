package com.luciad.util.collection;

import java.util.Collection;
import java.util.List;

/**
 * An observable {@link List}. Users can register listeners
 * to be notified of changes in the list.
 *
 * @param <T> type of the elements in the list
 */
public interface ObservableList<T> extends ListenableCollection<T>, List<T> {

  /**
   * Adds all elements of the given collection to the list, using policy 0.
   *
   * @param aIndex the position where the elements should be added
   * @param aC     the collection to add
   * @return <code>true</code> when the collection has changed as a result of adding all elements
   */
  @Override
  default boolean addAll(int aIndex, Collection<? extends T> aC) {
    // The indexed List mutators route to policy-taking Impl methods with policy 0, in the same way
    // as the collection mutators in ListenableCollection.
    return addAllImpl(aIndex, aC, 0);
  }

  /**
   * Sets the element at the given position, using policy 0.
   *
   * @param aIndex   the position where the element will be set
   * @param aElement the element to add
   * @return the element which is replaced
   */
  @Override
  default T set(int aIndex, T aElement) {
    // Delegates with policy 0; unless setImpl is overridden, this throws
    // UnsupportedOperationException.
    return setImpl(aIndex, aElement, 0);
  }

  /**
   * Adds the element to the given position, using policy 0.
   *
   * @param aIndex   the position where the element will be set
   * @param aElement the element to add
   */
  @Override
  default void add(int aIndex, T aElement) {
    // Delegates with policy 0; unless insertImpl is overridden, this throws
    // UnsupportedOperationException.
    insertImpl(aIndex, aElement, 0);
  }

  /**
   * Removes the element at the given position, using policy 0.
   *
   * @param aIndex the position of the element to be removed
   * @return the removed element
   */
  @Override
  default T remove(int aIndex) {
    // Delegates with policy 0; unless removeAtImpl is overridden, this throws
    // UnsupportedOperationException.
    return removeAtImpl(aIndex, 0);
  }

  /**
   * Adds all elements of the given collection to the list.
   * The default implementation throws {@link UnsupportedOperationException}.
   *
   * @param aIndex  the position where the elements should be added
   * @param aC      the collection to add
   * @param aPolicy the notification policy
   * @return <code>true</code> when the collection has changed as a result of adding all elements
   */
  default boolean addAllImpl(int aIndex, Collection<? extends T> aC, int aPolicy) {
    // Throws until overridden; the message names the runtime class.
    throw new UnsupportedOperationException(String.format("This method has not been implemented for type %s.", this.getClass().getSimpleName()));
  }

  /**
   * Sets the element at the given position.
   * The default implementation throws {@link UnsupportedOperationException}.
   *
   * @param aIndex   the position where the element will be set
   * @param aElement the element to add
   * @param aPolicy  the notification policy
   * @return the element which is replaced
   */
  default T setImpl(int aIndex, T aElement, int aPolicy) {
    // Throws until overridden; the message names the runtime class.
    throw new UnsupportedOperationException(String.format("This method has not been implemented for type %s.", this.getClass().getSimpleName()));
  }

  /**
   * Adds the element to the given position.
   * The default implementation throws {@link UnsupportedOperationException}.
   *
   * @param aIndex   the position where the element will be set
   * @param aElement the element to add
   * @param aPolicy  the notification policy
   */
  default void insertImpl(int aIndex, T aElement, int aPolicy) {
    // Throws until overridden; the message names the runtime class.
    throw new UnsupportedOperationException(String.format("This method has not been implemented for type %s.", this.getClass().getSimpleName()));
  }

  /**
   * Removes the element at the given position.
   * The default implementation throws {@link UnsupportedOperationException}.
   *
   * @param aIndex  the position of the element to be removed
   * @param aPolicy the notification policy
   * @return the removed element
   */
  default T removeAtImpl(int aIndex, int aPolicy) {
    // Throws until overridden; the message names the runtime class.
    throw new UnsupportedOperationException(String.format("This method has not been implemented for type %s.", this.getClass().getSimpleName()));
  }

  /**
   * Adds a listener to this list
   *
   * @param aListener the listener to add
   */
  void addListener(ListListener<T> aListener);

  /**
   * Removes a listener from this list
   *
   * @param aListener the listener to remove
   */
  void removeListener(ListListener<T> aListener);

  // these delegations resolve the clash between the defaults of ListenableCollection
  // and the abstract methods inherited from List

  /**
   * Adds all elements of the given collection to the list, using policy 0.
   *
   * @param aC the collection to add
   * @return <code>true</code> when the collection has changed as a result of adding all elements
   */
  @Override
  default boolean addAll(Collection<? extends T> aC) {
    // Both parent interfaces declare this method, so the compiler requires an explicit choice
    // here; this picks the ListenableCollection default. Removing these overrides would force
    // every implementation to resolve the conflict itself.
    return ListenableCollection.super.addAll(aC);
  }

  /**
   * Removes all elements from the list which are also contained in the given
   * collection, using policy 0.
   *
   * @param aC the collection containing elements to remove
   * @return <code>true</code> when the list has changed as a result of removing the given elements
   */
  @Override
  default boolean removeAll(Collection<?> aC) {
    // Selects the ListenableCollection default, which routes to removeAllImpl.
    return ListenableCollection.super.removeAll(aC);
  }

  /**
   * Retains all elements from the list which are also contained in the given
   * collection, using policy 0.
   *
   * @param aC the elements to be retained
   * @return <code>true</code> when the list has changed as a result of retaining the given elements.
   */
  @Override
  default boolean retainAll(Collection<?> aC) {
    // Selects the ListenableCollection default, which routes to retainAllImpl.
    return ListenableCollection.super.retainAll(aC);
  }

  /**
   * Adds an element to this list, using policy 0.
   *
   * @param aElement the element to add
   * @return <code>true</code> when the collection as changed as a result of adding the element
   */
  @Override
  default boolean add(T aElement) {
    // Selects the ListenableCollection default, which routes to addImpl.
    return ListenableCollection.super.add(aElement);
  }

  /**
   * Removes the given element from the list, using policy 0.
   *
   * @param aElement the element to remove
   * @return <code>true</code> when this collection has changed as a result of this operation
   */
  @Override
  default boolean remove(Object aElement) {
    // Selects the ListenableCollection default, which routes to removeImpl. The remove(int)
    // overload is handled separately by removeAtImpl.
    return ListenableCollection.super.remove(aElement);
  }

  /**
   * Empties the list, using policy 0.
   */
  @Override
  default void clear() {
    // Selects the ListenableCollection default, which routes to clearImpl.
    ListenableCollection.super.clear();
  }

}
