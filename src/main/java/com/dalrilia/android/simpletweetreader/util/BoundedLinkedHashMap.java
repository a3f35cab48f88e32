/*
 * A LinkedHashMap capped at a size (15 by default) that drops its oldest entries once the cap is
 * passed; putting an existing key again moves it to the newest end.
 */
package com.dalrilia.android.simpletweetreader.util;

import java.util.LinkedHashMap;

public class BoundedLinkedHashMap<K, V> extends LinkedHashMap<K, V> {
    private int maxSize;

    public BoundedLinkedHashMap() {
        this(15);
    }

    public BoundedLinkedHashMap(int maxSize) {
        super();
        this.maxSize = maxSize;
    }

    @Override
    public V put(K key, V value) {
        // 挿入済みのものは削除
        V res = remove(key);
        // 挿入
        super.put(key, value);

        // 上限を超えたら追加した順に削除
        while(size() > maxSize) {
            super.remove(keySet().toArray()[0]);
        }

        return res;
    }
}
