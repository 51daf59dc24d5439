/*
 * Package-private storage contract for Item objects addressed by String id; findAllByName returns
 * a list and takes a parameter named url.
 */
package com.app.store;

import java.util.List;

interface ItemRepository {
    void add(Item item);

    void evict(String id);

    void removeById(String id);

    void update(Item item);

    Item findById(String id);

    List<Item> findAllByName(String url);
}
