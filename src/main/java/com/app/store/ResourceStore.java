/*
 * Package-private persistence contract for Resource objects: save and update take the whole
 * object, while delete and load take a String id.
 */
package com.app.store;

interface ResourceStore {
    void save(Resource resource);

    void delete(String id);

    void update(Resource resource);

    Resource load(String id);
}
