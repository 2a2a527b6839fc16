/*
 * Callbacks for a progress value with a user flag, a close event, and visibility changes with a
 * type.
 */
package com.meltara.speech.callback;

public interface ViewStateListener {
    void onProgress(int progress, boolean fromUser);
    void onClose();
    void onStatusChange(boolean visible, int type);
}
