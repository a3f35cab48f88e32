/*
 * A LinkedHashSet capped at a size (15 by default) that evicts its oldest elements past the cap;
 * adding an element again moves it to the newest end.
 */
package com.dalrilia.android.simpletweetreader.util;

import java.util.LinkedHashSet;

public class BoundedLinkedHashSet<T> extends LinkedHashSet<T> {
    private int maxSize;

    public BoundedLinkedHashSet() {
        this(15);
    }

    public BoundedLinkedHashSet(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    public boolean add(T e) {
        // 挿入済みのものは削除
        boolean res = remove(e);
        // 挿入
        super.add(e);

        // 上限を超えたら追加した順に削除
        while(size() > maxSize) {
            super.remove(toArray()[0]);
        }

        // Returns true only when the element was not already present, as Set.add does.
        return !res;
    }
}
