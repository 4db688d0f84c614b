package com.torlalin.macify;

/**
 * Event carrying a filename and a source, with a handled flag that handlers can read and set.
 */
public interface ApplicationEvent {
    String getFilename();
    boolean isHandled();
    void setHandled(boolean handled);
    Object getSource();
}
