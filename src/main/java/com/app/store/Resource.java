package com.app.store;

/**
 * A resource held by ResourceStore.
 */
class Resource {
}
