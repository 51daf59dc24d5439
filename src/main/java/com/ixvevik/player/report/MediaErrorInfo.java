/*
 * A plain holder of eight nullable strings, one per error kind. Each setter replaces the text
 * stored before it, so only the most recent message of each kind is kept. A kind that was never
 * set reads back as null. The class does no checking, merging or locking of its own, so whoever
 * fills it decides when a value is overwritten or cleared.
 */
package com.ixvevik.player.report;

//Last error text of each kind, sent with every error report
public class MediaErrorInfo {
    /**
     * Null until setIoError is called; any string, including an empty one, is stored as given.
     */
    private String ioError;
    private String timedOutError;
    private String unknownError;
    private String unsupportedError;
    private String decodeError;
    private String avStallError;
    private String lostFrameError;
    private String renderError;

    /**
     * Returns exactly what the last setIoError stored, or null.
     */
    public String getIoError() {
        return ioError;
    }

    public void setIoError(String ioError) {
        this.ioError = ioError;
    }

    public String getTimedOutError() {
        return timedOutError;
    }

    public void setTimedOutError(String timedOutError) {
        this.timedOutError = timedOutError;
    }

    public String getUnknownError() {
        return unknownError;
    }

    public void setUnknownError(String unknownError) {
        this.unknownError = unknownError;
    }

    public String getUnsupportedError() {
        return unsupportedError;
    }

    public void setUnsupportedError(String unsupportedError) {
        this.unsupportedError = unsupportedError;
    }

    public String getDecodeError() {
        return decodeError;
    }

    public void setDecodeError(String decodeError) {
        this.decodeError = decodeError;
    }

    public String getAvStallError() {
        return avStallError;
    }

    public void setAvStallError(String avStallError) {
        this.avStallError = avStallError;
    }

    public String getLostFrameError() {
        return lostFrameError;
    }

    public void setLostFrameError(String lostFrameError) {
        this.lostFrameError = lostFrameError;
    }

    public String getRenderError() {
        return renderError;
    }

    public void setRenderError(String renderError) {
        this.renderError = renderError;
    }
}
