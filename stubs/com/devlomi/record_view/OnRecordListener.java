// Stand-in for the record-view library (com.devlomi.record_view, not served by any registry):
// the callbacks of a voice-note recording gesture. The app's obfuscated callers named
// onCancel "a()" and onLessThanSecond "c()".
package com.devlomi.record_view;

public interface OnRecordListener {
    void onStart();

    void onCancel();

    void onFinish(long recordTime);

    void onLessThanSecond();
}
