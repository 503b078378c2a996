/*
 * List-style editing contract for items of type T. It covers replacing by index or element,
 * removal, indexed and bulk adds, replaceAll, membership tests, removeAll and retainAll. insert is
 * deprecated next to add(int, T).
 */
package com.elrovo.fashionmii.widget.superadapter.internal;

import java.util.List;

public interface CRUD<T> {
    void set(int index, T item);

    void set(T old, T item);

    void remove(int index);

    void remove(T item);

    void clear();

    void add(int index, T item);

    void add(T item);

    void addAll(int index, List<T> items);

    void addAll(List<T> items);

    void replaceAll(List<T> items);

    @Deprecated
    void insert(int index, T item);

    boolean contains(T item);

    boolean containsAll(List<T> items);

    void removeAll(List<T> items);

    void retainAll(List<T> items);
}
