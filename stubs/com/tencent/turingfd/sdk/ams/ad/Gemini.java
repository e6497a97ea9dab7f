// Stand-in for the Tencent Turing SDK's Gemini (not on a registry): the bounded list Hickory.loadLongList fills.
package com.tencent.turingfd.sdk.ams.ad;

import java.util.LinkedList;

/** Keeps the last max items added, oldest first. */
public class Gemini<T> {
    public final int max;
    public final LinkedList<T> items = new LinkedList<>();

    public Gemini(int max) {
        this.max = max;
    }

    public void add(T item) {
        items.addLast(item);
        while (items.size() > Math.max(0, max)) {
            items.removeFirst();
        }
    }
}
