// Stand-in for the shake-detection library com.shake (no registry serves it): the callback told of each shake.
package com.shake.detector;

public interface ShakeCallback {
    void hearShake();
}
