// Stand-in for the record-view library (com.devlomi.record_view): called when a cancelled
// recording has been cleared away.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
