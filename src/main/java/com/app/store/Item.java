package com.app.store;

/**
 * An item held by ItemRepository and ItemSink.
 */
class Item {
}
