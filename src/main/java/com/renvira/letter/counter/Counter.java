/*
 * Holds a single mutable int count, starting at 0.
 */
package com.renvira.letter.counter;

public class Counter {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
