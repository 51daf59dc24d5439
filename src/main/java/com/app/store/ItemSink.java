/*
 * Package-private sink that accepts and removes Item objects and takes a capacity setting.
 */
package com.app.store;

interface ItemSink {
    void setCapacity(int capacity);

    void add(Item item);

    void remove(Item item);
}
