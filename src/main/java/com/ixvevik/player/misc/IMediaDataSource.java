package com.ixvevik.player.misc;

import java.io.IOException;

/**
 * Media data supplied by the caller, with the shape of android.media.MediaDataSource.
 */
public interface IMediaDataSource {
    /**
     * As in MediaDataSource, answers the count of bytes read, or -1 at the end of the data.
     */
    int readAt(long position, byte[] buffer, int offset, int size) throws IOException;

    long getSize() throws IOException;

    void close() throws IOException;
}
