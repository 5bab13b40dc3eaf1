/*
 * Declares the list operations a holder of T items offers: append, insert at a position, replace
 * all, update, remove, clear and read the list.
 */
package com.talderex.naiping.recyclerAdapter.core;

import java.util.List;

public interface IHandData<T> {

    void addItem(T data);

    void addItem(List<T> datas);

    void addItem(List<T> datas,int position);

    void refreshItem(List<T> datas);

    void updateItem(T data,int position);

    void removeItem(int position);

    void removeItem(T data);

    void removeItem(List<T> datas);

    void clearItem();

    List<T> getList();
}
